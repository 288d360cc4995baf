/*
 * Backs a radio-button list of labels from a label-to-value map, with one selected index and one
 * default index. initDefSelection sets both, addSelection moves the selection, and reset returns
 * it to the default; none of these redraw the list. getValue maps key to the selected value.
 */
package com.meldavel.filter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldavel.filter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FilterSingleChoiceAdapter单选Adapter
 */
public class FilterSingleChoiceAdapter extends FilterBaseChoiceApapter {

    private List<String> valueList;
    private List<String> textList;
    private Context context;
    private String key;
    /**
     * Stays -1 until initDefSelection or addSelection runs. defSelectItem starts at 0, so reset
     * before any default is set selects row 0.
     */
    private int selectItem = -1;
    private int defSelectItem = 0;

    public FilterSingleChoiceAdapter(Context context, String key, Map<String, String> textValueMap) {
        this.context = context;
        this.key = key;
        // keySet and values of one map iterate in matching order, so position i pairs a label with
        // its value.
        textList = new ArrayList<>(textValueMap.keySet());
        valueList = new ArrayList<>(textValueMap.values());
    }

    @Override
    public void initDefSelection(int defPosition) {
        defSelectItem = defPosition;
        selectItem = defPosition;
    }

    @Override
    public void initDefSelection(List<Integer> defPosList) {

    }

    @Override
    public void addSelection(int pos) {
        selectItem = pos;
    }

    @Override
    public void reset() {
        selectItem = defSelectItem;
    }

    @Override
    public Map<String, String> getValue() {
        Map<String, String> valueMap = new HashMap<>();
        // Returns null rather than an empty map when nothing is selected. Any other selectItem
        // must be a valid index into valueList, or get throws.
        if (selectItem == -1) {
            valueMap = null;
        } else {
            valueMap.put(key, valueList.get(selectItem));
        }
        return valueMap;
    }

    @Override
    public int getCount() {
        return textList.size();
    }

    @Override
    public Object getItem(int i) {
        return textList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_choice, parent, false);
            holder = new ViewHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);
            holder.textView = (TextView) convertView.findViewById(R.id.simple_text);
            holder.textView.setMaxLines(1);
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(textList.get(position));

        // Set both ways because a recycled row keeps its previous checked state.
        if (selectItem == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    static class ViewHolder {
        RadioButton radioButton;
        TextView textView;
    }
}
