/*
 * Drives an order-entry widget. On load it clears local rows, fetches order rows through
 * OrderMMPoxy, turns each RowObj into an Itemcode→Itemname HashMap, and builds OrderMMData items
 * whose edit and choice cells come from the configured attributes. It then hands those items and a
 * summary bar to OrderMMView. Work runs as TaskEvent chains: deleteData starts requstDataTask, and
 * a row edited in the list comes back through onUpdate, which writes the row locally, reloads rows
 * and summary, and redraws. The two bottom buttons reload the locally stored upload rows and check
 * them, then either post the first error to the Handler for a dialog or run the configured menu
 * event. initAttributes must run before initData, since it creates the handler, view and
 * conditionUtil that the tasks touch.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DatasourceMessageInputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.ordermm.adater.OrderMMAdater;
import com.ixrenix.quarora.ordermm.entity.OrderGetDataEntity;
import com.ixrenix.quarora.ordermm.entity.OrderMMCheckData;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;
import com.ixrenix.quarora.ordermm.entity.OrderMMData.BaseItemData;
import com.ixrenix.quarora.ordermm.entity.OrderMMData.CSItemData;
import com.ixrenix.quarora.ordermm.entity.OrderMMData.EditItemData;
import com.ixrenix.quarora.ordermm.entity.OrderMMStatisticsData;
import com.ixrenix.quarora.ordermm.entity.OrderStateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUpdateEntity;
import com.ixrenix.quarora.ordermm.entity.OrderUploadLocalSelectDataEntity;
import com.ixrenix.quarora.ordermm.poxy.OrderMMPoxy;
import com.ixrenix.quarora.ordermm.util.OrderMMNotifyErrorReceiver;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.HashMapLocalFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.OrderMMHashMapNetFilterPresenter;
import com.ixrenix.quarora.widget.models.OrderMMAttributes;
import com.ixrenix.quarora.widget.models.OrderMMAttributes.BaseProduct;
import com.ixrenix.quarora.widget.views.OrderMMView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.quarora.baseutils.HttpNetUtil;
import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Also acts as the filter presenter: filter code pulls rows through getDataFromServer and
 * getAllData, and pushes results back through setResults, setvList and refreshViewAfterSearch.
 */
public class OrderMMPresenter extends BasePresenter implements IFilterPresenter<List<HashMap>>, IPresenter,
        Handler.Callback, OrderMMAdater.OnOrderItemUpdateListener {

    /**
     * Parsed widget attributes, built in the constructor. Every ds name, placeholder key, cell
     * layout, button title and flag used below is read from here.
     */
    private OrderMMAttributes orderMMAttributes;

    /**
     * Runs the menu1/menu2 events. It is created in initAttributes, so exceMenu1 and exceMenu2
     * need that call first.
     */
    private ConditionUtil conditionUtil;//执行事件

    private Rtx rtx;

    private static final String TAG = OrderMMPresenter.class.getSimpleName().toString();

    private OrderMMPoxy orderMMPoxy;

    private OrderMMView orderMMView;

    /**
     * Registered in initAttributes and unregistered in destroy; a null value marks it as already
     * unregistered.
     */
    private OrderMMNotifyErrorReceiver orderMMNotifyErrorReceiver;//订阅推送通知
    /**
     * Filled by getStatisticsData with button titles, check flags, the vi flag and P entries. Both
     * check tasks and initButtomUI read it, so it must be refreshed before they run.
     */
    private OrderMMStatisticsData orderMMStatisticsData;//获取统计汇总数据

    /**
     * Set in requstDataTask.onPreExecute. When true, the fetch in doInBackground is skipped,
     * because the default filter search loads the data and redraws through refreshViewAfterSearch.
     */
    private boolean hasDefSearch;

    /**
     * Key/value layouts taken from rtx for the net and local select ds. getDataFromServer writes
     * the filter values into queryQic's Itemname fields.
     */
    private DictionaryObj[] queryQic = null,queryQicLcoalSelect = null; //获取Itemcode和Itemname
    private DictionaryObj[] queryQicUpload = null; //获取本地上传Itemcode和Itemname
    private DictionaryObj[] queryQicUpdate = null; //获取内容更新Itemcode和Itemname

    private DictionaryObj[] queryQicState = null; //获取统计汇总Itemcode和Itemname

    /**
     * Rows from the last load or update. updateOrderData indexes this array by an OrderMMData id,
     * which matches because buildOrderMMData sets each id to the row's list position.
     */
    private RowObj[] mObjs;                              //获取返回全部数据
    /**
     * Rows read from the local upload ds. A blank ds does not reset it, so it keeps its earlier
     * content.
     */
    private RowObj[] mObjsUpload;                              //获取本地上传返回全部数据

    private RowObj[] stateObjs;                         //获取统计汇总返回全部数据

    /**
     * One map per row, keyed by Itemcode. setvList can swap the list object itself, and setResults
     * refills it in place.
     */
    private List<HashMap> rawHashMapList = new Vector<HashMap>(); //用于接收全部数据， 更新数据

    /**
     * Rebuilt in place by buildOrderMMData, by clearing and refilling it, so code holding this
     * reference sees the new rows.
     */
    private List<OrderMMData> orderMMDataArrayList = new Vector(); //通过rawHashMapList生成的订单数据

    private List<HashMap> stateHashMapList = new Vector<HashMap>(); //用于接收统计汇总全部数据

    /**
     * Cache of upload rows. Both button clicks clear it, so each check reads the local table
     * again.
     */
    private ArrayList<HashMap> rawHashMapListUpload = new ArrayList<HashMap>(); //用于接收本地上传选中数据

    /**
     * Cleared together with rawHashMapListUpload. The loaders reload only when one of the two
     * caches is empty.
     */
    private List<OrderMMData> orderMMDataArrayUploadList = new Vector(); //通过rawHashMapListUpload生成本地上传订单数据


    /**
     * Set by the runnable that getDataFromServer posts to the handler. The background thread polls
     * it to know the form values have been pushed.
     */
    private boolean isSetOk = false;
    /**
     * A single dialog reused for every message, so a second message cannot stack a second dialog.
     */
    private AlertDialog alert = null;

    /**
     * 执行进入删除本地数据
     */
    TaskEvent<String, Object, Object> deleteData = new TaskEvent<String, Object, Object>() {
        // Shows the loading dialog that requstDataTask later closes. On the default-search path,
        // refreshViewAfterSearch closes it instead.
        @Override
        public void onPreExecute() {
            ((RtxFragmentActivity) rtx.getContext()).loading(rtx.getContext().getResources().getString(R.string.fragment_bhf_loading_data));
        }

        @Override
        public Object doInBackground(String param[]) {
            // The delete result is passed on but onPostExecute ignores it, so the data request
            // runs even when the delete fails.
            return deleteAllLocalData();
        }

        @Override
        public void onPostExecute(Object obj) {
            // Chains the fetch after the delete, so freshly loaded rows are never mixed with stale
            // local ones.
            TaskExecutor.execute(requstDataTask, null);
        }
    };

    /**
     * 执行异步请求订单查询数据
     */
    TaskEvent<String, Object, Object> requstDataTask = new TaskEvent<String, Object, Object>() {
        @Override
        public void onPreExecute() {
            // Runs before doInBackground, so hasDefSearch is set by the time the background step
            // decides whether to fetch.
            hasDefSearch = initSearch();//如果有默认指令则将会直接设置过滤视图，如果网络过滤初始化的时候需要执行网络请求

        }

        @Override
        public Object doInBackground(String param[]) {
            if (!hasDefSearch) {
                // Both loads run, because each is assigned before the OR. The result is true if
                // either returned rows: with no order rows but one summary row the list shows 0
                // records and the summary is still drawn.
                boolean isObtain = getDataAndParse();
                boolean isState = getStatisticsData();
                return isObtain || isState;
            }
            // On the default-search path this returns true, so onPostExecute skips the no-data
            // message and leaves drawing to the filter presenter.
            return true;
        }

        @Override
        public void onPostExecute(Object obj) {

            // The Rd and filter-hide attributes are parsed on every load, whether or not data
            // arrived. OrderMMUtil.isRd is static, so it is shared by every presenter.
            OrderMMUtil.isRd = parseIsRd(orderMMAttributes.getRd());//解析Rd属性
            orderMMView.getFilterView().setVisibility(parseIdHideFilter(orderMMAttributes.getFilterHide()) ? View.GONE : View.VISIBLE);//判断过滤是否需要隐藏

            // doInBackground only ever returns a Boolean here, so the cast always succeeds.
            if((Boolean) obj){
                if(!hasDefSearch){
                    initOrderList();
                    rtx.showSysMes(rtx.getContext().getResources().getString(R.string.total_loaded) + orderMMDataArrayList.size() + rtx.getContext().getResources().getString(R.string.record));
                    initStatisticsUI();
                    initButtomUI();
                    ((RtxFragmentActivity)rtx.getContext()).destroyDialog();
                }
            }else{
                // With no rows, the message tells "no network" apart from "0 records loaded".
                if(!HttpNetUtil.isConnectInternet(rtx.getContext())) {
                    rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_cannot_connect_network));
                }else{
                    rtx.showSysMes(rtx.getContext().getResources().getString(R.string.total_loaded) + "0" + rtx.getContext().getResources().getString(R.string.record));
                }
                ((RtxFragmentActivity)rtx.getContext()).destroyDialog();
            }
        }
    };

    /**
     * 执行异步检查确认按钮
     */
    TaskEvent<String, Object, Object> checkDataSecondTask = new TaskEvent<String, Object, Object>() {
        @Override
        public void onPreExecute() {
            ((RtxFragmentActivity)rtx.getContext()).loading(rtx.getContext().getResources().getString(R.string.order_loading));
            // Both check tasks move focus onto the list container before the check starts.
            orderMMView.getmContainer().setFocusable(true);//容器获取焦点
            orderMMView.getmContainer().setFocusableInTouchMode(true);
            orderMMView.getmContainer().requestFocus();
        }

        @Override
        public Object doInBackground(String[] strings) {
            try {
                // A one-second pause before checking. The check sits in finally, so it runs even
                // if the sleep is interrupted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                // The local DB check runs only when Check2 is "1". Otherwise null is returned and
                // onPostExecute goes straight to menu2.
                if(orderMMStatisticsData.getCheck2() != null && orderMMStatisticsData.getCheck2().equals("1"))
                    return checkLocalDBOrderdata();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            ((RtxFragmentActivity)rtx.getContext()).destroyDialog();
            // obj is null when no check ran or nothing failed. Both cases fall through to running
            // the menu.
            OrderMMCheckData temp = (OrderMMCheckData)obj;
            if(temp != null && StringUtil.isNotBlank(temp.getTip())){
                // The error text travels through the handler to handleMessage, which shows it in
                // showMessageDialog; the menu event is then not run.
                Message msg = Message.obtain(handler,MENU_CEHCK_MSG,temp.getTip());
                handler.sendMessage(msg);
            }else{
                //执行操作
                if(StringUtil.isNotBlank(orderMMAttributes.getOrderMMSum().getMenu2())){
                    // Runs only when menu2 is configured. A blank menu2 makes the confirm button
                    // silently do nothing after a passing check.
                    exceMenu2();
                }
            }
        }
    };

    /**
     * 执行异步检查左侧按钮
     */
    TaskEvent<String, Object, Object> checkDataFirstTask = new TaskEvent<String, Object, Object>() {
        // Same flow as checkDataSecondTask, but tied to Check1 and menu1 for the left button.
        @Override
        public void onPreExecute() {
            ((RtxFragmentActivity)rtx.getContext()).loading(rtx.getContext().getResources().getString(R.string.order_loading));
            orderMMView.getmContainer().setFocusable(true);//容器获取焦点
            orderMMView.getmContainer().setFocusableInTouchMode(true);
            orderMMView.getmContainer().requestFocus();
        }

        @Override
        public Object doInBackground(String[] strings) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                // Runs the DB check only when Check1 is "1".
                if(orderMMStatisticsData.getCheck1() != null && orderMMStatisticsData.getCheck1().equals("1"))
                    return checkLocalDBOrderdata();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            ((RtxFragmentActivity)rtx.getContext()).destroyDialog();
            OrderMMCheckData temp = (OrderMMCheckData)obj;
            if(temp != null && StringUtil.isNotBlank(temp.getTip())){
                Message msg = Message.obtain(handler,MENU_CEHCK_MSG,temp.getTip());
                handler.sendMessage(msg);
            }else{
                //执行操作
                if(StringUtil.isNotBlank(orderMMAttributes.getOrderMMSum().getMenu1())){
                    // Runs only when menu1 is configured.
                    exceMenu1();
                }
            }
        }
    };

    /**
     * 更新单条订单的数据
     */
    TaskEvent<OrderMMData,Object,Object> updateDataTask = new TaskEvent<OrderMMData, Object, Object>() {
        // Runs once per edited row, started from onUpdate with that row as its only parameter.
        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(OrderMMData[] orderMMDatas) {
            // Writes the row and reloads the order list. The summary is reloaded whether or not
            // the write succeeded, and its own result is ignored.
            boolean isObtain = updateOrderData(orderMMDatas[0]);
            getStatisticsData();
            return isObtain;
        }

        @Override
        public void onPostExecute(Object object) {
            // Unboxes the Boolean from doInBackground. Only a successful update redraws the list,
            // summary and buttons; a failure just shows a message.
            boolean checkResult = (boolean) object;
            if(checkResult){
                updateOrderItemList();
                initStatisticsUI();
                initButtomUI();
            }else{
                rtx.showSysMes(rtx.getContext().getResources().getString(R.string.order_update_failure));
            }
        }
    };


    /**
     * Compared, ignoring case, with the C attribute to switch on debug error notifications.
     */
    private static final String debug = "debug";

    /**
     * Parses the XML attributes at once. The view, handler and receiver wait for initAttributes.
     */
    public OrderMMPresenter(Rtx rtx, Attributes attributes) {
        this.rtx = rtx;
        this.orderMMAttributes = new OrderMMAttributes();
        this.orderMMAttributes.addAttributes(rtx, attributes);
        orderMMPoxy = new OrderMMPoxy();
        orderMMStatisticsData = new OrderMMStatisticsData();//初始化统计数据
        // OrderMMUtil.isDebug is static, so the presenter constructed last decides it for all. It
        // gates the upload-failure notification in uploadData.
        OrderMMUtil.isDebug = StringEx.equalsIgnoredCases(orderMMAttributes.getC(), debug);
    }

    /**
     * 在外部调用接口，解析属性
     *
     * @param ep
     * @param values
     */
    @Override
    public void initAttributes(ExpressionParser ep, DictionaryObj[] values) {
        // The handler is bound to the thread that calls this method. getDataFromServer posts to
        // it, and the view and both check tasks send messages through it.
        handler = new Handler(this);
        registerBroadcast();//用于收到本地通知的时候进行处理
        conditionUtil = new ConditionUtil(rtx);
        orderMMView = new OrderMMView(rtx.getContext());//创建UI布局
        orderMMView.setOnOrderItemUpdateListener(this);//设置每个小条更新的时候的数据回调刷新
        orderMMView.setHandler(handler);//设置视图操作的回调
    }

    /**
     * 在外部调用，进行页面加载
     */
    public void initData() {
        // Starts the load chain: delete local rows, then fetch and draw.
        TaskExecutor.execute(deleteData, null);
    }

    private boolean deleteAllLocalData() {
        // True only when execPriorSQL reports 1.
        int code = rtx.execPriorSQL(orderMMAttributes.getLocalDeleteDS(), "3", false, 0);
        return code == 1;
    }


    /**
     * Loads the order rows. It fetches key/value layouts for the net and local select ds, and
     * lists each non-blank local insert ds with a null value array. OrderMMPoxy then fetches the
     * rows, and each row becomes an Itemcode→Itemname map before buildOrderMMData makes the items.
     * Returns true only when rows came back.
     */
    private boolean getDataAndParse() {
        if(StringUtil.isNotBlank(orderMMAttributes.getNetSelectDs())) queryQic = rtx.getQueryKeyValueByIO(orderMMAttributes.getNetSelectDs());//获取到key和value的id
        if(StringUtil.isNotBlank(orderMMAttributes.getLocalSelectDs())) queryQicLcoalSelect = rtx.getQueryKeyValueByIO(orderMMAttributes.getLocalSelectDs());//获取到key和value的id(本地查询)

        OrderGetDataEntity orderGetDataEntity = new OrderGetDataEntity();
        // Comma-separated ds names; blank parts are skipped, so "dsA,,dsB" yields dsA and dsB.
        String insertTable[] = orderMMAttributes.getLocalInsertDs().split(",");//本地插入ds
        Map<String, RowObj[]> dsDic = new LinkedHashMap<String, RowObj[]>();
        if (insertTable != null && insertTable.length != 0) {
            for (String ds : insertTable) {
                if(StringUtil.isNotBlank(ds)) dsDic.put(ds, null); //这里不需要key和value
            }
        }
        orderGetDataEntity.setRtx(rtx);
        orderGetDataEntity.setDsDic(dsDic);
        orderGetDataEntity.setLocalSelectDs(orderMMAttributes.getLocalSelectDs());
        orderGetDataEntity.setNetSelectDs(orderMMAttributes.getNetSelectDs());
        orderGetDataEntity.setQueryQic(queryQic);
        orderGetDataEntity.setQueryQicLcoalSelect(queryQicLcoalSelect);

        // The proxy gets every ds setting and layout at once; how the net and local sources are
        // combined is up to OrderMMPoxy.
        mObjs = orderMMPoxy.getRemoteData(orderGetDataEntity);
        if (mObjs != null && mObjs.length > 0) {
            rawHashMapList.clear(); // (Key)Itemcode -(Value)Itemname
            for (RowObj obj: mObjs) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (DictionaryObj obj1 : obj.Values) {
                    // If a row repeats an Itemcode, the later value overwrites the earlier one in
                    // that row's map.
                    map.put(obj1.Itemcode, obj1.Itemname);          //  生成本地的Map  (Key)Itemcode - (Value)Itemname
                }
                rawHashMapList.add(map);
            }
            buildOrderMMData(orderMMDataArrayList,rawHashMapList, orderMMAttributes);
            return true;//有数据
        } else {
            // On no rows both lists are cleared, so the view does not keep showing the previous
            // result.
            orderMMDataArrayList.clear(); //清空之前的所有数据
            rawHashMapList.clear(); //初始化列表的时候清空数据
            return false;//无数据
        }
    }

    /**
     * 获取本地上传选中数据
     */
    private ArrayList<HashMap> getLocalUploadData(){
        // Reloads only when either upload cache is empty; otherwise the cached maps are returned
        // unchanged. The button clicks clear both caches, so each check reads the local table
        // again.
        if (rawHashMapListUpload == null || rawHashMapListUpload.size() == 0 ||
                orderMMDataArrayUploadList == null || orderMMDataArrayUploadList.size() == 0) {
            if(StringUtil.isNotBlank(orderMMAttributes.getLocalUploadSelectDs())) queryQicUpload = rtx.getQueryKeyValueByIO(orderMMAttributes.getLocalUploadSelectDs());//获取到key和value的id
            if(StringUtil.isNotBlank(orderMMAttributes.getLocalUploadSelectDs()) && orderMMAttributes.getLocalUploadSelectDs().length() > 0){
                OrderUploadLocalSelectDataEntity orderUploadLocalSelectDataEntity = new OrderUploadLocalSelectDataEntity();
                orderUploadLocalSelectDataEntity.setRtx(rtx);
                orderUploadLocalSelectDataEntity.setDs(orderMMAttributes.getLocalUploadSelectDs());
                orderUploadLocalSelectDataEntity.setQueryQic(queryQicUpload);
                // If the upload ds is blank, mObjsUpload keeps whatever an earlier call left in
                // it.
                mObjsUpload = orderMMPoxy.localSelectUploadData(orderUploadLocalSelectDataEntity);
            }
            if (mObjsUpload != null && mObjsUpload.length > 0) {
                rawHashMapListUpload.clear(); // (Key)Itemcode -(Value)Itemname
                for (RowObj obj : mObjsUpload) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (DictionaryObj obj1 : obj.Values) {
                        // Unlike the other loaders, an empty Itemname is stored as null here, so
                        // constructFormValue in uploadData sees null rather than "".
                        map.put(obj1.Itemcode, obj1.Itemname != null && !obj1.Itemname.equals("") ? obj1.Itemname : null);          //  生成本地的Map  (Key)Itemcode - (Value)Itemname
                    }
                    rawHashMapListUpload.add(map);
                }
            }
            // Also builds the OrderMMData list, so the cache test in getLocalUploadOrderMMData
            // finds both caches filled.
            buildOrderMMData(orderMMDataArrayUploadList,rawHashMapListUpload, orderMMAttributes);
        }
        return rawHashMapListUpload;
    }

    /**
     * 获取本地上传选中数据，并生成OrderMMData
     */
    private List<OrderMMData> getLocalUploadOrderMMData(){
        // Same load as getLocalUploadData, but returns the built items. checkLocalDBOrderdata uses
        // it to validate what is stored locally.
        if (rawHashMapListUpload == null || rawHashMapListUpload.size() == 0 ||
                orderMMDataArrayUploadList == null || orderMMDataArrayUploadList.size() == 0) {
            if(StringUtil.isNotBlank(orderMMAttributes.getLocalUploadSelectDs())) queryQicUpload = rtx.getQueryKeyValueByIO(orderMMAttributes.getLocalUploadSelectDs());//获取到key和value的id
            if(StringUtil.isNotBlank(orderMMAttributes.getLocalUploadSelectDs()) && orderMMAttributes.getLocalUploadSelectDs().length() > 0){
                OrderUploadLocalSelectDataEntity orderUploadLocalSelectDataEntity = new OrderUploadLocalSelectDataEntity();
                orderUploadLocalSelectDataEntity.setRtx(rtx);
                orderUploadLocalSelectDataEntity.setDs(orderMMAttributes.getLocalUploadSelectDs());
                orderUploadLocalSelectDataEntity.setQueryQic(queryQicUpload);
                mObjsUpload = orderMMPoxy.localSelectUploadData(orderUploadLocalSelectDataEntity);
            }
            if (mObjsUpload != null && mObjsUpload.length > 0) {
                rawHashMapListUpload.clear(); // (Key)Itemcode -(Value)Itemname
                for (RowObj obj : mObjsUpload) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (DictionaryObj obj1 : obj.Values) {
                        map.put(obj1.Itemcode, obj1.Itemname != null && !obj1.Itemname.equals("") ? obj1.Itemname : null);          //  生成本地的Map  (Key)Itemcode - (Value)Itemname
                    }
                    rawHashMapListUpload.add(map);
                }
            }
            // buildOrderMMData returns the same list it filled, so this assignment keeps the same
            // object.
            return orderMMDataArrayUploadList = buildOrderMMData(orderMMDataArrayUploadList,rawHashMapListUpload, orderMMAttributes);
        }
        return orderMMDataArrayUploadList;
    }

    /**
     *  获取统计汇总数据
     */
    private synchronized boolean getStatisticsData(){
        // Synchronized because both updateDataTask and the filter path call it from background
        // work. Each title, check flag and vi value is a literal or a "$" placeholder looked up in
        // the summary row. P entries always take their value from the row. With no rows every
        // field is reset to null, which hides buttons and summary.
        if(StringUtil.isNotBlank(orderMMAttributes.getOrderMMSum().getDs())) queryQicState = rtx.getQueryKeyValueByIO(orderMMAttributes.getOrderMMSum().getDs());
        if(StringUtil.isNotBlank(orderMMAttributes.getOrderMMSum().getDs()) && orderMMAttributes.getOrderMMSum().getDs().length() > 0){
            OrderStateEntity orderStateEntity = new OrderStateEntity();
            orderStateEntity.setRtx(rtx);
            orderStateEntity.setDs(orderMMAttributes.getOrderMMSum().getDs());
            orderStateEntity.setQueryQic(queryQicState);
            // If the summary ds is blank, stateObjs keeps the previous result and the old summary
            // is reused.
            stateObjs = orderMMPoxy.statictisData(orderStateEntity);
        }
        if (stateObjs != null && stateObjs.length > 0) {
            stateHashMapList.clear(); // (Key)Itemcode -(Value)Itemname
            for (RowObj obj: stateObjs) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (DictionaryObj obj1 : obj.Values) {
                    map.put(obj1.Itemcode, obj1.Itemname);          //  生成本地的Map  (Key)Itemcode - (Value)Itemname
                }
                stateHashMapList.add(map);
            }

            // Each pass clears and overwrites every field, so with several summary rows only the
            // last row's values remain.
            for(int i = 0; i < stateHashMapList.size(); i++){
                /** 填入确认button等统计数据 */
                orderMMStatisticsData.getOrderMMPs().clear();
                // A title with "$" is a key: "$amt#" becomes "amt" and that row value is used. A
                // missing key gives String.valueOf(null) = "null", which replaceNullString turns
                // into "", and that hides the button.
                orderMMStatisticsData.setButtonTitle1(replaceNullString(orderMMAttributes.getOrderMMSum().getTitle1().contains("$") ?
                        String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(orderMMAttributes.getOrderMMSum().getTitle1())))
                        : orderMMAttributes.getOrderMMSum().getTitle1()));
                orderMMStatisticsData.setButtonTitle2(replaceNullString(orderMMAttributes.getOrderMMSum().getTitle2().contains("$") ?
                        String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(orderMMAttributes.getOrderMMSum().getTitle2())))
                        : orderMMAttributes.getOrderMMSum().getTitle2()));
                orderMMStatisticsData.setCheck1(replaceNullString(orderMMAttributes.getOrderMMSum().getCheck1().contains("$") ?
                        String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(orderMMAttributes.getOrderMMSum().getCheck1())))
                        : orderMMAttributes.getOrderMMSum().getCheck1()));
                orderMMStatisticsData.setCheck2(replaceNullString(orderMMAttributes.getOrderMMSum().getCheck2().contains("$") ?
                        String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(orderMMAttributes.getOrderMMSum().getCheck2())))
                        : orderMMAttributes.getOrderMMSum().getCheck2()));
                orderMMStatisticsData.setVi(replaceNullString(orderMMAttributes.getOrderMMSum().getVi().contains("$") ?
                        String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(orderMMAttributes.getOrderMMSum().getVi())))
                        : orderMMAttributes.getOrderMMSum().getVi()));
                orderMMStatisticsData.setOrderMMPFirst(null);
                // The first P entry goes to OrderMMPFirst and the rest to the list that the "more"
                // popup shows. Values skip replaceNullString, so a missing key stays "null", and
                // the popup shows it as "0".
                List<OrderMMAttributes.OrderMMSum.PSum> pSumList = orderMMAttributes.getOrderMMSum().getpSumList();
                for(int j = 0; j < pSumList.size(); j ++){
                    OrderMMStatisticsData.OrderMMP orderMMP = new OrderMMStatisticsData.OrderMMP();
                    orderMMP.setTitle(pSumList.get(j).getTitle());
                    orderMMP.setValue(String.valueOf(stateHashMapList.get(i).get(replaceKeyValueChar(pSumList.get(j).getValue()))));
                    orderMMP.setColor(pSumList.get(j).getColor());
                    orderMMP.setIsOut(pSumList.get(j).getIsOut());
                    if(j == 0)
                        orderMMStatisticsData.setOrderMMPFirst(orderMMP);
                    else
                        orderMMStatisticsData.getOrderMMPs().add(orderMMP);
                }

            }
            return true;
        }else{
            // Resetting to null makes initButtomUI hide both buttons, the bottom layout and the
            // "more" link.
            stateHashMapList.clear();
            /** 填入确认button等统计数据 */
            orderMMStatisticsData.getOrderMMPs().clear();
            orderMMStatisticsData.setOrderMMPFirst(null);
            orderMMStatisticsData.setButtonTitle1(null);
            orderMMStatisticsData.setButtonTitle2(null);
            orderMMStatisticsData.setCheck1(null);
            orderMMStatisticsData.setCheck2(null);
            orderMMStatisticsData.setVi(null);
            return false;
        }
    }

    //检测当前订单数据完整性-------界面数据
    private OrderMMCheckData checkLocalUIOrderdata(){
        OrderMMCheckData checkData = null;
        for(int i = 0; i < orderMMDataArrayList.size(); i ++){
            List<BaseItemData> baseItemDatas = orderMMDataArrayList.get(i).getItemDataList();
            for(BaseItemData baseItemData : baseItemDatas){
                String tip = "";
                if(baseItemData instanceof EditItemData){
                    tip = getEditItemErrorMessage(orderMMDataArrayList.get(i),(EditItemData)baseItemData);
                }
                if(baseItemData instanceof CSItemData){
                    tip = getCsItemErrorMessage(orderMMDataArrayList.get(i),(CSItemData)baseItemData);
                }
                if(StringUtil.isNotBlank(tip)){
                    checkData = new OrderMMCheckData("1");
                    checkData.setTip(tip);
                    checkData.setIndex(i);
                    return checkData;
                }
            }
        }
        return checkData;
    }

    /**
     * 生成对象列表
     * @param rawHashMapListBuild
     * @param orderMMAttributesBuild
     * @return
     */
    private List<OrderMMData> buildOrderMMData(List<OrderMMData> orderMMDataList,List<HashMap> rawHashMapListBuild, OrderMMAttributes orderMMAttributesBuild) {
        // Clears the target list first, so it always holds exactly one item per map, in map order.
        // For every field, replaceKeyValueChar strips "$" and "#" from the configured name to get
        // the map key. Missing or "null" values end up as "".
        orderMMDataList.clear();
        for (int i = 0; i < rawHashMapListBuild.size(); i++) {
            //保存值
            OrderMMData orderMMData = new OrderMMData();
            // The id is the position string, for example "0" for the first row. updateOrderData
            // parses it back to index mObjs.
            orderMMData.setId(replaceNullString(String.valueOf(i)));
            orderMMData.setProductId(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getI())))));
            orderMMData.setProductName(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getTitle())))));
            orderMMData.setImageUrl(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getPic())))));
            orderMMData.setBigImageUrl(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getHdPic())))));
            orderMMData.setIsShowImage(replaceNullString(orderMMAttributesBuild.getShowPic()));
            orderMMData.setIsGift(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getIsGift())))));
            orderMMData.setActivityId(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getActivityId())))));
            orderMMData.setActivityName(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getActivityName())))));
            // A "$" placeholder reads the row value. Otherwise the literal is used with "$" and
            // "#" removed, so every row gets the same value.
            orderMMData.setSelectType(replaceNullString(orderMMAttributesBuild.getOrderMMItem().getSelecteType().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getSelecteType())))
                    : replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getSelecteType())));
            orderMMData.setIsSelected(replaceNullString(orderMMAttributesBuild.getOrderMMItem().getIsSelected().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getIsSelected())))
                    : replaceKeyValueChar(orderMMAttributesBuild.getOrderMMItem().getIsSelected())));
            List<BaseItemData> itemDataArrayList = new ArrayList<BaseItemData>();
            // Rows with IsGift "1" take their cell layout from the gift section, all other rows
            // from the product section. Both branches build cells the same way.
            if (orderMMData.getIsGift() != null && orderMMData.getIsGift().equals("1")) {
                List<BaseProduct.ItemCell> itemCells = orderMMAttributesBuild.getGift().getItemCellList();
                for (BaseProduct.ItemCell itemCell : itemCells) {
                    // Title, Na, InputType and Color are taken literally. Value always comes from
                    // the row, and ValueKey is the stripped key name. Rd, Unit, Decimalnumber, Min
                    // and Max are row values when they hold "$" and literals otherwise.
                    if (itemCell instanceof BaseProduct.EditItemCell) {
                        EditItemData temp = new EditItemData();
                        temp.setI(replaceNullString(itemCell.getI()));
                        temp.setTitle(replaceNullString(((BaseProduct.EditItemCell)itemCell).getTitle()));
                        temp.setValue(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValue())))));
                        temp.setValueKey(replaceNullString(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValueKey())));
                        temp.setNa(replaceNullString(((BaseProduct.EditItemCell)itemCell).getNa()));
                        temp.setRd(replaceNullString(((BaseProduct.EditItemCell)itemCell).getRd().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getRd())))
                                : ((BaseProduct.EditItemCell)itemCell).getRd()));
                        temp.setUnit(replaceNullString(((BaseProduct.EditItemCell)itemCell).getUnit().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getUnit())))
                                : ((BaseProduct.EditItemCell)itemCell).getUnit()));
                        temp.setInputType(replaceNullString(((BaseProduct.EditItemCell)itemCell).getInputType()));
                        temp.setDecimalnumber(replaceNullString(((BaseProduct.EditItemCell)itemCell).getDecimalnumber().contains("$") ?
                                String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getDecimalnumber())))
                                : ((BaseProduct.EditItemCell)itemCell).getDecimalnumber()));
                        temp.setMin(replaceNullString(((BaseProduct.EditItemCell)itemCell).getMin().contains("$") ?
                                String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getMin()))) : ((BaseProduct.EditItemCell)itemCell).getMin()));
                        temp.setMax(replaceNullString(((BaseProduct.EditItemCell)itemCell).getMax().contains("$") ?
                                String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getMax()))) : ((BaseProduct.EditItemCell)itemCell).getMax()));
                        temp.setColor(replaceNullString(((BaseProduct.EditItemCell)itemCell).getColor()));
                        itemDataArrayList.add(temp);
                    }
                    // Choice cell: the pick list and current value come from the row, the title
                    // and required flag are literal, and Rd may be a placeholder.
                    if (itemCell instanceof BaseProduct.CSItemCell) {
                        CSItemData temp = new CSItemData();
                        temp.setI(replaceNullString(itemCell.getI()));
                        temp.setTitle(replaceNullString(((BaseProduct.CSItemCell)itemCell).getTitle()));
                        temp.setPicValues(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getPickValues())))));
                        temp.setValue(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValue())))));
                        temp.setValuekey(replaceNullString(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValueKey())));
                        temp.setNa(replaceNullString(((BaseProduct.CSItemCell)itemCell).getNa()));
                        temp.setRd(replaceNullString(((BaseProduct.CSItemCell)itemCell).getRd().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getRd())))
                                : ((BaseProduct.CSItemCell)itemCell).getRd()));
                        itemDataArrayList.add(temp);
                    }
                }
            } else {
                // Same cell construction as the gift branch, using the product layout.
                List<BaseProduct.ItemCell> itemCells = orderMMAttributesBuild.getProduct().getItemCellList();
                for (BaseProduct.ItemCell itemCell : itemCells) {
                    if (itemCell instanceof BaseProduct.EditItemCell) {
                        EditItemData temp = new EditItemData();
                        temp.setI(replaceNullString(itemCell.getI()));
                        temp.setTitle(replaceNullString(((BaseProduct.EditItemCell)itemCell).getTitle()));
                        temp.setValue(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValue())))));
                        temp.setValueKey(replaceNullString(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValueKey())));
                        temp.setNa(replaceNullString(((BaseProduct.EditItemCell)itemCell).getNa()));
                        temp.setRd(replaceNullString(((BaseProduct.EditItemCell)itemCell).getRd().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getRd())))
                                : ((BaseProduct.EditItemCell)itemCell).getRd()));
                        temp.setUnit(replaceNullString(((BaseProduct.EditItemCell)itemCell).getUnit().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getUnit())))
                                : ((BaseProduct.EditItemCell)itemCell).getUnit()));
                        temp.setInputType(replaceNullString(((BaseProduct.EditItemCell)itemCell).getInputType()));
                        temp.setDecimalnumber(replaceNullString(((BaseProduct.EditItemCell)itemCell).getDecimalnumber().contains("$") ?
                                String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getDecimalnumber())))
                                : ((BaseProduct.EditItemCell)itemCell).getDecimalnumber()));
                        temp.setMin(replaceNullString(((BaseProduct.EditItemCell)itemCell).getMin().contains("$") ?
                                        String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getMin()))) : ((BaseProduct.EditItemCell)itemCell).getMin()));
                        temp.setMax(replaceNullString(((BaseProduct.EditItemCell)itemCell).getMax().contains("$") ?
                                        String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getMax()))) : ((BaseProduct.EditItemCell)itemCell).getMax()));
                        temp.setColor(replaceNullString(((BaseProduct.EditItemCell)itemCell).getColor()));
                        itemDataArrayList.add(temp);
                    }
                    if (itemCell instanceof BaseProduct.CSItemCell) {
                        CSItemData temp = new CSItemData();
                        temp.setI(replaceNullString(itemCell.getI()));
                        temp.setTitle(replaceNullString(((BaseProduct.CSItemCell)itemCell).getTitle()));
                        temp.setPicValues(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getPickValues())))));
                        temp.setValue(replaceNullString(String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValue())))));
                        temp.setValuekey(replaceNullString(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValueKey())));
                        temp.setNa(replaceNullString(((BaseProduct.CSItemCell)itemCell).getNa()));
                        temp.setRd(replaceNullString(((BaseProduct.CSItemCell)itemCell).getRd().contains("$") ? String.valueOf(rawHashMapListBuild.get(i).get(replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getRd())))
                                : ((BaseProduct.CSItemCell)itemCell).getRd()));
                        itemDataArrayList.add(temp);
                    }
                }
            }
            orderMMData.setItemDataList(itemDataArrayList);
            orderMMDataList.add(orderMMData);
        }
        return orderMMDataList;
    }

    //检测当前订单数据完整性-------数据库
    private OrderMMCheckData checkLocalDBOrderdata() {
        OrderMMCheckData checkData = null;
        List<OrderMMData> orderMMDataList = getLocalUploadOrderMMData();
        for(int i = 0; i < orderMMDataList.size(); i ++){
            String selectType = orderMMDataList.get(i).getSelectType();
            String isSelected = orderMMDataList.get(i).getIsSelected();
            // Only rows marked by SelectType "1" or IsSelected "1" are checked. The returned index
            // counts positions in the upload list, not in the displayed list.
            if((selectType != null && selectType.equals("1")) || (isSelected != null && isSelected.equals("1"))){
                List<BaseItemData> baseItemDatas = orderMMDataList.get(i).getItemDataList();
                for(BaseItemData baseItemData : baseItemDatas){
                    String tip = "";
                    if(baseItemData instanceof EditItemData){
                        tip = getEditItemErrorMessage(orderMMDataList.get(i),(EditItemData)baseItemData);
                    }
                    if(baseItemData instanceof CSItemData){
                        tip = getCsItemErrorMessage(orderMMDataList.get(i),(CSItemData)baseItemData);
                    }
                    if(StringUtil.isNotBlank(tip)){
                        checkData = new OrderMMCheckData("1");
                        checkData.setTip(tip);
                        checkData.setIndex(i);
                        return checkData;
                    }
                }
            }
        }
        return checkData;
    }

    //判断字符串为空，返回默认值""
    private String replaceNullString(String str){
        // Treats the text "null" as empty. That case comes from String.valueOf on a missing map
        // key.
        return str == null || str.equals("") || str.equals("null") ? "" : str;
    }

    //根据规则获取多选的错误提示
    private String getCsItemErrorMessage(OrderMMData orderMMData,CSItemData csItemData){
        // Fails only when Na is "1" and the value is blank or "null". The message is product name,
        // optional [activity], cell title and the required-field text.
        String s = "";
        boolean isLegel = false;
        StringBuffer error = new StringBuffer();
        error.append(orderMMData.getProductName());//产品名称
        error.append(StringUtil.isNotBlank(orderMMData.getActivityName()) && !orderMMData.getActivityName().equals("null") ? "[" + orderMMData.getActivityName() + "]": "");//活动名称
        error.append(csItemData.getTitle());//标题
        //判断是否必填
        if(csItemData.getNa() != null && csItemData.getNa().equals("1")){
            //判断必填项是否有值
            if(csItemData.getValue().toString().trim().equals("") || csItemData.getValue().toString().trim().equals("null")){
                error.append("要求必填");
                isLegel = true;
            }
        }
        s = isLegel ? error.toString().trim() : "";
        return s;
    }

    //根据规则获取输入项的错误提示
    private String getEditItemErrorMessage(OrderMMData orderMMData,EditItemData editItemData){
        // Builds the message as "[activity]的[product]的[title]要求输入", then range text, then "数字",
        // "整数" or "内容", and returns it only if a rule failed. Example: max "10", min "1", value
        // "12", no decimals gives "[P]的[Qty]要求输入最小值为1,最大值为10的整数".
        StringBuffer error = new StringBuffer();
        String s = "";
        boolean isLegel = false;
        //获取并处理后续所需数据
        BigDecimal maxBigDecimal = new BigDecimal(0);
        BigDecimal minBigDecimal = new BigDecimal(0);
        if(editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null"))
            try{maxBigDecimal = new BigDecimal(editItemData.getMax());}catch (Exception e){}//最大值
        if(editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null"))
            try{minBigDecimal = new BigDecimal(editItemData.getMin());}catch (Exception e){}//最小值
        error.append(StringUtil.isNotBlank(orderMMData.getActivityName()) && !orderMMData.getActivityName().equals("null") ? "[" + orderMMData.getActivityName() + "]的": "");//活动名称
        error.append(StringUtil.isNotBlank(orderMMData.getProductName()) && !orderMMData.getProductName().equals("null") ? "[" + orderMMData.getProductName() + "]的" : "");//产品名称
        error.append(StringUtil.isNotBlank(editItemData.getTitle()) && !editItemData.getTitle().equals("null") ? "[" + editItemData.getTitle() + "]" : "");//标题
        error.append("要求输入");
        //判断是否必填
        if(editItemData.getNa() != null && editItemData.getNa().equals("1")){
            //判断必填项是否有值
            if(editItemData.getValue().toString().trim().equals("") || editItemData.getValue().toString().trim().equals("null")){
                isLegel = true;
            }
        }
        //判断输入框类型是否是数字
        if(editItemData.getInputType() != null && editItemData.getInputType().equals("num")){
            BigDecimal valueBigDecimal = new BigDecimal(0);
            // This if only guards the parse; the range checks below run either way. An unparseable
            // value is compared as 0.
            if(editItemData.getValue() != null && !editItemData.getValue().toString().trim().equals(""))
                try{valueBigDecimal = new BigDecimal(editItemData.getValue().toString().trim());}catch (Exception e){}
                //先判断最大最小大小值
                if(editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null")
                        && editItemData.getValue() != null && !editItemData.getValue().toString().trim().equals("")){
                    if(valueBigDecimal.compareTo(maxBigDecimal) > 0){
                        if(editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")){
                            error.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax()  + "的");
                        }else{
                            error.append("最大值为" + editItemData.getMax()  + "的");
                        }
                        isLegel = true;
                    }else{
                        if(editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")){
                            // The min/max text is added whether or not the value is below min, but
                            // only a value below min fails.
                            if(valueBigDecimal.compareTo(minBigDecimal) < 0){
                                error.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax()  + "的");
                                isLegel = true;
                            }else{
                                error.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax()  + "的");
                            }
                        }else{
                            error.append("最大值为" + editItemData.getMax()  + "的");
                        }

                    }
                }else{
                    // With no max (or a blank value), only the min bound is tested, and it also
                    // needs a value.
                    if(editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")
                            && editItemData.getValue() != null && !editItemData.getValue().toString().trim().equals("")){
                        if(valueBigDecimal.compareTo(minBigDecimal) < 0){
                            error.append("最小值为" + editItemData.getMin() + "的");
                            isLegel = true;
                        }else{
                            error.append("最小值为" + editItemData.getMin()  + "的");
                        }
                    }
                }
                //再判断小数位数是否在范围内
                int decimalnumberInt = 0;
                // Counts the digits after the first dot. With Decimalnumber "2", "1.234" has 3 and
                // fails, while "5." splits to one part and passes.
                if(editItemData.getDecimalnumber() != null && !editItemData.getDecimalnumber().equals("")){
                    try{
                        decimalnumberInt = Integer.parseInt(editItemData.getDecimalnumber());
                    }catch (Exception e){
                        decimalnumberInt = 0;
                    }finally {
                        // A negative or unparseable decimal count is treated as 0, which allows
                        // integers only.
                        if(decimalnumberInt < 0) decimalnumberInt = 0;
                        if(editItemData.getValue() != null && !editItemData.getValue().toString().trim().equals("")){
                            String valueString = editItemData.getValue().toString().trim();
                            String smallNumberString[] = valueString.split("\\.");
                            if(smallNumberString.length > 1){
                                int number = smallNumberString[1] != null && !smallNumberString[1].equals("") ? smallNumberString[1].length() : 1;
                                if(number > decimalnumberInt){
                                    isLegel = true;
                                }
                            }
                        }
                    }
                }
                // The label names the expected type: "数字" when decimals are allowed, "整数"
                // otherwise.
                if(decimalnumberInt > 0){
                    error.append("数字");
                }else{
                    error.append("整数");
                }
        }else{
            error.append("内容");
        }
        s = isLegel ? error.toString().trim() : "";
        return s;
    }

    //获取最新的Dictionary List
    private DictionaryObj[] assembleDictionary(DictionaryObj dictionaryObjs[], OrderMMData orderMMData){
        // Writes the edited row into the given field objects in place, then returns them in a new
        // array. Itemcodes are matched, ignoring case, against the stripped attribute keys. The
        // selected field gets "1" when SelectType is "1", otherwise IsSelected. A cell's value is
        // copied from the item with the same I; the last match wins.
        Vector<DictionaryObj> dictionaryObjVector = new Vector<DictionaryObj>();
        for(DictionaryObj dictionaryObjTemp : dictionaryObjs){
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getIsSelected()))){
                dictionaryObjTemp.Itemname = orderMMData.getSelectType() != null && orderMMData.getSelectType().equals("1") ? orderMMData.getSelectType() : orderMMData.getIsSelected();
            }
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getI()))){
                dictionaryObjTemp.Itemname = orderMMData.getProductId();
            }
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getTitle()))){
                dictionaryObjTemp.Itemname = orderMMData.getProductName();
            }
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getIsGift()))){
                dictionaryObjTemp.Itemname = orderMMData.getIsGift();
            }
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getActivityId()))){
                dictionaryObjTemp.Itemname = orderMMData.getActivityId();
            }
            if(StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(orderMMAttributes.getOrderMMItem().getActivityName()))){
                dictionaryObjTemp.Itemname = orderMMData.getActivityName();
            }
            // Uses the gift or product layout to match the row, as buildOrderMMData did, so each
            // cell value goes back to the Itemcode it was read from.
            if(orderMMData.getIsGift() != null && orderMMData.getIsGift().equals("1")){
                List<BaseProduct.ItemCell> itemCells = orderMMAttributes.getGift().getItemCellList();
                for(BaseProduct.ItemCell itemCell : itemCells){
                    if(itemCell instanceof BaseProduct.EditItemCell && StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValue()))){
                        List<BaseItemData> baseItemDatas = orderMMData.getItemDataList();
                        for(BaseItemData baseItemData : baseItemDatas){
                            if(itemCell.getI().equals(baseItemData.getI()))
                                dictionaryObjTemp.Itemname = baseItemData.getValue();
                        }
                    }
                    if(itemCell instanceof BaseProduct.CSItemCell && StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValue()))){
                        List<BaseItemData> baseItemDatas = orderMMData.getItemDataList();
                        for(BaseItemData baseItemData : baseItemDatas){
                            if(itemCell.getI().equals(baseItemData.getI()))
                                dictionaryObjTemp.Itemname = baseItemData.getValue();
                        }
                    }
                }
            }else{
                List<BaseProduct.ItemCell> itemCells = orderMMAttributes.getProduct().getItemCellList();
                for(BaseProduct.ItemCell itemCell : itemCells){
                    if(itemCell instanceof BaseProduct.EditItemCell && StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(((BaseProduct.EditItemCell)itemCell).getValue()))){
                        List<BaseItemData> baseItemDatas = orderMMData.getItemDataList();
                        for(BaseItemData baseItemData : baseItemDatas){
                            if(itemCell.getI().equals(baseItemData.getI()))
                                dictionaryObjTemp.Itemname = baseItemData.getValue();
                        }
                    }
                    if(itemCell instanceof BaseProduct.CSItemCell && StringEx.equalsIgnoredCases(dictionaryObjTemp.Itemcode, replaceKeyValueChar(((BaseProduct.CSItemCell)itemCell).getValue()))){
                        List<BaseItemData> baseItemDatas = orderMMData.getItemDataList();
                        for(BaseItemData baseItemData : baseItemDatas){
                            if(itemCell.getI().equals(baseItemData.getI()))
                                dictionaryObjTemp.Itemname = baseItemData.getValue();
                        }
                    }
                }
            }
            dictionaryObjVector.add(dictionaryObjTemp);
        }
        return dictionaryObjVector.toArray(new DictionaryObj[0]);
    }

    /**
     * 更新当前的数据
     * @param temp
     * @return
     */
    private synchronized boolean updateOrderData(OrderMMData temp){
        // Each non-blank ds in the comma list gets its own field array. For a loaded row every
        // entry gets the same mObjs field objects.
        String updateTable[] = orderMMAttributes.getLocalUpdateDs().split(",");//本地update的多个ds
        Map<String, DictionaryObj[]> dsDic = new LinkedHashMap<String, DictionaryObj[]>();
        if (updateTable != null && updateTable.length != 0) {
            for (String ds : updateTable) {
                if (StringUtil.isNotBlank(ds)) {
                    // When rows have been loaded, the edited row's Values array is used as the
                    // field template for the update. assembleDictionary then writes new Itemname
                    // values into those same DictionaryObj objects. So that row of mObjs changes
                    // until mObjs is replaced below. Only when the row is not loaded does it ask
                    // rtx for a fresh key/value layout.
                    int rowIndex = Integer.parseInt(temp.getId());
                    if (mObjs != null && rowIndex >= 0 && rowIndex < mObjs.length)
                        queryQicUpdate = mObjs[rowIndex].Values;
                    else
                        queryQicUpdate = rtx.getQueryKeyValueByIO(ds);
                    queryQicUpdate = assembleDictionary(queryQicUpdate, temp);
                    dsDic.put(ds, queryQicUpdate);
                }
            }
        }

        // Fetched before the write so the proxy can re-select the local rows after updating them.
        if(StringUtil.isNotBlank(orderMMAttributes.getLocalSelectDs())) queryQicLcoalSelect = rtx.getQueryKeyValueByIO(orderMMAttributes.getLocalSelectDs());//获取到key和value的id(本地查询)

        OrderUpdateEntity orderUpdateEntity = new OrderUpdateEntity();
        orderUpdateEntity.setRtx(rtx);
        orderUpdateEntity.setDsDic(dsDic);
        orderUpdateEntity.setLocalSelectDs(orderMMAttributes.getLocalSelectDs());
        orderUpdateEntity.setQueryQicLocalSelect(queryQicLcoalSelect);

        // mObjs is replaced by the re-selected rows, so later updates use the fresh field objects.
        mObjs = orderMMPoxy.updateLocalData(orderUpdateEntity);
        if (mObjs != null && mObjs.length > 0) {
            rawHashMapList.clear(); // (Key)Itemcode -(Value)Itemname
            for (RowObj obj: mObjs) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (DictionaryObj obj1 : obj.Values) {
                    map.put(obj1.Itemcode, obj1.Itemname);          //  生成本地的Map  (Key)Itemcode - (Value)Itemname
                }
                rawHashMapList.add(map);
            }
            buildOrderMMData(orderMMDataArrayList,rawHashMapList, orderMMAttributes);
            return true;
        } else {
            // On no rows the current lists stay as they were, unlike getDataAndParse, which clears
            // them.
            return false;
        }
    }

    /**
     * 执行menu1事件
     */
    private void exceMenu1(){
        // Hands the configured menu1 event string to ConditionUtil.
        conditionUtil.startEventTask(rtx, new String[]{orderMMAttributes.getOrderMMSum().getMenu1()});
    }

    /**
     * 执行menu2事件
     */
    private void exceMenu2(){
        // Hands the configured menu2 event string to ConditionUtil.
        conditionUtil.startEventTask(rtx, new String[]{orderMMAttributes.getOrderMMSum().getMenu2()});
    }

    /**
     * 初始化订单的列表
     */
    private synchronized void initOrderList(){
        // Draws the whole list from orderMMDataArrayList.
        orderMMView.updateAllOrderListView(orderMMDataArrayList);
    }

    /**
     * 更新订单的数据物品列表
     */
    private synchronized void updateOrderItemList(){
        // Redraws the full list after a single-row update, since the whole list was rebuilt.
        orderMMView.updateAllOrderListView(orderMMDataArrayList);
    }

    /**
     * 判断该组件是否需要进行默认过滤
     * @return
     */
    private boolean initSearch(){
        // With no filter presenter set this is always false. When isLocalFilter is explicitly
        // false a network filter presenter is created; null or true uses the local one. A fresh
        // presenter is made on each call.
        boolean hasDefaultValue = false;
        if(filterPresenter != null){
            if(filterPresenter.getAttributes().isLocalFilter() != null && filterPresenter.getAttributes().isLocalFilter() == false){
                OrderMMHashMapNetFilterPresenter orderMMHashMapNetFilterPresenter = new OrderMMHashMapNetFilterPresenter(this);
                hasDefaultValue = orderMMHashMapNetFilterPresenter.orderMMDefaultSearch();
            }else{
                HashMapLocalFilterPresenter hashMapLocalFilterPresenter = new HashMapLocalFilterPresenter(this);
                hasDefaultValue = hashMapLocalFilterPresenter.searchByDefaultValue();
            }
        }
        return hasDefaultValue;
    }

    /**
     * 初始化统计汇总的UI
     */
    private void initStatisticsUI(){
        orderMMView.updateStatisticData(orderMMStatisticsData);
    }

    /**
     * 初始化底部的确认按钮的UI
     */
    private void initButtomUI(){
        // The bottom layout shows only when vi is "1"; null or any other value hides it.
        String string = orderMMStatisticsData.getVi();

        orderMMView.getButtomLayout().setVisibility(string != null && string.equals("1") ? View.VISIBLE : View.GONE);

        if(orderMMStatisticsData.getButtonTitle1() == null || orderMMStatisticsData.getButtonTitle1().equals("")){
            orderMMView.getButtonLeft().setVisibility(View.GONE);
        }else{
            orderMMView.getButtonLeft().setVisibility(View.VISIBLE);
            // Titles over 4 characters are cut: "Confirm" shows as "Conf...".
            orderMMView.getButtonLeft().setText(orderMMStatisticsData.getButtonTitle1().length() > 4 ? orderMMStatisticsData.getButtonTitle1().substring(0,4)+ "..." : orderMMStatisticsData.getButtonTitle1());
            // The click is first reported to the instrumentation agent. Clearing both upload
            // caches makes the check read the local table again, and the keyboard is hidden before
            // the check task starts.
            orderMMView.getButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    rawHashMapListUpload.clear();
                    orderMMDataArrayUploadList.clear();
                    hideInputKeyBoard(rtx.getContext(),v);
                    TaskExecutor.execute(checkDataFirstTask,null);
                }
            });
        }

        if(orderMMStatisticsData.getButtonTitle2() == null || orderMMStatisticsData.getButtonTitle2().equals("")){
            orderMMView.getConfirmBtn().setVisibility(View.GONE);
        }else{
            orderMMView.getConfirmBtn().setVisibility(View.VISIBLE);
            orderMMView.getConfirmBtn().setText(orderMMStatisticsData.getButtonTitle2().length() > 4 ? orderMMStatisticsData.getButtonTitle2().substring(0,4)+ "..." : orderMMStatisticsData.getButtonTitle2());
            orderMMView.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    rawHashMapListUpload.clear();
                    orderMMDataArrayUploadList.clear();
                    hideInputKeyBoard(rtx.getContext(),v);
                    TaskExecutor.execute(checkDataSecondTask,null);
                }
            });
        }

        // Without extra P entries the arrow and the "more" link are hidden.
        if(orderMMStatisticsData.getOrderMMPs() == null || orderMMStatisticsData.getOrderMMPs().size() == 0){
            orderMMView.getValueLeft().setCompoundDrawables(null, null, null, null);
            orderMMView.getTextMore().setVisibility(View.GONE);
            orderMMView.getTextMore().setClickable(false);
        }else if(orderMMStatisticsData.getOrderMMPs() != null && orderMMStatisticsData.getOrderMMPs().size() >= 0){
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or it would not show.
            Drawable nav_up=rtx.getContext().getResources().getDrawable(R.drawable.map_extra_picture);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            orderMMView.getValueLeft().setCompoundDrawables(null,null,nav_up,null);
            orderMMView.getTextMore().setVisibility(View.VISIBLE);
            orderMMView.getTextMore().setClickable(true);
            orderMMView.getTextMore().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The popup reads the current statistics object, so it shows the latest values
                    // at click time.
                    showPopWindowState(orderMMStatisticsData);
                }
            });
        }else{
            orderMMView.getValueLeft().setCompoundDrawables(null,null,null,null);
            orderMMView.getTextMore().setVisibility(View.GONE);
            orderMMView.getTextMore().setClickable(false);
        }
    }

    //状态显示的弹窗
    private void showPopWindowState(final OrderMMStatisticsData orderMMStatisticsData){
        //加载布局
        LinearLayout ll = (LinearLayout) LayoutInflater.from(rtx.getContext()).inflate(R.layout.order_popuwindow_layout, null);
        //加载数据
        for(OrderMMStatisticsData.OrderMMP orderMMP : orderMMStatisticsData.getOrderMMPs()){
            // One title/value row per extra P entry. The first entry is not included; it is held
            // separately in OrderMMPFirst.
            View view = LayoutInflater.from(rtx.getContext()).inflate(R.layout.order_mm_popwindow_item,null);
            TextView titleState = (TextView) view.findViewById(R.id.title_state);
            TextView valueState = (TextView) view.findViewById(R.id.value_state);
            titleState.setText(orderMMP.getTitle() != null ? orderMMP.getTitle() : "");//标题
            // A missing or "null" value shows as "0". Otherwise OrderMMUtil formats the number
            // text.
            valueState.setText(orderMMP.getValue() != null && !orderMMP.getValue().equals("null") ? OrderMMUtil.convertBigDecimalToString(orderMMP.getValue()) : "0");
            valueState.setTextColor(OrderMMUtil.getColor(orderMMP.getColor()));
            ll.addView(view);
        }
        //测量View的宽高
        ll.measure(0,0);
        int popuWidth =ll.getMeasuredWidth();
        int popuHeght =ll.getMeasuredHeight();
        int [] location = new int[2];
        //获取按钮在屏幕中的 x、y 坐标
        orderMMView.getTextMore().getLocationOnScreen(location);
        //创建popupWindow，设置显示宽高wrap_content
        final PopupWindow pop = new PopupWindow(ll, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,false);
        //设置触摸外部消失
        pop.setOutsideTouchable(true);
        //设置是外部可触摸，以便触摸外部消失
        pop.setTouchable(true);
        //不获取焦点
        pop.setFocusable(false);
        //事件监听
        ll.setOnClickListener(new View.OnClickListener() {
            // Tapping the popup body dismisses it; outside touches close it through
            // setOutsideTouchable.
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pop.dismiss();
            }
        });
        ViewTreeObserver vto = ll.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取视图成功，这里我们什么也不做
                ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        //创建背景
        pop.setBackgroundDrawable(rtx.getContext().getResources().getDrawable(R.drawable.zoom_popup_button_normal));
        // 更新视图
        pop.update();
        /** 设置显示的位置 */
        TextView contentView = orderMMView.getTextMore();
        // Places the popup above the link. For a link at (100, 800) of size 80×30 and a popup of
        // 200×150: x = 100 − 100 + 20 = 20 and y = 800 − 150 − 30 − 10 = 610.
        int x = location[0] - popuWidth / 2 + orderMMView.getTextMore().getWidth() / 4;
        int y = location[1] - popuHeght - orderMMView.getTextMore().getHeight() - orderMMView.getTextMore().getHeight() / 3;
        VdsAgent.showAtLocation(pop, contentView, Gravity.NO_GRAVITY, x, y);
    }


    /**
     * Sends the selected rows to ds2. It checks submit values, rejects the literal ds "ds2", and
     * needs an IO map with data fields. Each row is wrapped into a backup-field record, and the
     * result goes to the send queue: mode 0 writes locally and needs the SD card, any other mode
     * needs to be online. Messages appear only when viewShowMode is neither 0 nor 1.
     */
    public boolean uploadData(String c_id, int mode, String date, String ds2, boolean isGPS, int viewShowMode, String from) {
        if(rtx.checkSubmitValue(viewShowMode) == false)
            return false;

        //拦截ds2
        if("ds2".equals(ds2)) {
            if(1 != viewShowMode&&0 != viewShowMode){
                rtx.showSysMes(QuaroraApplication.getInstance ().getResources ().getString (R.string.cannot_perform_operation));
            }

            return false;
        }

        boolean isUpoladEnc = false;
        Rtx.IOMap map = rtx.getIOMap(ds2, isGPS, viewShowMode, new int[] { 1, 5 });
        if(map == null)
            return false;

        String localTabelName = map.tableName;

        DatasourceMessageInputObj dsmi = new DatasourceMessageInputObj();
        String[] dataI = map.dataI;
        if(dataI == null || dataI.length == 0){
            if(1 != viewShowMode&&0 != viewShowMode){
                rtx.showSysMes(QuaroraApplication.getInstance ().getResources ().getString (R.string.cannot_perform_operations_supreme_fields));
            }
            return false;
        }

        // Uses the local upload rows when that ds is set, otherwise every loaded row.
        ArrayList<HashMap> allData = getSelectedDataListForOperation();
        if (allData == null) {
            return false;
        }
        Vector<DictionaryObj[]> result = rtx.constructFormValue(allData);
        if (result.size() == 0) {
            if(1 != viewShowMode&&0 != viewShowMode){
                rtx.showSysMes(QuaroraApplication.getInstance ().getResources ().getString (R.string.no_data_upload));
            }
            return false;
        }

        // Each form row becomes one DictionaryObj whose backupfields holds that row's fields, so
        // the message carries all rows in one call.
        DictionaryObj[] backupfields = new DictionaryObj[result.size()];
        for (int i = 0; i < backupfields.length; i++) {
            DictionaryObj[] tempFields = result.elementAt(i);
            DictionaryObj backupfield = new DictionaryObj();
            backupfield.backupfields = tempFields;
            backupfields[i] = backupfield;
        }
        dsmi.DataSourceID = ds2;

        dsmi.Values = null;
        dsmi.OperateType = 0;
        dsmi.Conditions = "";
        dsmi.Relations = null;
        dsmi.backupfields = backupfields;
        // Attaches the files rtx currently holds to this submission.
        rtx.mImageID = rtx.getFileNames();

        if (mode != 0) {
            if (!AppContext.getInstance().isOnLine()) {
                rtx.showSysMes(QuaroraApplication.getInstance ().getString (R.string.offline_alert));
                return false;
            }
        } else {
            // 往SD卡写数据
            if (!FileOperation.checkSDcard()) {
                if(1 != viewShowMode&&0 != viewShowMode){
                    rtx.showSysMes(QuaroraApplication.getInstance ().getResources ().getString (R.string.cannot_upload_insert_SDka));
                }
                ((UILogicHelper) rtx.getContext()).waitAlertIsShow();

                return false;
            }
        }

        // Encryption is never requested here, since isUpoladEnc stays false.
        boolean result2 = rtx.saveOrsendCurrQueue(dsmi, localTabelName, mode, false,isUpoladEnc ,viewShowMode);

        // A failed send raises an error notification only in debug mode.
        if (OrderMMUtil.isDebug && !result2) {
            OrderMMUtil.sendNotifyError(rtx.getContext(),true,"上传菜单数据源出错，ds:" + ds2);
        }

        return result2;
    }


    /**
     * Returns the cached upload rows when an upload ds is configured. Otherwise it returns a new
     * list holding the same map objects as rawHashMapList.
     */
    public ArrayList<HashMap> getSelectedDataListForOperation() {
        ArrayList<HashMap> datalist = new ArrayList<>();
        if(StringUtil.isNotBlank(orderMMAttributes.getLocalUploadSelectDs())){
            datalist = getLocalUploadData();
        }else{
            for (HashMap hashMap : rawHashMapList) {
                datalist.add(hashMap);
            }
        }
        return datalist;
    }

    private void hideInputKeyBoard(Context context,View view){
        // Closes the soft keyboard for the clicked view's window before a check starts.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Both message codes show their obj text in the shared dialog.
     */
    public static final int MENU_CEHCK_MSG = 0X0001;
    public static final int ITEM_CHECK_MSG = 0X0002;

    private Handler handler;

    /**
     * Turns a placeholder into a key, for example "$qty#" becomes "qty". Null or empty gives "".
     */
    private String replaceKeyValueChar(String string){
        return string != null && !string.equals("") ? string.replace("$","").replace("#","") : "";
    }

    //判断是否隐藏过滤
    private boolean parseIdHideFilter(String str) {
        // A "$" value names a field in the current form values, and the filter is hidden only when
        // that field is "1"; without form values it stays visible. A literal hides it only when it
        // equals "1", ignoring case. Null keeps it visible.
        boolean ishideFilter = false;
        if (str != null) {
            if (str.contains("$")) {// 从表单数据中获取
                DictionaryObj[] vlist = rtx.generateKeyValues(true);
                if (vlist == null || vlist.length == 0) {
                    return ishideFilter;
                }
                for (DictionaryObj v : vlist) {
                    if (v.Itemcode != null && (v.Itemcode.equals(replaceKeyValueChar(str).trim())) && (v.Itemname != null && v.Itemname.equals("1"))) {
                        ishideFilter = true;
                        break;
                    }
                }
            } else {
                ishideFilter = StringEx.equalsIgnoredCases(str, "1");
            }
        }
        return ishideFilter;
    }

    //解析Rd属性
    private boolean parseIsRd(String str){
        boolean isRd = false;
        if (str != null) {
            if (str.contains("$")) {// 从表单数据中获取
                DictionaryObj[] vlist = rtx.generateKeyValues(true);
                if (vlist == null || vlist.length == 0) {
                    return isRd;
                }
                for (DictionaryObj v : vlist) {
                    if ((v.Itemcode != null && v.Itemcode.equals(replaceKeyValueChar(str).trim())) && (v.Itemname != null && v.Itemname.equals("1"))) {
                        isRd = true;
                        break;
                    }
                }
            } else {
                isRd = StringEx.equalsIgnoredCases(str, "1");
            }
        }
        return isRd;
    }

    private void registerBroadcast(){
        orderMMNotifyErrorReceiver = new OrderMMNotifyErrorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the local "order_error" broadcast, the channel OrderMMUtil.sendNotifyError
        // is used with in uploadData.
        intentFilter.addAction("order_error");
        LocalBroadcastManager.getInstance(rtx.getContext()).registerReceiver(orderMMNotifyErrorReceiver,intentFilter);
    }

    private void unRegisterBroadcast(){
        // The null check and reset make a second destroy do nothing.
        if(orderMMNotifyErrorReceiver != null){
            LocalBroadcastManager.getInstance(rtx.getContext()).unregisterReceiver(orderMMNotifyErrorReceiver);
            orderMMNotifyErrorReceiver = null;
        }
    }

    /**
     * Blank messages are ignored. While the dialog is showing, a new message is dropped rather
     * than replacing the text, so only the first error of a burst is seen.
     */
    private void showMessageDialog(String message) {
        if (StringUtil.isBlank(message)) {
            return;
        } else {
            if (alert == null)
                alert = new AlertDialog.Builder(rtx.getContext()).create();
            if (alert.isShowing())
                return;
            alert.setTitle(rtx.getContext().getString(R.string.hint));
            alert.setMessage(message);
            alert.setButton(rtx.getContext().getString(R.string.ui_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Only reports the click to the instrumentation agent; the dialog's
                            // standard button handling then dismisses it.
                            VdsAgent.onClick(this, dialog, which);
                        }
                    });
            VdsAgent.showDialog(alert);
        }
    }


    //---------------------------------------------------------------------设置和获取类--------------------------------------------------------------------------------------


    public OrderMMAttributes getOrderMMAttributes() {
        return orderMMAttributes;
    }

    //-----------------------------------------------------------------------open接口------------------------------------------------------------------------------------------------

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    /**
     * Like onChange above, the IPresenter members down to getDataChangeSubject return fixed
     * defaults or do nothing, except getView, getId and destroy.
     */
    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean focusChange) {
    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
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
        return null;
    }

    /**
     * Null until initAttributes has created the view.
     */
    @Override
    public OrderMMView getView() {
        return this.orderMMView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        return orderMMAttributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean panel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public void setValue(DictionaryObj dictionaryObj) {

    }

    @Override
    public boolean showSubmitTips(int mode) {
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

    /**
     * Must be called to unregister the broadcast receiver registered in initAttributes.
     */
    @Override
    public void destroy() {
        unRegisterBroadcast();
    }

    /**
     * Returning false lets the Handler also run its own handleMessage, which adds nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MENU_CEHCK_MSG:
                showMessageDialog(String.valueOf(msg.obj));
                break;
            case ITEM_CHECK_MSG:
                showMessageDialog(String.valueOf(msg.obj));
                break;
        }
        return false;
    }

    //-----------------------------------------------------------------------默认网络过滤------------------------------------------------------------------------------------------------
    private BaseFilterPresenter filterPresenter; //默认网络过滤的话这个对象需要赋值，默认本地过滤可以不进行赋值

    @Override
    public BaseFilterPresenter getBaseFilterPresenter() {
        return filterPresenter;
    }

    /**
     * When left unset, initSearch reports no default search and the normal fetch runs.
     */
    @Override
    public void setBaseFilterPresenter(BaseFilterPresenter baseFilterPresenter) {
        this.filterPresenter = baseFilterPresenter;
    }

    /**
     * Called from a background thread by the filter code. It copies filter values into the
     * matching Itemcodes of the net-select layout, ignoring case, and posts a runnable that pushes
     * those values into every presenter on rtx. It then polls every 200 ms until that runnable has
     * run, reloads rows and summary, and returns the live row list. It must not run on the
     * handler's own thread, or the wait never ends.
     */
    @Override
    public List<HashMap> getDataFromServer(Map<String, String> keyValues) {
        if(StringUtil.isNotBlank(orderMMAttributes.getNetSelectDs())) queryQic = rtx.getQueryKeyValueByIO(orderMMAttributes.getNetSelectDs());
        if (queryQic != null) {
            for (Map.Entry<String, String> kvStringEntry : keyValues.entrySet()) {
                for (DictionaryObj dictionaryObj : queryQic) {
                    if (kvStringEntry.getKey().equalsIgnoreCase(dictionaryObj.Itemcode)) {
                        dictionaryObj.Itemname = kvStringEntry.getValue();
                    }
                }
            }
        }
        // Reset before posting so the wait loop below cannot see a true left over from an earlier
        // call.
        isSetOk = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rtx.getAllPrsenters().size(); i++) {
                    rtx.updateDataValue(queryQic, rtx.getAllPrsenters().get(i));
                }
                isSetOk = true;
            }
        });
        do {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!isSetOk);
        // Reload and summary start only after every presenter holds the filter values.
        getDataAndParse();
        getStatisticsData();
        return rawHashMapList;
    }

    @Override
    public void setvList(List<HashMap> vList) {
        // Replaces the list object itself, so later loads fill the list supplied here.
        this.rawHashMapList = vList;
    }

    //-----------------------------------------------------------------------获取IFilterView对象的方法------------------------------------------------------------------------------------------------

    @Override
    public Rtx getRtx() {
        return rtx;
    }

    @Override
    public ConditionUtil getConditionUtil() {
        return conditionUtil;
    }

    /**
     * Same drawing steps as after a normal load, and it also closes the loading dialog left open
     * on the default-search path.
     */
    @Override
    public void refreshViewAfterSearch() {
        initOrderList();
        rtx.showSysMes(rtx.getContext().getResources().getString(R.string.total_loaded) + orderMMDataArrayList.size() + rtx.getContext().getResources().getString(R.string.record));
        initStatisticsUI();
        initButtomUI();
        ((RtxFragmentActivity)rtx.getContext()).destroyDialog();
    }

    @Override
    public CleanFilterContainerView getFilterView() {
        return orderMMView.getFilterView();
    }

    @Override
    public List<HashMap> getAllData() {
        // Returns the live list, not a copy, so filter code sees later reloads.
        return rawHashMapList;
    }

    @Override
    public void setResults(List<HashMap> results) {
        // Refills the existing list in place, so anyone holding this reference sees the filtered
        // rows; null results just empty it.
        if (this.rawHashMapList == null)
            this.rawHashMapList = new Vector<HashMap>();
        this.rawHashMapList.clear();
        if (results != null)
            this.rawHashMapList.addAll(results);
    }

    //---------------------------------------------------------------------------更新当前单条的数据------------------------------------------------------------------------------------------------
    @Override
    public synchronized void onUpdate(OrderMMData orderMMData) {
        // Called by the adapter when one row is edited. It queues updateDataTask with only that
        // row.
        TaskExecutor.execute(updateDataTask, new OrderMMData[]{orderMMData});
    }
}
