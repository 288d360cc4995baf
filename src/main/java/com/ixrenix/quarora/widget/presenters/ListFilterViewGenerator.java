/*
 * Builds the filter bar shown above a list from filter definitions held by ListFilterPresenter,
 * asking FilterView to create each widget and wiring listeners that report user choices back to
 * the presenter. initSearchView picks one of two paths. When the presenter type is -1 it walks the
 * condition list, and type codes "1" to "4" yield a search box, a spinner or drop-down group, a
 * radio grid or list, and a date-time picker. Any other type loads the presenter's group list and
 * builds at most one search box and one spinner from ListSearchAttributes. Most listeners hide the
 * keyboard and then run UICore.eventTask on the presenter with a FILTER_* code, using rtx's
 * context as the hosting RtxFragmentActivity.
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
import com.ixrenix.quarora.widget.views.FilterView;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * <br>类说明：用于将后台返回的过滤条件渲染为显示在界面上的筛选布局
 */

public class ListFilterViewGenerator {


    private final String TAG = "ListFilterViewGenerator";

    /**
     * Supplies the context used for adapters, strings and screen width, and the activity passed to
     * every UICore.eventTask call.
     */
    private Rtx rtx;
    /**
     * Holds the conditions, the data lists and default positions, and receives every filter event
     * raised here.
     */
    private ListFilterPresenter filterPresenter;
    /**
     * The container that creates and places each widget, so widgets appear in the order the
     * generate methods are called.
     */
    private FilterView filterView;
    /**
     * Only the old-format path reads these attributes (sc, ti, cen).
     */
    private ListSearchAttributes attributes;

    /**
     * Only stores references; nothing is built until initSearchView is called.
     */
    public ListFilterViewGenerator(Rtx rtx, FilterView filterView, ListSearchAttributes attributes, ListFilterPresenter filterPresenter) {
        this.rtx = rtx;
        this.filterView = filterView;
        this.attributes = attributes;
        this.filterPresenter = filterPresenter;
    }

    public void initSearchView() {
        if (filterPresenter.getType() == -1) {
            addNewSearchView();
        } else {
            //旧搜索栏资源获取
            filterPresenter.initGnList();
            addOldSearchView();
        }
    }

    /**
     * 用于将新的筛选栏加载进来
     */
    private void addNewSearchView() {
        // This widget count drives the spinner mode, the flex basis of spinners and drop-downs,
        // and the date-time layout params.
        int widgetSize = filterPresenter.getWidgetSize();

        // Computing this before the loop also sets the flex container to no-wrap when the search
        // bar does not take a line of its own.
        int SPINNER_MODE = getSpinnerType(widgetSize);

        if(filterPresenter.getFilterConditions().size() > 0){
            filterView.setBackgroundResource(R.drawable.fold_list_search_bg);
        }

        for (ConditionAttributes condition : filterPresenter.getFilterConditions()) {
            // This is a break, so a null condition or one with no type stops rendering for every
            // condition after it, not just that one.
            if (condition == null || condition.getType() == null) {
                break;
            }
            if ("1".equals(condition.getType())) {
                SearchView searchView = filterView.generateSearchView();
                initFilterSearch(searchView, condition);
                continue;
            }
            if ("2".equals(condition.getType())) {
                //当空间数不足或者只有一个筛选时，直接渲染为spinner，否则渲染为增加透明filter提示的Spinner
                if (SPINNER_MODE == 0) {
                    Spinner spinner = filterView.generateSpinner();
                    injectDataToFilterSpinner(spinner, condition);
                } else {
                    DropDownGroupView downGroupView = filterView.generateDropDownGrid(condition.getText());
                    injectDataToFilterGroup(downGroupView, condition);
                }
                continue;
            }
            if ("3".equals(condition.getType())) {
                initRadioView(condition);
                continue;
            }
            if ("4".equals(condition.getType())) {
                LinearLayout dateTimeLayout = filterView.generateDateTimeView();
                injectDataToDateTimeView(dateTimeLayout, condition);
                // Layout params are adjusted only after the presenter has filled the layout. Type
                // codes other than "1" to "4" add nothing.
                filterPresenter.changeDateTimeLayoutParams(widgetSize, dateTimeLayout, condition);
            }
        }

    }

    /**
     * 用于获取Spinner的填充种类
     */
    private int getSpinnerType(int widgetSize){
        // Example: with a search view and widgetSize 2, ifWidgetNextLine is true, so mode 1 is
        // returned and wrapping is left alone. With no search view and widgetSize 3, mode 0 is
        // returned and wrapping is turned off. With widgetSize 4 and no search view, the result is
        // mode 1 with wrapping off.
        boolean ifWidgetNextLine;

        //搜索栏为独立一行的情况
        ifWidgetNextLine = filterPresenter.hasSearchView() && widgetSize > 1;
        int SPINNER_MODE = 0;
        //当SpinnerRadio布局多于一行时，布局模式为GRID并且前置filter有TextView作为标识
        if (ifWidgetNextLine || widgetSize > 3) {
            SPINNER_MODE = 1;
        }
        if(!ifWidgetNextLine){
            filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        }

        return SPINNER_MODE;
    }

    /**
     * 适应过滤条件为旧格式的情况
     */
    private void addOldSearchView() {
        // The old format always keeps its widgets on a single unwrapped row.
        filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        // A search box needs sc to be non-null and not "0", and ti to be non-blank. The background
        // below checks only hasSearchBar, so sc "1" with a blank ti still sets the background
        // without a search box.
        boolean hasSearchBar = attributes.getSc() != null && !attributes.getSc().equals("0");
        boolean hasGnList = false;
        if (hasSearchBar && !StringUtil.isBlank(attributes.getTi())) {
            SearchView searchView = filterView.generateSearchView();
            initOldSearchView(searchView);
        }

        // One spinner is added only when the group list is non-null and holds at least one entry.
        if (filterPresenter.getGnList() != null && filterPresenter.getGnList().size() > 0) {
            hasGnList = true;
        }
        if (hasGnList) {
            Spinner spinner = filterView.generateSpinner();
            injectDataToGnSpinner(spinner);
        }
        if (hasSearchBar || hasGnList) {
            filterView.setBackgroundResource(R.drawable.fold_list_search_bg);
        }
    }
    /**
     * Returning false on submit leaves submission to SearchView's default handling. Each text
     * change asks the presenter for a delay and starts a search with the flag true. The scan
     * button appears only when cen is non-blank.
     */
    private void initOldSearchView(SearchView searchView) {
        searchView.setQueryHint(QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                float delay = filterPresenter.getDelay(newText);
                filterPresenter.startSearch(delay, true);
                return true;
            }
        });
        if (StringUtil.isNotBlank(attributes.getCen())){
            initScanButton();
        }
    }
    private void initFilterSearch(SearchView searchView, ConditionAttributes condition) {
        // A null condition text falls back to the generic search hint.
        searchView.setQueryHint(condition.getText() == null ?
                QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint)
                : condition.getText());
        if (condition.isShowSearchHistory()) {
            setHistorySearchListener(searchView);
        } else {
            setNormalSearchListener(searchView);
        }

        if (condition.isShowScan()) {
            initScanButton();
        }

        // The default text is set after the listener is installed, with submit false, so it fills
        // the box without a submit callback.
        searchView.setQuery(filterPresenter.getDefSearchText(condition.getMatch(), condition.getDef()), false);
    }
    private void setHistorySearchListener(final SearchView searchView) {
        // Makes the search text field focusable by touch, so a tap can give it focus and fire the
        // focus listener below.
        SearchView.SearchAutoComplete searchFilterLayout = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchFilterLayout.setFocusable(true);
        searchFilterLayout.setFocusableInTouchMode(true);
        SearchView.SearchAutoComplete autoCompleteSearch = filterView.getSearchPlate();

        autoCompleteSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing focus right after the history query means a later tap gains focus again
                // and opens the history query again.
                if (hasFocus) {
                    filterPresenter.queryFromSearchHistory(searchView.getQuery().toString());
                    searchView.clearFocus();
                }
            }
        });

        // Clear empties the query without submitting, drops focus, and reloads with FILTER_ALL.
        ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                searchView.setQuery("", false);
                searchView.clearFocus();
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                        FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        });

        // In history mode only submit triggers a FILTER_ALL reload and reports the event as
        // handled. Text changes return false and start no search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                        FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }
    /**
     * Each keystroke starts a search after a delay the presenter derives from the new text. The
     * flag is false here, unlike the old-format box.
     */
    private void setNormalSearchListener(final SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                float delay = filterPresenter.getDelay(newText);
                filterPresenter.startSearch(delay, false);
                return true;
            }
        });
    }
    /**
     * The scan click hides the keyboard before handing off to the presenter's barcode scan.
     */
    private void initScanButton() {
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

    private void injectDataToGnSpinner(Spinner spinner) {
        // The adapter gets the presenter type, so the same GroupAdapter can render group-list
        // items.
        GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(),
                R.layout.sherlock_spinner_item, filterPresenter.getGnList(), filterPresenter.getType());
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(groupAdapter);
        // Selection is set before the listener is attached, so this call does not reach
        // onItemSelected.
        spinner.setSelection(0, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // Group-list choices search with FILTER_SEARCH and the searching_data message. The
                // new-format widgets use FILTER_ALL or FILTER_RADIO_LIST instead.
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                        FilterPresenter.FILTER_SEARCH, QuaroraApplication.getInstance().getResources().getString(R.string.searching_data), null);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 单选布局生成
     */
    private void initRadioView(ConditionAttributes condition) {
        // The radio options go in a grid when their total text width plus 12dp per option fits the
        // screen width. Example: 600px of text and 4 options at density 3 gives 600 + 144 = 744,
        // which is below 1080, so a grid is used. Otherwise a RecyclerView list is used.
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        int defSelectedPosition = filterPresenter.getDefRadioPosition(kvs, condition);

        int textSize = filterPresenter.MeasureAllTextWidth(kvs);
        int margins = DisplayUtils.dip2px(rtx.getContext(), 12) * kvs.size();

        boolean isGridLayout = textSize + margins < DisplayUtils.getScreenWidthHeight(rtx.getContext())[0];
        if (isGridLayout) {
            GridView gridView = filterView.generateRadioGridView();
            injectDataToFilterRadioGrid(gridView, kvs, defSelectedPosition);
        } else {
            RecyclerView recyclerView = filterView.generateRadioListView();
            injectDataToFilterRadioList(recyclerView, kvs, defSelectedPosition);
        }
    }


    private void injectDataToFilterSpinner(Spinner spinner, ConditionAttributes condition) {
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        // With no data the spinner stays empty: no adapter, no listener and no flex basis.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(),
                R.layout.sherlock_spinner_item, kvs, filterPresenter.getType());
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(groupAdapter);

        // Default arguments from the presenter or a non-blank def pick the presenter's position.
        // Otherwise totalable "1" or "0" selects the first entry, and any other value leaves the
        // spinner's own initial selection.
        if(filterPresenter.getFilterDefArgs() != null || StringUtil.isNotBlank(condition.getDef())){
            spinner.setSelection(filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef()), true);
        }else if(condition.getTotalable().equals("1")){
            spinner.setSelection(0, true);
        }else if(condition.getTotalable().equals("0")){
            spinner.setSelection(0, true);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                        FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each spinner takes 1/widgetSize of the row. For example, widgetSize 3 gives each one a
        // third. The cast requires the spinner to sit in a FlexboxLayout.
        int widgetSize = filterPresenter.getWidgetSize();
        ((FlexboxLayout.LayoutParams) spinner.getLayoutParams()).flexBasisPercent = 1f / widgetSize;
    }

    private void injectDataToFilterGroup(final DropDownGroupView downGroupView, final ConditionAttributes condition) {
        // Arguments are evaluated left to right, so the value map is built before the default
        // position. The default-position call also sets the shown title for dynamic data.
        downGroupView.getWindow_2().addSingleChoiceData(condition.getMatch(), condition.getText(),
                getFilterGroupValueMap(condition), getFilterGroupDefPosition(downGroupView, condition));
        setDropdownListener(downGroupView);
    }
    /**
     * Empty value means the map is built from the presenter's data list. Otherwise value is parsed
     * as entries separated by "|". Each entry is split at its first ":", with the text after the
     * colon as key and the text before it as label. For example, "Open:1" gives 1→Open, and "Done"
     * with no colon gives Done→Done. The null key mapped to the "all" text is inserted first, and
     * LinkedHashMap keeps it first. A repeated key replaces the label but keeps its first
     * position.
     */
    private Map<String, String> getFilterGroupValueMap(ConditionAttributes condition) {
        Map<String, String> valueMap = new LinkedHashMap<>();
        if(TextUtils.isEmpty(condition.getValue())){
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            valueMap = getDropDownSpinnerKVMap(kvs);
        }else {
            // The pipe is escaped because split takes a regular expression.
            String[] values = condition.getValue().split("\\|");
            int subsIndex;

            valueMap.put(null, rtx.getContext().getString(R.string.all));

            for(String valueStr : values){
                subsIndex = valueStr.indexOf(":");
                valueMap.put(valueStr.substring(subsIndex + 1), subsIndex < 0 ? valueStr : valueStr.substring(0, subsIndex));
            }
        }
        return valueMap;
    }
    /**
     * Static values always default to position 0, the "all" entry, and leave the title unchanged.
     * Dynamic data takes the presenter's position and title.
     */
    private int getFilterGroupDefPosition(DropDownGroupView downGroupView, ConditionAttributes condition) {
        //静态数据（value不为空）时默认选中第一项
        int defSpinnerPosition = 0;
        if(TextUtils.isEmpty(condition.getValue())){
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            defSpinnerPosition = getFilterGroupDefPosition(condition, kvs);
            setFilterGroupDefTitle(downGroupView, condition, kvs, defSpinnerPosition);
        }
        return defSpinnerPosition;
    }
    private int getFilterGroupDefPosition(ConditionAttributes condition, List<KeyValuePair> kvs) {
        // A null or empty list falls back to position 0 without asking the presenter.
        int defSpinnerPosition = 0;
        if (kvs != null && !kvs.isEmpty())
            defSpinnerPosition = filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef());
        return defSpinnerPosition;
    }
    private void setFilterGroupDefTitle(DropDownGroupView downGroupView, ConditionAttributes condition, List<KeyValuePair> kvs, int defSpinnerPosition) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        // A position above -1 shows that entry's value. Position -1 shows the first entry only
        // when totalable is "0". In every other case the title is left as it is.
        if(defSpinnerPosition > -1){
            downGroupView.setShowingTitle(kvs.get(defSpinnerPosition).getValue());
        }else if(condition.getTotalable().equals("0"))
            downGroupView.setShowingTitle(kvs.get(0).getValue());
    }
    @NonNull
    private Map<String, String> getDropDownSpinnerKVMap(List<KeyValuePair> kvs) {
        Map<String, String> valueMap = new LinkedHashMap<>();
        if (kvs != null && !kvs.isEmpty()) {
            for (KeyValuePair kv : kvs) {
                if (kv.getKey() != null && kv.getKey().contains(";")) {
                    valueMap.put(kv.getKey(), kv.getValue());
                } else if (kv.getKey() != null) {
                    valueMap.put(new String(kv.getValue()), kv.getValue());
                } else {
                    valueMap.put(null, kv.getValue());
                }
            }
        }
        return valueMap;
    }
    private void setDropdownListener(final DropDownGroupView downGroupView) {
        // With empty text, selection is confirmed through a submit button. Submit dismisses the
        // popup, and the dismiss listener then runs FILTER_ALL. With text, each item click applies
        // at once and the group is sized to 1/widgetSize of the row.
        if(TextUtils.isEmpty(downGroupView.getText())){
            downGroupView.setShowSubmit(View.VISIBLE);
            downGroupView.setSubmitClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                }
            });
            downGroupView.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                            FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        }else{
            int widgetSize = filterPresenter.getWidgetSize();
            ((FlexboxLayout.LayoutParams) downGroupView.getLayoutParams()).flexBasisPercent = 1f / widgetSize;

            downGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Only adapter 0 is read, matching the single single-choice set added in
                    // injectDataToFilterGroup.
                    FilterDropDownAdapter adapter = downGroupView.getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                    // The title is updated before the reload so the chosen label shows while data
                    // loads.
                    downGroupView.setShowingTitle(adapter.getItem(position));
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                            FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        }
    }

    private void injectDataToFilterRadioList(RecyclerView recyclerView, List<KeyValuePair> kvs,
                                             int defSelectedPosition) {
        // With no options the list gets no adapter.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        final FilterRadioListAdapter filterRadioListAdapter = new FilterRadioListAdapter(kvs, defSelectedPosition);
        filterRadioListAdapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                filterView.hideInputKeyboard();
                //重复选中同一项时不再刷新
                if (filterRadioListAdapter.getSelectedItemPosition() != position) {
                    filterRadioListAdapter.setSelectedItemPosition(position);
                    filterRadioListAdapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                            FilterPresenter.FILTER_RADIO_LIST, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
        recyclerView.setAdapter(filterRadioListAdapter);
    }
    private void injectDataToFilterRadioGrid(GridView radioView, List<KeyValuePair> kvs,
                                             int defSelectedPosition) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        // The column count equals the option count, so all options sit in one row.
        radioView.setNumColumns(kvs.size());
        final FilterRadioGridAdapter filterRadioGridAdapter = new FilterRadioGridAdapter(
                rtx.getContext(), kvs, defSelectedPosition);
        radioView.setAdapter(filterRadioGridAdapter);
        radioView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // Tapping the already selected cell does nothing. A new choice clears the other
                // filter values and reloads with FILTER_RADIO_LIST.
                if (filterRadioGridAdapter.getSelectedItemPosition() != position) {
                    filterRadioGridAdapter.setSelectItemPosition(position);
                    filterRadioGridAdapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
                    UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                            FilterPresenter.FILTER_RADIO_LIST, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
    }

    private void injectDataToDateTimeView(LinearLayout rootLayout, final ConditionAttributes condition) {
        // The chosen time strings are stored in the presenter before the FILTER_ALL reload, so the
        // reload can read them.
        MyDateTimePickerWindow.OnFilterTimeListener listener = new MyDateTimePickerWindow.OnFilterTimeListener() {
            @Override
            public void filterDateTime(String[] times) {
                filterView.hideInputKeyboard();
                filterPresenter.setDateTimeStrings(times);
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(),
                        FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        };
        // The presenter builds the picker widgets inside rootLayout and attaches the listener to
        // them.
        filterPresenter.injectDataToDateTimeView(rootLayout, condition, 0, listener);
    }

}
