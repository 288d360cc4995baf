/*
 * Shows rows from a data source as a selectable grid. It supports paging on scroll, text search, a
 * group filter and barcode lookup, and it writes rows back through upload, updateDataSource and
 * insertDataSource. The constructor parses the widget attributes. initAttributes resolves their
 * expressions and builds the view, and initData then schedules the first load. Heavy work runs in
 * execute, which UICore.eventTask calls with one of five codes. execute then posts the same code
 * to the handler, so that handleMessage does the view work. The shared lists are v (every parsed
 * row), vList (the full list), mObjects (the base for text filtering), newValues (filter hits) and
 * results (what the adapter shows).
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.EtionListGridAdapter;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.EmptyLayout;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.GridListAttributes;
import com.ixrenix.quarora.widget.views.GridListView;
import com.ixrenix.quarora.widget.views.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

/**
 * Implements IPresenter so the form engine can host it, BasicUIEvent so UICore.eventTask can call
 * execute with a task code, and Handler.Callback so those tasks can finish in handleMessage.
 */
public class GridListPresenter implements IPresenter,BasicUIEvent,Handler.Callback {
    /**
     * The five codes below do double duty: each is passed to UICore.eventTask as the task code and
     * reused as Message.what for the handler. The filter_group task posts filter_search, so that
     * results are rebuilt from newValues.
     */
    private final int init_list = 1000;
    private final int filter_search = 1001;
    private final int filter_group = 1002;
    private final int filter_barcode = 1003;
    private final int load_more = 1004;
    /**
     * Parsed from the XML attributes in the constructor. initAttributes replaces most of its
     * string properties with their evaluated expression values.
     */
    private GridListAttributes attributes;
    private Rtx rtx;
    /**
     * Used only by filterGroup, to test a group key condition against each row's fields.
     */
    private ConditionUtil linkUtil;
    private Handler handler;
    /**
     * Deep copy of v taken after every parse. checkDataChanage compares a row's current fields
     * with the copy at the same position to detect edits, so its order must match vList.
     */
    private Vector<TreeNode> vBackupList;//界面初始化后备份
    private EmptyLayout emptyLayout;
    private AlertDialog.Builder builder;
    private EtionListGridAdapter adapter;
    /**
     * Comes from attribute M. A value of 2 makes a click open a detail dialog or navigate to
     * another form; any other value makes a click toggle row selection. A value of 0 also skips
     * the change and required-field checks when writing back.
     */
    private int style=0;
    /**
     * One-based page number for the paged fetch. The scroll listener increments it, and
     * searchFromLocal and filterBarcode reset it to 1.
     */
    private int page = 1;
    /**
     * Blocks a second load_more while one is pending. The scroll listener sets it and the
     * load_more branch of handleMessage clears it.
     */
    private boolean isLodeMoreing;
    /**
     * Set when a paged fetch returns null, which stops further scroll loads until a new search
     * resets it.
     */
    private boolean isEnd;
    private ConditionUtil conditionUtil = null;
    /**
     * The full loaded list. It is the source for filtering, grouping, barcode lookup and every
     * write-back method.
     */
    public Vector<TreeNode> vList;
    /**
     * The list bound to the adapter. It is always a separate Vector from vList, so filtering it
     * leaves the loaded rows intact.
     */
    public Vector<TreeNode> results;
    private GridListView view;
    /**
     * Rows that pass the current group choice. filter searches these instead of vList.
     */
    private Vector<TreeNode> mObjects;
    /**
     * Text-filter hits. Being a HashSet, it drops duplicates and does not keep row order.
     */
    private Set<TreeNode> newValues;
    /**
     * Last clicked position; onResume scrolls back to it.
     */
    private int onclickSelection;
    private PanelPresenter panelPresenter;
    private ScrollView scrollView;
    private Vector<IPresenter> childPresenters;
    /**
     * Rows parsed by getDataAndParse. Each fetch appends to it, and a new search replaces it with
     * an empty Vector.
     */
    public Vector<TreeNode> v = new Vector<TreeNode>();
    /**
     * Index just past the last visible row, kept by onScroll. When it equals the adapter count,
     * the last row is on screen.
     */
    private int visibleLastIndex = 0;
    /**
     * Group spinner entries. Whenever Gn is set, index 0 is an "all" entry with a null key.
     */
    private ArrayList<KeyValuePair> gnList;
    /**
     * WHERE clause passed to the paged fetch. searchFromLocal and filterBarcode build it, and it
     * is empty when no search is active.
     */
    private String where = "";
    /**
     * Title text of the row a barcode matched, waiting for handleMessage to put it into the search
     * box.
     */
    private String searchContent;
    /**
     * Id, key and field pairs of the row toggled last, exposed through getChoseNode.
     */
    private Vector<Entity.DictionaryObj> choseNode;
    private Entity.DictionaryObj selecetedNode = null;
    /**
     * Nodes currently marked selected. Parsing adds rows whose st field is "1", and clicks add or
     * remove rows.
     */
    public Vector<TreeNode> chooseV = new Vector<TreeNode>();
    AbsListView.OnScrollListener onScrollListener;
    /**
     * Set when a barcode finds no row in non-paged mode. handleMessage shows a toast and resets
     * it.
     */
    private boolean qrcodeNoValue;

    public GridListPresenter(Rtx rtx, Attributes att){
        // The listener drives paged loading: once the user stops on the last row, it requests the
        // next page.
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter's count is the number of rows in results, so the listener is
                // meaningful only after initUI has created the adapter.
                int itemsLastIndex = adapter.getCount();
                //滚动停止在最后一项时加载下一页
                if (attributes.getPageSize() > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex
                        && !isLodeMoreing && !isEnd) {
                    isLodeMoreing = true;
                    // The page is bumped before the task runs, so getDataAndParse fetches the next
                    // page. The load_more handler branch then appends rather than replaces,
                    // because page > 1.
                    page++;
                    UICore.eventTask(GridListPresenter.this,(RtxFragmentActivity)rtx.getContext(),load_more,"加载数据",null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount;
            }
        };
        this.rtx = rtx;
        this.linkUtil = new ConditionUtil(rtx);
        this.attributes = new GridListAttributes();
        // Copies the raw XML attributes into the attribute model. Expression values stay
        // unresolved until initAttributes.
        this.attributes.addAttributes(rtx,att);
    }
    @Override
    public void initAttributes(ExpressionParser ep,Entity.DictionaryObj[] values){
        // A new handler is created on every call; messages go to whichever handler was created
        // last.
        handler = new Handler(this);//用于在主线程中更新UI
        // The view, empty layout and scroll view are built only once, so later calls reuse them
        // and keep their listeners.
        if(view == null){
            view = new GridListView(rtx);
            emptyLayout = new EmptyLayout(rtx.getContext(),view.getGridView());
            scrollView = new ScrollView(rtx.getContext());
        }
        // Passes the incoming values to rtx for this presenter before any expression below is
        // evaluated.
        rtx.updateDataValue(values, this);
        initStyle(rtx, ep);
        // Each property is overwritten with its evaluated value, so a later call to initAttributes
        // evaluates the already resolved text.
        attributes.setDs(ConditionUtil.getExpressionValue(rtx,ep,attributes.getDs()));
        attributes.setTi(ConditionUtil.getExpressionValue(rtx,ep,attributes.getTi()));
        attributes.setListId(ConditionUtil.getExpressionValue(rtx,ep,attributes.getListId()));
        attributes.setStatstr(ConditionUtil.getExpressionValue(rtx,ep,attributes.getStatstr()));
        attributes.setGn(ConditionUtil.getExpressionValue(rtx,ep,attributes.getGn()));
        // A Gn containing "$" but no ";" is a single wrapped field reference, and the first and
        // last characters are dropped. Example: "$area#" becomes "area", and initGnList then
        // groups by that field's values.
        if(attributes.getGn()!=null && attributes.getGn().contains("$") && attributes.getGn().indexOf(";") == -1){
            attributes.setGn(attributes.getGn().substring(1,attributes.getGn().length()-1));
        }
        attributes.setGnstat(ConditionUtil.getExpressionValue(rtx,ep,attributes.getGnstat()));
        attributes.setPic(ConditionUtil.getExpressionValue(rtx,ep,attributes.getPic()));
        attributes.setSc(ConditionUtil.getExpressionValue(rtx,ep,attributes.getSc()));
        attributes.setGs(ConditionUtil.getExpressionValue(rtx,ep,attributes.getGs()));
        attributes.setCen(ConditionUtil.getExpressionValue(rtx,ep,attributes.getCen()));
        // Cen is a wrapped field reference in the same way. Stripped, it names the field that
        // barcode lookup matches against.
        if(attributes.getCen()!=null && attributes.getCen().contains("$")){
            attributes.setCen(attributes.getCen().substring(1,attributes.getCen().length()-1));
        }
        // The loading state stays until initUI or filterSuccess shows rows or the empty state.
        emptyLayout.showLoading();
    }
    /**
     * Runs the init_list task. execute loads and groups the data, and handleMessage then builds
     * the UI, so initAttributes must come first to create the handler and view.
     */
    public void initData(){
        UICore.eventTask(this,(RtxFragmentActivity)rtx.getContext(),init_list,"加载数据中...",null);
    }
    /**
     * Takes a list left in AppContext by another screen when one exists. Otherwise it parses obj,
     * or fetches rows when obj is null, and merges them into vList, appending only when page > 1.
     */
    public void initList(Rtx m, Entity.RowObj[] obj){
        initConditionUtil(m);
        if(AppContext.getInstance().getMapSearchValueV() != null){
            vList = AppContext.getInstance().getMapSearchValueV();
            // Clearing the shared list makes it single-use, so the next load fetches normally.
            AppContext.getInstance().setMapSearchValueV(null);
            setvList(vList);
        }else{
            getDataAndParse(obj);
            if(vList == null) {
                vList = v;
            }else {
                if(page > 1) {
                    vList.addAll(v);
                }else{
                    vList = v;
                }
            }
            setvList(v);
        }
    }
    /**
     * Fetches rows when obj is null and Ds is set, then turns each row with a non-blank id into a
     * TreeNode appended to v. A failed fetch is only logged, so obj stays null and nothing is
     * added.
     */
    private void getDataAndParse(Entity.RowObj[] obj){
        if(obj == null && StringUtil.isNotBlank(attributes.getDs())){
            Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(attributes.getDs());//查询取数过滤项
            if(attributes.getDs().length() > 0){
                try {
                    // A positive page size means paged fetching with the current where clause and
                    // page. Otherwise the whole source is fetched in a single call.
                    if(attributes.getPageSize() > 0) {
                        obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), queryQic,where,page,attributes.getPageSize());
                        // A null page marks the end of the data for the scroll listener.
                        if(obj == null){
                            isEnd = true;
                        }
                    }else{
                        obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), 1, queryQic,true,null);
                    }
                } catch (AppException e) {
                    MyLog.debug(this.getClass(),"列表获取数据失败");
                }
            }
        }
        if(obj!=null){
            // Ti is a comma list. Even positions always become title items, odd positions only
            // when non-blank, and a blank odd entry sets model 1 on the item before it. Example:
            // "a,,b,c" yields a (model 1), b and c. Trailing empty entries vanish in split.
            Vector<ConditionUtil.ListItem> tiStrs = new Vector<ConditionUtil.ListItem>();//存放标题项;
            if(attributes.getTi() !=null && !"".equals(attributes.getTi())){
                String[] celStrs = attributes.getTi().split(",");
                int i = 0;
                int t = celStrs.length;
                ConditionUtil.ListItem codeKv=null;
                while(i<t){
                    ConditionUtil.ListItem kv = new ConditionUtil.ListItem(celStrs[i],0);
                    if(i%2!=0){
                        if(celStrs[i] != null && !"".equals(celStrs[i].trim())){
                            tiStrs.add(kv);
                        }else{
                            codeKv.model  = 1;
                        }
                    }else{
                        tiStrs.add(kv);
                    }
                    codeKv = kv;
                    i++;
                }
            }
            String nodeID=null;
            Entity.DictionaryObj[] field;
            String key,value,editStr=null;
            String gnValue=null;
            String iconUrl;
            TreeNode node;
            int i,j,l;
            int length = obj.length;
            boolean isFocus=false;

            // Per-row map from field code to value, with null values stored as "", used to fill
            // title templates.
            Map<String,String> tiMap = new HashMap<String,String>();
            String stKey=null;
            // St names the selection-flag field. With its "#" and "$" markers removed it matches a
            // field code directly.
            if(StringUtil.isNotBlank(attributes.getSt())){
                stKey=attributes.getSt().replace("#", "").replace("$", "");
            }
            for(i =0;i<length;i++){
                // Reset for each row, because the field-reference branch below overwrites iconUrl.
                iconUrl = attributes.getPic();
                field = obj[i].Values;
                l = field.length;
                tiMap.clear();
                for(j=0;j<l;j++){
                    if(field[j]==null)continue ;
                    key = field[j].Itemcode;
                    value = field[j].Itemname;
                    tiMap.put(key, value==null?"":value);
                    // The row's id is the value of a field that StringEx.isStrInString matches
                    // against ListId. If several match, the last one wins.
                    if(StringEx.isStrInString(key,attributes.getListId())){
                        nodeID = value;
                    }
                }
                for(j=0;j<l;j++){
                    if(field[j]==null)continue ;
                    key = field[j].Itemcode;
                    value = field[j].Itemname;
                    // Only the first field whose code equals stKey is looked at. A value of "1"
                    // marks the row selected.
                    if(StringUtil.isNotBlank(stKey) && key.equals(stKey)){
                        if(value.equals("1")){
                            isFocus=true;
                        }
                        break;
                    }
                }
                // Rows without a non-blank id are skipped entirely. They never reach v,
                // vBackupList or the grid.
                if(nodeID !=null &&  !"".equals(nodeID.trim())){
                    node = new TreeNode(nodeID,gnValue,"",attributes.getH());
                    l = tiStrs.size();

                    Vector<ConditionUtil.ListItem> cv = new Vector<ConditionUtil.ListItem>();
                    // Each title template has every "$code#" token replaced by that row's value.
                    // Example: "$name# x$qty#" with name Pen and qty 3 becomes "Pen x3".
                    for(j=0;j<l;j++){
                        String nodename =tiStrs.get(j).value;
                        Iterator<String> iter = tiMap.keySet().iterator();
                        while (iter.hasNext()) {
                            String str = iter.next();
                            nodename =  nodename.replace(new StringBuilder("$").append(str).append('#').toString(),tiMap.get(str));
                        }
                        ConditionUtil.ListItem kp = new ConditionUtil.ListItem(nodename,tiStrs.get(j).model);
                        cv.add(kp);
                    }
                    node.setDataStr(cv);
                    node.setField(field);
                    node.setFocus(isFocus);
                    node.setStrEx(editStr);
                    // A Pic containing "$" names a field, and the icon URL is that field's value
                    // in this row. A plain Pic is not applied to the node here.
                    if(StringUtil.isNotBlank(iconUrl) && iconUrl.contains("$")){
                        iconUrl = iconUrl.replace("$", "").replace("#", "");
                        for(j=0;j<field.length;j++){
                            if(field[j]==null)continue ;
                            key = field[j].Itemcode;
                            value = field[j].Itemname;
                            if(key.equals(iconUrl)){
                                node.setIconUrl(value);
                                break;
                            }
                        }
                    }
                    // Rows flagged by the st field start out selected and join chooseV.
                    if(isFocus){
                        node.setselectFocus(true);
                        chooseV.add(node);
                    }
                    v.addElement(node);
                }
                // Both are cleared so the next row does not inherit this row's id or selection.
                nodeID=null;
                isFocus=false;
            }

            // The copy covers all of v, including earlier pages, so backup positions line up with
            // vList positions.
            vBackupList = Util.deepCopyTreeNodeVector(v);
        }
    }
    /**
     * Keeps results in step with vList. On later pages the new rows are appended to an existing
     * results; otherwise results becomes a fresh copy of vList. The argument is used only in the
     * append case.
     */
    public void setvList(Vector<TreeNode> v) {
        if(page > 1){
            if(results != null){
                results.addAll(v);
            }else{
                if(vList != null) {
                    results = new Vector<TreeNode>(vList);
                }
            }
        }else {
            if (vList != null) {
                results = new Vector<TreeNode>(vList);
            }
        }
    }
    /**
     * Builds the group choices from Gn in one of three forms. "cond;label|cond;label" gives
     * several condition entries, and a single "cond;label" gives one. A plain field code gives one
     * entry per distinct value in vList. vList must already be loaded when Gn has no ";".
     */
    private void initGnList() {
        gnList = new ArrayList<KeyValuePair>();
        if(StringUtil.isNotBlank(attributes.getGn())){
            gnList.add(new KeyValuePair(null, "全部"));
            if(attributes.getGn().contains(";")){
                if(attributes.getGn().indexOf("|")!=-1){
                    String[] gns=null;
                    gns = attributes.getGn().split("\\|");
                    if(gns != null){
                        int i;
                        for(i=0;i<gns.length;i++){

                            // Each entry splits at its last ";", and the key keeps that ";".
                            // Example: "x>1;Big" gives key "x>1;" and label "Big". filterGroup
                            // evaluates the key as a condition.
                            String key=gns[i].substring(0,gns[i].lastIndexOf(";")+1);
                            String value=gns[i].substring(gns[i].lastIndexOf(";")+1);
                            gnList.add(new KeyValuePair(key, value));
                        }
                    }
                }else{
                    String key=attributes.getGn().substring(0,attributes.getGn().lastIndexOf(";")+1);
                    String value=attributes.getGn().substring(attributes.getGn().lastIndexOf(";")+1);
                    gnList.add(new KeyValuePair(key, value));
                }
            }else{
                // Distinct values of the Gn field become entries whose key is the field code and
                // whose label is the value. Only the first field with that code in each row is
                // read.
                for (int i = 0; i < vList.size(); i++) {
                    TreeNode node = vList.get(i);
                    for (int j = 0; j < node.getField().length; j++) {
                        Entity.DictionaryObj dic = node.getField()[j];
                        boolean isExist=false;
                        if (dic.Itemcode.equals(attributes.getGn())) {
                            for(int k=0;k<gnList.size();k++){
                                if(dic.Itemname.equals(gnList.get(k).Value)){
                                    isExist=true;
                                    break;
                                }else{
                                    isExist=false;
                                }
                            }
                            if(!isExist){
                                gnList.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    private void initUI() {
        // The search bar is hidden only when Sc is exactly "0" and no grouping is configured.
        if (attributes.getSc()!=null && attributes.getSc().equals("0") && StringUtil.isBlank(attributes.getGn())) {
            view.getSearchLayout().setVisibility(View.GONE);
        } else {
            view.getSearchLayout().setVisibility(View.VISIBLE);
        }
        // gnList is empty when Gn is blank, which hides the group spinner.
        if(gnList!=null && !gnList.isEmpty()){
            view.getGroupView().setVisibility(View.VISIBLE);
            GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(),R.layout.sherlock_spinner_item, gnList);
            groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            view.getGroupView().setAdapter(groupAdapter);
            view.getGroupView().setSelection(0, true);
            view.getGroupView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // Any choice, including "all", reruns grouping and text filtering as a
                    // filter_group task.
                    UICore.eventTask(GridListPresenter.this,(RtxFragmentActivity)rtx.getContext(),filter_group,"查找数据中...",null);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }else{
            view.getGroupView().setVisibility(View.GONE);
        }

        view.getSearchEditView().setHint("输入内容搜索");
        view.getSearchEditView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // On the keyboard search key, paged lists rebuild the where clause and reload page
                // 1. Non-paged lists filter the rows already in memory.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        if(attributes.getPageSize() > 0){
                            searchFromLocal();
                        }else {
                            UICore.eventTask(GridListPresenter.this,(RtxFragmentActivity)rtx.getContext(),filter_search,"加载数据中...",null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        view.getSearchEditView().addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only non-paged lists filter live on each edit. The null argument passes no
                // progress text to the task.
                if(attributes.getPageSize() == 0) {
                    UICore.eventTask(GridListPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_search, null, null);
                }
            }

        });
        view.getSearchEditView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forces focus and the soft keyboard. Returning false lets the normal touch
                // handling, such as cursor placement, continue.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                view.getSearchEditView().requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                imm.showSoftInput(view.getSearchEditView(), InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });
        // The scan button appears only when Cen names a field to match barcodes against.
        if (StringUtil.isNotBlank(attributes.getCen())) {
            view.getBarcodeButton().setVisibility(View.VISIBLE);
            view.getBarcodeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing loaded there is nothing a code could match, so a toast is shown
                    // and no scanner is opened.
                    if(vList==null || vList.isEmpty()){
                        if (rtx.getContext() instanceof RtxFragmentActivity) {
                            rtx.getMyFrag().getCurrentActivity().showToastTips("数据库没有数据");
                        } else {
                            Toast.makeText(rtx.getContext(), "数据库没有数据", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }else {
                        Intent intent =new Intent(rtx.getContext(), CaptureActivity.class);
                        Bundle mBundle = new Bundle();
                        // The widget id goes to the scanner as an int, so getId() must hold a
                        // decimal integer or parseInt throws.
                        mBundle.putInt("textFieldId",Integer.parseInt(getId()));
                        intent.putExtras(mBundle);
                        if (rtx.getContext() instanceof RtxFragmentActivity) {
                            // The scan result comes back through SCAN_REQUEST to the fragment when
                            // the context is a RtxFragmentActivity, and to the activity otherwise.
                            rtx.getMyFrag().startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
                        }else{
                            ((Activity)rtx.getContext()).startActivityForResult(intent, QrcodePresenter.SCAN_REQUEST);
                        }
                    }
                }
            });
        }else{
            view.getBarcodeButton().setVisibility(View.GONE);
        }
        // The adapter wraps results itself, so every later change to results needs either
        // notifyDataSetChanged or a new adapter.
        adapter = new EtionListGridAdapter(rtx.getContext(), results);
        view.getGridView().setAdapter(adapter);
        setOnItemClickEvent();
        if(results!=null && !results.isEmpty()){
            rtx.showToastSysMes("一共加载了"+results.size()+"条记录!");
        }else{
            emptyLayout.showEmpty();
        }
    }
    /**
     * Entry point for a scanned value. The lookup runs in execute as a filter_barcode task.
     */
    public void filterByBarcode(String value){
        UICore.eventTask(GridListPresenter.this,(RtxFragmentActivity)rtx.getContext(),filter_barcode,"查找数据中...",value);
    }
    //将单引号转义，避免输入内容破坏查询条件中的字符串
    private static String escapeSqlLiteral(String text){
        return text == null ? null : text.replace("'", "''");
    }
    /**
     * Resets paging and, when Sc is set, turns the search box text into a where clause and reloads
     * page 1 through the paged fetch. With Sc blank nothing happens.
     */
    private void searchFromLocal(){
        page = 1;
        isEnd = false;
        if(StringUtil.isNotBlank(attributes.getSc())){
            if(StringUtil.isNotBlank(view.getSearchEditView().getText().toString().trim())){
                where = " where ";
                // Sc lists wrapped field references separated by ";". Each gets one character
                // stripped from both ends, and the conditions are joined with "and", so the text
                // must occur in every listed field. The final substring drops the trailing "and".
                if(attributes.getSc().contains(";")){
                    String[] scArray = attributes.getSc().split(";");
                    for(int i = 0;i<scArray.length;i++){
                        where += scArray[i].substring(1,scArray[i].length()-1) + " like " + " '%" + escapeSqlLiteral(view.getSearchEditView().getText().toString().trim()) + "%' and";
                    }
                    where = where.substring(0,where.length()-3);
                }else{
                    where += attributes.getSc().substring(1,attributes.getSc().length()-1) + " like " + " '%" + escapeSqlLiteral(view.getSearchEditView().getText().toString().trim()) + "%'";
                }
            }else{
                where = "";
            }
            // A fresh v and a null vList make the load_more handler adopt the fetched page as the
            // whole list instead of appending.
            v = new Vector<TreeNode>();
            vList = null;
            UICore.eventTask(this,(RtxFragmentActivity)rtx.getContext(),load_more,"加载数据中...",null);
        }
    }
    /**
     * Created on first use and then kept, so H set through setH stays on the same instance.
     */
    private void initConditionUtil(Rtx m){
        if (conditionUtil != null){
        } else {
            conditionUtil = new ConditionUtil(m);
        }
    }
    public ConditionUtil getConditionUtil(){
        return conditionUtil;
    }
    /**
     * Stores H both in the attributes and in the condition helper that parseH reads when a row is
     * clicked.
     */
    public void setH(String h,Rtx m){
        attributes.setH(h);
        initConditionUtil(m);
        conditionUtil.setH(h);
    }
    /**
     * M is evaluated, parsed as a number and truncated, so "2.0" gives style 2. An unparsable or
     * null M falls back to style 3.
     */
    private void initStyle(Rtx rtx, ExpressionParser ep) {
        attributes.setM(ConditionUtil.getExpressionValue(rtx,ep,attributes.getM()));
        try{
            style = (int) Double.parseDouble(attributes.getM());
        }catch(Exception e){
            style = 3;
        }
    }
    /**
     * The event hooks and attribute accessors from here on are empty or return fixed values; this
     * widget takes no part in change events and keeps no q, rd, vi or na.
     */
    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }
    @Override
    public void onClickByOnChange(Rtx rtx) {

    }
    @Override
    public boolean isHasChangeEvent() {
        return false;
    }
    @Override
    public void setFocusChange(boolean isHas) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter fw) {

    }
    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }
    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String na) {

    }
    @Override
    public String getKey() {
        return attributes.getKey();
    }
    @Override
    public IView getView() {
        return view;
    }

    /**
     * Always returns "". Row data is read through getChoseNode, getRowObj or getvList instead.
     */
    @Override
    public Object getValue() {
        return "";
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean showSubmitTips(int se) {
        return false;
    }

    public GridListAttributes getAttributes() {
        return attributes;
    }

    /**
     * Style 2 opens a detail dialog when a panel is attached and otherwise navigates to the form
     * chosen by H. Every other style toggles the row's selection. position indexes results, not
     * vList.
     */
    private void setOnItemClickEvent() {
        view.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                try {
                    onclickSelection = position;
                    if(style == 2){
                        if(panelPresenter != null){
                            TreeNode tn = results.elementAt(position);
                            showDivView(tn);

                        }else{
                            TreeNode tn = results.elementAt(position);
                            // The node's UUID becomes H. A blank UUID means there is no target
                            // form, and a message says so.
                            String uuid=tn.getUUID();
                            if (uuid!=null  && !"".equals(uuid)) {
                                setH(uuid, rtx);
                                Entity.DictionaryObj[] dic = rtx.generateKeyValues();
                                Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
                                int i, l;
                                for (i = 0; i < dic.length; i++) {
                                    // Copies the current form values, except the entry coded
                                    // ListId. When ListId equals rtx.formkey, no form values are
                                    // copied at all.
                                    if (dic[i] != null && dic[i].Itemcode != null
                                            && !dic[i].Itemcode.equals(attributes.getListId()) && !attributes.getListId().equals(rtx.formkey)) {
                                        v.addElement(dic[i]);
                                    }
                                }
                                // The row id is sent under both ListId and Key, followed by every
                                // field of the row, so the target form can read any of them.
                                Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
                                dobj1.Itemcode = attributes.getListId();
                                dobj1.Itemname = tn.getNode();
                                v.addElement(dobj1);

                                Entity.DictionaryObj dobj11 = new Entity.DictionaryObj();
                                dobj11.Itemcode = attributes.getKey();
                                dobj11.Itemname = tn.getNode();
                                v.addElement(dobj11);

                                Entity.DictionaryObj[] dics = tn.getField();
                                if (dics != null) {
                                    l = dics.length;
                                    for (i = 0; i < l; i++) {
                                        v.addElement(dics[i]);
                                    }
                                }

                                getConditionUtil().setListSendParCode(v);
                                getConditionUtil().setField(tn.getField());
                                // A null result is read through getSucCode: 0 means the condition
                                // failed, 2 means a malformed expression, and anything else means
                                // the target form is missing.
                                UUID duuid = getConditionUtil().parseH();//分析H的关联
                                if (duuid == null) {
                                    if (getConditionUtil().getSucCode() == 0) {
                                        rtx.showSysMes("条件不符合");
                                        return ;
                                    } else if (2 == getConditionUtil().getSucCode()) {
                                        rtx.showSysMes("条件表达式格式错误");
                                        return ;
                                    } else {
                                        rtx.showSysMes("目标表单不存在");
                                        return ;
                                    }
                                } else {
                                    if (rtx.getContext() instanceof RtxFragmentActivity) {
                                        ((RtxFragmentActivity) rtx.getContext()).loading("请稍候..");
                                    }
                                    // Opens the target form with the parameters that the condition
                                    // helper assembled from the vector above.
                                    rtx.loadNavigation(duuid, getConditionUtil().getParamObj(),0);
                                }
                            }else {
                                rtx.showSysMes("目标表单不存在");
                            }
                        }
                    }else {
                        TreeNode tn = results.elementAt(position);
                        // Toggles the mark on the node and keeps chooseV in step.
                        // notifyDataSetChanged redraws the mark.
                        if (tn.isSelectFocus()) {
                            tn.setselectFocus(false);
                            chooseV.remove(tn);
                        } else {
                            tn.setselectFocus(true);
                            chooseV.add(tn);
                        }
                        adapter.notifyDataSetChanged();

                        int i, l;
                        // Builds the same id, key and field pairs as navigation and stores them
                        // for getChoseNode.
                        Vector<Entity.DictionaryObj> vector = new Vector<Entity.DictionaryObj>();

                        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
                        dobj1.Itemcode = attributes.getListId();
                        dobj1.Itemname = tn.getNode();

                        vector.addElement(dobj1);

                        Entity.DictionaryObj dobj11 = new Entity.DictionaryObj();
                        dobj11.Itemcode = attributes.getKey();
                        dobj11.Itemname = tn.getNode();
                        vector.addElement(dobj11);

                        Entity.DictionaryObj[] dics = tn.getField();
                        if (dics != null) {
                            l = dics.length;
                            for (i = 0; i < l; i++) {
                                vector.addElement(dics[i]);
                            }
                        }
                        setChoseNode(vector);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void setChoseNode(Vector<Entity.DictionaryObj> node) {
        choseNode = node;
    }

    public Vector<Entity.DictionaryObj> getChoseNode() {
        return choseNode;
    }
    public Entity.DictionaryObj getSelecetedNode() {
        return selecetedNode;
    }
    public void setSelecetedNode(Entity.DictionaryObj selecetedNode) {
        this.selecetedNode = selecetedNode;
    }
    /**
     * Does the data work for each task code and then posts a message so the views are touched only
     * in handleMessage. Grouping and searching share one path, and both post filter_search.
     */
    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case init_list:
                initList(rtx,null);
                initGnList();
                handler.sendEmptyMessage(init_list);
                break;
            case filter_search:
                // Grouping goes first so that mObjects holds only the chosen group, and the text
                // filter then narrows that set.
                filterGroup();
                filter();
                handler.sendEmptyMessage(filter_search);
                break;
            case filter_group:
                filterGroup();
                filter();
                handler.sendEmptyMessage(filter_search);
                break;
            case filter_barcode:
                filterBarcode((String) obj);
                handler.sendEmptyMessage(filter_barcode);
                break;
            case load_more:
                // The size of v before the fetch travels as arg1, so the handler can pick out
                // exactly the rows this fetch added.
                int before = v.size();
                getDataAndParse(null);
                handler.sendMessage(handler.obtainMessage(load_more, before, 0));
                break;
            default:
                break;
        }
    }
    /**
     * Runs only while the search bar is visible. Each row of mObjects is tested against the fields
     * named by Sc, or by the non-blank Ti entries when Sc is blank. A row is a hit when any of
     * those values contains the search text, so an empty text matches every row.
     */
    private void filter(){
        try {
            if(view.getSearchLayout().getVisibility() != View.GONE) {
                if (mObjects == null) {
                    // Seeds mObjects from vList the first time, when no group filter has run yet.
                    mObjects = new Vector<TreeNode>(vList);
                }
                String prefixString = view.getSearchEditView().getText().toString();
                TreeNode node;
                int count = mObjects.size();
                newValues = new HashSet<TreeNode>();
                String[] scArray;
                if(StringUtil.isNotBlank(attributes.getSc())){
                    if(attributes.getSc().contains(";")) {
                        scArray = attributes.getSc().split(";");
                    }else{
                        scArray = new String[]{attributes.getSc()};
                    }
                }else{
                    if(attributes.getTi().contains(",")) {
                        scArray = attributes.getTi().split(",");
                        ArrayList<String> tempList = new ArrayList<String>();
                        for(String sc : scArray){
                            if(StringUtil.isNotBlank(sc)) {
                                tempList.add(sc);
                            }
                        }
                        scArray = new String[tempList.size()];
                        scArray = tempList.toArray(scArray);
                    }else{
                        scArray = new String[]{attributes.getTi()};
                    }
                }
                for (int i = 0; i < count; i++) {
                    node = mObjects.elementAt(i);
                    ArrayList<String> valueList = new ArrayList<String>();
                    // With a single search field only its first value is taken. With several,
                    // every field whose code matches any entry contributes a value.
                    if (scArray.length == 1) {
                        for (int j = 0; j < node.getField().length; j++) {
                            Entity.DictionaryObj dic = node.getField()[j];
                            // Entries are compared after dropping one wrapping character from each
                            // end, the same convention as Gn and Cen.
                            if (dic.Itemcode.equals(scArray[0].substring(1,scArray[0].length()-1))) {
                                valueList.add(dic.Itemname);
                                break;
                            }
                        }
                    } else {
                        for (int j = 0; j < node.getField().length; j++) {
                            Entity.DictionaryObj dic = node.getField()[j];
                            for(int k = 0;k<scArray.length;k++){
                                if (dic.Itemcode.equals(scArray[k].substring(1,scArray[k].length()-1))) {
                                    valueList.add(dic.Itemname);
                                    break;
                                }
                            }
                        }
                    }

                    // A row found through several values is added more than once, and the HashSet
                    // keeps only one copy.
                    if (valueList.size() == 1) {
                        if (valueList.get(0).indexOf(prefixString) != -1) {
                            newValues.add(node);
                        }
                    } else {
                        for (int k = 0; k < valueList.size(); k++) {
                            if (valueList.get(k).indexOf(prefixString) != -1) {
                                newValues.add(node);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies a set into a Vector in the set's iteration order, which for a HashSet is not the
     * insertion order.
     */
    public Vector<TreeNode> Set2Vector(Set<TreeNode> oSet){
        return new Vector<TreeNode>(oSet);
    }
    //去掉Vector中重复值 不改变原来的顺序
    public Vector<TreeNode> removeDuplicateWithOrder(Vector<TreeNode>arlList){
        Set<TreeNode> set = new HashSet<TreeNode>();
        Vector<TreeNode> newList = new Vector<TreeNode>();
        for (Iterator<TreeNode> iter = arlList.iterator(); iter.hasNext();) {
            TreeNode element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        arlList.clear();
        arlList.addAll(newList);
        return arlList;
    }
    /**
     * Binds a new adapter over results after each filter or page load. It then shows the row
     * count, or the empty state when results is null or empty.
     */
    private void filterSuccess(){
        adapter = new EtionListGridAdapter(rtx.getContext(), results);
        view.getGridView().setAdapter(adapter);
        if(results!=null && results.size()>0){
            rtx.showToastSysMes("一共加载了"+results.size()+"条记录!");
        }else{
            emptyLayout.showEmpty();
        }
    }
    /**
     * In paged mode it rebuilds the where clause on the Cen field and reloads page 1. Otherwise it
     * scans vList for the first row whose Cen value contains the code.
     */
    private void filterBarcode(String value){
        if(attributes.getPageSize() > 0){
            page = 1;
            isEnd = false;
            where = " where " + attributes.getCen() + " like  " + "'%" + escapeSqlLiteral(value) + "%'";
            v = new Vector<TreeNode>();
            // The reload runs as a separate load_more task, and this path sets neither
            // searchContent nor qrcodeNoValue.
            UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), load_more, "加载数据中...", null);
        }else {
            TreeNode treeNode = null;
            int index = 0;
            // The column index is found once, in the first row, by case-insensitive code, and
            // defaults to 0. Every row is assumed to share that field order.
            Entity.DictionaryObj[] indexObj = vList.get(0).getField();
            if (indexObj != null) {
                for (int j = 0; j < indexObj.length; j++) {
                    if (indexObj[j].Itemcode.equalsIgnoreCase(attributes.getCen())) {
                        index = j;
                        break;
                    }
                }
            }
            for (int i = 0; i < vList.size(); i++) {
                Entity.DictionaryObj[] objs = vList.get(i).getField();

                if (objs[index].Itemname.indexOf(value) != -1) {
                    treeNode = vList.get(i);
                    break;
                }
            }
            if (treeNode != null) {
                // The matched row's first title text is handed to the handler, which types it into
                // the search box.
                searchContent = treeNode.getDataStr().elementAt(0).value;
            } else {
                qrcodeNoValue = true;
            }
        }
    }
    /**
     * Index 0 ("all") or -1 (nothing selected) resets mObjects to the whole vList. For a condition
     * group each row is kept when linkUtil accepts the key against that row's fields. For a field
     * group a row is kept when its Gn field equals the chosen label.
     */
    public void filterGroup() {
        try {
            int item = view.getGroupView().getSelectedItemPosition();
            Vector<TreeNode> list = new Vector<TreeNode>();
            if (item == 0 || item==-1) {
                mObjects = new Vector<TreeNode>(vList);
            } else {
                if (gnList != null) {
                    list.clear();
                    Vector<TreeNode> v = new Vector<TreeNode>();
                    if(attributes.getGn().contains(";")){
                        String key=gnList.get(item).Key;
                        for (int i = 0; i < vList.size(); i++) {
                            TreeNode node = vList.get(i);
                            if(StringUtil.isNotBlank(key)) {
                                // A parser built over the row's own fields makes the condition see
                                // that row's values.
                                ExpressionParser tempExpress = new ExpressionParser(rtx,node.getField());
                                if (linkUtil.parseCondition(key,tempExpress)) {
                                    v.add(node);
                                }
                            }
                        }
                    }else {
                        String value=gnList.get(item).Value;
                        for (int i = 0; i < vList.size(); i++) {
                            TreeNode node = vList.get(i);
                            for (int j = 0; j < node.getField().length; j++) {
                                Entity.DictionaryObj dic = node.getField()[j];
                                if (dic.Itemcode.equals(attributes.getGn()) && dic.Itemname.equals(value)) {
                                    v.add(node);
                                    break;
                                }
                            }
                        }
                    }
                    TreeNode treeNode;
                    for (int i = 0; i < v.size(); i++) {
                        treeNode = v.get(i);
                        list.add(treeNode);
                    }
                }
                if (mObjects != null) {
                    // mObjects is always a fresh Vector, never vList itself, so clearing it leaves
                    // the loaded rows intact.
                    mObjects.clear();
                    mObjects = list;
                } else {
                    mObjects = new Vector<TreeNode>(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case init_list:
                initUI();
                break;
            case filter_search:
                // A non-empty hit set becomes the new results, and an empty one empties results. A
                // null set, which means filter never ran, leaves results unchanged.
                if(newValues !=null){
                    if (newValues.size() > 0) {
                        results = new Vector<TreeNode>(newValues);
                    } else {
                        results.clear();
                    }
                }
                filterSuccess();
                break;
            case filter_group:
                filterSuccess();
                break;
            case filter_barcode:
                if(qrcodeNoValue){
                    qrcodeNoValue = false;
                    if (rtx.getContext() instanceof RtxFragmentActivity) {
                        rtx.getMyFrag().getCurrentActivity().showToastTips("找不到该记录");
                    } else {
                        Toast.makeText(rtx.getContext(), "找不到该记录", Toast.LENGTH_LONG).show();
                    }
                }
                // Putting the matched title into the search box also fires the text watcher, so a
                // non-paged list filters itself down to that record.
                if(searchContent !=null){
                    view.getSearchEditView().setText(searchContent);
                    view.getSearchEditView().selectAll();
                    InputMethodManager imm = (InputMethodManager) rtx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    view.getSearchEditView().requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    imm.showSoftInput(view.getSearchEditView(), InputMethodManager.SHOW_IMPLICIT);
                    searchContent = null;
                }
                break;
            case load_more:
                // Similar merge to initList, adding only this page's rows, followed by a new
                // adapter over results. Clearing isLodeMoreing here lets the next scroll load start.
                Vector<TreeNode> added = new Vector<TreeNode>(v.subList(msg.arg1, v.size()));
                if(vList == null) {
                    vList = v;
                }else {
                    if(page > 1) {
                        // When vList is the same Vector as v, the new rows are already in it, and
                        // adding them again would duplicate them.
                        if(vList != v) {
                            vList.addAll(added);
                        }
                    }else{
                        vList = v;
                    }
                }
                // With page > 1 only the new rows are appended to results. On page 1 results is
                // rebuilt from vList.
                setvList(added);
                filterSuccess();
                isLodeMoreing = false;
                break;
            case LocationUtils.LOCATE_SUCCESS:
                // The coordinates are stored in AppContext's static fields, and the grid is
                // redrawn only when an adapter exists.
                Double longitude = msg.getData().getDouble("longitude");
                Double latitude = msg.getData().getDouble("latitude");
                Log.i(GridListPresenter.class.getCanonicalName(), "Normal ListView Location Success:" + longitude + ";" + latitude);
                AppContext.latitude = latitude;
                AppContext.longitude = longitude;
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false tells Handler that the message was not fully consumed, so Handler's own
        // handleMessage also runs.
        return false;
    }
    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }
    @Override
    public boolean hasPanel() {
        return false;
    }

    /**
     * Does nothing before initAttributes has created the view.
     */
    public void requestLayout() {
        if (view != null) {
            view.getGridView().requestLayout();
            view.getGridView().requestFocus();
        }
    }
    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }
    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }
    @Override
    public void setPanel(boolean hasPanel) {

    }

    public void setChildPresenters(Vector<IPresenter> childPresenters) {
        this.childPresenters = childPresenters;
    }
    public Vector<IPresenter> getChildPresenters(){
        return this.childPresenters;
    }
    /**
     * The panel's view goes into scrollView, which initAttributes creates, so this must be called
     * after initAttributes.
     */
    public void setPanelPresenter(PanelPresenter panel) {
        this.panelPresenter = panel;
        scrollView.addView((View) this.panelPresenter.getView());
    }

    public PanelPresenter getPanelPresenter() {
        return this.panelPresenter;
    }
    /**
     * Loads one row into every child presenter. Each child is re-initialised with an expression
     * parser over the row's fields and given the row id and vList through its own
     * initMonopolizeValue variant. The row's fields are then pushed into rtx for that child.
     */
    public void showDetailView(TreeNode node){
        if(this.childPresenters != null){
            int l = childPresenters.size();
            ExpressionParser ep = new ExpressionParser(rtx,node.getField());
            for(int i=0;i<l;i++){
                IPresenter presenter = childPresenters.get(i);
                presenter.setInitView(true);
                presenter.initAttributes(ep,null);
                if(presenter instanceof TextFieldPresenter){
                    ((TextFieldPresenter)presenter).initMonopolizeValue(node.getNode(),vList,attributes.getStatstr(),null);
                }else if(presenter instanceof TextAreaPresenter){
                    ((TextAreaPresenter)presenter).initMonopolizeValue(node.getNode(),vList);
                }else if(presenter instanceof SpinnerPresenter){
                    ((SpinnerPresenter)presenter).initData();
                    ((SpinnerPresenter) presenter).initMonopolizeValue(node.getNode(),vList);
                }else if(presenter instanceof CpimagePresenter){
                    ((CpimagePresenter)presenter).setImageViewNULL();
                    ((CpimagePresenter)presenter).initMonopolizeValue(node.getNode(),vList);
                }else if(presenter instanceof IRadioGroupPresenter){
                    ((IRadioGroupPresenter)presenter).initMonopolizeValue(node.getNode(),vList);
                }else if(presenter instanceof DatePresenter){
                    ((DatePresenter)presenter).initMonopolizeValue(node.getNode(),vList);
                }else if(presenter instanceof MultiSelectSpinnerPresenter){
                    ((MultiSelectSpinnerPresenter)presenter).initData();
                    ((MultiSelectSpinnerPresenter) presenter).initMonopolizeValue(node.getNode(),vList);
                }
                if(node.getField() != null) {
                    rtx.updateDataValue(node.getField(), presenter);
                }
            }
        }
    }

    /**
     * Shows the attached panel, filled with the clicked row, inside a dialog. The dialog owns no
     * data, and its OK button only drops the builder.
     */
    private void showDivView(final TreeNode node) {
        LinearLayout customLayout = new LinearLayout(rtx.getContext());
        customLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        customLayout.setOrientation(LinearLayout.VERTICAL);
        customLayout.removeAllViews();

        // A view can have only one parent, so scrollView is detached from the previous dialog's
        // layout before it is added again. Without this, addView throws.
        if (scrollView.getParent() != null) {
            ((LinearLayout) scrollView.getParent()).removeAllViews();
        }
        showDetailView(node);
        customLayout.addView(scrollView);
        Context dialogContext = new ContextThemeWrapper(rtx.getContext(),R.style.Theme_Sherlock);
        builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("信息框");
        builder.setView(customLayout);
        builder.setPositiveButton(rtx.getContext().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                builder = null;
            }
        });

        builder.create().show();
    }
    public Vector<TreeNode> getvList(){
        return vList;
    }
    /**
     * Fails when any visible required child, one with getNa() of 1 and not a radio button, finds
     * an empty or null value under its key in dics. childPresenters must be set.
     */
    public boolean checkSubmit(Entity.DictionaryObj[] dics) {
        for (int i = 0; i < childPresenters.size(); i++) {
            IPresenter presenter = childPresenters.get(i);
            if (presenter.getNa() == 1 && ((View) presenter.getView()).getVisibility() == View.VISIBLE) {
                for (int j = 0; j < dics.length; j++) {
                    Entity.DictionaryObj dic = dics[j];
                    if (dic != null && !(presenter instanceof IRadioButtonPresenter)) {
                        if (presenter.getKey().equals(dic.Itemcode)) {
                            if (dic.Itemname == null || dic.Itemname.equals("")) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    /**
     * True when a visible child's field in this row differs from the backup copy at the same
     * position. A null new value never counts as a change, a null old value compares as "", and
     * any null entry in dics ends the check with false.
     */
    public boolean checkDataChanage(Entity.DictionaryObj[] dics,int position) {
        int keyIndex = -1;
        for (int i = 0; i < childPresenters.size(); i++) {
            IPresenter presenter = childPresenters.get(i);
            Entity.DictionaryObj dic = null;
            keyIndex = -1;
            if (((View) presenter.getView()).getVisibility() == View.VISIBLE) {
                for (int j = 0; j < dics.length; j++) {
                    dic = dics[j];
                    if (dic == null) {
                        return false;
                    }
                    if (!(presenter instanceof IRadioButtonPresenter)) {
                        if (dic.Itemcode.equals(presenter.getKey())) {
                            keyIndex = j;
                            break;
                        }
                    }
                }
                if (keyIndex != -1) {
                    Entity.DictionaryObj[] oldDatas = vBackupList.get(position).getField();
                    // The old value is read at the index found in the new row, which assumes both
                    // copies keep the same field order.
                    Entity.DictionaryObj oldData = oldDatas[keyIndex];
                    if (oldData.Itemcode.equals(dic.Itemcode)) {
                        if (dic.Itemname != null) {
                            if (!dic.Itemname.equals(oldData.Itemname == null ? "" : oldData.Itemname)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Rebinds results to a new adapter when the screen returns, and scrolls back to the last
     * clicked row when that index is still inside v.
     */
    public void onResume(){
        adapter = new EtionListGridAdapter(rtx.getContext(), results);
        view.getGridView().setAdapter(adapter);
        if(v != null && onclickSelection < v.size()) {
            view.getGridView().setSelection(onclickSelection);
        }
    }
    /**
     * Builds the selection flag for row index of vList: "1" when the row is selected, "0" otherwise.
     * Returns null when st is blank.
     */
    public Entity.DictionaryObj getInputValue(int index) {
        Entity.DictionaryObj dobj1;
        TreeNode node = vList.elementAt(index);
        if (node == null) {
            dobj1 = null;
        } else {
            dobj1 = new Entity.DictionaryObj();
            if (StringUtil.isBlank(attributes.getSt())) {
                dobj1 = null;
            } else {
                // The flag field's code is St with its "$" and "#" markers removed.
                dobj1.Itemcode = attributes.getSt().replace("$", "").replace("#", "");
                if (node.isSelectFocus()) {
                    dobj1.Itemname = "1";
                } else {
                    dobj1.Itemname = "0";
                }
            }
        }
        return dobj1;
    }
    /**
     * Collects the rows to send into one queue item for data source ds2 and saves it or sends it
     * through rtx. Messages are shown only when se is neither 0 nor 1. The method returns false
     * for every refusal and true only when saveOrsendCurrQueue succeeds.
     */
    public boolean upload(String c_id, int st, String dm, Entity.DictionaryObj[] formKeyValue, String ds2, boolean tip, String vt, int se) {
        if ("ds2".equals(ds2)) {
            if (1 != se && se != 0) {
                rtx.showSysMes("无法执行操作");
            }
            return false;
        }
        boolean isUpoladEnc = false;
        String temp = "";
        String localTableName = "";
        String io = "";
        // The matching data-map entry supplies the local table name (slot 1), the field list (slot
        // 2), the io list (slot 5) and an encryption flag ("1" in slot 7). With no match, temp
        // stays "" and the upload is refused.
        for (int j = 0; j < rtx.getDataMap().size(); j++) {
            Object[] o = rtx.getDataMap().elementAt(j);
            if (o[0].equals(ds2)) {
                localTableName = (String) o[1];
                temp = (String) o[2];
                io = (String) o[5];
                if("1".equals((String)o[7])){
                    isUpoladEnc = true;
                }
                break;
            }
        }
        if (temp.equals("") || temp == null) {
            if (1 != se && se != 0) {
                rtx.showSysMes("无法执行操作");
            }
            return false;
        }else{
            int index,j,icell;
            Entity.DictionaryObj tobj;
            Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
            Vector<Entity.DictionaryObj[]> tempRow = new Vector<Entity.DictionaryObj[]>();
            // Only fields marked "i" in the io list are uploaded. An empty result means nothing
            // can be sent.
            String[] outCell = rtx.filterIO(StringUtil.split(temp, ';'), StringUtil.split(io, ';'), "i");
            if (outCell == null || outCell.length == 0) {
                if (1 != se && se != 0) {
                    rtx.showSysMes("无法执行操作无上传字段");
                }
                return false;
            }
            Entity.DictionaryObj[] generateKeyValues = rtx.generateKeyValues();
            rtx.mImageID = new Vector<String>();
            for (index = 0; index < vList.size(); index++) {
                Vector<Entity.DictionaryObj> vtemp = new Vector<Entity.DictionaryObj>();
                if(generateKeyValues != null){
                    for(j=0;j<generateKeyValues.length;j++){
                        if(generateKeyValues[j] != null){
                            vtemp.add(generateKeyValues[j]);
                        }
                    }
                }
                Entity.DictionaryObj[] formKeyValue1 = vList.elementAt(index).getField();
                // A row is sent when style is 0, when vt is not "2", or when it was edited. With
                // vt "2" only changed rows go out.
                if (style == 0 || !vt.equals("2") || checkDataChanage(formKeyValue1,index)) {
                    boolean isSubmit = false;
                    if (style != 0) {
                        if (!checkSubmit(formKeyValue1)) {
                            isSubmit = true;
                        }
                    }
                    // One incomplete row aborts the whole upload, and nothing is queued.
                    if (isSubmit) {
                        rtx.showSysMes("请填完整必填字段");
                        return false;
                    } else {
                        if (formKeyValue1 != null && childPresenters != null) {
                            for (int i = 0; i < childPresenters.size(); i++) {
                                if (childPresenters.get(i) instanceof CpimagePresenter) {
                                    CpimagePresenter cp = ((CpimagePresenter) childPresenters.get(i));
                                    String cpiKey = cp.getKey();
                                    String cpiID = new StringBuilder("").append(cp.getId()).toString();
                                    for (j = 0; j < formKeyValue1.length; j++) {
                                        if (formKeyValue1[j].Itemcode.equals(cpiKey)) {
                                            String temStr = formKeyValue1[j].Itemname;
                                            if (temStr != null && !temStr.equals("")) {
                                                if (temStr.indexOf("|") != -1) {
                                                    String[] itemnames = temStr.split("\\|");
                                                    for (int k = 0; k < itemnames.length; k++) {
                                                        String uuid = itemnames[k].split(",")[0].replace("img://", "").replace(".jpeg", "");
                                                        rtx.mImageID.add(uuid);
                                                        rtx.mImageID.add(new StringBuilder(cpiID).append(",").append(uuid).toString());
                                                    }
                                                } else {
                                                    String uuid = temStr.split(",")[0].replace("img://", "").replace(".jpeg", "");
                                                    rtx.mImageID.add(uuid);
                                                    rtx.mImageID.add(new StringBuilder(cpiID).append(",").append(uuid).toString());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            for (j = 0; j < formKeyValue1.length; j++) {
                                if(formKeyValue1[j] != null){
                                    vtemp.add(formKeyValue1[j]);
                                }
                            }
                        }
                        // Writes the current selection as "1" or "0" into the row's own st field
                        // before the row is copied, so vList itself is changed.
                        tobj = getInputValue(index);
                        if (tobj != null) {
                            for (j = 0; j < formKeyValue1.length; j++) {
                                if (formKeyValue1[j] != null) {
                                    if (formKeyValue1[j].Itemcode.equals(tobj.Itemcode)) {
                                        formKeyValue1[j].Itemname = tobj.Itemname;
                                        break;
                                    }
                                }
                            }
                        }
                        if (formKeyValue1 != null) {
                            for (j = 0; j < formKeyValue1.length; j++) {
                                if(formKeyValue1[j] != null) {
                                    vtemp.add(formKeyValue1[j]);
                                }
                            }
                        }
                        Entity.DictionaryObj[] formKeyValue2 = vtemp.toArray(new Entity.DictionaryObj[0]);
                        // Slot 0 holds id_DB. The remaining slots follow the order of outCell, and
                        // a field missing from the row is sent as an empty value.
                        Entity.DictionaryObj[] tempobj = new Entity.DictionaryObj[outCell.length + 1];
                        Entity.DictionaryObj[] tempObject;
                        Entity.DictionaryObj id_DB = new Entity.DictionaryObj();
                        id_DB.Itemcode = "id_DB";
                        id_DB.Itemname = "";
                        for (j = 0; j < formKeyValue2.length; j++) {
                            if (StringEx.isStrInString(formKeyValue2[j].Itemcode, "id_DB")) {
                                id_DB.Itemcode = formKeyValue2[j].Itemcode;
                                id_DB.Itemname = formKeyValue2[j].Itemname;
                                break;
                            }
                        }
                        tempobj[0] = id_DB;
                        // There is no break, so when several fields match an outCell name the last
                        // one fills the slot.
                        for (icell = 0; icell < outCell.length; icell++) {
                            boolean isFind = false;
                            for (j = 0; j < formKeyValue2.length; j++) {
                                if (formKeyValue2[j] != null && StringEx.isStrInString(formKeyValue2[j].Itemcode, outCell[icell])) {
                                    Entity.DictionaryObj dtemp = new Entity.DictionaryObj();
                                    dtemp.Itemcode = formKeyValue2[j].Itemcode;
                                    dtemp.Itemname = formKeyValue2[j].Itemname;
                                    tempobj[icell + 1] = dtemp;
                                    isFind = true;
                                }
                            }
                            if (!isFind) {
                                Entity.DictionaryObj dtemp = new Entity.DictionaryObj();
                                dtemp.Itemcode = outCell[icell];
                                dtemp.Itemname = "";
                                tempobj[icell + 1] = dtemp;
                            }
                        }
                        tempObject = rtx.addUserNumber(tempobj);
                        tempRow.addElement(tempObject);
                    }
                }
            }
            if (tempRow.size() == 0) {
                if (1 != se && se != 0) {
                    rtx.showSysMes("无数据上传");
                }
                return false;
            }
            // Each row travels as the backupfields of one DictionaryObj inside a single message.
            Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[tempRow.size()];
            for (index = 0; index < backupfields.length; index++) {
                Entity.DictionaryObj[] tempFields = tempRow.elementAt(index);
                Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
                backupfield.backupfields = tempFields;
                backupfields[index] = backupfield;
            }
            dsmi.DataSourceID = ds2;
            dsmi.Values = null;
            dsmi.OperateType = 0;
            dsmi.Conditions = "";
            dsmi.Relations = null;
            dsmi.backupfields = backupfields;
            // st 0 writes to the local queue, which needs an SD card. When the queue length
            // reaches the limit in systemsetArrary[3], the user is asked. A reply of msgStyle 60
            // switches to st 1, which requires being online, and any other reply cancels.
            if (st == 0) {
                if (FileOperation.checkSDcard() == true) {
                    //发送队列已满时询问是否立即提交
                    if (Integer.parseInt(AppContext.getInstance().systemsetArrary[3]) <= Handle.send.size()) {
                        ((UILogicHelper) rtx.getContext()).setWaiting(true);
                        rtx.dismissDialog();
                        rtx.UIHandler.sendMessage(Message.obtain(rtx.UIHandler, 9, "队列已满,是否即时提交？"));
                        rtx.waitMessageBoxOK();
                        if (((UILogicHelper) rtx.getContext()).getmsgStyle() == 60) {
                            st = 1;
                            if (!AppContext.getInstance().isOnLine()) {
                                rtx.loading("请稍候...");
                                rtx.showSysMes("您当前为离线状态,只能进行离线操作或者重新登录!");
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    if (1 != se && se != 0) {
                        rtx.showSysMes("无法上传，请插入sd卡！");
                    }
                    ((UILogicHelper) rtx.getContext()).waitAlertIsShow();
                    return false;
                }
            } else {
                // Any non-zero st sends directly and is refused while offline.
                if (!AppContext.getInstance().isOnLine()) {
                    rtx.showSysMes("您当前为离线状态,只能进行离线操作或者重新登录!");
                    return false;
                }
            }
            if (rtx.saveOrsendCurrQueue(dsmi, localTableName, st, false,isUpoladEnc,se)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sends each qualifying row, with its selection flag applied and the form's key values
     * appended, through rtx.updateDataSource, and stops at the first failure. When no row
     * qualified and se is neither 0 nor 1, the method returns false.
     */
    public boolean updateDataSource(String dataSourceID, String c_id,int st, String dm, Entity.DictionaryObj[]formKeyValue,boolean tip,String vt, boolean isAdd,int se) {
        boolean result = true;
        try {
            Entity.DictionaryObj tobj;
            Entity.DictionaryObj[] dictionaryobjs;
            boolean isChange = false;
            int j;
            Vector<Entity.DictionaryObj> vtemp;
            Entity.DictionaryObj[] generateKeyValues = rtx.generateKeyValues();
            for(int index=0;index < vList.size();index++) {
                vtemp = new Vector<Entity.DictionaryObj>();
                Entity.DictionaryObj[] field = vList.elementAt(index).getField();
                if (style == 0 || !vt.equals("2") || checkDataChanage(field,index)) {
                    boolean isSubmit = false;
                    if (style != 0) {
                        if (!checkSubmit(field)) {
                            isSubmit = true;
                        }
                    }
                    if (isSubmit) {
                        rtx.showSysMes("请填完整必填字段");
                        return false;
                    } else {
                        tobj = getInputValue(index);
                        if (tobj != null) {
                            for (j = 0; j < field.length; j++) {
                                if (field[j] != null) {
                                    if (field[j].Itemcode.equals(tobj.Itemcode)) {
                                        field[j].Itemname = tobj.Itemname;
                                        break;
                                    }
                                }
                            }
                        }
                        if (field != null) {
                            for (j = 0; j < field.length; j++) {
                                if(field[j] != null) {
                                    vtemp.add(field[j]);
                                }
                            }
                        }
                        if (generateKeyValues != null) {
                            for (j = 0; j < generateKeyValues.length; j++) {
                                if (generateKeyValues[j] != null) {
                                    vtemp.add(generateKeyValues[j]);
                                }
                            }
                        }
                        dictionaryobjs = vtemp.toArray(new Entity.DictionaryObj[0]);
                        if (!rtx.updateDataSource(dataSourceID, c_id, st, dm, dictionaryobjs, false, isAdd,se)) {
                            result = false;
                            break;
                        }
                        isChange = true;
                    }
                }
            }
            // A toast confirms success only when at least one row was sent and tip is set.
            if (result) {
                if (!isChange) {
                    if (1 != se && se != 0) {
                        return false;
                    }
                } else if(tip) {
                    rtx.showToastSysMes("操作成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Follows updateDataSource row by row but calls rtx.insertDataSource. It does not track
     * whether any row was sent, so success is reported, and message 327 posted, even when every
     * row was skipped.
     */
    public boolean insertDataSource(String dataSourceID, String c_id,int st, String dm, Entity.DictionaryObj[]formKeyValue,boolean tip,String vt, boolean isAdd,int se) {
        boolean result = true;
        try {
            Entity.DictionaryObj tobj;
            Entity.DictionaryObj[] dictionaryobjs;
            int j;
            Vector<Entity.DictionaryObj> vtemp;
            Entity.DictionaryObj[] generateKeyValues = rtx.generateKeyValues();
            for(int index=0;index < vList.size();index++) {
                vtemp = new Vector<Entity.DictionaryObj>();
                Entity.DictionaryObj[] field = vList.elementAt(index).getField();
                if (style == 0 || !vt.equals("2") || checkDataChanage(field,index)) {
                    boolean isSubmit = false;
                    if (style != 0) {
                        if (!checkSubmit(field)) {
                            isSubmit = true;
                        }
                    }
                    if (isSubmit) {
                        rtx.showSysMes("请填完整必填字段");
                        return false;
                    } else {
                        tobj = getInputValue(index);
                        if (tobj != null) {
                            for (j = 0; j < field.length; j++) {
                                if (field[j] != null) {
                                    if (field[j].Itemcode.equals(tobj.Itemcode)) {
                                        field[j].Itemname = tobj.Itemname;
                                        break;
                                    }
                                }
                            }
                        }
                        if (field != null) {
                            for (j = 0; j < field.length; j++) {
                                if(field[j] != null) {
                                    vtemp.add(field[j]);
                                }
                            }
                        }
                        if (generateKeyValues != null) {
                            for (j = 0; j < generateKeyValues.length; j++) {
                                if (generateKeyValues[j] != null) {
                                    vtemp.add(generateKeyValues[j]);
                                }
                            }
                        }
                        dictionaryobjs = vtemp.toArray(new Entity.DictionaryObj[0]);
                        if (!rtx.insertDataSource(dataSourceID, c_id, st, dm, dictionaryobjs, false, isAdd,se)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
            if (result) {
                rtx.UIHandler.sendMessage(Message.obtain(rtx.UIHandler, 327, null));
                if(tip) {
                    rtx.showToastSysMes("操作成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Returns the edited rows, each with the id under ListId and Key followed by its fields. The
     * result is an empty array when nothing changed and null when vList is null or empty.
     */
    public Entity.RowObj[] getRowObj() {
        Entity.RowObj[] rows=null;
        Vector<Entity.RowObj> results = new Vector<Entity.RowObj>();
        int j,l,index;
        if(vList!=null && !vList.isEmpty()){
            for (index = 0; index < vList.size(); index++) {
                TreeNode mFoldItem = vList.elementAt(index);

                if (checkDataChanage(mFoldItem.getField(),index)) {
                    Vector<Entity.DictionaryObj> values = new Vector<Entity.DictionaryObj>();

                    Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
                    dobj1.Itemcode = attributes.getListId();
                    dobj1.Itemname = mFoldItem.getNode();
                    values.addElement(dobj1);

                    Entity.DictionaryObj dobj11 = new Entity.DictionaryObj();
                    dobj11.Itemcode = attributes.getKey();
                    dobj11.Itemname = mFoldItem.getNode();
                    values.addElement(dobj11);

                    Entity.DictionaryObj[] dics = mFoldItem.getField();
                    if (dics != null) {
                        l = dics.length;
                        for (j = 0; j < l; j++) {
                            values.addElement(dics[j]);
                        }
                    }
                    Entity.RowObj r = new Entity.RowObj();
                    r.Values = values.toArray(new Entity.DictionaryObj[0]);
                    results.add(r);
                }
            }
            rows = results.toArray(new Entity.RowObj[0]);
            return rows;
        }
        return rows;
    }

    /**
     * Spinner adapter for gnList that shows each entry's Value label. It inflates a new TextView
     * on every call instead of reusing convertView.
     */
    public class GroupAdapter extends ArrayAdapter<KeyValuePair>{
        private Context context;
        private List<KeyValuePair> objects;
        private int textViewResourceId;

        public GroupAdapter(Context context, int textViewResourceId,
                            List<KeyValuePair> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.textViewResourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView)LayoutInflater.from(context).inflate(
                    textViewResourceId, null);
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);
            view.setText(objects.get(position).Value);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            TextView view = (TextView)LayoutInflater.from(context).inflate(
                    textViewResourceId, null);
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);
            // Padding is given in pixels, not density-independent units.
            view.setPadding(60, 20, 60, 20);
            view.setBackgroundResource(R.drawable.pop_list_item_backgroud);
            view.setText(objects.get(position).Value);
            return view;
        }

    }

}
