/*
 * Contract for a calendar extension: load data with initData, then refresh the shown day with
 * updateView, and supply the list and empty views.
 */
package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.ixrenix.quarora.widget.models.CalendarAttributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public interface IExtendPresenter {
    abstract View getView();

    public abstract void initData(Rtx rtx, CalendarAttributes attributes,String extendDS);

    public abstract void updateView(String dateString);

    public abstract View getEmptyView();
}
