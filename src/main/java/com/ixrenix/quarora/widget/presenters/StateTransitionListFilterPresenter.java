/*
 * Narrows the rows (TreeNode items) held by a list presenter using the configured filter
 * conditions, either on the device or by rebuilding the query parameters for a fresh fetch from
 * the service. The working set lives in tempResult: each filter step replaces it with a smaller
 * vector, and the final vector is copied into the presenter's results. initSearchView first
 * applies every condition's default value and only then builds the filter widgets. Later events
 * reach execute, which runs a barcode lookup, a radio-only pass, or a delayed full pass that reads
 * the current widget values under the shared lock.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.DateUtils;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.ConditionAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * Implements BasicUIEvent so that the integer message codes FILTER_BARCODE, FILTER_ALL and
 * FILTER_RADIO_LIST can be handed to execute.
 */
public class StateTransitionListFilterPresenter extends FilterPresenter implements BasicUIEvent {
    private static final String TAG = "ListFilterPresenter";
    private StateTransitionListPresenter presenter;
    /**
     * Working result set that every filter overload narrows in turn. It starts out null.
     * filterSuccess resets it to null on the server path, and filter() rebuilds it from vList when
     * it finds it null.
     */
    private Vector<TreeNode> tempResult;

    public StateTransitionListFilterPresenter(StateTransitionListPresenter presenter, Rtx rtx, Attributes att, Map filterArguments) {
        // A type of -1 is passed on to setType when the caller gives none.
        this(presenter,rtx,att,filterArguments,-1);
    }
    public StateTransitionListFilterPresenter(StateTransitionListPresenter presenter, Rtx rtx, Attributes att, Map filterArguments, int type) {
        super(rtx,att,filterArguments);
        this.presenter = presenter;
        setType(type);
    }



    @Override
    public void initSearchView(){
        // Defaults are applied before the view generator runs, so the presenter already holds the
        // filtered results when the widgets appear.
        filterDefaultValues();
        new StateTransitionListFilterViewGenerator(getRtx(),presenter.getView().getFilterView(),this).initSearchView();
    }

    private void filterDefaultValues(){
        // With no conditions the method returns early, and neither tempResult nor the presenter's
        // results are touched.
        if(getFilterConditions() == null || getFilterConditions().size() == 0){
            return;
        }
        sortConditions();

        // Seeds the working set. A null vList leaves it empty. Otherwise vList is appended to
        // whatever tempResult already holds, because addTempResult does not clear it first.
        if(presenter.getvList() == null){
            clearTempResult();
        }else {
            addTempResult(presenter.getvList());
        }

        for (ConditionAttributes condition : getFilterConditions()) {
            // Null conditions and conditions with no type are skipped. Each remaining default
            // narrows the same tempResult, so defaults combine with AND.
            if (condition == null || condition.getType() == null) {
                continue;
            }
            // Type "1" is a text search on the matched columns, using the default text.
            if ("1".equals(condition.getType())) {
                filterDefSearchView(condition.getMatch(),condition.getDef());
            } else if ("2".equals(condition.getType())) {
                // A spinner condition with no external default arguments and a blank def has
                // nothing to preselect, so no filter is applied for it.
                if(getFilterDefArgs()==null && StringUtil.isBlank(condition.getDef())){
                    continue;
                }

                List<KeyValuePair> kvs = getFilterDataList(condition);
                if (kvs != null && !kvs.isEmpty()) {
                    // Options are built only so the default can be turned into a position. An
                    // empty option list skips the condition.
                    filterDefSpinner(kvs,condition.getMatch(),condition.getDef());
                }
            } else if ("3".equals(condition.getType())) {
                // Type "3" is the radio list. Unlike the spinner case, it is filtered even when
                // the option list is empty.
                List<KeyValuePair> kvs = getFilterDataList(condition);
                filterDefRadio(kvs,condition);
            } else if("4".equals(condition.getType())){
                // Type "4" filters by a date range taken from the defaults.
                filterDefTime(condition);
            }
        }
        // Hands tempResult itself to the presenter, where the other paths pass a new Vector copy.
        presenter.setResults(tempResult);
    }


    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition){
        // Uses the condition's own totalable flag to decide whether an "all" entry is added.
        return getFilterDataList(condition,condition.getTotalable());
    }

    /**
     * 获取每个筛选条件的内容来源
     * @param condition 每个筛选条件的配置属性
     * @param totalable 是否有全选,"1"有
     * @return
     */
    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition,String totalable){
        // Builds the option list either from the static text of the match string or from the
        // distinct values found in the loaded rows.
        List<KeyValuePair> kvs = new ArrayList<KeyValuePair>();
        String matchStr = condition.getMatch();
        // Any totalable value other than "0" puts an "all" option first. It has a null key and the
        // condition's total name as its value, so real options start at index 1.
        if (!totalable.equals("0"))
            kvs.add(new KeyValuePair(null,condition.getTotalName()));

        // A match string containing ';' defines fixed options. The text after the last ';' becomes
        // the label and everything up to and including that ';' becomes the key. For example
        // "k1;Open|k2;Closed" gives ("k1;","Open") and ("k2;","Closed").
        if(matchStr.contains(";")){
            if(matchStr.contains("|")){
                String[] gns = matchStr.split("\\|");
                for(String gn : gns){

                    String key = gn.substring(0,gn.lastIndexOf(";")+1);
                    String value = gn.substring(gn.lastIndexOf(";")+1);
                    kvs.add(new KeyValuePair(key,value));
                }
            }else{

                String key = matchStr.substring(0,matchStr.lastIndexOf(";")+1);
                String value = matchStr.substring(matchStr.lastIndexOf(";")+1);
                kvs.add(new KeyValuePair(key,value));
            }

        }else{
            // Without ';' the match string is a column code. Each row adds the value of its first
            // field with that code, unless an option with the same label is already present, so
            // options keep the order of first appearance.
            if(presenter.getvList()!=null){
                int size = presenter.getvList().size();
                for (int i = 0; i < size; i++) {
                    DictionaryObj[] fields = presenter.getvList().get(i).getField();
                    if(fields==null)
                        continue;
                    for (DictionaryObj dic : fields) {
                        boolean isExist = false;
                        // Only the first field whose code matches is used per row, because of the
                        // break below.
                        if (dic.Itemcode.equals(matchStr)) {
                            for (int k = 0; k < kvs.size(); k++) {
                                // The duplicate check compares against every option's Value, the
                                // "all" label included, so a row value equal to the total name is
                                // not added.
                                if (dic.Itemname.equals(kvs.get(k).Value)) {
                                    isExist = true;
                                    break;
                                }else{
                                    isExist = false;
                                }
                            }
                            if (!isExist)
                                kvs.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            break;
                        }
                    }
                }
            }
        }
        return kvs;
    }

    /**
     * 获得布局view的实际高度
     * @return
     */
    public int getFilterLayoutViewHeight() {
        // Returns 0 when no presenter is attached, instead of measuring the filter view.
        return presenter == null ? 0 : presenter.getView().getFilterView().getRealMeasuredHeight();
    }

    /**
     * When external default arguments exist they take over completely: def is ignored, and "" is
     * returned if no key matches. For a ';'-separated match, each part is reduced to its first
     * regular-match key, and the first part found in the arguments wins.
     */
    public String getDefSearchText(String matchStrings, String def) {
        if(getFilterDefArgs()!=null) {
            if (matchStrings.contains(";")) {
                String[] matchs = matchStrings.split(";");
                for (String matchArg: matchs) {
                    String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (getFilterDefArgs().containsKey(matchStr)) {
                        return getFilterDefArgs().get(matchStr);
                    }
                }

            } else if (getFilterDefArgs().containsKey(matchStrings)) {
                return getFilterDefArgs().get(matchStrings);
            }
            // Default arguments exist but name none of this condition's keys, so the text default
            // is empty rather than falling back to def.
            return "";

        }else if(StringUtil.isNotBlank(def)){
            return def;
        }else{
            return "";
        }

    }

    /**
     * Applies the default search text to tempResult, limiting the search to the single column
     * whose key supplied the default when one can be found.
     */
    public void filterDefSearchView(String matchStrings, String def) {
        String defValue = getDefSearchText(matchStrings,def);
        // Starts from the full match string. It is replaced below only when one ';' part's key is
        // present in the default arguments.
        String match =matchStrings;
        if(getFilterDefArgs()!=null) {
            if (matchStrings.contains(";")) {
                String[] matches = matchStrings.split(";");
                for (String matchArg: matches) {
                    String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (getFilterDefArgs().containsKey(matchStr)) {
                        match = matchStr;
                        break;
                    }
                }
            }

        }
        // An empty default applies no filter, which leaves tempResult unchanged.
        if (!TextUtils.isEmpty(defValue)) {
            filter(defValue,match);
        }
    }


    /**
     * 查询获取默认的值所对应的position
     * @param kvs list集合
     * @return int defSelectedPosition 默认值所对应的position
     */
    public int getDefRadioPosition(List<KeyValuePair> kvs, ConditionAttributes condition){
        // Result defaults to 0, the first option (the "all" entry when one exists), whenever no
        // default value is found.
        String def = condition.getDef();
        int defSelectedPosition = 0;
        String defaultValue = "";
        String matchStrings = condition.getMatch();
        if(getFilterDefArgs()!=null){
            // With '|' parts, the default-argument key comes from the first part only, cut off
            // just after its first '#'. A missing key falls back to a non-blank def.
            if(matchStrings.contains("|")){
                String[] matchs = matchStrings.split("\\|");
                if(matchs.length>0) {
                    String key = presenter.getConditionUtil().getRegularMatch(matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
                    if (getFilterDefArgs().containsKey(key))
                        defaultValue = getFilterDefArgs().get(key);
                    else {
                        if (StringUtil.isNotBlank(def))
                            defaultValue = def;
                    }
                    // An exact match on the option label sets the position. When nothing matches,
                    // the position stays 0 instead of becoming -1.
                    if (!TextUtils.isEmpty(defaultValue)) {
                        int size = kvs.size();
                        for (int i = 0; i < size; i++) {
                            if (kvs.get(i).Value.equals(defaultValue)) {
                                defSelectedPosition = i;
                                break;
                            }
                        }
                    }
                }
            }else {
                // The value is read by the column key taken after ';'. If it matches no option,
                // the position becomes -1.
                if (getFilterDefArgs().containsKey(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)))
                    defSelectedPosition = getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)), kvs);
            }
        }else {
            // Without external arguments, a non-blank def is looked up among the labels and gives
            // -1 when absent. A blank def keeps position 0.
            if (StringUtil.isNotBlank(def))
                defSelectedPosition = getStrPositionInKVPList(def,kvs);
        }
        return defSelectedPosition;
    }


    /**
     * Filters tempResult by the default radio option and returns the chosen position so the caller
     * can preselect it.
     */
    public int filterDefRadio(List<KeyValuePair> kvs,ConditionAttributes condition){
        int defSelectedPosition = getDefRadioPosition(kvs,condition);
        String matchStrings = condition.getMatch();
        // The '|' step runs only when default arguments exist. The full match filter below then
        // runs as well, so both narrowings apply one after the other.
        if(getFilterDefArgs()!=null){
            if(matchStrings.contains("|")){
                String[] matches = matchStrings.split("\\|");
                if (matches.length>0) {
                    // When there are fewer match parts than options, the list starts with the
                    // "all" item, so option i maps to match part i-1. Position 0 is that item and
                    // applies no filter here.
                    if(matches.length<kvs.size()){
                        // For example, with two match parts and three options ("all" plus two),
                        // position 2 uses matches[1].
                        if(defSelectedPosition>0)
                            filter(matches[defSelectedPosition-1], defSelectedPosition, kvs.get(defSelectedPosition));
                    }else {
                        // When the parts are at least as many as the options, the position indexes
                        // them directly.
                        filter(matches[defSelectedPosition], defSelectedPosition, kvs.get(defSelectedPosition));
                    }
                }
            }
        }
        // A default of -1 means nothing matched, and in that case the next branch passes the
        // first option with position -1, which applies no filter.
        if(defSelectedPosition>-1){
            filter(matchStrings,defSelectedPosition,kvs.get(defSelectedPosition));
        }else if(kvs.size()>0 && condition.getTotalable().equals("0")){
            filter(condition.getMatch(),defSelectedPosition,kvs.get(0));
        }
        // The returned value can be -1, meaning no option matched the default.
        return defSelectedPosition;
    }


    /**
     * Exact, case-sensitive comparison on the option label. The first hit wins, and -1 means the
     * string is absent.
     */
    public int getStrPositionInKVPList(String str,List<KeyValuePair> kvs){
        int size = kvs.size();
        for(int i=0;i<size;i++){
            if(kvs.get(i).Value.equals(str)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Works out which spinner option the default selects. Unlike the radio version, the default
     * arguments are checked inside each branch, and def is the fallback when they are absent.
     */
    public int getDefSpinnerPosition(List<KeyValuePair> kvs,String matchStrings,String def){
        String defaultValue="";
        if(matchStrings.contains("|")){
            String[] matches = matchStrings.split("\\|");
            if(matches.length>0){
                // The key comes from the first '|' part, up to and including its first '#'. A
                // missing key falls back to a non-blank def.
                String key = presenter.getConditionUtil().getRegularMatch(matches[0].substring(0,matches[0].indexOf("#")+1),true).get(0);
                if(getFilterDefArgs()!=null && getFilterDefArgs().containsKey(key)){
                    defaultValue = getFilterDefArgs().get(key);
                }else{
                    if(StringUtil.isNotBlank(def))
                        defaultValue = def;
                }
                if (!TextUtils.isEmpty(defaultValue)) {
                    int size = kvs.size();
                    for (int i = 0; i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue)) {
                            return i;
                        }
                    }
                }
            }

        }else{
            // indexOf gives -1 when there is no ';', so substring(0) keeps the whole match string
            // as the lookup text. Otherwise only the text after the first ';' is used.
            if (getFilterDefArgs()!=null && getFilterDefArgs().containsKey(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0))) {
                return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)), kvs);
            }
            // def is consulted only when the default arguments do not name the key. A def that
            // matches no label returns -1.
            if(StringUtil.isNotBlank(def)){
                return getStrPositionInKVPList(def, kvs);
            }
        }
        // A fallback of 0 selects the first option. This is different from the -1 that
        // getStrPositionInKVPList returns for a value it cannot find.
        return 0;
    }


    /**
     * Narrows tempResult to the spinner's default option. Position 0 in the '|' form is treated as
     * "no filter".
     */
    public void filterDefSpinner(List<KeyValuePair> kvs,String matchStrings,String def){
        int position = getDefSpinnerPosition(kvs, matchStrings, def);
        if (matchStrings.contains("|")) {
            String[] matches = matchStrings.split("\\|");
            // getDefSpinnerPosition returns either an index or 0 in the '|' form, so the index
            // here is never negative. Example: two parts, three options, position 1 → matches[0].
            if (matches.length > 0 && position!=0) {
                if(matches.length<kvs.size()){
                    filter(matches[position-1], position, kvs.get(position));
                }else {
                    filter(matches[position], position, kvs.get(position));
                }
            }
        }else{
            // In the plain form, -1 means the default label is not among the options, so no filter
            // is applied.
            if (position>-1) {
                filter(matchStrings, position, kvs.get(position));
            }
        }
    }

    public void clearOtherFilterValues(){
        clearOtherFilterValues(presenter.getView().getFilterView());
    }

    /**
     * 单独筛选下拉单选，把筛选结果放入results
     */
    @Override
    void filterRadioList() {
        // Starts again from a full copy of vList, so only the radio selection counts here and the
        // other widgets' values are ignored.
        tempResult = new Vector<TreeNode>(presenter.getvList());
        execFilterRadio();

        if (tempResult != null) {
            if (tempResult.size() > 0) {
                presenter.setResults(new Vector<TreeNode>(tempResult) );
            } else {
                // Results are cleared in place when the radio filter leaves nothing, instead of
                // setting a new empty vector.
                presenter.getResults().clear();
            }
        }
        getHandler().sendEmptyMessage(FILTER_ALL);
    }

    /**
     * 通过下拉单选(只取第一个)对vlist进行筛选
     * @return 是否执行了单选筛选
     */
    private boolean execFilterRadio() {
        boolean isExec = false;
        // Only the first condition can be the radio condition, and its widget must be the filter
        // view's first child. An empty condition list throws here.
        ConditionAttributes condition = getFilterConditions().get(0);
        if (condition.getType().equals("3")) {
            int selectedPosition = -1;
            KeyValuePair kvp = null;
            // A first child that is neither a RecyclerView nor a GridView leaves the position at
            // -1. The three-argument filter ignores -1, so tempResult stays as it is.
            View radioView = presenter.getView().getFilterView().getChildAt(0);
            if(radioView instanceof RecyclerView){
                FilterRadioListAdapter adapter=(FilterRadioListAdapter)((RecyclerView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }
            else if(radioView instanceof GridView){
                FilterRadioGridAdapter adapter=(FilterRadioGridAdapter)((GridView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }
            // With totalable "1", position 0 is the "all" entry and applies no filter. Otherwise
            // the selection is always applied.
            if (condition.getTotalable().equals("1")) {
                if (selectedPosition != 0) {
                    filter(condition.getMatch(), selectedPosition, kvp);
                }
            } else {
                filter(condition.getMatch(), selectedPosition, kvp);
            }
            // Returns true whenever the first condition is a radio, even if nothing was filtered,
            // so the caller always skips that condition's index.
            isExec = true;
        }
        return isExec;
    }

    /**
     * 筛选过滤，对vList内的数据进行过滤操作,将过滤后的输入放入results内,过滤的结果（序列号）始终从vList里取(Vector<TreeNode> tempResult),以tempResult为每次筛选的原始结果源
     */
    @Override
    void filterAllCondition() {
        // The lock keeps the delayed full filter from running alongside another pass that replaces
        // tempResult.
        lock.lock();
        try {
            //vList非空才执行筛选
            if (presenter.getvList() != null && presenter.getvList().size() >= 0) {
                // Each full pass starts from a fresh copy of vList, so earlier filter results
                // never carry over.
                tempResult = new Vector<TreeNode>(presenter.getvList());
                int firstIndex = 0;
                //先执行Radio的筛选过程，如果执行了，那么需要将firstIndex调整为1
                if (execFilterRadio())
                    firstIndex =1;
                // Flexbox child i belongs to condition i+firstIndex, so the widgets must be laid
                // out in condition order and must leave out the radio, which sits outside the
                // flexbox.
                FlexboxLayout flexboxLayout = presenter.getView().getFilterView().getFlexBoxLayout();
                int childCount = flexboxLayout.getChildCount();
                for(int i=0; i<childCount; i++)  {
                    //在上一个语句通过返回值判断执行了单选择筛选后，不需再从0索引开始执行
                    ConditionAttributes condition = getFilterConditions().get(i+firstIndex);
                    switch (condition.getType()) {
                        case "1":
                            // The current search text is matched as a substring against the
                            // condition's columns. A blank query keeps every row.
                            filter(((SearchView)flexboxLayout.getChildAt(i)).getQuery().toString(),condition.getMatch());
                            break;
                        case "2":
                            View view = flexboxLayout.getChildAt(i);
                            // A type "2" widget may be a plain Spinner or a linked
                            // DropDownGroupView. Any other view is skipped.
                            if(view instanceof android.widget.Spinner){
                                Spinner spinner = (Spinner)flexboxLayout.getChildAt(i);
                                filterSpinner(condition,spinner);
                            }else if(view instanceof DropDownGroupView){
                                DropDownGroupView groupView = (DropDownGroupView)flexboxLayout.getChildAt(i);
                                filterDropDownGroup(condition,groupView);
                            }
                            break;
                        case "4":
                            // Uses the date range last stored by setDateTimeStrings, not a value
                            // read from a widget.
                            filter(getDateTimeStrings(), condition.getMatch());
                            break;
                        default:
                            // Unknown types, "3" included when it is not the first condition, are
                            // only logged.
                            Log.e("filter all", getType() + "can not be match");
                            break;
                    }
                }
            }
            // An empty result clears the presenter's results in place. Otherwise the presenter
            // gets a copy, so later work on tempResult does not change it.
            if (tempResult != null) {
                if (tempResult.size() > 0) {
                    presenter.setResults(new Vector<TreeNode>(tempResult));
                }else {
                    presenter.getResults().clear();
                }
            }
            getHandler().sendEmptyMessage(FILTER_ALL);
        } finally {
            lock.unlock();
        }
    }

    private Map<String,List<String>> execFilterRadioViaNetwork() {
        // Same selection reading as execFilterRadio, but the selected label is stored as a request
        // parameter keyed by the match string instead of filtering rows.
        Map<String,List<String>> params = new HashMap<>();
        ConditionAttributes condition = getFilterConditions().get(0);
        if (condition.getType().equals("3")) {
            int selectedPosition = -1;
            KeyValuePair kvp = null;
            View radioView = presenter.getView().getFilterView().getChildAt(0);
            if(radioView instanceof RecyclerView){
                FilterRadioListAdapter adapter=(FilterRadioListAdapter)((RecyclerView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }
            else if(radioView instanceof GridView){
                FilterRadioGridAdapter adapter=(FilterRadioGridAdapter)((GridView) radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }

            // With totalable "1", the "all" entry adds no parameter. Any other selection, or any
            // selection without totalable "1", sends its label as the only value.
            if (condition.getTotalable().equals("1")) {
                if (selectedPosition != 0) {
                    params.put(condition.getMatch(),Collections.singletonList(kvp.getValue()));
                }
            } else {
                params.put(condition.getMatch(),Collections.singletonList(kvp.getValue()));
            }
        }
        return params;
    }



    /**
     * Server-side filtering. Each widget's value is collected into a parameter map, merged into
     * the presenter's key-value pairs and query dictionary, and vList is then fetched again. An
     * exception is only printed, and in that case FILTER_ALL is not posted.
     */
    private void filterAllConditionViaNetwork(){
        lock.lock();
        try {
            // tempResult still gets a copy of vList here, even though the rows are then replaced
            // by the service call.
            tempResult = new Vector<TreeNode>(presenter.getvList());
            Map<String,List<String>> params = new HashMap<>();

            params.putAll(execFilterRadioViaNetwork());
            // The index shift comes only from the first condition's type, and matches the radio
            // parameter gathered just above.
            int firstIndex = getFilterConditions().get(0).getType().equals("3") ? 1 : 0;

            FlexboxLayout flexboxLayout = presenter.getView().getFilterView().getFlexBoxLayout();
            int childCount = flexboxLayout.getChildCount();
            for(int i=0; i<childCount; i++)  {

                // As in the local path, a leading radio condition shifts the condition index by
                // one.
                ConditionAttributes condition = getFilterConditions().get(i+firstIndex);
                switch (condition.getType()) {
                    case "1":
                        // searchView
                        if(((SearchView)flexboxLayout.getChildAt(i)).getQuery() != null){
                            // The search text goes in as a single value under the condition's
                            // match string.
                            List<String> filterValues = new ArrayList<>();

                            filterValues.add(((SearchView)flexboxLayout.getChildAt(i)).getQuery().toString());
                            params.put(condition.getMatch(),filterValues);
                        }
                        break;
                    case "2":
                        View view = flexboxLayout.getChildAt(i);
                        List<String> filterValues = new ArrayList<>();
                        if(view instanceof android.widget.Spinner){
                            Spinner spinner = (Spinner)flexboxLayout.getChildAt(i);
                            if (condition.getTotalable().equals("1")) {
                                if (spinner.getSelectedItemPosition() != 0) {
                                    filterValues.add(((KeyValuePair)spinner.getSelectedItem()).getValue());
                                    params.put(condition.getMatch(),filterValues);
                                }else {
                                    // 选中全部时清空筛选条件
                                    params.put(condition.getMatch(),Collections.singletonList(""));
                                }
                            } else {
                                filterValues.add(((KeyValuePair)spinner.getSelectedItem()).getValue());
                                params.put(condition.getMatch(),filterValues);
                            }

                        }else if(view instanceof DropDownGroupView){
                            DropDownGroupView groupView = (DropDownGroupView)flexboxLayout.getChildAt(i);
                            // A linked drop-down gives its own keys. Only the first value of each
                            // entry is kept, and a later entry with the same key overwrites an
                            // earlier one.
                            List<Map<String, List<String>>> param = groupView.getValue();
                            if (param.size() > 0) {
                                for (Map<String, List<String>> singleParam : param) {
                                    Set<Map.Entry<String, List<String>>> entries = singleParam.entrySet();
                                    for (Map.Entry<String, List<String>> entry : entries) {
                                        List<String> values = entry.getValue();
                                        String value = values.get(0);
                                       params.put(entry.getKey(),Collections.singletonList(value));
                                    }
                                }
                            }
                        }
                        break;
                    case "4":
                        // The date match is split on ',' into parameter keys, and key i receives
                        // time string i. When no range is stored, no date parameter is added.
                        if(getDateTimeStrings()!=null){
                            String[] dataMatch=condition.getMatch().split(",");
                            String[] timeStrings = getDateTimeStrings();
                            // This local list shadows the tempResult field. The field is not
                            // touched in this case.
                            List<String> tempResult = new ArrayList<>();
                            for(String timeIns:timeStrings){
                                tempResult.addAll(Arrays.asList(DateUtils.getDurationTimes(timeIns)));
                            }
                            // With two stored strings, each is expanded by getDurationTimes. The
                            // first element of the combined list becomes the start and the last
                            // element becomes the end. Example: two strings expanding to [a,b] and
                            // [c,d] give start a and end d. The placeholder text turns into "".
                            if(timeStrings.length>1){
                                timeStrings[0]=tempResult.get(0).equals("请选择时间")?
                                        "":tempResult.get(0);
                                timeStrings[1]=tempResult.get(tempResult.size()-1)
                                        .equals("请选择时间")?"":tempResult.get(tempResult.size()-1);
                            }
                            for(int matchCounter=0;matchCounter<dataMatch.length;matchCounter++) {
                                params.put(dataMatch[matchCounter],Collections.singletonList(timeStrings[matchCounter]));
                            }
                        }
                        break;
                    default:
                        Log.e("filter all", getType() + "can not be match");
                        break;
                }
            }

            // Order matters: parameters go into the key-value map first, packageKeyValuePairs
            // copies that map into the query dictionary, and only then is the service queried.
            packageFilterKeyValuePairs(params);
            packageKeyValuePairs();
            presenter.setvList(presenter.getDataFromService());

            getHandler().sendEmptyMessage(FILTER_ALL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * 注入更新公有筛选条件
     * @param filterValues
     */
    private void packageFilterKeyValuePairs(Map<String,List<String>> filterValues){
        // Only codes that already exist in the presenter's key-value map are updated. Parameters
        // under new codes are dropped.
        DictionaryObj[] objs = getParamString(filterValues);
        for(DictionaryObj obj : objs){
            if(presenter.getKeyValuePairsIO().containsKey(obj.Itemcode)){
                presenter.getKeyValuePairsIO().put(obj.Itemcode, obj.Itemname);
            }
        }
    }


    /**
     * 获取筛选结果参数
     * @param map
     * @return
     */
    private DictionaryObj[] getParamString(Map<String, List<String>> map) {
        // Turns each parameter into one DictionaryObj per ';'-separated key. '$' and '#' are
        // stripped from the code, and every key from one entry shares the same value.
        List<DictionaryObj> paramsList = new ArrayList<DictionaryObj>();
        Set<Map.Entry<String, List<String>>> entries = map.entrySet();
        Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String[] extraKeys = entry.getKey().split(";");
            for (String extraKey : extraKeys) {
                DictionaryObj obj = new Entity.DictionaryObj();

                obj.Itemcode = extraKey.replace("$", "").replace("#", "");
                List<String> value = entry.getValue();
                String str = value.get(0);
                if (value.size() > 1) {
                    int length = value.size();
                    for (int x = 0; x < length; x++) {
                        if (x != length - 1) {
                            str = str + value.get(x) + "&";
                        }
                        else {
                            str = str + value.get(x);
                        }
                    }
                }
                // A null value, or the literal text "null", produces no entry for that key.
                if(str == null || str.equals("null"))
                    continue;
                obj.Itemname = str;
                paramsList.add(obj);
            }
        }
        return paramsList.toArray(new DictionaryObj[paramsList.size()]);
    }
    /**
     * 把筛选参数写入查询条件
     */
    private void packageKeyValuePairs(){
        // Copies each mapped value into the query dictionary entry with the same code. Entries
        // with no mapping keep their old value, and a null dictionary is skipped.
        if(presenter.getQueryDic() != null){
            for(DictionaryObj obj : presenter.getQueryDic()){
                if(presenter.getKeyValuePairsIO().containsKey(obj.Itemcode)){
                    obj.Itemname = presenter.getKeyValuePairsIO().get(obj.Itemcode);
                }
            }
        }
    }

    /**
     * 对spinner控件中选中的值按照筛选条件进行筛选，条件配置了totalable属性的时候要判断是否选中条目为全部
     * @param condition
     * @param spinner
     */
    private void filterSpinner(ConditionAttributes condition,Spinner spinner){
        // Position 0 is skipped only when totalable is "1". With any other flag the first item is
        // applied like the rest.
        if (condition.getTotalable().equals("1")) {
            if (spinner.getSelectedItemPosition() != 0) {
                filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
            }
        } else {
            filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
        }
    }

    /**
     * 获取联动筛选的条件，并按照这个条件筛选条目数据
     * @param condition
     * @param groupView
     */
    private void filterDropDownGroup(ConditionAttributes condition,DropDownGroupView groupView){
        // Each entry of the linked group narrows tempResult in turn, with the condition's match
        // string and the entry's key and first value, so all entries must hold at once.
        List<Map<String, List<String>>> param = groupView.getValue();
        if (param.size() > 0) {
            for (Map<String, List<String>> singleParam : param) {
                Set<Map.Entry<String, List<String>>> entries = singleParam.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue().get(0);
                    filter(condition.getMatch(),key,value);
                }
            }
        }
    }

    @Override
    void filterSuccess() {
        presenter.refreshViewAfterSearch();
        if (!getAttributes().isSearchFromServer()) {
            if(presenter.getvList() != null && presenter.getvList().size() > 0)
                presenter.getRtx().showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded) + presenter.getvList().size()
                        + QuaroraApplication.getInstance().getResources().getString(R.string.record));
        }else{
            // Clearing the working set makes the next whole-list filter() rebuild it from vList.
            tempResult = null;
            if (presenter.getResults() != null && presenter.getResults().size() > 0) {
                presenter.getRtx().showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded) + presenter.getResults().size()
                        + QuaroraApplication.getInstance().getResources().getString(R.string.record));
            }
        }
    }

    /**
     * 格式化查询关键字,并进行条码扫入后的相关操作
     */
    @Override
    void HandleFilterBarcode(){
        // The "not found" flag is reset before the message is shown, so each failed scan reports
        // once. The in-app tip is used when the context is an RtxFragmentActivity, and a long
        // Toast otherwise.
        if (presenter.isQrcodeNoValue()) {
            presenter.setQrcodeNoValue(false);
            if (presenter.getRtx().getContext() instanceof RtxFragmentActivity)
                ((RtxFragmentActivity)presenter.getRtx().getContext()).showToastTips(
                        QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record));
            else
                Toast.makeText(presenter.getRtx().getContext(),
                        QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record), Toast.LENGTH_LONG).show();
        }

        // Puts the found text into the search view with submit set to true, selects it, focuses
        // the view and asks for the soft keyboard. The content is then cleared so a repeated
        // message does not apply it again.
        if (presenter.getSearchContent() != null) {
            presenter.getView().getFilterView().getSearchView().setQuery(presenter.getSearchContent(), true);
            presenter.getView().getFilterView().getSearchPlate().selectAll();
            InputMethodManager imm = (InputMethodManager)presenter.getRtx().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            presenter.getView().getFilterView().getSearchView().requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            imm.showSoftInput(presenter.getView().getFilterView().getSearchView(), InputMethodManager.SHOW_IMPLICIT);

            presenter.setSearchContent(null);
        }

    }

    /**
     * Entry point for UI messages. For FILTER_ALL, obj must be null, a String or a Float: a String
     * becomes the submitted search query, and anything else is taken as a delay in seconds.
     */
    public void execute(int mes,Object obj){
        switch (mes){
            case FILTER_BARCODE:
                filterBarcode((String)obj);
                break;
            case FILTER_ALL:
                if(obj != null && obj instanceof String)
                    presenter.getView().getFilterView().getSearchView().setQuery((String)obj,true);
                else
                    startSearch(obj);
                break;
            case FILTER_RADIO_LIST:
                filterRadioList();
                break;
        }
    }
    public void startSearch(Object obj) {
        // A null argument means no delay.
        filterByDelay((obj==null)?0f:(Float)obj);
    }
    private void filterByDelay(final float second) {
        waitForFilter(second);
    }

    private void waitForFilter(final float second) {
        // Debounce: the run goes ahead only if queryCount still equals the value captured now, so
        // a newer request replaces an older pending one. The delay is cast to long, so 0.5 seconds
        // becomes 0.
        final int preQueryCount = this.queryCount;
        schedExec.schedule(new Runnable() {
            @Override
            public void run() {
                if (preQueryCount == queryCount)
                {
                    // The branch depends on the isSearchFromServer flag. Only the
                    // filterAllCondition branch calls resetQueryCount afterwards.
                    if(!getAttributes().isSearchFromServer()) {
                        filterAllConditionViaNetwork();
                    }
                    else {
                        filterAllCondition();
                        resetQueryCount(preQueryCount);
                    }
                }
            }
        }, (long) second, TimeUnit.SECONDS);
    }


    /**
     * 对v容器中输出内容进行筛选
     * @param  value 筛选的内容
     */
    private void filter(String value,String matchString){
        // Keeps the rows in which any column named by the match string contains value as a
        // substring. LinkedHashSet keeps the row order and stores each row once. A blank value, or
        // a blank non-null match string, leaves tempResult unchanged.
        try{
            if(!StringUtil.isBlank(value)){
                Set<TreeNode> newValues = new LinkedHashSet<TreeNode>();
                if (matchString != null) {
                    int count = tempResult.size();
                    List<String> keyArray = new ArrayList<String>();
                    if(StringUtil.isNotBlank(matchString)){
                        // Every ';' part adds its regular-match keys, so one search box can cover
                        // several columns.
                        if(matchString.contains(";")){
                            String[] scArray = matchString.split(";");
                            for(String sc : scArray){
                                keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                            }
                        }else{
                            keyArray.addAll(presenter.getConditionUtil().getRegularMatch(matchString, true));
                        }
                    }else{
                        return;
                    }
                    for (int i = 0; i < count; i++) {
                        TreeNode node = tempResult.elementAt(i);
                        // 取出所有值
                        ArrayList<String> valueList = new ArrayList<String>();
                        // Gathers this row's values for every matched key. A row with no matched
                        // column gives an empty list and is dropped.
                        for (int j = 0; j < node.getField().length; j++) {
                            DictionaryObj dic = node.getField()[j];
                            for(String keyStr : keyArray){
                                if (keyStr.equals(dic.Itemcode)){
                                    valueList.add(dic.Itemname);
                                }
                            }
                        }
                        if(valueList.size()==1){
                            if (valueList.get(0).contains(value)){
                                newValues.add(node);
                            }
                        }else{
                            for(int l =0;l<valueList.size();l++){
                                if (valueList.get(l).contains(value)){
                                    newValues.add(node);
                                }
                            }
                        }
                    }

                }
                // tempResult is always replaced by a new vector here, even when it ends up empty.
                if (newValues.size() > 0) {
                    tempResult = new Vector<TreeNode>(newValues);
                }else {
                    tempResult = new Vector<TreeNode>();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void filter(String matchString,int position, KeyValuePair keyValuePair){
        // Position -1 means no selection or an unmatched default, and applies no filter.
        if(matchString!=null && position!=-1)
            filter(matchString,keyValuePair.getKey(),keyValuePair.getValue());
    }
    /**
     * 对vList中内容进行筛选
     * @param matchString 筛选的条件
     * @param key 参与查询的表字段
     * @param value 筛选的内容
     */
    private void filter(String matchString,String key,String value){
        // Needs a non-null match string and a non-blank key and value. If any of them is missing,
        // tempResult is left untouched.
        if(matchString!=null && !TextUtils.isEmpty(key) && !StringUtil.isBlank(value)){
            try {
                Vector<TreeNode> list = new Vector<TreeNode>();
                if (!TextUtils.isEmpty(value)) {
                    list.clear();
                    Vector<TreeNode> v = new Vector<TreeNode>();
                    // A ';' match string means the option key is itself a condition. Each row's
                    // fields are wrapped in an ExpressionParser and the link util decides whether
                    // the row passes, so value is not compared at all.
                    if (matchString.contains(";")) {
                        int s = tempResult.size();
                        for (int i = 0; i < s; i++) {
                            TreeNode node = tempResult.get(i);
                            if(StringUtil.isNotBlank(key)){
                                ExpressionParser tempExpress = new ExpressionParser(getRtx(),
                                        node.getField());
                                if (presenter.getLinkUtil().parseCondition(key,tempExpress))
                                    v.add(node);
                            }
                        }
                    } else {
                        // Otherwise the match string is a column code, and a row passes when that
                        // column's value equals value exactly.
                        int s = tempResult.size();
                        for (int i = 0; i < s; i++) {
                            TreeNode node = tempResult.get(i);
                            for(int j = 0;j<node.getField().length;j++){
                                DictionaryObj dic = node.getField()[j];
                                if(dic.Itemcode.equals(matchString)){
                                    if(dic.Itemname.equals(value)){
                                        v.add(node);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    for (int i = 0; i < v.size(); i++) {
                        TreeNode treeNode = v.get(i);
                        list.add(treeNode);
                    }
                }
                // Both branches store the new list, so rows that fail a narrowing never come back
                // until a pass starts again from vList.
                if (tempResult != null) {
                    tempResult = list;
                } else {
                    tempResult = new Vector<TreeNode>(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void filterGroup(Spinner spinner) {

    }

    @Override
    void filter() {
        /**
         * 整体筛选
         */
        // 整体筛选过程中 声明一个字段 该字段表示需要为筛选的字符串
        try{

            // After filterSuccess on the server path, tempResult is null, so it is rebuilt here
            // from vList.
            if(tempResult == null) {
                tempResult = new Vector<TreeNode>(presenter.getvList());
            }
            String prefixString = presenter.getView().getFilterView().getSearchView().getQuery().toString();
            int count = tempResult.size();
            Set<TreeNode> tempWordsResult = new LinkedHashSet<TreeNode>();
            // An empty query shows the whole working set, copied.
            if(prefixString.equals("")){
                presenter.setResults(new Vector<TreeNode>(tempResult) );
            }else{
                String[] scArray;
                List<String> keyArray = new ArrayList<String>();

                // sc不为空时用";"分割,否则用","分割ti,然后再对每个key值存储
                if(StringUtil.isNotBlank(presenter.getAttributes().getSc())){
                    if(presenter.getAttributes().getSc().contains(";")){
                        scArray = presenter.getAttributes().getSc().split(";");
                    }else{
                        scArray = new String[]{presenter.getAttributes().getSc()};
                    }
                }else{
                    if (presenter.getAttributes().getTi().contains(",")){
                        String[] scArray1 = presenter.getAttributes().getTi().split(",");
                        ArrayList<String> tempList = new ArrayList<String>();
                        for(String sc : scArray1){
                            if(StringUtil.isNotBlank(sc)){
                                tempList.add(sc);
                            }

                        }
                        scArray1 = new String[tempList.size()];
                        scArray = tempList.toArray(scArray1);
                    }else{
                        scArray = new String[]{presenter.getAttributes().getTi()};
                    }
                }

                for(String sc : scArray){
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
                for (int i = 0; i < count; i++) {

                    TreeNode node = tempResult.elementAt(i);

                    // 取出所有值
                    ArrayList<String> valueList = new ArrayList<String>();
                    for (int j = 0; j < node.getField().length; j++) {
                        DictionaryObj dic = node.getField()[j];
                        for(String keyStr : keyArray){
                            if (keyStr.equals(dic.Itemcode)){
                                valueList.add(dic.Itemname);
                            }
                        }
                    }
                    // A row is kept if any matched column contains the query text. The set ignores
                    // repeat adds of the same row.
                    if(valueList.size()==1){
                        if (valueList.get(0).contains(prefixString)){
                            tempWordsResult.add(node);
                        }
                    }else{
                        for(int l =0;l<valueList.size();l++){
                            if (valueList.get(l).contains(prefixString)){
                                tempWordsResult.add(node);
                            }
                        }
                    }

                }
                if(tempWordsResult.size() > 0) {
                    presenter.setResults(new Vector<TreeNode>(tempWordsResult));
                }else {
                    presenter.setResults(new Vector<TreeNode>());
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void filterBarcode(String value) {
        TreeNode treeNode = null;
        int index = 0,scIndex = 0;
        String[] scArray = null;
        if(!StringUtil.isBlank(presenter.getAttributes().getSc())){
            if(presenter.getAttributes().getSc().contains(";")){
                scArray = presenter.getAttributes().getSc().split(";");
            }else{
                scArray = new String[]{presenter.getAttributes().getSc()};
            }
        }
        if(presenter.getvList() != null && !presenter.getvList().isEmpty()){
            DictionaryObj[] indexObj = presenter.getvList().get(0).getField();
            if(indexObj != null){
                // Column indexes come from the first row only, so every row must list its fields
                // in the same order. The last matching column wins, and index 0 is used when none
                // matches.
                for(int i = 0;i < indexObj.length;i++){
                    if(indexObj[i].Itemcode.equalsIgnoreCase(presenter.getAttributes().getCen()))
                        index = i;
                    if(scArray != null){
                        for(String sc : scArray){
                            // Each sc entry loses its first and last character before comparison.
                            // For example "{no}" is compared as "no".
                            if(indexObj[i].Itemcode.equalsIgnoreCase(sc.substring(1,sc.length()-1)))
                                scIndex = i;
                        }
                    }
                }
            }
            for (int i = 0; i < presenter.getvList().size(); i++) {
                DictionaryObj[] objs = presenter.getvList().get(i).getField();
                // Substring match. The first row in vList order that contains the scanned value is
                // taken.
                if (objs[index].Itemname.contains(value)) {
                    treeNode = presenter.getvList().get(i);
                    break;
                }
            }
            if (treeNode != null)
                presenter.setSearchContent(treeNode.getField()[scIndex].Itemname);
            else {
                presenter.setQrcodeNoValue(true);
            }
        }else{
            presenter.setQrcodeNoValue(true);
        }
        // FILTER_BARCODE is always posted, whether a row was found, not found, or vList was empty.
        getHandler().sendEmptyMessage(FILTER_BARCODE);
    }

    @NonNull
    String[] getDefTimeFromArgs(ConditionAttributes condition) {
        // Reads up to two default times for the comma-separated keys of the match string. When a
        // match string is present, the default arguments must be non-null. If both times are
        // empty, two time_def strings are returned and nothing is stored.
        String match = condition.getMatch();
        String[] times = null;
        if (StringUtil.isNotBlank(match)) {
            times = new String[2];
            String[] scArray;
            int countTime = 0;
            // Times fill in the order of the keys that are present, so a missing first key moves
            // the second key's value into slot 0.
            scArray = match.split(",");
            for (String sc : scArray) {
                String matchStr = presenter.getConditionUtil().getRegularMatch(sc, true).get(0);
                if (getFilterDefArgs().containsKey(matchStr)) {
                    times[countTime] = getFilterDefArgs().get(matchStr);
                    countTime++;
                }
                if(countTime>2)
                    break;
            }
        }

        if (times == null || (TextUtils.isEmpty(times[0]) && TextUtils.isEmpty(times[1]))) {
            times = new String[]{QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def),QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)};
        } else {
            // Only real defaults are stored as the current date range.
            setDateTimeStrings(times);
        }
        return times;
    }

    private void filterDefTime(ConditionAttributes condition) {
        // The default range is stored first, so later full passes read it back through
        // getDateTimeStrings.
        String[] times = getDefDateTimeArray(condition);
        setDateTimeStrings(times);
        String matchStrings = condition.getMatch();
        filter(times,matchStrings);
    }

    @Override
    void filter(String[] times, String matchString) {
        try{
            if(!StringUtil.isBlank(matchString)&&!isBlankStringArray(times)){
                Set<TreeNode> newValues = new LinkedHashSet<TreeNode>();
                int count = tempResult.size();

                List<String> keyArray = new ArrayList<String>();
                if(StringUtil.isNotBlank(matchString)){
                    // A comma match gives one key per part, and a single time is first expanded
                    // into a start and end with getDurationTimes. Without a comma, the match
                    // string is used directly as the column code.
                    if(matchString.contains(",")) {
                        String[] scArray = matchString.split(",");
                        for (String sc : scArray) {
                            keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                        }
                        if(times.length==1){
                            times=DateUtils.getDurationTimes(times[0]);
                        }
                    }else{
                        keyArray.add(matchString);
                    }
                }
                for (int i = 0; i < count; i++) {
                    TreeNode node = tempResult.elementAt(i);
                    // 取出所有值
                    ArrayList<String> valueList = new ArrayList<String>();
                    for (int j = 0; j < node.getField().length; j++) {
                        DictionaryObj dic = node.getField()[j];
                        for(String keyStr : keyArray){
                            if (keyStr.equals(dic.Itemcode)){
                                valueList.add(dic.Itemname);
                            }
                        }
                    }
                    // One matched column with one time: the value must lie in that time's expanded
                    // interval.
                    if(valueList.size()==1){
                        if(times.length==1) {
                            String[] timeArr = DateUtils.getDurationTimes(times[0]);
                            if (!TextUtils.isEmpty(valueList.get(0)) && DateUtils.isInTimeInterval(valueList.get(0), timeArr[0], timeArr[1]))
                                newValues.add(node);
                        }
                    }else if(valueList.size()==2){
                        // Two columns with two times: both values must lie between the start of
                        // the first time's expansion and the end of the second's. Any other count
                        // of columns or times drops the row.
                        if(times.length==2) {
                            String time1 = DateUtils.getDurationTimes(times[0])[0];
                            String time2 = DateUtils.getDurationTimes(times[1])[1];
                            if (!TextUtils.isEmpty(valueList.get(0)) && !TextUtils.isEmpty(valueList.get(1)) &&
                                    DateUtils.isInTimeInterval(valueList.get(0), time1, time2) && DateUtils.isInTimeInterval(valueList.get(1), time1, time2))
                                newValues.add(node);
                        }
                    }
                }

                // As in the text filter, tempResult is replaced by a new vector, which may be
                // empty.
                if (newValues.size() > 0) {
                    tempResult = new Vector<TreeNode>(newValues);
                }else {
                    tempResult = new Vector<TreeNode>();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

    }

    public void clearTempResult(){
        // Creates the working set if needed, otherwise empties it in place, so anyone holding the
        // same vector also sees it emptied.
        if(tempResult == null){
            tempResult = new Vector<TreeNode>();
        }else{
            tempResult.clear();
        }
    }

    public void addTempResult(Vector<TreeNode> treeNodes){
        // Appends without clearing, so rows already present remain and may appear twice.
        if(tempResult == null)
            tempResult = new Vector<TreeNode>();
        tempResult.addAll(treeNodes);
    }
}
