/*
 * Stacks a hidden search bar above a two-column grid in a vertical layout. The bar is inflated
 * from foldllist_item and supplies a group spinner, a search field and a barcode button, and its
 * height depends on the host's canvas width, so the context must be a UILogicHelper. rtx is stored
 * before initSearchView runs, because that method inflates the bar from it. The bar is added
 * before the grid so it sits on top. Callers fill the grid and show the bar through the getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 网格视图
 */
@TargetApi(8)
public class GridListView extends LinearLayout implements IView {
    /**
     * The grid always has two columns, so items fill each row two at a time.
     */
    private static final int NUM_COLUMNS = 2;
    private Rtx rtx;
    private LinearLayout searchLayout;
    private Spinner groupView;
    private EditText searchEditView;
    private Button barcodeButton;
    private GridView gridView;

    public GridListView(Rtx rtx) {
        super(rtx.getContext());
        this.rtx = rtx;
        this.setOrientation(LinearLayout.VERTICAL);

        this.initSearchView();

        gridView = new GridView(rtx.getContext());
        gridView.setNumColumns(NUM_COLUMNS);
        // Hides the scroll bar and centers items within their cells, and the grid fills all space
        // left below the search bar.
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        addView(gridView, params);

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
        // else gives 80. For example, 1080 picks 120, and 480 falls to the 80 branch.
        int width = 80;

        if (((UILogicHelper) this.getContext()).getCanvasWidth() > 1000) {
            width = 120;
        } else if (((UILogicHelper) this.getContext()).getCanvasWidth() > 720) {
            width = 110;
        } else if (((UILogicHelper) this.getContext()).getCanvasWidth() > 320) {
            width = 80;
        }

        // Added while GONE, so the grid starts at the top until a caller shows the bar.
        searchLayout.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, width);
        this.addView(searchLayout, params);
    }

    public EditText getSearchEditView() {
        return searchEditView;
    }

    /**
     * The setters replace only the stored reference and do not change the views already in the
     * layout.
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

    public GridView getGridView() {
        return gridView;
    }
}
