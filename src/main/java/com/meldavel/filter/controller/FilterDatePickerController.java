/*
 * Wraps a FilterDatePicker built from its construct params, places it in a flexbox row, and
 * reports its default and current choices as key-to-value maps. getDefFilterArgs builds either a
 * single date or a comma-joined start and end. That is the form FilterDateValueMap, returned by
 * getFilterValueMap, reads when it checks records.
 */
package com.meldavel.filter.controller;

import com.google.android.flexbox.FlexboxLayout;
import com.meldavel.filter.bean.constructor.DatePickerConstructParams;
import com.meldavel.filter.bean.constructor.DateRegion;
import com.meldavel.filter.bean.value.FilterDateValueMap;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.view.FilterDatePicker;
import com.meldavel.filter.view.FilterDatePickerWindow;

import java.util.HashMap;
import java.util.Map;

public class FilterDatePickerController implements IFilterController<String, String> {

    private FilterDatePicker datePicker;

    /**
     * Shares order slot 3 with the spinner controllers, so flexbox ties among them fall back to
     * insertion order.
     */
    private static final int TIME_ORDER = 3;

    /**
     * 初始化时间筛选器控制器
     *
     * @param params 构造参数
     */
    public FilterDatePickerController(DatePickerConstructParams params) {
        init(params);
    }

    private void init(DatePickerConstructParams params) {
        datePicker = new FilterDatePicker(params);
        setLayoutParams();
    }

    public void setLayoutParams() {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.order = TIME_ORDER;
        // Grows into spare row width, and under pressure gives up width at twice the rate of items
        // with a shrink factor of 1.
        lp.flexGrow = 1;
        lp.flexShrink = 2;
        datePicker.setLayoutParams(lp);
    }

    /**
     * The listener type belongs to the picker's popup window; the picker passes it on.
     */
    public void setOnSubmitListener(FilterDatePickerWindow.OnDateCommitListener listener) {
        datePicker.setOnSubmitListener(listener);
    }

    @Override
    public Map<String, String> getDefFilterArgs() {
        Map<String, String> map = new HashMap<>();
        String defValue = "";
        // Default region to value: a null or empty region gives "", a region whose hasEmpty is
        // true gives only its start date, and any other region gives "start,end".
        DateRegion dateRegion = datePicker.getDefDateRegion();
        if ((dateRegion == null) || dateRegion.isEmpty()) {
            defValue = "";
        } else if (dateRegion.hasEmpty()) {
            defValue = dateRegion.getStartDateStr();
        } else if (!dateRegion.isEmpty()) {
            defValue = dateRegion.getStartDateStr() + "," + dateRegion.getEndDateStr();
        } else {
            defValue = "";
        }
        // The map always holds exactly one entry under the picker's match key, even when the value
        // is "".
        map.put(datePicker.getMatchKey(), defValue);
        return map;
    }

    @Override
    public Map<String, String> getFilterArgs() {
        return datePicker.getValue();
    }

    @Override
    public FilterDatePicker getView() {
        return datePicker;
    }

    @Override
    public void reset() {
        // The value is cleared first and the title is then redrawn from the default region, so the
        // label shows the default rather than a blank.
        datePicker.resetValue();
        datePicker.setTitle(datePicker.getDefDateRegion());
    }

    @Override
    public FilterValueMap getFilterValueMap(String key, String value) {
        return new FilterDateValueMap(key, value);
    }
}
