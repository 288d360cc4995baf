/*
 * Builds the widgets of a list filter bar from the filter conditions held by the presenter. Each
 * condition's type code picks a widget that the FilterView creates: "1" is a search box, "2" is a
 * spinner or drop-down group, "3" is a radio grid or list, and "4" is a date-time picker. The code
 * fills each widget with the presenter's data and default selection. Its listeners usually hide
 * the keyboard and send the presenter back through UICore.eventTask with FILTER_ALL, so any change
 * reruns the whole filter. The three constructor fields are the only state, and no widget exists
 * until initSearchView is called.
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
import com.ixrenix.quarora.widget.views.FilterView;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

public class StateTransitionListFilterViewGenerator {
    private final String TAG = "StateTransitionListFilterViewGenerator";
    /**
     * Supplies the context for resources and layout sizes; the listeners cast its context to
     * RtxFragmentActivity, so that must be its runtime type or a ClassCastException is thrown on
     * the first event.
     */
    private Rtx rtx;
    private FilterView filterView;
    private StateTransitionListFilterPresenter filterPresenter;

    /**
     * Only stores the collaborators; nothing is built here.
     */
    public StateTransitionListFilterViewGenerator(Rtx rtx, FilterView filterView, StateTransitionListFilterPresenter filterPresenter) {
        this.rtx = rtx;
        this.filterView = filterView;
        this.filterPresenter = filterPresenter;
    }

    /**
     * Entry point that builds the whole filter bar; call it after the presenter's filter
     * conditions are available, since the loop reads them directly.
     */
    public void initSearchView() {
        addNewSearchView();

    }

    /**
     * Widgets are created in condition order, so the presenter's list order is the order in the
     * flexbox.
     */
    private void addNewSearchView() {
        int widgetSize = filterPresenter.getWidgetSize();
        int SPINNER_MODE = getSpinnerType(widgetSize);

        // An empty condition list leaves the background unset, and the loop below then adds
        // nothing.
        if (filterPresenter.getFilterConditions().size() > 0) {
            filterView.setBackgroundResource(R.drawable.fold_list_search_bg);
        }

        for (ConditionAttributes condition : filterPresenter.getFilterConditions()) {
            // A null condition or a null type ends the loop, so no condition after it gets a
            // widget. Unknown type codes are skipped without a widget.
            if (condition == null || condition.getType() == null) {
                break;
            }
            if ("1".equals(condition.getType())) {
                SearchView searchView = filterView.generateSearchView();
                initFilterSearch(searchView, condition);
            } else if ("2".equals(condition.getType())) {
                // The mode is computed once before the loop, so every type "2" condition in the
                // bar uses the same kind of control.
                if (SPINNER_MODE == 0) {
                    Spinner spinner = filterView.generateSpinner();
                    injectDataToFilterSpinner(spinner, condition);
                } else {
                    DropDownGroupView groupView = filterView.generateDropDownGrid(condition.getText());
                    injectDataToFilterGroup(groupView, condition);
                }
            } else if ("3".equals(condition.getType())) {
                initRadioView(condition);
            } else if ("4".equals(condition.getType())) {
                LinearLayout dateTimeLayout = filterView.generateDateTimeView();
                injectDataToDateTimeView(dateTimeLayout, condition);
                // Resizing runs after the data is injected, and it uses the same widgetSize that
                // chose the spinner mode.
                filterPresenter.changeDateTimeLayoutParams(widgetSize, dateTimeLayout, condition);
            }
        }
    }

    /**
     * Returns 0 for a native Spinner and 1 for a drop-down group. Widgets go to another line only
     * when a search view exists and more than one widget is present. For example, widgetSize 2
     * with no search view gives 0 and no wrapping. widgetSize 4 with no search view gives 1, still
     * with no wrapping. widgetSize 2 with a search view gives 1 and leaves the wrap setting alone.
     */
    private int getSpinnerType(int widgetSize) {
        int spinnerType = 1;
        boolean ifWidgetNextLine = filterPresenter.hasSearchView() && widgetSize > 1;
        if (!ifWidgetNextLine && widgetSize <= 3) {
            spinnerType = 0;
        }
        if (!ifWidgetNextLine) {
            // keep all widgets on a single line
            filterView.getFlexBoxLayout().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        }
        return spinnerType;
    }

    private void initFilterSearch(SearchView searchView, ConditionAttributes condition) {
        // A null condition text falls back to the app's generic search hint string.
        searchView.setQueryHint(condition.getText() == null ? QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint) : condition.getText());
        if (condition.isShowSearchHistory()) {
            setHistorySearchListener(searchView);
        } else {
            setNormalSearchListener(searchView);
        }
        if (condition.isShowScan()) {
            initScanButton();
        }
        // The false flag sets the default text without submitting the query.
        searchView.setQuery(filterPresenter.getDefSearchText(condition.getMatch(), condition.getDef()), false);
    }

    /**
     * In history mode, typing does not filter live: focusing the field hands the current text to
     * the history query, and only a submit or a clear reruns the filter.
     */
    private void setHistorySearchListener(final SearchView searchView) {
        SearchView.SearchAutoComplete searchFilterLayout = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchFilterLayout.setFocusable(true);
        searchFilterLayout.setFocusableInTouchMode(true);
        SearchView.SearchAutoComplete searchPlate = filterView.getSearchPlate();
        searchPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filterPresenter.queryFromSearchHistory(searchView.getQuery().toString());
                    // Clearing focus right away means the next tap on the field gains focus again,
                    // so the history query opens on every tap.
                    searchView.clearFocus();
                }
            }
        });
        ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Empties the text without submitting, then reruns the filter so the list shows
                // all results again.
                searchView.setQuery("", false);
                searchView.clearFocus();
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                UICore.eventTask(filterPresenter, (RtxFragmentActivity) rtx.getContext(), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                // Returning true marks the submit as handled, so SearchView does not perform its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * In normal mode, each keystroke schedules a search after a delay derived from the new text,
     * and submit is left to SearchView's default handling.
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
                filterPresenter.startSearch(delay);
                return true;
            }
        });
    }

    /**
     * The scan button is added only for conditions that ask for it; the keyboard is hidden before
     * the presenter starts the barcode scan.
     */
    private void initScanButton() {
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

    private void initRadioView(ConditionAttributes condition) {
        boolean useGrid = false;
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        int defSelectedPosition = filterPresenter.getDefRadioPosition(kvs, condition);
        // Uses a single-row grid when the total text width plus 12dp of padding per item fits the
        // screen width. For example, three items whose text measures 600px, with 12dp converted to
        // 36px, need 600 + 108 = 708px, which fits on a 1080px-wide screen, so the grid is used.
        // Otherwise a scrollable RecyclerView list is used.
        if (filterPresenter.MeasureAllTextWidth(kvs) + DisplayUtils.dip2px(rtx.getContext(), 12.0F) * kvs.size() < DisplayUtils.getScreenWidthHeight(rtx.getContext())[0]) {
            useGrid = true;
        }
        if (useGrid) {
            GridView gridView = filterView.generateRadioGridView();
            injectDataToFilterRadioGrid(gridView, kvs, defSelectedPosition);
        } else {
            RecyclerView recyclerView = filterView.generateRadioListView();
            injectDataToFilterRadioList(recyclerView, kvs, defSelectedPosition);
        }
    }

    private void injectDataToFilterSpinner(final Spinner spinner, final ConditionAttributes condition) {
        List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
        // With no data the spinner gets no adapter, no default selection and no listener.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(), R.layout.sherlock_spinner_item, kvs, filterPresenter.getType());
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        spinner.setAdapter(groupAdapter);

        // This branch runs when there are no presenter default args and the condition's default is
        // blank. If totalable is empty, null or "1", the first row is only selected. If totalable
        // is "0", the first row is also applied as a filter right away. Any other totalable value
        // leaves the selection untouched. A null totalable never reaches equals, because
        // isHasTotalSelection already returns true for it.
        if (!(filterPresenter.getFilterDefArgs() != null || StringUtil.isNotBlank(condition.getDef()))) {
            if (isHasTotalSelection(condition.getTotalable())) {
                spinner.setSelection(0, true);
            } else if (condition.getTotalable().equals("0")) {
                spinner.setSelection(0, true);
                filterPresenter.filter(kvs.get(0).Value, 0, kvs.get(0));
            }
        } else {
            // When defaults exist, the presenter finds the row whose value matches the condition's
            // match field and default.
            spinner.setSelection(filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef()), true);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // Every selection, including one made by the user, reruns the full filter.
                UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        int widgetSize = filterPresenter.getWidgetSize();
        FlexboxLayout.LayoutParams itemLp = (FlexboxLayout.LayoutParams) spinner.getLayoutParams();
        // Each spinner claims an equal share of the row; for example, widgetSize 3 gives a basis
        // of about 33%. This is float division, so a widgetSize of 0 yields Infinity rather than
        // throwing.
        itemLp.flexBasisPercent = 1.0f / widgetSize;
    }

    /**
     * An empty or null total flag counts the same as "1".
     */
    private boolean isHasTotalSelection(String totalString) {
        return TextUtils.isEmpty(totalString) || totalString.equals("1");
    }

    private void injectDataToFilterGroup(DropDownGroupView downGroupView, ConditionAttributes condition) {
        // Both helper calls are evaluated before addSingleChoiceData runs, so the title may
        // already be set from the data list by the time the popup data is added.
        downGroupView.getWindow_2().addSingleChoiceData(condition.getMatch(), condition.getText(), getFilterGroupValueMap(condition), getFilterGroupDefPosition(downGroupView, condition));
        setDropdownListener(downGroupView);
    }

    private Map<String, String> getFilterGroupValueMap(ConditionAttributes condition) {
        Map<String, String> valueMap = new LinkedHashMap<String, String>();
        // With no inline value string, entries come from the presenter's data list. With an inline
        // string, an "all" entry under the empty key is put first. LinkedHashMap keeps insertion
        // order, so "Open:1|Closed:2" becomes {"" to All, "1" to Open, "2" to Closed}. A repeated
        // key keeps its first position but takes the later label.
        if (TextUtils.isEmpty(condition.getValue())) {
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            valueMap = getDropDownSpinnerKVMap(kvs);
        } else {
            // Each entry is "label:key" and becomes key -> label; "Open:1" maps "1" to "Open". An
            // entry with no colon gives indexOf -1, so the whole entry becomes both key and label.
            String[] values = condition.getValue().split("\\|");
            valueMap.put("", rtx.getContext().getString(R.string.all));
            for (String valueStr : values) {
                int subsIndex = valueStr.indexOf(":");
                valueMap.put(valueStr.substring(subsIndex + 1), subsIndex < 0 ? valueStr : valueStr.substring(0, subsIndex));
            }
        }
        return valueMap;
    }

    /**
     * Inline value strings always start at position 0 with the title left as is; only data-list
     * conditions compute a default position and title.
     */
    private int getFilterGroupDefPosition(DropDownGroupView downGroupView, ConditionAttributes condition) {
        int filterGroupDefPosition = 0;
        if (TextUtils.isEmpty(condition.getValue())) {
            List<KeyValuePair> kvs = filterPresenter.getFilterDataList(condition);
            filterGroupDefPosition = getFilterGroupDefPosition(condition, kvs);
            setFilterGroupDefTitle(downGroupView, condition, kvs, filterGroupDefPosition);
        }
        return filterGroupDefPosition;
    }

    private int getFilterGroupDefPosition(ConditionAttributes condition, List<KeyValuePair> kvs) {
        int position = 0;
        if (!(kvs == null || kvs.isEmpty())) {
            // The presenter's result can be -1 when nothing matches, and that -1 is passed on
            // unchanged to addSingleChoiceData.
            position = filterPresenter.getDefSpinnerPosition(kvs, condition.getMatch(), condition.getDef());
        }
        return position;
    }

    private void setFilterGroupDefTitle(DropDownGroupView downGroupView, ConditionAttributes condition, List<KeyValuePair> kvs, int position) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }
        // A match shows that row's label. With no match, a totalable of "0" falls back to the
        // first row's label. Otherwise the title keeps whatever the view already shows.
        if (position > -1) {
            downGroupView.setShowingTitle(kvs.get(position).getValue());
        } else if ("0".equals(condition.getTotalable())) {
            downGroupView.setShowingTitle(kvs.get(0).getValue());
        }
    }

    @NonNull
    private Map<String, String> getDropDownSpinnerKVMap(List<KeyValuePair> kvs) {
        Map<String, String> valueMap = new LinkedHashMap<String, String>();
        if (kvs == null || kvs.isEmpty()) {
            return valueMap;
        }

        for (KeyValuePair kv : kvs) {
            // A key containing ";" is kept as the map key. Any other non-null key is replaced by
            // the label itself, so ("5", "Open") becomes "Open" to "Open". A null key maps to
            // null; LinkedHashMap holds only one null key, so a later null-keyed pair overwrites
            // the earlier label.
            if (kv.getKey() != null && kv.getKey().contains(";")) {
                valueMap.put(kv.getKey(), kv.getValue());
            } else if (kv.getKey() != null) {
                valueMap.put(new String(kv.getValue()), kv.getValue());
            } else {
                valueMap.put(null, kv.getValue());
            }
        }
        return valueMap;
    }

    private void setDropdownListener(final DropDownGroupView downGroupView) {
        // An empty view text selects submit-button mode. The submit button only closes the popup;
        // the filter reruns in the dismiss listener. As a result, any dismissal of the popup, and
        // not only a submit, refreshes the list.
        if (TextUtils.isEmpty(downGroupView.getText())) {
            downGroupView.setShowSubmit(0);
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
                    UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        } else {
            // Only the item-click mode gets an equal flex share here; the submit mode keeps its
            // existing layout params.
            int widgetSize = filterPresenter.getWidgetSize();
            FlexboxLayout.LayoutParams itemLp = (FlexboxLayout.LayoutParams) downGroupView.getLayoutParams();
            itemLp.flexBasisPercent = 1.0f / widgetSize;
            downGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Only the first adapter of the popup is updated, matching the single-choice
                    // data added in injectDataToFilterGroup.
                    FilterDropDownAdapter adapter = downGroupView.getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    downGroupView.getWindow_2().dissmissPopWondow();
                    filterView.hideInputKeyboard();
                    // The chosen row's text becomes the visible title before the filter reruns.
                    downGroupView.setShowingTitle(adapter.getItem(position));
                    UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        }
    }

    private void injectDataToFilterRadioList(final RecyclerView radioView, List<KeyValuePair> kvs, int defSelectedPosition) {
        // With no data the RecyclerView gets no adapter, so it stays empty.
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        final FilterRadioListAdapter adapter = new FilterRadioListAdapter(kvs, defSelectedPosition);
        adapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                filterView.hideInputKeyboard();
                // Tapping the already selected item does nothing. A different item moves the
                // selection, clears the presenter's other filter values and then reruns the
                // filter.
                if (adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectedItemPosition(position);
                    adapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
                    UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
        radioView.setAdapter(adapter);
    }

    private void injectDataToFilterRadioGrid(final GridView gridView, List<KeyValuePair> kvs, int defSelectedPosition) {
        if (kvs == null || kvs.isEmpty()) {
            return;
        }

        // One column per item lays all choices out in a single row, which is why initRadioView
        // picks the grid only when the total width fits the screen.
        gridView.setNumColumns(kvs.size());
        final FilterRadioGridAdapter adapter = new FilterRadioGridAdapter(rtx.getContext(), kvs, defSelectedPosition);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                filterView.hideInputKeyboard();
                // Uses the same rule as the radio list: a repeat tap is ignored, and a new choice
                // clears the other filters before refiltering.
                if (adapter.getSelectedItemPosition() != position) {
                    adapter.setSelectItemPosition(position);
                    adapter.notifyDataSetChanged();
                    filterPresenter.clearOtherFilterValues();
                    UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            }
        });
    }

    private void injectDataToDateTimeView(final LinearLayout rootLayout, ConditionAttributes condition) {
        // The picker hands back the chosen time strings, which are stored on the presenter before
        // the filter reruns, so the query can read them.
        MyDateTimePickerWindow.OnFilterTimeListener listener = new MyDateTimePickerWindow.OnFilterTimeListener() {
            @Override
            public void filterDateTime(String[] times) {
                filterView.hideInputKeyboard();
                filterPresenter.setDateTimeStrings(times);
                UICore.eventTask(filterPresenter, ((RtxFragmentActivity) rtx.getContext()), FilterPresenter.FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
            }
        };
        // The presenter builds the picker content inside the given layout. The 0 argument is
        // passed as is, and the listener fires only when the user confirms a time.
        filterPresenter.injectDataToDateTimeView(rootLayout, condition, 0, listener);
    }

}
