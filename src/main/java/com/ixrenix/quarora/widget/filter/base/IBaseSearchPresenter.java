/*
 * Host callbacks that BaseSearchPresenter relies on: an Rtx whose context must be a
 * RtxFragmentActivity, the filter view and a redraw after each search.
 */
package com.ixrenix.quarora.widget.filter.base;

import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.util.ConditionUtil;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public interface IBaseSearchPresenter {

    Rtx getRtx();

    ConditionUtil getConditionUtil();

    /**
     * 刷新列表view
     */
    void refreshViewAfterSearch();

    CleanFilterContainerView getFilterView();

    /**
     * rtx key id.
     * @return
     */
    String getId();

}
