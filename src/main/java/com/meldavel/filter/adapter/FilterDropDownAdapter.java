/*
 * Backs a drop-down list of text labels taken from a label-to-value map. It tracks either one
 * selected index (single mode) or a list of selected positions (multi mode), plus defaults to fall
 * back to. Callers set defaults with initDefSelection, change the selection with addSelection, and
 * revert with reset or clearAllSelection; of these, only clearAllSelection refreshes the list
 * itself. getView paints selected rows with white text on backgroundColor and all other rows on
 * white. getValue turns the selection into a one-entry map under key, joining multiple values with
 * commas.
 */
package com.meldavel.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavel.filter.R;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FilterDropDownAdapter下拉的adapter
 */
public class FilterDropDownAdapter extends BaseAdapter {
    private boolean isMultiSelect;
    /**
     * Used in single mode only; -1 means nothing is selected, which makes getValue return null.
     */
    private int selectItem = -1;
    /**
     * Starts at 0, so calling reset before any initDefSelection selects row 0 in single mode.
     */
    private int defSelectItem = 0;
    List<String> valueList;
    List<String> textList;
    private List<Integer> defSelectPositions;
    private List<Integer> selectedPositions;
    private Context context;
    private String key;
    private int backgroundColor;

    public FilterDropDownAdapter(Context context, String key, Map<String, String> textValueMap, boolean isMultiSelect) {
        this.context = context;
        this.key = key;
        // Labels and values come from the same map, so index i pairs the i-th key with the i-th
        // value in the map's iteration order.
        textList = new ArrayList<>(textValueMap.keySet());
        valueList = new ArrayList<>(textValueMap.values());
        this.isMultiSelect = isMultiSelect;

        selectedPositions = new ArrayList<>();
        defSelectPositions = new ArrayList<>();
        backgroundColor = ContextCompat.getColor(context, R.color.gray);
    }

    @Override
    public String getItem(int position) {
        return textList.get(position);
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
     * The argument is passed straight to setBackgroundColor, so it must be a resolved color value,
     * not a resource ID. It replaces the gray set in the constructor.
     */
    public void setDefaultBackgroundColor(int colorID) {
        backgroundColor = colorID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Styling is applied only when a row is inflated; recycled rows keep it and reach their
        // holder through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.simple_text);
            holder.tv.setGravity(Gravity.CENTER);
            holder.tv.setMaxLines(1);
            holder.tv.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv.setPadding(DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(textList.get(position));

        // Single mode never fills selectedPositions, and multi mode never moves selectItem off -1,
        // so this one test serves both modes. Both branches set text color and background because
        // recycled rows keep their old colors.
        if (selectItem == position || selectedPositions.contains(position)) {
            holder.tv.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, context.getTheme()));
            convertView.setBackgroundColor(backgroundColor);
        } else {
            holder.tv.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.filter_text_color, context.getTheme()));
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * 初始化默认选项
     *
     * @param position 选项的position
     */
    public void initDefSelection(int position) {
        // initCollection empties both lists first, so in multi mode each call leaves exactly the
        // given position as both the default and the selection.
        initCollection();
        if (isMultiSelect) {
            if (defSelectPositions.contains(position)) {
                if (defSelectPositions.size() > 1) {
                    defSelectPositions.remove(Integer.valueOf(position));
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    defSelectPositions.clear();
                    selectedPositions.clear();
                }
            } else {
                defSelectPositions.add(position);
                selectedPositions.add(position);
            }
        } else {
            defSelectItem = position;
            selectItem = position;
        }
    }

    /**
     * 初始化Collection
     */
    public void initCollection() {
        if (defSelectPositions == null) {
            defSelectPositions = new ArrayList<>();
        } else {
            defSelectPositions.clear();
        }
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        } else {
            selectedPositions.clear();
        }
    }

    /**
     * Multi mode toggles: with [2,5], addSelection(5) leaves [2], and addSelection(3) then gives
     * [2,3]. Single mode just replaces selectItem. No redraw happens here.
     */
    public void addSelection(int position) {
        if (isMultiSelect) {
            if (selectedPositions.contains(position)) {
                if (selectedPositions.size() > 1) {
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    selectedPositions.clear();
                }
            } else {
                selectedPositions.add(position);
            }
        } else {
            selectItem = position;
        }
    }

    /**
     * Restores the defaults rather than emptying the selection, and does not notify the list.
     * clearAllSelection does the same and then calls notifyDataSetChanged.
     */
    public void reset() {
        if (isMultiSelect) {
            selectedPositions.clear();
            selectedPositions.addAll(defSelectPositions);
        } else {
            selectItem = defSelectItem;
        }
    }

    public void clearAllSelection() {
        if (isMultiSelect) {
            selectedPositions.clear();
            selectedPositions.addAll(defSelectPositions);
            this.notifyDataSetChanged();
        } else {
            selectItem = defSelectItem;
            this.notifyDataSetChanged();
        }
    }


    public int getSingleSelection() {
        // Returns -1 in multi mode, and also in single mode while nothing is selected.
        return !isMultiSelect ? selectItem : -1;
    }

    /**
     * Returns null when nothing is selected. Multi-mode values follow selection order: with
     * selectedPositions [3,1] and values [a,b,c,d], the map holds key to "d,b".
     */
    public Map<String, String> getValue() {
        Map<String, String> valueMap = new HashMap<>();
        StringBuilder valuesBuilder = new StringBuilder("");
        if (isMultiSelect) {
            if (selectedPositions == null || selectedPositions.size() == 0) {
                return null;
            }

            int size = selectedPositions.size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    valuesBuilder.append(",");
                }
                valuesBuilder.append(valueList.get(selectedPositions.get(i)));
            }
            valueMap.put(key, valuesBuilder.toString());
        } else {
            if (selectItem == -1) {
                return null;
            }
            valuesBuilder.append(valueList.get(selectItem));
            valueMap.put(key, valuesBuilder.toString());
        }
        return valueMap;
    }

    public String getKey() {
        return key;
    }

    static class ViewHolder {
        TextView tv;
    }

}
