/*
 * Stacks a hidden search bar above a tree list in a vertical layout. The bar is inflated from
 * foldllist_item and supplies a group spinner, a search field and a barcode button, and its height
 * is chosen from the host's canvas width. The IphoneTreeView fills the remaining space. The rtx
 * field must be set before initSearchView runs, and the bar is added before the list so it sits on
 * top. Callers show the bar and wire up its controls through the getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.IphoneTreeView;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class FoldListView extends LinearLayout implements IView {
    /**
     * Assigned first in the constructor because initSearchView uses it to inflate the search bar.
     */
    private Rtx rtx;
    private LinearLayout searchLayout;
    private Spinner groupView;
    private EditText searchEditView;
    private Button barcodeButton;
    private IphoneTreeView listView;

    public FoldListView(Rtx rtx) {
        super(rtx.getContext());
        this.rtx = rtx;
        this.setOrientation(LinearLayout.VERTICAL);

        this.initSearchView();

        listView = new IphoneTreeView(rtx.getContext());
        listView.setSelector(R.drawable.list_bg_selector);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.addView(listView);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    private void initSearchView() {
        searchLayout = (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(
                R.layout.foldllist_item, null);

        groupView = (Spinner) searchLayout.findViewById(R.id.foldlist_group_view);
        searchEditView = (EditText) searchLayout.findViewById(R.id.foldlist_search_view);
        barcodeButton = (Button) searchLayout.findViewById(R.id.foldlist_barcode_view);

        // Gives the search field a fixed Chinese prompt as its hint.
        searchEditView.setHint("输入内容搜索");

        // Sets the bar height in pixels: above 1000 gives 120, above 720 gives 110, and anything
        // else gives 80. For example, 800 picks 110, while 320 matches no branch and keeps the
        // default 80.
        int width = 80;

        // Casting the view's own context requires it to be a UILogicHelper, the same object that
        // rtx supplied to the constructor.
        if (((UILogicHelper) this.getContext()).getCanvasWidth() > 1000) {
            width = 120;
        } else if (((UILogicHelper) this.getContext()).getCanvasWidth() > 720) {
            width = 110;
        } else if (((UILogicHelper) this.getContext()).getCanvasWidth() > 320) {
            width = 80;
        }

        // Added while GONE, so the bar takes no space until a caller makes it visible.
        searchLayout.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, width);
        this.addView(searchLayout, params);
    }

    public EditText getSearchEditView() {
        return searchEditView;
    }

    /**
     * The setters replace only the stored reference; the control already in the layout stays where
     * it is.
     */
    public void setSearchEditView(EditText searchEditView) {
        this.searchEditView = searchEditView;
    }

    public Spinner getGroupView() {
        return groupView;
    }

    public void setGroupView(Spinner groupView) {
        this.groupView = groupView;
    }

    public Button getBarcodeButton() {
        return barcodeButton;
    }

    public void setBarcodeButton(Button barcodeButton) {
        this.barcodeButton = barcodeButton;
    }

    public LinearLayout getSearchLayout() {
        return searchLayout;
    }

    public void setSearchLayout(LinearLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    public IphoneTreeView getListView() {
        return listView;
    }

    public void setListView(IphoneTreeView listView) {
        this.listView = listView;
    }
}
