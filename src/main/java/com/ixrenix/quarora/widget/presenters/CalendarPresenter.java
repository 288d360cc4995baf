/*
 * Drives a month-calendar widget inside a workflow form. Attributes from XML are resolved against
 * expressions, rows for the data source are matched to days, and three consecutive months are
 * shown in a list, with an optional legend and extension panel. Calls must run in order:
 * initAttributes creates the view, the loading layout and the Handler; initData starts the
 * GET_DATA task; execute loads rows, builds the months and posts INIT_UI; handleMessage then
 * builds the adapter. Tapping a day either records the selection or, in mode 3, evaluates a
 * workflow condition and jumps to the next node.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.CalendarListMothAdapter;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.CalendarUtils;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.TimeUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.Day;
import com.ixrenix.quarora.widget.EmptyLayout;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.CalendarAttributes;
import com.ixrenix.quarora.widget.models.Legend;
import com.ixrenix.quarora.widget.models.LegendParamAttributes;
import com.ixrenix.quarora.widget.views.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CalendarPresenter extends BasePresenter implements BasicUIEvent, Callback{
	private static final String TAG = "CalendarPresenter";
	private CalendarView view;
	private CalendarListMothAdapter adapter;
	private CalendarAttributes attributes;
	private ConditionUtil conditionUtil = null;
	private Rtx rtx;
	private DictionaryObj selectedNode;
	private Vector<DictionaryObj> choseNode;
	/**
	 * Message and task codes: GET_DATA is the task code handled in execute, and INIT_UI is sent
	 * through handle and handled in handleMessage.
	 */
	private final int INIT_UI=1000;
	private final int GET_DATA=10001;
	private Handler handle=null;
	/**
	 * Three months of days in display order; the month containing currentTime sits at index 1 in
	 * normal mode and at index 2 in attendance mode.
	 */
	private Vector<ArrayList<Day>> list;
	/**
	 * Rows parsed from the data source, one node per calendar entry; setStatValue, getLegendCode
	 * and initLegendCodeExist read it, so it must be filled before the months are built.
	 */
	private Vector<TreeNode> v;
	private long currentTime;
	/**
	 * When true, initAttributes keeps the existing view and loading layout instead of creating new
	 * ones.
	 */
	private boolean isInitView = false;
	private boolean hasPanel;
	private EmptyLayout emptyLayout;
	private ExtendPresenter extendPresenter;
	private Legend legend;
	/**
	 * Set from the legend's display attribute; together with ifLegendCodeExist it picks the
	 * adapter style.
	 */
	private boolean ifLegendShow;
	// 判断图例是否存在
	private boolean ifLegendCodeExist;


	/**
	 * Only parses the raw XML attributes; the view is created later in initAttributes.
	 */
	public CalendarPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new CalendarAttributes();
		attributes.addAttributes(rtx, att);
	}

	@Override
	public void initAttributes(ExpressionParser ep, DictionaryObj[] values) {
		if (!isInitView) {
			view = new CalendarView(rtx.getContext());
			emptyLayout = new EmptyLayout(rtx.getContext(), view.getListView());
		}
		// The Handler is bound to the looper of the calling thread, so INIT_UI is handled there;
		// it must exist before the GET_DATA task posts to it.
		handle=new Handler(this);
		rtx.updateDataValue(values, this);
		// Each attribute may hold an expression and is replaced by its evaluated value, so the
		// data load and tap handling read resolved Ds, M and Stat values.
		attributes.setM(ConditionUtil.getExpressionValue(rtx, ep, attributes.getM()));
		attributes.setV(ConditionUtil.getExpressionValue(rtx, ep, attributes.getV()));
		attributes.setVi(ConditionUtil.getExpressionValue(rtx, ep, attributes.getVi()));
		attributes.setDs(ConditionUtil.getExpressionValue(rtx, ep, attributes.getDs()));
		attributes.setEc(ConditionUtil.getExpressionValue(rtx, ep, attributes.getEc()));
		attributes.setDatekey(ConditionUtil.getExpressionValue(rtx, ep, attributes.getDatekey()));
		attributes.setStat(ConditionUtil.getExpressionValue(rtx, ep, attributes.getStat()));
		emptyLayout.showLoading();
	}

	public void initData(){
		// Starts the load task under the GET_DATA code with a loading message; execute handles
		// that code.
		UICore.eventTask(this, (BasicSherlockActivity) rtx.getContext(), GET_DATA,
				QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
		
	}

	/**
	 * 获取日历控件数据
	 */
	private void getDate() {
		// -1 上一个月 0 当前月 1 下一个月
		list = new Vector<ArrayList<Day>>();
		// The current month lands at index 1, which is the index setAdapter selects.
		for (int i = -1; i < 2; i++) {
			// Each month is computed in the fixed GMT+08:00 zone, whatever the device zone, and
			// then shifted by i months.
			TimeZone t = TimeZone.getTimeZone("GMT+08:00");
			Calendar c = Calendar.getInstance(t);
			c.setTimeInMillis(currentTime);
			c.add(Calendar.MONTH, i);

			ArrayList<Day> days = CalendarUtils.getDaysOfMonth(c, currentTime);
			for (int j = 0; j < days.size(); j++) {
				// Each day is matched against v and coloured, so v and the legend flags must
				// already be set by init_data.
				setStatValue(days, j);
			}
			list.add(days);
		}

	}

	/**
	 * 获取考勤日历数据
	 */
	private void getAttendanceDate() {
		// -2 前两个月 -1 上一个月 0 当前月
		list = new Vector<ArrayList<Day>>();
		// Attendance mode ends at the current month, so that month sits at index 2, which
		// switchAttendanceStyle selects.
		for (int i = -2; i < 1; i++) {
			TimeZone t = TimeZone.getTimeZone("GMT+08:00");
			Calendar c = Calendar.getInstance(t);
			c.setTimeInMillis(currentTime);
			c.add(Calendar.MONTH, i);

			ArrayList<Day> days = CalendarUtils.getDaysOfMonth(c, currentTime);
			for (int j = 0; j < days.size(); j++) {
				setStatValue(days, j);
			}
			list.add(days);
		}

	}

	/**
	 * 给每天赋值
	 * 
	 * @param days
	 */
	private void setStatValue(ArrayList<Day> days, int j) {
		// Finds the row for this day by its yyyy-MM-dd string and copies the row's stat, node id,
		// fields and UUID onto the day. The first matching row wins; days with no row keep their
		// defaults but still get a background colour.
		Day nowDay = days.get(j);
		String date = nowDay.getDateString();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		try {
			// Only named days go through parse and format, so a single-digit month or day gains
			// zero padding to match the row dates. Blank-named filler cells keep their raw string,
			// and a parse failure also falls back to the raw string.
			if (StringUtil.isNotBlank(nowDay.getName().trim())) {
				Date d = format.parse(date);
				date = format.format(d);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int k = 0; k < v.size(); k++) {
			if (date.equals(v.get(k).getCalenderDate())) {
				nowDay.setValue(v.get(k).getCalenderStat());
				nowDay.setNodeId(v.get(k).getNode());
				nowDay.setField(v.get(k).getField());
				nowDay.setUUID(v.get(k).getUUID());
				setDefaultOrder(nowDay, v.get(k).getField());
				break;
			}
		}
		setDayBgColor(nowDay);
	}
	
	/**
	 * 设置当前已有订单 即选中
	 * @param day
	 * @param dictionaryObjs
	 */
	private void setDefaultOrder(Day day, DictionaryObj[] dictionaryObjs){
		// Only in mode 2 is a day pre-marked as ordered, when any of its fields has code checked
		// with value 1; other modes leave the ordered flag untouched.
		if(attributes.getM().equals("2")){
			for (DictionaryObj dobj : dictionaryObjs) {
				if(dobj.Itemcode.equals("checked") && dobj.Itemname.equals("1")){
					day.setOrdered(true);
				}
			}
		}
		
	}
	
	private void setDayBgColor(Day nowDay){
		// Colouring runs only when the rows carry the legend's status code; if several legend
		// entries share the code, the last one in the list sets the colour.
		if (ifLegendCodeExist) {
			String legendCode = getLegendCode(nowDay);
			if(!TextUtils.isEmpty(legendCode)){
				for (LegendParamAttributes paramAttributes : legend.getParamAttributesList()) {
					if (paramAttributes.getValueCode().equals(legendCode)) {
						nowDay.setBgColor(paramAttributes.getColor());
					}
				}
			}
		}
	}
	
	private String getLegendCode(Day nowDay) {
		String s = "";
		// Blank filler days and an empty row set give the empty string, which leaves the day
		// uncoloured.
		if (!nowDay.getName().trim().equals("") && v != null
				&& v.size() != 0) {
			boolean isMatchDay = false;
			for (int i = 0; i < v.size(); i++) {
				for (DictionaryObj dicObj : v.get(i).getField()) {
					// Within one row, a date field that differs from this day abandons the row,
					// while a matching date arms isMatchDay. The next explain-type field found
					// after that supplies the legend code, so a type field placed before the date
					// field in a row is not read.
					if (dicObj.Itemcode.equals("xwattendancedate")) {
						if (!dicObj.Itemname.equals(nowDay.getDateString())) {
							break;
						}
						isMatchDay = true;
						continue;
					}
					if (isMatchDay) {
						if (dicObj.Itemcode.equals("xwattendanceexplaintype")) {
							return dicObj.Itemname;
						}
					}
				}
			}
		} else {
			return s;
		}
		return s;
	}

	public void setAdapter(Context context) {

		initAdapter(context);
		view.getListView().setAdapter(adapter);
		// 设置显示当前默认到月份
		view.getListView().setSelection(1);
		// The adapter tracks the same index as the list, so swipe paging in switchSmallCalendar
		// starts from the current month.
		adapter.setCurrentPosition(1);
		
		addLegendIfExist();

		// Extension type 1 is the attendance layout: it reselects index 2, adds the panel and
		// shows today's detail, formatted with an English locale so the digits stay ASCII.
		if (extendPresenter != null
				&& !TextUtils.isEmpty(extendPresenter.getType())
				&& extendPresenter.getType().equals("1")) {
			switchAttendanceStyle(context);
			Date today = Calendar.getInstance().getTime();// 获取当天日期
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			extendPresenter.updateView(format.format(today));
		}

		adapter.setOnCalendarOrderListener(new CalendarListMothAdapter.OnCalendarOrderListener() {
					@Override
					public void onOrder(Day orderInfo) {
						// Refreshes first, so the tapped day's state is redrawn before any
						// navigation or selection change.
						adapter.notifyDataSetChanged();
						try {

							if (extendPresenter != null
									&& !TextUtils.isEmpty(extendPresenter.getType())
									&& extendPresenter.getType().equals("1")) {
								String date = orderInfo.getDateString();
								extendPresenter.updateView(date);
							}

							// Mode 3 treats a tap as a workflow jump: H names the target
							// condition, which is evaluated against the form's key values plus the
							// tapped day's node and fields.
							if (attributes.getM().equals("3")) {
								String uuid = attributes.getH();
								if(uuid!=null && !"".equals(uuid)){
									setH(uuid, rtx);
									DictionaryObj[] dic = rtx.generateKeyValues(true);
									// Entries already keyed by the list id are dropped, so the
									// list id appears once, carrying the tapped node id.
									Vector<DictionaryObj> v = new Vector<DictionaryObj>();
									for (DictionaryObj dicObj : dic) {
										if(dicObj!=null && dicObj.Itemcode!=null 
												&& !dicObj.Itemcode.equals(attributes.getListId())){
											v.addElement(dicObj);
										}
									}
									DictionaryObj dobj1=new DictionaryObj();
									dobj1.Itemcode=attributes.getListId();
									dobj1.Itemname=orderInfo.getNodeId();
									v.addElement(dobj1);
									DictionaryObj dobj=new DictionaryObj();
									dobj.Itemcode=getKey();
									dobj.Itemname=orderInfo.getNodeId();
									v.addElement(dobj);
									DictionaryObj[] dics = orderInfo.getField();
									if(dics!=null){
										for (DictionaryObj dicObj : dics) {
											v.addElement(dicObj);
										}
									}
									conditionUtil.setListSendParCode(v);
									conditionUtil.setField(orderInfo.getField());
									// parseH yields the next node's UUID, or null together with a
									// success code: 0 means the conditions did not match, 2 means
									// the expression is malformed, and any other code is reported
									// as no form.
									UUID duuid = conditionUtil.parseH();
									if (duuid == null) {
										if (conditionUtil.getSucCode() == 0) {
											rtx.showSysMes(QuaroraApplication.getInstance().getResources()
													.getString(R.string.conditions_inconformity));
										} else if (2 == conditionUtil.getSucCode()) {
											rtx.showSysMes(QuaroraApplication.getInstance()
															.getResources()
															.getString(R.string.conditional_expression_format_error));
										}else {
								        	rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
								        
										}
									} else {
										// Ts is parsed as an integer here; a non-numeric value
										// throws and is caught below, so no jump happens.
										rtx.gotoNextNodeOfWorkflow(duuid, conditionUtil.getParamObj(), Integer.parseInt(attributes.getTs()));
									}
								}else{
									rtx.showSysMes(QuaroraApplication.getInstance()
											.getResources()
											.getString(R.string.form_no_exist));
								}

							} else {
									// Other modes only record the pick: selectedNode holds the key
									// mapped to the node id, and choseNode holds the list id, the
									// key and the day's fields, for callers to read later.
									Vector<DictionaryObj> vector = new Vector<DictionaryObj>();
									DictionaryObj dobj1=new DictionaryObj();
									dobj1.Itemcode=attributes.getListId();
									dobj1.Itemname=orderInfo.getNodeId();
									vector.addElement(dobj1);
									DictionaryObj dobj=new DictionaryObj();
									dobj.Itemcode=getKey();
									dobj.Itemname=orderInfo.getNodeId();
									vector.addElement(dobj);
									setSelectedNode(dobj);
									DictionaryObj[] dics = orderInfo.getField();
									if(dics!=null){
										for (DictionaryObj dicObj : dics) {
											vector.addElement(dicObj);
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

	private void initAdapter(Context context){
		// Style 2 is the attendance grid for extension type 1. With no extension, or with an empty
		// or 0 type, style 1 is used only when the legend is both displayed and backed by status
		// codes in the rows; otherwise style 0 is used.
		if (extendPresenter != null
				&& !TextUtils.isEmpty(extendPresenter.getType())
				&& !extendPresenter.getType().equals("0")) {
			if (extendPresenter.getType() != null
					&& extendPresenter.getType().equals("1")) {
				adapter = new CalendarListMothAdapter(context, list,
						attributes.getM(), 2);
			}
		} else {
			if (ifLegendShow && ifLegendCodeExist) {
				adapter = new CalendarListMothAdapter(context, list,
						attributes.getM(), 1);
			} else {
				adapter = new CalendarListMothAdapter(context, list,
						attributes.getM(), 0);
			}

		}
	}

	/**
	 *切换小日历
	 */
	private void switchSmallCalendar(){

		// Tightens the margins of the view's second child and puts the list in extend mode before
		// touch takes over paging.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
		layoutParams.setMargins(0, 5, 0, 5);
		view.getListView().setExtend(true);
		view.getListView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int position;
				// Only a finger lift with a non-zero moved index pages. A negative index moves to
				// the previous month and a positive one to the next, clamped to the list bounds;
				// with three months and current index 2, a forward swipe stays on 2.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (view.getListView().getMovedIndex() != 0) {
							if (view.getListView().getMovedIndex() < 0) {
								if (adapter.getCurrentPosition() - 1 >= 0) {
									position = adapter.getCurrentPosition() - 1;
								} else {
									position = 0;
								}
							} else {
								if ((adapter.getCurrentPosition() + 1) < list.size()) {
									position = adapter.getCurrentPosition() + 1;
								} else {
									position = list.size() - 1;
								}

							}
							view.getListView().setSelection(position);
							adapter.setCurrentPosition(position);
						}
						break;
				}
				// Returning true consumes every touch event, so the list's own touch handling
				// never runs and paging happens only through this listener.
				return true;
			}
		});

	}

	/**
	 * 切换为考勤日历样式
	 */
	private void switchAttendanceStyle(Context context){
		// 设置显示当前默认到月份
		view.getListView().setSelection(2);
		adapter.setCurrentPosition(2);

		setCalendarListViewHeight(context);
		switchSmallCalendar();

		// The extension's empty view is added before its main view, so it precedes it in the
		// content layout.
		view.getContentLayout().addView(extendPresenter.getEmptyView());
		view.getContentLayout().addView(extendPresenter.getView());
	}

	/**
	 * 添加图例
	 */
	private void addLegendIfExist() {
		if (legend != null) {
			view.addLineOne();

			// Up to four entries go on one line. Five to eight fill line one with the first four
			// and line two with the rest; beyond eight, only the first eight are shown.
			if (legend.getParamAttributesList().size() <= 4) {
				for (LegendParamAttributes paramAttributes : legend
						.getParamAttributesList()) {
					String str = "";
					// Names longer than four characters are cut to three plus an ellipsis, so
					// ABCDE shows as ABC….
					if (paramAttributes.getName().length() <= 4) {
						str = paramAttributes.getName();
					} else {
						str = paramAttributes.getName()
								.substring(0, 3) + "…";
					}

					view.addOneLineLegend(str, paramAttributes.getColor());

				}
			} else if (legend.getParamAttributesList().size() <= 8) {
				view.addLineTwo();
				for (int i = 0; i < 4; i++) {
					String str = "";
					if (legend.getParamAttributesList().get(i).getName()
							.length() <= 4) {
						str = legend.getParamAttributesList().get(i).getName();
					} else {
						str = legend.getParamAttributesList().get(i)
								.getName().substring(0, 3)
								+ "…";
					}

					view.addOneLineLegend(str, legend.getParamAttributesList()
							.get(i).getColor());
				}
				for (int i = 4; i < legend.getParamAttributesList().size(); i++) {
					String str = "";
					if (legend.getParamAttributesList().get(i).getName()
							.length() <= 4) {
						str = legend.getParamAttributesList().get(i).getName();
					} else {
						str = legend.getParamAttributesList().get(i)
								.getName().substring(0, 3)
								+ "…";
					}

					view.addTwoLineLegend(str, legend.getParamAttributesList()
							.get(i).getColor());
				}
			} else {
				view.addLineTwo();
				for (int i = 0; i < 4; i++) {
					String str = "";
					if (legend.getParamAttributesList().get(i).getName()
							.length() <= 4) {
						str = legend.getParamAttributesList().get(i).getName();
					} else {
						str = legend.getParamAttributesList().get(i)
								.getName().substring(0, 3)
								+ "…";
					}

					view.addOneLineLegend(str, legend.getParamAttributesList()
							.get(i).getColor());
				}
				for (int i = 4; i < 8; i++) {
					String str = "";
					if (legend.getParamAttributesList().get(i).getName()
							.length() <= 4) {
						str = legend.getParamAttributesList().get(i).getName();
					} else {
						str = legend.getParamAttributesList().get(i)
								.getName().substring(0, 3)
								+ "…";
					}

					view.addTwoLineLegend(str, legend.getParamAttributesList()
							.get(i).getColor());
				}
			}

		}
	}

	/**
	 * Layout params are replaced only when the height changes, which avoids an extra layout pass.
	 */
	private void setCalendarListViewHeight(Context context) {
		int height = getItemHeight(context);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getListView().getLayoutParams();
		if (layoutParams.height != height) {
			layoutParams.height = height;
			view.getListView().setLayoutParams(layoutParams);
		}

	}

	private int getItemHeight(Context context) {
		// Sums 300 dp, two 3 dp gaps and 20 sp; if both conversions scale by 2, that is 600 + 12 +
		// 40 = 652 px.
		int height = DisplayUtils.dip2px(context, 300)
				+ DisplayUtils.dip2px(context, 3) * 2
				+ DisplayUtils.sp2px(context, 20);
		return height;

	}
	
	/**
	 * Stores H on the attributes and on the lazily created ConditionUtil, which parseH reads when
	 * a mode 3 tap is handled.
	 */
	public void setH(String h, Rtx rtx) {
		attributes.setH(h);
		initConditionUtil(rtx);
		conditionUtil.setH(h);
	}

	private void initConditionUtil(Rtx rtx){
		// Created once and reused, so init_data and setH may call this in either order.
		if(conditionUtil == null){
			conditionUtil = new ConditionUtil(rtx);
		}
	}

	/**
	 * Returns null until setH or the data load has created it.
	 */
	public ConditionUtil getConditionUtil() {
		return conditionUtil;
	}
	
	public DictionaryObj getSelectedNode() {
		return selectedNode;
	}

	public void setSelectedNode(DictionaryObj selectedNode) {
		this.selectedNode = selectedNode;
	}
	
	public void setChoseNode(Vector<DictionaryObj> node) {
		this.choseNode = node;
	}

	public Vector<DictionaryObj> getChoseNode() {
		return choseNode;
	}

	
	/**
	 * Rows are fetched only when the data source is non-blank, using query values taken from the
	 * form for that source. A failed fetch is logged and leaves obj null, which getCalendarValue
	 * still receives.
	 */
	private void getDataAndParse(){
		RowObj[] obj = null;
		if (StringUtil.isNotBlank(attributes.getDs())) {
			DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(attributes.getDs());
			if(attributes.getDs().length()>0){
				try {
					obj=rtx.getdata(UserProxy.getEAccount(), attributes.getDs(), 1, queryQic, true,null);
				} catch (AppException e) {
					MyLog.debug(this.getClass(),QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
				}
			}
		}
		
		// Requires conditionUtil to exist, which init_data ensures before calling here.
		v = conditionUtil.getCalendarValue(obj, attributes);
	}
	
	@Override
	public void onChange(Rtx rtx, String[] curevent) {
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		ConditionUtil.onclickByOnChange(rtx, this, null);
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean focus)
	{
	}
	
	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter)
	{
		ConditionUtil.setFocusWidget(rtx, presenter);
	}
	
	@Override
	public CalendarView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		// The calendar contributes no value of its own; picks are exposed through getSelectedNode
		// and getChoseNode.
		return "";
	}

	@Override
	public String getId() {
		return attributes.getId();
	}

	@Override
	public boolean hasPanel() {
		return hasPanel;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		this.hasPanel = hasPanel;
	}

	@Override
	public void setValue(DictionaryObj obj) {
		
	}

	@Override
	public int getQ() {
		// Q is parsed as a double and truncated, so 2.9 gives 2; a null or non-numeric value gives
		// 0.
		int i = 0;
		try {
			i = (int) Double.parseDouble(attributes.getQ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return "";
	}

	@Override
	public void setRd(String rd) {
		
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	@Override
	public int getNa() {
		// Follows the same rule as getQ: 1.5 gives 1, and an unparsable value gives 0.
		int i = 0;
		try {
			i = (int) Double.parseDouble(attributes.getNa());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	@Override
	public boolean showSubmitTips(int se) {
		return false;
	}

	@Override
	public IData getPresenterData() {
		return null;
	}

	@Override
	public DataChangeSubject getDataChangeSubject() {
		return null;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean group) {
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only INIT_UI is acted on, building the adapter on the Handler's thread; returning false
		// lets the Handler's own handleMessage run as well.
		switch (msg.what) {
		case INIT_UI:
			init_Ui();
			break;

		default:
			break;
		}
		return false;
	}
	
	private void init_Ui(){
		setAdapter(rtx.getContext());
	}
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case GET_DATA:
			// Rows and legend flags must be loaded before the months are built, since building
			// each day reads them; extension type 1 selects the attendance month range.
			init_data(rtx);
			currentTime = TimeUtil.getCurrtenTime();
			if (extendPresenter != null && extendPresenter.getType().equals("1")) {
				getAttendanceDate();
			} else {
				getDate();
			}
			// The adapter is created through a message to handle rather than here.
			Message msg = new Message();
			msg.what = INIT_UI;
			handle.sendMessage(msg);
			break;

		default:
			break;
		}
	}
	
	public void requestLayout(){
		// Does nothing before initAttributes has created the view.
		if(view!=null){
			view.getListView().requestLayout();
			view.getListView().requestFocus();
		}
	}
	
	private void init_data(Rtx rtx){
		initConditionUtil(rtx);
		getDataAndParse();
		if (extendPresenter != null) {
			extendPresenter.initData(rtx, attributes);
		}
		if (legend != null) {
			// ifLegendShow turns true only when display is 1, and it is never reset here.
			if (legend.getAttributes() != null) {
				if (legend.getAttributes().getDisplay().equals("1")) {
					ifLegendShow = true;
				}
			}
			// Evaluated after getDataAndParse, because it inspects v.
			ifLegendCodeExist = initLegendCodeExist();
		}
	}

	private boolean initLegendCodeExist() {
		// Only the first row's fields are checked for the legend's attendance status code; the
		// result is false when there are no rows or no legend entries.
		if (v != null && v.size() > 0 && legend.getParamAttributesList().size() > 0) {
			for (DictionaryObj dicObj : v.get(0).getField()) {
				if (legend.getAttributes().getAttendanceStatusCode().equals(dicObj.Itemcode)) {
					return true;
				}
			}
		}
		return false;
	}

	
	public CalendarAttributes getAttributes(){
		return attributes;
	}
	
	public Legend getLegend() {
		return legend;
	}

	/**
	 * Must be called before the data load, since init_data reads it to set the legend flags.
	 */
	public void setLegend(Legend legend) {
		this.legend = legend;
	}

	/**
	 * Must be set before execute runs, because it picks the month range, adapter style and layout,
	 * and it receives the initData and updateView calls.
	 */
	public void setExtendPresenter(ExtendPresenter extendPresenter) {
		this.extendPresenter = extendPresenter;
	}

}
