/*
 * Stacks a search bar above a full-size ListView. The bar is inflated from foldllist_item and
 * holds a group spinner, a search field and a barcode button, and it starts hidden. The bar's
 * height depends on the canvas width. Getters expose each part. Each setter only replaces its
 * field and leaves the view already in the layout in place.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 列表视图
 */
@TargetApi(8)
public class NormalListView extends LinearLayout implements IView {

	private ListView listView;
	
	private Button barcodeButton;
	private Spinner groupView;
	private EditText searchEditView;
	private LinearLayout searchLayout;
	private Rtx rtx;

	public NormalListView(Rtx rtx) {
		super(rtx.getContext());
		// rtx must be stored before initSearchView runs, because that method inflates through rtx.
		this.rtx = rtx;
		this.setOrientation(VERTICAL);
		// The search bar is added before the list, so it sits on top.
		initSearchView();
		listView = new ListView(rtx.getContext());
		listView.setSelector(R.drawable.list_bg_selector);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(listView, params);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}
	
	private void initSearchView() {
		searchLayout = (LinearLayout) LayoutInflater
				.from(rtx.getContext()).inflate(R.layout.foldllist_item,
						null);
		groupView = (Spinner) searchLayout
				.findViewById(R.id.foldlist_group_view);
		searchEditView = (EditText) searchLayout
				.findViewById(R.id.foldlist_search_view);
		barcodeButton = (Button) searchLayout
				.findViewById(R.id.foldlist_barcode_view);
		searchEditView.setHint("输入内容搜索");
		// Height is picked by canvas width: 1080 gives 120, 800 gives 110, and 480 gives 80. A
		// width of 320 or less keeps the default of 80, the same value the last branch sets.
		int width = 80;
		// getContext() must be a UILogicHelper, or this cast fails.
		if (((UILogicHelper)getContext()).getCanvasWidth() > 1000) {
			width = 120;
		} else if (((UILogicHelper)getContext()).getCanvasWidth() > 720) {
			width = 110;
		} else if (((UILogicHelper)getContext()).getCanvasWidth() > 320) {
			width = 80;
		}
		// GONE means the bar takes no space until a caller shows it through getSearchLayout.
		searchLayout.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, width);
		this.addView(searchLayout, params);
	}

	public EditText getSearchEditView() {
		return searchEditView;
	}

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

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
}
