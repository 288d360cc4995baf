/*
 * Used when the main-table search has no template. The constructor only passes the Rtx and SAX
 * attributes on to FilterPresenter, and every overridden filter, search-view and destroy method
 * has an empty body, so calling any of them has no effect.
 */
package com.ixrenix.quarora.widget.presenters;

import android.widget.Spinner;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 如果主表搜索中没有配置模板的话
 * 自动为其生成无模板的搜索条件
 */

public class BlankFilterPresenter extends FilterPresenter {


    public BlankFilterPresenter(Rtx rtx, Attributes attributes) {
        super(rtx, attributes);
    }

    @Override
    void filter() {

    }

    @Override
    void filterSuccess() {

    }

    @Override
    void filterBarcode(String result) {

    }

    @Override
    void filterGroup(Spinner spinner) {

    }

    @Override
    void filterAllCondition() {

    }

    @Override
    void filter(String[] conditions, String connector) {

    }

    @Override
    public void initSearchView() {

    }

    @Override
    public void destroy() {

    }

    @Override
    void HandleFilterBarcode() {

    }

    @Override
    void filterRadioList() {

    }


}
