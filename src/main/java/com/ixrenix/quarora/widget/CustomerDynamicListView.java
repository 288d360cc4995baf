package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.ui.interfaces.CustomerDynamicIView;

/**
 * 企业联系人选择列表：组织架构入口、下拉刷新列表、字母条、下载进度，底部为已选结果和确定/取消。
 * 各点击交给 CustomerDynamicIView。写自 EnterpriseContactsFragment / SelectContactsActivity 的用法。
 */
public class CustomerDynamicListView extends LinearLayout {

	private final CustomListView listView;
	private final CustomProgressBar progressBar;
	private final QuickAlphabeticBar sideBar;
	private final LinearLayout bottomView;
	private final TextView selectedResult;
	private final Button determine;
	private CustomerDynamicIView view;

	public CustomerDynamicListView(Context context) {
		this(context, null);
	}

	public CustomerDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TextView groupStruct = new TextView(context);
		groupStruct.setText("组织架构");
		groupStruct.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view != null)
					view.OnGroupStructClickEvent();
			}
		});
		addView(groupStruct);
		progressBar = new CustomProgressBar(context);
		progressBar.setVisibility(GONE);
		addView(progressBar);
		FrameLayout middle = new FrameLayout(context);
		listView = new CustomListView(context);
		middle.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		sideBar = new QuickAlphabeticBar(context);
		sideBar.setListView(listView);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (view != null)
					view.OnSideBarViewClickEvent(s);
			}
		});
		middle.addView(sideBar, new FrameLayout.LayoutParams(40, FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
		addView(middle, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		bottomView = new LinearLayout(context);
		selectedResult = new TextView(context);
		determine = new Button(context);
		determine.setText("确定");
		determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view != null)
					view.OnSelectedDetermineEvent();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view != null)
					view.OnSelectedCancelEvent();
			}
		});
		bottomView.addView(selectedResult, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bottomView.addView(determine);
		bottomView.addView(cancel);
		addView(bottomView);
	}

	public void setmCustomerDynamicIView(CustomerDynamicIView view) {
		this.view = view;
	}

	public CustomListView getCustomerDynamicListView() {
		return listView;
	}

	public CustomProgressBar getCustomProgressBar() {
		return progressBar;
	}

	public QuickAlphabeticBar getSideBar() {
		return sideBar;
	}

	public void setDetermineClickStatus(boolean enabled) {
		determine.setEnabled(enabled);
	}

	public boolean isDetermineClickable() {
		return determine.isEnabled();
	}

	/** 已选结果文字；第二个参数为显示的行数 */
	public void setSelectedResultDisplay(String text, int maxLines) {
		selectedResult.setMaxLines(maxLines);
		selectedResult.setText(text);
	}

	public CharSequence getSelectedResultDisplay() {
		return selectedResult.getText();
	}

	public void setSideBarWidthPixels(int widthPixels) {
		sideBar.widthPixelsOfPhone(widthPixels);
	}

	public void showHideBottomView(int visibility) {
		bottomView.setVisibility(visibility);
	}
}
