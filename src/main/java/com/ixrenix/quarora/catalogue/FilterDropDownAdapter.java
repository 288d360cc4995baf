/*
 * Backs one grid of filter choices built from a key-to-label map, drawing each label beside a
 * radio button in single-choice mode or a checkbox in multi-choice mode. Selection is held only in
 * this adapter: selectItem for single choice and selectedPositions for multi choice. addSelection
 * changes it and clearAllSelection rolls it back. Callers run notifyDataSetChanged after changing
 * selection, and read getValues to turn the current selection into a map from filter key to chosen
 * strings.
 */
package com.ixrenix.quarora.catalogue;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉菜单adapter，用于统一界面关于下拉菜单实例化的工作
 */

public class FilterDropDownAdapter extends BaseAdapter {

   private Context context;
   /**
    * Filter name, used as the map key in getValues except in the single-choice case where it
    * contains '|' and the chosen entry's key differs from its label.
    */
   private String key;
   private boolean isMultiSelect;
   /**
    * keyList and valueList are copied from the same map, so index i pairs a map key with its
    * label; display order follows that map's iteration order.
    */
   List<String> keyList;
   List<String> valueList;
   /**
    * Positions chosen in multi-choice mode, in click order; may be empty.
    */
   private List<Integer> selectedPositions;
   /**
    * Selected index in single-choice mode; it starts at 0, so position 0 shows as checked until
    * addSelection moves it.
    */
   private int selectItem = 0;
   /**
    * First index ever passed to addSelection in single-choice mode, which clearAllSelection
    * returns to; -1 means none has been passed yet.
    */
   private int defSingleChoiceIndex = -1;
   private int backgroundColor;


    /**
     * The map is copied into both lists once, so later changes to it are not seen; map must not be
     * null.
     */
    public FilterDropDownAdapter(Context ctx, String key, Map<String,String> map, boolean isMulti) {
        super();
        context = ctx;
        this.key = key;
        keyList = new ArrayList<>(map.keySet());
        valueList = new ArrayList<>(map.values());
        isMultiSelect = isMulti;
        selectedPositions = new ArrayList<>();
        backgroundColor = ContextCompat.getColor(ctx,R.color.gray);
    }

    @Override
    public String getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    /**
     * Takes a resolved color value, not a resource id; the window passes ContextCompat.getColor
     * results.
     */
    public void setDefaultBackgroundColor(int colorID){
        this.backgroundColor = colorID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The mode is fixed at construction, so a recycled row always comes from the same layout
        // as the row it replaces.
        return isMultiSelect ?getMultiChoiceView(position,convertView,parent):getSingleChoiceView(position,convertView,parent);
    }

    private View getSingleChoiceView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        // Child views are looked up only for newly inflated rows; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dms_filter_single_choice,parent,false);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);
            holder.tv = (TextView) convertView.findViewById(R.id.simple_text);
            holder.tv.setMaxLines(1);
            holder.tv.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(valueList.get(position));
        // The checked state is set in both branches because a recycled row may still carry the
        // previous position's state.
        if (selectItem == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    private View getMultiChoiceView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dms_filter_multi_choice,parent,false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tv = (TextView) convertView.findViewById(R.id.textview);
            holder.tv.setMaxLines(1);
            holder.tv.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(valueList.get(position));
        // Same reset-both-ways rule as the single-choice view, tested against the list of chosen
        // positions.
        if (selectedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    /**
     * One holder class serves both layouts; only the radio button or only the checkbox is filled
     * in, depending on the mode.
     */
    static class ViewHolder {
        public RadioButton radioButton;
        public CheckBox checkBox;
        public TextView tv;
    }

    /**
     * In multi mode this toggles the position: if present it is removed, and both removal branches
     * leave it gone; otherwise it is appended. In single mode it moves selectItem and remembers
     * the first index ever passed as the default.
     */
    public void addSelection(int position){
        if (isMultiSelect) {
            if (selectedPositions.contains(position)) {
                if (selectedPositions.size() > 1) {
                    // Integer.valueOf forces remove(Object); remove(int) would treat position as a
                    // list index instead of a value.
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    selectedPositions.clear();
                }
            } else {
                selectedPositions.add(position);
            }
        }else {
            // 设置默认选择项
            if (defSingleChoiceIndex == -1) {
                defSingleChoiceIndex = position;
            }
            selectItem = position;
        }
    }

    public void clearAllSelection() {
        // 清空所有已选项
        if (isMultiSelect) {
            selectedPositions.clear();
            notifyDataSetChanged();
        } else {
            // Goes back to the first selection ever made, such as the preset index from
            // addSingleChoiceData, rather than clearing it; the value is -1 if addSelection was
            // never called.
            selectItem = defSingleChoiceIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when nothing is selected. In multi mode the result is {key: [map keys of the
     * chosen items]} in click order. In single mode the result is built from the chosen entry's
     * key and label as the branches below show.
     */
    public Map<String,List<String>> getValues(){

        Map<String,List<String>> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        if (isMultiSelect) {
            if (selectedPositions != null && selectedPositions.size() != 0) {
                for (int i : selectedPositions) {
                    list.add(keyList.get(i));
                }
                map.put(key,list);
            }else {
                map = null;
            }
        }else {
            // -1 arises only when clearAllSelection restored a default that was never set.
            if (selectItem == -1) {
                map = null;
            }else {
                String value = valueList.get(selectItem);
                String selectedKey = keyList.get(selectItem);
                if (!TextUtils.isEmpty(selectedKey) && !TextUtils.isEmpty(value)) {
                    // Example: with key "a|b" and chosen entry "x"->"X", the result is {x:[X]}.
                    // With key "brand", the same entry gives {brand:[x]}, and entry "x"->"x" gives
                    // {brand:[x]} through the equal branch.
                    if (((key.contains("|")))&& !selectedKey.equals(value) ) {
                        list.add(value);
                        map.put(selectedKey,list);
                    }else {
                        if (selectedKey.equals(value)) {
                            list.add(value);
                            map.put(key,list);
                        }else {
                            list.add(selectedKey);
                            map.put(key,list);
                        }
                    }
                }else {
                    // If the entry's key or label is empty, the result falls back to {key: [entry
                    // key]}.
                    list.add(selectedKey);
                    map.put(key,list);
                }
            }

        }
        return map;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public String getKey() {
        return key;
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Returns the adapter's own list, so a caller's changes alter the selection directly.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isMultiSelected() {
        return isMultiSelect;
    }
}
