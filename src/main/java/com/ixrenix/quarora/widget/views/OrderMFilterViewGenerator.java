/*
 * Builds the filter bar of a list page from the presenter's filter conditions and wires each
 * widget so that a change reloads the list through UICore.eventTask on the presenter.
 * initSearchView is the entry point: when the presenter's type is -1 it walks the conditions in
 * order and, by type string "1" to "4", creates a search box, a drop-down (spinner or popup
 * group), a radio row (grid or horizontal list) or a date range view through the shared
 * FilterView. The presenter supplies data lists, default positions and widget counts, and holds
 * the filter state the listeners change. Most handlers post FILTER_ALL, while radio changes first
 * clear the other filter values and then post FILTER_RADIO_LIST.
 */
package com.ixrenix.quarora.widget.views;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.catalogue.FilterDropDownAdapter;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import com.ixrenix.quarora.data.GroupAdapter;
import com.ixrenix.quarora.data.MyItemClickListener;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.DisplayUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.ListSearchAttributes;
import com.ixrenix.quarora.widget.presenters.OrderMFilterPresenter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * 列表页筛选条件view生成类
 */

public class OrderMFilterViewGenerator {
    private final String TAG = "StoreListFilterViewGenerator";
    private Rtx rtx;
    private FilterView filterView;
    private ListSearchAttributes attributes;
    private OrderMFilterPresenter filterPresenter;

    /**
     * Only stores the collaborators; nothing is built until initSearchView is called.
     */
    public OrderMFilterViewGenerator(Rtx rtx, FilterView filterView, ListSearchAttributes attributes, OrderMFilterPresenter filterPresenter) {
        this.rtx = rtx;
        this.filterView = filterView;
        this.attributes = attributes;
        this.filterPresenter = filterPresenter;
    }

    /**
     * 初始化searchView
     */
    public void initSearchView() {
        // Widgets are built only for type -1; any other type leaves the filter view as it is.
        if (filterPresenter.getType() == -1) {
            addNewSearchView();
        }
    }

    private void addNewSearchView() {
        int widgetSize = filterPresenter.getWidgetSize();
        // Mode 0 builds a Spinner and mode 1 a DropDownGroupView; getSpinnerType may also switch
        // the flexbox to no-wrap, so it runs before any widget is generated.
        int spinnerMode = getSpinnerType(widgetSize);

        // The background is set only when there is at least one condition.
        if(filterPresenter.getFilterConditions().size() > 0)
        {
            filterView.setBackgroundResource(R.drawable.fold_list_search_bg);
        }
        for (ConditionAttributes condition : filterPresenter.getFilterConditions()) {
            // break ends the whole loop, so a null condition or type also drops every condition
            // after it.
            if (condition == null || condition.getType() == null) {
                break;
            }

            // Types are compared as strings; a type other than "1" to "4" matches no branch and
            // adds nothing.
            if ("1".equals(condition.getType()))    //搜索
            {
                SearchView searchView = filterView.generateSearchView();
                initFilterSearch(searchView, condition);
            } else if ("2".equals(condition.getType()))    //下拉框
            {
                if (spinnerMode == 0) {
                    Spinner spinner = filterView.generateSpinner();
                    injectDataToFilterSpinner(spinner, condition);
                } else {
                    DropDownGroupView groupView = filterView.generateDropDownGrid(condition.getText());
                    injectDataToFilterGroup(groupView, condition);
                }
            } else if ("3".equals(condition.getType()))    //单选
            {
                initRadioView(condition);
            } else if ("4".equals(condition.getType()))  // 日期区间
            {
                LinearLayout dateTimeLayout = filterView.generateDateTimeView();
                injectDataToDateTimeView(dateTimeLayout, condition);
                // Layout params are adjusted after the view is filled, using the same widget count
                // as the other widgets.
                filterPresenter.changeDateTimeLayoutParams(widgetSize, dateTimeLayout, condition);
            }
        }
    }

    //widget不换行且个数不足4个时用spinner，否则用下拉框
    private int getSpinnerType(int widgetSize) {
        // Example: with a search view and 2 widgets the bar wraps and mode is 1; without a search
        // view, 3 widgets give mode 0 and 4 widgets give mode 1, and in both of those cases
        // wrapping is turned off.
        boolean ifWidgetNextLine = (filterPresenter.hasSearchView() && widgetSize > 1);

        int spinnerType = ifWidgetNextLine || widgetSize > 3 ? 1 : 0;

        if(!ifWidgetNextLine) {
            filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout
                    .FLEX_WRAP_NOWRAP);
        }
        return spinnerType;
    }

    /**
     * 初始化关键字搜索框
     */
    private void initFilterSearch(final SearchView searchView, final ConditionAttributes condition) {
        // Falls back to the app's search_hint string when the condition has no text.
        searchView.setQueryHint(condition.getText() == null ? QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint) : condition.getText());

        // History mode reloads on submit or clear, while normal mode searches on each text change.
        if (condition.isShowSearchHistory())    //开启搜索历史
        {
            setHistorySearchListener(searchView);
        } else {
            setNormalSearchListener(searchView);
        }

        if (condition.isShowScan())    //显示扫描按钮
        {
            initScanButton();
        }

        // The default text is looked up by the condition's match and def; false sets it without
        // submitting.
        searchView.setQuery(filterPresenter.getDefSearchText(condition.getMatch(), condition.getDef()), false);
    }

    /**
     * 设置带搜索建议的搜索框监听
     */
    private void setHistorySearchListener(final SearchView searchView) {
        // The inner text field must be focusable for the focus listener below to fire.
        SearchView.SearchAutoComplete searchFilterLayout = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchFilterLayout.setFocusable(true);
        searchFilterLayout.setFocusableInTouchMode(true);

        SearchView.SearchAutoComplete searchPlate = filterView.getSearchPlate();

        // Gaining focus opens the presenter's history query with the current text; focus is
        // cleared at once so a later tap gains focus again and fires this listener again.
        searchPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filterPresenter.queryFromSearchHistory(searchView.getQuery().toString());
                    searchView.clearFocus();
                }
            }
        });

        // Clearing empties the query without submitting and reloads the full list.
        ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                searchView.setQuery("", false);
                searchView.clearFocus();
                //quarora-logic退出搜索框，重新刷新列表
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled after the reload is posted.
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not reload the list in history mode.
                return false;
            }
        });
    }

    /**
     * 普通搜索框监听
     */
    private void setNormalSearchListener(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to SearchView's default handling; searching here is driven by
                // text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The presenter derives a delay from the new text and startSearch is given that
                // delay.
                float time = filterPresenter.getDelay(newText);
                filterPresenter.startSearch(time, false);
                return true;
            }
        });
    }

    /**
     * 初始化扫码按钮
     */
    private void initScanButton() {
        // The button is added only for conditions that ask for scanning; the keyboard is hidden
        // before the presenter handles the scan.
        ImageView scanButton = filterView.generateScanButton();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                filterView.hideInputKeyboard();
                filterPresenter.onBarcodeScanClick();
            }
        });
    }

    /**
     * 初始化单选框
     */
    private void initRadioView(ConditionAttributes condition) {
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        // The default selection index comes from the presenter and is handed to whichever adapter
        // is chosen below.
        int defSelectedPosition = filterPresenter.getDefRadioPosition(kvs, condition);
        int showType;
        // Example: three options whose text measures 600 px, plus 12 dp each at density 3 (36 px x
        // 3 = 108), total 708 px; on a 1080 px wide screen that fits, so a grid is used, otherwise
        // a scrolling list.
        if (filterPresenter.MeasureAllTextWidth(kvs) + DisplayUtils.dip2px(rtx.getContext(), 12) * (kvs.size()) < DisplayUtils.getScreenWidthHeight(rtx.getContext())[0]) //筛选项的文字总长度 + margin总长度 < 屏幕宽度，则平铺选项，否则以滑动方式显示
        {
            showType = 1;
        } else {
            showType = 0;
        }

        if (showType == 1) {
            GridView gridView = filterView.generateRadioGridView();
            injectDataToFilterRadioGrid(gridView, kvs, defSelectedPosition);
        } else {
            RecyclerView recyclerView = filterView.generateRadioListView();
            injectDataToFilterRadioList(recyclerView, kvs, defSelectedPosition);
        }
    }

    /**
     * 填充筛选spinner的数据
     */
    private void injectDataToFilterSpinner(Spinner spinner, ConditionAttributes condition) {
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        // With no data the spinner keeps no adapter, no listener and no width share.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(), R.layout.sherlock_spinner_item, kvs, filterPresenter.getType());
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

        spinner.setAdapter(groupAdapter);
        // A default applies when the presenter has default args or the condition has a non-blank
        // def; its position comes from getDefSpinnerPosition.
        if (filterPresenter.getFilterDefArgs() != null || StringUtil.isNotBlank(condition.getDef())) {
            spinner.setSelection(filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef()), true);
        } else {
            // totalable "1" only selects the first item, while "0" also applies it at once through
            // filter with its value; any other totalable leaves the selection unset.
            if (condition.getTotalable().equals("1")) {
                spinner.setSelection(0, true);
            } else if (condition.getTotalable().equals("0")) {
                spinner.setSelection(0, true);
                filterPresenter.filter(kvs.get(0).Value, 0, kvs.get(0));
            }
        }

        // Each later selection hides the keyboard and reloads the whole list.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                //quarora-logic下拉发生改变，需要重新加载列表
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each spinner takes an equal share of the line, for example 3 widgets give a flex basis
        // of about 33%.
        int widgetSize = filterPresenter.getWidgetSize();
        ((FlexboxLayout.LayoutParams) spinner.getLayoutParams()).flexBasisPercent = 1f / widgetSize;
    }


    /**
     * 填充筛选group的数据
     */
    private void injectDataToFilterGroup(DropDownGroupView downGroupView, ConditionAttributes condition) {
        // The single-choice data is keyed by the condition's match, titled by its text, and gets
        // the default position computed from the data list.
        downGroupView.getWindow_2().addSingleChoiceData(condition.getMatch(),
                condition.getText(),
                getFilterGroupValueMap(condition),
                getFilterGroupDefPosition(downGroupView, condition));
        setDropdownListener(downGroupView);
    }

    private Map<String, String> getFilterGroupValueMap(ConditionAttributes condition) {
        Map<String, String> valueMap = new LinkedHashMap<>();

        // An empty value string takes the options from the presenter's data list; otherwise they
        // are parsed from the value string.
        if (TextUtils.isEmpty(condition.getValue())) {
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            valueMap = getDropDownSpinnerKVMap(kvs);
        } else {
            // Parses values of the form "text:key|text:key" into a map from key to text. The first
            // entry has a null key, which stands for "all". An entry without ":" gives subsIndex
            // -1, so its whole string becomes both key and text.
            String[] values = condition.getValue().split("\\|");
            valueMap.put(null, rtx.getContext().getString(R.string.all));
            for (String valueStr : values) {

                int subsIndex = valueStr.indexOf(":");
                // Example: "Open:1|Closed:2" yields null to the "all" text, "1" to "Open", "2" to
                // "Closed", in that order; a repeated key replaces the text but keeps its first
                // place in the LinkedHashMap.
                valueMap.put(valueStr.substring(subsIndex + 1), subsIndex < 0 ? valueStr : valueStr.substring(0, subsIndex));
            }
        }
        return valueMap;
    }

    private int getFilterGroupDefPosition(DropDownGroupView downGroupView, ConditionAttributes condition) {
        // With an explicit value string the default is always 0 and no title is set here.
        int filterGroupDefPosition = 0;
        if (TextUtils.isEmpty(condition.getValue())) {
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            filterGroupDefPosition = getFilterGroupDefPosition(condition, kvs);
            if (kvs != null && !kvs.isEmpty()) {
                setFilterGroupDefTitle(downGroupView, condition, kvs, filterGroupDefPosition);
            }
        }
        return filterGroupDefPosition;
    }

    private int getFilterGroupDefPosition(ConditionAttributes condition, List<KeyValuePair> kvs) {
        // Missing or empty data gives 0; otherwise the presenter's position is returned, which may
        // be -1 when nothing matches.
        int position = 0;

        if (kvs != null && !kvs.isEmpty()) {
            position = filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef());
        }
        return position;
    }

    private void setFilterGroupDefTitle(DropDownGroupView downGroupView, ConditionAttributes
            condition, List<KeyValuePair> kvs, int position) {
        // A position of -1 means no default matched. The first item's text is then shown only when
        // there is no "all" entry, that is, when totalable is "0". The caller passes a list with
        // at least one item; an empty data list leaves the title unset.
        if (position > -1) {
            downGroupView.setShowingTitle(kvs.get(position).getValue());
        } else {
            if (condition.getTotalable().equals("0")) {
                downGroupView.setShowingTitle(kvs.get(0).getValue());

            }
        }
    }

    @NonNull
    private Map<String, String> getDropDownSpinnerKVMap(List<KeyValuePair> kvs) {
        // Insertion order is kept so the popup lists options in data order.
        Map<String, String> valueMap = new LinkedHashMap<>();

        if (kvs != null && !kvs.isEmpty()) {
            for (KeyValuePair kv : kvs) {
                // Keys containing ";" are kept as they are, for example "a;b" to "X".
                if (kv.getKey() != null && kv.getKey().contains(";")) {
                    valueMap.put(kv.getKey(), kv.getValue());
                } else if (kv.getKey() != null) {
                    // Other non-null keys are replaced by the item's text, so "7" with "Red"
                    // becomes "Red" to "Red"; two items with the same text collapse into one
                    // entry.
                    valueMap.put(new String(kv.getValue()), kv.getValue());
                } else {
                    // A null key is kept as the null entry, as the "all" option uses in the parsed
                    // form.
                    valueMap.put(null, kv.getValue());
                }
            }
        }
        return valueMap;
    }

    private void setDropdownListener(final DropDownGroupView downGroupView) {
        // A group with no text gets submit mode, where closing the popup reloads; a group with
        // text gets a width share and reloads on each item tap.
        if (TextUtils.isEmpty(downGroupView.getText())) {
            downGroupView.setShowSubmit(View.VISIBLE);

            downGroupView.setSubmitClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Closing the popup fires the dismiss listener below, which posts the reload.
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                }
            });

            // Any dismissal, by submit or otherwise, reloads the full list.
            downGroupView.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        } else {
            int widgetSize = filterPresenter.getWidgetSize();
            ((FlexboxLayout.LayoutParams) downGroupView.getLayoutParams()).flexBasisPercent = 1f / widgetSize;
            downGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The first adapter of the second window is updated so the tapped item shows
                    // as selected and becomes the title.
                    FilterDropDownAdapter adapter = downGroupView.getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                    downGroupView.setShowingTitle(adapter.getItem(position));

//                    quarora-logic筛选框发生改变，需要重新刷新列表
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        }
    }

    /**
     * 填充筛选框单选list的数据
     */
    private void injectDataToFilterRadioList(RecyclerView radioView, List<KeyValuePair> kvs, int
            defSelectedPosition) {
        // Without data the list gets no adapter and so no click handling.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        final FilterRadioListAdapter adapter = new FilterRadioListAdapter(kvs, defSelectedPosition);
        adapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                filterView.hideInputKeyboard();
                // Tapping the already selected option does nothing; a new choice clears the other
                // filter values before reloading with FILTER_RADIO_LIST.
                if (adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectedItemPosition(position);
                    adapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
//                    quarora-logic筛选框发生改变，需要重新加载fragment
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_RADIO_LIST, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
        radioView.setAdapter(adapter);
    }

    /**
     * 填充筛选框单选grid的数据
     */
    private void injectDataToFilterRadioGrid(GridView gridView, List<KeyValuePair> kvs, int
            defSelectedPosition) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        // One column per option keeps all options in one row; the grid is only chosen when they
        // fit the screen width.
        gridView.setNumColumns(kvs.size());
        final FilterRadioGridAdapter adapter = new FilterRadioGridAdapter(rtx.getContext(), kvs,
                defSelectedPosition);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // Same rule as the list form: a repeated tap is ignored, and a new choice clears
                // other filters and reloads with FILTER_RADIO_LIST.
                if (adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectItemPosition(position);
                    adapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
//                    quarora-logic筛选框发生改变，需要重新加载fragment
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_RADIO_LIST, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
    }

    /**
     * 产生日期时间筛选框
     */
    private void injectDataToDateTimeView(LinearLayout rootLayout, ConditionAttributes condition) {
        // The picked time strings are stored in the presenter before the reload, so the reload
        // sees the new range.
        MyDateTimePickerWindow.OnFilterTimeListener listener = new MyDateTimePickerWindow.OnFilterTimeListener() {
            @Override
            public void filterDateTime(String[] times) {
                filterPresenter.setDateTimeStrings(times);
                filterView.hideInputKeyboard();

//                  quarora-logic筛选框发生改变，需要重新刷新列表
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), OrderMFilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        };
        // The presenter builds the date view itself and calls this listener when times are chosen.
        filterPresenter.injectDataToDateTimeView(rootLayout, condition, 0, listener);
    }

}
