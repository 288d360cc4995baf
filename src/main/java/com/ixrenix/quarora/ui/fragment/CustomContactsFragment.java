/*
 * Shows a contact list with an alphabetic side bar and a search popup. Once the view is inflated,
 * initView wires the side bar to the list and initData creates the adapter over empty lists. Any
 * application-wide contacts are then loaded through setContactsList, which builds name/pinyin rows
 * sorted by pinyin and hands them to the adapter and side bar. updateContactView then picks the
 * empty layout or the content layout. Text typed in the search box goes through UICore.eventTask
 * to execute, which filters the rows in searchFilterData and posts the result to m_handler;
 * handleMessage then swaps that result into the adapter.
 */
package com.ixrenix.quarora.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.ContactsActivity;
import com.ixrenix.quarora.ui.adapter.ContactsAdapter;
import com.ixrenix.quarora.ui.base.BasicFragment;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.CustomListView;
import com.ixrenix.quarora.widget.QuickAlphabeticBar;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.StringUtil;

public class CustomContactsFragment extends BasicFragment
		implements BasicUIEvent, Handler.Callback, CustomListView.OnRefreshListener {
	/**
	 * Menu item id for the search action, matched in onOptionsItemSelected.
	 */
	private static final int MENU_ITEM_SEARCH = 385;

	private ContactsActivity mActivity;
	private Handler m_handler;

	private List<ContactBean> mContactsDateList;
	private CustomListView m_ContactLtView;
	private QuickAlphabeticBar m_SideBar;
	private ContactsAdapter m_ContactsAdapter;
	/**
	 * Pinyin/name pairs rebuilt by setContactsList and sorted by pinyin before being copied into
	 * mark_list.
	 */
	List<Map.Entry<String, String>> infoIds;
	/**
	 * Rows shown by the adapter and searched by searchFilterData; each map holds a "pinyin" key
	 * and a "name" key.
	 */
	private ArrayList<Map<String, String>> mark_list;
	private ArrayList<Map<String, String>> serch_list;
	private PopupWindow mPop = null;
	//搜索EdiText
	private ClearableEditText mSearchEditText = null;
	private RelativeLayout mNullLayout;
	private LinearLayout mContentLayout;

	public CustomContactsFragment() {
	}

	/**
	 * Casts the given context to ContactsActivity, so it must be one, and sets the window to pan
	 * rather than resize when the keyboard appears.
	 */
	public CustomContactsFragment(Context activity) {
		mActivity = (ContactsActivity) activity;
		mActivity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_handler = new Handler(this);
		// Covers the no-argument constructor, which leaves mActivity unset.
		if (mActivity == null)
			mActivity = (ContactsActivity) getActivity();
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frament_contacts_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setOnListener();
		// initData must run before setContactsList, because it creates mContactsDateList and the
		// adapter that setContactsList fills.
		initData();

		// Contacts are loaded only when the application holds a non-empty list; otherwise neither
		// layout's visibility is changed here.
		if (QuaroraApplication.getCustomerContactLists() != null && QuaroraApplication.getCustomerContactLists().size() > 0) {
			setContactsList(QuaroraApplication.getCustomerContactLists());
			updateContactView();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu , MenuInflater inflater) {

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if(menu != null){
			// Clears the menu first so that repeated preparation still leaves a single search
			// item.
			menu.clear();
			menu.add(0,MENU_ITEM_SEARCH,0,getString(R.string.search_contacts)).setIcon(R.drawable.img_blue_search)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ITEM_SEARCH:
			SearchPopWindow();
			return true;
		}
		// Returning false lets other handlers process any id other than the search item.
		return false;
	}

	private void initView(View view) {
		view.findViewById(R.id.rt_group).setVisibility(View.GONE);
		mNullLayout = (RelativeLayout)view.findViewById(R.id.ll_nulllayout);
		mContentLayout = (LinearLayout)view.findViewById(R.id.ll_contentlayout);

		m_SideBar = (QuickAlphabeticBar) view
				.findViewById(R.id.sidrbar);
		m_ContactLtView = (CustomListView) view
				.findViewById(R.id.country_lvcountry);
		//屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels= dm.widthPixels;
		m_SideBar.init(view);
		m_SideBar.setListView(m_ContactLtView);
		//根据手机屏幕宽度调整字母显示和文字提醒显示位置
		m_SideBar.setVisibility(View.VISIBLE);
		m_SideBar.widthPixelsOfPhone(widthPixels);

	}

	public void setOnListener() {
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		// setContactsList refills this same instance instead of assigning a new list, so the
		// reference given to the adapter stays current.
		mContactsDateList = new ArrayList<ContactBean>();
		m_ContactsAdapter = new ContactsAdapter(mActivity
				, mContactsDateList);
		mark_list = new ArrayList<Map<String, String>>();
		// The adapter starts with an empty row list; setContactsList later hands it a newly built
		// one.
		m_ContactsAdapter.setSearchLists(mark_list);
		m_ContactLtView.setAdapter(m_ContactsAdapter);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Runs on the handler's thread after searchFilterData has built the filtered list.
		case R.id.widget_contact_search_listener:
			@SuppressWarnings("unchecked")
			ArrayList<Map<String, String>> results = (ArrayList<Map<String, String>>) msg.obj;
			updateContactAdpter(results);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing on a
		// plain Handler.
		return false;
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case R.id.widget_contact_search_listener:
			if (obj != null){
				String sTxt = (String) obj;
				searchFilterData(sTxt);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索Pop窗口方法
	 */
	private void SearchPopWindow() {
		View layout = mActivity
				.getLayoutInflater().inflate(
				R.layout.layout_search_contact, null);
		// The popup is created once. Later calls reuse it, while a freshly inflated layout's edit
		// box gets a new listener.
		if (mPop == null) {
			mPop = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		// Dismisses an already showing popup so that showAtLocation below can show it again.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}

		// 设置弹出窗体的背景
		ColorDrawable cd = new ColorDrawable(0xff000000);
		mPop.setBackgroundDrawable(cd);

		mPop.update();

		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.Animations_PopDownMenu_Center);

		//获取通栏的高度 +  状态栏的高度 + 标题栏的高度  底部粗略定位
		int nHight = Util.getActionAndStatusBarHeight(mActivity);
		mSearchEditText = (ClearableEditText) layout
				.findViewById(R.id.filter_edit);
		// Anchors the popup to the list's window, centred horizontally and pushed down by the bar
		// height so it sits just above the list.
		mPop.showAtLocation(m_ContactLtView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				nHight);
		// 根据输入框内容改变listview的显示状态
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				System.out.print("onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				System.out.print("beforeTextChanged");

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.print("afterTextChanged");
				String sTmp = s.toString();
				// Each edit starts a new search over the full row list using the box's current
				// text.
				UICore.eventTask(CustomContactsFragment.this, mActivity,
						R.id.widget_contact_search_listener, null, sTmp);
			}
		});

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

	}

	/**
	 * 根据获取到的文字匹配 联系人列表、
	 * @param filterStr String类型输入文字
	 */
	private void searchFilterData(String filterStr) {
		// Matches are collected in mark_list order, so they stay sorted by pinyin.
		ArrayList<Map<String, String>> serch_list = new ArrayList<Map<String, String>>();
		for (int index = 0; index < mark_list.size(); index++) {
			if (StringUtil.isSearchSucess(String.valueOf(filterStr), mark_list.get(index).get("name")
					.toString())) {
				Map<String, String> serch_map = new HashMap<String, String>();
				serch_map.put("pinyin", mark_list.get(index).get("pinyin")
						.toString());
				serch_map.put("name", mark_list.get(index).get("name")
						.toString());
				serch_list.add(serch_map);
			}
		}
		// Copies of the matching rows are posted rather than the originals, and the adapter is
		// only touched in handleMessage.
		m_handler.obtainMessage(R.id.widget_contact_search_listener, serch_list)
				.sendToTarget();
	}

	/**
	 *
	 * @param contactlist 整个页面需要传进来List
	 */
	public void setContactsList(List<ContactBean> contactlist) {

		// Replaces any previously loaded contacts instead of appending to them.
		if (mContactsDateList.size() > 0) {
			mContactsDateList.clear();
		}

		mContactsDateList.addAll(contactlist);
		// Each name is paired with its uppercase pinyin, so names with the same spelling are all
		// kept.
		infoIds = new ArrayList<Map.Entry<String, String>>();
		for (int index = 0; index < contactlist.size(); index++) {
			String name = contactlist.get(index).getContent();
			// The sort key is the spelled-out name in upper case; for example, if chineseToSpell
			// returns zhang, the key is ZHANG.
			String sortKey = StringUtil.chineseToSpell(name).toUpperCase();
			infoIds.add(new AbstractMap.SimpleEntry<String, String>(sortKey, name));
		}

		// Orders by the key with String.compareTo. Collections.sort is stable, so names with
		// identical keys keep their input order.
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, String>>() {
					public int compare(Map.Entry<String, String> o1,
							Map.Entry<String, String> o2) {
						return (o1.getKey().toString()).compareTo(o2.getKey());
					}
				});

		// 加载数据到ContactsAdapter
		mark_list = new ArrayList<Map<String, String>>();
		for (int index = 0; index < infoIds.size(); index++) {
			Map<String, String> listmap = new HashMap<String, String>();
			listmap.put("pinyin", infoIds.get(index).getKey());
			listmap.put("name", infoIds.get(index).getValue());
			mark_list.add(listmap);
		}
		m_ContactsAdapter.setSearchLists(mark_list);
		// The side bar receives the same sorted rows as the adapter, so its letter index follows
		// the list order.
		m_SideBar.setAlphaIndexer(mark_list);
	}

	/**
	 * 联系人缺失的时候显示无联系人视图
	 */
	private void showNullView(){
		mNullLayout.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.GONE);
	}

	/**
	 * 联系人不缺失的时候显示包含联系人视图
	 */
	private void showContentView(){
		mNullLayout.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新联系人列表界面
	 */
	public void updateContactView(){
		if (mContactsDateList.size() > 0){
			showContentView();
		}else{
			showNullView();
		}
	}

	/**
	 * 显示或隐藏右侧字母快捷方式
	 * @param isShow 是否显示
	 */
	public void showHideSideBar(boolean isShow){
		if (isShow){
			m_SideBar.setVisibility(View.VISIBLE);
		}else
			m_SideBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏字母提醒对话框
 	 */
	public void HideSideBarTextDialog(){
		m_SideBar.redrawSideBar();
	}

	/**
	 * 更新列表数据源
	 * @param lists 数据源
     */
	private void updateContactAdpter(ArrayList<Map<String , String>> lists){
		// Swaps in the filtered rows while mark_list itself stays intact, so later searches still
		// run over every contact.
		m_ContactsAdapter.setSearchLists(lists);
		m_ContactsAdapter.notifyDataSetChanged();
	}
}
