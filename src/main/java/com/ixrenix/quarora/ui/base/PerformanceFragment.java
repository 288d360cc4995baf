/*
 * Shows one performance card per KPI in a pull-to-refresh list, built from a workflow definition
 * held by WorkflowManager. init parses the definition's rtx XML into an Rtx object,
 * selectWorkflowsByDirectory keeps its KpiPresenter entries, and initData fills mTempDataList with
 * one PerformanceObj per presenter: from the server when online, from the "kpi" preferences cache
 * when offline, and from rtx local data for the "首页7" KPI. Work starts through UICore.eventTask
 * with a numeric code that execute dispatches, while preExecute and postExecute toggle the loading
 * layout for the same codes. Results reach the screen through myHandler messages, whose
 * handleMessage copies mTempDataList into mDataList, the list the adapter actually shows.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.PerformanceAdapter;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.RefreshListView;
import com.ixrenix.quarora.widget.models.KpiAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.KpiPresenter;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.QuaroraSharedPreferences;

import org.xml.sax.InputSource;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxXmlParser;

/**
 * Acts as its own UICore task callbacks, its own Handler.Callback for myHandler, the list's
 * refresh and click listener, and a popup helper that never shows a window.
 */
public class PerformanceFragment extends PerformanceAndBusinessHomeBaseFragment implements PostExecuteEvent, PreExecuteEvent, BasicUIEvent, Handler.Callback, ViewPagerIndicatorActivity.PopupWindowHelper, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {

    private RefreshListView mListView;
    private LinearLayout loading_layout;
    private LinearLayout mLoad_fail_layout;
    /**
     * Only KpiPresenter instances from rtx, in rtx order; onItemClick maps list row position minus
     * one to an index here, so this order must match the card order.
     */
    private Vector<IPresenter> mKpiPresenters;
    /**
     * Raw XML of the last definition file whose name contains "rtx", handed to the Rtx object as
     * tem_xml.
     */
    private String rtxXml;// RTX.workfow文件的XML
    /**
     * List bound to the adapter; it is only changed on the handler side, by copying from
     * mTempDataList.
     */
    private List<Entity.PerformanceObj> mDataList;

    private PerformanceAdapter mAdapter;
    private static final String TAG = "PerformanceFragment";
    /**
     * Used both as the task code from pull-to-refresh and as the handler message that ends the
     * refresh.
     */
    private static final int REFRESH_WORKFLOW_DATA = 100;
    /**
     * Handler message posted after the local "首页7" card is rebuilt, so the new data is copied into
     * the adapter's list.
     */
    private static final int UPDATE_LOCAL_DATA = 101;
    /**
     * Task code sent on every resume; execute maps it to updateLocalData.
     */
    private static final int QUERYLOCALDATAFORSQL = 250;//刷新连接数据库的数据
    /**
     * Working list filled by initData and the local-data helpers; it is kept apart from mDataList
     * so a half-built list is never shown.
     */
    private List<Entity.PerformanceObj> mTempDataList;//是用来更新最新的数据源的
    /**
     * Set in onCreate and cleared on the first onResume; nothing in this class reads it otherwise.
     */
    private boolean isFirstCreate = false;
    /**
     * Guards pull-to-refresh: false while a refresh is running, reset when the
     * REFRESH_WORKFLOW_DATA message is handled.
     */
    private boolean refreshFinish = true;
    /**
     * Preference store named "kpi" caching KPI texts under keys built as K value + "_" + field
     * key, read when offline.
     */
    private QuaroraSharedPreferences kpiSp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only once per fragment instance; the vector is cleared and refilled on each
        // reload, not replaced.
        if (null == mKpiPresenters)
            mKpiPresenters = new Vector<IPresenter>();
        isFirstCreate = true;
        mDataList = new Vector<Entity.PerformanceObj>();
        // mActivity must already be set by the base class here, since the preference store is
        // built from it.
        kpiSp = new QuaroraSharedPreferences(mActivity, "kpi");


    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isFirstCreate) {
            this.isFirstCreate = false;
        }
        //首页 执行 本地数据for sqlite
        UICore.eventTask(this, mActivity, this, this, QUERYLOCALDATAFORSQL,
                null, null);

    }

    @Override
    public void updateUI() {
        // Code 11 shows the loading layout, reloads everything through gotoShow, then posts
        // MSG_BUSINESS_OPEN_LIST so displayView binds the result.
        UICore.eventTask(this, mActivity, this, this, 11,
                null, null);
    }

    @Override
    protected void selectDirectoryByKindName() {
        // Does nothing unless at least one directory is selected, so presenters and the card list
        // are left as they were.
        if (null != WorkflowManager.getInstance()
                .getSelectedDirectories()
                && WorkflowManager.getInstance()
                .getSelectedDirectories().size() > 0) {
            selectWorkflowsByDirectory();
        }
    }

    private void selectWorkflowsByDirectory() {
        // rtx is only set by init; without it there are no presenters to show and initData is not
        // called.
        if (rtx != null) {
            Vector<IPresenter> presenters = new Vector<IPresenter>();
            presenters = rtx.getAllPrsenters();
            // Cleared before refilling so repeated reloads do not duplicate cards; only
            // KpiPresenter entries are kept, in rtx order.
            mKpiPresenters.clear();
            for (IPresenter iPresenter : presenters) {
                if (iPresenter instanceof KpiPresenter) {
                    mKpiPresenters.add(iPresenter);
                }
            }
            initData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void init() {
        // Without a performance workflow nothing is parsed and rtx keeps its previous value.
        if (WorkflowManager.getInstance()
                .getPerformanceKeyWordWork() != null) {
            int length = WorkflowManager.getInstance()
                    .getPerformanceKeyWordWork().filecontents.length;

            // Each file content pairs a file name (Itemcode) with its XML (Itemname);
            // defineWorkFlow keeps only the rtx one, so with several matches the last one wins.
            for (int i = 0; i < length; i++) {
                defineWorkFlow(WorkflowManager
                                .getInstance()
                                .getPerformanceKeyWordWork().filecontents[i].Itemcode,
                        WorkflowManager
                                .getInstance()
                                .getPerformanceKeyWordWork().filecontents[i].Itemname);
            }
            try {
                // A new Rtx is built on every call, bound to myHandler so it can post status
                // messages back to this fragment.
                rtx = new Rtx(mActivity, myHandler, UserProxy.getEnterpriseNumber());
                rtx.tem_xml = rtxXml;
                rtx.setWorkflowid(WorkflowManager
                        .getInstance()
                        .getPerformanceKeyWordWork().workflowid);
                if (rtx != null) {
                    // Parses the rtx XML with the reader and input source left by the last
                    // defineWorkFlow call; setAllPrsenters then builds the presenters from the
                    // parsed content.
                    xr.setContentHandler(new RtxXmlParser(rtx));
                    xr.parse(rtxIs);
                    rtx.setAllPrsenters();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void defineWorkFlow(String fileName, String xml) {
        // getBytes uses the platform default charset to turn the XML back into bytes for the SAX
        // input source.
        ByteArrayInputStream bin = new ByteArrayInputStream(xml.getBytes());
        InputSource is = new InputSource(bin);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp;
        try {
            sp = spf.newSAXParser();
            // A fresh reader per file; init uses the one from the last call to parse the rtx input
            // source.
            xr = sp.getXMLReader();
            // 禁止解析外部实体
            try {
                // Turns off external general and parameter entities; if the parser rejects either
                // feature the exception is ignored and parsing goes ahead with its defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // Matches any name containing "rtx", not just an exact name.
            if (fileName.indexOf("rtx") != -1) {
                rtxIs = is;
                rtxXml = xml;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        if (mTempDataList == null) {
            mTempDataList = new Vector<Entity.PerformanceObj>();
        }
        // Rebuilt from scratch on each load; cards are appended in presenter order.
        mTempDataList.clear();

        //此处需要刷新本地
        if (!AppContext.getInstance().isOnLine()) {
            for (int x = 0; x < mKpiPresenters.size(); x++) {
                KpiAttributes kpiAttributes = ((KpiPresenter) mKpiPresenters.get(x)).getKpiAttributes();
                if (kpiAttributes.getK().equals("首页7")) {
                    //首页是取本地的数据源
                    getTodayVisitLocalData(kpiAttributes, x, false);
                } else {
                    Entity.PerformanceObj performanceObj = getPerformanceObj(kpiAttributes);
                    // Cache key example: K "sales" with achievement key "done" reads "sales_done".
                    performanceObj.achievementText = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getAchievementtextkey(), "");
                    performanceObj.targetText = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getTargettextkey(), "");
                    performanceObj.rankText = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getRanktexttextkey(), "");
                    performanceObj.progressText = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getProgresstextkey(), "");
                    performanceObj.watermarkkey = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getWatermarkkey(), "");
                    performanceObj.progressvaluekey = kpiSp.getString(kpiAttributes.getK()+"_"+kpiAttributes
                            .getProgressvaluekey(), "");
                    mTempDataList.add(performanceObj);
                }

            }
        } else {
            // Online, "首页7" still comes from rtx local data while every other KPI makes a server
            // request, one after another.
            for (int x = 0; x < mKpiPresenters.size(); x++) {
                KpiPresenter kp = (KpiPresenter) mKpiPresenters.get(x);
                if (kp.getKpiAttributes().getK().equals("首页7")) {
                    //首页是取本地的数据源
                    getTodayVisitLocalData(kp.getKpiAttributes(), x, false);


                } else {
                    //请求数据源 ,获得接口数据
                    requestDataFormServer(((KpiPresenter) mKpiPresenters.get(x)).getKpiAttributes());


                }

            }
        }


    }


    private void getTodayVisitLocalData(KpiAttributes kp, int x, boolean flag) {
        try {

            // A blank data source id adds no card, so later cards shift down by one in
            // mTempDataList.
            if (StringUtil.isNotBlank(kp.getDsid())) {
                Entity.RowObj[] obj = rtx.getdata(UserProxy.getEAccount(), kp.getDsid(), 2, null, true,
                        null);
                // flag false appends the card; updateLocalData passes true to replace it in place.
                initTodayVisitData(obj, kp, x, flag);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 首页
     */
    private void initTodayVisitData(Entity.RowObj[] obj, KpiAttributes kpiAttributes, int index, boolean flag) {
        // Titles and icon come from the KPI attributes; the loop below only fills the text fields.
        Entity.PerformanceObj performanceObj = getPerformanceObj(kpiAttributes);

        String achievementtextkey = kpiAttributes.getAchievementtextkey();    //今日已访
        String targettextkey = kpiAttributes.getTargettextkey();        //拜访率
        String progresstextkey = kpiAttributes.getProgresstextkey();    //进度
        String ranktextkey = kpiAttributes.getRanktexttextkey();   //签到到签退状态
        String watermarkkey = kpiAttributes.getWatermarkkey();   //今日目标


        if (obj != null) {
            // Every row is scanned, so a value in a later row overwrites the same field from an
            // earlier one; the else-if chain sets at most one field per item, checked in this
            // order. The progress value field is not filled on this path.
            for (int x = 0; x < obj.length; x++) {

                Entity.DictionaryObj[] dicArray = obj[x].Values;
                if (dicArray != null) {
                    for (int i = 0; i < dicArray.length; i++) {
                        if (dicArray[i].Itemcode.equals(achievementtextkey)) {
                            performanceObj.achievementText = dicArray[i].Itemname;
                        } else if (dicArray[i].Itemcode.equals(targettextkey)) {
                            performanceObj.targetText = dicArray[i].Itemname;
                        } else if (dicArray[i].Itemcode.equals(progresstextkey)) {
                            performanceObj.progressText = dicArray[i].Itemname;
                        } else if (dicArray[i].Itemcode.equals(ranktextkey)) {
                            performanceObj.rankText = dicArray[i].Itemname;
                        } else if (dicArray[i].Itemcode.equals(watermarkkey)) {
                            performanceObj.watermarkkey = dicArray[i].Itemname;
                        }
                    }
                }

            }
        }


        if (flag) {
            // Replaces only when index is inside the list; e.g. with 3 cards index 2 is replaced,
            // index 3 is dropped and the list is unchanged.
            if (mTempDataList.size() - 1 >= index) {
                mTempDataList.remove(index);
                mTempDataList.add(index, performanceObj);
            }
        } else {
            mTempDataList.add(performanceObj);
        }

    }


    // 跟新本地数据源
    private void updateLocalData() {
        try {
            // Empty before the first load, so an early resume does nothing; once presenters exist
            // initData has already created mTempDataList.
            if (mKpiPresenters.size() > 0) {

                for (int x = 0; x < mKpiPresenters.size(); x++) {
                    KpiPresenter kp = (KpiPresenter) mKpiPresenters.get(x);
                    if (kp.getKpiAttributes().getK().equals("首页7")) {
                        if (StringUtil.isNotBlank(kp.getKpiAttributes().getDsid())) {
                            Entity.RowObj[] obj = rtx.getdata(UserProxy.getEAccount(), kp.getKpiAttributes().getDsid(), 2, null, true,
                                    null);
                            if (obj != null) {
                                // Replaces the card at the presenter's index and posts
                                // UPDATE_LOCAL_DATA once for each "首页7" presenter whose data came
                                // back non-null.
                                initTodayVisitData(obj, kp.getKpiAttributes(), x, true);
                                myHandler.sendMessage(Message.obtain(myHandler, UPDATE_LOCAL_DATA));
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    //准备数据
    private Entity.PerformanceObj getPerformanceObj(KpiAttributes kpiAttributes) {
        // Builds a card with titles, icon and progress type only; callers fill the text values.
        Entity.PerformanceObj performanceObj = new Entity.PerformanceObj();
        performanceObj.title = kpiAttributes.getTitle();
        performanceObj.achievementTitle = kpiAttributes.getAchievementtitlte();
        performanceObj.targetTitle = kpiAttributes.getTargettitle();
        performanceObj.rankTitle = kpiAttributes.getRanktexttitle();
        performanceObj.progressTitle = kpiAttributes.getProgresstitle();
        performanceObj.icon = kpiAttributes.getIcontype();//全局 正方形图片的icon
        performanceObj.progresstype = kpiAttributes.getProgresstype();
        return performanceObj;
    }


    /**
     * 连接服务器获取数据
     *
     * @param kpiAttributes
     */
    private void requestDataFormServer(KpiAttributes kpiAttributes) {
        Entity.PerformanceObj performanceObj;
        // A blank data source id returns null without any request, giving a card with titles only.
        Entity.RowObj[] rowobjArray = requestPerFormanceDataSource(kpiAttributes.getDsid());
        performanceObj = getPerformanceObj(kpiAttributes);//请求接口的数据
        if (rowobjArray == null || rowobjArray.length == 0) {
            mTempDataList.add(performanceObj);
        } else {
            // Adds the same card object once per row; with no rows it is added once.
            for (int x = 0; x < rowobjArray.length; x++) {
                Entity.DictionaryObj[] dicArray = rowobjArray[x].Values;
                if (dicArray == null) {
                } else {
                    String achievementtextkey = kpiAttributes.getAchievementtextkey();    //今日已访
                    String targettextkey = kpiAttributes.getTargettextkey();        //拜访率
                    String progresstextkey = kpiAttributes.getProgresstextkey();    //进度
                    String ranktextkey = kpiAttributes.getRanktexttextkey();   //签到到签退状态
                    String watermarkkey = kpiAttributes.getWatermarkkey();   //今日目标
                    String progressvaluekey = kpiAttributes.getProgressvaluekey();   //进度值
                    // These are separate ifs, not an else-if chain, so one item fills every field
                    // whose key equals its Itemcode; each value is also written to kpiSp for
                    // offline use.
                    for (int i = 0; i < dicArray.length; i++) {
                        if (dicArray[i].Itemcode.equals(achievementtextkey)) {
                            performanceObj.achievementText = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + achievementtextkey, dicArray[i].Itemname);
                        } if (dicArray[i].Itemcode.equals(targettextkey)) {
                            performanceObj.targetText = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + targettextkey, dicArray[i].Itemname);
                        } if (dicArray[i].Itemcode.equals(progresstextkey)) {
                            performanceObj.progressText = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + progresstextkey, dicArray[i].Itemname);
                        } if (dicArray[i].Itemcode.equals(ranktextkey)) {
                            performanceObj.rankText = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + ranktextkey, dicArray[i].Itemname);
                        } if (dicArray[i].Itemcode.equals(watermarkkey)) {
                            performanceObj.watermarkkey = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + watermarkkey, dicArray[i].Itemname);
                        } if (dicArray[i].Itemcode.equals(progressvaluekey)) {
                            performanceObj.progressvaluekey = dicArray[i].Itemname;
                            kpiSp.putString(kpiAttributes.getK() + "_" + progressvaluekey, dicArray[i].Itemname);
                        }
                    }
                }
                mTempDataList.add(performanceObj);
            }
        }

    }

    /**
     * 请求数据源，并返回记录。
     *
     * @param dataSourceId 数据源ID
     * @return 返回的记录。
     */
    public Entity.RowObj[] requestPerFormanceDataSource(String dataSourceId) {
        Entity.RowObj[] objs = null;
        // Null or empty id means no request; the caller treats a null result as no rows.
        if (dataSourceId == null || dataSourceId.equals("")) {
            return objs;
        }
        Entity.DictionaryObj[] backupFields = null;
        // The request always carries the current account as "usernumber".
        backupFields = addUserNumber(backupFields);

        // Returns the rows of the response, or null when the response itself is null.
        Entity.DataSourceMessageOutputObj obj = Util.requestDataSource(dataSourceId,
                backupFields, UserProxy.getEnterpriseNumber(), null);
        if (obj != null) {
            objs = obj.Values;
        }
        return objs;
    }


    public Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] values) {

        // The fresh "usernumber" entry goes first, built from the current account.
        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj obj = new Entity.DictionaryObj();
        obj.Itemcode = "usernumber";
        obj.Itemname = UserProxy.getEAccount() + "";
        v.add(obj);
        // Null entries and any existing usernumber entry, whatever its case, are skipped, so
        // exactly one remains; e.g. [null, USERNUMBER=x, a=1] gives [usernumber=account, a=1].
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    continue;
                } else if ("usernumber".equalsIgnoreCase(values[i].Itemcode)) {
                    continue;
                }
                v.add(values[i]);
            }
        }
        return v.toArray(new Entity.DictionaryObj[0]);
    }


    @Override
    public void execute(int mes, Object obj) {
        Message message;
        switch (mes) {
            // 初始化KPI
            case 8:// 请求KPI数据
                // obj is expected to hold an Integer; type 2 waits half a second before the list
                // is opened.
                Integer type = (Integer) obj;
                if (type == 2) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        System.out.print("Thread.sleep is error!");
                        e.printStackTrace();
                    }
                }
                // Only reopens the list from current data; nothing is reloaded for code 8.
                message = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
                myHandler.sendMessage(message);
                break;
            case 11:
                // Reload first, then the message makes handleMessage bind the new mTempDataList.
                gotoShow();
                message = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
                myHandler.sendMessage(message);
                break;
            case REFRESH_WORKFLOW_DATA:
                // A second pull while one is running is ignored; its own finish message is not
                // sent, and the running refresh ends the indicator.
                if (refreshFinish) {
                    refreshFinish = false;
                    gotoShow();
                    message = Message.obtain(myHandler, REFRESH_WORKFLOW_DATA);
                    myHandler.sendMessage(message);
                }
                break;

            case QUERYLOCALDATAFORSQL:
                updateLocalData();
                break;
            default:
                break;
        }
    }

    @Override
    public void preExecute(int mes, Object obj) {
        // Codes 11, 12, 8, 17 and 18 hide the list behind the loading layout; refresh (100) and
        // resume (250) do not, so the list stays visible.
        switch (mes) {
            case 11:
                loading_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            case 12:
                loading_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            case 8:
                loading_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            case 17:
                loading_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            case 18:
                loading_layout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void postExecute(Object obj) {
        // Expects an Object[] whose first element holds the task code, and undoes preExecute for
        // the same codes.
        int mes = Integer.parseInt(((Object[]) obj)[0].toString());
        switch (mes) {
            case 11:
                loading_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 12:
                loading_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 8:
                loading_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 17:
                loading_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 18:
                loading_layout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void gotoShow() {
        // Order matters: selectDirectoryByKindName needs the rtx that init builds.
        init();// 将xml中需要显示的KPI加入mKpiPresenters
        selectDirectoryByKindName();// 显示KPI
    }

    @Override
    public boolean handleMessage(Message mes) {
        boolean flag = false;
        try {
            // Returns false when the activity is finishing so no view is touched; every other path
            // returns true, even after an exception.
            if (mActivity.isFinishing()) {
                return flag;
            }
            // Any open dialog is closed before every message is handled.
            mActivity.destroyDialog();
            switch (mes.what) {
                case MSG_BUSINESS_OPEN_LIST:
                    displayView();
                    break;
                case MSG_DOWNLOAD_WORKFLOW:
                    String downloadPath = (String) mes.obj;
                    // File name is the last path part up to its first dot plus ".workflow", e.g.
                    // ".../abc.v2.zip" becomes "abc.workflow"; a name with no dot makes substring
                    // throw, which the catch below only prints.
                    String fileName = downloadPath.substring(downloadPath
                            .lastIndexOf('/') + 1);
                    fileName = fileName.substring(0, fileName.indexOf('.'))
                            + ".workflow";
                    DownloadManage.get().addTask(downloadPath, fileName);
                    break;
                case MSG_UPDATE_BUSINESS_FAIL:
                    mActivity.destroyDialog();
                    break;
                case REFRESH_WORKFLOW_DATA://下拉刷新
                    displayView();
                    // Ends the list's refresh indicator and allows the next pull.
                    mListView.refreshFinish();
                    refreshFinish = true;
                    break;
                case MSG_LOADING:
                    mActivity.loading((String) mes.obj);
                    break;
                case MSG_SYSMES:
                    mActivity.setSysMes((String) mes.obj);
                    break;
                case MSG_CHOSEMES:
                    showChoseMes((String) mes.obj);
                    break;

                case MSG_ALERTMSG:
                    alertMsg((String) mes.obj);
                    break;
                case UPDATE_LOCAL_DATA:
                    // Before displayView has built an adapter there is nothing to update, so the
                    // local change waits for the next full display.
                    if (null != mAdapter) {
                        mDataList.clear();
                        mDataList.addAll(mTempDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 显示View
     */
    private void displayView() {
        // Closes the base class loading dialog before the list is shown.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.cancel();
        }

        //刷新数据
        setTitle(WorkflowManager
                .getInstance().getActName());
        // With no cards the shown list and loading layout stay as they were; otherwise the cards
        // are copied and a new adapter replaces the old one.
        if (mTempDataList != null && mTempDataList.size() > 0) {
            mDataList.clear();
            for (Entity.PerformanceObj p : mTempDataList) {
                mDataList.add(p);

            }
            loading_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter = new PerformanceAdapter(mActivity, mDataList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openPopupWindow(ViewPagerIndicatorActivity activity) {

    }

    @Override
    public boolean canWindowShow() {
        // Returning false keeps the host activity from showing this fragment's popup window.
        return false;
    }

    @Override
    public void refreshTitle() {
        // Re-applies the title stored by setTitle, e.g. when the host activity switches back to
        // this page.
        setTitle(title);
    }

    private String title = "";

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored even when there is no activity, so refreshTitle can apply it later.
        if (mActivity != null) {
            mActivity.setTitle(title.toString(), this);
        }
        this.title = title.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView =
                (RelativeLayout) inflater.inflate(R.layout.performance_container, container, false);
        mListView = (RefreshListView) rootView.findViewById(R.id.lv_performance_listView);
        mListView.setOnRefreshListener(this);
        loading_layout = (LinearLayout) rootView.findViewById(R.id.loading_layout);

        // Loading layout shows until the first postExecute or displayView with data.
        loading_layout.setVisibility(View.VISIBLE);
        //刷新失败布局
        mLoad_fail_layout = (LinearLayout) rootView.findViewById(R.id.loading_data_fail_layout);

        return rootView;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the click to the GrowingIO agent before handling it.
        VdsAgent.onItemClick(this, parent, view, position, id);

        // Row positions are taken as one ahead of presenter indexes, so row 1 opens presenter 0.
        KpiPresenter kp = (KpiPresenter) mKpiPresenters.get(position - 1);
        String workflowid = kp.getKpiAttributes().getLink();
        if (null != workflowid && workflowid.length() > 0) {
            Intent intent = new Intent(mActivity, RtxFragmentActivity.class);
            intent.putExtra("workflowid", UUID.fromString(workflowid.replace("xw-affairs://", "")));
            intent.putExtra("enterprisenumber", UserProxy.getEnterpriseNumber());
            intent.putExtra("title", "");
            mActivity.startActivity(intent);

        }


    }

    /**
     * 提示选择消息对话框
     *
     * @param message
     */
    public void showChoseMes(String message) {

        // Any dialog already showing is closed first so only this question stays on screen.
        if (mActivity.dialog != null
                && mActivity.dialog.isShowing()) {

            mActivity.destroyDialog();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

        // alertIsShow stops a second question from stacking while one is open; each listener below
        // clears it.
        if (!mActivity.alertIsShow) {
            mActivity.alertIsShow = true;
            alert.setIcon(R.drawable.alert_dialog_icon);
            alert.setTitle(QuaroraApplication.getInstance().getResources()
                    .getString(R.string.fragment_bhf_system_information));
            alert.setMessage(message);
            PositiveButtonListener positiveButtonListener = new PositiveButtonListener();
            alert.setPositiveButton(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.fragment_bhf_yes),
                    positiveButtonListener);
            NegativeButtonListener negativeButtonListener = new NegativeButtonListener();
            alert.setNegativeButton(QuaroraApplication.getInstance().getResources()
                            .getString(R.string.fragment_bhf_no),
                    negativeButtonListener);
            DialogInterface.OnCancelListener onCancelListener = new PositiveCancelListener();
            alert.setOnCancelListener(onCancelListener);
            if(alert instanceof AlertDialog.Builder) {
                VdsAgent.showAlertDialogBuilder(alert);
            }else {
                alert.show();
            }
        }
    }

    /**
     * 确认监听事件
     */
    protected class PositiveButtonListener implements DialogInterface.OnClickListener {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            // Forwards the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, dialog, which);
            mActivity.alertIsShow = false;
            isWaiting = false;
            // Records when the confirmed download starts and shows the progress message.
            mStartDownloadTime = System.currentTimeMillis();
            mActivity.loading(QuaroraApplication.getInstance().getResources()
                    .getString(R.string.fragment_bhf_progressMsg));
        }
    }

    /**
     * 取消监听事件
     */
    protected class NegativeButtonListener implements DialogInterface.OnClickListener {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            // Forwards the click to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, dialog, which);
            mActivity.alertIsShow = false;
            isWaiting = false;
            // -1 marks that no download was started.
            mStartDownloadTime = -1;
        }
    }

    /**
     * 设置取消监听
     */
    protected class PositiveCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Dismissing with back or outside touch only frees the alert flag; isWaiting and the
            // start time are left as they were.
            mActivity.alertIsShow = false;
        }
    }

    @Override
    public void onRefreshing() {//刷新
        // Runs the refresh code through the same task path; execute drops it if a refresh is still
        // running.
        UICore.eventTask(this, mActivity, this, this,
                REFRESH_WORKFLOW_DATA, null, null);

    }
    public void updateLoadingFailUI() {
        // Leaves the list's visibility unchanged; only the two status layouts are switched.
        loading_layout.setVisibility(View.GONE);
        mLoad_fail_layout.setVisibility(View.VISIBLE);
    }
}
