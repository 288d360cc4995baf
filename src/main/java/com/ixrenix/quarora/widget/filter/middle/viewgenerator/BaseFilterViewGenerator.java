/*
 * Builds the filter bar's child widgets from the presenter's condition attributes and returns one
 * controller per widget it creates. initFilterView opens a single-thread executor and runs
 * addFilterView, which reorders the conditions and sends each one, by its type code, to a tab,
 * search box, date picker or drop-down builder; the executor is shut down afterwards. Drop-down
 * and date builders share the counters widgetAllLength, dropSpinnerDateCount and
 * dropDownMoreWidth, so processing order decides which spinners fit in the bar and which go into
 * one overflow "more" control. Subclasses supply getFiltersByKey, which lists the distinct values
 * a field takes in the presenter's data.
 */
package com.ixrenix.quarora.widget.filter.middle.viewgenerator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.meldavel.filter.bean.constructor.DatePickerConstructParams;
import com.meldavel.filter.bean.constructor.DateRegion;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;
import com.meldavel.filter.bean.constructor.SearchViewConstructParams;
import com.meldavel.filter.bean.constructor.TabLayoutConstructParams;
import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.controller.FilterDropDownMoreController;
import com.meldavel.filter.controller.FilterDropDownSpinnerController;
import com.meldavel.filter.controller.FilterSearchViewController;
import com.meldavel.filter.controller.FilterTabLayoutController;
import com.meldavel.filter.controller.IFilterController;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.RulesFactory;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.models.ConditionAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import net.quarora.baseutils.DateUtil;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

/**
 * 功能描述: 可筛选的控件,为实现控件能动态加载的基类 <br>
 */
abstract public class BaseFilterViewGenerator<T> {
    private static final String SEPARATOR_VERTICAL_BAR = "|";
    /**
     * String.split takes a regular expression, so the bar must be escaped there; the unescaped
     * form is used only for contains checks.
     */
    private static final String SEPARATOR_VERTICAL_BAR_FOR_REGULAR_EXPRESSION = "\\|";
    private static final String SEPARATOR_SEMICOLON = ";";
    private static final String TAG = "BaseFilterViewGenerator";
    private int dropSpinnerDateCount;//筛选弹出框的个数加上日期选择控件

    /**
     * Package-private so subclasses can read the data set through getAllData in getFiltersByKey.
     */
    IFilterPresenter<T> filterPresenter;
    private BaseFilterPresenter baseFilterPresenter;
    /**
     * Exists only while initFilterView runs; getTextValueMapFromNet submits its fetch here, so
     * drop-downs backed by a ds source must be built from inside initFilterView.
     */
    private ExecutorService executor;

    /**
     * Only spinner and overflow-control widths are added here; tab, search and date widgets do not
     * count toward it.
     */
    private int widgetAllLength = 0;    //控件的总长度
    /**
     * Measured width of the overflow control, 0 until one is created; date pickers built after it
     * pass this value to the presenter's layout call.
     */
    private int dropDownMoreWidth = 0;
    private Context context;
    /**
     * Filled in creation order; initDropDownView inspects the last element to tell whether an
     * overflow control is already open.
     */
    private List<IFilterController<String, String>> controllerList;

    /**
     * getFilterView must already return a view here, because the context for every widget is taken
     * from it.
     */
    BaseFilterViewGenerator(@NonNull IFilterPresenter<T> filterPresenter) {
        this.baseFilterPresenter = filterPresenter.getBaseFilterPresenter();
        this.filterPresenter = filterPresenter;
        this.context = filterPresenter.getFilterView().getContext();
        this.controllerList = new ArrayList<>();
    }

    /**
     * controllerList is never cleared, so a repeated call appends new controllers to those of the
     * previous call; each call makes a fresh executor.
     */
    public List<IFilterController<String, String>> initFilterView() {
        executor = Executors.newSingleThreadExecutor();
        addFilterView();
        executor.shutdown();
        return controllerList;
    }

    private void addFilterView() {
        // The background drawable is applied only when at least one condition exists.
        if (baseFilterPresenter.getFilterConditions().size() > 0) {
            filterPresenter.getFilterView().setBackgroundResource(R.drawable.fold_list_search_bg);
        }
        List<ConditionAttributes> sortConditions = sortConditionAttributes(baseFilterPresenter.getFilterConditions());
        for (ConditionAttributes conditionAttributes : sortConditions) {
            // Null entries and null types are skipped because a switch on a null String throws.
            if (conditionAttributes == null || conditionAttributes.getType() == null) {
                continue;
            }
            switch (conditionAttributes.getType()) {
                case "3"://标签控件
                    initTabView(conditionAttributes);
                    break;
                case "1"://搜索框控件
                    initSearchBox(conditionAttributes);
                    // Tab views are inserted at child index 0 by initTabView, while every other
                    // widget is appended, so a tab shows first whatever its position in the list.
                    break;
                case "4"://日期控件
                    initDatePicker(conditionAttributes);
                    break;
                case "2":
                    //下拉筛选条件
                    initDropDownView(conditionAttributes);
                    break;
                default:
                    Log.w(TAG, "unknown condition type");
                    break;
            }
        }
    }

    /**
     * Counts date (type 4) and drop-down (type 2) conditions in i and records the date's position
     * in j. When there are more than three of them and the date sits past index 3, the date is
     * moved to the fourth drop-down slot and all other types go first; e.g. types [2,2,2,2,4,1]
     * give i=5, j=4 and become [1,2,2,2,4,2]. Otherwise the input list itself is returned in its
     * own order.
     */
    private List<ConditionAttributes> sortConditionAttributes(List<ConditionAttributes> conditionAttributes) {
        int i = 0;
        ConditionAttributes dateCondition = null;
        boolean ishasDateFilter = false;
        int j = 0;
        List<ConditionAttributes> list = new ArrayList<>();
        List<ConditionAttributes> tmpList = new ArrayList<>();

        for (int k = 0; k < conditionAttributes.size(); k++) {
            ConditionAttributes condition = conditionAttributes.get(k);
            if ("4".equals(condition.getType())) {
                if (ishasDateFilter) {
                    // A type-4 condition met after the first one is removed from the caller's list
                    // rather than kept.
                    conditionAttributes.remove(condition);
                } else {
                    ishasDateFilter = true;
                    j = k;
                    i++;
                    dateCondition = condition;
                }
            } else if ("2".equals(condition.getType())) {
                i++;
                list.add(condition);
            } else {
                tmpList.add(condition);
            }
        }

        if (i > 3 && j > 3) {
            LinkedList<ConditionAttributes> linkedList = new LinkedList<>();
            linkedList.addAll(list);
            // i>3 with one date means at least three drop-downs are in list, so index 3 is always
            // a valid insertion point.
            linkedList.add(3, dateCondition);
            linkedList.addAll(0, tmpList);
            return linkedList;
        } else {
            return conditionAttributes;
        }
    }

    //--------------------初始化标签控件-------------------------//
    private TabLayoutConstructParams initTabLayoutConstructParams(ConditionAttributes conditionAttributes) {
        // filterValueList and filterKeyList are filled in parallel: position n of one pairs with
        // position n of the other.
        List<String> filterValueList = new ArrayList<>();
        List<String> filterKeyList = new ArrayList<>();
        getFilters(filterValueList, filterKeyList, conditionAttributes);

        String defValue = baseFilterPresenter.getDefSearchValue(conditionAttributes, filterPresenter.getConditionUtil());
        return new TabLayoutConstructParams(context, filterValueList, filterKeyList, defValue);
    }

    /**
     * With totalable "1" the first pair is an empty value labelled by getTotalName, which
     * initTextValueMap turns into the "all" entry. The match string is then read in one of two
     * forms described below.
     */
    private void getFilters(List<String> filterValueList, List<String> filterKeyList, ConditionAttributes conditionAttributes) {
        if (conditionAttributes.getTotalable().equals("1")) {
            filterValueList.add("");
            filterKeyList.add(conditionAttributes.getTotalName());
        }
        String totalMatch = conditionAttributes.getMatch();
        if (!TextUtils.isEmpty(totalMatch)) {
            //两种match关联关系: $;系统$|$;系统$   $;系统$|工作
            if (totalMatch.contains(SEPARATOR_SEMICOLON) && totalMatch.contains(SEPARATOR_VERTICAL_BAR)) {
                // Each bar-separated piece is cut after its last semicolon: "a;X|b;Y" yields
                // values "a;", "b;" and keys "X", "Y". A piece with no semicolon gets lastIndexOf
                // -1, an empty value, and is dropped.
                String[] values = totalMatch.split(SEPARATOR_VERTICAL_BAR_FOR_REGULAR_EXPRESSION);
                for (String value : values) {
                    int index = value.lastIndexOf(SEPARATOR_SEMICOLON);
                    String filterValue = value.substring(0, index + 1);
                    String filterKey = value.substring(index + 1, value.length());
                    if (!TextUtils.isEmpty(filterValue) && !TextUtils.isEmpty(filterKey)) {
                        filterValueList.add(filterValue);
                        filterKeyList.add(filterKey);
                    }
                }
            } else {
                // Here each semicolon-separated piece names a data field; the field's distinct
                // values become keys and the field name is repeated as their value, e.g. field "s"
                // with data values P and Q adds values [s, s] and keys [P, Q].
                String[] values = totalMatch.split(SEPARATOR_SEMICOLON);
                for (String value : values) {
                    List<String> filterKeyArray = getFiltersByKey(value);
                    int length = filterKeyArray.size();
                    if (length != 0) {
                        for (int i = 0; i < length; i++) {
                            filterValueList.add(value);
                        }
                        filterKeyList.addAll(filterKeyArray);
                    }
                }
            }
        }
    }

    private void initTabView(ConditionAttributes conditionAttributes) {
        FilterTabLayoutController controller = new FilterTabLayoutController(initTabLayoutConstructParams(conditionAttributes));
        filterPresenter.getFilterView().addView(controller.getView(), 0);
        controllerList.add(controller);
    }

    //--------------------初始化搜索框控件-------------------------//
    private void initSearchBox(ConditionAttributes conditionAttributes) {
        FilterSearchViewController controller = new FilterSearchViewController(initSearchViewConstructParams(conditionAttributes));
        // A lone search box gets wrap layout params instead of the default ones.
        if (baseFilterPresenter.getWidgetCount() == 1) {
            controller.setWrapLayoutParams(context);
        }
        filterPresenter.getFilterView().addView(controller.getView());
        controllerList.add(controller);
    }

    private SearchViewConstructParams initSearchViewConstructParams(ConditionAttributes conditionAttributes) {
        String defSearchHint = conditionAttributes.getText();
        // Only a null text falls back to the stock hint; an empty text is passed through as is.
        if (defSearchHint == null) {
            defSearchHint = QuaroraApplication.getInstance().getString(R.string.search_hint);
        }
        String defValue = baseFilterPresenter.getDefSearchValue(conditionAttributes, filterPresenter.getConditionUtil());
        return new SearchViewConstructParams(context, defSearchHint, conditionAttributes.getMatch(), defValue, conditionAttributes.isShowSearchHistory(), conditionAttributes.isShowScan());
    }

    //-----------------初始化日期控件在可筛选集合中显示---------------//
    private void initDatePicker(ConditionAttributes conditionAttributes) {
        // A condition with no range, or a range that yields no dates, adds no date widget.
        if (!TextUtils.isEmpty(conditionAttributes.getRange())) {
            DatePickerConstructParams constructParams = initDatePickerConstructParams(conditionAttributes);
            if (constructParams != null) {
                FilterDatePickerController controller = new FilterDatePickerController(initDatePickerConstructParams(conditionAttributes));
                // dropDownMoreWidth is still 0 if no overflow control has been created yet, so the
                // result depends on whether drop-downs were processed first.
                baseFilterPresenter.setDatePickerLayoutParams(controller, filterPresenter.getFilterView(), dropDownMoreWidth);
                controller.getView().setTitle(constructParams.getDefDateRegion());
                filterPresenter.getFilterView().addView(controller.getView());
                // Date pickers count toward the four-widget cap that initDropDownView checks.
                dropSpinnerDateCount++;
                controllerList.add(controller);
            }
        }
    }

    private DatePickerConstructParams initDatePickerConstructParams(ConditionAttributes conditionAttributes) {
        DateRegion dateRegion = getRangeDateRegion(conditionAttributes);
        if (dateRegion == null) {
            return null;
        }
        DateRegion defDateRegion = baseFilterPresenter.getDefDateArray(conditionAttributes);
        // The default region is bounded by the range, so the picker cannot go outside it.
        defDateRegion.setMinDate(dateRegion.getStartDate());
        defDateRegion.setMaxDate(dateRegion.getEndDate());
        // A comma in match means the date maps to more than one key.
        boolean isMultiKey = conditionAttributes.getMatch().contains(",");
        return new DatePickerConstructParams(context, conditionAttributes.getMatch(), defDateRegion, dateRegion, conditionAttributes.getUnit(), isMultiKey);
    }

    @Nullable
    private DateRegion getRangeDateRegion(ConditionAttributes conditionAttributes) {
        String startDate;
        String endDate;
        // Each int array is read as year, month, day; two arrays give start and end, one array
        // gives a single-day region, and any other count gives null.
        List<int[]> intArrays = RulesFactory.getInstance().getRangeRule(conditionAttributes.getRange()).getRangeIntArrays(conditionAttributes.getRange());
        if (intArrays != null && intArrays.size() == 2) {
            // Joining the ints yields an unpadded y-M-d string, which is rewritten zero-padded,
            // e.g. month 1 and day 5 become "01" and "05".
            startDate = DateUtil.StringPattern(intArrays.get(0)[0] + "-" + intArrays.get(0)[1] + "-" + intArrays.get(0)[2], "y-M-d", "yyyy-MM-dd");
            endDate = DateUtil.StringPattern(intArrays.get(1)[0] + "-" + intArrays.get(1)[1] + "-" + intArrays.get(1)[2], "y-M-d", "yyyy-MM-dd");
        } else if (intArrays != null && intArrays.size() == 1) {
            startDate = DateUtil.StringPattern(intArrays.get(0)[0] + "-" + intArrays.get(0)[1] + "-" + intArrays.get(0)[2], "y-M-d", "yyyy-MM-dd");
            endDate = startDate;
        } else {
            return null;
        }
        return new DateRegion(startDate, endDate);
    }

    //-----------------初始化Drop筛选控件---------------//
    private DropDownSpinnerConstructParams initDropDownSpinnerConstructParams(ConditionAttributes conditionAttributes) {
        String defTitle;
        // An empty or null text falls back to the stock "select" title.
        if (TextUtils.isEmpty(conditionAttributes.getText())) {
            defTitle = context.getString(R.string.select);
        } else {
            defTitle = conditionAttributes.getText();
        }
        boolean isMultiSelect = "1".equals(conditionAttributes.getIsmulti());     //是否是多选
        // The flag is inverted on purpose: the "all" entry is added only for single-select
        // spinners, where it takes position 0.
        Map<String, String> map = initTextValueMap(conditionAttributes, !isMultiSelect);
        String defValue = baseFilterPresenter.getDefSearchValue(conditionAttributes, filterPresenter.getConditionUtil());
        if (isMultiSelect) {
            List<Integer> positionArray = getDefPositionArray(defValue, map);
            return new DropDownSpinnerConstructParams(context, defTitle, conditionAttributes.getMatch(), map, positionArray, isMultiSelect);
        } else {
            // If defValue is not a key of the map, position 0 is selected, which is the "all"
            // entry whenever one was added.
            int def = getDefPosition(defValue, map);//默认选中全部 如果defValue在map中存在的话那么标题便是defValue
            return new DropDownSpinnerConstructParams(context, defTitle, conditionAttributes.getMatch(), map, def, isMultiSelect);
        }
    }

    private void initDropDownView(ConditionAttributes conditionAttributes) {
        DropDownSpinnerConstructParams params = initDropDownSpinnerConstructParams(conditionAttributes);
        //判断能否继续显示drop down spinner
        int dropDownSpinnerWidth = baseFilterPresenter.MeasureTextWidth(params.getDefTitle()) + 13;//最基础的两个margin和两个padding为10dp  3dp为margin
        // A spinner is shown only if the running width plus this estimate stays under the screen
        // width less 44 and fewer than four spinners and date pickers are already in the bar.
        boolean canSpinnerContinueShow = widgetAllLength + dropDownSpinnerWidth < baseFilterPresenter.getScreenWidth() - 44 && dropSpinnerDateCount < 4;
        if (canSpinnerContinueShow) {//如果筛选框空间够
            FilterDropDownSpinnerController controller = new FilterDropDownSpinnerController(params);
            // measure(0, 0) passes unspecified specs, so the view reports its natural width before
            // it is laid out.
            controller.getView().measure(0, 0);
            widgetAllLength += controller.getView().getMeasuredWidth();
            filterPresenter.getFilterView().addView(controller.getView());
            dropSpinnerDateCount++;
            controllerList.add(controller);
        } else { //如果筛选框没有空间 或者筛选框个数超过限制设置
            // Once one spinner overflows, every later overflowing condition joins the same "more"
            // control as long as it is still the last controller created.
            if (controllerList.get(controllerList.size() - 1) instanceof FilterDropDownMoreController) {
                FilterDropDownMoreController controller = (FilterDropDownMoreController) controllerList.get(controllerList.size() - 1);
                controller.addChoiceData(params);
            } else {
                FilterDropDownMoreController moreController = new FilterDropDownMoreController(context);
                if (params.isMultiSelect()) {
                    //设置显示重置
                    moreController.getView().setShowReset(0);
                }
                moreController.addChoiceData(params);
                moreController.getView().measure(0, 0);
                // Kept so date pickers added later can lay out next to the overflow control.
                this.dropDownMoreWidth = moreController.getView().getMeasuredWidth();
                widgetAllLength += dropDownMoreWidth;
                filterPresenter.getFilterView().addView(moreController.getView());
                controllerList.add(moreController);
            }
        }
    }

    /**
     * Returns the distinct values found under the data field key; getFilters repeats the key once
     * per value returned, and an empty list adds nothing.
     */
    protected abstract List<String> getFiltersByKey(String key);

    /**
     * Returns null when there is no ds, otherwise a map of display text to value built from rows
     * fetched on the executor. The calling thread waits for the fetch, so the map is complete on
     * return or left empty on failure.
     */
    private Map<String, String> getTextValueMapFromNet(final ConditionAttributes conditionAttributes) {
        //根据ds获取文本与值的映射
        Map<String, String> map = null;
        String ds = conditionAttributes.getDs();
        if (TextUtils.isEmpty(ds)) {
            return map;
        }
        map = new HashMap<>();
        final Map<String, String>[] finalMap = new Map[]{map};
        FutureTask<Map<String, String>> mapFutureTask = new FutureTask<>(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> map = new HashMap<>();
                Entity.DictionaryObj[] queryKeyValues = filterPresenter.getRtx().getQueryKeyValueByIO(conditionAttributes.getDs());
                try {
                    Entity.RowObj[] obj = filterPresenter.getRtx().getdata(
                            UserProxy.getEAccount(), conditionAttributes.getDs(), 1, queryKeyValues, true, filterPresenter.getId());
                    if (obj == null || obj.length == 0) {
                        return map;
                    }
                    String text = "";
                    String value = "";
                    for (Entity.RowObj row : obj) {
                        for (Entity.DictionaryObj dicObj : row.Values) {
                            // Item codes are compared case-insensitively against the configured
                            // value and text field names.
                            if (dicObj.Itemcode.equalsIgnoreCase(conditionAttributes.getDsValue())) {
                                value = dicObj.Itemname;
                            }
                            if (dicObj.Itemcode.equalsIgnoreCase(conditionAttributes.getDsText())) {
                                text = dicObj.Itemname;
                            }
                        }
                        // A row becomes an entry only when both text and value are non-blank; a
                        // repeated text keeps the latest value.
                        if (StringUtil.isNotBlank(text) && StringUtil.isNotBlank(value)) {
                            map.put(text, value);
                        }
                    }
                } catch (AppException e1) {
                    // On AppException only a debug line is logged and the map gathered so far is
                    // still returned.
                    MyLog.debug(this.getClass(), QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
                }
                return map;
            }
        });
        executor.submit(mapFutureTask);
        try {
            //代码加载-》提交线程->拿mapFutureTask.get()的值
            finalMap[0].putAll(mapFutureTask.get());
        } catch (InterruptedException | ExecutionException e) {
            // On interruption or a task failure nothing is copied and an empty map is returned.
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Positions follow the map's iteration order; -1 means not found, so callers can drop the
     * value.
     */
    private int getMultiDefPosition(String defValue, Map<String, String> textValueMap) {
        if (TextUtils.isEmpty(defValue) || textValueMap == null || textValueMap.size() == 0) {
            return -1;
        }
        int index = 0;
        for (Map.Entry<String, String> stringStringEntry : textValueMap.entrySet()) {
            if (stringStringEntry.getKey().equals(defValue)) {
                return index;
            } else {
                index++;
            }
        }
        return -1;
    }

    /**
     * Unlike getMultiDefPosition, a missing or unknown default gives 0, so the first entry is
     * always selected.
     */
    private int getDefPosition(String defValue, Map<String, String> textValueMap) {//只能单选
        if (TextUtils.isEmpty(defValue) || textValueMap == null || textValueMap.size() == 0) {
            return 0;
        }
        int index = 0;
        for (Map.Entry<String, String> stringStringEntry : textValueMap.entrySet()) {
            if (stringStringEntry.getKey().equals(defValue)) {
                return index;
            } else {
                index++;
            }
        }
        return 0;
    }
    /**
     * Returns the positions of each comma-separated default, leaving out parts not in the map;
     * e.g. "A,C" over keys A, B, C gives [0, 2].
     */
    private List<Integer> getDefPositionArray(String defValue, Map<String, String> textValueMap) {//只能多选
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(defValue) || textValueMap == null || textValueMap.size() == 0) {
            return list;
        }
        // A default containing both "$" and "#" is a reference: its first matched key is looked up
        // in the presenter's key values and that item's comma-separated name supplies the
        // defaults.
        if (defValue.contains("$") && defValue.contains("#")) {
            String defKey = filterPresenter.getConditionUtil().getRegularMatch(defValue, true).get(0);
            Entity.DictionaryObj[] dicArray = filterPresenter.getRtx().generateKeyValues(true);
            if (dicArray != null) {
                for (Entity.DictionaryObj dictionaryObj : dicArray) {
                    if (defKey.equals(dictionaryObj.Itemcode)) {
                        String dictionaryObjItemname = dictionaryObj.Itemname;
                        String[] strings = dictionaryObjItemname.split(",");
                        for (int i = 0; i < strings.length; i++) {
                            String string = strings[i];
                            int position = getMultiDefPosition(string, textValueMap);
                            if (position != -1) {
                                list.add(position);
                            }
                        }
                        // Only the first item whose code matches the key is used.
                        break;
                    }
                }
            }
        } else {
            String[] strings = defValue.split(",");
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                int position = getMultiDefPosition(string, textValueMap);
                if (position != -1) {
                    list.add(position);
                }
            }
        }
        return list;
    }

    /**
     * 功能描述：封装筛选列表数据 <br>
     *
     * @param conditionAttributes ConditionAttributes
     * @return Map<String, String>
     */
    private Map<String, String> initTextValueMap(ConditionAttributes conditionAttributes, boolean isMutiplyAtom) {
        String[] choiceList;
        int length;
        Map<String, String> textValueMap = new LinkedHashMap<>();
        if (conditionAttributes.hasDs()) {
            if (isMutiplyAtom) {
                textValueMap.put(context.getString(R.string.all), "");
            }
            Map<String, String> textValueMapFromNet = getTextValueMapFromNet(conditionAttributes);
            if (textValueMapFromNet != null) {
                textValueMap.putAll(textValueMapFromNet);
            }
        } else {
            if (TextUtils.isEmpty(conditionAttributes.getValue())) {
                List<String> filterVlaueList = new ArrayList<>();
                List<String> filterKeyList = new ArrayList<>();
                getFilters(filterVlaueList, filterKeyList, conditionAttributes);
                // The "all" entry is added only if getFilters produced an empty value, that is
                // when totalable is "1".
                for (String s : filterVlaueList) {
                    if (s.equals("")) {
                        if (isMutiplyAtom) {
                            textValueMap.put(context.getString(R.string.all), "");
                        }
                    }
                }
                length = filterVlaueList.size();
                for (int i = 0; i < length; i++) {
                    if (!filterVlaueList.get(i).equals("")) {
                        // Values holding a semicolon come from the bar-separated match form and
                        // are kept; otherwise the value is a field name, so the text maps to
                        // itself.
                        if (filterVlaueList.get(i).contains(SEPARATOR_SEMICOLON)) {
                            textValueMap.put(filterKeyList.get(i), filterVlaueList.get(i));
                        } else {
                            textValueMap.put(filterKeyList.get(i), filterKeyList.get(i));
                        }
                    }
                }
            } else {
                // Format "text:value|text:value"; a choice without ":" is skipped. Repeated text
                // keeps the latest value.
                choiceList = conditionAttributes.getValue().split("\\|");
                if (isMutiplyAtom) {
                    textValueMap.put(context.getString(R.string.all), "");
                }
                for (String choice : choiceList) {
                    int subIndex = choice.indexOf(":");
                    if (subIndex < 0) {
                        continue;
                    }
                    textValueMap.put(choice.substring(0, subIndex), choice.substring(subIndex + 1));
                }
            }
        }
        return textValueMap;
    }
}
