/*
 * Hosts a SwitchList order editor inside a full-size BackRelativeLayout, feeding it data and
 * settings taken from an OrderMPresenter. The three data setters each store their list and build
 * the list once the other required lists are present, so callers may set them in any order. In
 * editable mode the list's callbacks come back here: glance changes pull a re-searched list from
 * the presenter, quantity input is recalculated through a presenter expression, and the image
 * button starts a configured event. A read-only mode builds the same list with no callback and
 * with editing off.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldavel.filter.CleanFilterContainerView;
import com.quarora.switchlist.Callback;
import com.quarora.switchlist.SwitchList;
import com.quarora.switchlist.view.BackRelativeLayout;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.OrderMPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderManagerView extends LinearLayout implements IView, ListSearchView {
    private SwitchList switchList;
    private FilterView filterView;
    private CleanFilterContainerView cleanFilterContainerView;
    private BackRelativeLayout container;
    private OrderMPresenter presenter;
    private ArrayList<HashMap> allDataList = null;
    private ArrayList<HashMap> selectedDataList = null;
    private ArrayList<HashMap> giftDataList;

    public OrderManagerView(Context context, OrderMPresenter presenter) {
        super(context);
        this.presenter = presenter;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        container = new BackRelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams2);
        cleanFilterContainerView = new CleanFilterContainerView(context);
        // The clean-filter view is created here but is attached only when the list calls
        // onShowGlance.
        this.addView(container);
    }

    public void setAllDataList(ArrayList<HashMap> allDataList) {
        this.allDataList = allDataList;
        // Loads only when all three lists are set, and each later call rebuilds the SwitchList
        // from scratch.
        if (this.allDataList == null || selectedDataList == null || giftDataList == null) {
            return;
        }
        loadNormalSwitchList(this.allDataList, selectedDataList);
    }

    public void setSelectedDataList(ArrayList<HashMap> selectedDataList) {
        this.selectedDataList = selectedDataList;
        // A null selection does not stop the load here, so once the other two lists exist the list
        // is built with no selection.
        if (allDataList == null || giftDataList == null) {
            return;
        }
        loadNormalSwitchList(allDataList, this.selectedDataList);
    }

    public void setGiftDataList(ArrayList<HashMap> giftDataList) {
        this.giftDataList = giftDataList;
        // Mirrors setSelectedDataList, so whichever of the three setters runs last
        // starts the load.
        if (allDataList == null || selectedDataList == null) {
            return;
        }
        loadNormalSwitchList(allDataList, selectedDataList);
    }

    public ArrayList<HashMap> getSelectedDataListForOperation() {
        // Needs a prior load, since switchList stays null until loadNormalSwitchList or
        // loadReadOnlySwitchList has run.
        return switchList.getDetailDataListForOperation();
    }

    public ArrayList<HashMap> getSelectedDataList() {
        return switchList == null ? null : switchList.getDetailDataList();
    }

    /**
     * Every call makes a new SwitchList and replaces the field, so earlier list state is not
     * carried over. The detail head name is shown only when the glance view is not shown first,
     * and editing follows isDetailEditable for the current state name.
     */
    public void loadNormalSwitchList(ArrayList<HashMap> allData, ArrayList<HashMap> selectedData) {
        boolean glanceFirst = presenter.glanceFirst();
        ArrayList<HashMap> detailItemList = presenter.getDetailItemList();
        String titleKey = presenter.getGlanceMainKey();
        String subTitleKey = presenter.getGlanceSubKey();
        String headName = presenter.getStoreName();
        String stateName = presenter.getStateName();
        String productIdKey = presenter.getProductIdKey();
        String multiplyKey = presenter.getMultiplyKey();
        switchList = SwitchList.with(container.getContext());
        switchList.load(allData, selectedData, glanceFirst, productIdKey).setGlanceTitleKey(titleKey, subTitleKey).addDetailItemCell(detailItemList)
                .addGiftDataList(giftDataList).setShowDetailHeadName(!glanceFirst, headName).setDetailStateName(stateName).setDetailMultiply(multiplyKey)
                .setDetailEditable(isDetailEditable(stateName)).into(container, new Callback() {
            @Override
            public void onItemChanged(ArrayList<HashMap> arrayList1, ArrayList<HashMap> arrayList2) {

            }

            @Override
            public void onGlanceListChanged(ArrayList<HashMap> arrayList) {
                //重新得到过滤后的列表
                ArrayList<HashMap> filteredList = presenter.getSearchedList();
                refreshGlanceView(filteredList);
            }

            @Override
            public void onInputQuantity(HashMap<String, String> hashMap, String targetKey, String logic) {
                // The calculated value is written under targetKey into the same map the list
                // passed in.
                startCalculatingEvent(hashMap, targetKey, logic);
            }

            @Override
            public void onImageButtonClick() {
                startDisableEvent();
            }

            @Override
            public void onShowGlance(ViewGroup glanceContainer) {
                // The same clean-filter view instance is added to whichever glance container the
                // list supplies.
                glanceContainer.addView(cleanFilterContainerView);
            }

            @Override
            public void onShowDetail() {

            }
        });
    }

    public void loadReadOnlySwitchList(ArrayList<HashMap> data, ArrayList<HashMap> giftDatas) {
        ArrayList<HashMap> detailItemList = presenter.getDetailItemList();
        String titleKey = presenter.getGlanceMainKey();
        String subTitleKey = presenter.getGlanceSubKey();
        String headName = presenter.getStoreName();
        String stateName = presenter.getStateName();
        String productIdKey = presenter.getProductIdKey();
        String multiplyKey = presenter.getMultiplyKey();
        switchList = SwitchList.with(container.getContext());
        // Passes a null full list with the given data as the selection, glance-first off and
        // editing off; the gift list comes from the argument, not the stored field.
        switchList.load(null, data, false, productIdKey).setGlanceTitleKey(titleKey, subTitleKey).addDetailItemCell(detailItemList)
                .addGiftDataList(giftDatas).setShowDetailHeadName(false, headName).setDetailStateName(stateName).setDetailMultiply(multiplyKey)
                .setDetailEditable(false).into(container);
    }

    private void startDisableEvent() {
        String event = presenter.getDisableEvent();
        // Null or whitespace-only event names start nothing.
        if (event == null || "".equals(event.trim())) return;
        ConditionUtil.startEvent(presenter.getRtx(), new String[]{event});
    }

    private void startCalculatingEvent(HashMap<String, String> data, String targetKey, String logic) {
        String result = presenter.parseLogicExpression(data, logic);
        data.put(targetKey, result);
    }

    /**
     * Returns true when the state is null or the presenter gives no list; otherwise true only if
     * some trimmed entry contains the state as a substring. Example: entries [" draft ",
     * "pending"] with state "end" give true because "pending" contains "end"; an empty list gives
     * false.
     */
    private boolean isDetailEditable(String state) {
        boolean editable = true;
        if (state == null) return editable;
        ArrayList<String> list = presenter.getEditableState();
        if (list == null) return editable;
        for (String str : list) {
            if (str.trim().contains(state)) return true;
        }
        return false;
    }

    @MainThread
    public void refreshGlanceView(ArrayList<HashMap> newList) {
        switchList.invalidateGlanceList(newList);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    @Override
    public FilterView getFilterView() {
        return filterView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public CleanFilterContainerView getCleanFilterContainerView() {
        return cleanFilterContainerView;
    }
}
