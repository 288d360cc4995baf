/*
 * Loads order rows from data sources configured in OrderMAttributes through Rtx, turns each result
 * row into a string map, and hands the lists to OrderManagerView; it also runs in-memory filtering
 * and uploads the selected rows. initAttributes creates the view and then calls initData, which
 * picks one of two load paths. In normal mode the all-data load finishes before the selected-data
 * load starts, while the gift load runs alongside it, and initNewSearchView runs the default local
 * search once both selected and gift lists exist. In read-only mode two pool threads fill the
 * selected and gift lists and meet at a CyclicBarrier, and a lock Condition wakes the task that
 * then fills the view. allDataList, selectedDataList, giftDataList, searchedList and
 * listToBeSearched are fields shared by the completion callbacks, the pool threads and the filter
 * presenter.
 */
package com.ixrenix.quarora.widget.presenters;

import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meldavel.filter.CleanFilterContainerView;
import com.quarora.switchlist.data.DataCheckUtil;
import com.quarora.switchlist.view.BackRelativeLayout;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.HashMapLocalFilterPresenter;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.ListSearchAttributes;
import com.ixrenix.quarora.widget.models.OrderMAttributes;
import com.ixrenix.quarora.widget.views.OrderManagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.ui.base.richtext.RtxBaseFragment;

/**
 * Acts as the widget's presenter and also as the data source for the generic local filter, which
 * reads getAllData and writes back through setResults and refreshViewAfterSearch.
 */
public class OrderMPresenter extends BasePresenter implements IFilterPresenter<List<HashMap>> {
    private static final String TAG = OrderMPresenter.class.getSimpleName();
    public final static boolean DEBUG = false;
    /**
     * Only read and written through isParseEnd and setParseEnd here.
     */
    private boolean parseEnd = false;

    private Rtx rtx;
    private OrderMAttributes attributes;
    /**
     * Starts empty and is replaced by the state column of the first selected row once the selected
     * data arrives.
     */
    private String stateName = "";
    /**
     * Holds "error" until getSelectedData's callback reads the store column of the first selected
     * row.
     */
    private String storeName = "error";
    /**
     * Each list is built by parseDictionaryObj, so a finished load gives an empty list rather than
     * null, but the field stays null until its load completes.
     */
    private ArrayList<HashMap> allDataList;
    private ArrayList<HashMap> selectedDataList;
    private ArrayList<HashMap> giftDataList;
    private OrderManagerView orderManagerView;
    /**
     * Set from outside through setBaseFilterPresenter; while it is null, initNewSearchView does
     * nothing.
     */
    private BaseFilterPresenter baseFilterPresenter;
    private String productIdKey = "";
    private ConditionUtil conditionUtil;
    /**内存搜索的结果集合*/
    private ArrayList<HashMap> searchedList;
    /**即将被内存搜索的原集合*/
    private ArrayList<HashMap> listToBeSearched;

    /**
     * Parses the SAX attributes into OrderMAttributes at once, so data-source names are known
     * before initAttributes starts loading. The two search lists start empty, so their getters
     * return non-null before any load ends.
     */
    public OrderMPresenter(Rtx rtx,Attributes attributes) {
        this.rtx = rtx;
        this.attributes = new OrderMAttributes();
        this.attributes.addAttributes(rtx,attributes);
        if (conditionUtil == null){
            conditionUtil = new ConditionUtil(rtx);
        }
        searchedList = new ArrayList<>();
        listToBeSearched = new ArrayList<>();
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        orderManagerView = new OrderManagerView(rtx.getContext(), this);
        initData();
    }

    private String pickStateName(){
        String key = attributes.getStateName();
        return pickValueByKey(key);
    }

    private String pickStoreName(){
        String key = attributes.getStoreName();
        return pickValueByKey(key);
    }

    /**
     * Reads the key from the first selected row only. For an empty or null list it returns "fail
     * get value". If the first row has no such key it returns null, because parseDictionaryObj
     * leaves null cells out of the map.
     */
    private String pickValueByKey(String key){
        String s;
        if (selectedDataList != null && selectedDataList.size() > 0){
            HashMap hashMap = selectedDataList.get(0);
            s = (String) hashMap.get(key);
        }else{
            s = "fail get value";
        }
        return s;
    }

    public String getDisableEvent(){
        return attributes.getDisable();
    }

    public String getProductIdKey(){
        return attributes.getItemKey();
    }

    public void setStateName(String stateName){
        this.stateName = stateName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Read-only mode loads the operation data source and gifts together and shows a read-only
     * switch list. Otherwise it loads all data, then the selected data, then the gifts.
     */
    @MainThread
    public void initData(){
        if (rtx.isReadOnlyMode()){
            startLoadReadOnlyList();
        }else {
            startLoadNormalList();
        }
    }

    /**
     * Both calls return at once. getSelectedData is not started here because it must wait for
     * allDataList, so getAllDatas starts it from its own callback.
     */
    private void startLoadNormalList() {
        getAllDatas();
        getGiftData();
    }

    /**
     * Blocks one TaskExecutor background thread until both loader tasks are done, then fills the
     * view in the completion callback.
     */
    private void startLoadReadOnlyList() {
        final ReentrantLock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        // Two parties, the ODS task and the gift task. The action runs in whichever task reaches
        // the barrier last. It can only take the lock once the waiting thread's condition.await
        // has released it.
        final CyclicBarrier barrier = new CyclicBarrier(2, new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    condition.signal();
                } finally {
                    lock.unlock();
                }
            }
        });
        // Two threads, so both tasks can wait at the barrier together. With fewer threads, the
        // second task could not start while the first one waits, and the barrier would never trip.
        final ExecutorService executorService = Executors.newFixedThreadPool(2);
        TaskExecutor.execute(new TaskEvent<Object,Object,Boolean>(){
            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(OrderMPresenter.class.getSimpleName(), rtx.getContext().getString(R.string.loading));
            }

            @Override
            public Boolean doInBackground(Object[] params) {
                // held before the tasks start so the barrier's signal cannot be missed
                lock.lock();
                executorService.execute(new GetOdsDataTask(barrier));
                executorService.execute(new GetGiftDataTask(barrier));
                try {
                    // Blocks this background thread until both loader tasks have reached the
                    // barrier. The barrier action signals this condition, and await releases the
                    // lock while waiting.
                    condition.await();
                    return true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }finally {
                    lock.unlock();
                }
            }

            @Override
            public void onPostExecute(Boolean done) {
                // Interruption makes doInBackground return false, and then the view is never
                // filled.
                if (done == null || !done) {
                    return;
                }
                Log.d(TAG, "startLoadReadOnlyList: 线程执行完毕");
                rtx.dismissProgressDialog(OrderMPresenter.class.getSimpleName());
                // The empty-result toast is skipped when the glance page comes first.
                if (!glanceFirst() && (selectedDataList == null || selectedDataList.size() == 0)) {
                    rtx.showMsgThroughHandler(rtx.getContext().getString(R.string.query_result_isempty), RtxBaseFragment.SHOW_MSG_TOAST);
                }
                orderManagerView.loadReadOnlySwitchList(selectedDataList,giftDataList);
            }
        },null);
    }

    @MainThread
    private void getSelectedData() {
        // Fetches the selected rows, fills their blank columns from allDataList, and then sets up
        // the state name, store name, view and default search.
        TaskExecutor.execute(new TaskEvent<Object,Object,ArrayList<HashMap>>(){
            private static final String GET_SELECTED_DATA = "OrderMPresenterGetSelectedData";

            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(GET_SELECTED_DATA,
                        rtx.getContext().getString(R.string.loading));
            }

            @Override
            public ArrayList<HashMap> doInBackground(Object[] params) {

                // Runs off the callback, after allDataList is set, because comparedData walks that
                // list.
                Entity.RowObj[] rowObjs = getSelectedDataFromDs();
                return comparedData(parseDictionaryObj(rowObjs));
            }

            @Override
            public void onPostExecute(ArrayList<HashMap> data) {
                rtx.dismissProgressDialog(GET_SELECTED_DATA);
                if (!glanceFirst() && (data == null || data.size() == 0)){
                    rtx.showMsgThroughHandler(
                            rtx.getContext().getString(R.string.query_result_isempty),
                            RtxBaseFragment.SHOW_MSG_TOAST);
                }
                selectedDataList = data;
                // Must follow the assignment above, because pickValueByKey reads selectedDataList.
                // With an empty result both names become "fail get value".
                stateName = pickStateName();
                storeName = pickStoreName();
                orderManagerView.setSelectedDataList(data);
                // Runs the default search only if the gift load has already finished. If not,
                // getGiftData's callback triggers it later.
                initNewSearchView();
            }
        },null);
    }

    @MainThread
    private void getAllDatas() {
        // Loads every row of the all-data source, stores it as the base list for searching, and
        // then starts the selected-data load.
        TaskExecutor.execute(new TaskEvent<Object,Object,ArrayList<HashMap>>(){

            private static final String GET_ALL_DATA = "OrderMPresenterGetAllData";

            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(GET_ALL_DATA,
                        rtx.getContext().getString(R.string.loading));
            }

            @Override
            public ArrayList<HashMap> doInBackground(Object[] params) {
                Entity.RowObj[] rowObjs = getAllDataFromDs();
                return parseDictionaryObj(rowObjs);
            }

            @Override
            public void onPostExecute(ArrayList<HashMap> data) {
                rtx.dismissProgressDialog(GET_ALL_DATA);
                if (data == null || data.size() == 0) {
                    rtx.showMsgThroughHandler(rtx.getContext().getString(R.string.query_result_isempty), RtxBaseFragment.SHOW_MSG_TOAST);
                }
                allDataList = data;
                // All three fields point to the same list, so a search before any filtering sees
                // the full set, and a change to one list shows through the others.
                searchedList = allDataList;
                listToBeSearched = allDataList;
                orderManagerView.setAllDataList(data);
                // Chained here so that comparedData never runs before allDataList is set.
                getSelectedData();
            }
        },null);
    }

    /**
     * Changes and returns the given list. For each selected row it finds the first all-data row
     * with the same item-key value. It then copies that row's values for keys not listed as detail
     * items, but only where the selected row already has the key with an empty value. Example:
     * item key "id", detail keys ["qty"], selected {id:"7", price:""}, all-data row {id:"7",
     * price:"12", name:"x"}. Price becomes "12", and name is not added because the selected row
     * lacks that key.
     */
    private ArrayList<HashMap> comparedData(ArrayList<HashMap> comparedData){
        String itemKey = attributes.getItemKey();

        //获取再ODD中可配置的字段,可配置的字段不需要进行补全
        ArrayList<HashMap> itemList = getDetailItemList();
        // Keys configured as detail items are left alone, so values shown in the detail view keep
        // the selected row's own values.
        List<String> keyList = new ArrayList<>(itemList.size());
        for (HashMap item : itemList){
            keyList.add((String) item.get("key"));
        }

        for (HashMap<String,String> selectedItem : comparedData){
            for (HashMap<String,String> allDataItem : allDataList){
                if (allDataItem.get(itemKey).equals(selectedItem.get(itemKey))){
                    for (Map.Entry<String,String> entry :
                            allDataItem.entrySet()){
                        //此项不用于补充
                        String key = entry.getKey();
                        //此值为选中项中缺少的值
                        if (!keyList.contains(key)){
                            // Only keys already present are filled, so no new columns are added to
                            // a selected row.
                            if (TextUtils.isEmpty(selectedItem.get(key)) && selectedItem.containsKey(key)){
                                selectedItem.put(key,entry.getValue());
                            }
                        }
                    }
                    // Stops at the first match, so a later duplicate item key in allDataList is
                    // never used.
                    break;
                }
            }
        }

        return comparedData;
    }

    /**
     * Each of these three helpers only chooses which configured source name goes to getDataFromDs.
     */
    private Entity.RowObj[] getAllDataFromDs(){
        String ds = getDsAll();
        return getDataFromDs(ds);
    }

    private Entity.RowObj[] getSelectedDataFromDs(){
        String ds = getDsSelected();
        return getDataFromDs(ds);
    }

    private Entity.RowObj[] getOdsDataFromDs(){
        String ds = getOds();
        return getDataFromDs(ds);
    }

    @MainThread
    private void getGiftData() {
        TaskEvent<String, Void, ArrayList<HashMap>> taskEvent = new TaskEvent<String,Void, ArrayList<HashMap>>() {

            private static final String GET_GIFT_DATA = "OrderMPresenterGetAllData";

            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(GET_GIFT_DATA,
                        rtx.getContext().getString(R.string.loading));
            }

            @Override
            public ArrayList<HashMap> doInBackground(String[] params) {
                // Takes the source name from attributes.getGiftDs, not from the params array given
                // to TaskExecutor.execute.
                Entity.RowObj[] rowObjs = getDataFromDs(attributes.getGiftDs());
                return parseDictionaryObj(rowObjs);
            }

            @Override
            public void onPostExecute(ArrayList<HashMap> data) {
                rtx.dismissProgressDialog(GET_GIFT_DATA);
                orderManagerView.setGiftDataList(data);
                giftDataList = data;
                initNewSearchView();
            }
        };
        TaskExecutor.execute(taskEvent,new String[]{attributes.getDsGift()});
    }

    /**
     * Returns null for a null or blank source name, and also when getdata throws AppException (the
     * exception is only printed). parseDictionaryObj turns either null into an empty list. Query
     * key values are looked up for the source from its IO settings and passed with the current
     * account.
     */
    private Entity.RowObj[] getDataFromDs(String dsAll) {
        Entity.DictionaryObj[] dic = null;
        Entity.RowObj[] allRowObjs = null;
        if (dsAll != null && !"".equals(dsAll.trim())) {
            dic = rtx.getQueryKeyValueByIO(dsAll);
            try {
                allRowObjs = rtx.getdata(UserProxy.getEAccount(), dsAll, 1, dic, true, null);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return allRowObjs;
    }

    /**
     * Gives the caller a new list, so adding or removing rows does not change the view's list,
     * though the row maps are still shared. Null passes through.
     */
    public ArrayList<HashMap> getSelectedDataListForOperation(){
        ArrayList<HashMap> dataList = orderManagerView.getSelectedDataListForOperation();
        return dataList == null ? null : new ArrayList<HashMap>(dataList);
    }


    public ArrayList<HashMap> getSelectedDataList() {
        return orderManagerView.getSelectedDataList();
    }

    public ArrayList<String> getEditableState(){
        return attributes.getEditableState();
    }

    /**
     * Only a logic string of the form "le:" plus a name is looked up. For example, "le:abc" uses
     * rtx.leMap.get("abc"). Anything else is parsed as an empty expression, which gives "0".
     */
    public String parseLogicExpression(HashMap<String, String> hashMap, String forbiddenLogic) {
        String forbiddenExpression = "";
        if (forbiddenLogic.startsWith("le:") && forbiddenLogic.length() > 3){
            forbiddenExpression = rtx.leMap.get(forbiddenLogic.substring(3));
        }

        return parseExpression(hashMap, forbiddenExpression);
    }

    /**
     * Evaluates the expression with the row's columns as variables and returns a non-negative
     * whole number as text. Example: "3.7" gives "3", "-2" gives "0", and "" or a non-numeric
     * result gives "0". intValue truncates toward zero, so "-0.5" also gives "0".
     */
    public String parseExpression(HashMap<String, String> hashMap, String forbiddenExpression) {
        Vector<Entity.DictionaryObj> dictionaryObjs = hashMap2DictionaryObj(hashMap);
        int size = dictionaryObjs.size();
        Entity.DictionaryObj[] dictionary = dictionaryObjs.toArray(new Entity.DictionaryObj[size]);
        ExpressionParser parser = new ExpressionParser(null, dictionary);
        String result = parser.parse(forbiddenExpression);
        if (result.equals("")) {
            //表达式有问题时应该怎么处理
            result = "0";
        } else {
            try {
                Double db = Double.parseDouble(result);
                int integer = db.intValue();
                if (integer < 0) {
                    result = "0";
                }else {
                    result = integer + "";
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "unexpected String convert to BigDecimal");
                e.printStackTrace();
                result = "0";
            }
        }
        return result;
    }

    /**
     * Each check returns false as soon as it fails. Where a message is guarded by se being 0 or 1,
     * it is shown only for other se values, so those two values fail without a message. On success
     * the result of saveOrsendCurrQueue is returned.
     */
    public boolean uploadData(String servicetype, int type, String dm, String dsi, boolean isEnc, int se, String valueType) {

        //上传数据库
        //检查数据
        if (!rtx.checkSubmitValue(se)) {
            return false;
        }

        //特殊主表检查
        if ("ds2".equals(dsi)) {
            if (1 == se || se == 0) {

            } else {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operation));
            }
            return false;
        }

        // A null IO map for the source ends the upload before any rows are read.
        Rtx.IOMap ioMap = rtx.getIOMap(dsi, isEnc, se, new int[]{1, 5});
        if (ioMap == null) {
            return false;
        }
        String localTableName = ioMap.tableName;

        Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();


        String[] outCell = ioMap.dataI;
        // With no output columns in the IO map, nothing can be built, so the upload stops.
        if (outCell == null || outCell.length == 0) {
            if (1 == se || se == 0) {

            } else {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_perform_operations_supreme_fields));
            }
            return false;
        }

        // Works on a copy of the view's operation list, so the loop below is not affected by later
        // changes in the view.
        ArrayList<HashMap> data = getSelectedDataListForOperation();
        if (data == null) {
            return false;
        }

        Vector<Entity.DictionaryObj[]> vFV = rtx.constructFormValue(data);
        if (vFV.size() == 0) {
            if (1 == se || se == 0) {
            } else {
                rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_data_upload));
            }
            return false;
        }

        // One DictionaryObj per form row, each holding that row's field array in backupfields. For
        // example, three rows give three wrappers and an empty Values.
        Entity.DictionaryObj[] backupfields = new Entity.DictionaryObj[vFV.size()];

        for (int i = 0; i < backupfields.length; i++) {
            Entity.DictionaryObj[] rowValues = vFV
                    .elementAt(i);
            Entity.DictionaryObj row = new Entity.DictionaryObj();
            row.backupfields = rowValues;
            backupfields[i] = row;
        }

        dsmi.DataSourceID = dsi;
        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;

        // Refreshed just before the save or send, so the file names current at submit time go with
        // the message.
        rtx.mImageID = rtx.getFileNames();
        boolean result;
        // Type 0 needs FileOperation.checkSDcard to pass, and then waits for the alert through the
        // context cast to UILogicHelper. Any other type needs AppContext to report online.
        if (type == 0) {
            if(!FileOperation.checkSDcard())
            {
                if(1 == se || se == 0){

                } else {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.cannot_upload_insert_SDka));
                }
                UILogicHelper p = (UILogicHelper) rtx.getContext();
                p.waitAlertIsShow();

                return false;
            }
        } else {
            if (!AppContext.getInstance().isOnLine()) {
                rtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.offline_alert));
                return false;
            }
        }

        result = rtx.saveOrsendCurrQueue(dsmi, localTableName, type,
                    false,false,se);
        return result;
    }

    /**
     * Each map entry becomes a DictionaryObj built with the value first and the key second. The
     * order follows the HashMap's iteration order.
     */
    private Vector<Entity.DictionaryObj> hashMap2DictionaryObj(HashMap<String, String> hashMap) {
        Vector<Entity.DictionaryObj> result = new Vector<Entity.DictionaryObj>();
        for (Iterator<Map.Entry<String, String>> iterator = hashMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> mapValue = iterator.next();
            String key = mapValue.getKey();
            String value = mapValue.getValue();
            Entity.DictionaryObj obj = new Entity.DictionaryObj(value, key);
            result.add(obj);
        }

        return result;
    }

    /**
     * Never returns null. The column count comes from the first row, and each row's first
     * that-many cells are read with Itemcode as key and Itemname as value. Null values are left
     * out. For example, two rows of three cells with one null give maps of size 3 and 2.
     */
    private ArrayList<HashMap> parseDictionaryObj(Entity.RowObj[] rowObjs){
        ArrayList<HashMap> result = new ArrayList<HashMap>();
        if (rowObjs != null && rowObjs.length > 0){
            int valueLength = rowObjs[0].Values.length;
            for (int index = 0; index < rowObjs.length;index++){
                Entity.RowObj item = rowObjs[index];
                HashMap<String,String> hashMap = new HashMap<String, String>();
                for (int valueIndex = 0;valueIndex < valueLength;valueIndex++){
                    String key = item.Values[valueIndex].Itemcode;
                    String value = item.Values[valueIndex].Itemname;
                    if (value != null) {
                        hashMap.put(key,value);
                    }
                }
                result.add(hashMap);
            }
        }
        return result;
    }

    public ArrayList<HashMap> getDetailItemList() {
        return attributes.getDetailItemList();
    }

    private String getDsAll(){
        return attributes.getDsAll();
    }

    private String getDsSelected(){
        return attributes.getDsSelected();
    }

    private String getOds(){
        return attributes.getOds();
    }


    public ArrayList<HashMap> getAllDataList() {
        return allDataList;
    }

    public ArrayList<HashMap> getListToBeSearched() {
        return listToBeSearched;
    }

    public void setListToBeSearched(ArrayList<HashMap> listToBeSearched) {
        this.listToBeSearched = listToBeSearched;
    }

    public ArrayList<HashMap> getSearchedList() {
        return searchedList;
    }

    public void setSearchedList(ArrayList<HashMap> searchedList) {
        this.searchedList = searchedList;
    }

    /**
     * Runs on the read-only pool. It writes selectedDataList before awaiting, so the write is
     * complete before the barrier action signals the waiting thread.
     */
    private class GetOdsDataTask implements Runnable{
        CyclicBarrier barrier;

        GetOdsDataTask(CyclicBarrier barrier){
            this.barrier = barrier;
        }

        @Override
        public void run() {
            Entity.RowObj[] rowObjs = getOdsDataFromDs();
            selectedDataList = parseDictionaryObj(rowObjs);
            try {
                // A broken barrier or interruption is only printed. The waiting thread is then not
                // signalled from this task.
                barrier.await();
            } catch (InterruptedException | BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like the ODS task for the gift source. Its write to giftDataList happens before its
     * barrier await.
     */
    private class GetGiftDataTask implements Runnable{
        CyclicBarrier barrier;

        GetGiftDataTask(CyclicBarrier barrier){
            this.barrier = barrier;
        }

        @Override
        public void run() {
            Entity.RowObj[] rowObjs = getDataFromDs(attributes.getGiftDs());
            giftDataList = parseDictionaryObj(rowObjs);
            try {
                barrier.await();
            } catch (InterruptedException | BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from both the selected-data and gift callbacks, so whichever finishes second passes
     * the null checks. It does nothing without a filter presenter or when that presenter returns
     * null conditions. The read-only path does not call it.
     */
    private void initNewSearchView(){
        //获取本地数据
        if (selectedDataList != null && giftDataList != null) {
            //如果有本地搜索条件
            if (baseFilterPresenter == null)
                return;
            //获取本地搜索的条件
            List<ConditionAttributes> conditionAttributesList = baseFilterPresenter.getFilterConditions();

            if (conditionAttributesList != null)
                new HashMapLocalFilterPresenter(this).searchByDefaultValue();
        }
    }


    public String getGlanceMainKey(){
        return attributes.getGlanceMainTitle();
    }

    public String getGlanceSubKey(){
        return attributes.getGlanceSubTitle();
    }

    public String getMultiplyKey(){
        return attributes.getMultiply();
    }

    /**
     * True only when the isNew attribute is exactly "1"; null gives false. The log line reports
     * the current thread's priority.
     */
    public boolean glanceFirst(){
        int i = android.os.Process.getThreadPriority(android.os.Process.myTid());
        Log.d("OrderMPresenter","thread id is" + i);
        String isNew = attributes.getIsNew();
        return isNew == null ? false : isNew.equals("1");
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isParseEnd() {
        return parseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        this.parseEnd = parseEnd;
    }

    public void addGlance(Attributes attributes) {
        this.attributes.addGlance(attributes);
    }

    public void addDetail(Attributes attributes) {
        this.attributes.addDetail(attributes);
    }

    public void addEdit(Attributes attributes){
        this.attributes.addEdit(attributes);
    }

    public void addSpinner(Attributes attributes){
        this.attributes.addSpinner(attributes);
    }

    /**
     * The toast text is fixed and does not come from a resource.
     */
    public void showEmpty() {
        getRtx().showToastSysMes("没有符合条件的结果!");
    }

    /**
     * The overrides from here to destroy do nothing or return a constant, except getView, getId
     * and getRtx. This widget has no change event, key or value of its own.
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
    public void setFocusChange(boolean hasFocus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter ipresenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String flag) {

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
    public void setNa(String flag) {

    }

    @Override
    public String getKey() {
        return null;
    }

    /**
     * Null until initAttributes has run.
     */
    @Override
    public OrderManagerView getView() {
        return orderManagerView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public Rtx getRtx() {
        return rtx;
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean b) {

    }

    @Override
    public void setValue(Entity.DictionaryObj dictionaryObj) {

    }

    @Override
    public boolean showSubmitTips(int i) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns true when it handles the back press by swapping the glance and detail panes, and
     * false to let the caller handle it. If the container says detail comes first, a shown glance
     * pane with a hidden detail pane switches back to detail. Otherwise a shown detail pane
     * switches back to glance, and focus-loss checking is turned off in DataCheckUtil.
     */
    public boolean backEvent() {
        if (orderManagerView != null){
            // The container must be a BackRelativeLayout, which supplies both panes and its own
            // glance-first flag, separate from glanceFirst() above.
            BackRelativeLayout container = (BackRelativeLayout) orderManagerView.getContainer();
            if (container != null){
                ViewGroup glanceView = container.getGlanceView();
                ViewGroup detailView = container.getDetailView();
                boolean glanceFirst = container.getGlanceFirst();
                if (glanceView != null && detailView != null){
                    if (!glanceFirst){
                        if (glanceView.isShown() && !detailView.isShown()){
                            detailView.setVisibility(View.VISIBLE);
                            glanceView.setVisibility(View.INVISIBLE);
                            return true;
                        }
                    }else {
                        if (!glanceView.isShown() && detailView.isShown()){
                            DataCheckUtil.isCheckWhenLoseFocus = false;
                            detailView.setVisibility(View.INVISIBLE);
                            glanceView.setVisibility(View.VISIBLE);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public BaseFilterPresenter getBaseFilterPresenter() {
        return baseFilterPresenter;
    }

    @Override
    public void setBaseFilterPresenter(BaseFilterPresenter baseFilterPresenter) {
        this.baseFilterPresenter = baseFilterPresenter;
    }

    @Override
    public List<HashMap> getDataFromServer(Map<String, String> headers) {
        return null;
    }

    @Override
    public void setvList(List<HashMap> vList) {

    }

    @Override
    public List<HashMap> getAllData() {
        // Returns the same list object that searchedList and listToBeSearched pointed to after
        // loading.
        return getAllDataList();
    }

    @Override
    public void setResults(List<HashMap> content) {
        // The filter must pass an ArrayList, or the cast throws. The result is shown only when
        // refreshViewAfterSearch is called.
        searchedList = (ArrayList<HashMap>) content;
    }

    @Override
    public ConditionUtil getConditionUtil() {
        return conditionUtil;
    }

    /**
     * OrderMAttributes carries no list-search attributes (as in StateTransitionListPresenter), so the
     * filter view generator gets none.
     */
    public ListSearchAttributes getAttributes() {
        return null;
    }

    @Override
    public void refreshViewAfterSearch() {
        // Redraws the glance view from the latest search results set by setResults or the all-data
        // load.
        orderManagerView.refreshGlanceView(searchedList);
    }

    @Override
    public CleanFilterContainerView getFilterView() {
        return orderManagerView.getCleanFilterContainerView();
    }
}
