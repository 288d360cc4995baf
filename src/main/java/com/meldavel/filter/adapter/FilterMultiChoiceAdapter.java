/*
 * Backs a checkbox list of labels from a label-to-value map, keeping default positions in
 * defSelectPosList and current ones in selectedPosList. initDefSelection toggles a position in
 * both lists, addSelection toggles it in the current list only, and reset copies the defaults
 * back. getView only reflects selectedPosList, so callers change state through these methods and
 * then refresh the list. getValue joins the selected values with commas under key.
 */
package com.meldavel.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldavel.filter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FilterMultiChoiceAdapter多选Adapter
 */
public class FilterMultiChoiceAdapter extends FilterBaseChoiceApapter {
    private List<Integer> defSelectPosList;
    private List<Integer> selectedPosList;
    private List<String> valueList;
    private List<String> textList;
    private Context context;
    private String key;

    public FilterMultiChoiceAdapter(Context context, String key, Map<String, String> textValueMap) {
        this.context = context;
        this.key = key;
        textList = new ArrayList<>(textValueMap.keySet());
        valueList = new ArrayList<>(textValueMap.values());

        // Creates both lists, so they are non-null for every later call.
        initCollection();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multichoice, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(textList.get(position));

        // The checkbox mirrors selectedPosList. It is set both ways because a recycled row keeps
        // its previous checked state.
        if (selectedPosList.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public void initDefSelection(int defPosition) {
        // Unlike the drop-down adapter, nothing is cleared first, so calls accumulate. Calling
        // with 1 then 3 gives defaults [1,3]; calling with 1 again leaves [3] and also removes 1
        // from the selection.
        if (defSelectPosList.contains(defPosition)) {
            if (defSelectPosList.size() > 1) {
                defSelectPosList.remove(Integer.valueOf(defPosition));
                selectedPosList.remove(Integer.valueOf(defPosition));
            } else {
                defSelectPosList.clear();
                selectedPosList.clear();
            }
        } else {
            defSelectPosList.add(defPosition);
            selectedPosList.add(defPosition);
        }
    }

    @Override
    public void initDefSelection(List<Integer> defPosList) {
        if (defPosList != null) {
            for (Integer defPosition : defPosList) {
                if (defSelectPosList.contains(defPosition)) {
                    if (defSelectPosList.size() > 1) {
                        defSelectPosList.remove(Integer.valueOf(defPosition));
                        selectedPosList.remove(Integer.valueOf(defPosition));
                    } else {
                        defSelectPosList.clear();
                        selectedPosList.clear();
                    }
                } else {
                    defSelectPosList.add(defPosition);
                    selectedPosList.add(defPosition);
                }
            }
        }

    }

    @Override
    public void addSelection(int pos) {
        // Toggles only the current selection; defaults stay as set, so reset can bring a removed
        // default back.
        if (selectedPosList.contains(pos)) {
            if (selectedPosList.size() > 1) {
                selectedPosList.remove(Integer.valueOf(pos));
            } else {
                selectedPosList.clear();
            }
        } else {
            selectedPosList.add(pos);
        }
    }

    @Override
    public void reset() {
        selectedPosList.clear();
        selectedPosList.addAll(defSelectPosList);
    }

    @Override
    public Map<String, String> getValue() {
        Map<String, String> valueMap = new HashMap<>();
        StringBuilder valuesBuilder = new StringBuilder("");
        // With nothing selected, the key still maps to an empty string, whereas the other adapters
        // return null.
        if (selectedPosList == null || selectedPosList.isEmpty()) {
            valueMap.put(key, "");
            return valueMap;
        }

        int size = selectedPosList.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                valuesBuilder.append(",");
            }
            // An entry of -1 adds no value, but its comma is still written: selection [0,-1] over
            // values [x] gives "x,".
            if (valueList.size() > 0 && selectedPosList.get(i) != -1) {
                valuesBuilder.append(valueList.get(selectedPosList.get(i)));
            }
        }
        valueMap.put(key, valuesBuilder.toString());
        return valueMap;
    }

    private void initCollection() {
        if (defSelectPosList == null) {
            defSelectPosList = new ArrayList<>();
        } else {
            defSelectPosList.clear();
        }

        if (selectedPosList == null) {
            selectedPosList = new ArrayList<>();
        } else {
            selectedPosList.clear();
        }
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView textView;
    }

}
