/*
 * A RecyclerView adapter that shows one statistics header at position 0, followed by one detail
 * row for each map in resultList. Position p >= 1 reads resultList.get(p - 1). Both the header and
 * the rows are rebuilt in code on every bind rather than taken from inflated children. The header
 * holds up to ten stats, two per line. Each detail map entry becomes one horizontal line of
 * weighted text cells. The setters only store the lists, so callers must refresh the adapter after
 * setting data.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.models.SubTotalAttributes.DetailItem;
import com.ixrenix.quarora.widget.models.SubTotalAttributes.StatsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.ImageUtils;

public class SubTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type 0 is used only for position 0, the header. Every other position uses type 1.
     */
    private static final int VIEW_STATICS = 0;
    private static final int VIEW_DETAIL = 1;
    private Context mContext;
    private ArrayList<StatsItem> statsItems;   //统计数据内容
    /**
     * Each list element is one detail row. Each map entry inside it becomes one horizontal line of
     * that row.
     */
    private ArrayList<Map<String, ArrayList<DetailItem>>> resultList;   //列表内容

    public SubTotalAdapter(Context context){
        mContext = context;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case VIEW_STATICS:
                View statsContainView = LayoutInflater.from(mContext).inflate(R.layout.list_subtotal_stats_layout,
                        parent, false);
                holder = new StatsHolder(statsContainView);
                break;
            case VIEW_DETAIL:
                View detailContainView = LayoutInflater.from(mContext).inflate(R.layout.list_subtotal_detail_layout,
                        parent, false);
                holder = new DetailContentHolder(detailContainView);
                break;
            // getItemViewType returns only 0 or 1, so this branch is never taken.
            default:
                holder = new StatsHolder(initStatsLayout());
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0)?VIEW_STATICS:VIEW_DETAIL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on getItemViewType giving position 0 the StatsHolder type.
        if (position == 0)
            setStatsContent((StatsHolder) holder);
        else
            setDetailContent((DetailContentHolder) holder,position);

    }

    //初始化统计数据布局
    private LinearLayout initStatsLayout() {
        LinearLayout statsLayout = new LinearLayout(mContext);
        statsLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams statsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statsLayout.setLayoutParams(statsLayoutParams);

        // When statsItems is null, the layout holds only the divider line added after this block.
        if (statsItems != null) {
            LinearLayout singleLineLayout = null;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ImageUtils.dip2px(mContext,5);
            lp.topMargin = ImageUtils.dip2px(mContext,10);
            lp.rightMargin = ImageUtils.dip2px(mContext,15);
            // code is the column within the current line: 0 starts a new line and 1 fills its
            // right half.
            int code = 0;
            //一页默认显示最多10条统计数据
            int count = 0;
            // For example, 13 stats are cut down to the first 10.
            if (statsItems.size() > 10) {
                count = 10;
            } else {
                count = statsItems.size();
            }
            //循环判断分为左右两列，code为当前行内的位置
            for (int i = 0; i < count; i++) {
                StatsItem statsItem = statsItems.get(i);
                LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                String title = statsItem.getTitle();
                String value = statsItem.getValue() + " " + statsItem.getUnit();
                //标题和值合并到一个TextView
                String text = title + value;
                //设置标题和值的差异化颜色
                int tStart = text.indexOf(title);
                int tEnd = tStart + title.length();
                int vStart = text.indexOf(value);
                int vEnd = vStart + value.length();

                SpannableStringBuilder strSB = new SpannableStringBuilder(text);
                ForegroundColorSpan tColor = new ForegroundColorSpan(getColor(statsItem.getTcolor()));
                ForegroundColorSpan vColor = new ForegroundColorSpan(getColor(statsItem.getVcolor()));
                strSB.setSpan(tColor, tStart, tEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                strSB.setSpan(vColor, vStart, vEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                TextView tv = new TextView(mContext);
                tv.setText(statsItem.getTitle());
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(14);
                tv.setTextColor(getColor(statsItem.getTcolor()));
                tv.setText(strSB);
                //第一个TextView设置
                if (code == 0) {
                    singleLineLayout = new LinearLayout(mContext);
                    singleLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    textLayoutParam.weight = 1;
                }
                //第二个TextView设置
                if (code == 1) {
                    tv.setLayoutParams(textLayoutParam);
                    tv.setGravity(Gravity.END| Gravity.CENTER_VERTICAL);
                    textLayoutParam.weight = 1;
                }
                singleLineLayout.addView(tv, textLayoutParam);
                code++;
                //一行填充满TextView之后进行填充到总布局中
                if (2 == code || (code < 2 && i == count - 1)) {
                    statsLayout.addView(singleLineLayout, lp);
                    code = 0;
                }

            }
        }

        // A 1dp dark divider with a 10dp top margin ends the header.
        View lineView = new View(mContext);
        lineView.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImageUtils.dip2px(mContext,1));
        lp.topMargin = ImageUtils.dip2px(mContext,10);
        statsLayout.addView(lineView, lp);

        return statsLayout;
    }

    //初始化列表布局,里面展示横向数据
    private LinearLayout initDetailItemLayout(Map<String, ArrayList<DetailItem>> resultMap) {
        LinearLayout verticalLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayout.setLayoutParams(layoutParams);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        //遍历每一组内容
        for (Map.Entry<String, ArrayList<DetailItem>> item : resultMap.entrySet()) {

            LinearLayout horizontalLayout = new LinearLayout(mContext);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //水平item间距调整
            horizontalLayout.setPadding(ImageUtils.dip2px(mContext,15),ImageUtils.dip2px(mContext,10),
                    ImageUtils.dip2px(mContext,15),0);
            //单个item中级联字段的添加
            List<DetailItem> details = item.getValue();
            for (DetailItem detailItem : details) {
                TextView textView = new TextView(mContext);
                textView.setText(detailItem.getKey());
                textView.setTextColor(getColor(detailItem.getColor()));

                // Width 0 with a weight makes cells share the line by weight; for example, weights
                // "1" and "2" get one third and two thirds. Empty or negative weights become 0.
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                //根据每个字段的权重进行weight填充  0为默认下设置weight
                if (!TextUtils.isEmpty(detailItem.getWeight()) && Integer.parseInt(detailItem.getWeight()) >= 0)
                    textViewParams.weight = Integer.parseInt(detailItem.getWeight());
                else
                    textViewParams.weight = 0;

                horizontalLayout.addView(textView, textViewParams);
            }
            verticalLayout.addView(horizontalLayout);
        }

        // A 0.5dp divider separates this row from the next.
        View lineView = new View(mContext);
        lineView.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImageUtils.dip2px(mContext,0.5f));
        lp.topMargin = ImageUtils.dip2px(mContext,10);
        verticalLayout.addView(lineView, lp);
        return verticalLayout;
    }

    //初始化统计数据布局内容
    private void setStatsContent(StatsHolder holder) {
        // With no stats, nothing is added and the holder's container keeps its current contents.
        if (statsItems != null && statsItems.size() > 0) {
            LinearLayout statsLayout = initStatsLayout();
            // Recycled holders may still contain an earlier layout, so it is removed before the
            // new one is added.
            holder.container.removeAllViews();
            holder.container.addView(statsLayout);
        }
    }

    //初始化列表布局内容
    private void setDetailContent(DetailContentHolder holder,int position) {
        if (resultList != null && resultList.size() > 0) {
            // Positions start at 1 for detail rows because position 0 is the header.
            Map<String, ArrayList<DetailItem>> item = resultList.get(position - 1);
            LinearLayout itemlayout = initDetailItemLayout(item);
            holder.container.removeAllViews();
            holder.container.addView(itemlayout);
        }
    }

    /**
     * Wraps the header container, looked up by id in the inflated stats layout.
     */
    class StatsHolder extends RecyclerView.ViewHolder{
        LinearLayout container;

        public StatsHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.statsViewContainer);
        }
    }

    /**
     * Wraps the container for one detail row, looked up by id in the inflated detail layout.
     */
    class DetailContentHolder extends RecyclerView.ViewHolder{
        LinearLayout container;

        public DetailContentHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.listViewContainer);
        }
    }

    @Override
    public int getItemCount() {
        // For example, three result maps give four items. A null or empty list gives one, the
        // header only.
        return (resultList != null && resultList.size() > 0)?(resultList.size()+1):1;
    }

    public ArrayList<StatsItem> getStatsItems() {
        return statsItems;
    }

    public void setStatsItems(ArrayList<StatsItem> statsItems) {
        // Stores the reference only and does not notify the RecyclerView.
        this.statsItems = statsItems;
    }

    public ArrayList<Map<String, ArrayList<DetailItem>>> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<Map<String, ArrayList<DetailItem>>> resultList) {
        // Stores the reference only and does not notify the RecyclerView.
        this.resultList = resultList;
    }

    /**
     * Maps the codes "0" to "6" to fixed colours, with code "3" parsed from a hex string. Any
     * other code, including null, falls back to black.
     */
    private int getColor(String color) {
        int colorvalue = Color.BLACK;
        if ("0".equals(color))
            colorvalue = Color.BLACK;
        else if ("1".equals(color))
            colorvalue = Color.GRAY;
        else if ("2".equals(color))
            colorvalue = Color.RED;
        else if ("3".equals(color))
            colorvalue = Color.parseColor("#FF6100");
        else if ("4".equals(color))
            colorvalue = Color.YELLOW;
        else if ("5".equals(color))
            colorvalue = Color.GREEN;
        else if ("6".equals(color))
            colorvalue = Color.BLUE;
        return colorvalue;
    }
}
