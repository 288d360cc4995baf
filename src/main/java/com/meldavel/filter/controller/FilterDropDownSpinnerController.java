/*
 * Builds a FilterDropDownSpinner from its construct params, sizes it in a flexbox row from its own
 * text width and the screen width, and reports its selection as a map. The params object is kept
 * for callers to read back. Defaults and current arguments both come from getValue, and matching
 * uses the comma-list rule.
 */
package com.meldavel.filter.controller;

import android.content.Context;
import android.widget.AdapterView;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;
import com.meldavel.filter.bean.value.FilterMultiSelectValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.ixrenix.quarora.util.DisplayUtils;
import com.meldavel.filter.view.FilterDropDownSpinner;

import java.util.Map;

public class FilterDropDownSpinnerController implements IFilterController<String, String> {

    private FilterDropDownSpinner spinner;

    /**
     * Held only so getDownSpinnerConstructParams can hand the same params back.
     */
    private DropDownSpinnerConstructParams downSpinnerConstructParams;

    private static final int DROP_SPINNER_ORDER = 3;

    public FilterDropDownSpinnerController(DropDownSpinnerConstructParams downSpinnerConstructParams) {
        this.downSpinnerConstructParams = downSpinnerConstructParams;
        init(downSpinnerConstructParams);
    }

    private void init(DropDownSpinnerConstructParams params) {
        spinner = new FilterDropDownSpinner(params);
        // The spinner must exist before the layout is set, because minWidth measures the spinner's
        // current text.
        setLayoutParams(params.getContext());
    }

    private void setLayoutParams(Context context) {
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.order = DROP_SPINNER_ORDER;
        layoutParams.flexGrow = 1;
        layoutParams.flexShrink = 2;
        // Minimum width is the measured text plus 13 px, and the maximum is half the screen, so on
        // a 1080 px screen it is capped at 540.
        layoutParams.minWidth = (int) DisplayUtils.MeasureTextWidth(context, spinner.getText().toString()) + 13;
        layoutParams.maxWidth = DisplayUtils.getScreenWidth(context) / 2;

        spinner.setLayoutParams(layoutParams);
    }

    public void setDropdownListener(AdapterView.OnItemClickListener listener) {
        spinner.setOnItemClickListener(listener);
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        // Like the more drop-down, the default is simply the current value.
        return spinner.getValue();
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return spinner.getValue();
    }

    @Override
    public FilterDropDownSpinner getView() {
        return spinner;
    }

    @Override
    public void reset() {
        spinner.reset();
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        // Comma-list matching, the same rule FilterDropDownMoreController uses.
        return new FilterMultiSelectValueMap(key, value);
    }

    public DropDownSpinnerConstructParams getDownSpinnerConstructParams() {
        return downSpinnerConstructParams;
    }
}
