/*
 * Narrows an order list by the filter conditions shown in a filter bar, then hands the result to
 * its OrderMPresenter and signals the handler with FILTER_ALL. Each pass seeds the shared
 * tempResult vector from the presenter's data and runs one narrowing step per condition. Each step
 * keeps only the rows that still match and replaces tempResult, so conditions combine as AND.
 * Condition type "1" is a text search, "2" a spinner or drop-down group, "3" a radio list and "4"
 * a date range. Defaults are applied once when the view is set up. Later searches read the current
 * widget values, run after a delay on schedExec under lock, and are dropped if a newer query has
 * started.
 */
package com.ixrenix.quarora.widget.presenters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.DateUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.StoreListAttributes;
import com.ixrenix.quarora.widget.views.OrderMFilterViewGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * Receives UI events through execute and turns them into delayed full passes, radio-only passes or
 * search-view submits.
 */
public class OrderMFilterPresenter extends FilterPresenter implements BasicUIEvent {
    private static final String TAG = "OrderMFilterPresenter";
    private StoreListAttributes attributes;
    private OrderMPresenter presenter;
    /**
     * Working set of rows for the current pass; every filter step reads it and replaces it with
     * the rows that still match, and filterSuccess sets it back to null.
     */
    private Vector<HashMap> tempResult;


    /**
     * Keeps the owning presenter, which supplies the data lists, the filter view and the
     * ConditionUtil key resolver used by every filter step.
     */
    public OrderMFilterPresenter(OrderMPresenter presenter, Rtx rtx,Attributes attr,Map filterArguments)
    {
        super(rtx,attr,filterArguments);
        this.presenter = presenter;
        setType(-1);

    }

    @Override
    public void initSearchView() {
        // Defaults are filtered into the searched list first, then the widgets are built from the
        // presenter's attributes with this object as their event target.
        this.filterDefaultValues();
        new OrderMFilterViewGenerator(getRtx(),presenter.getView().getFilterView(),presenter.getAttributes(),this).initSearchView();
    }

    @Override
    public int getFilterLayoutViewHeight() {
        return 0;
    }


    /**
     * default values of FilterView
     */
    private void filterDefaultValues() {
        // With no conditions the method returns before touching tempResult or the searched list,
        // so nothing is published.
        if (null == getFilterConditions() || getFilterConditions().size() == 0)
            return;
        sortConditions();
        // With no data, tempResult becomes an empty vector, so every default filter below runs on
        // nothing and an empty list is published.
        if (presenter.getAllDataList()==null){
            clearTempResult();
        }else {
            addTempResult(presenter.getAllDataList());
        }
        //deal with condition convert to search
        for (ConditionAttributes condition : getFilterConditions()) {
            if (condition == null)
                continue;
            if (null == condition.getType()){
                continue;
            }
            if ("1".equals(condition.getType())) {
                filterDefSearchView(condition.getMatch(), condition.getDef());
            } else if ("2".equals(condition.getType())) {
                List<KeyValuePair> kvs;
                // A spinner default is applied only when default arguments exist, the condition
                // has a non-blank def value, and its option list is not empty.
                if (null == getFilterDefArgs() || StringUtil.isBlank(condition.getDef())){
                    continue;
                }
                kvs = getFilterDataList(condition);
                if (null == kvs || (kvs!=null&&kvs.isEmpty()))
                    continue;
                filterDefSpinner(kvs, condition.getMatch(),condition.getDef());
            } else if ("3".equals(condition.getType())) {
                List<KeyValuePair> kvs;
                if (TextUtils.isEmpty(condition.getTotalable())){//没有"全部"项
                    // Passing "0" leaves out the leading total entry, so radio positions index
                    // real options only.
                    kvs = getFilterDataList(condition, "0");
                }else{
                    kvs = getFilterDataList(condition);
                }
                filterDefRadio(kvs,condition);
            }else if("4".equals(condition.getType())){
                filterDefTime(condition);
            }
        }
        // The narrowed set is copied into a new list, so later changes to tempResult do not reach
        // the presenter's list.
        presenter.setSearchedList(new ArrayList(tempResult));
        getHandler().sendEmptyMessage(FILTER_ALL);
    }

    /**
     * Reuses the existing vector when there is one, else creates it; either way tempResult ends up
     * empty and non-null.
     */
    private void clearTempResult(){
        if (null == tempResult) {
            tempResult = new Vector<>();
        } else {
            tempResult.clear();
        }
    }

    private void addTempResult(ArrayList<HashMap> allDataList) {
        if (null == tempResult) {
            tempResult = new Vector<>();
        }
        // tempResult ends up as a new vector holding every row of allDataList in its order.
        tempResult = new Vector(allDataList);
    }

    /**
     * default values for search view
     */
    public void filterDefSearchView(String matchStrings, String def) {
        String defValue = getDefSearchText(matchStrings, def);
        // with several arguments, use the first one that has a default value
        String match = matchStrings;
        // Without default arguments the full string is kept, and the later filter splits it on ';'
        // itself; e.g. "a;b" with only b's key present in the defaults narrows the search to that
        // one key.
        if(null != getFilterDefArgs() && matchStrings.contains(";")){
            String[] matches = matchStrings.split(";");
            for(String matchArg : matches){
                String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                if (getFilterDefArgs().containsKey(matchStr)) {
                    match = matchStr;
                    break;
                }
            }
        }
        // Blank default text skips filtering and leaves tempResult as it was.
        if (!TextUtils.isEmpty(defValue)) {
            filter(defValue, match);
        }
    }


    /**
     * default values for spinner
     */
    public void filterDefSpinner(List<KeyValuePair> kvs, String matchStrings, String def) {
        // Position 0 applies nothing in the '|' branch; that covers both a leading total entry and
        // the fallback 0 that getDefSpinnerPosition returns when no default matches.
        int position = getDefSpinnerPosition(kvs, matchStrings, def);
        if (matchStrings.contains("|")){
            String[] matches = matchStrings.split("\\|");
            if (matches.length>0) {
                if (position != 0) {
                    // Fewer match parts than options means the list starts with the total entry,
                    // so option i pairs with part i-1; e.g. match "a|b", options [total, A, B],
                    // position 2 filters part "b" with option B.
                    if (matches.length<kvs.size()) {
                        filter(matches[position - 1], position, kvs.get(position));
                    }else{
                        filter(matches[position], position, kvs.get(position));
                    }
                }
            }
        }else if (position > -1) {
            // Without '|', the whole match string is used and -1, meaning the default is not among
            // the options, is skipped; filterDefaultValues only calls this with a non-empty kvs.
            filter(matchStrings, position, kvs.get(position));
        }
    }

    /**
     * Returns the default radio position from getDefRadioPosition, which may be -1.
     */
    public int filterDefRadio(List<KeyValuePair> kvs, ConditionAttributes condition){
        int defSelectedPosition = getDefRadioPosition(kvs, condition);
        String matchStrings = condition.getMatch();
        if(null != getFilterDefArgs() && matchStrings.contains("|")){
            String[] matches = matchStrings.split("\\|");
            if(matches.length>0){
                // Same pairing as for spinners: when a total entry leads the list, option i uses
                // match part i-1.
                if(matches.length < kvs.size()) {
                    if (defSelectedPosition > 0)
                        filter(matches[defSelectedPosition - 1], defSelectedPosition, kvs.get(defSelectedPosition));
                }else{
                    filter(matches[defSelectedPosition], defSelectedPosition, kvs.get(defSelectedPosition));
                }
            }
        }
        // Independently of the '|' branch, a non-negative position is also filtered with the whole
        // match string.
        if (defSelectedPosition > -1) {
            filter(matchStrings, defSelectedPosition, kvs.get(defSelectedPosition));
        } else if (kvs.size() > 0) {
            // The else branch is reached only when the position is -1, so the first entry is
            // passed with that position and filter applies nothing; kvs is not empty here.
            if (TextUtils.isEmpty(condition.getTotalable()) || condition.getTotalable().equals("0"))
                filter(condition.getMatch(), defSelectedPosition, kvs.get(0));
        }
        return defSelectedPosition;
    }

    /**
     * default values for time
     */
    private void filterDefTime(ConditionAttributes condition) {
        // The default times are stored with setDateTimeStrings, so filterAllCondition, which reads
        // getDateTimeStrings, applies the same range on later passes.
        String[] times = getDefDateTimeArray(condition);
        setDateTimeStrings(times);
        String matchStrings = condition.getMatch();
        filter(times,matchStrings);
    }

    /**
     * get default text for search
     */
    public String getDefSearchText(String matchStrings, String def) {
        // Default arguments take precedence: when that map exists def is never read, and a key
        // missing from the map gives "".
        if (null != getFilterDefArgs()){
            if(matchStrings.contains(";")){// with several arguments, use the first one that has a default value
                String[] matchs = matchStrings.split(";");
                for (String matchArg : matchs){
                    // Each ';' part is resolved to a field key by getRegularMatch, and the first
                    // key present in the defaults wins; e.g. "a;b" with only b's key present
                    // returns b's default.
                    String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (getFilterDefArgs().containsKey(matchStr))
                        return getFilterDefArgs().get(matchStr);
                }
                return "";
            }else if(getFilterDefArgs().containsKey(matchStrings)){
                return getFilterDefArgs().get(matchStrings);
            }
        }else if(StringUtil.isNotBlank(def))
            return def;

        return "";
    }

    /**
     * start search
     */
    public void startSearch(Object obj, boolean ifOld) {
        // obj is the delay in seconds and must be a Float or null; null means no delay.
        float second = (Float) (obj == null ? Float.valueOf(0.0F) : obj);
        this.filterByDelay(second, ifOld);
    }

    private void filterByDelay(float second, boolean ifOld) {
        this.waitForFilter(second, ifOld);
    }

    private void waitForFilter(float second, boolean ifOld) {
        final int preQueryCount = queryCount;
        // Capturing queryCount before scheduling lets the task notice a newer query and skip this
        // pass; the delay is cast to whole seconds, so 0.5 runs at once.
        schedExec.schedule(new Runnable() {

            @Override
            public void run() {
                // skip if another query started while waiting
                if (preQueryCount == queryCount) {
                    filterAllCondition();
                    resetQueryCount(preQueryCount);
                }
            }

        }, (long) second, TimeUnit.SECONDS);
    }

    /**
     * 重写，需要锁住
     */
    @Override
    void filterAllCondition() {
        // Passes run on the scheduler thread and replace tempResult, so each holds lock for the
        // whole pass; finally releases it even when a step throws.
        lock.lock();
        try {
            // With nothing to search, tempResult is not reseeded, and whatever it already holds is
            // published below.
            if (presenter.getListToBeSearched() != null && presenter.getListToBeSearched().size() > 0) {
                tempResult = new Vector<HashMap>(presenter.getListToBeSearched());
                // When the first condition is a radio list it is not a flexbox child, so child i
                // maps to condition i+1; e.g. conditions [radio, search, spinner] pair child 0
                // with the search and child 1 with the spinner.
                int firstIndex = execFilterRadio()?1:0;
                FlexboxLayout flexboxLayout = presenter.getView().getFilterView().getFlexBoxLayout();
                int childCount = flexboxLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ConditionAttributes condition = getFilterConditions().get(i + firstIndex);
                    switch (condition.getType()) {
                        case "1":
                            filter(((SearchView) flexboxLayout.getChildAt(i)).getQuery().toString(), condition.getMatch());
                            break;
                        case "2":
                            // A type "2" condition may be shown as a plain Spinner or as a
                            // DropDownGroupView; any other view is skipped.
                            View view = flexboxLayout.getChildAt(i);
                            if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) flexboxLayout.getChildAt(i);
                                filterSpinner(condition, spinner);
                            }else if(view instanceof DropDownGroupView){
                                DropDownGroupView groupView = (DropDownGroupView)flexboxLayout.getChildAt(i);
                                filterDropDownGroup(condition,groupView);
                            }
                            break;
                        case "4":
                            // Date conditions use the stored date strings rather than reading the
                            // child view.
                            filter(getDateTimeStrings(), condition.getMatch());
                            break;
                        default:
                           Log.e("filter all",getType()+"can not be match");
                    }
                }
            }
            // An empty result clears the presenter's existing list in place instead of replacing
            // it.
            if (tempResult != null) {
                if (tempResult.size() > 0) {
                    presenter.setSearchedList(new ArrayList(tempResult));
                } else {
                    presenter.getSearchedList().clear();
                }
            }
            getHandler().sendEmptyMessage(FILTER_ALL);
        }finally{
            lock.unlock();
        }
    }


    @Override
    void HandleFilterBarcode() {

    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            // FILTER_SEARCH and non-String FILTER_ALL payloads both take the delayed search and
            // differ only in the ifOld flag.
            case FILTER_SEARCH:
                startSearch(obj, true);
                break;
            case FILTER_ALL:
                // A String payload is put into the search view with submit true, which hands the
                // query to that view's submit listener rather than calling startSearch here.
                if(null!=obj && obj instanceof String){
                    presenter.getView().getFilterView().getSearchView().setQuery((String)obj,true);
                }else {
                    startSearch(obj, false);
                }
                break;
            case FILTER_RADIO_LIST:
                filterRadioList();
                break;
            case FILTER_BARCODE:
                filterBarcode((String)obj);
                break;
        }

    }

    @Override
    void filterBarcode(String value) {
    }

    @Override
    void filterSuccess() {
        // Runs after a pass; nulling tempResult means the next pass has to reseed it, which
        // filterRadioList always does and filterAllCondition does when it has rows to search.
        presenter.refreshViewAfterSearch();
        ArrayList<HashMap> tmpSearchedList = presenter.getSearchedList();
        if (tmpSearchedList == null || tmpSearchedList.size() <= 0) {
            presenter.showEmpty();
        }
        tempResult = null;
    }

    @Override
    void filterGroup(Spinner spinner) {
    }


    @Override
    void filterRadioList() {
        // Starts from the full data list, not the list to be searched, and applies only the radio
        // selection on this path.
        tempResult = new Vector<HashMap>(presenter.getAllDataList());
        execFilterRadio();
        if(tempResult!=null){
            if(tempResult.size()>0){
                presenter.setSearchedList(new ArrayList(tempResult));
            }else{
                presenter.getSearchedList().clear();
            }
        }
        getHandler().sendEmptyMessage(FILTER_ALL);
    }

    private boolean execFilterRadio(){
        boolean result = false;
        // Only the first condition can act as the radio list, and its widget is read from child 0
        // of the filter view.
        ConditionAttributes condition = getFilterConditions().get(0);
        if (condition.getType().equals("3")) {
            int selectedPosition = -1;
            KeyValuePair kvp = null;
            View radioView = presenter.getView().getFilterView().getChildAt(0);
            if(radioView instanceof RecyclerView){
                FilterRadioListAdapter adapter = (FilterRadioListAdapter)((RecyclerView)radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }else if(radioView instanceof GridView){
                FilterRadioGridAdapter adapter = (FilterRadioGridAdapter)((GridView)radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }
            // With totalable "1", position 0 is the total entry and means no filter; if child 0 is
            // neither a RecyclerView nor a GridView, position stays -1 and filter does nothing.
            if (condition.getTotalable().equals("1")) {
                if (selectedPosition != 0) {
                    filter(condition.getMatch(), selectedPosition, kvp);
                }
            }else{
                filter(condition.getMatch(), selectedPosition, kvp);
            }
            // True whenever the first condition is a radio, even when nothing was filtered,
            // because filterAllCondition uses it to offset flexbox indexes.
            result = true;
        }
        return result;
    }

    public void clearOtherFilterValues(){
        this.clearOtherFilterValues(presenter.getView().getFilterView());
    }

    @Override
    void filter() {

    }

    private void filterSpinner(ConditionAttributes condition, Spinner spinner) {
        // Same total-entry rule as the radio: with totalable "1", position 0 leaves the rows
        // unchanged.
        if (condition.getTotalable().equals("1")) {
            if (spinner.getSelectedItemPosition() != 0) {
                filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
            }
        }else{
            filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair)spinner.getSelectedItem());
        }
    }

    private void filterDropDownGroup(ConditionAttributes cond, DropDownGroupView groupView){
        // Each entry of each selected map narrows the rows again, so all selections must match;
        // only the first value of each entry is used, and the entry key only has to be non-empty.
        List<Map<String,List<String>>> param=groupView.getValue();
        if(param.size()>0){
            for(Map<String,List<String>> singleParam : param){
                Set<Map.Entry<String,List<String>>> entries=singleParam.entrySet();
                for(Map.Entry<String,List<String>> entry:entries){
                    String key=entry.getKey();
                    String value=entry.getValue().get(0);
                    filter(cond.getMatch(),key,value);
                }
            }
        }
    }

    /**
     * Builds the option list for a spinner or radio; with totalable "1" a leading total entry with
     * a null key is added, which filter later turns into a no-op.
     */
    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition, String totalable) {
        List<KeyValuePair> kvs = new ArrayList<>();
        String matchStr = condition.getMatch();
        if (totalable.equals("1"))
            kvs.add(new KeyValuePair(null, condition.getTotalName()));
        if (matchStr.contains(";")) {
            if (matchStr.contains("|")) {
                String[] gns = matchStr.split("\\|");
                for (String gn : gns) {
                    // Each '|' part splits at its last ';': the key keeps everything up to and
                    // including it and the value gets the rest; e.g. "a;x|b;y" gives (a;, x) and
                    // (b;, y).
                    String key = gn.substring(0, gn.lastIndexOf(";") + 1);
                    String value = gn.substring(gn.lastIndexOf(";") + 1);
                    kvs.add(new KeyValuePair(key, value));
                }
            }else {
                String key = matchStr.substring(0, matchStr.lastIndexOf(";") + 1);
                String value = matchStr.substring(matchStr.lastIndexOf(";") + 1);
                kvs.add(new KeyValuePair(key, value));
            }
        }else {
            // Without ';' the options are the distinct non-null values of that field across all
            // data in first-seen order; e.g. rows with A, B, A give (field, A) and (field, B).
            ArrayList<HashMap> list = presenter.getAllDataList();
            if (null != list && list.size() > 0) {
                for (HashMap hashMap : list) {
                    boolean isExist = false;
                    String value = (String) hashMap.get(matchStr);
                    if (value != null) {
                        for (int k = 0; k < kvs.size(); k++) {
                            if (value.equals(kvs.get(k).Value)) {
                                isExist = true;
                                break;
                            }
                            isExist = false;
                        }
                        if (isExist == false)
                            kvs.add(new KeyValuePair(matchStr, value));
                    }
                }
            }
        }
        return kvs;
    }

    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition) {
        return getFilterDataList(condition, condition.getTotalable());
    }

    /**
     * Returns an option index for the default, 0 when no default applies or, in the '|' form, when
     * it matches no option, and -1 in the other forms when a named default is not among the
     * options.
     */
    public int getDefRadioPosition(List<KeyValuePair> kvs, ConditionAttributes condition){
        String def = condition.getDef();
        String matchStrings = condition.getMatch();
        if (null != getFilterDefArgs()) {
            if (matchStrings.contains("|")) {
                String[] matchs = matchStrings.split("\\|");
                if (matchs.length > 0) {
                    // In the '|' form the default key comes from the first part up to and
                    // including its first '#', resolved by getRegularMatch; def is used when that
                    // key is absent.
                    String key = presenter.getConditionUtil().getRegularMatch(matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
                    String defaultValue = "";
                    if (getFilterDefArgs().containsKey(key)) {
                        defaultValue = getFilterDefArgs().get(key);
                    }else if(StringUtil.isNotBlank(def)){
                        defaultValue = def;
                    }
                    if(!TextUtils.isEmpty(defaultValue)){
                        for (int i = 0, size = kvs.size(); i < size; i++) {
                            if (kvs.get(i).Value.equals(defaultValue))
                                return i;
                        }
                    }
                }
            } else if (getFilterDefArgs().containsKey(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";")+1), true).get(0))) {
                // The key is taken after the text up to the first ';' is cut off, and the value
                // is looked up under that same key.
                return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";")+1), true).get(0)),kvs);
            }
        }else if(StringUtil.isNotBlank(def))
            return getStrPositionInKVPList(def,kvs);
        return 0;
    }

    /**
     * Linear scan by option value; the first equal value wins, and -1 means absent.
     */
    public int getStrPositionInKVPList(String str, List<KeyValuePair> kvs){
        for(int i = 0, size = kvs.size() ; i < size ; i++){
            if(kvs.get(i).Value.equals(str))
                return i;
        }
        return -1;
    }

    @Override
    void filter(String[] times,String matchString){
        try {
            // A blank match or blank times leave tempResult unchanged.
            if(StringUtil.isBlank(matchString)||isBlankStringArray(times))
                return;
            Set<HashMap> newValues = new LinkedHashSet<>();
            int count = tempResult.size();
            List<String> keyArray = new ArrayList<>();
            if (StringUtil.isNotBlank(matchString)) {
                // Comma-separated matches name several fields, each resolved by getRegularMatch,
                // while a plain match is used as the key as is; with one time, times is replaced
                // by its DateUtils.getDurationTimes result.
                if (matchString.contains(",")) {
                    String[] scArray = matchString.split(",");
                    for (String sc : scArray) {
                        keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                    }
                    if(times.length == 1) {
                        times = DateUtils.getDurationTimes(times[0]);
                    }
                } else {
                    keyArray.add(matchString);
                }
            }

            for (int i = 0; i < count; i++) {
                HashMap node = tempResult.elementAt(i);
                ArrayList<String> valueList = new ArrayList<>();
                for(String keyStr : keyArray){
                    // Only non-empty values count, and their number picks the mode: one value must
                    // lie in the single time's duration, two values must both lie between the
                    // start of times[0] and the end of times[1]; other rows are dropped.
                    if(node.get(keyStr)!=null&&!node.get(keyStr).equals("")){
                        valueList.add((String) node.get(keyStr));
                    }
                }
                if(valueList.size()==1){
                    //single time mode
                    if(times.length != 1)
                        continue;
                    String[] timeArr = DateUtils.getDurationTimes(times[0]);
                    if (!TextUtils.isEmpty(valueList.get(0))&&DateUtils.isInTimeInterval(valueList.get(0), timeArr[0], timeArr[1])) {
                        newValues.add(node);
                    }
                }else if(valueList.size()==2){//two values one search mode
                    if(times.length != 2)
                        continue;
                    String time1 = DateUtils.getDurationTimes(times[0])[0];
                    String time2 = DateUtils.getDurationTimes(times[1])[1];
                    if (!TextUtils.isEmpty(valueList.get(0)) && !TextUtils.isEmpty(valueList.get(1)) && DateUtils.isInTimeInterval(valueList.get(0),time1, time2) && DateUtils.isInTimeInterval(valueList.get(1), time1, time2)) {
                        newValues.add(node);
                    }
                }
            }
            // LinkedHashSet keeps row order and holds a row only once.
            if (newValues.size() > 0){
                tempResult = new Vector<HashMap>(newValues);
            }
            else {
                tempResult = new Vector<HashMap>();

            }
        } catch (Exception e) {
            // tempResult is assigned only as the last step, so a thrown exception leaves it as it
            // was before this call.
            e.printStackTrace();
        }
    }

    private void filter(String value, String matchString) {
        try {
            // Blank search text leaves the rows unchanged.
            if(StringUtil.isBlank(value))
                return;
            Set<HashMap> newValues = new LinkedHashSet<>();
            // check matchstring
            if (matchString != null) {
                tempResult.size();
                if(StringUtil.isNotBlank(matchString)) {
                    String[] scArray;
                    if (matchString.contains(";")) {
                        scArray = matchString.split(";");
                    } else {
                        scArray = new String[]{matchString};
                    }
                    List<String> keyArray = new ArrayList<>();
                    for (String sc : scArray) {
                        keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                    }
                    List<HashMap> rawHashMapList = tempResult;
                    for (int i = 0; i < rawHashMapList.size(); i++) {
                        HashMap item = rawHashMapList.get(i);
                        for (String keyStr : keyArray) {
                            // A row is kept when any resolved field contains the text as a
                            // case-sensitive substring; e.g. "ab" keeps "cabd" but not "AB".
                            if (item.get(keyStr) != null && ((String) item.get(keyStr)).contains(value)) {
                                // Results are gathered from tempResult itself, so rows that an
                                // earlier filter removed stay out.
                                newValues.add(item);
                            }
                        }
                    }
                }else {
                    return;
                }
            }
            if (newValues.size() > 0){
                tempResult = new Vector<HashMap>(newValues);
            }
            else {
                tempResult = new Vector<HashMap>();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position -1 means nothing is selected, so no filtering happens.
     */
    public void filter(String matchString, int position, KeyValuePair keyValuePair) {
        if (null != matchString && position != -1) {
            filter(matchString, keyValuePair.getKey(), keyValuePair.getValue());
        }
    }


    private void filter(String matchString, String key, String value) {
        // A null or empty key, as on the total entry, applies nothing; otherwise the key is only
        // checked, and the fields to search come from matchString.
        if (null != matchString && !TextUtils.isEmpty(key) && null != value) {
            try {
                Set<HashMap> newValues = new LinkedHashSet<>();
                // check matchstring
                if(StringUtil.isNotBlank(matchString))
                {
                    String[] scArray;
                    if(matchString.contains(";")){
                        scArray = matchString.split(";");
                    }else {
                        scArray = new String[]{matchString};
                    }
                    List<String> keyArray = new ArrayList<>();
                    for(String sc: scArray){
                        keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc,true));
                    }
                    // Rows are kept when any field named by the match string contains value; e.g.
                    // value "A" keeps a row whose field is "BA".
                    for (int j = 0; j < tempResult.size(); j++) {
                        HashMap item = tempResult.get(j);
                        for(String keyStr : keyArray)
                            if (item.get(keyStr) != null && ((String) item.get(keyStr)).contains(value)) {
                                newValues.add(item);
                            }
                    }
                    if (newValues.size() > 0){
                        tempResult = new Vector<HashMap>(newValues);
                    }
                    else {
                        tempResult = new Vector<HashMap>();
                    }
                }else{
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the radio version, the '|' form reads def even when default arguments exist but lack
     * the key; it returns an index, 0 when no default matches in the '|' form, or -1 otherwise
     * when the default is absent.
     */
    public int getDefSpinnerPosition(List<KeyValuePair> kvs , String matchStrings, String def){
        if(matchStrings.contains("|")){
            String[] matches = matchStrings.split("\\|");
            if(matches.length>0){
                String key = presenter.getConditionUtil().getRegularMatch(matches[0].substring(0,matches[0].indexOf("#")+1),true).get(0);
                String defaultValue="";
                if(null != getFilterDefArgs() && getFilterDefArgs().containsKey(key)){
                    defaultValue = getFilterDefArgs().get(key);
                }else if(StringUtil.isNotBlank(def)){
                    defaultValue = def;
                }
                if(!TextUtils.isEmpty(defaultValue)){
                    for (int i = 0, size = kvs.size(); i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue))
                            return i;
                    }
                }
            }
        }else{
            // Without '|', the key is resolved from the text after the first ';', or from the
            // whole string when there is none, and def is the fallback.
            if(null != getFilterDefArgs() && getFilterDefArgs().containsKey(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";")+1),true).get(0))){
                return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";")+1),true).get(0)),kvs);
            }else if(StringUtil.isNotBlank(def))
                return getStrPositionInKVPList(def,kvs);
        }
        return 0;
    }
    @NonNull
    @Override
    String[] getDefTimeFromArgs(ConditionAttributes condition) {
        // Returns no default times, so this override supplies nothing from the arguments.
        return new String[0];
    }

    @Override
    public void destroy() {

    }


}
