/*
 * Abstract base for one row of a detail form, built on LinearLayout. setAttribute stores the row's
 * fixed configuration: adapter, type, title, key, and the read-only and required flags.
 * setValue(HashMap, ...) later binds the row to a record map and view holder. Subclasses extend
 * that binding and read these package-private fields directly, so configuration has to happen
 * before binding.
 */
package com.quarora.switchlist.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quarora.switchlist.adapter.DetailAdapter;

import java.util.HashMap;

public abstract class Cell
        extends LinearLayout {
    public Cell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    DetailAdapter adapter;
    HashMap<String, DataValidType> dataValidInfo;
    String key;
    /**
     * Record map shared with the adapter; subclasses write edits back into it under key.
     */
    HashMap<String, String> data;
    boolean readOnly;
    boolean requiredFilled;
    String title;
    int type;
    String value;
    DetailAdapter.DetailViewHolder viewHolder;

    public void setAttribute(DetailAdapter adapter, int type, String title, String key, boolean readOnly, boolean requiredFilled) {
        this.adapter = adapter;
        this.type = type;
        this.title = title;
        this.key = key;
        this.readOnly = readOnly;
        this.requiredFilled = requiredFilled;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public boolean isRequiredFilled() {
        return requiredFilled;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    /**
     * At this level it only stores the record and the holder; enable is not used here.
     */
    public void setValue(HashMap data, DetailAdapter.DetailViewHolder viewHolder, boolean enable) {
        this.viewHolder = viewHolder;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public interface OnCellValueChangedListener {
        void onValueChanged(String value);
    }
}
