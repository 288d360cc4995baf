/*
 * Builds a FilterSpinner, attaches a FilterSpinnerAdapter over the params' items, selects the
 * default position and sizes the view in a flexbox row. The default position is stored once.
 * getDefFilterArgs and reset both read it, looking up the key and item at that index in the
 * spinner's parallel lists. Matching is by exact equality through FilterSingleSelectValueMap.
 */
package com.meldavel.filter.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AdapterView;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.R;
import com.meldavel.filter.adapter.FilterSpinnerAdapter;
import com.meldavel.filter.bean.constructor.SpinnerConstructParams;
import com.meldavel.filter.bean.value.FilterSingleSelectValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.util.DisplayUtils;
import com.meldavel.filter.view.FilterSpinner;

import java.util.HashMap;
import java.util.Map;

public class FilterSpinnerController implements IFilterController<String, String> {

    private FilterSpinner spinner;
    private int defPosition;

    private static final int SPINNER_ORDER = 3;

    public FilterSpinnerController(SpinnerConstructParams params) {
        init(params);
    }

    private void init(SpinnerConstructParams params) {
        spinner = new FilterSpinner(params);
        setLayoutParams(params.getContext());
        // The adapter is attached before setSelection, since a selection needs items to point at.
        FilterSpinnerAdapter adapter = new FilterSpinnerAdapter(params.getContext(), R.layout.sherlock_spinner_item, params.getItems(), params.getType());
        spinner.setAdapter(adapter);
        // Saved for getDefFilterArgs and reset, which both read it.
        defPosition = params.getDefPosition();
        spinner.setSelection(defPosition, true);
    }

    private void setLayoutParams(Context context) {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = SPINNER_ORDER;
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        // Minimum width is the width of the select string plus 42 dp, so the spinner never narrows
        // below that label.
        lp.minWidth = (int) DisplayUtils.MeasureTextWidth(context, context.getString(R.string.select))
                + DisplayUtils.dip2px(context, 42f);
        int boxSize = DisplayUtils.dip2px(context, 2f);
        lp.setMargins(boxSize, boxSize, boxSize, boxSize);
        spinner.setLayoutParams(lp);
        spinner.setGravity(Gravity.CENTER);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        Map<String, String> defMap = new HashMap<>();
        // Key and item come from the same index in two lists. An empty key there gives an empty
        // map: with keys ["", "status"] and a default position of 0, the result is {}.
        String key = spinner.getMatchKeys().get(defPosition);
        if (!TextUtils.isEmpty(key)) {
            defMap.put(key, spinner.getItems().get(defPosition));
        }
        return defMap;
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return spinner.getValue();
    }

    @Override
    public FilterSpinner getView() {
        return spinner;
    }

    @Override
    public void reset() {
        // The widget selection and the spinner's own stored position are both set back, so the two
        // agree after a reset.
        spinner.setSelection(defPosition, true);
        spinner.setNowPosition(defPosition);
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        // A candidate must equal the chosen item, and containing it is not enough.
        return new FilterSingleSelectValueMap(key, value);
    }
}
