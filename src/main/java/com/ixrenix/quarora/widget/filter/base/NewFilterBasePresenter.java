/*
 * Builds a filter bar's controllers through a subclass-supplied view generator and attaches a
 * listener to each kind of controller (tab, search box, single- or multi-select drop-down, "more"
 * drop-down, date picker). Every user action ends in a search. The search runs either as
 * FilterTask or startSearch, which store rows with setResults, or as FilterNetTask, which stores
 * them with setvList, depending on isLocalFilter. Subclasses produce the rows in getResults, and
 * can build them with getMapList and matches. getMapList turns every controller's arguments into
 * AND-ed groups of OR-ed FilterValueMap conditions, and matches tests one row of DictionaryObj
 * cells against those groups.
 */
package com.ixrenix.quarora.widget.filter.base;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.adapter.FilterBaseChoiceApapter;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.controller.FilterDropDownMoreController;
import com.meldavel.filter.controller.FilterDropDownSpinnerController;
import com.meldavel.filter.controller.FilterSearchViewController;
import com.meldavel.filter.controller.FilterTabLayoutController;
import com.meldavel.filter.controller.IFilterController;
import com.meldavel.filter.view.FilterDatePickerWindow;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.abs.ScanFilter;
import com.ixrenix.quarora.widget.filter.middle.viewgenerator.BaseFilterViewGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

//公共filter基类处理
public abstract class NewFilterBasePresenter<T> implements ScanFilter {

    /**
     * Every listener and task reads this presenter for filter attributes, the filter view, the rtx
     * context and the condition utility, so it must be set before any listener is created.
     */
    protected IFilterPresenter<T> presenter;
    /**
     * Filled once in the constructor from the view generator. Tab selection resets every other
     * entry, filterText scans it for search boxes, and getMapList reads every entry's arguments.
     */
    private List<IFilterController<String, String>> controllerList;
    /**
     * Used only by startSearch. Its single worker runs queued getResults(false) calls one at a
     * time in submit order, so rapid keystrokes never compute results concurrently.
     */
    private final ExecutorService filterExecutor = Executors.newSingleThreadExecutor();

    /**
     * A value matching this pattern is treated by matches as a comma-separated list of expressions
     * for the condition utility rather than as a plain code/name match.
     */
    protected static final String LOGIC_EXPRESSION = "^\\$.*#.*;$"; //判断是否逻辑条件表达式
    protected static final String SEPARATOR_COMMA = ","; //逗号分隔符

    /**
     * presenter is assigned before getViewGenerator is called because the generator and the
     * listeners read it. getViewGenerator runs before the subclass constructor body, so it must
     * not depend on fields that constructor initialises.
     */
    protected NewFilterBasePresenter(IFilterPresenter<T> presenter) {
        this.presenter = presenter;
        BaseFilterViewGenerator<T> viewGenratory = getViewGenerator(presenter);
        initFilterView(viewGenratory);
    }

    /**
     * Listeners are chosen by instanceof in this order. A controller of any other type gets no
     * listener here but stays in controllerList, so it is still reset and still contributes
     * conditions.
     */
    private boolean initFilterView(BaseFilterViewGenerator<T> viewGenerator) {
        controllerList = viewGenerator.initFilterView();
        for (IFilterController<String, String> controller : controllerList) {
            if (controller instanceof FilterTabLayoutController) {
                setTabListener((FilterTabLayoutController) controller);
            } else if (controller instanceof FilterSearchViewController) {
                setSearchBoxListener((FilterSearchViewController) controller);
            } else if (controller instanceof FilterDropDownSpinnerController) {
                setDropDownSpinnerListener((FilterDropDownSpinnerController) controller);
            } else if (controller instanceof FilterDropDownMoreController) {
                setDropDownMoreListener((FilterDropDownMoreController) controller);
            } else if (controller instanceof FilterDatePickerController) {
                setDatePickerListener((FilterDatePickerController) controller);
            }
        }
        return false;
    }

    protected List<IFilterController<String,String>> getControllerList() {
        return controllerList;
    }

    //区分不同的子view构造器
    protected abstract BaseFilterViewGenerator<T> getViewGenerator(IFilterPresenter<T> presenter);

    //获取结果集合
    protected abstract T getResults(boolean isMax);

    private void setTabListener(final FilterTabLayoutController controller) {
        controller.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A disabled tab view ignores selection, so nothing is reset or searched.
                if (!controller.getView().isEnabled()) return;
                // 首先把其它组件置为初始状态
                for (IFilterController<String, String> filterController : controllerList) {
                    // Resetting all other controllers makes the selected tab the only non-default
                    // condition when goSearch builds its condition list.
                    if (!filterController.equals(controller)) {
                        filterController.reset();
                    }
                }
                goSearch();
            }

            // Unselect and reselect do nothing, so tapping the already selected tab starts no new
            // search.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setSearchBoxListener(final FilterSearchViewController controller) {
        // History mode and normal mode install different query listeners. The scan button is wired
        // independently of either.
        if (controller.isShowHistory()) {
            setHistorySearchListener(this, controller);
        } else {
            setNormalSearchListener(controller);
        }
        if (controller.isScan()) {
            controller.setOnScanListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The keyboard is hidden before the scan starts. Passing this as the
                    // ScanFilter lets the scan result come back through filterText.
                    presenter.getFilterView().hideInputKeyboard();
                    onBarcodeScanClick();
                }
            });
        }
    }

    private void setHistorySearchListener(final ScanFilter scanFilter, final FilterSearchViewController controller) {
        // Gaining focus opens the history query with the current text. Focus is cleared right
        // after so the next tap fires onFocusChange again.
        controller.setOpenHistoryListListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    presenter.getBaseFilterPresenter().queryFromSearchHistory(
                            scanFilter, controller.getView().getQuery().toString());
                    controller.getView().clearFocus();
                }
            }
        });
        controller.setOnClearListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The query is emptied without submitting, and the search is started here
                // explicitly, local or net, so the list shows unfiltered rows.
                controller.getView().setQuery("", false);
                controller.getView().clearFocus();
                if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                    startSearch();
                } else {
                    TaskExecutor.execute(new FilterNetTask(), null);
                }
            }
        });
        controller.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true on a disabled view consumes the submit without searching.
                if (!controller.getView().isEnabled()) return true;
                if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                    startSearch();
                } else {
                    TaskExecutor.execute(new FilterNetTask(), null);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // In history mode typing never searches; only submit, clear or filterText do.
                return false;
            }
        });
    }

    private void setNormalSearchListener(final FilterSearchViewController controller) {
        controller.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Runs the net search unless the view is disabled. It always returns true, but callers
            // ignore that result.
            private boolean doNetSearch() {
                if (!controller.getView().isEnabled()) return true;
                TaskExecutor.execute(new FilterNetTask(), null);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // For a local filter submit does nothing, because every text change has already
                // searched. Returning false leaves the default submit handling to SearchView.
                if (!presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                    doNetSearch();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke in local mode queues startSearch. Typing "ab" queues two
                // searches, which the single-thread executor runs in order.
                if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                    if (!controller.getView().isEnabled()) return true;
                    startSearch();
                }
                // In net mode only clearing the text searches. For example, deleting "abc" down to
                // "" fetches the unfiltered list, while intermediate texts such as "ab" do not.
                if ("".equals(newText) && !presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                    doNetSearch();
                }
                return true;
            }
        });
    }

    private void setDatePickerListener(final FilterDatePickerController controller) {
        controller.setOnSubmitListener(new FilterDatePickerWindow.OnDateCommitListener() {
            @Override
            public void onSubmit(FilterDatePickerWindow view) {
                // The window is dismissed first, then its chosen range is shown as the title
                // before the search reads the controller's arguments.
                view.dismiss();
                //插入日期区间标题
                controller.getView().setTitle(view.getShowDateRegion());
                goSearch();
            }
        });
    }

    //下拉列表的监听事件
    private void setDropDownSpinnerListener(final FilterDropDownSpinnerController controller) {
        // A null construct-params object means single-select.
        boolean isMultiSelect = controller.getDownSpinnerConstructParams() == null ? false : controller.getDownSpinnerConstructParams().isMultiSelect();
        if (!isMultiSelect) {
            controller.setDropdownListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Single-select: a click on a disabled view is ignored. Otherwise the clicked
                    // row is selected in the first adapter, the popup closes, the title shows the
                    // row text and a search starts.
                    if (!controller.getView().isEnabled()) return;
                    FilterBaseChoiceApapter adapter = controller.getView()
                            .getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    controller.getView().getWindow_2().dissmissPopWondow();
                    controller.getView().setShowingTitle((String) adapter.getItem(position));
                    goSearch();
                }
            });
        } else {
            // Multi-select shows Reset and Submit buttons. Reset clears the adapter selection and
            // redraws without searching; only Submit closes the popup and searches.
            controller.getView().setShowReset(View.VISIBLE);
            controller.getView().getWindow_2().setResetClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    FilterBaseChoiceApapter adapter = controller.getView()
                            .getWindow_2().getAdapters().get(0);
                    adapter.reset();
                    adapter.notifyDataSetChanged();
                }
            });
            controller.getView().setShowSubmit(View.VISIBLE); //多选模式显示“提交”按钮
            controller.getView().setSubmitClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    controller.getView().getWindow_2().dissmissPopWondow();
                    goSearch();
                }
            });
        }
    }

    //下拉多控件监听事件
    private void setDropDownMoreListener(final FilterDropDownMoreController controller) {
        // Submit only dismisses the window. The search runs in the dismiss listener, so closing
        // the window any other way also triggers a search.
        controller.setOnSubmitListener(new View.OnClickListener() { //设置提交按钮监听事件
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //1.关闭弹出窗口
                controller.getView().getWindow_2().dissmissPopWondow();
            }
        });
        controller.setOnDismissListener(new PopupWindow.OnDismissListener() { //设置窗口关闭监听事件
            @Override
            public void onDismiss() {
                // The arrow image is restored before searching so the header no longer looks open.
                controller.getView().resetImg(true); //恢复图片默认状态
                //2.刷新主数据
                goSearch();
            }
        });
    }
    //开始查询
    private void goSearch() {
        // A local filter runs FilterTask, which stores rows with setResults; otherwise
        // FilterNetTask stores them with setvList. Both get a null argument, and doInBackground
        // then calls getResults(false).
        if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
            TaskExecutor.execute(new FilterTask(), null);
        } else {
            TaskExecutor.execute(new FilterNetTask(), null);
        }
    }

    /**
     * Subclasses may override this hook. The default hands this to the base presenter as the
     * ScanFilter that receives the result.
     */
    protected void onBarcodeScanClick() {
        presenter.getBaseFilterPresenter().onBarcodeScanClick(this);
    }

    @Override
    public void filterText(String result) {
        // Only search-view controllers are touched; others keep their state.
        Iterator<IFilterController<String, String>> it = controllerList.iterator();
        while (it.hasNext()) {
            IFilterController<String, String> controller = it.next();
            if(controller instanceof FilterSearchViewController){
                // An empty result clears the box and searches unfiltered rows directly. A
                // non-empty result is set with submit true, so the search goes through whichever
                // query listener was installed above.
                if(TextUtils.isEmpty(result)){
                    ((FilterSearchViewController) controller).getView().setQuery("", false);
                    ((FilterSearchViewController) controller).getView().clearFocus();
                    if (presenter.getBaseFilterPresenter().getAttributes().isLocalFilter()) {
                        startSearch();
                    } else {
                        TaskExecutor.execute(new FilterNetTask(), null);
                    }
                }else{
                    ((FilterSearchViewController) controller).getView().setQuery(result, true);
                }
            }
        }
    }

    //查找map的值中是否包含value
    protected boolean ifMapContainsValue(Map<?, ?> src, Object value) {
        // Linear scan of the values that stops at the first equal one. A null or empty map gives
        // false, and a null value gives false because equals(null) is false.
        Iterator<?> it;
        boolean ifHasKey = false;
        if (src != null && src.size() != 0) {
            Collection<?> collection = src.values();
            it = collection.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj.equals(value)) {
                    ifHasKey = true;
                    break;
                }
            }
        }
        return ifHasKey;
    }

    /**
     * 根据单元格数据是否满足条件进行筛选
     *
     * @param unitList 筛选条件集合
     * @param unitData 单条单元格数据
     * @return 是否满足全部条件
     */
    protected boolean matches(List<List<FilterValueMap>> unitList, Entity.DictionaryObj[] unitData) {
        // The parser is built lazily, at most once per call, and then reused for every expression
        // tested against this row.
        ExpressionParser parser = null;
        //同一List<FilterValueMap>内的条件为或关系，各List<FilterValueMap>之间为与关系
        for (List<FilterValueMap> filterMapList : unitList) {
            // Each group starts unmatched, so an empty group always fails the row. With an empty
            // unitList the loop never runs and the row matches.
            boolean matchResult = false;
            for (FilterValueMap filterMap : filterMapList) {
                //key中含分号的代表表达式，其自身需要解析判断
                String key = filterMap.getKey();
                // A key without ";" is decided by its value. A key with ";" is itself the
                // expression, and its value is not consulted.
                if (!key.contains(";")) {
                    String value = filterMap.getValue();
                    if (value.matches(LOGIC_EXPRESSION)) {
                        parser = checkOrCreateParser(parser, unitData);
                        //多个表达式以逗号分隔，按或的关系处理
                        String[] keys = value.split(SEPARATOR_COMMA);
                        for (String k : keys) {
                            if (presenter.getConditionUtil().parseCondition(k, parser)) {
                                matchResult = true;
                                break;
                            }
                        }
                        // Once the group is satisfied, its remaining conditions are skipped.
                        if (matchResult) {
                            break;
                        }
                    } else {
                        //按数据的编码和名称匹配
                        for (Entity.DictionaryObj dictionaryObj : unitData) {
                            boolean filterResult = filterMap.isMatch(dictionaryObj.Itemcode, dictionaryObj.Itemname);
                            if (filterResult) {
                                matchResult = true;
                                break;
                            }
                        }
                    }
                } else {
                    parser = checkOrCreateParser(parser, unitData);
                    if (presenter.getConditionUtil().parseCondition(key, parser)) {
                        matchResult = true;
                        break;
                    }
                }
            }
            // One failing group rejects the row at once, and later groups are not evaluated. For
            // example, with groups [[A,B],[C]], a row matching B but not C is rejected.
            if (!matchResult) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建或获取解析器
     */
    private ExpressionParser checkOrCreateParser(ExpressionParser parser, Entity.DictionaryObj[] unitData) {
        // An existing parser is returned unchanged, so it keeps the row data it was first built
        // with.
        if (parser == null) {
            return new ExpressionParser(presenter.getRtx(), unitData);
        }
        return parser;
    }

    /**
     * isMax selects each controller's default arguments instead of its current ones. Each
     * qualifying entry adds one or more groups in controller order.
     */
    protected List<List<FilterValueMap>> getMapList(boolean isMax) {
        List<List<FilterValueMap>> unitList = new ArrayList<>();
        List<IFilterController<String, String>> controllerList = getControllerList();
        for (IFilterController<String, String> controller : controllerList) {
            Map<String, String> conditions = isMax ? controller.getDefFilterArgs()
                    : controller.getFilterArgs();
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                String strKey = condition.getKey();
                String strVal = condition.getValue();
                // An entry with an empty key or value is skipped. Entries that come after it are
                // still processed.
                if (TextUtils.isEmpty(strVal) || TextUtils.isEmpty(strKey)) {
                    continue;
                }
                //key不以;结尾
                if (StringUtil.isNotBlank(strKey) && strKey.lastIndexOf(";") != strKey.length() - 1) {
                    // A comma key yields one single-condition group per split key, so every part
                    // must hold. A date range "start,end" therefore needs both bounds satisfied.
                    if (strKey.contains(SEPARATOR_COMMA)) {//日期、时间范围比较处理
                        Collection<String> keys = splitDateKey(strKey);
                        for (String key : keys) {
                            FilterValueMap filterMap = controller.getFilterValueMap(key, strVal);
                            if (filterMap != null) {
                                List<FilterValueMap> filterMapList = new ArrayList<>();
                                filterMapList.add(filterMap);
                                unitList.add(filterMapList);
                            }
                        }
                    } else {
                        // A key like "a;b" (not ending in ";") splits into keys that share one OR
                        // group, so matching either is enough.
                        Collection<String> keys = splitCommonKey(strKey);
                        List<FilterValueMap> filterMapList = new ArrayList<>();
                        for (String key : keys) {
                            FilterValueMap filterMap = controller.getFilterValueMap(key, strVal);
                            if (filterMap != null) {
                                filterMapList.add(filterMap);
                            }
                        }
                        // The group is added even if every getFilterValueMap call returned null.
                        // An empty group makes matches reject every row.
                        unitList.add(filterMapList);
                    }
                } else if (StringUtil.isNotBlank(strKey)) {//以;结尾的key整体作为一个条件
                    // A key ending in ";" becomes one condition as a whole. A null map still adds
                    // an empty group, which rejects every row.
                    FilterValueMap filterMap = controller.getFilterValueMap(strKey, strVal);
                    List<FilterValueMap> filterMapList = new ArrayList<>();
                    if (filterMap != null) {
                        filterMapList.add(filterMap);
                    }
                    unitList.add(filterMapList);
                }
            }
        }
        return unitList;
    }

    /**
     * 将查询条件以","分割成多个key，用于日期比较判断
     */
    private Collection<String> splitDateKey(String matchString) {
        // Returns a HashSet, so duplicate keys collapse and order is lost.
        Collection<String> keyArray;
        if (TextUtils.isEmpty(matchString)) {
            keyArray = new HashSet<String>();
        } else {
            keyArray = new HashSet<String>();
            if (matchString.contains(SEPARATOR_COMMA)) {
                String[] scArray = matchString.split(SEPARATOR_COMMA);
                for (String sc : scArray) {
                    // Each comma piece is expanded through getRegularMatch, and all results go
                    // into one set.
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
            } else {
                // A string without a comma is returned as the only key, without passing through
                // getRegularMatch.
                keyArray.add(matchString);
            }
        }
        return keyArray;
    }

    /**
     * 将查询条件以";"分割成多个key
     */
    private Collection<String> splitCommonKey(String matchString) {
        // Same shape as splitDateKey but split on ";". Empty input gives an empty set, and
        // duplicates collapse.
        Collection<String> keyArray;
        if (TextUtils.isEmpty(matchString)) {
            keyArray = new HashSet<String>();
        } else {
            keyArray = new HashSet<String>();
            if (matchString.contains(";")) {
                String[] scArray = matchString.split(";");
                for (String sc : scArray) {
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
            } else {
                keyArray.add(matchString);
            }
        }
        return keyArray;
    }

    /**
     * Runs getResults off the UI thread for the net path and stores rows with setvList. The
     * progress dialog is shown and dismissed under the same key, this class's simple name, so it
     * does not collide with FilterTask's dialog.
     */
    private class FilterNetTask extends TaskEvent<Boolean, Void, Void> {

        @Override
        public void onPreExecute() {
            presenter.getFilterView().hideInputKeyboard();
            presenter.getRtx().showProgressDialog(getClass().getSimpleName(), QuaroraApplication.getInstance().getString(R.string.loading));
        }

        @Override
        public Void doInBackground(Boolean[] params) {
            // A null params array means the current, non-default arguments are used.
            if (null == params) {
                presenter.setvList(getResults(false));
            } else {
                presenter.setvList(getResults(params[0]));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The view is refreshed before the dialog is dismissed, so the loading indicator
            // covers the redraw.
            presenter.refreshViewAfterSearch();
            presenter.getRtx().dismissProgressDialog(getClass().getSimpleName());
        }
    }


    /**
     * Same flow as FilterNetTask, but rows go to setResults and the dialog is keyed by
     * "FilterTask".
     */
    public class FilterTask extends TaskEvent<Boolean, Void, Void> {

        @Override
        public void onPreExecute() {
            presenter.getFilterView().hideInputKeyboard();
            presenter.getRtx().showProgressDialog(getClass().getSimpleName(), QuaroraApplication.getInstance().getString(R.string.loading));
        }

        @Override
        public Void doInBackground(Boolean[] params) {
            if (null == params) {
                presenter.setResults(getResults(false));
            } else {
                presenter.setResults(getResults(params[0]));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            presenter.refreshViewAfterSearch();
            presenter.getRtx().dismissProgressDialog(getClass().getSimpleName());
        }
    }

    /**
     * getResults(false) runs on the single-thread executor, then the refresh and destroyDialog run
     * on the UI thread. No progress dialog is shown here. The rtx context must be a
     * RtxFragmentActivity, otherwise the cast throws ClassCastException on the worker thread.
     */
    private void startSearch(){
        filterExecutor.execute(new Runnable() {
            @Override
            public void run() {
                presenter.setResults(getResults(false));
                ((RtxFragmentActivity)presenter.getRtx().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshViewAfterSearch();
                        ((RtxFragmentActivity)presenter.getRtx().getContext()).destroyDialog();
                    }
                });
            }
        });
    }
}
