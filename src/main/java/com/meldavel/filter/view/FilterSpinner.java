/*
 * Spinner filter that shows a list of strings and pairs each position with its own match key, so
 * the reported key depends on the chosen item. The params constructor copies keys, items and type
 * before init builds the adapter from them. getValue reads the position last passed to
 * setNowPosition.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Gravity;

import com.meldavel.filter.R;
import com.meldavel.filter.adapter.FilterSpinnerAdapter;
import com.meldavel.filter.bean.constructor.SpinnerConstructParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterSpinner extends AppCompatSpinner implements IFilterView<String, String>,IMultiKeyFilterView<String,String> {
    private List<String> matchKeys;
    private List<String> items;

    /**
     * Index into both matchKeys and the adapter; it starts at 0 and changes only through
     * setNowPosition, not through the spinner's own selection.
     */
    private int nowPosition;

    private int type;

    public FilterSpinner(Context context) {
        super(context);
    }

    /**
     * setItems and setType run before init because init passes items and type to the adapter.
     */
    public FilterSpinner(SpinnerConstructParams params) {
        super(params.getContext());
        setMatchKeys(params.getMatchKey());
        setItems(params.getItems());
        setType(params.getType());
        init();
    }

    public void init() {
        setGravity(Gravity.CENTER);
        FilterSpinnerAdapter filterSpinnerAdapter =
                new FilterSpinnerAdapter(getContext(), R.layout.sherlock_spinner_item, items, type);
        setAdapter(filterSpinnerAdapter);
    }

    @Override
    public void setMatchKeys(List<String> matchKey) {
        if (matchKeys == null) {
            matchKeys = new ArrayList<>();
        }
        matchKeys.clear();
        matchKeys.addAll(matchKey);
    }

    @Override
    public List<String> getMatchKeys() {
        return matchKeys;
    }

    @Override
    public boolean isUsed() {
        return isEnabled();
    }

    @Override
    public void setUsed(boolean isUsed) {
        setEnabled(isUsed);
    }

    @Override
    public void setItems(List<String> items) {
        if (this.items == null)
            this.items = new ArrayList<>();
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    /**
     * Both lists are read at nowPosition; for example, keys [a, b], items [x, y] and nowPosition 1
     * give {b=y}.
     */
    @Override
    public Map<String, String> getValue() {
        HashMap<String, String> map = new HashMap<>();
        if (isUsed())
            map.put(matchKeys.get(nowPosition), (String) getAdapter().getItem(nowPosition));
        return map;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
    }

    public void setType(int type) {
        this.type = type;
    }
}
