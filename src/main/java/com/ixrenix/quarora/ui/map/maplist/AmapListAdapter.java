/*
 * Binds a list of AmapListData rows into a RecyclerView, where each row shows a title and six
 * left/right text pairs read from the row's cells. onBindViewHolder writes every text through
 * setTextView, which hides empty views, and then setContentTextviewUI sizes each pair by comparing
 * the measured text with the cached screen width. setPopViewList only swaps the list reference, so
 * the caller must call notifyDataSetChanged afterwards. Taps go from a ViewHolder to the
 * OnItemClickListener it received at creation, and each row's view carries its AmapListData as a
 * tag so a listener can tell which object was tapped.
 */
package com.ixrenix.quarora.ui.map.maplist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.ImageUtils;

public class AmapListAdapter extends RecyclerView.Adapter<AmapListAdapter.ViewHolder> {

    /**
     * Starts empty rather than null so the adapter works before setPopViewList is called; after
     * that it is the very list the caller passed, not a copy.
     */
    private List<AmapListData> amapListDataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Window width in pixels, read once in the constructor; all the widths in setContentTextviewUI
     * are derived from it, and they do not follow later size changes.
     */
    private int screenW;
    private Context context;

    public AmapListAdapter(Context context) {
        this.context = context;
        screenW = getScreenW(this.context);
    }

    /**
     * 设置 ListView数据源
     *
     * @param popViewList 数据列表
     */
    public void setPopViewList(List<AmapListData> popViewList) {
        // The RecyclerView is not told about the new list here; the caller must call
        // notifyDataSetChanged afterwards.
        this.amapListDataList = popViewList;
    }

    /**
     * Item 点击
     *
     * @param onItemClickListener 监听点击事件
     */
    public void setOnItemClickListener(AmapListAdapter.OnItemClickListener onItemClickListener) {
        // Each ViewHolder copies the listener in onCreateViewHolder, so only holders created after
        // this call get it; set it before the list is attached.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.amap_list_item, parent, false);
        return new AmapListAdapter.ViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AmapListData amapListData = amapListDataList.get(position);
        //标题
        setTextView(amapListData.getPopCellItem("title").getValue1(), holder.title);
        //左侧
        setTextView(amapListData.getPopCellItem("content1").getValue1(), holder.content1Left);
        setTextView(amapListData.getPopCellItem("content2").getValue1(), holder.content2Left);
        setTextView(amapListData.getPopCellItem("content3").getValue1(), holder.content3Left);
        setTextView(amapListData.getPopCellItem("content4").getValue1(), holder.content4Left);
        setTextView(amapListData.getPopCellItem("content5").getValue1(), holder.content5Left);
        setTextView(amapListData.getPopCellItem("content6").getValue1(), holder.content6Left);
        //右侧
        setTextView(amapListData.getPopCellItem("content1").getValue2(), holder.content1Right);
        setTextView(amapListData.getPopCellItem("content2").getValue2(), holder.content2Right);
        setTextView(amapListData.getPopCellItem("content3").getValue2(), holder.content3Right);
        setTextView(amapListData.getPopCellItem("content4").getValue2(), holder.content4Right);
        setTextView(amapListData.getPopCellItem("content5").getValue2(), holder.content5Right);
        setTextView(amapListData.getPopCellItem("content6").getValue2(), holder.content6Right);

        // Runs only after every text is set, because it measures what the views now hold; a value
        // that setTextView cleared counts as absent here.
        setContentTextviewUI(holder.content1Left, holder.content1Right);
        setContentTextviewUI(holder.content2Left, holder.content2Right);
        setContentTextviewUI(holder.content3Left, holder.content3Right);
        setContentTextviewUI(holder.content4Left, holder.content4Right);
        setContentTextviewUI(holder.content5Left, holder.content5Right);
        setContentTextviewUI(holder.content6Left, holder.content6Right);

        //设置每个item的数据
        holder.itemView.setTag(amapListData);

    }

    @Override
    public int getItemCount() {
        // A null list passed to setPopViewList shows as zero rows.
        return amapListDataList == null ? 0 : amapListDataList.size();
    }

    /**
     * 设置子item
     *
     * @param textView1 左textView
     * @param textView2 右textView
     */

    private void setContentTextviewUI(TextView textView1, TextView textView2) {

        // Decides the widths of one pair. If the two measured texts together exceed screenW minus
        // dip2px(context, 100), a pair with both sides filled is split evenly, and a one-sided
        // pair gives its filled side 9/10 of the screen while the other side wraps; otherwise both
        // sides wrap their content.
        String textView1_String = textView1.getText().toString().trim();
        String textView2_String = textView2.getText().toString().trim();

        float textView1Length = textMeasure(context, textView1_String);
        float textView2Length = textMeasure(context, textView2_String);

        //初始化 ViewGroup.LayoutParams
        ViewGroup.LayoutParams textView1_lp = textView1.getLayoutParams();
        ViewGroup.LayoutParams textView2_lp = textView2.getLayoutParams();

        // Example: with screenW 1080, and dip2px returning 300 for 100 and 165 for 55, texts
        // measuring 500 and 400 sum to 900, which exceeds 780, so each side gets (1080 - 165) / 2
        // = 457 px.
        if ((textView1Length + textView2Length) > (screenW - ImageUtils.dip2px(context, 100))) {
            if (!textView1_String.equals("") && !textView2_String.equals("")) {  //都不为空
                textView1_lp.width = (screenW - (ImageUtils.dip2px(context, 55))) / 2;
                textView1.setLayoutParams(textView1_lp);
                textView2_lp.width = (screenW - (ImageUtils.dip2px(context, 55))) / 2;
                textView2.setLayoutParams(textView2_lp);

            } else if (!textView1_String.equals("") && textView2_String.equals("")) {  //左不空,右空
                // Integer math with the multiplication done first: 1080 * 9 / 10 = 972.
                textView1_lp.width = (screenW * 9) / 10;
                textView1.setLayoutParams(textView1_lp);
                textView2_lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView2.setLayoutParams(textView2_lp);
            } else if (textView1_String.equals("") && !textView2_String.equals("")) {
                textView1_lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView1.setLayoutParams(textView1_lp);
                textView2_lp.width = (screenW * 9) / 10;
                textView2.setLayoutParams(textView2_lp);
            }
        } else { //总长度未超出可用宽度
            // Holders are recycled, so widths fixed for an earlier long row must be reset to
            // WRAP_CONTENT here, or a short row would keep them.
            textView1_lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView1.setLayoutParams(textView1_lp);
            textView2_lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView2.setLayoutParams(textView2_lp);
        }


    }

    /**
     * 设置TextView内容，内容为空时隐藏
     *
     * @param content_val  文本内容
     * @param content_name TextView
     */
    public void setTextView(String content_val, TextView content_name) {
        // The text is cleared as well as hidden because setContentTextviewUI measures the view's
        // text, and a stale value from a recycled holder would otherwise be measured.
        if (content_val == null || content_val.equals("")) {
            content_name.setText("");
            content_name.setVisibility(View.GONE);
        } else {
            content_name.setVisibility(View.VISIBLE);
            content_name.setText(content_val);
        }
    }

    /**
     * 自定义内置接口 设置viewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        TextView content1Left;
        TextView content2Left;
        TextView content3Left;
        TextView content4Left;
        TextView content5Left;
        TextView content6Left;
        TextView content1Right;
        TextView content2Right;
        TextView content3Right;
        TextView content4Right;
        TextView content5Right;
        TextView content6Right;

        /**
         * Copied from the adapter at creation; null is allowed and makes taps do nothing beyond
         * the instrumentation call.
         */
        private OnItemClickListener onItemClickListener;

        /**
         * view中包含的数据
         *
         * @param itemView       view
         * @param monItemClickLi 监听点击事件
         */
        public ViewHolder(View itemView, OnItemClickListener monItemClickLi) {
            super(itemView);

            // All thirteen lookups run once per holder, not on every bind; an id missing from
            // amap_list_item leaves its field null.
            title = (TextView) itemView.findViewById(R.id.title_left);

            content1Left = (TextView) itemView.findViewById(R.id.content1_left_list);
            content2Left = (TextView) itemView.findViewById(R.id.content2_left_list);
            content3Left = (TextView) itemView.findViewById(R.id.content3_left_list);
            content4Left = (TextView) itemView.findViewById(R.id.content4_left_list);
            content5Left = (TextView) itemView.findViewById(R.id.content5_left_list);
            content6Left = (TextView) itemView.findViewById(R.id.content6_left_list);
            content1Right = (TextView) itemView.findViewById(R.id.content1_right_list);
            content2Right = (TextView) itemView.findViewById(R.id.content2_right_list);
            content3Right = (TextView) itemView.findViewById(R.id.content3_right_list);
            content4Right = (TextView) itemView.findViewById(R.id.content4_right_list);
            content5Right = (TextView) itemView.findViewById(R.id.content5_right_list);
            content6Right = (TextView) itemView.findViewById(R.id.content6_right_list);


            this.onItemClickListener = monItemClickLi;
            //为每个item 设置Click事件
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the VdsAgent instrumentation before the app listener runs.
            VdsAgent.onClick(this, v);
            if (onItemClickListener != null) {
                // The position is within the adapter's current list, which may be a filtered one.
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


    /**
     * 自定义回调接口
     */
    public interface OnItemClickListener {
        /**
         * postion is the row index in the adapter's current list, not in any larger source list.
         */
        void onItemClick(View view, int postion);
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenW(Context context) {
        // Pixels from the display metrics of the given context.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private float textMeasure(Context context, String text) {
        // A fresh TextPaint uses its default text size rather than the TextView's, so the result
        // estimates the drawn width; the raw measure is then passed through dip2px before it is
        // compared with screen widths.
        TextPaint pt = new TextPaint();
        return ImageUtils.dip2px(context, pt.measureText(text));
    }

}
