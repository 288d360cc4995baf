/*
 * Turns parsed chart attributes into a chart widget and fills it with rows fetched through Rtx.
 * initAttributes must run first: it creates the main-looper Handler, then builds one frame per
 * group, with radio buttons switching frames when there are several groups. Each group's load is
 * queued through UICore.eventTask. execute builds query pairs into mKeyValuePairs under
 * mKeyValueLock and fetches rows, which reach handleMessage as a GET_CHART_DATA message.
 * initChartData then sorts series into bar, line, pie and baseline lists and draws them. Taps on a
 * bar, point or slice that has a link open a workflow node.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.chart.view.Bar;
import com.ixrenix.quarora.ui.chart.view.ChartBaseView;
import com.ixrenix.quarora.ui.chart.view.ChartView;
import com.ixrenix.quarora.ui.chart.view.DashLineView;
import com.ixrenix.quarora.ui.chart.view.DrawnTextView;
import com.ixrenix.quarora.ui.chart.view.ItemLegendView;
import com.ixrenix.quarora.ui.chart.view.LineView;
import com.ixrenix.quarora.ui.chart.view.PieChartView;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.ChartAttributes;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.ImageUtils;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Implements BasicUIEvent so UICore.eventTask can call back execute with a task code, and
 * Handler.Callback so fetched rows come back through handleMessage on the main looper.
 */
public class ChartPresenter extends BasePresenter implements BasicUIEvent, Handler.Callback {
    private ChartView mChartView;
    private Context mContext;
    private RadioGroup mRadioGroup;
    private ChartAttributes mChartAttributes;
    private FilterPresenter mFilterPresenter;
    private RadioButton curSelectedRadioButton;
    private ConditionUtil conditionUtil;
    /**
     * Fifty colour strings, parsed once by initColorArray into chartColor. Series 0 to 19 take the
     * first twenty entries by position, and pie views receive the whole parsed array.
     */
    private String[] chartColorStr = {"#F65A54", "#61BEF0", "#D8831E",
            "#F3B061", "#C4C4F3", "#ECC540", "#AE4AC6", "#49AE2A",
            "#F7BCB9", "#86CDF3", "#F6D5AD", "#4545C0", "#F7E7B0",
            "#8C2CA3", "#7DD363", "#F69D9A", "#1571A2", "#F6C284",
            "#A3A3ED", "#F4DB88", "#E5BAEF", "#9EE488", "#B01B15",
            "#41B0EB", "#9E5F13", "#8686E1", "#D7AE20", "#EDCDF5",
            "#349117", "#DC312A", "#B2DDF5", "#F09E3C", "#2D2D9F",
            "#84690C", "#C880D9", "#C0F1B1", "#88120E", "#0D5175",
            "#6D6DD4", "#F1D166", "#661A78", "#65C348", "#F47E79",
            "#2295D2", "#73450D", "#1A1A72", "#AE8A13", "#D69BE4",
            "#24720C", "#C880D9"};//50 Profession color

    /**
     * Indexed by the parsed icon attribute in both view builders, so the attribute must be 0 to 5;
     * an out-of-range value throws ArrayIndexOutOfBoundsException and a non-numeric one
     * NumberFormatException.
     */
    private int[] chartIcon = {
            R.drawable.charticon_bar,
            R.drawable.charticon_line,
            R.drawable.chart_pie,
            R.drawable.charticon_dashboard,
            R.drawable.charticon_saleoftoday,
            R.drawable.charticon_salesofyear};
    /**
     * GET_CHART_DATA is the only Handler message code; the next three are task codes that execute
     * switches on. INIT_FILTERCHART_CHANGE_DATA fetches with the pairs already in mKeyValuePairs,
     * INIT_FILTERCHART_DATA rebuilds them from the filter condition first, and INIT_CHART_DATA
     * rebuilds them with only the account entry.
     */
    private static final int GET_CHART_DATA = 10;
    private static final int INIT_CHART_DATA = 11;
    private static final int INIT_FILTERCHART_CHANGE_DATA = 9;
    private static final int INIT_FILTERCHART_DATA = 111;
    private List<ConditionAttributes> mConditions;
    private List<ChartAttributes.Group> groupList;
    private FrameLayout filterDateLayout;
    private FrameLayout mChartLayout;
    /**
     * The four series lists are shared by all groups; initChartData clears and refills them for
     * each result, so they hold the series of the most recently drawn group.
     */
    private Vector<RowPoint> lineChartList = new Vector<RowPoint>();
    private Vector<RowPoint> barChartList = new Vector<RowPoint>();
    private Vector<RowPoint> pieChartList = new Vector<RowPoint>();
    private Vector<RowPoint> baseLineChartList = new Vector<RowPoint>();
    private int[] chartColor;
    /**
     * One label per fetched row, rebuilt by getXaixsTitle for each result and indexed by row
     * position in the bar, line and pie builders.
     */
    private String[] xaixsTitle;
    /**
     * Set in initChartData after the series are sorted; addBaseLineView draws nothing while it is
     * false.
     */
    private boolean baseLineHasData;
    private Handler handler;
    private int mScreenW;
    /**
     * Date picker per radio button, created on the first tap of its date row. In the single-group
     * layout curSelectedRadioButton stays null, so the window is stored under the null key, which
     * HashMap accepts.
     */
    private Map<RadioButton, MyDateTimePickerWindow> mRadioPickerWindowMap = new HashMap<>();
    /**
     * mChartRadioButtonMap and mFilterDateMap serve tab switching; mChartGroupMap lets
     * initChartData find the frame of the group a result belongs to.
     */
    private Map<RadioButton, FrameLayout> mChartRadioButtonMap = new HashMap<>();
    private Map<ChartAttributes.Group, FrameLayout> mChartGroupMap = new HashMap<>();
    private Map<RadioButton, LinearLayout> mFilterDateMap = new HashMap<>();
    /**
     * Passed to initKeyValuePairs for filtered loads; when it holds entries they replace the
     * default dates computed from the condition.
     */
    private List<String> mTimeList = new Vector<>();
    /**
     * Query parameters for the next fetch, keyed by item code. The rebuild-and-fetch paths run
     * under mKeyValueLock; the picker's submit handler writes picked dates here before queuing
     * INIT_FILTERCHART_CHANGE_DATA.
     */
    private Map<String, String> mKeyValuePairs = new ConcurrentHashMap<>();
    private final Object mKeyValueLock = new Object();
    private Rtx mRtx;

    /**
     * Bounds for getRandomColor, read as hex and narrowed to int there.
     */
    private static final String OPAQUE = "ffffffff";//不透明
    private static final String TRANSPARENCY = "ff000000";


    /**
     * Parses the attributes and caches context and screen width; no views exist until
     * initAttributes calls initView.
     */
    public ChartPresenter(Rtx rtx, Attributes atts) {
        mRtx = rtx;
        this.mContext = mRtx.getContext();
        this.mChartAttributes = new ChartAttributes();
        this.mChartAttributes.addAttributes(rtx, atts);
        this.conditionUtil = new ConditionUtil(rtx);
        initColorArray();
        mScreenW = getScreenW(mContext);
    }


    /**
     * With two or more groups each gets a radio button and a listener switches pages; with exactly
     * one the plain layout is built; with none nothing is built and getView returns null.
     */
    public void initView() {
        groupList = mChartAttributes.getGroupList();
        if (groupList.size() > 1) {
            initHasRadioButtonView();
            setRadioGroupCheckeChangeListener();
        } else if (groupList.size() == 1) {
            this.initNotRadioButtonView();
        }
    }


    private void initColorArray() {
        // Fills exactly fifty entries, the length of chartColorStr, so the two must stay the same
        // size.
        chartColor = new int[50];
        for (int i = 0; i < 50; i++) {
            chartColor[i] = Color.parseColor(chartColorStr[i]);
        }
    }


    /**
     * 有RadioButton的时候
     */
    private void initHasRadioButtonView() {
        // Radio-button layout, created with mode "1"; the single-group layout passes "2". The
        // filter area, chart container and radio group fetched below belong to this one ChartView
        // and are shared by all pages.
        mChartView = new ChartView(mContext, "1");
        filterDateLayout = mChartView.getFilterDateLayout();
        mChartLayout = mChartView.getChartContainer();
        mRadioGroup = mChartView.getRadioGroup();
        TextView textView = mChartView.getTextView();
        textView.setText(mChartAttributes.getC());
        // The icon attribute is parsed as an index into chartIcon, which must be 0..5. An empty
        // value maps to 0, as in the single-group path.
        Drawable nav_up = mContext.getResources().getDrawable(chartIcon[Integer.parseInt(mChartAttributes.getIcon().equals("") ? "0" : mChartAttributes.getIcon())]);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set from its
        // minimum size before attaching.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(nav_up, null, null, null);
        int count = groupList.size();
        for (int x = 0; x < count; x++) {
            ChartAttributes.Group group = groupList.get(x);
            //Inflator得出RadioButton
            final RadioButton radiobutton = (RadioButton) View.inflate(mContext, R.layout.radiobutton, null);
            // A random id from 1 to 100000; the change listener maps the checked id back to the
            // button with findViewById.
            radiobutton.setId(new Random().nextInt(100000) + 1);
            radiobutton.setText(group.getName());
            FrameLayout frameLayout = new FrameLayout(mContext);
            ChartBaseView chartBaseView = new ChartBaseView(mContext);
            PieChartView pieChartView = new PieChartView(mContext);
            // The same params object is handed to the frame and to chartBaseView, so the 8dp side
            // margins set between the two calls land on that one shared object.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            params.leftMargin = ImageUtils.dip2px(mContext, 8);
            params.rightMargin = ImageUtils.dip2px(mContext, 8);
            chartBaseView.setLayoutParams(params);
            //选中第一页
            if (x == 0) {
                radiobutton.setBackgroundResource(R.drawable.leftbutton_selector);
                radiobutton.setChecked(true);
                curSelectedRadioButton = radiobutton;
                chartBaseView.setVisibility(View.VISIBLE);
                pieChartView.setVisibility(View.VISIBLE);
            } else if (x == (count - 1)) {
                radiobutton.setChecked(false);
                radiobutton.setBackgroundResource(R.drawable.rightbutton_selector);
                // When getEc() returns "1", hidden pages are made INVISIBLE and keep their layout
                // space; otherwise they are GONE. The change listener applies the same rule.
                if (mChartAttributes.getEc() != null && mChartAttributes.getEc().equals("1")) {
                    chartBaseView.setVisibility(View.INVISIBLE);
                    pieChartView.setVisibility(View.INVISIBLE);
                } else {
                    chartBaseView.setVisibility(View.GONE);
                    pieChartView.setVisibility(View.GONE);
                }
            } else {
                radiobutton.setChecked(false);
                radiobutton.setBackgroundResource(R.drawable.radiobutton_selector);
                if (mChartAttributes.getEc() != null && mChartAttributes.getEc().equals("1")) {
                    chartBaseView.setVisibility(View.INVISIBLE);
                    pieChartView.setVisibility(View.INVISIBLE);
                } else {
                    chartBaseView.setVisibility(View.GONE);
                    pieChartView.setVisibility(View.GONE);
                }
            }
            // The pie view goes in as child 0 and the ChartBaseView as child 1; initChartData
            // reads child 1 and addPieView reads child 0, so this order must hold.
            frameLayout.addView(pieChartView);
            frameLayout.addView(chartBaseView);
            mRadioGroup.addView(radiobutton);
            mChartLayout.addView(frameLayout);
            // Registered under both the button and the group before the load is queued, so the
            // result can find its frame.
            mChartRadioButtonMap.put(radiobutton, frameLayout);
            mChartGroupMap.put(group, frameLayout);
            initDateFilterView(x, group, radiobutton);
        }
    }


    /**
     * 筛选区域
     */
    private void initDateFilterView(int x, ChartAttributes.Group group, final RadioButton radiobutton) {
        // Builds the date row for one page and queues its first load. Only the first filter
        // presenter and its first condition are used. Pages with a filter load through
        // INIT_FILTERCHART_DATA; pages without one load through INIT_CHART_DATA and hide
        // filterDateLayout, which all pages share.
        if (group.filterList.size() > 0) {
            //日期选择器
            mFilterPresenter = group.filterList.get(0);
            if (mFilterPresenter != null) {
                mConditions = mFilterPresenter.getFilterConditions();
                final ConditionAttributes condition = mConditions.get(0);
                String[] times = mFilterPresenter.getDefTimeArray(condition);
                // A single default time is replaced by the array from DateUtil.getDurationTimes,
                // the same call initKeyValuePairs indexes at 0 and 1 for start and end.
                if (times.length == 1) {
                    times = DateUtil.getDurationTimes(times[0]);
                }
                //Inflator得出日期选择的布局样式
                LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.filter_date, null);
                linearLayout.setGravity(Gravity.RIGHT);
                // Only the first page's date row starts visible; the change listener shows and
                // hides the others through mFilterDateMap.
                if (x != 0) {
                    linearLayout.setVisibility(View.GONE);
                }
                filterDateLayout.addView(linearLayout);
                mFilterDateMap.put(radiobutton, linearLayout);
                initFilterUI(mFilterPresenter, condition, times, linearLayout, group);
                // The group is the task object, and execute casts it back.
                UICore.eventTask(this, (RtxFragmentActivity) mRtx.getContext(), INIT_FILTERCHART_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
            }
        } else {
            filterDateLayout.setVisibility(View.GONE);
            UICore.eventTask(this, (RtxFragmentActivity) mRtx.getContext(), INIT_CHART_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
        }
    }


    private void setRadioGroupCheckeChangeListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Walks every page: the checked one becomes curSelectedRadioButton and gets its frame
            // children and date row shown; every other page is unchecked and hidden under the
            // getEc() rule. Pages without a date row have no mFilterDateMap entry, hence the null
            // checks.
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int i) {
                VdsAgent.onCheckedChanged(this, group, i);
                RadioButton radioButton = (RadioButton) group.findViewById(i);
                for (Map.Entry entry : mChartRadioButtonMap.entrySet()) {
                    RadioButton keyButton = (RadioButton) entry.getKey();
                    FrameLayout valView = (FrameLayout) entry.getValue();
                    int count = valView.getChildCount();
                    if (radioButton == keyButton) {
                        curSelectedRadioButton = keyButton;
                        keyButton.setChecked(true);
                        for (int z = 0; z < count; z++) {
                            View view = valView.getChildAt(z);
                            view.setVisibility(View.VISIBLE);
                        }
                        LinearLayout ll = mFilterDateMap.get(keyButton);
                        if (ll != null)
                            ll.setVisibility(View.VISIBLE);
                    } else {
                        keyButton.setChecked(false);
                        for (int z = 0; z < count; z++) {
                            if (mChartAttributes.getEc() != null && mChartAttributes.getEc().equals("1")) {
                                valView.getChildAt(z).setVisibility(View.INVISIBLE);
                            } else {
                                valView.getChildAt(z).setVisibility(View.GONE);
                            }
                        }
                        LinearLayout ll = mFilterDateMap.get(keyButton);
                        if (ll != null)
                            ll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * 没有RadioButton的情况
     */
    private void initNotRadioButtonView() {
        // Single-group layout: no radio group and no mFilterDateMap entry, so
        // curSelectedRadioButton remains null. The frame uses MATCH_PARENT params here instead of
        // WRAP_CONTENT but keeps the same pie-then-chart child order.
        mChartView = new ChartView(mContext, "2");
        mChartLayout = mChartView.getChartContainer();
        filterDateLayout = mChartView.getFilterDateLayout();
        TextView textView = mChartView.getTextView();
        textView.setText(mChartAttributes.getC());
        Drawable nav_up = mContext.getResources().getDrawable(chartIcon[Integer.parseInt(mChartAttributes.getIcon().equals("") ? "0" : mChartAttributes.getIcon())]);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(nav_up, null, null, null);
        FrameLayout frameLayout = new FrameLayout(mContext);
        ChartBaseView chartBaseView = new ChartBaseView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ImageUtils.dip2px(mContext, 8);
        params.rightMargin = ImageUtils.dip2px(mContext, 8);
        chartBaseView.setLayoutParams(params);
        PieChartView pieChartView = new PieChartView(mContext);
        pieChartView.setVisibility(View.VISIBLE);
        frameLayout.addView(pieChartView);
        frameLayout.addView(chartBaseView);
        mChartLayout.addView(frameLayout);
        ChartAttributes.Group group = groupList.get(0);
        mChartGroupMap.put(group, frameLayout);
        initDateFilterView(group);
    }


    /**
     * Single-page variant of initDateFilterView: the same filter use and load choice, without
     * right gravity or tab registration.
     */
    private void initDateFilterView(ChartAttributes.Group group) {
        if (group.filterList.size() > 0) {
            //日期选择器
            mFilterPresenter = group.filterList.get(0);
            if (mFilterPresenter != null) {
                mConditions = mFilterPresenter.getFilterConditions();
                final ConditionAttributes condition = mConditions.get(0);
                String[] times = mFilterPresenter.getDefTimeArray(condition);
                if (times.length == 1) {
                    times = DateUtil.getDurationTimes(times[0]);
                }
                //Inflator得出日期选择的布局样式
                LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.filter_date, null);
                filterDateLayout.addView(linearLayout);
                initFilterUI(mFilterPresenter, condition, times, linearLayout, group);
                UICore.eventTask(this, (RtxFragmentActivity) mRtx.getContext(), INIT_FILTERCHART_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
            }
        } else {
            filterDateLayout.setVisibility(View.GONE);
            UICore.eventTask(this, (RtxFragmentActivity) mRtx.getContext(), INIT_CHART_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
        }
    }

    /**
     * The Handler is created on the main looper before initView, because initView queues loads
     * whose results are posted to it.
     */
    @Override
    public void initAttributes(ExpressionParser expressionParser, Entity.DictionaryObj[] dictionaryObjs) {
        handler = new Handler(mContext.getMainLooper(), this);
        initView();
    }

    /**
     * Every eventTask call in this class passes the group as the task object. The change-data case
     * skips rebuilding the pairs, so dates the picker just wrote are sent unchanged; it still
     * takes mKeyValueLock like the other two paths. Unknown codes do nothing.
     */
    @Override
    public void execute(int mes, Object obj) {
        ChartAttributes.Group group = (ChartAttributes.Group) obj;
        switch (mes) {
            case INIT_FILTERCHART_CHANGE_DATA:
                synchronized (mKeyValueLock) {
                    getDataForServer(group.getDs(), group);
                }
                break;
            case INIT_CHART_DATA:
                getChartData(group);
                break;
            case INIT_FILTERCHART_DATA:
                getFilterDateData(group);
                break;
        }
    }

    /**
     * Clears and refills the pairs from the first filter's conditions, then fetches, all inside
     * mKeyValueLock so another rebuild under the lock cannot run between the two steps.
     */
    private void getFilterDateData(ChartAttributes.Group group) {
        synchronized (mKeyValueLock) {
            mKeyValuePairs.clear();
            String sourceId = group.getDs();
            this.initKeyValuePairs(group.filterList.get(0).getFilterConditions(), mKeyValuePairs, mTimeList);
            if (this.mChartAttributes != null) {
                getDataForServer(sourceId, group);
            }
        }
    }

    /**
     * Fetches rows for one source and posts them to the main thread. A blank source id only logs
     * an error. An AppException is logged at debug level and nothing is posted, so the chart keeps
     * what it showed before; a null result is likewise not posted.
     */
    private void getDataForServer(String sourceId, ChartAttributes.Group group) {
        try {
            if (StringUtil.isNotBlank(sourceId)) {
                DictionaryObj[] queryQic = mRtx.getQueryKeyValueByIO(sourceId);
                // queryQic holds the parameters Rtx lists for this source; each one whose Itemcode
                // matches a pair takes that pair's value as its Itemname. For example, a parameter
                // coded usernumber receives the account value set by initKeyValuePairs, while
                // unmatched parameters keep the Itemname Rtx returned.
                if (queryQic != null) {
                    for (int i = 0; i < queryQic.length; i++) {
                        if (queryQic[i].Itemcode != null && mKeyValuePairs.containsKey(queryQic[i].Itemcode)) {
                            queryQic[i].Itemname = mKeyValuePairs.get(queryQic[i].Itemcode);
                        }
                    }
                }

                List<Object> filterList = new ArrayList();

                // RowObj[], the group and a copy of the pairs map travel as a 3-item list.
                // handleMessage reads them back by index 1, 0 and 2, so the order must match.
                RowObj[] obj = mRtx.getdata(UserProxy.getEAccount(), sourceId, 1, queryQic, true, null);
                filterList.add(group);
                filterList.add(obj);
                filterList.add(new HashMap<>(mKeyValuePairs));
                if (obj != null) {
                    handler.sendMessage(Message.obtain(handler, GET_CHART_DATA, filterList));
                }
            } else {
                Log.e("ChartPresenter", "\u6570\u636e\u6e90[" + sourceId + "]\u6ca1\u6709\u914d\u7f6e\u597d\uff0c\u67e5\u8be2\u4e0d\u5230\u5165\u53c2\uff0c\u8bf7\u8054\u7cfb\u540e\u53f0\u914d\u7f6e\u4eba\u5458\uff01");
            }
        } catch (AppException e) {
            MyLog.debug(this.getClass(), QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
        }
    }


    /**
     * Unfiltered load: the pairs hold only the usernumber entry before fetching.
     */
    private void getChartData(ChartAttributes.Group group) {
        synchronized (mKeyValueLock) {
            mKeyValuePairs.clear();
            this.initKeyValuePairs(null, mKeyValuePairs, null);
            String sourceId = group.getDs();
            getDataForServer(sourceId, group);
        }
    }

    /**
     * First puts usernumber, the account concatenated with an empty string. For each condition of
     * type "4" with a non-null match, the match is split on commas and each part, with "$" and "#"
     * removed, becomes a key: the first part gets dates[0], every later part dates[1]. For
     * example, a match of "#a#,#b#" yields keys a and b. With a null condition list only
     * usernumber is set.
     */
    private void initKeyValuePairs(List<ConditionAttributes> conditions, Map<String, String> keyValuePairs, List<String> timeList) {
        keyValuePairs.put("usernumber", UserProxy.getEAccount() + "");
        if (conditions != null) {
            for (ConditionAttributes condition : conditions) {
                String key = condition.getMatch();
                if (condition.getType().equals("4") && key != null) {
                    String[] strs = key.split(",");
                    String[] dates;
                    // Entries in timeList take precedence; otherwise dates come from the
                    // condition's match, def and unit.
                    if (timeList != null && timeList.size() != 0) {
                        dates = timeList.toArray(new String[timeList.size()]);
                    } else {
                        dates = DateUtil.parseDateTimeDefStrArrayOnlyForChart(condition.getMatch(), condition.getDef(), condition.getUnit());
                        // Two keys but one default date: the date is expanded to its duration
                        // pair. Two keys and two dates: the start becomes element 0 of the first
                        // date's duration and the end element 1 of the second's. A single key
                        // takes dates[0] without expansion.
                        if (dates.length == 1 && strs.length == 2) {
                            dates = DateUtil.getDurationTimes(dates[0]);
                        } else if (dates.length == 2 && strs.length == 2) {
                            dates[0] = DateUtil.getDurationTimes(dates[0])[0];
                            dates[1] = DateUtil.getDurationTimes(dates[1])[1];
                        }
                    }
                    if (strs != null && strs.length > 0) {
                        for (int i = 0; i < strs.length; i++) {
                            String newKey = strs[i].replace("$", "").replace("#", "");
                            if (i == 0) {
                                keyValuePairs.put(newKey, dates[0]);
                            } else {
                                keyValuePairs.put(newKey, dates[1]);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs on the main looper given to the Handler; unpacks the three-item list built by
     * getDataForServer and returns false. Other codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        List<Object> list = (List) (msg.obj);
        switch (msg.what) {
            case GET_CHART_DATA:
                initChartData((RowObj[]) list.get(1), (ChartAttributes.Group) list.get(0), (Map<String, String>) list.get(2));
                break;
        }
        return false;
    }

    /**
     * Synchronized on this presenter, and the series lists, baselines included, are cleared first
     * so a reload does not append to the previous result.
     */
    private synchronized void initChartData(RowObj[] obj, ChartAttributes.Group group, Map<String, String> KeyValuePairs) {
        lineChartList.clear();
        barChartList.clear();
        pieChartList.clear();
        baseLineChartList.clear();
        ChartBaseView chartBaseView = null;
        // This flexbox is configured and handed to addChartView, but the legend that is attached
        // comes from the vertical linearLayout below, filled by initTableLegendData.
        FlexboxLayout legendLayout = new FlexboxLayout(mContext);
        legendLayout.setFlexDirection(FlexboxLayout.FLEX_DIRECTION_ROW);//主轴方向
        legendLayout.setJustifyContent(2);//item在主轴方向的摆放
        legendLayout.setFlexWrap(FlexboxLayout.FLEX_WRAP_WRAP);//换行
        legendLayout.setAlignContent(2);
        legendLayout.setAlignItems(2);

        // Container for the table legend: initTableLegendData fills it and addLegendView attaches
        // it when the legend attribute is "1". Its LinearLayout params are set here because
        // initTableLegendData casts and edits them.
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // obj is non-null here because getDataForServer posts only non-null results; the returned
        // row count bounds the row walk for each series.
        int xaixsTitleLngth = getXaixsTitle(obj, group);
        // Child 1 is missing when an earlier pie result removed it in addPieView; a fresh
        // ChartBaseView is then appended as child 1. Example: a pie group reloaded by a date
        // change finds only the pie at child 0 and gets a new chart view.
        if (mChartGroupMap.containsKey(group)) {
            FrameLayout frameLayout = mChartGroupMap.get(group);
            chartBaseView = (ChartBaseView) frameLayout.getChildAt(1);
            if (chartBaseView == null) {
                chartBaseView = new ChartBaseView(mContext);
                frameLayout.addView(chartBaseView);
                this.mChartGroupMap.put(group, frameLayout);
            }
        }
        // A non-null empty result puts a no-data message over the chart; otherwise that overlay is
        // hidden.
        setNotDateView(obj, chartBaseView);
        List<ChartAttributes.Group.Serie> serieList = group.getSerieList();
        int serieSize = serieList.size();
        String[] chartDesc = new String[serieSize];
        int[] color = new int[serieSize];
        // Series 0 to 19 take palette colours by index; later ones get a random opaque colour, so
        // with 22 series indices 20 and 21 change between reloads.
        for (int x = 0, length = serieSize; x < length; x++) {
            chartDesc[x] = serieList.get(x).getName();
            if (x < 20) {
                color[x] = chartColor[x];
            } else {
                color[x] = getRandomColor();
            }
        }
        chartBaseView.getVerticalLineView().setUnitDescription(group.getUnit());
        String linkId = group.getH();
        // For each series, every row contributes the values whose Itemcode equals the series key,
        // in row order; blank values become "0" so float parsing later succeeds. A row without
        // that key adds nothing, so a series can end up shorter than xaixsTitle.
        for (int x = 0; x < serieSize; x++) {//数据源的每个线路
            ChartAttributes.Group.Serie serie = serieList.get(x);
            Vector<String> seriePoint = new Vector<String>();
            RowObj tempobj;
            for (int j = 0; j < xaixsTitleLngth; j++) {
                tempobj = obj[j];
                if (tempobj.Values != null) {
                    int valuesLenght = tempobj.Values.length;
                    for (int i = 0; i < valuesLenght; i++) {
                        if (tempobj.Values[i].Itemcode.equals(serie.getKey())) {
                            seriePoint.add(tempobj.Values[i].Itemname.equals("") ? "0" : tempobj.Values[i].Itemname);
                        }
                    }
                }
            }
            addChartType(group, color, x, serie, seriePoint);
        }
        // Must run after addChartType has filled baseLineChartList and before addBaseLineView,
        // which reads the flag.
        baseLineHasData = baseLineHasData();
        initTableLegendData(serieList, serieSize, chartDesc, color, linearLayout);
        addChartView(linkId, lineChartList, barChartList
                , pieChartList, baseLineChartList, obj, KeyValuePairs
                , chartBaseView, chartDesc, color, legendLayout, linearLayout);
    }

    /**
     * Adds a flexbox legend item for each line, bar and baseline series with chart-type codes 2, 1
     * and 3, the same codes the table legend uses; baselines count only when baseLineHasData is
     * set, and pie or unknown types add nothing.
     */
    private void initLegendData(List<ChartAttributes.Group.Serie> serieList, int serieSize, String[] chartDesc, int[] color, FlexboxLayout legendLayout) {
        for (int x = 0, length = serieSize; x < length; x++) {
            String type = serieList.get(x).getType();
            int chartType = 0;
            if ("line".equals(type)) {
                chartType = 2;
                addItemLegendView(legendLayout, chartDesc[x], chartType, color[x]);
            } else if ("baseline".equals(type) && baseLineHasData) {
                chartType = 3;
                addItemLegendView(legendLayout, chartDesc[x], chartType, color[x]);
            } else if ("bar".equals(type)) {
                chartType = 1;
                addItemLegendView(legendLayout, chartDesc[x], chartType, color[x]);
            }
        }
    }

    /**
     * 按最宽图例的宽度把图例排成多行多列
     */
    private void initTableLegendData(List<ChartAttributes.Group.Serie> serieList, int serieSize, String[] chartDesc, int[] color, LinearLayout linearLayout) {
        //设置外边距left,right
        float legendMargin = 50;
        //每列的宽度阈值
        float textLength = 0f;
        //图例标志的尺寸（占位）
        float legendPic = 15;
        //图例左边距
        float legendPadLeft = 5;
        //图例右边距
        float legendPadRight = 5;
        //最终宽度阈值
        float maxLength;
        //每行的列数
        int column;
        //有多少行，int接
        int row;
        //borderLeft以外的左右边距
        float leftMagin;
        //字号12sp
        TextPaint textPaint = new TextPaint();
        // Each item's width is its truncated name measured with this paint plus 25dp (marker 15,
        // padding 5 and 5) in pixels; maxLength is the widest. column is how many such widths fit
        // in the screen minus 50dp per side, and row rounds size / column up. Example: a 1080px
        // screen at density 3 leaves 780px; maxLength 200 gives 3 columns, and 7 series give 3
        // rows.
        textPaint.setTextSize(ImageUtils.dip2px(mContext, 12));
        List<Float> textLengths = new ArrayList<>();

        int i;
        int j;
        for (i = 0; i < chartDesc.length; i++) {
            textLength = textPaint.measureText(convertText(chartDesc[i])) + ImageUtils.dip2px(mContext, legendPic + legendPadLeft + legendPadRight);
            textLengths.add(textLength);
        }
        // Collections.max throws NoSuchElementException when there are no series.
        maxLength = Collections.max(textLengths);

        int size = chartDesc.length;
        // If maxLength exceeds the available width, column is 0 and the size % column test throws
        // ArithmeticException.
        column = (int) ((mScreenW - ImageUtils.dip2px(mContext, legendMargin) * 2) / maxLength);
        if (size % column == 0) {
            row = size / column;
        } else {
            row = size / column + 1;
        }
        // Continuing the example, leftMagin is (1080 - 3 * 200) / 2 = 240, which is passed through
        // dip2px for both side margins of the legend block.
        leftMagin = (mScreenW - column * maxLength) / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.setMargins(ImageUtils.dip2px(mContext, leftMagin), 0, ImageUtils.dip2px(mContext, leftMagin), 0);
        linearLayout.setLayoutParams(lp);
        // Cells fill row by row with series index i * column + j. Indices past the last series are
        // skipped, and pie or unknown types add no cell, so later cells in that row shift left.
        for (i = 0; i < row; i++) {
            LinearLayout rowLinearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams tableP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLinearLayout.setLayoutParams(tableP);
            rowLinearLayout.setGravity(Gravity.LEFT);
            rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (j = 0; j < column; j++) {
                if (i * column + j <= (size - 1)) {
                    String type = serieList.get(i * column + j).getType();
                    int chartType = 0;
                    if ("line".equals(type)) {
                        chartType = 2;
                        addTableRowLegendView(rowLinearLayout, convertText(chartDesc[i * column + j]), chartType, color[i * column + j], maxLength);
                    } else if ("baseline".equals(type)) {
                        chartType = 3;
                        addTableRowLegendView(rowLinearLayout, convertText(chartDesc[i * column + j]), chartType, color[i * column + j], maxLength);
                    } else if ("bar".equals(type)) {
                        chartType = 1;
                        addTableRowLegendView(rowLinearLayout, convertText(chartDesc[i * column + j]), chartType, color[i * column + j], maxLength);
                    }
                }
            }
            linearLayout.addView(rowLinearLayout);
        }
    }

    /**
     * 底部图例 字符长度处理
     */
    private String convertText(String str) {
        // Null becomes empty; a name over 12 characters keeps its first 11 and gains an ellipsis,
        // so 13 characters become 12, while exactly 12 stays unchanged.
        if (str == null) {
            str = "";
        } else if (str.length() > 12) {
            str = str.substring(0, 11) + "\u2026";
        }
        return str;
    }

    /**
     * True when any baseline series ends in a value that is neither blank nor "0". Only the last
     * point is checked: ["5", "0"] gives false and ["0", "5"] gives true.
     */
    private boolean baseLineHasData() {
        if (baseLineChartList.size() > 0) {
            for (int x = 0, length = baseLineChartList.size(); x < length; x++) {
                RowPoint rowPoint = baseLineChartList.get(x);
                String[] value = rowPoint.seri_point.toArray(new String[rowPoint.seri_point.size()]);
                if (value != null && value.length > 0) {
                    String lastV = value[value.length - 1];
                    if (StringUtil.isNotBlank(lastV) && !"0".equals(lastV))
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * 使用FlexboxLayout
     */
    private void addItemLegendView(FlexboxLayout legendLayout, String chartDesc, int chartType, int color) {
        // One flexbox child per legend entry, sized by ItemLegendView itself.
        ItemLegendView itemLegendView = new ItemLegendView(mContext, chartDesc, chartType, color);
        legendLayout.addView(itemLegendView);
    }

    /**
     * 使用tableRow之后
     */
    private void addTableRowLegendView(LinearLayout tableRow, String chartDesc, int chartType, int color, float maxLength) {
        // Each item sits in a horizontal wrapper exactly maxLength pixels wide, so every column of
        // the table legend has the same width. The item itself gets 5dp side, 2dp top and 10dp
        // bottom padding.
        ItemLegendView itemLegendView = new ItemLegendView(mContext, chartDesc, chartType, color);
        itemLegendView.setPadding(ImageUtils.dip2px(mContext, 5), ImageUtils.dip2px(mContext, 2), ImageUtils.dip2px(mContext, 5), ImageUtils.dip2px(mContext, 10));

        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) maxLength, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setWeightSum(1.0f);
        linearLayout.addView(itemLegendView);
        tableRow.addView(linearLayout);
    }

    private void addChartType(ChartAttributes.Group group, int[] color, int x, ChartAttributes.Group.Serie serie, Vector<String> seriePoint) {
        // Copies the series' fields into a new RowPoint and adds it to the list for its type. Pie
        // points also take the group's unit, and baseline points get no valueshow. Any other type
        // is dropped, so it is neither drawn nor counted in the axis maxima.
        String type = serie.getType();
        RowPoint rowPoint = new RowPoint();
        if (type.equals("line")) {
            rowPoint.seri_point = seriePoint;
            rowPoint.name = serie.getName();
            rowPoint.type = serie.getType();
            rowPoint.valueformat = serie.getValueformat();
            rowPoint.valueshow = serie.getValueshow();
            rowPoint.key = serie.getKey();
            rowPoint.color = color[x];
            lineChartList.add(rowPoint);
        } else if (type.equals("bar")) {
            rowPoint.seri_point = seriePoint;
            rowPoint.name = serie.getName();
            rowPoint.type = serie.getType();
            rowPoint.valueformat = serie.getValueformat();
            rowPoint.valueshow = serie.getValueshow();
            rowPoint.key = serie.getKey();
            rowPoint.color = color[x];
            barChartList.add(rowPoint);
        } else if (type.equals("pie")) {
            rowPoint.seri_point = seriePoint;
            rowPoint.name = serie.getName();
            rowPoint.type = serie.getType();
            rowPoint.valueformat = serie.getValueformat();
            rowPoint.valueshow = serie.getValueshow();
            rowPoint.key = serie.getKey();
            rowPoint.color = color[x];
            rowPoint.unit = group.getUnit();
            pieChartList.add(rowPoint);
        } else if (type.equals("baseline")) {
            rowPoint.seri_point = seriePoint;
            rowPoint.name = serie.getName();
            rowPoint.type = serie.getType();
            rowPoint.valueformat = serie.getValueformat();
            rowPoint.key = serie.getKey();
            rowPoint.color = color[x];
            baseLineChartList.add(rowPoint);
        }
    }

    private void setNotDateView(RowObj[] obj, ChartBaseView chartBaseView) {
        // Only a non-null, zero-length result shows the message; earlier overlay children are
        // removed first so reloads do not stack messages.
        if (obj != null && obj.length == 0) {
            chartBaseView.getOtherViewlayout().removeAllViews();
            chartBaseView.getOtherViewlayout().setVisibility(View.VISIBLE);

            TextView textView = new TextView(mContext);
            textView.setText(QuaroraApplication.getInstance().getResources().getString(R.string.ui_spa_temporarily_no_data));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setTextColor(0xffb3b3b3);
            textView.setLayoutParams(params);
            chartBaseView.getOtherViewlayout().addView(textView);
        } else {
            chartBaseView.getOtherViewlayout().setVisibility(View.GONE);
        }
    }

    private int getXaixsTitle(RowObj[] obj, ChartAttributes.Group group) {
        // Each row's label is the Itemname of the value whose Itemcode equals group.getXaxis();
        // with several matches the last wins, and with none the label stays null. Every row's
        // Values must be non-null here.
        int objLength = obj.length;
        xaixsTitle = new String[objLength];
        for (int x = 0; x < objLength; x++) {
            int valueLength = obj[x].Values.length;
            for (int j = 0; j < valueLength; j++) {
                DictionaryObj dictionaryObj = obj[x].Values[j];
                if (dictionaryObj.Itemcode.equals(group.getXaxis())) {
                    xaixsTitle[x] = dictionaryObj.Itemname;
                }
            }
        }
        return objLength;
    }

    private void addChartView(String linkId, List<RowPoint> lineChartList, List<RowPoint> barChartList
            , List<RowPoint> pieChartList, List<RowPoint> baseLineChartList, RowObj[] objs, Map<String, String> keyValuePairs
            , ChartBaseView chartBaseView, String[] chartDesc, int[] colors,FlexboxLayout legendLayout, LinearLayout tableLayout) {
        // xaixsTitleFlag is false only when bars and lines are both present.
        boolean xaixsTitleFlag;
        if (barChartList.size() > 0 && lineChartList.size() > 0) {
            xaixsTitleFlag = false;
        } else {
            xaixsTitleFlag = true;
        }
        float[] linedata = new float[2];
        chartBaseView.getTlayout().removeAllViews();
        //添加图例
        addLegendView(chartBaseView, tableLayout);
        // Axis maxima are split by valueformat: series formatted "1" or "d%%" feed the percent
        // axis, all others the absolute axis; both minima are fixed at 0. A side with no values
        // reports 0.
        Vector<Float> results = getAllResults(barChartList, lineChartList, baseLineChartList);
        float maxValue = getMaxValue(results);  //条形 线型 基准线 中的点 所有的最大的 数字
        //所有的绝对值(左侧 左侧)
        Vector<Float> resultsAbsolute = getAllAbsoluteResults(barChartList, lineChartList, baseLineChartList);
        float maxValueAbsolute = getMaxValue(resultsAbsolute);

        float minValueAbsolute = 0;
        //所有的百分数(右侧)
        Vector<Float> resultsPercent = getAllPercentResults(barChartList, lineChartList, baseLineChartList);
        float maxValuePercent = getMaxValue(resultsPercent);//百分比最大值
        float minValuePercent = 0;//百分比最小值

        //绝对值有数据，百分比没有数据
        if (resultsAbsolute.size() != 0 && resultsPercent.size() == 0) {
            //添加padding
            chartBaseView.getHorizontalScrollView().setPadding(ImageUtils.dip2px(mContext, 42), 0, ImageUtils.dip2px(mContext, 12), 0);
        }
        if (resultsPercent.size() != 0 && resultsAbsolute.size() == 0) {
            chartBaseView.getHorizontalScrollView().setPadding(ImageUtils.dip2px(mContext, 42), 0, ImageUtils.dip2px(mContext, 12), 0);
        }
        // With both axes in use the right padding grows from 12dp to 58dp; with neither, the
        // padding is left as it was.
        if (resultsPercent.size() != 0 && resultsAbsolute.size() != 0) {
            chartBaseView.getHorizontalScrollView().setPadding(ImageUtils.dip2px(mContext, 42), 0, ImageUtils.dip2px(mContext, 58), 0);
        }
        chartBaseView.getVerticalLineView().serMaxMinSalesAndPercent(maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent, resultsPercent, resultsAbsolute);
        // Bar dispatch: one bar series uses the single layout whether or not lines exist; two or
        // more use the grouped layout, which also writes linedata so lines can align with cluster
        // centres. Otherwise linedata stays {0, 0}.
        if (barChartList.size() > 0) {
            int length = barChartList.size();
            chartBaseView.getBarLayout().removeAllViews();
            if (length == 1 && lineChartList.size() == 0) {
                //添加一个在ScrollView中的一个单独的LinearLayout的一个bar
                addSingleGroupBarChart(linkId, barChartList, objs, keyValuePairs, chartBaseView
                        , xaixsTitleFlag, maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent);
            } else if (length > 1) {
                addMultipleGroupBarChart(linkId, barChartList, objs, keyValuePairs, chartBaseView
                        , xaixsTitleFlag, linedata, maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent);
            } else if (lineChartList.size() > 0 && length == 1) {
                addSingleGroupBarChart(linkId, barChartList, objs, keyValuePairs, chartBaseView, xaixsTitleFlag
                        , maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent);
            }
        }
        // Lines, pies and baselines follow the bars in that order; each call does nothing when its
        // list is empty.
        addLineView(linkId, lineChartList, barChartList, objs, keyValuePairs, chartBaseView
                , linedata[0], linedata[1], maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent);
        addPieView(linkId, pieChartList, objs, keyValuePairs, chartBaseView);
        addBaseLineView(chartBaseView, baseLineChartList, maxValueAbsolute, minValueAbsolute, maxValuePercent, minValuePercent);
    }

    /**
     * Draws one cluster per row: getComBarChartList regroups the series so cluster x holds each
     * series' value at row x. A tap on a cluster opens the link for row x. Bar heights scale
     * against the percent or absolute maxima chosen by valueformat.
     */
    private void addMultipleGroupBarChart(final String linkId, List<RowPoint> barChartList, final RowObj[] objs
            , final Map<String, String> keyValuePairs, final ChartBaseView chartBaseView, boolean xaixsTitleFlag
            , float[] linedata, float maxValue, float minValue, float maxValuePercent, float minValuePercent) {
        List<List<RowPoint>> barList = getComBarChartList(barChartList);
        for (int x = 0, size = barList.size(); x < size; x++) {
            List<RowPoint> rowPoints = barList.get(x);
            LinearLayout linearLayout = new LinearLayout(mContext);
            final int barIndex = x;
            linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
            for (int z = 0; z < rowPoints.size(); z++) {
                RowPoint rowPoint = rowPoints.get(z);
                String[] value = rowPoint.seri_point.toArray(new String[rowPoint.seri_point.size()]);
                String valueformat = rowPoint.valueformat;
                String valueshow = rowPoint.valueshow;
                int color = rowPoint.color;
                for (int i = 0, valueLength = value.length; i < valueLength; i++) {
                    Bar bar;
                    // valueformat is compared with equals, so every bar series needs a non-null
                    // value format; "1" and "d%%" select the percent scale.
                    if (valueformat.equals("1") || valueformat.equals("d%%")) {
                        bar = new Bar(mContext, value[i], maxValuePercent, minValuePercent, color);
                    } else {
                        bar = new Bar(mContext, value[i], maxValue, minValue, color);
                    }
                    linearLayout.addView(bar);
                    // Value text x for bar z in cluster x. With 2 series, cluster 0 bar 1 gives 1
                    // * 25 + 15 + 12.5 = 52.5; cluster 1 bar 0 gives 2 * 1 * 25 + 2 * 15 + 12.5 +
                    // 5 = 97.5. The width argument is (series * 25 + 20) * clusters, e.g. 70 * 10
                    // = 700 for 10 rows.
                    float textX;
                    if (x == 0) {
                        textX = z * 25 + 15 + 12.5f;
                    } else {
                        textX = rowPoints.size() * x * 25 + (x + 1) * 15 + (z * 25 + 12.5f) + x * 5;
                    }
                    DrawnTextView textView;
                    if (valueformat.equals("1") || valueformat.equals("d%%")) {
                        textView = new DrawnTextView(mContext, "", textX, (rowPoints.size() * 25 + 15 + 5) * size, value[i], maxValuePercent, minValuePercent, color, valueformat, valueshow, true);
                    } else {
                        textView = new DrawnTextView(mContext, "", textX, (rowPoints.size() * 25 + 15 + 5) * size, value[i], maxValue, minValue, color, valueformat, valueshow, true);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ImageUtils.dip2px(mContext, 5);
                    textView.setLayoutParams(params);
                    chartBaseView.getTlayout().addView(textView);
                }
            }
            // Tap handler for the whole cluster; barIndex is the row index copied into a final
            // local for the listener.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (linkId == null || linkId.equals("")) {
                    } else {
                        showItemLink(linkId, objs[barIndex], keyValuePairs);
                    }
                }
            });
            linearLayout.setPadding(ImageUtils.dip2px(mContext, 15), 0
                    , ImageUtils.dip2px(mContext, 5), 0);
            chartBaseView.addBarChartView(linearLayout);
            // Cluster label x at the cluster centre. With 2 series, cluster 0 gives 15 + 25 = 40,
            // stored in linedata[0]; cluster 1 gives 50 + 30 + 25 + 5 = 110, so linedata[1] = 70,
            // the spacing addLineView uses between points.
            float textX;
            if (x == 0) {
                textX = 15 + rowPoints.size() * 12.5f;
                linedata[0] = textX;
            } else if (x == 1) {
                textX = rowPoints.size() * x * 25 + (x + 1) * 15 + rowPoints.size() * 12.5f + x * 5;
                linedata[1] = textX - linedata[0];
            } else {
                textX = rowPoints.size() * x * 25 + (x + 1) * 15 + rowPoints.size() * 12.5f + x * 5;
            }
            DrawnTextView textView = new DrawnTextView(mContext, xaixsTitle[x], textX, (rowPoints.size() * 25 + 15 + 5) * size, "0", null, true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ImageUtils.dip2px(mContext, 5);
            textView.setLayoutParams(params);
            chartBaseView.getTlayout().addView(textView);
        }
    }

    /**
     * 图形中只有一个LinearChart
     *
     * @param linkId           点击的地址
     * @param barChartList     帮助集合
     * @param objs             数据结果集
     * @param keyValuePairs    传入参数
     * @param chartBaseView    图形布局
     * @param xaixsTitleFlag   xaixstitle的判定符号
     * @param maxValueAbsolute 绝对值最大值
     * @param minValueAbsolute 绝对值最小值
     * @param maxValuePercent  百分比最大值
     * @param minValuePercent  百分比最小值
     */
    private void addSingleGroupBarChart(final String linkId, List<RowPoint> barChartList, final RowObj[] objs
            , final Map<String, String> keyValuePairs, final ChartBaseView chartBaseView, boolean xaixsTitleFlag
            , float maxValueAbsolute, float minValueAbsolute, float maxValuePercent, float minValuePercent) {
        // Uses the first bar series: one bar per value with 12dp left and 20dp right margins, a
        // tap on bar i opening the link for row i, and one label per bar from addChartName.
        RowPoint rowPoint = barChartList.get(0);
        String[] value = rowPoint.seri_point.toArray(new String[rowPoint.seri_point.size()]);
        String valueformat = rowPoint.valueformat;
        String valueshow = rowPoint.valueshow;
        int color = rowPoint.color;
        for (int i = 0, valueLength = value.length; i < valueLength; i++) {
            final int barIndex = i;
            Bar bar;
            if (valueformat.equals("1") || valueformat.equals("d%%")) {
                bar = new Bar(mContext, value[i], maxValuePercent, minValuePercent, color);
            } else {
                bar = new Bar(mContext, value[i], maxValueAbsolute, minValueAbsolute, color);
            }
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parm.leftMargin = ImageUtils.dip2px(mContext, 12);
            parm.rightMargin = ImageUtils.dip2px(mContext, 20);
            chartBaseView.addBarChartView(bar, parm);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    if (linkId != null && !linkId.equals("")) {
                        showItemLink(linkId, objs[barIndex], keyValuePairs);
                    }
                }
            });
            if (valueformat.equals("1") || valueformat.equals("d%%")) {
                addChartName(chartBaseView, xaixsTitleFlag, value[i], maxValuePercent, minValuePercent, valueformat, valueshow, color, valueLength, i);
            } else {
                addChartName(chartBaseView, xaixsTitleFlag, value[i], maxValueAbsolute, minValueAbsolute, valueformat, valueshow, color, valueLength, i);
            }
        }
    }


    /**
     * 为柱形图添加 点的 名字
     */
    private void addChartName(final ChartBaseView chartBaseView, boolean xaixsTitleFlag, String sales, float maxValue, float minValue, String valueformat, String valueshow, int color, int valueLength, int i) {
        // Label x for bar i is i * 25 + i * 20 + (i + 1) * 12 + 12.5, a 57-unit step matching the
        // valueLength * 57 width; i = 0 gives 24.5, the same as the formula, i = 1 gives 81.5 and
        // i = 2 gives 138.5.
        float textX;
        if (i == 0) {
            textX = 24.5f;
        } else {
            textX = i * 25.0f + i * 20 + (i + 1) * 12 + 12.5f;
        }
        DrawnTextView textView = new DrawnTextView(mContext, xaixsTitle[i], textX, valueLength * 57, sales, maxValue, minValue, color, valueformat, valueshow, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ImageUtils.dip2px(mContext, 5);
        textView.setLayoutParams(params);
        chartBaseView.getTlayout().addView(textView);
    }

    private void addLegendView(ChartBaseView chartBaseView, LinearLayout tableLayout) {
        // The table legend is attached only when the legend attribute equals "1".
        if (mChartAttributes.getLegend().equals("1")) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            chartBaseView.addLegendView(tableLayout, lp);
        }
    }

    /**
     * Gathers every bar, line and baseline value as floats; pie series are not included.
     */
    private Vector<Float> getAllResults(List<RowPoint> barChartList, List<RowPoint> lineChartList, List<RowPoint> baseLineChartList) {
        int length;
        Vector<Float> results = new Vector<Float>();
        if (barChartList != null && barChartList.size() > 0) {
            length = barChartList.size();
            for (int x = 0; x < length; x++) {
                Vector<Float> value = getFloatValue(barChartList.get(x).seri_point);
                results.addAll(value);
            }
        }
        if (lineChartList != null && lineChartList.size() > 0) {
            length = lineChartList.size();
            for (int x = 0; x < length; x++) {
                Vector<Float> value = getFloatValue(lineChartList.get(x).seri_point);
                results.addAll(value);
            }
        }
        if (baseLineChartList != null && baseLineChartList.size() > 0) {
            length = baseLineChartList.size();
            for (int x = 0; x < length; x++) {
                Vector<Float> value = getFloatValue(baseLineChartList.get(x).seri_point);
                results.addAll(value);
            }
        }
        return results;
    }

    /**
     * Values of series formatted "1" or "d%%" only; getAllAbsoluteResults takes exactly the
     * remaining series, so each series feeds one axis.
     */
    private Vector<Float> getAllPercentResults(List<RowPoint> barChartList, List<RowPoint> lineChartList, List<RowPoint> baseLineChartList) {
        int length;
        Vector<Float> results = new Vector<Float>();
        if (barChartList != null && barChartList.size() > 0) {
            length = barChartList.size();
            for (int x = 0; x < length; x++) {
                if (barChartList.get(x).valueformat.equals("1") || barChartList.get(x).valueformat.equals("d%%")) {
                    Vector<Float> value = getFloatValue(barChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        if (lineChartList != null && lineChartList.size() > 0) {
            length = lineChartList.size();
            for (int x = 0; x < length; x++) {
                if (lineChartList.get(x).valueformat.equals("1") || lineChartList.get(x).valueformat.equals("d%%")) {
                    Vector<Float> value = getFloatValue(lineChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        if (baseLineChartList != null && baseLineChartList.size() > 0) {
            length = baseLineChartList.size();
            for (int x = 0; x < length; x++) {
                if (baseLineChartList.get(x).valueformat.equals("1") || baseLineChartList.get(x).valueformat.equals("d%%")) {
                    Vector<Float> value = getFloatValue(baseLineChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        return results;
    }

    private Vector<Float> getAllAbsoluteResults(List<RowPoint> barChartList, List<RowPoint> lineChartList, List<RowPoint> baseLineChartList) {
        int length;
        Vector<Float> results = new Vector<Float>();
        if (barChartList != null && barChartList.size() > 0) {
            length = barChartList.size();
            for (int x = 0; x < length; x++) {
                if ((!barChartList.get(x).valueformat.equals("1")) && (!barChartList.get(x).valueformat.equals("d%%"))) {
                    Vector<Float> value = getFloatValue(barChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        if (lineChartList != null && lineChartList.size() > 0) {
            length = lineChartList.size();
            for (int x = 0; x < length; x++) {
                if ((!lineChartList.get(x).valueformat.equals("1")) && (!lineChartList.get(x).valueformat.equals("d%%"))) {
                    Vector<Float> value = getFloatValue(lineChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        if (baseLineChartList != null && baseLineChartList.size() > 0) {
            length = baseLineChartList.size();
            for (int x = 0; x < length; x++) {
                if (!baseLineChartList.get(x).valueformat.equals("1") && !baseLineChartList.get(x).valueformat.equals("d%%")) {
                    Vector<Float> value = getFloatValue(baseLineChartList.get(x).seri_point);
                    results.addAll(value);
                }
            }
        }
        return results;
    }

    /**
     * 0 for a null or empty list; otherwise the largest value, which can be negative, e.g. [-3,
     * -1] gives -1.
     */
    private float getMaxValue(Vector<Float> results) {
        float max = 0.0f;
        if (results != null && results.size() > 0) {
            max = Collections.max(results);
        }
        return max;
    }

    /**
     * Mirror of getMaxValue: 0 for a null or empty list, else the smallest value.
     */
    private float getMinValue(Vector<Float> results) {
        float min = 0.0f;
        if (results != null && results.size() > 0) {
            min = Collections.min(results);
        }
        return min;
    }

    private void addLineView(final String linkId, List<RowPoint> lineChartList
            , List<RowPoint> barChartList, final RowObj[] objs, final Map<String, String> keyValuePairs
            , final ChartBaseView chartBaseView, float lineBarFirstPoint, float linePointDistance, float maxValue, float minValue, float maxValuePercent, float minValuePercent) {
        // One LineView per line series, after clearing earlier ones. With two or more bar series
        // the line takes the grouped-bar first point and spacing so its points sit over cluster
        // centres; otherwise it uses its own spacing, and x-axis labels are drawn at the
        // addChartName positions.
        LineView lineView = null;
        if (lineChartList.size() > 0) {
            chartBaseView.getPloylayout().removeAllViews();
            int length = lineChartList.size();
            for (int x = 0; x < length; x++) {
                RowPoint rowPoint = lineChartList.get(x);
                String[] value = rowPoint.seri_point.toArray(new String[rowPoint.seri_point.size()]);
                String valueformat = rowPoint.valueformat;
                String valueshow = rowPoint.valueshow;
                int color = rowPoint.color;
                if (barChartList.size() > 1) {
                    lineView = new LineView(mContext, value, maxValue, minValue, maxValuePercent, minValuePercent, valueformat, lineBarFirstPoint, linePointDistance, valueshow);
                } else {
                    lineView = new LineView(mContext, value, maxValue, minValue, maxValuePercent, minValuePercent, valueformat, valueshow);
                    float textX;
                    // These labels are added inside the series loop, once for each line series.
                    for (int i = 0, textlength = xaixsTitle.length; i < textlength; i++) {
                        if (i == 0) {
                            textX = 24.5f;
                        } else {
                            textX = i * 25.0f + i * 20 + (i + 1) * 12 + 12.5f;
                        }
                        DrawnTextView textView = new DrawnTextView(mContext, xaixsTitle[i], textX, textlength * 57, valueformat, valueshow, true);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = ImageUtils.dip2px(mContext, 5);
                        textView.setLayoutParams(params);
                        chartBaseView.getTlayout().addView(textView);
                    }
                }
                // Full width so the line spans the chart's horizontal extent; its colour is the
                // series colour.
                lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                lineView.setPolyLineColor(color);
                chartBaseView.addLinearChartView(lineView);
                final LineView view1 = lineView;
                lineView.setPointOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // getClickPoint returns -1 when no point was hit; any other value indexes
                        // objs for the link.
                        int point = view1.getClickPoint();
                        if (point != -1 && linkId != null && !linkId.equals("")) {
                            showItemLink(linkId, objs[point], keyValuePairs);
                        }
                    }
                });
            }
        }
    }


    /**
     * 基准线添加 以及 基准线上的字
     *
     * @param baseLineChartList 基线集合
     * @param maxValue          最大值
     * @param minValue          最小值
     * @param maxValuePercent   最大百分比
     * @param minValuePercent   最小百分比
     */
    private void addBaseLineView(ChartBaseView chartBaseView, List<RowPoint> baseLineChartList, float maxValue, float minValue, float maxValuePercent, float minValuePercent) {
        // Draws nothing unless there are baseline series and baseLineHasData is set. Each series
        // gets a DashLineView and an 8sp caption in the series colour, placed at the margins the
        // dash view reports.
        DashLineView dashLineView = null;
        if (baseLineChartList.size() > 0 && baseLineHasData) {
            chartBaseView.getmBaseLineLayout().removeAllViews();
            int length = baseLineChartList.size();
            for (int x = 0; x < length; x++) {
                RowPoint rowPoint = baseLineChartList.get(x);
                String[] value = rowPoint.seri_point.toArray(new String[rowPoint.seri_point.size()]);
                String valueformat = rowPoint.valueformat;
                int color = rowPoint.color;
                // Each DashLineView scales against both axis maxima using its own valueformat, and
                // supplies the caption text and its position.
                dashLineView = new DashLineView(mContext, value, maxValue, minValue, maxValuePercent, minValuePercent, valueformat);
                dashLineView.setmBaseLineColor(color);//设置线条颜色
                //这里需要new出一个textView出来
                chartBaseView.addBaseLineChartView(dashLineView);
                TextView tv = new TextView(mContext);
                tv.setText(dashLineView.getDescStr());
                tv.setTextColor(color);
                tv.setTextSize(8);//设置字号
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) dashLineView.getTextMarginTop();//设置文字高度
                lp.leftMargin = (int) dashLineView.getTextMarginLeft();
                chartBaseView.getmBaseLineTextLayout().addView(tv, lp);
            }
        }
    }


    /**
     * 圆形图的点击事件展示信息
     */
    private void addPieView(final String linkId, final List<RowPoint> pieChartList
            , final RowObj[] objs, final Map<String, String> keyValuePairs, ChartBaseView chartBaseView) {
        // For each pie series the ChartBaseView is detached and the pie view at child 0 gets one
        // item per value, labelled by xaixsTitle at the same index and coloured from the full
        // palette. A tap with no link shows a Snackbar with label, value and unit; otherwise it
        // opens the row's link.
        PieChartView pieChartView;
        final String[] pieTitles = xaixsTitle;
        FrameLayout frameLayout = (FrameLayout) chartBaseView.getParent();
        if (pieChartList.size() > 0) {
            for (int x = 0, lenght = pieChartList.size(); x < lenght; x++) {
                final RowPoint rowPoint = pieChartList.get(x);
                final Vector<String> value = rowPoint.seri_point;
                String valueformat = rowPoint.valueformat;
                // Showing a pie removes the bar view (child 1) so only the pie view at child 0
                // remains. A second pie series in the same group finds the bar view already gone.
                frameLayout.removeView(chartBaseView);
                pieChartView = (PieChartView) frameLayout.getChildAt(0);
                pieChartView.setUnitDescription(rowPoint.unit);
                List<PieChartView.PieItemBean> items = new ArrayList<>();
                for (int i = 0, valueLength = value.size(); i < valueLength; i++) {
                    PieChartView.PieItemBean bean = new PieChartView.PieItemBean(xaixsTitle[i], value.get(i));
                    items.add(bean);
                }

                // The pie's description flag follows the same legend attribute as the bar legend.
                if (mChartAttributes.getLegend().equals("1")) {
                    pieChartView.setChartDescFlag(true);
                }
                pieChartView.setPieItems(items, valueformat, chartColor);
                pieChartView.requestLayout();
                pieChartView.setPieItemOnClickListener(new PieChartView.PieItemOnClickListener() {
                    @Override
                    public void itemClicke(int index) {
                        if (linkId == null || linkId.equals("")) {
                            Snackbar.make(mChartView, pieTitles[index] + " " + value.get(index) + " " + rowPoint.unit, Snackbar.LENGTH_SHORT).show();
                        } else {
                            showItemLink(linkId, objs[index], keyValuePairs);
                        }

                    }
                });
            }
        }
    }

    /**
     * Largest of the per-series maxima from getMaxValue(List); 0 when the list is empty.
     */
    private float getLineMaxValue(List<RowPoint> list) {
        float max = 0;
        List<Float> maxValue = getMaxValue(list);
        Float[] value = maxValue.toArray(new Float[maxValue.size()]);
        max = cacleMax(value);
        return max;
    }

    private List<Float> getMaxValue(List<RowPoint> list) {
        List<Float> floatList = new ArrayList<>();
        int length = list.size();
        for (int x = 0; x < length; x++) {
            Float[] value = getFloat(list.get(x).seri_point);
            floatList.add(cacleMax(value));
        }
        return floatList;
    }

    /**
     * Strips "%" and parses; a non-numeric string throws NumberFormatException, which is why
     * blanks become "0" when series are collected.
     */
    @NonNull
    private Float[] getFloat(Vector<String> seri) {
        String[] str = seri.toArray(new String[seri.size()]);
        Float[] value = new Float[str.length];
        int len = str.length;
        for (int i = 0; i < len; i++) {
            value[i] = Float.parseFloat(str[i].replace("%", ""));
        }
        return value;
    }

    /**
     * Same parsing as getFloat but into a Vector, as used by the axis collectors.
     */
    private Vector<Float> getFloatValue(Vector<String> seri) {
        String[] str = seri.toArray(new String[seri.size()]);
        Vector<Float> value = new Vector<Float>();
        int len = str.length;
        for (int i = 0; i < len; i++) {
            value.add(Float.parseFloat(str[i].replace("%", "")));
        }
        return value;
    }

    /**
     * Starts from the first element and keeps the larger; an empty array gives 0.
     */
    private float cacleMax(Float[] value) {
        float floatValue;
        if (value.length > 0) {
            floatValue = value[0];
            for (int x = 0; x < value.length; x++) {
                if (floatValue < value[x]) {
                    floatValue = value[x];
                }
            }
        } else {
            floatValue = 0.0f;
        }
        return floatValue;
    }

    /**
     * Transposes series into per-row clusters. Example: A = [1, 2, 3] and B = [4, 5, 6] give [[A1,
     * B1], [A2, B2], [A3, B3]]. The cluster count comes from the first series, so every other
     * series needs at least as many points or get(i) throws.
     */
    private List<List<RowPoint>> getComBarChartList(List<RowPoint> barChartList) {
        List<List<RowPoint>> list = new ArrayList<>();
        RowPoint rowPoint1 = barChartList.get(0);
        int size1 = rowPoint1.seri_point.size();
        for (int i = 0; i < size1; i++) {
            List<RowPoint> barList = new ArrayList<>();
            for (int x = 0, length = barChartList.size(); x < length; x++) {
                RowPoint rowPoint = new RowPoint();
                RowPoint point = barChartList.get(x);
                rowPoint.seri_point.add(point.seri_point.get(i));
                rowPoint.name = point.name;
                rowPoint.type = point.type;
                rowPoint.valueformat = point.valueformat;
                rowPoint.key = point.key;
                rowPoint.color = point.color;
                barList.add(rowPoint);
            }
            list.add(barList);
        }
        return list;
    }


    /**
     * Builds the parameter vector in order: the values Rtx generates, then every value of the
     * tapped row, then every pair from the snapshot that travelled with this result. A fresh
     * ConditionUtil receives it with the row values as fields and linkId, and showLink resolves
     * it. All three tap handlers check linkId before calling.
     */
    private void showItemLink(String linkId, RowObj objs, Map<String, String> keyValuePairs) {
        if(linkId == null || "".equals(linkId))
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.form_no_exist));
        ConditionUtil conditionUtil = new ConditionUtil(mRtx);
        DictionaryObj[] values = objs.Values;
        Vector<DictionaryObj> dictionaryObjVector = new Vector<>();
        DictionaryObj[] dics = mRtx.generateKeyValues(true);
        for (DictionaryObj obj : dics) {
            dictionaryObjVector.add(obj);
        }
        for (DictionaryObj obj : values) {
            dictionaryObjVector.add(obj);
        }
        Iterator<Map.Entry<String, String>> iter = keyValuePairs.entrySet().iterator();
        // Pairs are added after the row values, so one item code can appear more than once in the
        // vector.
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String strKey = entry.getKey();
            String strValue = entry.getValue();
            DictionaryObj obj = new DictionaryObj();
            obj.Itemcode = strKey;
            obj.Itemname = strValue;
            dictionaryObjVector.add(obj);
        }
        conditionUtil.setListSendParCode(dictionaryObjVector);
        conditionUtil.setField(values);
        conditionUtil.setH(linkId);
        showLink(conditionUtil);
    }

    private void showLink(ConditionUtil conditionUtil) {
        // parseH yields the UUID passed to gotoNextNodeOfWorkflow, or null. On null, getSucCode
        // picks the message: 0 and 2 have their own strings, any other code the non-form message.
        // Otherwise the workflow moves on with the condition's parameter object.
        java.util.UUID duuid = conditionUtil.parseH();
        if (duuid == null) {
            if (conditionUtil.getSucCode() == 0) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.conditions_inconformity));
            } else if (2 == conditionUtil.getSucCode()) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.conditional_expression_format_error));
            } else {
                mRtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
            }
        } else {
            mRtx.gotoNextNodeOfWorkflow(duuid, conditionUtil.getParamObj(), 0);
        }
    }


    /**
     * Both bounds narrow to int: ffffffff becomes -1 and ff000000 becomes -16777216. The result
     * lies in [-16777216, -1), so its hex form is eight digits starting with ff, a fully opaque
     * ARGB colour; e.g. -16777216 prints as ff000000.
     */
    private int getRandomColor() {
        int value = (int) (Math.random() * ((int) Long.parseLong(OPAQUE, 16) - (int) Long.parseLong(TRANSPARENCY,16)) + (int) Long.parseLong(TRANSPARENCY,16));
        String hex = Integer.toHexString(value);
        return Color.parseColor("#" + hex);
    }

    /**
     * A null filter presenter leaves the date row without texts or a click handler.
     */
    private void initFilterUI(FilterPresenter filterPresenter, ConditionAttributes filterCondition, String[] times, LinearLayout linearLayout, final ChartAttributes.Group group) {
        if (filterPresenter == null) {
            return;
        } else {
            injectDataToTimeView(filterCondition, times, linearLayout, group);
        }
    }

    /**
     * Shows the start date alone when there is one time or the match names one key, otherwise
     * start and end. A tap opens the picker kept for the current radio button, creating it with
     * the condition's match, range, unit and def on first use.
     */
    private void injectDataToTimeView(final ConditionAttributes condition, String[] times, final LinearLayout linearLayout, final ChartAttributes.Group group) {
        final TextView dateStartText = (TextView) linearLayout.findViewById(R.id.start_date_text);
        final TextView dateEndText = (TextView) linearLayout.findViewById(R.id.end_date_text);
        List<String> dateMatchStr = parseMatch(condition.getMatch());
        if (times.length == 1) {
            dateStartText.setText(times[0]);
            dateStartText.setVisibility(View.VISIBLE);
            dateEndText.setVisibility(View.GONE);
        } else {
            if (dateMatchStr != null && dateMatchStr.size() == 1) {
                dateStartText.setText(times[0]);
                dateStartText.setVisibility(View.VISIBLE);
                dateEndText.setVisibility(View.GONE);
            } else {
                dateStartText.setText(times[0]);
                dateEndText.setText(times[1]);
                dateEndText.setVisibility(View.VISIBLE);
                dateStartText.setVisibility(View.VISIBLE);
            }
        }

        linearLayout.setFocusable(true);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MyDateTimePickerWindow window = mRadioPickerWindowMap.get(curSelectedRadioButton);
                if (window == null) {
                    window = new MyDateTimePickerWindow(linearLayout, condition.getMatch(), condition.getRange(), condition.getUnit(), condition.getDef(),
                            new MyDateTimePickerWindow.OnDateCommitListener() {

                                @Override
                                public void onSubmit(MyDateTimePickerWindow window) {
                                    // Picked dates go into mKeyValuePairs under the keys
                                    // parseMatch finds: with two keys and one picked date the
                                    // second key gets an empty string, with one key only the first
                                    // date is used. The change task then fetches with these pairs,
                                    // and the texts are updated to the selection.
                                    String[] selecttimes = window.getShowDateString();
                                    if (selecttimes.length == 1) {
                                        String time1 = selecttimes[0];
                                        String time2 = "";
                                        List<String> date = parseMatch(condition.getMatch());
                                        if (date != null && date.size() == 2) {
                                            mKeyValuePairs.put(date.get(0), time1);
                                            mKeyValuePairs.put(date.get(1), time2);
                                        }
                                        if (date != null && date.size() == 1) {
                                            mKeyValuePairs.put(date.get(0), time1);
                                        }

                                        UICore.eventTask(ChartPresenter.this, (RtxFragmentActivity) mRtx.getContext(), INIT_FILTERCHART_CHANGE_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
                                        dateStartText.setText(selecttimes[0]);
                                        dateStartText.setVisibility(View.VISIBLE);
                                        dateEndText.setVisibility(View.GONE);
                                    } else {
                                        String time1 = selecttimes[0];
                                        String time2 = selecttimes[1];
                                        List<String> date = parseMatch(condition.getMatch());
                                        if (date != null && date.size() == 2) {
                                            mKeyValuePairs.put(date.get(0), time1);
                                            mKeyValuePairs.put(date.get(1), time2);
                                        }
                                        if (date != null && date.size() == 1) {
                                            mKeyValuePairs.put(date.get(0), time1);
                                        }
                                        UICore.eventTask(ChartPresenter.this, (RtxFragmentActivity) mRtx.getContext(), INIT_FILTERCHART_CHANGE_DATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), group);
                                        dateStartText.setText(selecttimes[0]);
                                        dateEndText.setText(selecttimes[1]);
                                        dateStartText.setVisibility(View.VISIBLE);
                                        dateEndText.setVisibility(View.VISIBLE);
                                    }
                                    window.dismiss();
                                }
                            });
                    // Stored under the button current at creation, so later taps on that page
                    // reuse it.
                    mRadioPickerWindowMap.put(curSelectedRadioButton, window);
                } else {
                    String time1 = dateStartText.getText().toString();
                    String time2 = dateEndText.getText().toString();
                    String[] outerTimes;
                    // When the start text contains the fixed string, the picker is reset to
                    // defaults computed from the condition; otherwise it is reset to the two
                    // displayed texts, the second possibly from a hidden end field.
                    if (time1.contains("\u8bf7\u9009\u62e9")) {
                        outerTimes = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
                    } else {
                        outerTimes = new String[2];
                        outerTimes[0] = time1;
                        outerTimes[1] = time2;
                    }
                    window.resetPopWindow(outerTimes);
                }
                window.showBottomPopWindow();
            }
        });
    }


    /**
     * Width in pixels of the default display, via Display.getWidth.
     */
    public int getScreenW(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Keys named in a condition's match, from ConditionUtil.getRegularMatch with its second
     * argument true; callers check the result for null.
     */
    private List<String> parseMatch(String match) {
        return conditionUtil.getRegularMatch(match, true);
    }

    /**
     * Replaces timeList's contents with the selection, in order.
     */
    private void saveSelectTime(String[] selecttimes, List<String> timeList) {
        timeList.clear();
        for (String str : selecttimes) {
            timeList.add(str);
        }
    }


    /**
     * The interface methods from here to showSubmitTips do nothing or return 0, false or null,
     * except getView.
     */
    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean isfocus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter widget) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public void destroy() {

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
    public String getKey() {
        return null;
    }

    /**
     * The ChartView built by initView; null before initAttributes or when there are no groups.
     */
    @Override
    public ChartView getView() {
        return mChartView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(DictionaryObj dictionaryObj) {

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
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean initView) {

    }

    @Override
    public boolean showSubmitTips(int isshow) {
        return false;
    }

    /**
     * The attributes parsed in the constructor.
     */
    public ChartAttributes getChartAttributes() {
        return mChartAttributes;
    }


    /**
     * Display data for one series: seri_point holds its value strings, one per row carrying the
     * series key; color is an ARGB int; unit is set only for pies. Declared as an inner,
     * non-static class, so each instance holds a reference to the presenter.
     */
    public class RowPoint {
        public String name;
        public String type;
        public Vector<String> seri_point = new Vector<String>();
        public String valueformat;
        public String valueshow;
        public String key;
        public int color;
        public String unit;

    }
}
