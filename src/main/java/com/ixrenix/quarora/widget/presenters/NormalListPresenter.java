/*
 * Shows a configurable data list inside a form, loading rows from a data source, filtering them
 * and handing the chosen row on to the rest of the form. initAttributes resolves the settings and
 * builds the view, and initData then queues the init_list event. For each event code, execute does
 * the data work and posts that code to the handler, whose handleMessage updates the views. Three
 * row sets are shared across these steps: vList holds every loaded row, mObjects is the base that
 * the text filter reads, and results is what the adapter shows. With a page size above zero,
 * scrolling and searching query the source again with a where clause; otherwise all rows are
 * loaded once and filtered in memory.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.NormalListAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.EmptyLayout;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.NormalListAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.NormalListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * Besides the list presenter contract, it is the callback for background events (execute) and for
 * its own handler (handleMessage).
 */
public class NormalListPresenter implements IPresenter, BasicUIEvent, Handler.Callback {
	private NormalListAttributes				attributes;
	private Rtx											rtx;
	private int											style				= 0;
	private NormalListView								view;
	/**
	 * Rows the adapter currently shows; filter, setvList and the load paths replace or extend it.
	 */
	public Vector<TreeNode>								results;
	private ConditionUtil								conditionUtil		= null;
	private ConditionUtil								linkUtil;
	private Vector<Entity.DictionaryObj>				choseNode;
	private Entity.DictionaryObj						selecetedNode		= null;
	private Set<TreeNode>								newValues;
	/**
	 * Rows parsed by the most recent getDataAndParse call; handleMessage merges them into vList
	 * and results after a load_more.
	 */
	private Vector<TreeNode>							v;
	/**
	 * Base rows for the text filter: a copy of vList, narrowed by filterGroup to the chosen group.
	 */
	private Vector<TreeNode>							mObjects;
	private ArrayList<KeyValuePair>						gnList;
	/**
	 * Row text found by a barcode lookup, waiting for handleMessage to put it into the search box;
	 * it is cleared once used.
	 */
	private String										searchContent;
	/**
	 * Every row loaded so far, across pages; grouping, barcode lookup and the insert and upload
	 * calls read it.
	 */
	public Vector<TreeNode>								vList;
	public Vector<TreeNode>								copy_results;
	private NormalListAdapter							adapter;
	private Handler										handler;
	/**
	 * One-based page number for paged loads; a fresh search or barcode query resets it to 1.
	 */
	private int											page				= 1;
	/**
	 * Event codes; each one is both the execute code and the handler message code for one
	 * operation.
	 */
	private final int									init_list			= 1000;
	private final int									filter_search		= 1001;
	private final int									filter_group		= 1002;
	private final int									filter_barcode		= 1003;
	private final int									load_more			= 1004;
	private EmptyLayout									emptyLayout;
	private int											visibleLastIndex	= 0;
	/**
	 * True while a next-page load is under way, so that further scroll-idle events do not queue
	 * duplicate loads.
	 */
	private boolean										isLodeMoreing;
	/**
	 * SQL condition text passed to the paged query; it is empty until a search or barcode lookup
	 * builds one.
	 */
	private String										where				= "";
	/**
	 * Set when a paged fetch returns no rows, which stops any further next-page loads until a new
	 * search clears it.
	 */
	private boolean										isEnd;
	AbsListView.OnScrollListener						onScrollListener	= new AbsListView.OnScrollListener() {
																				@Override
																				public void onScrollStateChanged(
																						AbsListView view, int scrollState) {
																					// onScroll records the index just past the last
																					// visible row, so it equals the adapter count only
																					// when the last row is on screen.
																					int itemsLastIndex = adapter
																							.getCount();	// 数据集最后一项的索引
																					// The size check means a first page that came back
																					// shorter than the page size never triggers a
																					// further load, since no more rows are expected.
																					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
																							&& results != null
																							&& results.size() >= attributes
																									.getPageSize()
																							&& visibleLastIndex == itemsLastIndex
																							&& !isLodeMoreing
																							&& !isEnd) {

																						isLodeMoreing = true;
																						// The page is advanced before the task is queued,
																						// because getDataAndParse reads the page field when
																						// it runs.
																						page++;
																						UICore.eventTask(
																								NormalListPresenter.this,
																								((RtxFragmentActivity) rtx
																										.getContext()),
																								load_more, "加载数据",
																								null);
																					}
																				}

																				@Override
																				public void onScroll(
																						AbsListView view,
																						int firstVisibleItem,
																						int visibleItemCount,
																						int totalItemCount) {
																					visibleLastIndex = firstVisibleItem
																							+ visibleItemCount;
																				}
																			};
	/**
	 * Set when a barcode finds no row in memory, so handleMessage can show a not-found message and
	 * then reset it.
	 */
	private boolean										qrcodeNoValue		= false;

	/**
	 * Spinner adapter for the group choices, showing each pair's Value centred; the drop-down rows
	 * get extra padding and a background.
	 */
	public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
		private List<KeyValuePair>	objects;
		private int					textViewResourceId;
		private Context				context;

		public GroupAdapter(Context context, int textViewResourceId, List<KeyValuePair> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			this.textViewResourceId = textViewResourceId;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row is inflated fresh each time and convertView is not reused.
			TextView view = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, null);
			view.setTextSize(14);
			view.setGravity(Gravity.CENTER);
			view.setText(objects.get(position).Value);
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, null);
			view.setTextSize(14);
			view.setGravity(Gravity.CENTER);
			view.setPadding(60, 20, 60, 20);
			view.setBackgroundResource(R.drawable.pop_list_item_backgroud);
			view.setText(objects.get(position).Value);
			return view;
		}
	}

	/**
	 * Only stores the context and parses the XML attributes here; no views exist until
	 * initAttributes runs.
	 */
	public NormalListPresenter(final Rtx rtx, Attributes att) {
		this.rtx = rtx;
		// linkUtil only evaluates group conditions in filterGroup; the conditionUtil used for row
		// parsing and navigation is created later, on first use.
		this.linkUtil = new ConditionUtil(rtx);
		attributes = new NormalListAttributes();
		attributes.addAttributes(rtx, att);
	}

	@Override
	public void onChange(final Rtx rtx, String[] curevent) {
	}

	@Override
	public void onClickByOnChange(final Rtx rtx) {
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean focus) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter widget) {
	}

	@Override
	public int getQ() {
		return 0;
	}

	@Override
	public void setQ(String q) {
	}

	@Override
	public String getRd() {
		return null;
	}

	@Override
	public void setRd(String rd) {
	}

	@Override
	public String getVi() {
		return null;
	}

	@Override
	public void setVi(String vi) {
	}

	@Override
	public int getNa() {
		return 0;
	}

	@Override
	public void setNa(String na) {
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return "";
	}

	@Override
	public String getId() {
		return attributes.getId();
	}

	@Override
	public boolean hasPanel() {
		return false;
	}

	@Override
	public void setPanel(boolean flag) {
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
	}

	/**
	 * Must run before initData, because it creates the handler and the view that every later event
	 * relies on.
	 */
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		handler = new Handler(this);

		// The view and its empty layout are built only once, so calling this again keeps the
		// existing widgets and re-resolves only the settings.
		if (view == null) {
			view = new NormalListView(rtx);
			emptyLayout = new EmptyLayout(rtx.getContext(), view.getListView());
		}
		rtx.updateDataValue(values, this);
		initStyle(rtx, ep);
		if (StringUtil.isNotBlank(attributes.getDs()))
			attributes.setDs(ConditionUtil.getExpressionValue(rtx, ep, attributes.getDs()));
		if (StringUtil.isNotBlank(attributes.getTi()))
			attributes.setTi(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTi()));
		if (StringUtil.isNotBlank(attributes.getListId()))
			attributes.setListId(ConditionUtil.getExpressionValue(rtx, ep, attributes.getListId()));
		if (StringUtil.isNotBlank(attributes.getStatstr()))
			attributes.setStatstr(ConditionUtil.getExpressionValue(rtx, ep, attributes.getStatstr()));
		if (StringUtil.isNotBlank(attributes.getGn()))
			attributes.setGn(ConditionUtil.getExpressionValue(rtx, ep, attributes.getGn()));

		// A grouping field written as a single token with a leading and trailing marker, such as
		// $code$, is reduced to the bare code; a value containing ";" is kept whole, since it
		// holds conditions.
		if (attributes.getGn() != null && attributes.getGn().contains("$") && attributes.getGn().indexOf(";") == -1)
			attributes.setGn(attributes.getGn().substring(1, attributes.getGn().length() - 1));

		attributes.setGnstat(ConditionUtil.getExpressionValue(rtx, ep, attributes.getGnstat()));
		attributes.setPic(ConditionUtil.getExpressionValue(rtx, ep, attributes.getPic()));
		attributes.setSc(ConditionUtil.getExpressionValue(rtx, ep, attributes.getSc()));
		attributes.setGs(ConditionUtil.getExpressionValue(rtx, ep, attributes.getGs()));
		attributes.setCen(ConditionUtil.getExpressionValue(rtx, ep, attributes.getCen()));

		if (attributes.getCen() != null && attributes.getCen().contains("$"))
			attributes.setCen(attributes.getCen().substring(1, attributes.getCen().length() - 1));

		// Drops the first seven characters of a template reference and looks up the rtx template
		// row whose element 0 matches what remains.
		if (StringUtil.isNotBlank(attributes.getTmp()) && attributes.getTmp().indexOf("lsitem") != -1) {
			attributes.setTmp(attributes.getTmp().substring(7, attributes.getTmp().length()));
			if (rtx.getTmpV() != null) {
				for (int i = 0; i < rtx.getTmpV().size(); i++) {
					if (attributes.getTmp().equals(rtx.getTmpV().elementAt(i)[0])) {
						attributes.setTmpObj(rtx.getTmpV().elementAt(i));
						break;
					}
				}
			}

			if (attributes.getTmpObj() != null) {
				try {

					String fc = "";
					// Element 4 of the template row holds ";"-separated expressions; each is
					// resolved now and written back with a trailing ";" after each, so "a;b"
					// becomes "A;B;" once resolved.
					String[] fcs = ((String) attributes.getTmpObj()[4]).split(";");
					for (int i = 0; i < fcs.length; i++) {
						String temp = ConditionUtil.getExpressionValue(this.rtx, ep, fcs[i]);
						fc += temp + ";";
					}
					attributes.getTmpObj()[4] = fc;

					Log.i(NormalListPresenter.class.getCanonicalName(), "Normal ListView Start Location...");
					LocationManager lm = (LocationManager) rtx.getContext().getSystemService(
							Context.LOCATION_SERVICE);
					TelephonyManager tm = (TelephonyManager) rtx.getContext().getSystemService(
							Context.TELEPHONY_SERVICE);
					// getId() must parse as an integer; otherwise the exception is caught below
					// and no location is requested.
					LocationUtils lt = new LocationUtils(rtx.getContext(), handler, lm, Integer.parseInt(getId()), 2,
							tm, false, LocationUtils.LocationStatus.AUTO);
					// Location results come back to handleMessage as LOCATE_SUCCESS messages.
					lt.setMsgHandler(handler);
					lt.startToLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The loading state is shown until handleMessage for init_list calls initUI, which either
		// fills the list or switches to the empty state.
		emptyLayout.showLoading();
	}

	public void initData() {
		// The cast requires the context to be a BasicSherlockActivity, while the other events cast
		// it to RtxFragmentActivity.
		UICore.eventTask(this, (BasicSherlockActivity) rtx.getContext(), init_list, "加载数据中...", null);
	}

	/**
	 * Runs in execute for init_list and fills vList and results for the first page.
	 */
	public void initList(Rtx rtx, Entity.RowObj[] obj) {
		initConditionUtil(rtx);

		// A vector left in AppContext is used instead of fetching, and is consumed once, since it
		// is reset to null right away.
		if (AppContext.getInstance().getMapSearchValueV() != null) {
			vList = AppContext.getInstance().getMapSearchValueV();
			results = new Vector<TreeNode>(vList);
			AppContext.getInstance().setMapSearchValueV(null);
		} else {
			getDataAndParse(obj);

			if (vList == null)
				vList = v;
			else if (page > 1)
				vList.addAll(v);
			else
				vList = v;
			setvList(v);
		}
	}

	private void getDataAndParse(Entity.RowObj[] obj) {
		// Fetches only when no rows were passed in and a data source is set; in every case the
		// rows then go through conditionUtil, so initConditionUtil must have run before.
		if (obj == null && StringUtil.isNotBlank(attributes.getDs())) {
			Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(attributes.getDs());
			if (attributes.getDs().length() > 0) {
				try {
					// With a page size above zero, one page is requested using the current where
					// clause and page number; otherwise the whole source is requested once.
					if (attributes.getPageSize() > 0) {// 分页加载数据
						obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), queryQic, where,
								page, attributes.getPageSize());

						// A null page marks the end of the data for the scroll listener.
						if (obj == null)
							isEnd = true;

					} else {// 加载全部数据
						obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), 1, queryQic,
								true, null);
					}

				} catch (AppException e) {
					// A failed fetch is only logged, and parsing then goes ahead with obj left
					// null.
					MyLog.debug(this.getClass(), "列表获取数据失败");
				}
			}
		}
		v = conditionUtil.getNormalListValue(obj, this);
		System.out.println("============================================NormalListPresenter size:" + v.size());
	}

	/**
	 * Despite its name, it rebuilds results: later pages append the new rows, while page 1 copies
	 * the whole of vList.
	 */
	public void setvList(Vector<TreeNode> v) {
		if (page > 1) {
			if (results != null)
				results.addAll(v);
			else
				results = new Vector<TreeNode>(vList);
		} else {
			results = new Vector<TreeNode>(vList);
		}
	}

	/**
	 * Builds the group choices, starting with an entry at index 0 whose key is null; filterGroup
	 * treats position 0 as no grouping.
	 */
	private void initGnList() {
		gnList = new ArrayList<KeyValuePair>();
		if (StringUtil.isNotBlank(attributes.getGn())) {
			gnList.add(new KeyValuePair(null, "全部"));
			if (attributes.getGn().contains(";")) {
				// With "|" separators each segment is split at its last ";", so "x=1;A|y=2;B"
				// yields the keys "x=1;" and "y=2;", which are conditions, with the labels "A" and
				// "B".
				if (attributes.getGn().indexOf("|") != -1) {
					String[] gns = attributes.getGn().split("\\|");
					if (gns != null) {
						for (int i = 0; i < gns.length; i++) {
							String key = gns[i].substring(0, gns[i].lastIndexOf(";") + 1);
							String value = gns[i].substring(gns[i].lastIndexOf(";") + 1);
							gnList.add(new KeyValuePair(key, value));
						}
					}

				} else {
					String key = attributes.getGn().substring(0, attributes.getGn().lastIndexOf(";") + 1);
					String value = attributes.getGn().substring(attributes.getGn().lastIndexOf(";") + 1);
					gnList.add(new KeyValuePair(key, value));
				}

			} else {
				// Without ";", gn names a field, and its distinct values across vList become the
				// choices in the order first seen, each keyed by the field code.
				for (int i = 0; i < vList.size(); i++) {
					TreeNode node = vList.get(i);
					for (int j = 0; j < node.getField().length; j++) {
						Entity.DictionaryObj dic = node.getField()[j];
						boolean isExist = false;
						if (dic.Itemcode.equals(attributes.getGn())) {
							for (int k = 0; k < gnList.size(); k++) {
								if (dic.Itemname.equals(gnList.get(k).Value)) {
									isExist = true;
									break;
								} else {
									isExist = false;
								}
							}

							if (!isExist)
								gnList.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
							break;
						}

					}
				}
			}
		}
	}

	/**
	 * Runs on the handler after init_list has loaded the data, and wires every control of the
	 * view.
	 */
	private void initUI() {
		// 判断搜索过滤按钮是否有用
		if (attributes.getSc() == null
				|| (!(attributes.getSc() != null && attributes.getSc().equals("0")) || StringUtil
						.isNotBlank(attributes.getGn()))) {
			// The search bar is hidden only when sc is exactly "0" and no grouping is set;
			// filter() does nothing while it is hidden.
			view.getSearchLayout().setVisibility(View.VISIBLE);
		} else {
			view.getSearchLayout().setVisibility(View.GONE);
		}

		// 分组过滤
		if (gnList == null || gnList.isEmpty()) {
			view.getGroupView().setVisibility(View.GONE);
		} else {
			view.getGroupView().setVisibility(View.VISIBLE);
			GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(), R.layout.sherlock_spinner_item, gnList);
			groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			view.getGroupView().setAdapter(groupAdapter);
			// Index 0 is the "all" entry; choosing any entry queues filter_group, which reapplies
			// both the group and the text filter.
			view.getGroupView().setSelection(0, true);
			view.getGroupView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					UICore.eventTask(NormalListPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_group,
							"查找数据中...", null);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		// 搜索框
		view.getSearchEditView().setHint("输入内容搜索");

		view.getSearchEditView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					try {
						// Paged lists query the source again with a where clause; in-memory lists
						// are filtered right away.
						if (attributes.getPageSize() > 0)
							searchFromLocal();
						else
							UICore.eventTask(NormalListPresenter.this,
									((RtxFragmentActivity) rtx.getContext()), filter_search, "加载数据中...", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
		view.getSearchEditView().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only in-memory lists filter on every keystroke; paged lists wait for the search
				// action, so that typing does not reload pages.
				if (attributes.getPageSize() == 0)
					UICore.eventTask(NormalListPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_search,
							null, null);
			}
		});
		view.getSearchEditView().setOnTouchListener(new View.OnTouchListener() {
			// 点击查询框动态打开输入法
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				view.getSearchEditView().requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				imm.showSoftInput(view.getSearchEditView(), InputMethodManager.SHOW_IMPLICIT);
				return false;
			}
		});

		// 二维码
		if (StringUtil.isNotBlank(attributes.getCen())) {
			view.getBarcodeButton().setVisibility(View.VISIBLE);
			view.getBarcodeButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scanning makes sense only when rows are loaded, since in-memory matching
					// reads vList.
					if (vList == null || vList.isEmpty()) {
						if (rtx.getContext() instanceof RtxFragmentActivity)
							rtx.getMyFrag().getCurrentActivity().showToastTips("数据库没有数据");
						else
							Toast.makeText(rtx.getContext(), "数据库没有数据", Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = new Intent(rtx.getContext(), CaptureActivity.class);
					Bundle mBundle = new Bundle();
					// The field id travels with the scan so the result can be routed back; the
					// presenter receives it through filterByBarcode.
					mBundle.putInt("textFieldId", Integer.parseInt(getId()));
					intent.putExtras(mBundle);
					if (rtx.getContext() instanceof RtxFragmentActivity) {
						rtx.getMyFrag().startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
					} else {
						((Activity) rtx.getContext()).startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
					}
				}
			});
		} else {
			view.getBarcodeButton().setVisibility(View.GONE);
		}

		adapter = new NormalListAdapter(rtx, this);
		// The adapter is given the same results vector; filter replaces that field but clears it
		// in place when nothing matches, so filterSuccess passes it again.
		adapter.setValues(results);
		view.getListView().setAdapter(adapter);
		setOnItemClickEvent();
		setOnLongItemClilckEvent();
		setOnKeyEvent();

		if (attributes.getPageSize() > 0)
			view.getListView().setOnScrollListener(onScrollListener);

		if (results != null && !results.isEmpty())
			rtx.showToastSysMes("一共加载了" + results.size() + "条记录!");
		else
			emptyLayout.showEmpty();
	}

	/**
	 * Resets paging, builds a LIKE condition from the search text and reloads from page 1; nothing
	 * happens when sc is blank.
	 */
	private void searchFromLocal() {
		page = 1;
		isEnd = false;
		if (StringUtil.isNotBlank(attributes.getSc())) {
			if (StringUtil.isNotBlank(view.getSearchEditView().getText().toString().trim())) {
				where = " where ";
				// Each ";"-separated field token loses its first and last character, and the
				// clauses are joined with "and". With "$c1$;$c2$" and the text "ab", the result is
				// " where c1 like '%ab%' and c2 like '%ab%' " once the last "and" is cut off.
				if (attributes.getSc().contains(";")) {
					String[] scArray = attributes.getSc().split(";");
					for (int i = 0; i < scArray.length; i++) {
						where += scArray[i].substring(1, scArray[i].length() - 1) + " like " + " '%"
								+ view.getSearchEditView().getText().toString().trim().replace("'", "''") + "%' and";
					}
					where = where.substring(0, where.length() - 3);
				} else {
					where += attributes.getSc().substring(1, attributes.getSc().length() - 1) + " like " + " '%"
							+ view.getSearchEditView().getText().toString().trim().replace("'", "''") + "%'";
				}

			} else {
				where = "";
			}
			// Clearing vList makes the load_more handler replace the rows rather than append to
			// the old result set.
			vList = null;
			UICore.eventTask(NormalListPresenter.this, (RtxFragmentActivity) rtx.getContext(), load_more,
					"加载数据中...", null);
		}
	}

	/**
	 * Created lazily, because both initList and setH may be the first to need it.
	 */
	private void initConditionUtil(Rtx rtx) {
		if (conditionUtil == null)
			conditionUtil = new ConditionUtil(rtx);
	}

	public ConditionUtil getConditionUtil() {
		return conditionUtil;
	}

	/**
	 * Stores the navigation target in the attributes and in conditionUtil, which parseH later
	 * reads.
	 */
	public void setH(String h, Rtx rtx) {
		attributes.setH(h);
		initConditionUtil(rtx);
		conditionUtil.setH(h);
	}

	private void initStyle(Rtx rtx, ExpressionParser ep) {
		attributes.setM(ConditionUtil.getExpressionValue(rtx, ep, attributes.getM()));
		try {
			// The parsed style is truncated, so "2.0" gives 2; a missing or non-numeric value
			// falls back to style 3.
			style = (int) Double.parseDouble(attributes.getM());
		} catch (Exception e) {
			style = 3;
		}
	}

	public int getStyle() {
		return style;
	}

	public NormalListAttributes getAttributes() {
		return attributes;
	}

	private void setOnItemClickEvent() {
		view.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				try {
					// Style 2 opens another form for the tapped row; every other style only
					// records the row as the current selection.
					if (style == 2) {
						TreeNode tn = results.elementAt(position);
						String uuid = tn.getUUID();
						if (uuid != null && !"".equals(uuid)) {
							setH(uuid, rtx);
							Entity.DictionaryObj[] dic = rtx.generateKeyValues();
							Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
							for (int i = 0; i < dic.length; i++) {
								// Every form value except the list-id entry is forwarded, and none
								// at all when ti equals the form key; the row's node value under
								// the list id and the key, plus all its fields, are then added.
								if (dic[i] != null && dic[i].Itemcode != null
										&& !dic[i].Itemcode.equals(attributes.getListId())
										&& !attributes.getTi().equals(rtx.formkey)) {
									v.addElement(dic[i]);
								}
							}
							Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
							dobj1.Itemcode = attributes.getListId();
							dobj1.Itemname = tn.getNode();
							v.addElement(dobj1);
							Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
							dobj2.Itemcode = getKey();
							dobj2.Itemname = tn.getNode();
							v.addElement(dobj2);
							Entity.DictionaryObj[] dics = tn.getField();
							if (dics != null) {
								int l = dics.length;
								for (int i = 0; i < l; i++) {
									v.addElement(dics[i]);
								}
							}
							conditionUtil.setListSendParCode(v);
							conditionUtil.setField(tn.getField());
							// parseH returns the target form, or null; the success code then tells
							// apart a condition that failed (0), a malformed expression (2) and a
							// missing target.
							UUID duuid = conditionUtil.parseH();
							if (duuid != null) {
								if (rtx.getContext() instanceof RtxFragmentActivity)
									((RtxFragmentActivity) rtx.getContext()).loading("请稍候..");
								rtx.loadNavigation(duuid, conditionUtil.getParamObj(), 0);
							} else {
								if (conditionUtil.getSucCode() == 0) {
									rtx.showSysMes("条件不符合");
								} else if (2 == conditionUtil.getSucCode()) {
									rtx.showSysMes("条件表达式格式错误");
								} else {
									rtx.showSysMes("目标表单不存在");
								}
							}
						} else {
							rtx.showSysMes("目标表单不存在");
						}
					} else {
						TreeNode tn = results.elementAt(position);
						Vector<Entity.DictionaryObj> vector = new Vector<Entity.DictionaryObj>();
						Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
						dobj1.Itemcode = attributes.getListId();
						dobj1.Itemname = tn.getNode();
						vector.addElement(dobj1);
						Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
						dobj2.Itemcode = getKey();
						dobj2.Itemname = tn.getNode();
						vector.addElement(dobj2);
						// The second entry, whose Itemcode is the key, becomes the selected node,
						// while choseNode holds the whole vector of row values.
						setSelecetedNode(dobj2);
						Entity.DictionaryObj[] dics = tn.getField();
						if (dics != null) {
							int l = dics.length;
							for (int i = 0; i < l; i++) {
								vector.addElement(dics[i]);
							}
						}
						setChoseNode(vector);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A long press records the selection the same way, and returns false so that the long press is
	 * not consumed.
	 */
	private void setOnLongItemClilckEvent() {
		view.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				try {
					TreeNode treenode = results.elementAt(position);
					Vector<Entity.DictionaryObj> vector = new Vector<Entity.DictionaryObj>();
					Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
					dobj1.Itemcode = attributes.getListId();
					dobj1.Itemname = treenode.getNode();
					vector.addElement(dobj1);
					Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
					dobj2.Itemcode = getKey();
					dobj2.Itemname = treenode.getNode();
					vector.addElement(dobj2);
					setSelecetedNode(dobj2);
					Entity.DictionaryObj[] dics = treenode.getField();
					if (dics != null) {
						int l = dics.length;
						for (int i = 0; i < l; i++) {
							vector.addElement(dics[i]);
						}
					}
					setChoseNode(vector);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	private void setOnKeyEvent() {
		view.getListView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					ListView ls = (ListView) v;
					// Only a row selected by keyboard or trackball is recorded; -1 means no row is
					// selected.
					int position = ls.getSelectedItemPosition();
					if (position != -1) {
						TreeNode treenode = results.elementAt(position);
						Vector<Entity.DictionaryObj> vector = new Vector<Entity.DictionaryObj>();
						Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
						dobj1.Itemcode = attributes.getListId();
						dobj1.Itemname = treenode.getNode();
						vector.addElement(dobj1);
						Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
						dobj2.Itemcode = getKey();
						dobj2.Itemname = treenode.getNode();
						vector.addElement(dobj2);
						setSelecetedNode(dobj2);
						Entity.DictionaryObj[] dics = treenode.getField();
						if (dics != null) {
							int l = dics.length;
							for (int i = 0; i < l; i++) {
								vector.addElement(dics[i]);
							}
						}
						setChoseNode(vector);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	public void setChoseNode(Vector<Entity.DictionaryObj> node) {
		this.choseNode = node;
	}

	public Vector<Entity.DictionaryObj> getChoseNode() {
		return this.choseNode;
	}

	public Entity.DictionaryObj getSelecetedNode() {
		return selecetedNode;
	}

	public void setSelecetedNode(Entity.DictionaryObj selecetedNode) {
		this.selecetedNode = selecetedNode;
	}

	/**
	 * Event work for UICore.eventTask; each case ends by posting a message so that the view
	 * changes happen in handleMessage on the handler's thread.
	 */
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case init_list:
			initList(rtx, null);
			initGnList();
			handler.sendEmptyMessage(init_list);
			break;
		case filter_search:
			// Grouping runs first, because filter() searches within the mObjects that filterGroup
			// leaves.
			filterGroup();
			filter();
			handler.sendEmptyMessage(filter_search);
			break;
		case filter_group:
			filterGroup();
			filter();
			// A group change posts filter_search, since both need the same view refresh.
			handler.sendEmptyMessage(filter_search);
			break;
		case filter_barcode:
			filterBarcode((String) obj);
			handler.sendEmptyMessage(filter_barcode);
			break;
		case load_more:
			getDataAndParse(null);
			handler.sendEmptyMessage(load_more);
			break;
		}
	}

	/**
	 * Entry point for a scanned value; the lookup runs as a filter_barcode event.
	 */
	public void filterByBarcode(String value) {
		UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), filter_barcode, "查找数据中...", value);
	}

	/**
	 * Keeps the rows of mObjects in which any configured field contains the search text; an empty
	 * text matches every row, since indexOf("") is 0.
	 */
	private synchronized void filter() {

		try {
			if (view.getSearchLayout().getVisibility() == View.GONE)
				return;

			// The base copy of vList is taken on first use only; later calls reuse it, or the
			// group subset that filterGroup put there.
			if (mObjects == null)
				mObjects = new Vector<TreeNode>(vList);
			String[] scArray;
			String prefixString = view.getSearchEditView().getText().toString();
			int count = mObjects.size();
			// A LinkedHashSet keeps the row order and adds a row only once, even when several of
			// its fields match.
			newValues = new LinkedHashSet<TreeNode>();

			// Fields to search come from sc, split on ";", or else from ti split on "," with
			// blanks dropped; each token later loses its first and last character before it is
			// compared with Itemcode.
			if (StringUtil.isNotBlank(attributes.getSc())) {
				if (attributes.getSc().contains(";"))
					scArray = attributes.getSc().split(";");
				else
					scArray = new String[] { attributes.getSc() };
			} else if (attributes.getTi().contains(",")) {
				scArray = attributes.getTi().split(",");
				ArrayList<String> tempList = new ArrayList<String>();
				for (String sc : scArray) {
					if (StringUtil.isNotBlank(sc))
						tempList.add(sc);
				}
				scArray = new String[tempList.size()];
				scArray = tempList.toArray(scArray);

			} else {
				scArray = new String[] { attributes.getTi() };
			}

			for (int i = 0; i < count; i++) {
				TreeNode node = mObjects.elementAt(i);

				ArrayList<String> valueList = new ArrayList<String>();
				if (scArray.length == 1) {
					for (int j = 0; j < node.getField().length; j++) {

						Entity.DictionaryObj dic = node.getField()[j];
						if (dic.Itemcode.equals(scArray[0].substring(1, scArray[0].length() - 1))) {
							valueList.add(dic.Itemname);
							break;
						}
					}
				} else {
					for (int j = 0; j < node.getField().length; j++) {
						Entity.DictionaryObj dic = node.getField()[j];
						for (int k = 0; k < scArray.length; k++) {
							if (dic.Itemcode.equals(scArray[k].substring(1, scArray[k].length() - 1))) {
								valueList.add(dic.Itemname);
								break;
							}
						}
					}
				}

				if (valueList.size() == 1) {
					if (valueList.get(0).indexOf(prefixString) != -1)
						newValues.add(node);
				} else {
					for (int l = 0; l < valueList.size(); l++) {
						if (valueList.get(l).indexOf(prefixString) != -1) {
							newValues.add(node);
						}
					}
				}

			}

			if (newValues != null) {
				if (newValues.size() > 0) {
					results = new Vector<TreeNode>(newValues);
				} else {
					// With no match, the existing results vector is emptied in place rather than
					// replaced.
					results.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Vector<TreeNode> Set2Vector(Set<TreeNode> oSet) {
		return new Vector<TreeNode>(oSet);
	}

	/**
	 * Keeps the first occurrence of each node, as judged by the TreeNode's equals and hashCode,
	 * and rewrites the given vector in place before returning it.
	 */
	public Vector<TreeNode> removeDuplicateWithOrder(Vector<TreeNode> arlList) {
		Set<TreeNode> set = new HashSet<TreeNode>();
		Vector<TreeNode> newList = new Vector<TreeNode>();
		for (TreeNode node : arlList) {
			if (set.add(node)) {
				newList.add(node);
			}

		}
		arlList.clear();
		arlList.addAll(newList);
		return arlList;
	}

	/**
	 * Runs on the handler after a filter or load, pushing results into the adapter and then
	 * showing the row count or the empty state.
	 */
	private void filterSuccess() {
		if (adapter != null) {
			adapter.setValues(results);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NormalListAdapter(rtx, NormalListPresenter.this);
			view.getListView().setAdapter(adapter);
		}
		if (results != null && results.size() > 0)
			rtx.showToastSysMes("一共有" + results.size() + "条记录!");
		else
			emptyLayout.showEmpty();
	}

	/**
	 * In-memory lists look up the scanned value locally; paged lists query the source with a LIKE
	 * condition on the cen field.
	 */
	private void filterBarcode(String value) {
		if (attributes.getPageSize() <= 0) {
			TreeNode treeNode = null;
			int index = 0;
			// The column is located from the first row's fields, and index 0 is used if no field
			// code matches cen; all rows are assumed to share that layout.
			Entity.DictionaryObj[] indexObj = vList.get(0).getField();
			if (indexObj != null) {
				for (int i = 0; i < indexObj.length; i++) {
					if (indexObj[i].Itemcode.equalsIgnoreCase(attributes.getCen())) {
						index = i;
						break;
					}
				}
			}
			for (int i = 0; i < vList.size(); i++) {
				Entity.DictionaryObj[] objs = vList.get(i).getField();
				if (objs[index].Itemname.indexOf(value) != -1) {
					treeNode = vList.get(i);
					break;
				}
			}
			if (treeNode != null)
				searchContent = treeNode.getDataStr().elementAt(0).value;
			else
				qrcodeNoValue = true;
		} else {
			page = 1;
			isEnd = false;
			where = " where " + attributes.getCen() + " like " + " '%"
					+ (value == null ? null : value.replace("'", "''")) + "%'";
			UICore.eventTask(NormalListPresenter.this, (RtxFragmentActivity) rtx.getContext(), load_more,
					"加载数据中...", null);
		}
	}

	/**
	 * Sets mObjects to the rows of the chosen group; position 0 ("all") and -1 (none chosen)
	 * restore the full vList.
	 */
	public void filterGroup() {
		try {
			int item = view.getGroupView().getSelectedItemPosition();
			Vector<TreeNode> v;
			Vector<TreeNode> list = new Vector<TreeNode>();
			if (item != 0 && item != -1) {
				if (gnList != null) {
					list.clear();
					v = new Vector<TreeNode>();
					// For condition groups, each row's fields are evaluated against the choice's
					// key expression; otherwise a row matches when the gn field equals the
					// choice's label exactly.
					if (attributes.getGn().contains(";")) {
						String key = gnList.get(item).Key;
						for (int i = 0; i < vList.size(); i++) {
							TreeNode node = vList.get(i);
							if (StringUtil.isNotBlank(key)) {
								ExpressionParser tempExpress = new ExpressionParser(rtx, node.getField());
								if (linkUtil.parseCondition(key, tempExpress)) {
									v.add(node);
								}
							}
						}
					} else {
						String value = gnList.get(item).Value;
						for (int i = 0; i < vList.size(); i++) {
							TreeNode node = vList.get(i);
							for (int j = 0; j < node.getField().length; j++) {
								Entity.DictionaryObj dic = node.getField()[j];
								if (dic.Itemcode.equals(attributes.getGn()) && dic.Itemname.equals(value)) {
									v.add(node);
									break;
								}

							}
						}
					}

					for (int i = 0; i < v.size(); i++) {
						TreeNode treeNode = v.get(i);
						list.add(treeNode);
					}
				}

				// The old base vector is cleared before it is replaced, so anything still holding
				// it sees it empty.
				if (mObjects != null) {
					mObjects.clear();
					mObjects = list;
				} else
					mObjects = new Vector<TreeNode>(list);
			} else {
				mObjects = new Vector<TreeNode>(vList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case init_list:
			initUI();

			// After the first draw, a broadcast with the action "init_list" lets other parts of
			// the app react.
			Intent intent = new Intent("init_list");
			rtx.getContext().sendBroadcast(intent);
			break;
		case filter_search:
			filterSuccess();
			break;
		case filter_group:
			filterSuccess();
			break;
		case filter_barcode:
			if (qrcodeNoValue) {
				qrcodeNoValue = false;
				if (rtx.getContext() instanceof RtxFragmentActivity)
					rtx.getMyFrag().getCurrentActivity().showToastTips("找不到该记录");
				else
					Toast.makeText(rtx.getContext(), "找不到该记录", Toast.LENGTH_LONG).show();
			}
			// Putting the text into the box fires afterTextChanged, which filters in-memory lists;
			// selecting it all and showing the keyboard let the user edit it at once.
			if (searchContent != null) {
				view.getSearchEditView().setText(searchContent);
				view.getSearchEditView().selectAll();
				InputMethodManager imm = (InputMethodManager) rtx.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				view.getSearchEditView().requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				imm.showSoftInput(view.getSearchEditView(), InputMethodManager.SHOW_IMPLICIT);
				searchContent = null;
			}
			break;
		case load_more:
			// Page 1 replaces vList, while later pages append to it; searchFromLocal sets vList to
			// null, so a new search always starts fresh.
			if (vList == null)
				vList = v;
			else if (page > 1)
				vList.addAll(v);
			else
				vList = v;
			setvList(v);
			filterSuccess();
			// Cleared only after the view is refreshed, which allows the scroll listener to
			// request the next page.
			isLodeMoreing = false;
			break;
		case LocationUtils.LOCATE_SUCCESS:
			Double longitude = msg.getData().getDouble("longitude");
			Double latitude = msg.getData().getDouble("latitude");
			Log.i(NormalListPresenter.class.getCanonicalName(), "Normal ListView Location Success:" + longitude + ";"
					+ latitude);
			// The coordinates go into AppContext statics, and the adapter is refreshed so that
			// rows can use them.
			AppContext.latitude = latitude;
			AppContext.longitude = longitude;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	@Override
	public boolean showSubmitTips(int se) {
		return false;
	}

	/** 把列表各行写入本地数据源ds；isAdd为true时已存在的行改为更新 */
	public boolean insertDataSource(String ds, boolean tip, String vt, boolean isAdd, int se) {
		return FoldListPresenter.insertRows(rtx, vList, ds, tip, isAdd, se);
	}

	/** 把列表各行作为一次提交上传到ds2 */
	public boolean upload(int st, String ds2, String vt, int se) {
		return FoldListPresenter.uploadRows(rtx, vList, st, ds2, se);
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean flag) {
	}

	/**
	 * Does nothing before initAttributes has created the view.
	 */
	public void requestLayout() {
		if (view != null) {
			view.getListView().requestLayout();
			view.getListView().requestFocus();
		}
	}

	@Override
	public boolean InitView() {
		return false;
	}

	@Override
	public void setInitView(boolean isInitView) {

	}

	/**
	 * These pass-throughs return the attribute values, which are already resolved once
	 * initAttributes has run.
	 */
	public String getTi() {
		return attributes.getTi();
	}

	public String getDs() {
		return attributes.getDs();
	}

	public String getListId() {
		return attributes.getListId();
	}

	public String getStatstr() {
		return attributes.getStatstr();
	}

	public String getFoucestr() {
		return attributes.getFoucestr();
	}

	public String getH() {
		return attributes.getH();
	}

	public String getGs() {
		return attributes.getGs();
	}

	public String getPic() {
		return attributes.getPic();
	}

	public Context getContext() {
		return rtx.getContext();
	}

	/**
	 * Requires initAttributes to have run; before that the view is null.
	 */
	public ListView getListView() {
		return view.getListView();
	}
}
