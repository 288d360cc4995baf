/*
 * Builds a search screen's filter bar from a list of condition attributes and passes the user's
 * choices to listeners that the caller sets. initSearchView walks the conditions once and places a
 * search box, drop-down groups, radio grids or lists, and single-date or date-range fields into
 * the FilterView's FlexboxLayout. Conditions with a data-source id load their items through
 * background tasks. Those tasks share dsCount, dsDownloadSuccessCount and
 * isInitCondictionsLoopDone with the loop, so message 0 reaches the handler only once the loop has
 * finished and every started fetch has reported back. setDmsDefaultSetListener must be called
 * before initSearchView to receive defaults, and setDmsFilterItemClickListener after it, so that
 * it can wire the drop-down groups the loop created.
 */
package com.ixrenix.quarora.dms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.catalogue.FilterDropDownAdapter;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import com.ixrenix.quarora.data.GroupAdapter;
import com.ixrenix.quarora.data.MyItemClickListener;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.GetFilterCondictionItemTaskEvent;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.views.FilterView;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

public class DmsSearchManager {

    /*上下文*/
    private Context context;

    /*搜索视图*/
    private SearchView searchView;

    /*过滤策略布局*/
    private FilterView filterView;

    /*过滤策略列表*/
    private List<ConditionAttributes> filterCondictions;

    /*下拉控件列表*/
    private List<DropDownGroupView> dropDownGroupViewList;

    /*日期控件*/
    private MyDateTimePickerWindow window;

    /*数据源统计*/
    private int dsCount;
    /**
     * Counts the data-source fetches that have reported back. It is compared with dsCount, the
     * number of fetches started, to decide when to post message 0.
     */
    private int dsDownloadSuccessCount;
    /**
     * Set only after the initSearchView loop ends, so a fetch that finishes while the loop is
     * still adding conditions cannot post completion before dsCount reaches its final value.
     */
    private boolean isInitCondictionsLoopDone = false;

    /*过滤器item选择监听器*/
    private DmsFilterItemClickListener dmsFilterItemClickListener;
    /*过滤器日期时间选择监听器*/
    private DmsFilterDateTimeListener dmsFilterDateTimeListener;
    /*搜索框为空监听器*/
    private DmsEmptySearchListener dmsEmptySearchListener;
    /*提交按键按下监听器*/
    private DmsSubmitClickListener dmsSubmitClickListener;
    /*日期时间选择窗口显示或隐藏*/
    private MyDateTimePickerWindow.DateTimePickerWinVisibiltyListener dateTimePickerWinVisibiltyListener;
    /*默认项选择监听器*/
    private DmsDefaultSetListener dmsDefaultSetListener;


    /*UI主线程消息处理*/
    private Handler handler;
    /**
     * Hosts the barcode-scan and search-history activities, so their results come back to this
     * fragment rather than to an activity.
     */
    private Fragment fragment;

    /**
     * Only stores references; no view is built until initSearchView runs. The condition list is
     * held as given, so later changes to it show up in getWidgetSize and hasSearchView.
     */
    public DmsSearchManager(Context context, FilterView filterView,
                            List<ConditionAttributes> filterCondictions,
                            DmsEmptySearchListener dmsEmptySearchListener,
                            Handler handler,Fragment fragment) {
        this.context = context;
        this.filterView = filterView;
        this.filterCondictions = filterCondictions;
        this.dmsEmptySearchListener = dmsEmptySearchListener;
        this.handler = handler;
        this.fragment = fragment;
    }

    /**
     * Null until initSearchView has processed a type "1" condition, so callers must check for
     * null.
     */
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * 初始化搜索视图
     * @param subViewId 子视图id
     */
    public void initSearchView(String subViewId) {
        // Counts only drop-down and date conditions. The count decides whether the row may wrap
        // and how much width each date field gets.
        int widgetSize = getWidgetSize();

        // Example: a search box with two date fields gives widgetSize 2, so wrapping stays on. A
        // search box with one drop-down gives 1, and with no search box wrapping is always turned
        // off.
        boolean ifWidgetNextLine = hasSearchView() && widgetSize > 1;       //存在搜索框且部件多于1个时，允许换行

        if (!ifWidgetNextLine) {
            // With wrapping off, every widget stays on one row, and each date field below gets a
            // basis of 1/widgetSize so the widgets share that row.
            filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);       //不换行
        }

        for (int i = 0, s = filterCondictions.size(); i < s; i++) {
            ConditionAttributes condiction = filterCondictions.get(i);
            // Null conditions and conditions without a type are skipped here. Their list position
            // still counts in i, which is later passed on as the drop-down index.
            if (condiction == null || condiction.getType() == null) continue;

            switch (condiction.getType()) {     //搜索(1) 下拉(2) 单选(3) 日期时间(4)
                case "1":
                    // Each type "1" condition creates a new search box and replaces the field, so
                    // only the last one is reachable through getSearchView, setQuery and the query
                    // listener.
                    searchView = filterView.generateSearchView();
                    injectDataToSearchView(condiction);
                    break;
                case "2":
                    if (dropDownGroupViewList == null)
                        dropDownGroupViewList = new ArrayList<>();
                    // A drop-down whose match equals subViewId, ignoring case, is left out of the
                    // bar. getMatch must not be null for any drop-down condition reaching this
                    // check.
                    if (!condiction.getMatch().equalsIgnoreCase(subViewId)) {
                        DropDownGroupView downGroupView = filterView.generateDropDownGrid(condiction.getText());
                        // i is the condition's position in the whole list, not among drop-downs.
                        // getDefSpinnerPosition compares it with 4 to decide the title, and
                        // setDropdownListener compares it with 4 to decide the buttons.
                        injectDataToDropDownGroupView(condiction, downGroupView, i);
                        dropDownGroupViewList.add(downGroupView);
                    }
                    break;
                case "3":
                    initRadioView(condiction);
                    break;
                case "4":
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // order 5 places the date field after flex items with a lower order. flexGrow
                    // 1 lets it take spare width, and flexShrink 2 makes it give up width twice as
                    // fast as items with shrink 1.
                    params.order = 5;
                    params.flexGrow = 1;
                    params.flexShrink = 2;
                    linearLayout.setLayoutParams(params);
                    linearLayout.setGravity(Gravity.CENTER);
                    filterView.getFlexBoxLayout().addView(linearLayout);

                    injectDataToDateTimeView(linearLayout, condiction);

                    if (!ifWidgetNextLine) {
                        // Example: with three widgets and no wrapping, each date field gets a
                        // basis of one third of the row.
                        params.flexBasisPercent = (float) 1 / widgetSize;
                    }
                    break;
                default:
                    break;
            }
        }
        isInitCondictionsLoopDone = true;
        // If every remote data source has already finished (or there is none), completion is
        // signalled right away. Otherwise the last fetch callback sends it.
        if (dsDownloadSuccessCount >= dsCount)
            handler.sendEmptyMessage(0);
    }

    /**
     * 获取部件数量
     * @return 部件数量
     */
    public int getWidgetSize() {
        // Search and radio conditions are left out because they do not share the row width.
        // Example: types 1, 2, 3, 4 give 2, and an empty list gives 0.
        int count = 0;
        for (ConditionAttributes condiction : filterCondictions) {
            if (TextUtils.isEmpty(condiction.getType())) continue;
            switch (condiction.getType()) {
                case "2":       //下拉
                case "4":       //日期时间
                    count++;
                    break;
            }
        }
        return count;
    }

    /**
     * 是否含有搜索框
     * @return 含有搜索框时为true
     */
    public boolean hasSearchView() {
        // Returns on the first type "1" condition. An empty list, or one without such a condition,
        // gives false.
        for (ConditionAttributes condiction: filterCondictions) {
            String type = condiction.getType();
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 向搜索视图注入数据
     */
    private void injectDataToSearchView(ConditionAttributes condiction) {
        // Uses the condition's text as the hint, or the app's default search hint when that text
        // is blank.
        searchView.setQueryHint(StringUtil.isBlank(condiction.getText()) ? QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint) : condiction.getText());

        EditText searchPlate = filterView.getSearchPlate();
        // Catches the keyboard's search action on the box's own edit text. An empty query goes to
        // the empty-search listener; a non-empty one is resubmitted through setQuery(query, true),
        // so the query-text listener receives it.
        searchPlate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyId, KeyEvent keyEvent) {

                if (keyId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchView.getQuery().toString();

                    if (TextUtils.isEmpty(query)) {
                        emptySearch();
                    } else {
                        searchView.setQuery(query, true);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after this.
                return false;
            }
        });
        // The scan button appears only when the condition asks for it. A click hides the keyboard
        // first, then opens the scanner.
        if (condiction.isShowScan()) {
            ImageView scanButton = filterView.generateScanButton();
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterView.hideInputKeyboard();
                    startQrCodeScan();
                }
            });
        }
    }

    /**
     * 搜索框查询回掉方法
     */
    public void emptySearch() {
        // Forwards to the listener given in the constructor and does nothing when that listener is
        // null.
        if (dmsEmptySearchListener != null)
            dmsEmptySearchListener.emptySearch();
    }

    /**
     * 向spinner装载数据
     */
    private void injectDataToFilterSpinner(final Spinner spinner, final ConditionAttributes condiction) {
        // Items come either from a background fetch keyed by the condition's data-source id, or
        // from the condition's own value string through getFilterDataList.
        final List<KeyValuePair> kvs = new ArrayList<>();
        if (!TextUtils.isEmpty(condiction.getDs())) {
            // Counted before the task starts, so the completion check cannot pass while this fetch
            // is still pending.
            dsCount++;
            GetFilterCondictionItemTaskEvent getFilterCondictionItemTaskEvent = new GetFilterCondictionItemTaskEvent(context, condiction.getDs());
            getFilterCondictionItemTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                @Override
                public void executeAction(Object... params) {
                    // The fetched key-to-label map arrives as the first parameter. The first
                    // spinner item is the condition text with an empty key, followed by the
                    // fetched entries in the map's iteration order.
                    Map<String, String> valueMap = (Map<String, String>) params[0];
                    kvs.add(new KeyValuePair("", condiction.getText()));

                    for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                        kvs.add(new KeyValuePair(entry.getKey(), entry.getValue()));
                    }

                    setSpinnerView(spinner, condiction, kvs);
                    dsDownloadSuccessCount++;
                    // Posts completion only when the init loop has finished and this is the last
                    // outstanding fetch.
                    if (isInitCondictionsLoopDone && dsDownloadSuccessCount >= dsCount) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            TaskExecutor.execute(getFilterCondictionItemTaskEvent, null);
        } else {
            // Step 1 puts the total-name item, with a null key, ahead of the items parsed from the
            // value string.
            getFilterDataList(kvs, condiction, 1);
            setSpinnerView(spinner, condiction, kvs);
        }
    }

    /**
     * 设置下拉列表适配器
     * @param spinner
     * @param condiction
     * @param kvs
     */
    private void setSpinnerView(Spinner spinner, final ConditionAttributes condiction, final List<KeyValuePair> kvs) {
        // An empty list leaves the spinner without an adapter or a selection listener.
        if (kvs == null || kvs.isEmpty()) return;
        GroupAdapter adapter;

        adapter = new GroupAdapter(context, R.layout.sherlock_spinner_item, kvs, 1);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (searchView != null)
                    searchView.clearFocus();
                // Reports the condition's match and the selected key. The first item's key is
                // empty on the fetch path and null on the parsed path.
                if (dmsFilterItemClickListener != null)
                    dmsFilterItemClickListener.onItemSelected(condiction.getMatch(), kvs.get(position).getKey());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the first item whose label equals the condition's default, or item 0 when
        // none matches. Example: labels All, Open, Closed with default Closed select position 2.
        int selPosition = 0;
        for (int i = 0; i < kvs.size(); i++) {
            if (kvs.get(i).getValue().equals(condiction.getDef())) {
                selPosition = i;
                break;
            }
        }
        spinner.setSelection(selPosition);

        int size = getWidgetSize();
        FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) spinner.getLayoutParams();
        // Gives the spinner a 1/size share of the row, where size counts drop-down and date
        // conditions. The cast requires the spinner's params to be FlexboxLayout params. With a
        // size of 0, float division gives infinity rather than throwing.
        params.flexBasisPercent = (float) 1 / size;

    }

    /**
     * 将条件值解析为键值对列表
     * @param kvs
     * @param condiction
     * @param step 为1时先加入汇总项
     * @return
     */
    public List<KeyValuePair> getFilterDataList(List<KeyValuePair> kvs, ConditionAttributes condiction, int step) {
        // The value has the form "label:key|label:key". Each item is split at its last colon, so
        // labels may contain colons but keys may not. Example: "A:B:1" gives label "A:B" and key
        // "1". An item with no colon is skipped.
        String dropDownItems = condiction.getValue();
        // Any step other than 1 adds only the parsed items; initRadioView passes 0.
        if (step == 1) {
            kvs.add(new KeyValuePair(null, condiction.getTotalName()));
        }
        // getValue must not be null. An empty value splits into one empty item, which is then
        // skipped for having no colon.
        String[] ddis = dropDownItems.split("\\|");
        for (String item : ddis) {
            if (item.lastIndexOf(":") == -1)
                continue;
            String value = item.substring(0, item.lastIndexOf(":"));
            String key = item.substring(item.lastIndexOf(":") + 1);
            // The key goes first and the label second, so the pair's value holds the text the user
            // sees.
            kvs.add(new KeyValuePair(key, value));
        }
        return kvs;
    }

    /**
     * 装载下拉数据
     */
    private void injectDataToDropDownGroupView(final ConditionAttributes condiction, final DropDownGroupView downGroupView, final int index) {
        // LinkedHashMap keeps insertion order, so the position counted in getDefSpinnerPosition
        // follows the order of adding: the All entry first, then the fetched or parsed items.
        final Map<String, String> valueMap = new LinkedHashMap<>();
        boolean isMulti = false;

        if ("1".equals(condiction.getIsmulti())) {
            isMulti = true;
        } else {
            isMulti = false;
        }

        // Single-choice drop-downs get an All entry with an empty key at the top; multi-choice
        // ones do not. A later item with an empty key replaces that label but keeps the first
        // position.
        if (!isMulti) {       //不支持多选的情况下，设置全部选项
            valueMap.put("", context.getResources().getString(R.string.all));
        }

        if (!TextUtils.isEmpty(condiction.getDs())) {
            // Counted before the task starts, as in injectDataToFilterSpinner, so completion waits
            // for this fetch.
            dsCount++;
            GetFilterCondictionItemTaskEvent getFilterCondictionItemTaskEvent = new GetFilterCondictionItemTaskEvent(context, condiction.getDs());
            final boolean finalIsMulti = isMulti;
            getFilterCondictionItemTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                @Override
                public void executeAction(Object... params) {
                    // putAll keeps the All entry first and appends new keys. A fetched key that is
                    // already present keeps its position but takes the new label.
                    valueMap.putAll((Map<String, String>) params[0]);
                    int defIndex = getDefSpinnerPosition(downGroupView, valueMap, condiction, index);
                    setDropDownGroupView(downGroupView, condiction, valueMap, defIndex, finalIsMulti, index);
                    dsDownloadSuccessCount++;
                    if (isInitCondictionsLoopDone && dsDownloadSuccessCount >= dsCount) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            TaskExecutor.execute(getFilterCondictionItemTaskEvent, null);
        } else {
            // Each item is split at its first colon and stored as key to label. Example: "A:B:1"
            // gives key "B:1" and label "A". Items without a colon are skipped.
            String[] items = condiction.getValue().split("\\|");
            for (String value : items) {
                int index1 = value.indexOf(":");
                if (index1 != -1)
                    valueMap.put(value.substring(index1 + 1), value.substring(0, index1));
            }
            int defPosition = getDefSpinnerPosition(downGroupView, valueMap, condiction, index); //当前条件中的默认映射位置
            setDropDownGroupView(downGroupView, condiction, valueMap, defPosition, isMulti, index);
        }
    }

    /**
     * 获取下拉框映射位置
     * @param downGroupView
     * @param valueMap
     * @param condiction
     * @param index
     * @return
     */
    public int getDefSpinnerPosition(DropDownGroupView downGroupView, Map<String, String> valueMap, ConditionAttributes condiction, int index) {
        // Walks the entries in order and returns the position of the first entry whose label
        // equals the default, or 0 when none matches. On a match it reports match and key to the
        // default-set listener and, for any index other than 4, shows the default as the title.
        // Example: entries "" to All and "o" to Open with default Open return 1 and report "o".
        int count = 0;
        int defPosition = 0;
        Set<Map.Entry<String, String>> sets = valueMap.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            if (entry.getValue().equals(condiction.getDef())) {
                if (dmsDefaultSetListener != null) {
                    dmsDefaultSetListener.defultSet(condiction.getMatch(), entry.getKey());
                }
                if (index != 4)
                    downGroupView.setShowingTitle(condiction.getDef());
                // count equals the number of entries passed before the match.
                defPosition = count;
                break;
            } else {
                count++;
                continue;
            }
        }
        return defPosition;
    }

    /**
     * 设置下拉列表适配器
     * @param downGroupView
     * @param condiction
     * @param valueMap
     * @param defPosition
     * @param isMulti
     * @param index
     */
    private void setDropDownGroupView(final DropDownGroupView downGroupView, final ConditionAttributes condiction, Map<String, String> valueMap, int defPosition, boolean isMulti, int index) {
        // Single choice passes the default position; multi choice passes the condition index
        // instead and gets its own submit and reset handlers below.
        if (!isMulti) {
            downGroupView.getWindow_2().addSingleChoiceData(condiction.getMatch(), condiction.getText(), valueMap, defPosition);
        } else {
            downGroupView.getWindow_2().addMultiChoiceData(condiction.getMatch(), condiction.getText(), valueMap, index);
            downGroupView.setMultiSubmitClickListener(new View.OnClickListener() {           //多选情况下，选择之后统一提交
                @Override
                public void onClick(View view) {
                    // Reads only the window's first adapter and joins the selected keys with
                    // commas in the order of its selected-position list. Example: keys a and c
                    // give "a,c".
                    FilterDropDownAdapter adapter = (FilterDropDownAdapter) downGroupView.getWindow_2().getAdapters().get(0);
                    StringBuilder query = new StringBuilder();
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                        int selcted = adapter.getSelectedPositions().get(i);
                        query.append(adapter.getKeyList().get(selcted));
                        text.append(adapter.getItem(selcted));
                        if (i < adapter.getSelectedPositions().size() - 1) {
                            query.append(",");
                            text.append(",");
                        }
                    }
                    // The window closes before the listener runs, and the result is reported under
                    // the adapter's key.
                    downGroupView.getWindow_2().dissmissPopWondow();
                    if (dmsFilterItemClickListener != null)
                        dmsFilterItemClickListener.onItemSelected(adapter.getKey(), query.toString());
                }
            });

            downGroupView.setMultiResetClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset only clears the selections; nothing is reported to the listener.
                    downGroupView.getWindow_2().clearAllSelection();
                }
            });
        }
        // Runs for both choice modes, after the data has been added to the window.
        setDropdownListener(downGroupView, isMulti, index);


    }

    /**
     * Acts only on groups with empty text; groups with text get their item handler from
     * setDmsFilterItemClickListener instead. At index 4 or below, single choice shows the submit
     * button and multi choice hides it. Above 4, the child buttons are hidden, submit is shown,
     * and reset is shown only for multi choice.
     */
    private void setDropdownListener(final DropDownGroupView downGroupView, final boolean isMulti, int index) {
        if (TextUtils.isEmpty(downGroupView.getText())) {
            if (index <= 4) {
                if (!isMulti) {     //默认只需一个‘全部’提交按钮
                    downGroupView.setShowSubmit(View.VISIBLE);
                } else {
                    downGroupView.setShowSubmit(View.GONE);
                }
            } else {
                if (isMulti) {     //多选情况下，设置提交重置按钮

                    downGroupView.setChildShowSubmit(View.GONE);
                    downGroupView.setChildShowReset(View.GONE);
                    downGroupView.setShowSubmit(View.VISIBLE);
                    downGroupView.setShowReset(View.VISIBLE);
                } else {               //单选情况下只需提交按钮，重置按键隐藏
                    downGroupView.setChildShowSubmit(View.GONE);
                    downGroupView.setChildShowReset(View.GONE);
                    downGroupView.setShowSubmit(View.VISIBLE);
                    downGroupView.setShowReset(View.GONE);
                }
                downGroupView.setResetClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downGroupView.getWindow_2().clearAllSelection();
                    }
                });
            }
            downGroupView.setSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports every adapter in the window under its own key. Multi-select adapters
                    // give the comma-joined keys of their selected positions; single-select
                    // adapters give the key at the selected item.
                    for (int i = 0; i < downGroupView.getWindow_2().getAdapters().size(); i++) {
                        FilterDropDownAdapter adapter = (FilterDropDownAdapter) downGroupView.getWindow_2().getAdapters().get(i);

                        StringBuilder query = new StringBuilder();
                        StringBuilder text = new StringBuilder();
                        if (adapter.isMultiSelected()) {
                            for (int j = 0; j < adapter.getSelectedPositions().size(); j++) {
                                int selcted = adapter.getSelectedPositions().get(j);
                                query.append(adapter.getKeyList().get(selcted));
                                text.append(adapter.getItem(selcted));
                                if (j < adapter.getSelectedPositions().size() - 1) {
                                    query.append(",");
                                    text.append(",");
                                }
                            }
                        } else {
                            query.append(adapter.getKeyList().get(adapter.getSelectItem()));
                        }


                        // The window is dismissed before each adapter's report, inside the loop.
                        downGroupView.getWindow_2().dissmissPopWondow();
                        if (dmsFilterItemClickListener != null)
                            dmsFilterItemClickListener.onItemSelected(adapter.getKey(), query.toString());
                    }

                }
            });
        }
    }

    /**
     * 初始化单选视图，文字总宽度小于屏幕宽度时用网格，否则用水平列表
     * @param condiction
     */
    private void initRadioView(ConditionAttributes condiction) {
        // Parses the items without a total entry (step 0). A grid is used when the summed label
        // width plus 12dp per item is less than the first value from getScreenWidthHeight;
        // otherwise a horizontal list is used. Example: four 60px labels at 36px padding each
        // total 384px, so a 1080px screen gets a grid.
        List<KeyValuePair> kvs = new ArrayList<>();
        kvs = getFilterDataList(kvs, condiction, 0);
        boolean grid = true;
        if (MeasureAllTextWidth(kvs) + DisplayUtils.dip2px(context, 12) * kvs.size() < DisplayUtils.getScreenWidthHeight(context)[0]) {
            grid = true;
        } else {
            grid = false;
        }
        if (grid) {
            GridView gridView = filterView.generateRadioGridView();
            gridView.setBackgroundColor(Color.LTGRAY);
            injectDataToFilterRadioGrid(gridView, kvs, condiction);
        } else {
            RecyclerView recyclerView = generateRadioListView();
            recyclerView.setBackgroundColor(Color.LTGRAY);
            injectDataToFilterRadioList(recyclerView, kvs, condiction);
        }
    }


    /**
     * 构建水平单选列表
     * @return
     */
    private RecyclerView generateRadioListView() {
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerParams.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(recyclerParams);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The list is inserted at child index 0 of the filter view, ahead of its other children.
        filterView.addView(recyclerView, 0);
        return recyclerView;
    }

    /**
     * 计算所有文字的总宽度
     * @param kvs
     * @return
     */
    private int MeasureAllTextWidth(List<KeyValuePair> kvs) {
        // Measures each label at 14sp with a fresh Paint. The compound addition narrows the
        // running sum to int after each label, so fractional widths are dropped step by step. Null
        // or empty input gives 0.
        int width = 0;
        if (kvs == null || kvs.isEmpty()) return width;
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtils.sp2px(context, 14));
        for (KeyValuePair kv : kvs) {
            width += paint.measureText(kv.Value);
        }
        return width;
    }

    /**
     * 向RadioListView装载数据
     * @param recyclerView
     */
    private void injectDataToFilterRadioList(RecyclerView recyclerView, final List<KeyValuePair> kvs, final ConditionAttributes condiction) {
        if (kvs == null || kvs.isEmpty()) return;
        // Picks the first item whose label equals the default, or item 0. The key of that item is
        // reported to the default-set listener even when no label matched.
        int i, defPosition = 0;
        for (i = 0; i < kvs.size(); i++) {
            if (kvs.get(i).getValue().equals(condiction.getDef())) {
                defPosition = i;
                break;
            }
        }

        if (dmsDefaultSetListener != null) {
            dmsDefaultSetListener.defultSet(condiction.getMatch(), kvs.get(defPosition).getKey());
        }

        final FilterRadioListAdapter adapter = new FilterRadioListAdapter(kvs, defPosition);
        adapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                filterView.hideInputKeyboard();
                // Clicking the item that is already selected does nothing. Otherwise the highlight
                // moves, the search box loses focus and the new key is reported.
                if (adapter.getSelectedItemPosition() != adapterPosition) {
                    adapter.setSelectedItemPosition(adapterPosition);
                    adapter.notifyDataSetChanged();
                    if (searchView != null)
                        searchView.clearFocus();
                    if (dmsFilterItemClickListener != null)
                        dmsFilterItemClickListener.onItemSelected(condiction.getMatch(), kvs.get(adapterPosition).getKey());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 向RadioGrid装载数据
     * @param gridView
     */
    private void injectDataToFilterRadioGrid(GridView gridView, final List<KeyValuePair> kvs, final ConditionAttributes condiction) {
        if (kvs == null || kvs.isEmpty()) return;
        // One column per item, so every option sits in a single row.
        gridView.setNumColumns(kvs.size());

        int i, defPosition = 0;
        for (i = 0; i < kvs.size(); i++) {
            if (kvs.get(i).getValue().equals(condiction.getDef())) {
                defPosition = i;
                break;
            }
        }

        // As in the list version, item 0's key is reported when no label matches the default.
        if (dmsDefaultSetListener != null) {
            dmsDefaultSetListener.defultSet(condiction.getMatch(), kvs.get(defPosition).getKey());
        }

        final FilterRadioGridAdapter adapter = new FilterRadioGridAdapter(context, kvs, defPosition);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                filterView.hideInputKeyboard();
                // Repeated clicks on the selected cell are ignored. A new cell moves the highlight
                // and reports its key under the condition's match.
                if (adapter.getSelectedItemPosition() != i) {
                    adapter.setSelectItemPosition(i);
                    adapter.notifyDataSetChanged();
                    if (searchView != null)
                        searchView.clearFocus();
                    if (dmsFilterItemClickListener != null)
                        dmsFilterItemClickListener.onItemSelected(condiction.getMatch(), kvs.get(i).getKey());
                }
            }
        });

        gridView.setAdapter(adapter);
    }

    /**
     * 装载日期数据
     * @param linearLayout 装载布局
     * @param condiction   条件
     */
    private String[] injectDataToDateTimeView(final LinearLayout linearLayout, final ConditionAttributes condiction) {
        // Builds one listener that clears search focus and forwards the chosen times. It then
        // reports the parsed default and builds either a range field or a single-date field,
        // returning the times those fields first show.
        String[] times;

        MyDateTimePickerWindow.OnFilterTimeListener listener;
        listener = new MyDateTimePickerWindow.OnFilterTimeListener() {
            @Override
            public void filterDateTime(String[] times) {
                if (searchView != null)
                    searchView.clearFocus();
                if (dmsFilterDateTimeListener != null)
                    dmsFilterDateTimeListener.filterDateTime(times);

            }
        };

        // A missing default becomes an empty string, so a default is reported only when one is
        // given.
        String def = TextUtils.isEmpty(condiction.getDef()) ? "" : condiction.getDef();
        String match = condiction.getMatch();
        if (dmsDefaultSetListener != null && !def.isEmpty()) {
            // The default is parsed here with the unit "day", while the fields use the condition's
            // own unit. The first two values are reported joined as "begin,end"; fewer than two
            // values report nothing.
            String[] dayTimes = DateUtil.parseDateTimeDefStrArray(match, def, "day");
            int beginTimesIndex = 0;
            int endTimesIndex = 1;
            if(dayTimes.length >= 2 ){
                dmsDefaultSetListener.defultSet(match, dayTimes[beginTimesIndex] + "," + dayTimes[endTimesIndex]);
            }
        }
        // A comma in either the match or the default selects the range field; otherwise a
        // single-date field is built.
        if ((match != null && match.contains(",")) || (def != null && def.contains(","))) {
            times = injectDataToTimeView(linearLayout, condiction, listener);
        } else {
            times = injectDataToDateView(linearLayout, condiction, listener);
        }
        return times;
    }

    /**
     * 注入时间段
     */
    private String[] injectDataToTimeView(final LinearLayout outlayout, final ConditionAttributes condiction, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
        // Adds an icon that takes no clicks, then a vertical stack with start text, separator and
        // end text. The whole outer layout is the click target.
        ImageView button = new ImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(DisplayUtils.px2dip(context, 10), 0, DisplayUtils.px2dip(context, 10), 0);
        button.setLayoutParams(params1);
        button.setImageResource(R.drawable.filter_datetime);
        button.setFocusable(false);
        button.setClickable(false);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        outlayout.addView(button);

        final LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params0.gravity = Gravity.CENTER;
        linearLayout1.setLayoutParams(params0);
        linearLayout1.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        // With no default both texts show the placeholder string. A single parsed value is widened
        // to a start and end by getDurationTimes.
        final String[] times = getDefTimeArray(condiction);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5));
        final TextView text1 = new TextView(context);
        text1.setLayoutParams(params);
        text1.setGravity(Gravity.CENTER);
        text1.setText(times[0]);

        final TextView text2_0 = new TextView(context);
        LinearLayout.LayoutParams params0_0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params0_0.gravity = Gravity.CENTER;
        params0_0.setMargins(DisplayUtils.px2dip(context, 50), 0, DisplayUtils.px2dip(context, 50), 0);
        text2_0.setLayoutParams(params0_0);
        text2_0.setGravity(Gravity.CENTER);
        text2_0.setText("至");
        // The separator becomes visible after a two-value pick only when the inner layout is
        // horizontal.
        text2_0.setVisibility(View.GONE);
        final TextView text2 = new TextView(context);
        text2.setLayoutParams(params);
        text2.setGravity(Gravity.CENTER);
        // A one-element array shows the same value in both texts.
        if (times.length == 1) {
            text2.setText(times[0]);
        } else {
            text2.setText(times[1]);
        }
        linearLayout1.addView(text1);
        linearLayout1.addView(text2_0);
        linearLayout1.addView(text2);
        outlayout.addView(linearLayout1);

        outlayout.setFocusable(true);
        outlayout.setClickable(true);
        outlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker window is created once per date field and kept as the field's tag;
                // the shared field points to the one in use. Later clicks reset it to the
                // currently shown text.
                window = (MyDateTimePickerWindow) outlayout.getTag();
                if (window == null) {
                    window = new MyDateTimePickerWindow(outlayout, condiction.getMatch(), condiction.getRange(), condiction.getUnit(), condiction.getDef(), new MyDateTimePickerWindow.OnDateCommitListener() {
                        @Override
                        public void onSubmit(MyDateTimePickerWindow window) {
                            // The texts are filled from getShowDateString while the listener
                            // receives getDateString. One value hides the end text and separator;
                            // two values show the end text.
                            String[] dateTime = window.getShowDateString();
                            if (dateTime.length == 1) {
                                text1.setText(dateTime[0]);
                                text2_0.setVisibility(View.GONE);
                                text2.setVisibility(View.GONE);
                            } else if (dateTime.length == 2) {
                                if (linearLayout1.getOrientation() == LinearLayout.HORIZONTAL) {
                                    text2_0.setVisibility(View.VISIBLE);
                                }
                                text2.setVisibility(View.VISIBLE);
                                text1.setText(dateTime[0]);
                                text2.setText(dateTime[1]);
                            }
                            window.dismiss();
                            listener.filterDateTime(window.getDateString());
                        }
                    });
                    outlayout.setTag(window);
                } else {
                    String time1 = text1.getText().toString();
                    String time2 = text2.getText().toString();
                    // If the start text contains the prompt string checked here, the picker resets
                    // to the parsed default. Otherwise it resets to the start and end texts now
                    // shown.
                    String[] nowTimes = time1.contains("请选择") ? DateUtil.parseDateTimeDefStrArray(condiction.getMatch(), condiction.getDef(), condiction.getUnit()) : new String[]{time1, time2};
                    window.resetPopWindow(nowTimes);
                }
                // Both listeners are set again on every click, so a visibility listener changed
                // later takes effect on the next open. Dismissal reports false to it.
                window.setDateTimePickerWinVisibiltyListener(dateTimePickerWinVisibiltyListener);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dateTimePickerWinVisibiltyListener != null) {
                            dateTimePickerWinVisibiltyListener.getWindowVisibility(false);
                        }
                    }
                });
                window.showDropDownPopWindow();
            }
        });

        return times;
    }

    /**
     * 注入单个日期
     */
    private String[] injectDataToDateView(final LinearLayout outlayout, final ConditionAttributes condiction, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
        // Uses the same icon as the range field, followed by one text showing the first default
        // value or the placeholder.
        ImageView button = new ImageView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        params1.setMargins(DisplayUtils.px2dip(context, 10), 0, DisplayUtils.px2dip(context, 10), 0);
        button.setLayoutParams(params1);
        button.setImageResource(R.drawable.filter_datetime);
        button.setFocusable(false);
        button.setClickable(false);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        outlayout.addView(button);
        final TextView view = new TextView(context);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params0.setMargins(DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5), DisplayUtils.px2dip(context, 5));
        params0.gravity = Gravity.CENTER;

        String[] times = getDefDateArray(condiction);
        view.setText(times[0]);
        view.setLayoutParams(params0);
        view.setGravity(Gravity.CENTER);
        outlayout.addView(view);

        outlayout.setFocusable(true);
        outlayout.setClickable(true);
        outlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view0) {
                // Created once per date field and kept as the field's tag; the shared window field
                // points to the one in use.
                window = (MyDateTimePickerWindow) outlayout.getTag();
                if (window == null) {
                    window = new MyDateTimePickerWindow(outlayout, condiction.getMatch(), condiction.getRange(), condiction.getUnit(), condiction.getDef(), new MyDateTimePickerWindow.OnDateCommitListener() {
                        @Override
                        public void onSubmit(MyDateTimePickerWindow window) {
                            // Both the shown text and the listener use getDateString here; only
                            // its first value is displayed.
                            String[] dateTime = window.getDateString();
                            view.setText(dateTime[0]);
                            window.dismiss();
                            listener.filterDateTime(dateTime);
                        }
                    });
                    outlayout.setTag(window);
                }
                // Unlike the range field, a reopened picker is not reset to the shown text before
                // it appears.
                window.showDropDownPopWindow();
            }
        });
        return times;
    }

    /**
     * 获取默认日期
     */
    private String[] getDefDateArray(ConditionAttributes condiction) {
        // With no default this returns a one-element array holding the placeholder. Otherwise it
        // returns whatever parseDateTimeDefStrArray gives for match, default and unit, and the
        // caller shows its first element.
        String[] times;
        if (TextUtils.isEmpty(condiction.getDef())) {
            times = new String[]{QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)};
        } else {
            times = DateUtil.parseDateTimeDefStrArray(condiction.getMatch(), condiction.getDef(), condiction.getUnit());
        }
        return times;
    }

    /**
     * 获取默认时间段
     */
    private String[] getDefTimeArray(ConditionAttributes condiction) {
        // No default gives two placeholders. A parsed result of one value is expanded by
        // getDurationTimes; results with more values are returned unchanged.
        String[] times;
        if (TextUtils.isEmpty(condiction.getDef())) {
            times = new String[]{QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def), QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)};
        } else {
            times = DateUtil.parseDateTimeDefStrArray(condiction.getMatch(), condiction.getDef(), condiction.getUnit());
            if (times.length == 1) {
                times = DateUtil.getDurationTimes(times[0]);
            }
        }
        return times;
    }

    /**
     * 设置搜索查询内容
     * @param query  内容
     * @param submit 是否提交
     */
    public void setQuery(CharSequence query, boolean submit) {
        // Does nothing until initSearchView has created a search box.
        if (searchView != null)
            searchView.setQuery(query, submit);
    }

    /**
     * 获取搜索框查询内容
     * @return 查询内容，无搜索框时为空串
     */
    public String getQuery() {
        // Returns an empty string, not null, when there is no search box.
        return searchView != null ? searchView.getQuery().toString() : "";
    }

    /**
     * 设置搜索框监听器
     * @param listener
     */
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        // The listener is not stored, so calling this before initSearchView, or without a type "1"
        // condition, has no effect.
        if (searchView != null)
            searchView.setOnQueryTextListener(listener);
    }

    /**
     * 设置过滤器子项点击监听器
     * @param dmsFilterItemClickListener
     */
    public void setDmsFilterItemClickListener(DmsFilterItemClickListener dmsFilterItemClickListener) {
        // The spinner, radio and submit handlers read this field only when they fire. Drop-down
        // groups with text get their item handler only here, so this must run after initSearchView
        // has filled dropDownGroupViewList.
        this.dmsFilterItemClickListener = dmsFilterItemClickListener;

        if (dropDownGroupViewList != null && dropDownGroupViewList.size() > 0) {
            for (final DropDownGroupView downGroupView : dropDownGroupViewList) {
                if (!TextUtils.isEmpty(downGroupView.getText())) {
                    downGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置点击条目操作事件
                        @Override
                        public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                            if (searchView != null)
                                searchView.clearFocus();
                            // Every click adds the position to the first adapter's selection.
                            // Single choice closes the window, shows the label as the title and
                            // reports the key at that position; multi choice waits for its submit
                            // button.
                            FilterDropDownAdapter adapter = (FilterDropDownAdapter) downGroupView.getWindow_2().getAdapters().get(0);
                            adapter.addSelection(i);
                            adapter.notifyDataSetChanged();
                            boolean isMulti = adapter.isMultiSelected();

                            if (!isMulti) {
                                downGroupView.getWindow_2().dissmissPopWondow();
                                downGroupView.setShowingTitle(adapter.getItem(i));
                                if (dmsFilterItemClickListener != null)
                                    dmsFilterItemClickListener.onItemSelected(adapter.getKey(), adapter.getKeyList().get(i));
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * 设置日期时间选择点击监听器
     * @param dmsFilterDateTimeListener
     */
    public void setDmsFilterDateTimeListener(DmsFilterDateTimeListener dmsFilterDateTimeListener) {
        // Read only when a date is committed, so it may be set before or after initSearchView.
        this.dmsFilterDateTimeListener = dmsFilterDateTimeListener;
    }

    /**
     * 设置提交按键按下的监听器
     * @param dmsSubmitClickListener
     */
    public void setDmsSubmitClickListener(DmsSubmitClickListener dmsSubmitClickListener) {
        this.dmsSubmitClickListener = dmsSubmitClickListener;
    }

    /**
     * 设置缺省项设置监听器
     * @param dmsDefaultSetListener
     */
    public void setDmsDefaultSetListener(DmsDefaultSetListener dmsDefaultSetListener) {
        // Defaults are reported while initSearchView builds each widget and when fetches complete.
        // This must be set before initSearchView for those reports to arrive.
        this.dmsDefaultSetListener = dmsDefaultSetListener;
    }

    /**
     * 启动二维码扫描界面
     */
    public void startQrCodeScan() {
        // Scanning is tied to the fragment, so the result is delivered to its onActivityResult.
        // The capture screen is ToolbarCaptureActivity, with rotation allowed and a beep on a
        // successful scan.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(fragment);
        intentIntegrator.setCaptureActivity(ToolbarCaptureActivity.class);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setPrompt(context.getString(R.string.barcode_tip));
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.initiateScan();
    }

    /**
     * 查询历史查询
     */
    public void queryFromSearchHistory(String oldQuery) {
        // Opens SearchActivity with the presenter id and the previous query as extras. The result
        // comes back to the fragment under the QUERYFROMHISTORY request code.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("presenterId", "dms");
        intent.putExtra("oldQuery", oldQuery);
        fragment.startActivityForResult(intent, SearchActivity.QUERYFROMHISTORY);
    }

    /**
     * 设置日期时间选择窗口显示/隐藏监听器
     * @param dateTimePickerWinVisibiltyListener
     */
    public void setDateTimePickerWinVisibiltyListener(MyDateTimePickerWindow.DateTimePickerWinVisibiltyListener dateTimePickerWinVisibiltyListener) {
        this.dateTimePickerWinVisibiltyListener = dateTimePickerWinVisibiltyListener;
    }

    /**
     * 过滤器子项选择监听器
     */
    public interface DmsFilterItemClickListener {
        /**
         * match is the condition's match or an adapter's key. value is a single key or
         * comma-joined keys, and may be empty or null for the All and total entries.
         */
        void onItemSelected(String match, String value);
    }

    public interface DmsFilterDateTimeListener {
        /**
         * Receives the picker's getDateString array as it is.
         */
        void filterDateTime(String[] times);
    }

    public interface DmsEmptySearchListener {
        void emptySearch();
    }

    public interface DmsSubmitClickListener {
        void onSubmitClick(List<FilterDropDownAdapter> filterAdapters);
    }

    public interface DmsDefaultSetListener {
        /**
         * Called during setup with a condition's match and its default key. For date fields the
         * value is the begin and end joined by a comma.
         */
        void defultSet(String match, String value);
    }
}
