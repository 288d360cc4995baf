/*
 * Builds an old-style filter bar above a list of TreeNode rows and filters those rows in memory.
 * From the presenter's attributes it adds a search box, with an optional barcode-scan button, and
 * a spinner of gn choices, keeping each controller in controllerList. getResults turns each
 * controller's key/value pairs into condition groups through getMapList, then keeps the rows that
 * pass both the plain field match and the expression match. A barcode scan finds a row by its cen
 * field, writes that row's sc field into the search box and sets isFilterByBarCode. The next
 * getResults call then returns at most one exactly matching row and clears the flag.
 */
package com.ixrenix.quarora.widget.filter.primary;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.bean.constructor.SearchViewConstructParams;
import com.meldavel.filter.bean.constructor.SpinnerConstructParams;
import com.meldavel.filter.bean.value.FilterValueMap;
import com.meldavel.filter.controller.FilterSearchViewController;
import com.meldavel.filter.controller.FilterSpinnerController;
import com.meldavel.filter.controller.IFilterController;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.base.BaseSearchPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;
import com.google.android.flexbox.FlexboxLayout;

@Deprecated
public class OldLocalListFilterPresenter extends BaseSearchPresenter<Vector<TreeNode>> implements ScanSearch{
    /**
     * Supplies the attributes, filter view, context holder, full row list and condition helper;
     * almost every method here reads from it.
     */
    private IOldSearchPresenter<Vector<TreeNode>> presenter;
    /**
     * Set by filterByBarcode just before it writes the search box query; getResults takes the
     * exact-match path while it is true and always resets it to false.
     */
    private boolean isFilterByBarCode;
    /**
     * Filled in build order, search box before spinner, so the search box's conditions come first
     * in the groups that getMapList returns.
     */
    private List<IFilterController<String, String>> controllerList;//管理器列表
    /**
     * Positions in a row's field array whose Itemcode is named by some condition. It is built from
     * the first row, used for every row, and set back to null at the end of each filtering
     * getResults call.
     */
    private List<Integer> filedIndexList;//字段下标集合


    public OldLocalListFilterPresenter(IOldSearchPresenter<Vector<TreeNode>> presenter){
        super(presenter);
        this.presenter = presenter;
        controllerList = new ArrayList<>();
    }

    public void initSearchView() {
        addOldSearchView();

    }

    /**
     * 添加老版本的搜索控件
     */
    private void addOldSearchView(){
        // No wrapping keeps the search box and spinner on a single line.
        presenter.getFilterView().setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
        //添加搜索框
        if(presenter.getAttrs().hasSearchBar()){
            initSearchBox();
        }
        //添加下拉框
        if(presenter.getAttrs().hasSpinner()){
            initSpinner();
        }
        // The background is applied only when at least one of the two controls was added.
        if(presenter.getAttrs().hasSearchBar() || presenter.getAttrs().hasSpinner()){
            presenter.getFilterView().setBackgroundResource(R.drawable.fold_list_search_bg);
        }
    }


    /**
     * 初始化老版本的搜索框
     */
    private void initSearchBox(){
        String defHint = "输入内容搜索";
        String s;
        // The text passed to the box comes from sc, falling back to ti when sc is blank.
        if(StringUtil.isBlank(presenter.getAttrs().getSc())){
            s = presenter.getAttrs().getTi();
        }else{
            s = presenter.getAttrs().getSc();
        }
        // The last argument turns the scan button on only when cen is set, the same test that
        // decides below whether a scan listener is attached.
        SearchViewConstructParams params = new SearchViewConstructParams(presenter.getRtx().getContext(), defHint, s, "", false, StringUtil.isNotBlank(presenter.getAttrs().getCen()));
        final FilterSearchViewController controller = new FilterSearchViewController(params);
        controller.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every text change, including the query that filterByBarcode
                // writes; submit returns false and adds nothing.
                startSearch(newText);
                return false;
            }
        });
        if (StringUtil.isNotBlank(presenter.getAttrs().getCen())) {
            controller.setOnScanListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The keyboard is hidden before the scanner screen is opened.
                    presenter.getFilterView().hideInputKeyboard();
                    onBarcodeScanClick();
                }
            });
        }
        presenter.getFilterView().addView(controller.getView());
        controllerList.add(controller);
    }

    /**
     * 初始化老版本的二级下拉
     */
    private void initSpinner(){
        Map<String, String> gnMap = initGnMap();
        // Labels and keys are copied from the same map in the same order, so position i of one
        // list lines up with position i of the other.
        SpinnerConstructParams params = new SpinnerConstructParams(presenter.getRtx().getContext(), new ArrayList<String>(gnMap.values()), new ArrayList<String>(gnMap.keySet()), "", 0);
        final FilterSpinnerController controller = new FilterSpinnerController(params);
        controller.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // Stores the chosen position on the view first, then hands a FilterTask to
                // TaskExecutor.
                controller.getView().setNowPosition(position);
                TaskExecutor.execute(new FilterTask(), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        presenter.getFilterView().addView(controller.getView());
        controllerList.add(controller);
    }

    /**
     * 初始化老版本的gn条件数据
     * 1.处理配置文件中用;分割的键值对
     * 2.处理网络数据中的条件
     * 添加元素目标：
     * 1.如果有连续相同的key，则保存首个元素(目前解决方式是过滤掉)
     * 2.数据长度，及元素的非空判断
     */
    private Map<String, String> initGnMap(){
        // Keyed by the shown text, so the entries keep the order they are added in, "all" first,
        // while several of them can share one condition key (each network entry has the gn field's).
        Map<String, String> gnMap = new LinkedHashMap<>();
        if(StringUtil.isNotBlank(presenter.getAttrs().getGn())){
            // The first entry has a null condition key, so choosing it yields no filter condition
            // and shows every row.
            gnMap.put(QuaroraApplication.getInstance().getResources().getString(R.string.all), null);
            // A gn that contains ';' is read as '|'-separated items, each split at its last ';'.
            // For example 'a;b;c' gives label 'c' and key 'a;b;', so these keys end in ';', the
            // form getMapList treats as an expression. An item without ';' gets an empty key, and
            // a repeated label keeps its first position but takes the later key.
            if(presenter.getAttrs().getGn().contains(";")){
                String[] gns = presenter.getAttrs().getGn().split("\\|");
                for(String gn : gns){
                    String key = gn.substring(0, gn.lastIndexOf(";") +1);
                    String value = gn.substring(gn.lastIndexOf(";") + 1);
                    gnMap.put(value, key);
                }
            }else{
                // Otherwise gn names a field. Its position is looked up once, on the first row,
                // and each row whose field there has Itemcode equal to gn adds its Itemname as a
                // label with gn as key; the first row with a given label is the one kept.
                int keyIndex = -1;
                for(TreeNode node : presenter.getAllData()){
                    if(keyIndex == -1){
                        keyIndex = getKeyIndexInFields(node, presenter.getAttrs().getGn());
                    }
                    // When no field is named gn, getKeyIndexInFields yields 0, so the first field
                    // is read.
                    Entity.DictionaryObj dic = node.getField()[keyIndex];
                    if(dic != null && !TextUtils.isEmpty(dic.Itemcode) && !TextUtils.isEmpty(dic.Itemname) && dic.Itemcode.equals(presenter.getAttrs().getGn()) && !gnMap.containsKey(dic.Itemname)){
                        gnMap.put(dic.Itemname, presenter.getAttrs().getGn());
                    }
                }
            }
        }
        return gnMap;
    }

    /**
     * 根据字段名称寻找下标
     */
    private int getKeyIndexInFields(TreeNode node, String key){
        // Yields 0 for null or empty input and also when no Itemcode equals key, which is the same
        // value as a match at the first field.
        if (node == null || node.getField() == null || node.getField().length == 0 || key == null) return 0;
        for (int i = 0, length = node.getField().length; i < length; i++) {
            if (node.getField()[i].Itemcode.equals(key)) return i;
        }
        return 0;
    }

    @Override
    protected void onBarcodeScanClick() {
        // The scan is started for the presenter's fragment, with ToolbarCaptureActivity as the
        // capture screen.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(presenter.getRtx().getMyFrag());
        intentIntegrator.setCaptureActivity(ToolbarCaptureActivity.class);
        intentIntegrator.setOrientationLocked(false);
        // The presenter id must parse as an int; it is passed as the textFieldId extra and also
        // registers the result listener.
        intentIntegrator.addExtra("textFieldId", Integer.parseInt(presenter.getId()));
        intentIntegrator.setPrompt(presenter.getRtx().getContext().getString(R.string.barcode_tip));
        intentIntegrator.setBeepEnabled(true);
        presenter.getRtx().startActivityForResult(presenter.getId(), ToolbarCaptureActivity.class, intentIntegrator.createScanIntent(), IntentIntegrator.REQUEST_CODE, new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only results for the scanner request that carry data are handled; any exception
                // while parsing or filtering is printed and leaves the list unchanged.
                if (IntentIntegrator.REQUEST_CODE == requestCode && null != data) { // 二维码/条形码扫描
                    try {
                        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                        String value = result.getContents();
                        filterByBarcode(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 扫码过滤
     */
    @Override
    public void filterByBarcode(String barcode) {
        // With no rows, the "cannot find record" toast is shown and nothing else happens.
        if (presenter.getAllData() == null || presenter.getAllData().isEmpty()) {
            Toast toast = Toast.makeText(presenter.getRtx().getContext(), QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record), Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        TreeNode treeNode = null;
        int index = 0;
        int scIndex = 0;
        String[] scArray = null;// cc;dd;jj  [cc,dd,jj]
        //这里拆分sc，目前拆分方式是用;分割，第一个无效字符是区别于数据库字段的特殊标识,因为已知的老版本控件中sc已经是字段名不包含;，这里作防御式拆分
        if(!StringUtil.isBlank(presenter.getAttrs().getSc())){
            if(presenter.getAttrs().getSc().contains(";")){
                scArray = presenter.getAttrs().getSc().split(";");
            }else{
                scArray = new String[]{presenter.getAttrs().getSc()};
            }
        }
        // Field positions are taken from the first row's layout and then applied to every row.
        Entity.DictionaryObj[] indexObj = presenter.getAllData().get(0).getField();
        if (indexObj != null) {
            //查到收到扫码的字段
            for (int i = 0; i < indexObj.length; i++) {
                // The last field whose Itemcode equals cen, ignoring case, wins; with no match the
                // scan position stays 0.
                if (indexObj[i].Itemcode.equalsIgnoreCase(presenter.getAttrs().getCen())) {
                    index = i;//扫码字段为当前控件配置cen字段
                }
                if(scArray != null){
                    for(String sc : scArray){
                        // Each sc entry loses its first and last character before comparing, so it
                        // needs at least two characters; for example an entry 'xnamey' compares as
                        // 'name'. The last match sets scIndex, which otherwise stays 0.
                        if(indexObj[i].Itemcode.equalsIgnoreCase(sc.substring(1, sc.length()-1))){
                            scIndex = i; //取sc对应的下表
                        }
                    }
                }
            }
        }
        //找到数据
        for (int i = 0; i < presenter.getAllData().size(); i++) {
            Entity.DictionaryObj[] objs = presenter.getAllData().get(i).getField();
            // Takes the first row whose scan field contains the barcode as a substring; for
            // example barcode '123' matches '00123'.
            if (objs[index].Itemname.contains(barcode)) {
                treeNode = presenter.getAllData().get(i);
                break;
            }
        }
        if (treeNode == null) {
            Toast toast = Toast.makeText(presenter.getRtx().getContext(), QuaroraApplication.getInstance().getResources().getString(R.string.cannot_find_record), Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            // The found row's sc field text is what gets written into the search box, not the
            // barcode itself.
            String itemTitle = treeNode.getField()[scIndex].Itemname;
            for (IFilterController<String, String> controller : controllerList) {
                if (controller instanceof FilterSearchViewController) {
                    // Set before the query changes, so that getResults sees barcode mode;
                    // getResults is also where it is cleared.
                    isFilterByBarCode = true;
                    ((FilterSearchViewController)controller).getView().setQuery(itemTitle, false);
                }
            }
        }
    }

    @Override
    protected Vector<TreeNode> getResults(boolean isDefSearch) {
        List<List<FilterValueMap>> valueMapList = getMapList();
        // With no conditions at all, the presenter's own full list is returned unfiltered.
        if(valueMapList.size() != 0){
            Vector<TreeNode> results = new Vector<>();
            int size = presenter.getAllData().size();
            for(int i = 0; i < size; i++){
                TreeNode treeNode = presenter.getAllData().get(i);
                // The field index list is built from the first row only.
                if(i == 0){
                    initFieldIndexList(valueMapList, treeNode.getField());
                }
                // Barcode mode uses only the first condition of the first group. A missing or
                // empty condition breaks out with no results. Rows without an exact Itemcode and
                // Itemname pair are skipped, and the first matching row is added before the loop
                // stops, so at most one row is returned.
                if(isFilterByBarCode){
                    boolean isFind = false;
                    Entity.DictionaryObj[] filedArray = treeNode.getField();
                    List<FilterValueMap> filterValueMaps = valueMapList.get(0);
                    if(filterValueMaps == null || filterValueMaps.isEmpty()) break;
                    if(filterValueMaps.get(0) == null) break;
                    FilterValueMap tempValueMap = filterValueMaps.get(0);
                    String key = tempValueMap.getKey();
                    String value = tempValueMap.getValue();
                    if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) break;
                    for (Entity.DictionaryObj obj : filedArray) {
                        if (key.equals(obj.Itemcode) && value.equals(obj.Itemname)) {
                            results.add(treeNode);
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        continue;
                    }
                    break;
                }else{
                    if(isMatch(valueMapList, treeNode)){
                        results.add(treeNode);
                    }
                }
            }
            // Both are reset, so the next call filters normally and rebuilds the index list.
            isFilterByBarCode = false;
            filedIndexList = null;
            return results;
        }
        return presenter.getAllData();
    }

    /**
     * @return 得到所有的过滤条件的集合
     */
    private List<List<FilterValueMap>> getMapList(){
        List<List<FilterValueMap>> valueMapList = new ArrayList<>();
        for (IFilterController<String, String> controller : controllerList) {
            Map<String, String> kvMap = controller.getFilterArgs();
            List<FilterValueMap> filterValueMaps = new ArrayList<>();
            for (Map.Entry<String, String> entry : kvMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // An entry with an empty key or value is skipped; the controller's later entries
                // are still read.
                if (TextUtils.isEmpty(value)|| TextUtils.isEmpty(key)) {
                    continue;
                }
                // A key ending in ';' is an expression and kept whole. Any other key is expanded
                // by splitKey into single field keys; for example 'a,b' gives the matches for 'a'
                // and for 'b'.
                if ((StringUtil.isNotBlank(key)) && key.lastIndexOf(";") != key.length() - 1) {
                    Collection<String> keys = splitKey(key);
                    for (String singleKey : keys) {
                        FilterValueMap valueMap = controller.getFilterValueMap(singleKey, value);
                        if (valueMap != null) {
                            filterValueMaps.add(valueMap);
                        }
                    }
                    // Each accepted entry adds one group, even if no FilterValueMap came back for
                    // it.
                    valueMapList.add(filterValueMaps);
                }else{
                    //表达式判断
                    if(StringUtil.isNotBlank(key)){
                        FilterValueMap valueMap = controller.getFilterValueMap(key, value);
                        if (valueMap != null) {
                            filterValueMaps.add(valueMap);
                        }
                        valueMapList.add(filterValueMaps);
                    }
                }
            }
        }
        return valueMapList;
    }


    /**
     * 英文逗号代表查询，分号代表表达式
     * 功能：分割key，待优化
     * @param matchString 以;分割
     * @return 含有*，英文逗号代表查询，分号代表表达式
     */
    private Collection<String> splitKey(String matchString) {
        // The HashSet drops duplicate keys produced by several parts, and the order of the parts
        // is not kept.
        Collection<String> keyArray = new HashSet<>();
        if (StringUtil.isNotBlank(matchString)) {
            // A comma takes precedence: a key with both ',' and ';' is split only on ','.
            if (matchString.contains(",")) {
                String[] scArray = matchString.split(",");
                for (String sc : scArray) {
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
            } else if (matchString.contains(";")) {
                String[] scArray = matchString.split(";");
                for (String sc : scArray) {
                    keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
                }
            } else {
                keyArray.addAll(presenter.getConditionUtil().getRegularMatch(matchString, true));
            }
        }
        return keyArray;
    }

    /**
     * 功能：初始化field集合中的角标列表，用于匹配前的key相等判断优化
     */
    private void initFieldIndexList(List<List<FilterValueMap>> valueMapList, Entity.DictionaryObj[] filedArray){
        // Built once per filtering pass; later rows reuse it.
        if(filedIndexList == null){
            filedIndexList = new ArrayList<>();
            for(List<FilterValueMap> valueMaps : valueMapList) {
                for(FilterValueMap valueMap : valueMaps){
                    for(int i=0, length = filedArray.length; i < length; i++){
                        // A field named by several conditions is recorded once.
                        if(filedArray[i].Itemcode.equals(valueMap.getKey()) && !filedIndexList.contains(i)){
                            filedIndexList.add(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 功能：根据valueMaps管理的filterValueMap 和字段的key-value进行比对,包含表达式在内
     */
    private boolean isMatch(List<List<FilterValueMap>> valueMapList, TreeNode treeNode){
        // Both checks must hold, and each one returns true when there are no conditions of its
        // kind.
        return isKeyMatch(valueMapList, treeNode) && isExpressionMatch(valueMapList, treeNode);
    }

    /**
     * 功能：非表达式的配置判断，字段中是否包含过滤中的选项
     */
    private boolean isKeyMatch(List<List<FilterValueMap>> valueMapList, TreeNode treeNode){
        if(hasKey(valueMapList)){
            Entity.DictionaryObj[] filedArray = treeNode.getField();
            boolean result = true;
            int size = valueMapList.size();
            for(int i = 0; i < size; i++){
                List<FilterValueMap> valueMaps = valueMapList.get(i);
                // The non-short-circuit & evaluates every group, and the row must pass all of
                // them; for example groups [A] and [B] require both A and B to match.
                result = result & isMatchValueMapList(valueMaps, filedArray);
            }
            return result;
        }else{
            return true;
        }
    }

    /**
     * todo: 可能存在filedArray字段长度大于1的情况
     * 功能：判断当前类型为非表达式的匹配项目, enhance:本来可以拿field字段进行匹配的时候再来过滤 而不是每次都来判断类型
     */
    private boolean isMatchValueMapList(List<FilterValueMap> valueMaps, Entity.DictionaryObj[] filedArray){
        int count = valueMaps.size();
        for(int j = 0; j < count; j++){
            // Scanning a group stops at its first expression key, so later plain conditions in
            // that group are not tried, and a group that starts with an expression yields false.
            if(valueMaps.get(j).getKey().contains(";")){
                break;
            }
            // Only the indexed positions are compared; any condition matching any indexed field
            // passes the whole group.
            for(int k = 0; k< filedIndexList.size(); k++){
                Entity.DictionaryObj dic = filedArray[filedIndexList.get(k)];
                if(valueMaps.get(j).isMatch(dic.Itemcode, dic.Itemname)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 功能：判断是否为表达式需要匹配的条件
     */
    private boolean isExpressionMatch(List<List<FilterValueMap>> valueMapList, TreeNode treeNode){
        if(hasExpression(valueMapList)){
            boolean result = false;
            // One parser is built per row, over that row's fields.
            ExpressionParser tempExpress = new ExpressionParser(presenter.getRtx(), treeNode.getField());
            // A plain key as the last condition leaves result false, and && means parseCondition
            // runs only for keys containing ';'.
            for (List<FilterValueMap> valueMaps : valueMapList) {
                for (FilterValueMap valueMap : valueMaps) {
                    // 以最后一个条件的结果为准
                    result = valueMap.getKey().contains(";")
                            && presenter.getConditionUtil().parseCondition(valueMap.getKey(), tempExpress);
                }
            }
            return result;
        }else{
            return true;
        }

    }

    /**
     * 功能：根据一次选择后的key-value条件组，判断是否含有key
     */
    private boolean hasKey(List<List<FilterValueMap>> valueMapList){
        // A key without ';' is a plain field condition.
        for(List<FilterValueMap> valueMaps : valueMapList){
            for(FilterValueMap valueMap : valueMaps){
                if(!valueMap.getKey().contains(";")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 功能：根据一次选择后的key-value条件组，判断是否含有表达式
     */
    private boolean hasExpression(List<List<FilterValueMap>> valueMapList){
        // A key containing ';' marks an expression condition.
        for(List<FilterValueMap> valueMaps : valueMapList){
            for(FilterValueMap valueMap : valueMaps){
                if(valueMap.getKey().contains(";")){
                    return true;
                }
            }
        }
        return false;
    }
}
