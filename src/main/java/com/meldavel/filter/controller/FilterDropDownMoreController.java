/*
 * Drives a drop-down whose second window, reached via getWindow_2, holds the choice groups.
 * Callers add groups with addChoiceData, hook submit and dismiss on that same window, and read the
 * result back as a map. Defaults and current arguments both come from the view's getValue.
 * Matching uses the comma-list rule of FilterMultiSelectValueMap.
 */
package com.meldavel.filter.controller;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;
import com.meldavel.filter.bean.value.FilterMultiSelectValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.view.FilterDropDownMore;

import java.util.Map;

public class FilterDropDownMoreController implements IFilterController<String, String> {

    private FilterDropDownMore dropDownMore;

    /**
     * Order 4 puts this after the date picker and spinners, which use order 3, in the flexbox row.
     */
    private static final int CASCADING_SPINNER_ORDER = 4;

    public FilterDropDownMoreController(Context context) {
        init(context);
    }

    private void init(Context context) {
        dropDownMore = new FilterDropDownMore(context);
        setLayoutParams();
    }

    private void setLayoutParams() {
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.order = CASCADING_SPINNER_ORDER;
        // With flexGrow 0 this stays at its content width and leaves spare space to the others.
        layoutParams.flexGrow = 0;
        layoutParams.flexShrink = 2;
        dropDownMore.setLayoutParams(layoutParams);
    }

    public void addChoiceData(DropDownSpinnerConstructParams params) {
        // The params' own multi-select flag picks whether a multi-choice or a single-choice list
        // is added to the window.
        if (params.isMultiSelect()) {
            dropDownMore.getWindow_2().addMultiChoiceData(params);
        } else {
            dropDownMore.getWindow_2().addSingleChoiceData(params);
        }
    }

    public void setOnSubmitListener(View.OnClickListener listener) {
        dropDownMore.getWindow_2().setSubmitClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dropDownMore.getWindow_2().setDismissListener(listener);
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        // No separate default is kept: this returns whatever the view currently holds, exactly as
        // getFilterArgs does.
        return dropDownMore.getValue();
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return dropDownMore.getValue();
    }

    @Override
    public FilterDropDownMore getView() {
        return dropDownMore;
    }

    @Override
    public void reset() {
        dropDownMore.reset();
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        // Values are checked as comma lists, so a choice matches if it equals any listed token.
        return new FilterMultiSelectValueMap(key, value);
    }
}
