/*
 * Feeds a navigation list with three kinds of rows: menu items, dividers and an exit button,
 * chosen by each `ItemContent`'s type. Menu items are recycled through a tagged `ViewHolder`.
 * Divider and exit rows are inflated anew on every bind. While binding, each row's icon id is
 * recorded against its position in a map the host can query to find rows. The first bind of the
 * "高级设置" row queues a one-time guide on that row.
 */
package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.component.BottomCenterComponent;
import com.blog.www.guideview.entity.IndexGuideEntity;
import com.ixrenix.quarora.R;

import java.util.HashMap;
import java.util.List;

public class NavListAdapter extends BaseAdapter {

    /**
     * These type values are what getItemViewType returns, so each must stay below
     * getViewTypeCount.
     */
    public static final int ITEM_SYTLE = 1;//list item;

    public static final int DIVIDE_STYLE = 2;//分割线

    public static final int EXIT_STYLE = 3;//退出按钮

    private Context context;

    /**
     * Filled only as getView binds rows, so it lists rows that have been displayed; two items
     * sharing an icon id keep only the later position.
     */
    private HashMap<Integer, Integer>dataMap = new HashMap<>();

    /**
     * Static, so the guide is queued once per process across all adapter instances, not once per
     * adapter.
     */
    private static  int  showTimes = 0;//引导已显示次数

    List<ItemContent> content;

    public NavListAdapter(List<ItemContent> content,Context context) {

        this.context = context;

        this.content = content;

    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The drawable resource id doubles as the item id.
        return content.get(position).getIconId();//控件对应的图片资源ID
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to lie in [0, getViewTypeCount), so 4 covers the type
        // values 1 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return content.get(position).getType();
    }

    /**
     * Must be false because isEnabled differs by row; dividers are the disabled rows and cannot be
     * clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        //判断item是否可用，分割线不可用，其他情况可用
        if (content.get(position).getType() == DIVIDE_STYLE)
            return false;
        else
            return true;
    }

    /**
     * Because getItemViewType separates the types, a non-null convertView for an item row is
     * always a nav_list_item carrying a ViewHolder tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每一栏的ID都放入MAP中，让主界面方便找到控件
        dataMap.put(content.get(position).getIconId(),position);
        //根据内容的类型，动态填入数据

        if (content.get(position).getType() == ITEM_SYTLE){

            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.nav_list_item, parent, false);
                holder = new ViewHolder();
                holder.itemRel = (RelativeLayout) convertView.findViewById(R.id.nav_item_rel);
                holder.itemText = (TextView) convertView.findViewById(R.id.nav_item_name);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.nav_item_img);
                holder.redPoint = (ImageView) convertView.findViewById(R.id.send_queue_red_point);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemText.setText(content.get(position).getItemName());
            if (content.get(position).isClickable())
                holder.itemRel.setBackgroundResource(R.drawable.nav_item_selector);//点击状态的背景图片xml
            else
                holder.itemRel.setBackgroundResource(R.color.nav_press_bg);//非点击状态的背景色

            // Matched by exact item name; the counter is bumped before queueing, so later binds of
            // the same row skip the guide.
            if (content.get(position).getItemName().equals("高级设置") && showTimes == 0) {
                showTimes++;
                IndexGuideEntity.newInstance().addViewpagerActivityQueue(context ,holder.itemRel ,
                        new BottomCenterComponent(1, R.drawable.finger_up ,R.drawable.click_to_set_check_work ,""), 0);
            }

            holder.itemIcon.setImageDrawable(context.getResources().getDrawable(content.get(position).getIconId()));//设置图片
            // Both branches set visibility, so a recycled row never keeps another item's red
            // point.
            if (content.get(position).flag)//是否需要加上小红点
                holder.redPoint.setVisibility(View.VISIBLE);
            else
                holder.redPoint.setVisibility(View.GONE);

        }else if (content.get(position).getType() == DIVIDE_STYLE) {

            // A fresh view is inflated each time, ignoring convertView, which is cheap for a
            // static divider.
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_list_divide, parent, false);//分割线

        }else if (content.get(position).getType() == EXIT_STYLE) {

            convertView = LayoutInflater.from(context).inflate(R.layout.nav_exit_item, parent, false);//退出按钮

            TextView itemText = (TextView) convertView.findViewById(R.id.nav_item_name);
            itemText.setText(content.get(position).getItemName());

        }

        return convertView;
    }

    /**
     * Returns the live map, not a copy, so it reflects rows bound after the call as well.
     */
    public HashMap<Integer, Integer> getDataMap() {
        return dataMap;
    }

    static class ViewHolder {
        RelativeLayout itemRel;
        ImageView itemIcon;
        TextView itemText;
        ImageView redPoint;
    }

    public static class ItemContent {

        //需要放到LIST中的内容类
        private int type;
        private String itemName;
        private boolean flag;//是否需要加上小红点
        private int iconId;//控件对应的图片资源ID
        private  boolean clickable;//是否可点击

        /**
         * New items start with no red point and clickable.
         */
        public ItemContent(int type, String itemName,int iconId) {
            this.type = type;
            this.itemName = itemName;
            this.iconId = iconId;
            this.flag=false;
            this.clickable = true;
        }

        public ItemContent(int type, String itemName,int iconId ,boolean clickable) {
            this.type = type;
            this.itemName = itemName;
            this.iconId = iconId;
            this.flag=false;
            this.clickable = clickable;
        }

        public int getType() {
            return type;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName){
            this.itemName=itemName;
        }

        /**
         * Takes effect only when the row is bound again through getView.
         */
        public void setFlag(boolean flag){
            this.flag = flag;
        }

        public int getIconId() {
            return iconId;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
