/*
 * Builds the store-list filter widgets from the presenter's filter conditions, adds each one to
 * the FilterView, and wires its listeners. initSearchView is the entry point and only proceeds
 * when the presenter type is -1. addNewSearchView then picks a dropdown style once from the widget
 * count and walks the conditions in order. It dispatches type codes "1" to "4" to a search box, a
 * dropdown (Spinner or DropDownGroupView), a radio group (grid or list) or a date-time view. The
 * only shared state is the four constructor references. Search text, dropdown defaults and picked
 * dates flow back through presenter calls such as startSearch, queryFromSearchHistory, filter and
 * setDateTimeStrings.
 */
package com.ixrenix.quarora.widget.presenters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrenix.quarora.util.DisplayUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.ListSearchAttributes;
import com.ixrenix.quarora.widget.views.FilterView;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * 门店批量过滤
 */

public class StoreListFilterViewGenerator {
    private Rtx rtx;
    private ListSearchAttributes attributes;
    private FilterView filterView;
    private StoreListFilterPresenter filterPresenter;
    private final String TAG = StoreListFilterViewGenerator.class.getSimpleName();

    /**
     * Only stores the collaborators; no view is created until initSearchView is called.
     */
    public StoreListFilterViewGenerator(Rtx rtx, FilterView filterView, ListSearchAttributes attributes, StoreListFilterPresenter filterPresenter) {
        this.rtx = rtx;
        this.filterView = filterView;
        this.attributes = attributes;
        this.filterPresenter = filterPresenter;
    }

    /**
     * Any presenter type other than -1 leaves the filter view untouched.
     */
    public void initSearchView() {
        if(filterPresenter.getType() == -1){
            addNewSearchView();
        }
    }

    private void addNewSearchView() {
        // Read once and reused both for the dropdown style and for the date-time layout sizing
        // below.
        final int widgetSize = filterPresenter.getWidgetSize();
        final int SPINNER_MODE = getSpinnerType(widgetSize);
        // The folded background is applied only when at least one condition exists, so an empty
        // list leaves the view's background unchanged.
        if (filterPresenter.getFilterConditions().size() > 0) {
            filterView.setBackgroundResource(R.drawable.fold_list_search_bg);
        }
        for (ConditionAttributes condition : filterPresenter.getFilterConditions()) {
            // This is a break, not a continue: the first null condition or null type stops the
            // loop, and conditions after it are never rendered.
            if (condition == null || condition.getType() == null) break;

            // Type codes are compared as strings, and a code outside "1" to "4" is skipped without
            // adding a widget.
            if ("1".equals(condition.getType())) {
                //搜索框
                SearchView searchView = filterView.generateSearchView();
                initFilterSearch(searchView, condition);
            } else if ("2".equals(condition.getType())) {
                //下拉框
                if(SPINNER_MODE == 0) {
                    Spinner spinner = filterView.generateSpinner();
                    injectDataToFilterSpinner(spinner, condition);
                }else{
                    DropDownGroupView groupView = filterView.generateDropDownGrid(condition.getText());
                    injectDataToFilterGroup(groupView, condition);
                }
            } else if ("3".equals(condition.getType())) {
                //单选框
                initRadioView(condition);
            } else if("4".equals(condition.getType())){
                //日期时间
                LinearLayout dateTimeLayout  = filterView.generateDateTimeView();
                injectDataToDateTimeView(dateTimeLayout, condition);
                // Runs after the view is filled, so the presenter resizes a layout that already
                // holds its content.
                filterPresenter.changeDateTimeLayoutParams(widgetSize, dateTimeLayout, condition);
            }
        }
    }

    /**
     * Returns 1 (popup dropdown) when widgets wrap below a search view, meaning a search view
     * exists and there is more than one widget, or when there are more than three widgets. For
     * example, with no search view, 3 widgets give 0 and 4 give 1; with a search view, 2 widgets
     * give 1. As a side effect, the flexbox is set to no-wrap whenever widgets do not wrap below a
     * search view, keeping them on one row.
     */
    private int getSpinnerType(int widgetSize) {
        int spinnerType = 0;
        boolean ifWidgetNextLine = filterPresenter.hasSearchView() && widgetSize > 1;
        if(ifWidgetNextLine || widgetSize > 3){//跟随下一行或控件过多
            spinnerType = 1;
        }
        if(!ifWidgetNextLine){//如果跟随上一行,不换行
            filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        }
        return spinnerType;
    }

    private void initFilterSearch(final SearchView searchView, ConditionAttributes condition) {
        // When the condition has no text, the hint falls back to the generic search hint resource.
        searchView.setQueryHint(condition.getText() == null ? QuaroraApplication.getInstance()
                .getApplicationContext().getString(R.string.search_hint) : condition.getText());

        if (condition.isShowSearchHistory()) {//历史搜索
            setHistorySearchListener(searchView);
        } else {
            setNormalSearchListener(searchView);
        }

        if (condition.isShowScan()) {//扫一扫
            initScanButton();
        }

        //设置默认搜索文本
        searchView.setQuery(filterPresenter.getDefSearchText(condition.getMatch(),
                condition.getDef()), false);
    }

    /**
     * In history mode the box does not search while typing. Focusing the search plate passes the
     * current query to the presenter's history lookup, and the clear button only empties the text.
     */
    private void setHistorySearchListener(final SearchView searchView) {
        SearchView.SearchAutoComplete searchFilterLayout =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchFilterLayout.setFocusable(true);
        searchFilterLayout.setFocusableInTouchMode(true);

        SearchView.SearchAutoComplete searchPlate = filterView.getSearchPlate();
        searchPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filterPresenter.queryFromSearchHistory(searchView.getQuery().toString());
                    // Dropping focus right away lets the next tap raise a new focus change.
                    // Without it, a field that is already focused would not fire the listener
                    // again.
                    searchView.clearFocus();
                }
            }
        });
        ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Passing false as the submit flag clears the text without triggering
                // onQueryTextSubmit.
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });
        // Submit returns true, which tells SearchView the event is handled so it takes no default
        // submit action. Text changes return false and are left to the default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * In normal mode, each text change starts a search after a delay the presenter derives from
     * the new text. Submit returns false and is left to SearchView's default handling.
     */
    private void setNormalSearchListener(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //实时查询
                float delay = filterPresenter.getDelay(newText);
                filterPresenter.startSearch(delay, false);
                return true;
            }
        });
    }

    private void initScanButton() {
        // The keyboard is hidden before the scan is handed to the presenter.
        ImageView scanButton = filterView.generateScanButton();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                filterView.hideInputKeyboard();
                filterPresenter.onBarcodeScanClick();
            }
        });
    }

    /**
     * Chooses a one-row grid when every option fits the screen width, and a RecyclerView list
     * otherwise. The default selection is computed before the layout is chosen, so both layouts
     * start from the same position.
     */
    private void initRadioView(ConditionAttributes condition) {
        boolean isGridView = false;
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        int defSelectedPosition = filterPresenter.getDefRadioPosition(kvs, condition);
        //如果总宽度小于屏幕宽度
        int ListPadding  = DisplayUtils.dip2px(rtx.getContext(), 12.0F);
        // The fit test adds 12dp of padding per option to the measured text width. For example, 3
        // options measuring 600px in total at a 3x density add 3*36px, giving 708px; on a
        // 1080px-wide screen this is below the width, so the grid is used.
        if((filterPresenter.MeasureAllTextWidth(kvs) + ListPadding*kvs.size()) < DisplayUtils.getScreenWidthHeight(rtx.getContext())[0]){
            isGridView = true;
        }
        //选择渲染布局
        if(isGridView){
            GridView gridView = filterView.generateRadioGridView();
            injectDataToFilterRadioGrid(gridView, kvs, defSelectedPosition);
        }else{
            RecyclerView recyclerView = filterView.generateRadioListView();
            injectDataToFilterRadioList(recyclerView, kvs, defSelectedPosition);
        }
    }

    /**
     * 下拉框渲染数据
     */
    private void injectDataToFilterSpinner(Spinner spinner, ConditionAttributes condition) {
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);

        // With no data the method returns early, leaving the spinner without an adapter and its
        // width unadjusted.
        if (kvs == null || kvs.isEmpty()) return;

        GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(),
                R.layout.sherlock_spinner_item, kvs, filterPresenter.getType());
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(groupAdapter);
        // With no presenter default arguments and a blank def, the first item is selected. When
        // totalable is "0", that first item is also applied at once through
        // filterPresenter.filter; when it is "1", the item is only selected. Otherwise the
        // position comes from getDefSpinnerPosition using match and def.
        if (filterPresenter.getFilterDefArgs() == null && !StringUtil.isNotBlank(condition.getDef())) {
            if (condition.getTotalable().equals("1")) {
                spinner.setSelection(0, true);
            } else if (condition.getTotalable().equals("0")) {
                spinner.setSelection(0, true);
                filterPresenter.filter(kvs.get(0).Value, 0, kvs.get(0));
            }
        } else {
            spinner.setSelection(filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef()), true);
        }

        // The selection listener only hides the keyboard and does not forward the picked item to
        // the presenter.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                filterView.hideInputKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //调整宽度
        int widgetSize = filterPresenter.getWidgetSize();
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) spinner.getLayoutParams();
        // The cast to float must happen before the division, or integer division would give 0 for
        // any widgetSize above 1. For example, 4 widgets give each a basis of 0.25.
        layoutParams.flexBasisPercent = (float) 1/widgetSize;
    }

    private void injectDataToFilterGroup(DropDownGroupView downGroupView, ConditionAttributes condition) {
        // Loads the single-choice list into the second popup window, keyed by match, titled by
        // text, and starting at the computed default position, before the listeners are attached.
        downGroupView.getWindow_2().addSingleChoiceData(condition.getMatch(), condition.getText(),
                getFilterGroupValueMap(condition), getFilterGroupDefPosition(downGroupView, condition));

        setDropdownListener(downGroupView);
    }

    /**
     * The map comes from the presenter's list when the condition value is empty. Otherwise it is
     * parsed from "label:key" entries separated by pipes, after a leading null key mapped to the
     * "all" string. For example, "Open:1|Closed:0" gives {null:all, "1":"Open", "0":"Closed"}.
     * LinkedHashMap keeps entries in display order.
     */
    private Map<String,String> getFilterGroupValueMap(ConditionAttributes condition) {
        Map<String, String> valueMap = new LinkedHashMap<>();

        if(TextUtils.isEmpty(condition.getValue())){
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            valueMap = getDropDownSpinnerKVMap(kvs);
        }else{
            // The pipe is escaped because split takes a regex, in which a bare | means
            // alternation.
            String[] values = condition.getValue().split("\\|");
            valueMap.put(null, rtx.getContext().getString(R.string.all));

            for(String valueStr: values) {
                // The split uses the first ':' in the entry. If an entry has no ':', indexOf
                // returns -1, so the whole entry becomes both key and label.
                int subsIndex = valueStr.indexOf(":");
                //小提示:如果文本有:,则有可能会解析错误
                valueMap.put(valueStr.substring(subsIndex+1), subsIndex < 0 ? valueStr : valueStr.substring(0,subsIndex));
            }
        }
        return valueMap;
    }

    /**
     * A default position and title are derived only for presenter-supplied data; a condition with
     * explicit value strings always starts at position 0 with its title unchanged.
     */
    private int getFilterGroupDefPosition(DropDownGroupView downGroupView, ConditionAttributes condition) {
        int filterGroupDefPosition = 0;
        if(TextUtils.isEmpty(condition.getValue())){
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            filterGroupDefPosition = getFilterGroupDefPosition(condition, kvs);
            setFilterGroupDefTitle(downGroupView, condition, kvs, filterGroupDefPosition);
        }
        return filterGroupDefPosition;
    }

    private int getFilterGroupDefPosition(ConditionAttributes condition, List<KeyValuePair> kvs) {
        int position = 0;
        // Empty or missing data falls back to position 0 without asking the presenter.
        if(kvs == null || kvs.isEmpty()) {
            return position;
        }
        position = filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef());
        return position;
    }

    private void setFilterGroupDefTitle(DropDownGroupView downGroupView, ConditionAttributes condition,
                                        List<KeyValuePair> kvs, int position) {
        // Sets the title to the item at a non-negative position. With a negative position and
        // totalable "0", it uses the first item instead; in any other case the title is left as
        // set by the constructor of the view.
        if(kvs == null || kvs.isEmpty()) return;

        if(position > -1) {
            downGroupView.setShowingTitle(kvs.get(position).getValue());
        }else if(condition.getTotalable().equals("0")){
            downGroupView.setShowingTitle(kvs.get(0).getValue());
        }
    }

    @NonNull
    private Map<String, String> getDropDownSpinnerKVMap(List<KeyValuePair> kvs) {
        Map<String,String> valueMap = new LinkedHashMap<>();
        if(kvs == null || kvs.isEmpty()) return valueMap;

        for (KeyValuePair kv : kvs) {
            if (kv.getKey() != null && kv.getKey().contains(";")) {//null:全部;A:成都市;B:自贡市;C:柳州市
                valueMap.put(kv.getKey(), kv.getValue());
            }else if(kv.getKey() != null){
                valueMap.put(new String(kv.getValue()), kv.getValue());
            }else{
                valueMap.put(null, kv.getValue());
            }
        }
        return valueMap;
    }

    private void setDropdownListener(final DropDownGroupView downGroupView) {
        // The view's text decides the mode. Empty text shows the submit button (mode 0), which
        // just closes the popup. Non-empty text gets a flex width and an item-click handler
        // instead.
        if (TextUtils.isEmpty(downGroupView.getText())) {
            downGroupView.setShowSubmit(0);
            downGroupView.setSubmitClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    filterView.hideInputKeyboard();
                    downGroupView.getWindow_2().dissmissPopWondow();
                }
            });
        } else {
            //调整宽度
            int widgetSize = filterPresenter.getWidgetSize();
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) downGroupView.getLayoutParams();
            layoutParams.flexBasisPercent = (float) 1/widgetSize;

            downGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The first adapter is used because addSingleChoiceData loaded a single list
                    // into this window. The adapter is redrawn with the new selection before the
                    // popup closes and the title is set to the picked item.
                    FilterDropDownAdapter adapter = downGroupView.getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                    downGroupView.setShowingTitle(adapter.getItem(position));
                }
            });
        }
    }

    //单选列表形式
    private void injectDataToFilterRadioList(RecyclerView radioView, List<KeyValuePair> kvs, int defSelectedPosition) {
        // With no data no adapter is set, so the list stays empty.
        if(kvs == null || kvs.isEmpty()) return;

        final FilterRadioListAdapter adapter = new FilterRadioListAdapter(kvs, defSelectedPosition);
        adapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                filterView.hideInputKeyboard();
                // Tapping the already-selected option does nothing, so a radio choice can be
                // changed but never cleared.
                if(adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectedItemPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        radioView.setAdapter(adapter);
    }

    //单选表格形式
    private void injectDataToFilterRadioGrid(GridView gridView, List<KeyValuePair> kvs, int defSelectedPosition) {
        if(kvs == null || kvs.isEmpty()) return;

        // One column per option keeps every choice on a single row; initRadioView picks the grid
        // only when they fit the screen width.
        gridView.setNumColumns(kvs.size());
        final FilterRadioGridAdapter adapter = new FilterRadioGridAdapter(rtx.getContext(), kvs, defSelectedPosition);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // As in the list form, redrawing happens only when the selection actually moves.
                if(adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectItemPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void injectDataToDateTimeView(LinearLayout rootLayout, ConditionAttributes condition) {
        // The picker callback stores the chosen date-time strings in the presenter and hides the
        // keyboard; filling the layout itself is delegated to the presenter.
        MyDateTimePickerWindow.OnFilterTimeListener onFilterTimeListener = new MyDateTimePickerWindow.OnFilterTimeListener() {
            @Override
            public void filterDateTime(String[] dateTimeStrings) {
                filterPresenter.setDateTimeStrings(dateTimeStrings);
                filterView.hideInputKeyboard();
            }
        };
        filterPresenter.injectDataToDateTimeView(rootLayout, condition, 0, onFilterTimeListener);
    }
}
