/*
 * Narrows a list page's tree nodes by the conditions configured for its filter bar. It handles
 * search text, spinner or drop-down, radio and date-time conditions, and also supports a group
 * spinner and a barcode lookup. The working set lives in tempResult: a pass seeds it from the
 * presenter's full vList, and each filter overload in turn replaces it with the nodes that
 * survive, so conditions combine as AND. The result is then handed to the presenter through
 * setResults. Delayed passes run on the inherited scheduled executor under the inherited lock, and
 * each pass signals completion by sending FILTER_ALL, FILTER_SEARCH or FILTER_BARCODE through the
 * inherited handler. Defaults come from the filter argument map or from each condition's def value
 * and are applied in initSearchView before the filter views are built.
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
import android.widget.LinearLayout;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * Works against one ListSearchPresenter, which supplies the source list (getvList), the
 * attributes, the condition and link utilities and the filter view, and receives the filtered
 * results.
 */
public class ListFilterPresenter extends FilterPresenter implements BasicUIEvent {
    private static final String TAG = "ListFilterPresenter";
    /**
     * Options for the group spinner, indexed like the spinner's positions. Entry 0 is the "all"
     * label with a null key, which filterGroup treats as no grouping.
     */
    private ArrayList<KeyValuePair> gnList;//g属性对应的值
    /**
     * Working set shared by every filter overload; each one reads it and replaces it. It is set to
     * null in filterSuccess, so the next filter() call reseeds it from vList.
     */
    private Vector<TreeNode> tempResult;
    private ListSearchPresenter presenter;

    /**
     * Used without component attributes or default arguments, so filterDefaultValues has only what
     * the base class keeps for a null map.
     */
    public ListFilterPresenter(ListSearchPresenter presenter, Rtx rtx,int type) {
        this(presenter, rtx, null, null, type);
    }

    /**
     * Uses -1 as the type when the caller has none.
     */
    public ListFilterPresenter(ListSearchPresenter presenter, Rtx rtx, Attributes att, Map filterArgs) {
        this(presenter, rtx, att, filterArgs, -1);
    }

    /**
     * @param presenter  controller with view
     * @param rtx        rtx
     * @param att        component's configuration
     * @param filterArgs default filter arguments
     */
    public ListFilterPresenter(ListSearchPresenter presenter, Rtx rtx, Attributes att, Map filterArgs, int type) {
        super(rtx,att,filterArgs);
        // The presenter must be set before any filtering, since every filter path reaches the view
        // and the source list through it.
        this.presenter = presenter;
        setType(type);
    }

    @Override
    public void initSearchView() {
        // Default filtering runs first, so the presenter already holds the narrowed results and
        // any default date-time strings are stored when the view generator builds the filter bar.
        filterDefaultValues();
        // After the generator has filled the filter view, the next statement pins the view's
        // LinearLayout height to its real measured height, so the bar keeps the size of its
        // generated content.
        new ListFilterViewGenerator(getRtx(),presenter.getView().getFilterView(),presenter.getAttributes(),this).initSearchView();
        ((LinearLayout.LayoutParams) presenter.getView().getFilterView().getLayoutParams()).height = presenter.getView().getFilterView().getRealMeasuredHeight();
    }

    /**
     * 初始化 g属性对应的条件
     */
    public void initGnList() {

        // The list is rebuilt on every call. It stays empty when the gn attribute is blank, and
        // then the group spinner has nothing to select.
        gnList = new ArrayList<>();
        if (StringUtil.isNotBlank(presenter.getAttributes().getGn())) {
            // The "all" entry always takes index 0 so that spinner position 0 means no grouping in
            // filterGroup.
            gnList.add(new KeyValuePair(null, QuaroraApplication.getInstance().getResources().getString(R.string.all)));
            // With ';' present, each entry is read from the attribute itself: the key is the text
            // up to and including the last ';', and the value is the rest. For example
            // "x;One|y;Two" gives ("x;","One") and ("y;","Two"), and "a;b;Label" gives
            // ("a;b;","Label").
            if (presenter.getAttributes().getGn().contains(";")) {
                if (presenter.getAttributes().getGn().contains("|")) {
                    String[] gns = presenter.getAttributes().getGn().split("\\|");
                    for (String gn : gns) {
                        String key = gn.substring(0, gn.lastIndexOf(";") + 1);
                        String value = gn.substring(gn.lastIndexOf(";") + 1);
                        gnList.add(new KeyValuePair(key, value));
                    }
                } else {
                    String key = presenter.getAttributes().getGn().substring(0, presenter.getAttributes().getGn().lastIndexOf(";") + 1);
                    String value = presenter.getAttributes().getGn().substring(presenter.getAttributes().getGn().lastIndexOf(";") + 1);
                    gnList.add(new KeyValuePair(key, value));
                }

            } else {
                // Without ';', gn is a field code. The options are the distinct item names of that
                // field across vList, in first-seen order, each keyed by the field code.
                boolean isExist;
                for (int i = 0; i < presenter.getvList().size(); i++) {
                    TreeNode node = presenter.getvList().get(i);
                    for (int j = 0; j < node.getField().length; j++) {
                        Entity.DictionaryObj dic = node.getField()[j];
                        if (dic.Itemcode.equals(presenter.getAttributes().getGn())) {
                            isExist = false;
                            // Duplicates are checked by Value against every entry, including the
                            // "all" label, so a field value equal to that label is not added
                            // again.
                            for (KeyValuePair gn : gnList) {
                                if (dic.Itemname.equals(gn.Value)) {
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (!isExist) {
                                gnList.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            // Only the first field carrying the gn code in each node is
                            // considered.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 进入列表页后，根据六条件设置的值，对查询条件进行过滤
     */
    private void filterDefaultValues() {
        // With no conditions, tempResult and the presenter's results are left untouched.
        if (getFilterConditions() == null || getFilterConditions().size() == 0) {
            return;
        }
        sortConditions();
        // addTempResult appends, so any nodes already in tempResult stay in front of the copy of
        // vList.
        if (presenter.getvList() == null) {
            clearTempResult();
        } else {
            addTempResult(presenter.getvList());
        }
        // Each condition narrows tempResult in turn. Type "1" is a search text, "2" a spinner, "3"
        // a radio list and "4" a time range; any other type is skipped.
        for (ConditionAttributes condition : getFilterConditions()) {
            if (condition != null && condition.getType() != null) {
                if ("1".equals(condition.getType())) {
                    filterDefSearchView(condition.getMatch(), condition.getDef());
                } else if ("2".equals(condition.getType())) {
                    // A spinner default is applied only when an argument map exists or the
                    // condition has a def value; otherwise the spinner starts unfiltered.
                    if (getFilterDefArgs() != null || StringUtil.isNotBlank(condition.getDef())) {
                        List<KeyValuePair> kvs = getFilterDataList(condition);
                        if (kvs != null && !kvs.isEmpty()) {
                            filterDefSpinner(kvs, condition.getMatch(), condition.getDef());
                        }
                    }
                } else if ("3".equals(condition.getType())) {
                    List<KeyValuePair> kvs;
                    // An empty totalable is passed on as "0", so the radio options get no leading
                    // total entry.
                    if (TextUtils.isEmpty(condition.getTotalable())) {
                        kvs = getFilterDataList(condition, "0");
                    } else {
                        kvs = getFilterDataList(condition);
                    }
                    filterDefRadio(kvs, condition);
                } else if ("4".equals(condition.getType())) {
                    filterDefTime(condition);
                }
            }
        }
        // The presenter receives the tempResult Vector itself, not a copy as in
        // filterAllCondition, so a later clearTempResult also empties the list the presenter
        // holds.
        presenter.setResults(tempResult);
    }

    /**
     * The default times are stored with setDateTimeStrings so that filterAllCondition later
     * reapplies the same range through getDateTimeStrings.
     */
    private void filterDefTime(ConditionAttributes condition) {
        String[] times = getDefDateTimeArray(condition);
        setDateTimeStrings(times);
        String matchStrings = condition.getMatch();
        this.filter(times,matchStrings);
    }

    /**
     * The condition's totalable must be non-null here, because the overload below calls equals on
     * it.
     */
    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition) {
        return getFilterDataList(condition,condition.getTotalable());
    }

    /**
     * Builds the option list for a spinner or radio condition: an optional total entry with a null
     * key at index 0, then entries parsed from the match string (same "key;value" and '|' rules as
     * initGnList) or the distinct values of the field the match string names.
     */
    public List<KeyValuePair> getFilterDataList(ConditionAttributes condition,String totalable) {
        List<KeyValuePair> kvs = new ArrayList<>();
        boolean isExist;
        String matchStr = condition.getMatch();
        // Any totalable other than "0", including an empty one, prepends the total entry. That
        // entry's null key later makes the three-argument filter leave tempResult unchanged.
        if(!totalable.equals("0")){
            kvs.add(new KeyValuePair(null, condition.getTotalName()));
        }
        if (matchStr.contains(";")) {
            if (matchStr.contains("|")) {
                String[] gns = matchStr.split("\\|");
                for (String gn : gns) {
                    String key = gn.substring(0, gn.lastIndexOf(";") + 1);
                    String value = gn.substring(gn.lastIndexOf(";") + 1);
                    kvs.add(new KeyValuePair(key, value));
                }
            } else {
                String key = matchStr.substring(0, matchStr.lastIndexOf(";") + 1);
                String value = matchStr.substring(matchStr.lastIndexOf(";") + 1);
                kvs.add(new KeyValuePair(key, value));
            }
        } else {
            // Scans the whole source list; nodes whose field array is null add nothing.
            int size = presenter.getvList().size();
            for (int i = 0; i < size; i++) {
                Entity.DictionaryObj[] fields = presenter.getvList().get(i).getField();
                if (fields != null) {
                    for (Entity.DictionaryObj dic : fields) {
                        isExist = false;
                        // Only the first field with the matching code counts per node, and a value
                        // already present by Value is not added twice.
                        if (dic.Itemcode.equals(matchStr)) {
                            for (int k = 0; k < kvs.size(); k++) {
                                if (dic.Itemname.equals(kvs.get(k).Value)) {
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (!isExist) {
                                kvs.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            break;
                        }
                    }
                }
            }
        }
        return kvs;
    }


    /**
     * 获取筛选区域的实际高度
     *
     * @return measured height of the filter view, 0 without presenter
     */
    @Override
    public int getFilterLayoutViewHeight() {
        return presenter == null ? 0 : presenter.getView().getFilterView().getRealMeasuredHeight();
    }
    /**
     * When an argument map exists, def is ignored even if no key matches, and the result is then
     * the empty string. For a ';' match each part goes through getRegularMatch, and the first
     * extracted key found in the map wins; without ';' the whole match string is the lookup key.
     */
    public String getDefSearchText(String matchStrings,String def) {
        String defValue = "";
        if (getFilterDefArgs() != null) {
            if (matchStrings.contains(";")) {
                String[] matchs = matchStrings.split(";");
                for (String matchArg : matchs) {
                    String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (getFilterDefArgs().containsKey(matchStr)) {
                        defValue = getFilterDefArgs().get(matchStr);
                        break;
                    }
                }
            } else {
                if (getFilterDefArgs().containsKey(matchStrings)) {
                    defValue = getFilterDefArgs().get(matchStrings);
                }
            }
        } else if (StringUtil.isNotBlank(def)) {
            defValue = def;
        }
        return defValue;
    }
    /**
     * When a ';' part's key is found in the arguments, the search is narrowed to that single key
     * instead of every part of the match string. An empty default skips filtering entirely.
     */
    public void filterDefSearchView(String matchStrings, String def) {
        String defValue = getDefSearchText(matchStrings, def);
        String match = matchStrings;
        if (getFilterDefArgs() != null) {
            if (matchStrings.contains(";")) {
                String[] matches = matchStrings.split(";");
                for (String matchArg : matches) {
                    String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
                    if (getFilterDefArgs().containsKey(matchStr)) {
                        match = matchStr;
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(defValue)) {
            this.filter(defValue, match);
        }
    }
    /**
     * Returns the index in kvs to preselect: 0 by default, or -1 from getStrPositionInKVPList when
     * a looked-up value is not among the entries.
     */
    public int getDefRadioPosition(List<KeyValuePair> kvs,ConditionAttributes condition){
        String def = condition.getDef();
        String matchStrings = condition.getMatch();
        int defSelectedPosition = 0;
        if (getFilterDefArgs() != null) {
            // With '|', the argument key comes from the first segment's text up to and including
            // its first '#', and the value found, or def when the key is absent, is matched
            // against entry Values.
            if (matchStrings.contains("|")) {
                String[] matchs = matchStrings.split("\\|");
                if (matchs.length > 0) {
                    String key = presenter.getConditionUtil().getRegularMatch(matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
                    String defaultValue = "";
                    if (getFilterDefArgs().containsKey(key)) {
                        defaultValue = getFilterDefArgs().get(key);
                    } else if (StringUtil.isNotBlank(def)) {
                        defaultValue = def;
                    }
                    if (!TextUtils.isEmpty(defaultValue)) {
                        int i = 0;
                        // The first entry whose Value equals the default wins; no match keeps
                        // position 0.
                        for (int size = kvs.size(); i < size; i++) {
                            if (kvs.get(i).Value.equals(defaultValue)) {
                                defSelectedPosition = i;
                                break;
                            }
                        }
                    }
                }
            } else {
                // Presence is tested and the lookup is done with the extracted key.
                String argKey = presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0);
                // Without '|', the key comes from the text after the first ';', or from the whole
                // string when there is none. For example "a;b" gives "b" to getRegularMatch.
                if (getFilterDefArgs().containsKey(argKey)) {
                    return getStrPositionInKVPList(getFilterDefArgs().get(argKey),kvs);
                }
            }
        } else if (StringUtil.isNotBlank(def)) {
            // Without an argument map, def alone decides the position, and an unknown def gives
            // -1.
            return getStrPositionInKVPList(def,kvs);
        }
        return defSelectedPosition;
    }
    /**
     * Applies a radio condition's default to tempResult and returns the chosen position so callers
     * can mark that entry as selected.
     */
    public int filterDefRadio(List<KeyValuePair> kvs, ConditionAttributes condition) {
        int defSelectedPosition = getDefRadioPosition(kvs,condition);
        String matchStrings = condition.getMatch();
        if (getFilterDefArgs() != null) {
            if (matchStrings.contains("|")) {
                String[] matchs = matchStrings.split("\\|");
                if (matchs.length > 0) {
                    // Fewer segments than entries means kvs starts with a total entry, so the
                    // segment index is one less than the position. For example, two segments and
                    // kvs [total, P, Q] with position 2 filter with segment 1. Position 0, the
                    // total, applies no segment here.
                    if(matchs.length < kvs.size()) {
                        if (defSelectedPosition > 0)
                            this.filter(matchs[defSelectedPosition - 1], defSelectedPosition, kvs.get(defSelectedPosition));
                    }else{
                        this.filter(matchs[defSelectedPosition], defSelectedPosition, kvs.get(defSelectedPosition));
                    }
                }
            }
        }
        // getDefRadioPosition can return -1 when the default value is not among the entries. In
        // that case only the second branch runs, and it reads the first entry.
        if (defSelectedPosition > -1) {
            // Also filters with the whole match string. For the total entry its null key makes the
            // key/value filter return without narrowing.
            this.filter(matchStrings, defSelectedPosition, kvs.get(defSelectedPosition));
        }else if(kvs.size() > 0 && (TextUtils.isEmpty(condition.getTotalable()) || condition.getTotalable().equals("0"))){
            //可扩展性
            this.filter(condition.getMatch(), defSelectedPosition, kvs.get(0));
        }
        return defSelectedPosition;
    }
    /**
     * Linear search by Value; the first equal entry wins, and -1 means not found.
     */
    public int getStrPositionInKVPList(String str,List<KeyValuePair> kvs){
        int i = 0;
        for (int size = kvs.size(); i < size; i++) {
            if (kvs.get(i).Value.equals(str)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Same position rules as getDefRadioPosition, except that the argument map is checked inside
     * each branch, so def is still used when the map exists but lacks the key.
     */
    public int getDefSpinnerPosition(List<KeyValuePair> kvs,String matchStrings,String def){
        int defSelectedPosition = 0;
        if (matchStrings.contains("|")) {
            String[] matches = matchStrings.split("\\|");
            if (matches.length > 0) {
                String key = presenter.getConditionUtil().getRegularMatch(matches[0].substring(0, matches[0].indexOf("#") + 1), true).get(0);
                String defaultValue = "";
                if (getFilterDefArgs() != null && getFilterDefArgs().containsKey(key)) {
                    defaultValue = getFilterDefArgs().get(key);
                } else if (StringUtil.isNotBlank(def)) {
                    defaultValue = def;
                }
                if (!TextUtils.isEmpty(defaultValue)) {
                    int i = 0;
                    for (int size = kvs.size(); i < size; i++) {
                        if (kvs.get(i).Value.equals(defaultValue)) {
                            defSelectedPosition = i;
                            break;
                        }
                    }
                }
            }
        } else if (getFilterDefArgs() != null && getFilterDefArgs().containsKey(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0))) {
            // The key is extracted again exactly as in the condition above, then its argument
            // value is looked up in kvs and gives -1 when absent.
            return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)),kvs);
        } else if (StringUtil.isNotBlank(def)) {
            return getStrPositionInKVPList(def,kvs);
        }
        return defSelectedPosition;
    }
    /**
     * In the '|' case position 0 applies nothing, and the segment index shifts by one when kvs has
     * a leading total entry, as in filterDefRadio. Without '|', position 0 still filters, but a
     * total entry's null key leaves tempResult unchanged.
     */
    public void filterDefSpinner(List<KeyValuePair> kvs, String matchStrings, String def) {
        int position = getDefSpinnerPosition(kvs,matchStrings,def);
        if (matchStrings.contains("|")) {
            String[] matches = matchStrings.split("\\|");
            if (matches.length > 0 && position != 0) {
                if(matches.length < kvs.size()) {
                    this.filter(matches[position - 1], position, kvs.get(position));
                }else{
                    this.filter(matches[position], position, kvs.get(position));
                }
            }
        }else if (position > -1) {
            this.filter(matchStrings, position, kvs.get(position));
        }
    }

    /**
     * 清空所有的筛选条件，重置
     */
    public void clearOtherFilterValues(){
        // Resets the widgets through the base class, using this presenter's filter view.
        clearOtherFilterValues(presenter.getView().getFilterView());
    }

    @Override
    void filterRadioList() {
        // Restarts from the full source list, so only the radio selection narrows the result, and
        // any other conditions are not applied on this path.
        tempResult = new Vector<>(presenter.getvList());
        execFilterRadio();
        if (tempResult != null) {
            if (tempResult.size() > 0) {
                presenter.setResults(new Vector<>(tempResult));
            } else {
                // With no match, the presenter's existing result list is cleared in place rather
                // than replaced.
                presenter.getResults().clear();
            }
        }
        getHandler().sendEmptyMessage(FILTER_ALL);
    }
    /**
     * Only the first condition is examined, and its radio view must be the first child of the
     * filter view. Returning true tells filterAllCondition that this condition is not among the
     * flexbox children.
     */
    private boolean execFilterRadio() {
        boolean isExist = false;
        ConditionAttributes condition = getFilterConditions().get(0);
        if (condition.getType().equals("3")) {
            int selectedPosition = -1;
            KeyValuePair kvp = null;
            // A radio view that is neither a RecyclerView nor a GridView leaves position -1 and a
            // null pair, which the three-argument filter ignores.
            View radioView = presenter.getView().getFilterView().getChildAt(0);
            if(radioView instanceof RecyclerView){
                FilterRadioListAdapter adapter = (FilterRadioListAdapter) ((RecyclerView)radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }else if(radioView instanceof GridView){
                FilterRadioGridAdapter adapter = (FilterRadioGridAdapter) ((GridView)radioView).getAdapter();
                selectedPosition = adapter.getSelectedItemPosition();
                kvp = adapter.getSelectedItem();
            }
            // With totalable "1", position 0 is the total entry and applies no filter; any other
            // value filters at every position. totalable must be non-null here.
            if(condition.getTotalable().equals("1")) {
                if (selectedPosition != 0)
                    this.filter(condition.getMatch(), selectedPosition, kvp);
            }else{
                this.filter(condition.getMatch(), selectedPosition, kvp);
            }
            isExist = true;
        }
        return isExist;
    }

    /**
     * filter all conditions when search or delay search and filter called
     */
    @Override
    void filterAllCondition() {
        // Shares the inherited lock with filterOld, so a delayed pass never overlaps another one
        // on tempResult.
        lock.lock();
        try {
            if (presenter.getvList() != null && presenter.getvList().size() >= 0) {
                tempResult = new Vector<>(presenter.getvList());
                // Flexbox child i maps to condition i + firstIndex. For example, conditions
                // [radio, search, spinner] with flexbox children [SearchView, Spinner] map child 0
                // to condition 1.
                int firstIndex = execFilterRadio()?1:0;
                FlexboxLayout flexboxLayout = presenter.getView().getFilterView().getFlexBoxLayout();
                int childCount = flexboxLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ConditionAttributes condition = getFilterConditions().get(i+firstIndex);
                    // Types "1", "2" and "4" narrow tempResult using the matching child view; any
                    // other type at that index is only logged.
                    switch (condition.getType()) {
                        case "1":
                            filter(((SearchView) flexboxLayout.getChildAt(i)).getQuery().toString(), condition.getMatch());
                            break;
                        case "2":
                            View view = flexboxLayout.getChildAt(i);
                            if(view instanceof Spinner) {
                                Spinner spinner = (Spinner) flexboxLayout.getChildAt(i);
                                // A condition of type "2" may be drawn either as a Spinner or as a
                                // DropDownGroupView, and each needs its own way of reading the
                                // selection.
                                filterSpinner(condition, spinner);
                            }else if(view instanceof DropDownGroupView){
                                DropDownGroupView groupView = (DropDownGroupView) flexboxLayout.getChildAt(i);
                                filterDropDownGroup(condition, groupView);
                            }
                            break;
                        case "4":
                            // Reuses the date-time strings stored earlier by filterDefTime or
                            // getDefTimeFromArgs.
                            filter(getDateTimeStrings(), condition.getMatch());
                            break;
                        default:
                            Log.e("filter all", getType() + "can not be match");
                            break;
                    }
                }
            }
            // If vList was null, tempResult may still be null after filterSuccess, and then the
            // presenter's results are left as they are.
            if (tempResult != null) {
                if (tempResult.size() > 0) {
                    presenter.setResults(new Vector<>(tempResult));
                } else {
                    presenter.getResults().clear();
                }
            }
            getHandler().sendEmptyMessage(FILTER_ALL);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A non-empty totalable other than "1" filters at every position, including 0. An empty
     * totalable or "1" treats position 0 as the total entry and skips it.
     */
    private void filterSpinner(ConditionAttributes condition, Spinner spinner) {
        if(!TextUtils.isEmpty(condition.getTotalable()) && !condition.getTotalable().equals("1")){
            this.filter(condition.getMatch(), spinner.getSelectedItemPosition(),(KeyValuePair) spinner.getSelectedItem());
        }else {
            if (spinner.getSelectedItemPosition() != 0)
                this.filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner.getSelectedItem());
        }
    }

    /**
     * Each map entry supplies a condition key and a value list whose first element is the value to
     * compare, so every list must be non-empty. Entries are applied one after another, so a node
     * must pass all of them.
     */
    private void filterDropDownGroup(ConditionAttributes condition, DropDownGroupView groupView) {
        List<Map<String, List<String>>> param = groupView.getValue();
        if (param.size() > 0) {
            for (Map<String, List<String>> singleParam : param) {
                Set<Map.Entry<String, List<String>>> entries = singleParam.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue().get(0);
                    this.filter(condition.getMatch(), key, value);
                }
            }
        }
    }
    @Override
    void filterSuccess() {
        presenter.refreshViewAfterSearch();
        if (presenter.getResults() != null && presenter.getResults().size() > 0) {
            //找到#d条记录
            presenter.getRtx().showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded) + presenter.getResults().size() + QuaroraApplication.getInstance().getResources().getString(R.string.record));
        } else {
            presenter.getEmptyLayout().showEmpty();//cannot find record as empty message.
        }
        tempResult = null;
    }
    @Override
    void HandleFilterBarcode() {
        if (presenter.isQrcodeNoValue()) {
            presenter.setQrcodeNoValue(false);
            if (presenter.getRtx().getContext() instanceof RtxFragmentActivity) {
                ((RtxFragmentActivity) presenter.getRtx().getContext()).showToastTips(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record));
            } else {
                Toast.makeText(presenter.getRtx().getContext(), QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record), Toast.LENGTH_LONG).show();
            }
        }
        if (presenter.getSearchContent() != null) {
            // Passing true submits the query, so the search view's query listener runs for the
            // barcode's value.
            presenter.getView().getFilterView().getSearchView().setQuery(presenter.getSearchContent(), true);
            presenter.getView().getFilterView().getSearchPlate().selectAll();
            InputMethodManager imm = (InputMethodManager) presenter.getRtx().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            presenter.getView().getFilterView().getSearchView().requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            imm.showSoftInput(presenter.getView().getFilterView().getSearchView(), InputMethodManager.SHOW_IMPLICIT);// pop up soft keyboard.
            presenter.setSearchContent(null);
        }
    }
    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case FILTER_SEARCH:
                startSearch(obj,true);
                break;
            case FILTER_BARCODE:
                filterBarcode((String) obj);
                break;
            case FILTER_ALL:
                //if search content is empty,should run search service, or set searchplate value not run,because the value has been searched.
                if (obj != null && obj instanceof String) {
                    presenter.getView().getFilterView().getSearchView().setQuery((String) obj, true);
                } else {
                    startSearch(obj,false);
                }
                break;
            case FILTER_RADIO_LIST:
                filterRadioList();
            break;
        }
    }
    public void startSearch(Object obj,boolean ifOld) {
        // A non-null obj must be a Float giving the delay in seconds; null means no delay.
        float second = obj == null ? 0 : (Float) obj;
        filterByDelay(second,ifOld);
    }

    /**
     * delay filter
     *
     * @param second  delay time
     * @param ifOld   old method or new method
     */
    private void filterByDelay(float second,boolean ifOld) {
        waitForFilter(second,ifOld);
    }

    private void waitForFilter(float second,boolean ifOld) {
        // Captures the query counter at scheduling time. For example, if the captured value is 3
        // and a newer query raises the counter to 4 before the task runs, this task does nothing
        // and the newer one runs.
        int preQueryCount = queryCount;
        // The delay is truncated to whole seconds, so 1.5 waits one second and 0.5 runs at once.
        schedExec.schedule(new Runnable() {
            @Override
            public void run() {
                // queryCount is incremented by the base class on every new query, and reset here
                // after the search unless a newer query arrived meanwhile.
                if (preQueryCount == queryCount) {
                    if(ifOld){
                        filterOld();
                    }else{
                        filterAllCondition();
                    }
                    resetQueryCount(preQueryCount);
                }
            }
        }, (long) second, TimeUnit.SECONDS);
    }

    /**
     * Applies every group Spinner in the flexbox through filterGroup, then the text search, and
     * sends FILTER_SEARCH. filterGroup builds from the full vList rather than from tempResult, so
     * when several spinners are present the last one decides tempResult.
     */
    private void filterOld() {
        lock.lock();
        try {
            View v;
            int count = presenter.getView().getFilterView().getFlexBoxLayout().getChildCount();
            for (int i = 0; i < count; i++) {
                v = presenter.getView().getFilterView().getFlexBoxLayout().getChildAt(i);
                if (v instanceof Spinner) {
                    this.filterGroup((Spinner) v);
                }
            }
            // filter() sets the presenter's results itself from tempResult and the current query.
            this.filter();
            getHandler().sendEmptyMessage(FILTER_SEARCH);
        } finally {
            lock.unlock();
        }
    }

    /**
     * summary filter engine interface
     * keeps the nodes whose fields named in matchString contain the value
     *
     * @param value       the contrastive value
     * @param matchString conditions that need judged
     */
    private void filter(String value, String matchString) {
        // Keeps the nodes that have a field, among the codes that getRegularMatch extracts from
        // each ';' part, whose value contains the given text as a substring. A blank value or
        // blank match string leaves tempResult unchanged.
        try {
            if (StringUtil.isBlank(value)) {
                return;
            }
            Set<TreeNode> newValues = new LinkedHashSet<>();
            // A null match string skips the scan, and tempResult becomes an empty Vector.
            if (matchString != null) {
                int count = tempResult.size();
                if(!StringUtil.isNotBlank(matchString)){
                    return;
                }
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
                for (int i = 0; i < count; i++) {
                    TreeNode node = tempResult.elementAt(i);
                    ArrayList<String> valueList = new ArrayList<>();
                    for (int j = 0; j < node.getField().length; j++) {
                        Entity.DictionaryObj dic = node.getField()[j];
                        for (String keyStr : keyArray) {
                            if (keyStr.equals(dic.Itemcode)) {
                                valueList.add(dic.Itemname);
                            }
                        }
                    }
                    // Both branches keep a node when any collected value contains the text. The
                    // LinkedHashSet adds a node only once even when several of its fields match,
                    // and it keeps the original order.
                    if (valueList.size() == 1) {
                        if (valueList.get(0).contains(value)) {
                            newValues.add(node);
                        }
                    } else {
                        for (int l = 0; l < valueList.size(); l++) {
                            if (valueList.get(l).contains(value)) {
                                newValues.add(node);
                            }
                        }
                    }
                }
            }
            if (newValues.size() > 0) {
                tempResult = new Vector<>(newValues);
            } else {
                tempResult = new Vector<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     *
     * @param matchString match text
     * @param position spinner selection position
     */
    public void filter(String matchString, int position, KeyValuePair keyValuePair) {
        // Position -1 means nothing is selected. Otherwise the pair's key and value are forwarded,
        // so the pair must be non-null.
        if (matchString == null || position == -1) {
            return;
        }
        filter(matchString, keyValuePair.getKey(), keyValuePair.getValue());
    }

    /**
     * summary filter engine interface
     * keeps the nodes that satisfy the key expression or whose matched field equals the value
     *
     * @param value   the contrastive value
     * @param matchString match text
     */
    private void filter(String matchString, String key, String value) {
        // An empty key, such as the total entry's null key, leaves tempResult unchanged. A
        // non-empty match with an empty value instead empties tempResult, since nothing is added
        // to the list.
        if (matchString == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            Vector<TreeNode> list = new Vector<>();
            if (!TextUtils.isEmpty(value)) {
                list.clear();
                Vector<TreeNode> v = new Vector<TreeNode>();
                // With ';', the key is parsed as a condition evaluated against each node's fields,
                // and the value is not compared. Without ';', the key is not used, and a node is
                // kept when the field whose code equals the match string has exactly that value.
                if (matchString.contains(";")) {
                    int i, s = tempResult.size();
                    for (i = 0; i < s; i++) {
                        TreeNode node = tempResult.get(i);
                        if (StringUtil.isNotBlank(key)) {
                            ExpressionParser tempExpress = new ExpressionParser(getRtx(), node.getField());
                            if (presenter.getLinkUtil().parseCondition(key, tempExpress)) {
                                v.add(node);
                            }
                        }
                    }
                } else {
                    int i, s = tempResult.size();
                    for (i = 0; i < s; i++) {
                        TreeNode node = tempResult.get(i);
                        for (int j = 0; j < node.getField().length; j++) {
                            Entity.DictionaryObj dic = node.getField()[j];
                            if (dic.Itemcode.equals(matchString) && dic.Itemname.equals(value)) {
                                v.add(node);
                                break;
                            }
                        }
                    }
                }
                // The matches are copied in order into the list that becomes the new tempResult.
                int i;
                for (i = 0; i < v.size(); i++) {
                    TreeNode treeNode = v.get(i);
                    list.add(treeNode);
                }
            }
            if (tempResult != null) {
                tempResult = list;
            } else {
                tempResult = new Vector<>(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * if no default time is found in the arguments, return the time_def value for both
     *
     * @param condition conditionAttributes
     * @return [0] start time, [1] end time
     */
    @Override
    @NonNull
    String[] getDefTimeFromArgs(ConditionAttributes condition) {
        // Splits the match at ',' and looks up each part's first extracted key in the argument
        // map, filling start and end in the order found, at most two. The map must be non-null
        // whenever the match is not blank. If nothing is found, both times fall back to the
        // time_def string; otherwise the pair is stored with setDateTimeStrings.
        int countTime;
        String matchStr;
        String match = condition.getMatch();
        String[] scArray;
        String[] times = null;
        if (StringUtil.isNotBlank(match)) {
            times = new String[2];
            countTime = 0;
            if (match.contains(",")) {
                scArray = match.split(",");
            } else {
                scArray = new String[]{match};
            }
            for (String sc : scArray) {
                matchStr = presenter.getConditionUtil().getRegularMatch(sc, true).get(0);
                if (getFilterDefArgs().containsKey(matchStr)) {
                    times[countTime] = getFilterDefArgs().get(matchStr);
                    ++countTime;
                }
                if (countTime >= 2) {
                    break;
                }
            }
        }
        // One found value is enough to keep the pair. For example, when only the second part's key
        // is present, [value, null] is stored and returned.
        if ((times == null || (TextUtils.isEmpty(times[0]) && TextUtils.isEmpty(times[1])))) {
            times = new String[]{QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def), QuaroraApplication.getInstance().getApplicationContext().getString(R.string.time_def)};
        } else {
            setDateTimeStrings(times);
        }
        return times;
    }

    @Override
    void filter(String[] times, String matchString) {
        try {
            if (StringUtil.isBlank(matchString)) {
                return;
            }
            if (isBlankStringArray(times)) {
                return;
            }
            Set<TreeNode> newValues = new LinkedHashSet<TreeNode>();
            int count = tempResult.size();
            List<String> keyArray = new ArrayList<>();
            //there have condition resort conditions that match needs
            if (StringUtil.isNotBlank(matchString)) {
                // With ',', each part is expanded into field codes, and a single time string is
                // replaced by the array returned from DateUtils.getDurationTimes; the per-node
                // checks below then depend on that array's length. Without ',', the match string
                // is used directly as one field code.
                if (matchString.contains(",")) {
                    String[] scArray = matchString.split(",");
                    for (String sc : scArray) {
                        keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                    }
                    if (times.length == 1) {
                        times = DateUtils.getDurationTimes(times[0]);
                    }
                } else {
                    keyArray.add(matchString);
                }
            }
            for (int i = 0; i < count; i++) {
                TreeNode node = tempResult.elementAt(i);
                ArrayList<String> valueList = new ArrayList<>();
                for (int j = 0; j < node.getField().length; j++) {
                    Entity.DictionaryObj dic = node.getField()[j];
                    for (String keyStr : keyArray) {
                        if (keyStr.equals(dic.Itemcode)) {
                            valueList.add(dic.Itemname);
                        }
                    }
                }
                // One date field with one time string: the field must lie within the interval that
                // getDurationTimes gives for that string. Any other combination of field and time
                // counts drops the node.
                if (valueList.size() == 1) {
                    if (times.length == 1) {
                        String[] timeArr = DateUtils.getDurationTimes(times[0]);
                        if (!TextUtils.isEmpty(valueList.get(0)) && DateUtils.isInTimeInterval(valueList.get(0), timeArr[0], timeArr[1])) {
                            newValues.add(node);
                        }
                    }
                } else if (valueList.size() == 2 && times.length == 2) {
                    // Two date fields with two times: the window runs from the start of the first
                    // time's range to the end of the second's, and both field values must lie
                    // inside it.
                    String time1 = DateUtils.getDurationTimes(times[0])[0];
                    String time2 = DateUtils.getDurationTimes(times[1])[1];
                    if (!TextUtils.isEmpty(valueList.get(0)) && !TextUtils.isEmpty(valueList.get(1))
                            && DateUtils.isInTimeInterval(valueList.get(0), time1, time2)
                            && DateUtils.isInTimeInterval(valueList.get(1), time1, time2)) {
                        newValues.add(node);
                    }
                }
            }
            if (newValues.size() > 0) {
                tempResult = new Vector<TreeNode>(newValues);
            } else {
                tempResult = new Vector<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void filterGroup(Spinner spinner) {
        if (spinner == null) {
            return;
        }
        try {
            int item = spinner.getSelectedItemPosition();
            Vector<TreeNode> list = new Vector<>();
            if (item == 0 || item == -1) {
                tempResult = new Vector<>(presenter.getvList());
            } else {
                // With a null gnList, nothing is collected, and tempResult becomes an empty list.
                if (gnList != null) {
                    list.clear();
                    Vector<TreeNode> v = new Vector<TreeNode>();
                    int i;
                    // With ';' in gn, the entry key is evaluated as a condition on each node;
                    // otherwise a node is kept when its gn field equals the entry's value.
                    if (presenter.getAttributes().getGn().contains(";")) {
                        String key = gnList.get(item).Key;
                        for (int i1 = 0; i1 < presenter.getvList().size(); i1++) {
                            TreeNode node = presenter.getvList().get(i1);
                            if (StringUtil.isNotBlank(key)) {
                                ExpressionParser tempExpress = new ExpressionParser(presenter.getRtx(), node.getField());
                                if (presenter.getLinkUtil().parseCondition(key, tempExpress)) {
                                    v.add(node);
                                }
                            }
                        }
                    } else {
                        String value = gnList.get(item).Value;
                        for (i = 0; i < presenter.getvList().size(); i++) {
                            TreeNode node = presenter.getvList().get(i);
                            for (int j = 0; j < node.getField().length; j++) {
                                Entity.DictionaryObj dic = node.getField()[j];
                                if (dic.Itemcode.equals(presenter.getAttributes().getGn()) && dic.Itemname.equals(value)) {
                                    v.add(node);
                                    break;
                                }
                            }
                        }
                    }
                    for (i = 0; i < v.size(); i++) {
                        final TreeNode treeNode = v.get(i);
                        list.add(treeNode);
                    }
                }
                // Both branches leave tempResult set to the collected list.
                if (tempResult != null) {
                    tempResult = new Vector<>();
                    tempResult = list;
                } else {
                    tempResult = new Vector<>(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    void filter() {
        try {
            if (tempResult == null) {
                tempResult = new Vector<>(presenter.getvList());
            }
            String prefixString = presenter.getView().getFilterView().getSearchView().getQuery().toString();
            int i, count = tempResult.size();
            Set<TreeNode> tempWordsResult = new LinkedHashSet<>();
            if (prefixString.equals("")) {
                presenter.setResults(new Vector<>(tempResult));// refresh results after searched.
            } else {
                String[] scArray;
                // The sc attribute, split at ';', takes precedence over ti; ti must be non-null
                // when sc is blank.
                if (StringUtil.isNotBlank(presenter.getAttributes().getSc())) {
                    if (presenter.getAttributes().getSc().contains(";")) {
                        scArray = presenter.getAttributes().getSc().split(";");
                    } else {
                        scArray = new String[]{presenter.getAttributes().getSc()};
                    }
                } else {
                    // Blank parts of ti are dropped; for example "A,,B" gives the parts "A" and
                    // "B".
                    if (presenter.getAttributes().getTi().contains(",")) {
                        String[] scArray1 = presenter.getAttributes().getTi().split(",");
                        ArrayList<String> tempList = new ArrayList<>();
                        for (String sc : scArray1) {
                            if (StringUtil.isNotBlank(sc)) {
                                tempList.add(sc);
                            }
                        }
                        scArray1 = new String[tempList.size()];
                        scArray = tempList.toArray(scArray1);
                    } else {
                        scArray = new String[]{presenter.getAttributes().getTi()};
                    }
                }
                List<String> keyArray = new ArrayList<>();
                for (String sc : scArray) {
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
                for (i = 0; i < count; i++) {
                    TreeNode node = tempResult.elementAt(i);
                    ArrayList<String> valueList = new ArrayList<>();
                    for (int j = 0; j < node.getField().length; j++) {
                        Entity.DictionaryObj dic = node.getField()[j];
                        for (String keyStr : keyArray) {
                            if (keyStr.equals(dic.Itemcode)) {
                                valueList.add(dic.Itemname);
                            }
                        }
                    }
                    // A node is kept when any collected field value contains the query, and the
                    // set keeps each node once in its original order.
                    if (valueList.size() == 1) {
                        if (valueList.get(0).contains(prefixString)) {
                            tempWordsResult.add(node);
                        }
                    } else {
                        for (int l = 0; l < valueList.size(); l++) {
                            if (valueList.get(l).contains(prefixString)) {
                                tempWordsResult.add(node);
                            }
                        }
                    }
                }
                if (tempWordsResult.size() > 0) {
                    presenter.setResults(new Vector<>(tempWordsResult));
                } else {
                    presenter.setResults(new Vector<TreeNode>());// refresh results after searched.
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    void filterBarcode(String value) {
        TreeNode treeNode = null;
        int index = 0;
        int scIndex = 0;
        String[] scArray = null;
        if (!StringUtil.isBlank(presenter.getAttributes().getSc())) {
            if (presenter.getAttributes().getSc().contains(";")) {
                scArray = presenter.getAttributes().getSc().split(";");
            } else {
                scArray = new String[]{presenter.getAttributes().getSc()};
            }
        }
        if (presenter.getvList() == null || presenter.getvList().isEmpty()) {
            presenter.setQrcodeNoValue(true);
        } else {
            // Column indexes are read from the first node's fields and applied to every node.
            Entity.DictionaryObj[] indexObj = presenter.getvList().get(0).getField();
            if (indexObj != null) {
                for (int i = 0; i < indexObj.length; i++) {
                    // Codes compare case-insensitively, and a later match overwrites an earlier
                    // one, so the last matching column wins; with no match the index stays 0.
                    if (indexObj[i].Itemcode.equalsIgnoreCase(presenter.getAttributes().getCen())) {
                        index = i;
                    }
                    if (scArray != null) {
                        for (String sc : scArray) {
                            // The first and last characters of each sc part are dropped before
                            // comparing, so a five-character part "xabcx" compares as "abc".
                            if (indexObj[i].Itemcode.equalsIgnoreCase(sc.substring(1, sc.length() - 1))) {
                                scIndex = i;
                            }
                        }
                    }
                }
            }
            // Every node is read with the column indexes taken from the first node, so all nodes
            // must share that field layout.
            for (int i = 0; i < presenter.getvList().size(); i++) {
                Entity.DictionaryObj[] objs = presenter.getvList().get(i).getField();
                if (objs[index].Itemname.contains(value)) {
                    treeNode = presenter.getvList().get(i);
                    break;
                }
            }
            if (treeNode != null) {
                presenter.setSearchContent(treeNode.getField()[scIndex].Itemname);
            } else {
                presenter.setQrcodeNoValue(true);
            }
        }
        getHandler().sendEmptyMessage(FILTER_BARCODE);
    }

    @Override
    public void destroy() {

    }

    /**
     * Clears in place, so any holder of the same Vector, such as the presenter after
     * filterDefaultValues, sees it emptied too.
     */
    public void clearTempResult(){
        if(tempResult == null){
            tempResult = new Vector<>();
        }else {
            tempResult.clear();
        }
    }

    /**
     * Appends to existing contents and creates the Vector on first use; treeNodes must be
     * non-null.
     */
    public void addTempResult(Vector<TreeNode> treeNodes){
        if(tempResult == null){
            tempResult = new Vector<>();
        }
        tempResult.addAll(treeNodes);
    }

    /**
     * Returns the live list, which is null until initGnList has run.
     */
    public ArrayList<KeyValuePair> getGnList() {
        return gnList;
    }
}
