/*
 * Keeps an in-memory, per-role view of business directories and workflow definitions, and
 * refreshes it from a server and a local file cache. The update methods claim downloadMark under
 * the LOCAL_STATUS lock and clear the cached state. They then pull data-source definitions,
 * directories and workflows from the server into local files, and rebuild memory from those files:
 * checkHiddenWorkflows filters the visible workflows per directory, parseDirectoryNodeName splits
 * directory names into roles, and addRoleMap fills the parallel role maps. actName selects which
 * role the getters return, and each change to it is followed by a local "refreshIndex" broadcast.
 * downloadAllWorkflow compares cached workflows with the list and reports status to listeners and
 * shared preferences under its own downloadWorkflowMark flag.
 */
package com.ixrenix.control;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BusinessMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DirectoryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.WorkflowObj;
import com.ixrenix.quarora.ui.OffLineFileManagerActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.OffLineDownloadTask;
import com.ixrenix.quarora.util.OffLineDownloadTask.DataUpdateListener;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.applogsystem.model.Consts;

public class WorkflowManager {
    private static final String TAG = "WORKFLOW_MANAGER";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    private static volatile WorkflowManager instance;

    /**
     * Serves both as the monitor for every check and change of downloadMark and
     * downloadWorkflowMark, and as the shared-preferences key under which the workflow download
     * status is stored.
     */
    private static final String  LOCAL_STATUS = "workflow_status";

    /**
     * Created lazily on the first addListener call, so every notify method treats null as "no
     * listeners".
     */
    private List<DataUpdateListener> listeners;

    /**
     * Claimed by the basic-data refresh paths and checkLockLocalStatus; while it is true, no other
     * refresh can start. It is reset in their finally blocks, in readBasicdDataAndUpdateUI or
     * through setDownloadMark.
     */
    private volatile boolean downloadMark = false;

    /**
     * Claimed by downloadAllWorkflow for its whole run; it also blocks the basic-data refresh
     * paths from starting.
     */
    private volatile boolean downloadWorkflowMark = false;

    /**
     * Full workflow list, filled either by getWorkflowsFromServer or by readLocalBusinessList from
     * the local file cache; downloadAllWorkflow works on whatever it currently holds.
     */
    private Entity.WorkflowObj[] mAllWorkFlows = null;

    /**
     * Visible workflows of each directory, keyed by the directory's node name as read from the
     * files, before parseDirectoryNodeName rewrites it.
     */
    private Map<String, Entity.WorkflowObj[]> mMap_directorysWorkflow = null;

    /**
     * Name of the role currently shown; it is the key into the selected-directory and
     * selected-workflow maps and is null between cleanCacheData and the next selection.
     */
    private String actName = null;
    /**
     * Role names in the order they are first met while parsing directories; getListKindNames
     * returns this same list, so its contents change on each refresh.
     */
    private List<String> mListKindNames = new ArrayList<String>();

    /**
     * For each role, its directories; the list at index i pairs with the workflow array at index i
     * of mMap_selectedWorkflow for the same role.
     */
    private Map<String, List<Entity.DirectoryObj>> mMap_selectedDirectories = null;

    /**
     * For each role, the workflow arrays of its directories, kept in the same order as
     * mMap_selectedDirectories; an entry can be null for a directory with no visible workflows.
     */
    private Map<String, List<Entity.WorkflowObj[]>> mMap_selectedWorkflow = null;

    /**
     * Workflow found under the "<xwaffairdatacount>" directory, with its full definition loaded by
     * initWorkflowValue.
     */
    private Entity.WorkflowObj businessKeyWordWork = null;

    /**
     * Workflows whose keyword is "xwaffairkpi", keyed by the raw directory node name; the map is
     * replaced on each readLocalBusinessList call.
     */
    private Map<String, Entity.WorkflowObj> performanceKeyWordWorkMap = null;

    /**
     * Workflows whose keyword is "xwmyachivement", keyed by the raw directory node name in the
     * same way as the performance map.
     */
    private Map<String, Entity.WorkflowObj> achivementKeywordWorkMap = null;

    /**
     * Only the two role maps are built here; the other maps are created on first use by
     * readLocalBusinessList and checkHiddenWorkflows.
     */
    private WorkflowManager(){
        mMap_selectedDirectories = new HashMap<String, List<Entity.DirectoryObj>>();
        mMap_selectedWorkflow = new HashMap<String, List<Entity.WorkflowObj[]>>();
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two threads from each building an instance.
     */
    public static WorkflowManager getInstance() {
        if (instance == null) {
            synchronized (WorkflowManager.class) {
                if (instance == null) {
                    instance = new WorkflowManager();
                }
            }
        }
        return instance;
    }

    public String getActName() {
        return actName;
    }

    public List<String> getListKindNames() {
        return mListKindNames;
    }

    public Entity.WorkflowObj getBusinessKeyWordWork() {
        return businessKeyWordWork;
    }

    public Entity.WorkflowObj getPerformanceKeyWordWork()  {
        // Looks the role up by wrapping actName in brackets, so it only matches a directory whose
        // raw node name has that bracketed form; the map exists only after readLocalBusinessList
        // has run.
        return performanceKeyWordWorkMap.get("[" + actName + "]");
    }

    public List<Entity.DirectoryObj> getSelectedDirectories() {
        // Returns null when actName is null or names a role with no directories, for example the
        // default name set when nothing was parsed.
        return mMap_selectedDirectories.get(actName);
    }

    public List<Entity.WorkflowObj[]> getSelectedWorkflow() {
        return mMap_selectedWorkflow.get(actName);
    }

    public Entity.WorkflowObj getAchievementWorkflow(){
        // Same bracketed-key lookup as getPerformanceKeyWordWork, against the achievement map.
        return achivementKeywordWorkMap.get("["+actName+"]");
    }

    public void addListener(DataUpdateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<DataUpdateListener>();
        }
        // Null listeners are ignored so that the notify loops can call every entry without checks.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataUpdateListener listener) {
        if (listeners == null || listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Forwards a status flag to every registered listener in registration order;
     * downloadAllWorkflow always passes "-1" as the file id.
     */
    private void notifyDataStatusChanged(String fileId, String status) {
        if (listeners != null) {
            for (DataUpdateListener listener : listeners) {
                listener.onDataStatusChanged(fileId, status);
            }
        }
    }

    private void notifyProgressUpdate(String fileId, int rate) {
        if (listeners != null) {
            for (DataUpdateListener listener : listeners) {
                listener.onDataDownloadProgressUpdate(fileId, rate);
            }
        }
    }

    private void notifyFileListStatusChanged(String status) {
        if (listeners != null) {
            for (DataUpdateListener listener : listeners) {
                listener.onFileListStatusChanged(status);
            }
        }
    }

    public void setDownloadMark(boolean bDownloadMark) {
        this.downloadMark = bDownloadMark;
    }

    public void setDownloadWorkflowMark(boolean bDownloadWorkflowMark){
        this.downloadWorkflowMark = bDownloadWorkflowMark;
    }

    public void updateBasicData(boolean updateUI) {
        Log.d(TAG, "检查并更新表单");
        boolean update = false;
        // The online check, the three busy flags and the claim of downloadMark happen under one
        // lock, so only one caller can win the claim.
        synchronized (LOCAL_STATUS) {
            if (AppContext.getInstance().isOnLine() && !downloadMark
                    && !OffLineDownloadTask.getInstance().getStatus() && !downloadWorkflowMark) {
                downloadMark = true;
                update = true;
            }
        }
        // Online status is checked again because it may have changed after the lock was released;
        // if the flag was claimed but the device went offline, downloadMark is released again.
        if (update && !AppContext.getInstance().isOnLine()) {
            synchronized (LOCAL_STATUS) {
                downloadMark = false;
            }
            update = false;
        }
        // From here until the finally block resets it, downloadMark stays true, so concurrent
        // refresh calls fall into the else branch.
        if (update) {
            try {
                Log.d(TAG, "开始正式的检查过程，通过了锁的检查");
                String backupName = null;
                // actName is saved before cleanCacheData sets it to null, so the same role can be
                // selected again after the reload if it still exists.
                if (StringUtil.isNotBlank(actName)) {
                    backupName = actName;
                }
                // Memory is cleared before the server update so that readLocalBusinessList
                // rebuilds all maps from scratch rather than appending to old entries.
                cleanCacheData();
                // 业务表单定义下载更新
                updateLocalTable();

                // The steps run in order: the server writes directories and workflows to local
                // files, and readLocalBusinessList then reads them back into memory.
                updateDirectoryAndWorkflow();

                readLocalBusinessList();

                if (mMap_selectedDirectories != null && mListKindNames != null
                        && !mListKindNames.isEmpty()) {
                    // Because actName is null at this point, it stays blank when the saved role
                    // has gone; for example, with saved "Sales" and roles [Admin, Finance], the
                    // loop finds nothing and "Admin" is chosen.
                    if (StringUtil.isNotBlank(backupName)) {
                        for (String name : mListKindNames) {
                            if (backupName.equals(name)) {
                                actName = backupName;
                                break;
                            }
                        }
                        if (StringUtil.isBlank(actName)) {
                            actName = mListKindNames.get(0);
                        }
                    } else {
                        actName = mListKindNames.get(0);
                    }
                } else {
                    actName = QuaroraApplication.getInstance().getResources()
                            .getString(R.string.fragment_bhf_default);
                }
                sendBroadcastToUpdateUI();

                if (updateUI) {
                    // Passes false, so the workflow check only reports whether downloads are
                    // pending and fetches nothing.
                    downloadAllWorkflow(false);
                }
            } catch (Exception e) {
                // Any failure in the chain is only logged; the finally block still releases
                // downloadMark so that later refreshes are not blocked.
                Log.v(TAG, e.toString());
            } finally {
                synchronized (LOCAL_STATUS) {
                    downloadMark = false;
                }
            }
        } else if  (!(AppContext.getContext() instanceof OffLineFileManagerActivity)){
            // 不满足更新条件时不更新数据，清空缓存数据，读本地数据，发送 刷新UI 的广播
            cleanCacheData();
            readLocalBusinessList();
            if (mMap_selectedDirectories != null && mListKindNames != null
                    && !mListKindNames.isEmpty()) {
                // This path does not restore the previously shown role; it always selects the
                // first role.
                actName = mListKindNames.get(0);
            } else {
                actName = QuaroraApplication.getInstance().getResources()
                        .getString(R.string.fragment_bhf_default);
            }
            sendBroadcastToUpdateUI();
        }
    }
    /**
     * Same flow as updateBasicData, except that updateLocalTable is not called, so data-source
     * definitions are not downloaded.
     */
    public void updateBasicDataWorkFlow(boolean updateUI) {
        Log.d(TAG, "检查并更新表单");
        boolean update = false;
        synchronized (LOCAL_STATUS) {
            if (AppContext.getInstance().isOnLine() && !downloadMark
                    && !OffLineDownloadTask.getInstance().getStatus() && !downloadWorkflowMark) {
                downloadMark = true;
                update = true;
            }
        }
        if (update && !AppContext.getInstance().isOnLine()) {
            synchronized (LOCAL_STATUS) {
                downloadMark = false;
            }
            update = false;
        }
        if (update) {
            try {
                Log.d(TAG, "开始正式的检查过程，通过了锁的检查");
                String backupName = null;
                if (StringUtil.isNotBlank(actName)) {
                    backupName = actName;
                }
                cleanCacheData();

                updateDirectoryAndWorkflow();

                readLocalBusinessList();

                if (mMap_selectedDirectories != null && mListKindNames != null
                        && !mListKindNames.isEmpty()) {
                    if (StringUtil.isNotBlank(backupName)) {
                        for (String name : mListKindNames) {
                            if (backupName.equals(name)) {
                                actName = backupName;
                                break;
                            }
                        }
                        if (StringUtil.isBlank(actName)) {
                            actName = mListKindNames.get(0);
                        }
                    } else {
                        actName = mListKindNames.get(0);
                    }
                } else {
                    actName = QuaroraApplication.getInstance().getResources()
                            .getString(R.string.fragment_bhf_default);
                }
                sendBroadcastToUpdateUI();

                if (updateUI) {
                    downloadAllWorkflow(false);
                }
            } catch (Exception e) {
                Log.v(TAG, e.toString());
            } finally {
                synchronized (LOCAL_STATUS) {
                    downloadMark = false;
                }
            }
        } else if  (!(AppContext.getContext() instanceof OffLineFileManagerActivity)){
            // 不满足更新条件时不更新数据，清空缓存数据，读本地数据，发送 刷新UI 的广播
            cleanCacheData();
            readLocalBusinessList();
            if (mMap_selectedDirectories != null && mListKindNames != null
                    && !mListKindNames.isEmpty()) {
                actName = mListKindNames.get(0);
            } else {
                actName = QuaroraApplication.getInstance().getResources()
                        .getString(R.string.fragment_bhf_default);
            }
            sendBroadcastToUpdateUI();
        }
    }

    /**
     * Rebuilds memory from local files and reselects backupName if it is still a role. It does not
     * clear the cache itself, so the fallback to the first role only applies when actName is
     * already blank, as after cleanCacheBeforeUpdate. It ends by releasing downloadMark, which
     * pairs it with checkLockLocalStatus.
     */
    public void readBasicdDataAndUpdateUI(String backupName){
        Log.i("update_control", "读取表单和更新UI");
        readLocalBusinessList();
        if (mMap_selectedDirectories != null && mListKindNames != null && !mListKindNames.isEmpty()){
            if (StringUtil.isNotBlank(backupName)) {
                for (String name : mListKindNames) {
                    if (backupName.equals(name)) {
                        actName = backupName;
                        break;
                    }
                }
                if (StringUtil.isBlank(actName)) {
                    actName = mListKindNames.get(0);
                }
            } else {
                actName = mListKindNames.get(0);
            }
        }else {
            // Unlike the update methods, this takes the resources from AppContext's context
            // instead of the application instance.
            actName = AppContext.getContext().getResources().getString(R.string.fragment_bhf_default);
        }
        sendBroadcastToUpdateUI();
        synchronized (LOCAL_STATUS) {
            downloadMark = false;
        }
    }

    /**
     * 更新前清空缓存数据
     */
    public void cleanCacheBeforeUpdate(){
        cleanCacheData();
    }

    /**
     * 检验本地锁的状态
     * @return true 表示后面可以更新本地的数据，false 表示后面不用更新了
     */
    public boolean checkLockLocalStatus(){
        // Unlike the update methods, this does not check online status, so it can claim the flag
        // while offline; the claim lasts until readBasicdDataAndUpdateUI or setDownloadMark(false)
        // releases it.
        boolean update = false;
        synchronized (LOCAL_STATUS) {
            if (!downloadMark && !OffLineDownloadTask.getInstance().getStatus() && !downloadWorkflowMark) {
                downloadMark = true;
                update = true;
            }
        }
        return update;
    }
    /**
     * 获取更新数据前需要备份的显示表单
     */
    public String getBackUpActName(){
        String backupName = null;
        // Blank names are returned as null, which readBasicdDataAndUpdateUI treats as "select the
        // first role".
        if (StringUtil.isNotBlank(actName)) {
            backupName = actName;
        }
        return backupName;
    }


    /**
     * 切换目录
     *
     * @param position
     *            切换的目录索引
     */
    public void switchDirectory(int position) {
        // position must be a valid index into getListKindNames, and actName must be non-null; no
        // broadcast is sent when the role is already shown.
        String choseActName = mListKindNames.get(position);
        if (!actName.equals(choseActName)) {
            actName = choseActName;
            sendBroadcastToUpdateUI();
        }
    }

    /**
     * 切换目录
     * @param name 目录名
     */
    public void switchDirectory(String name){
        // Sets and broadcasts without checking that the name is a known role or that it differs
        // from the current one.
        actName = name;
        sendBroadcastToUpdateUI();
    }

    /**
     * 发送刷新UI 广播
     */
    private void sendBroadcastToUpdateUI(){
        Intent intent = new Intent();
        intent.setAction("refreshIndex");
        // A local broadcast, so only receivers registered with LocalBroadcastManager in this
        // process get "refreshIndex".
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Clears every cached collection in place rather than replacing it, so lists handed out
     * earlier by the getters also become empty.
     */
    private void cleanCacheData(){
        if (mAllWorkFlows != null) {
            mAllWorkFlows = null;
        }
        if (mMap_selectedDirectories != null) {
            mMap_selectedDirectories.clear();
        }
        if (mListKindNames != null) {
            mListKindNames.clear();
        }
        if (mMap_directorysWorkflow != null) {
            mMap_directorysWorkflow.clear();
        }
        // actName is set to null here, and the restore logic in the update methods relies on that
        // to tell whether the saved role was found.
        actName = null;
        if (mListKindNames != null) {
            mListKindNames.clear();
        }
        if (mMap_selectedDirectories != null) {
            mMap_selectedDirectories.clear();
        }
        if (mMap_selectedWorkflow != null) {
            mMap_selectedWorkflow.clear();
        }
        if (businessKeyWordWork != null) {
            businessKeyWordWork = null;
        }
        if (performanceKeyWordWorkMap != null) {
            performanceKeyWordWorkMap.clear();
        }
        if (achivementKeywordWorkMap != null) {
            achivementKeywordWorkMap.clear();
        }
    }

    /**
     * Later getInstance calls build a fresh manager with empty state and no listeners; references
     * already held keep the old object.
     */
    public void cleanWorkflowInstance(){
        synchronized (this) {
            instance = null;
        }
    }

    /**
     * 初始化关键字表单
     */
    private Entity.WorkflowObj initWorkflowValue(Entity.WorkflowObj keyWordWork) {
        // With a null workflowid the argument is returned as it is; otherwise it is replaced by
        // the full definition, or by null if neither the local cache nor the server supplies one.
        UUID workFlowId = keyWordWork.workflowid;
        if (null != workFlowId) {
            keyWordWork = null;
            if (FileOperation.checkSDcard()) {
                // The local file cache is tried first; the server is asked only when the cache has
                // no copy and the device is online.
                keyWordWork = FileManager.readAffairListOrder(
                        UserProxy.getEAccount(), workFlowId, UserProxy.getEnterpriseNumber());
            }
            if (keyWordWork == null && AppContext.getInstance().isOnLine()) {
                keyWordWork = BusinessMessage.getBusiness(false, workFlowId, UserProxy.getEnterpriseNumber());
                // A definition fetched from the server is written to both the order file and the
                // history file, so the next call finds it locally.
                if (keyWordWork != null && FileOperation.checkSDcard()) {
                    FileManager.writeAffairListOrder(UserProxy.getEAccount(), keyWordWork, UserProxy.getEnterpriseNumber());
                    FileManager.writeHistoryAffair(UserProxy.getEAccount(), keyWordWork);
                }
            }
        }
        return keyWordWork;
    }

    /**
     *  从服务器获取最新的目录和表单数据
     */
    private void updateDirectoryAndWorkflow() {
        // Exceptions are caught here, so a failure after getDirectoryFromServer leaves new
        // directories on disk with the old workflows, and the refresh still goes on to read local
        // data.
        try {
            getDirectoryFromServer();
            List<Entity.WorkflowObj> workflowObjs = getWorkflowsFromServer();

            // Each workflow whose cached definition is out of date has its local copies deleted,
            // so downloadAllWorkflow later sees it as missing and lists it for download.
            if (workflowObjs != null && workflowObjs.size() > 0) {
                for (Entity.WorkflowObj obj : workflowObjs) {
                    FileManager.deleteAffairListOrder(UserProxy.getEAccount(), obj, UserProxy.getEnterpriseNumber());
                    FileManager.deleteHistoryAffair(UserProxy.getEAccount(), obj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 本地表下载
     */
    private void updateLocalTable() {
        // 业务表单定义下载更新
        downloadDataSourceDefineDataFragment();
    }

    /**
     * 进行业务表单字段定义的更新下载
     */
    public void downloadDataSourceDefineDataFragment(){
        System.out.println("构建所有本地表");
        // The gateway address and port come from the load-balance info, and the session is passed
        // both to the service and to each request.
        LoadBalanceInfo loadBalanceInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
        BusinessMessageManagerService bmms = new BusinessMessageManagerService(
                loadBalanceInfo.gatewayIP,
                loadBalanceInfo.gatewayPort,
                UserProxy.getSession());
        try{
            // The last update time is stored per enterprise and account; an empty value means no
            // earlier download, so the full definition set is requested with no filter.
            String itemname = SPUtils.getString(QuaroraApplication.getInstance(),
                    "local_table_define", UserProxy.getEnterpriseNumber()+"_"+UserProxy.getEAccount(), "");
            Object[] objs;
            DictionaryObj obj = new DictionaryObj();
            if(!"".equals(itemname)){
                obj.Itemcode="lastrequesttime";
                obj.Itemname = itemname;
                objs = bmms.getdatasourcedefine(UserProxy.getSession(),
                        UserProxy.getEnterpriseNumber(),null,new DictionaryObj[]{obj});
            } else {
                objs = bmms.getdatasourcedefine(UserProxy.getSession(),
                        UserProxy.getEnterpriseNumber(),null,null);
            }
            // 请求出错时记录日志
            if(objs!=null&&objs[2]!=null&&((Integer)objs[2])<0){
                Map<String,String> logContent=new HashMap<String, String>();
                logContent.put("customMessage", "获取本地表出错！");
                logContent.put("codePath", "OffLineDataManager -> downloadDataSourceDefineDataFragment");
                logContent.put("errorMessage", objs[3]==null?"":objs[3].toString());
                logContent.put("errorCode", ""+objs[2]);
                AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.DOWNLOAD_FAILED, logContent);
            }
            // A failed or empty response leaves the local tables and the stored time unchanged.
            DataSourceObj[] dsobjs= (DataSourceObj[]) AppContext.parseResponse(objs);
            if (dsobjs!=null&&dsobjs.length>0&&dsobjs[0]!=null) {
                long backupTime = -1;
                // Keeps the largest "lastupdatedate" across all data sources; for example, values
                // 1500 and 1800 in two sources leave backupTime at 1800, which is then sent in the
                // next request.
                for(DataSourceObj dsobj:dsobjs){
                    DictionaryObj[] dis = dsobj.backupfields;
                    for (DictionaryObj di : dis) {
                        if ("lastupdatedate".equals(di.Itemcode) && StringUtil.isNotBlank(di.Itemname)
                                && Long.valueOf(di.Itemname) > backupTime) {
                            backupTime = Long.valueOf(di.Itemname);
                            // Leaves only the inner loop over fields, after the first matching
                            // field of the current data source.
                            break;
                        }
                    }
                }
                // The stored time is only overwritten when at least one positive time was found,
                // so a response without times keeps the earlier filter.
                if (backupTime > 0) {
                    SPUtils.putString(QuaroraApplication.getInstance(),
                            "local_table_define", UserProxy.getEnterpriseNumber() + "_" +
                                    UserProxy.getEAccount(), String.valueOf(backupTime));
                }
                // Builds the local tables from every returned definition, whether or not a new
                // time was stored.
                RichTextDB.createLocalTableFastEdition(dsobjs);
            }
        }catch(AppException e){
            e.printStackTrace();
        }
    }

    /**
     * 从服务器取目录
     * @throws Exception 请求失败时抛出
     */
    private void getDirectoryFromServer()throws Exception{
        BusinessMessage buss = new BusinessMessage();
        // The directory list overwrites the local file only when the server returns one and the SD
        // card is available; otherwise the earlier file stays in use.
        DirectoryObj[] directoryObjs =  buss.getBusinessDirectory("3.1", UserProxy.getEnterpriseNumber());
        if (directoryObjs != null && FileOperation.checkSDcard()) {
            FileManager.modifyAffairData(UserProxy.getEAccount(), UserProxy.getEnterpriseNumber(), directoryObjs);
        }
    }

    /**
     * 从服务器根据目录获取表单数据
     * @return 被更新过的表单数据
     */
    private List<WorkflowObj> getWorkflowsFromServer(){
        List<WorkflowObj> workflowList = null;
        BusinessMessage buss = new BusinessMessage();
        // Also sets mAllWorkFlows, so the in-memory list holds the server version until
        // readLocalBusinessList reloads it from the files.
        mAllWorkFlows = buss.getBusinessList("3.1",UserProxy.getEnterpriseNumber());
        if (mAllWorkFlows != null && FileOperation.checkSDcard()) {
            FileManager.modifyWorkFlowList(UserProxy.getEAccount(),
                    UserProxy.getEnterpriseNumber(), mAllWorkFlows, "3.1");
            // The list and directory cleanup run before the comparison, and the comparison reads
            // the cached definitions that remain on disk.
            FileManager.deleteWorkflowobjByDirectory(mAllWorkFlows,UserProxy.getEnterpriseNumber());
            workflowList = new ArrayList<Entity.WorkflowObj>();
            for (WorkflowObj mAllWorkFlow : mAllWorkFlows) {
                // A workflow goes into the result only when a cached copy exists and both creation
                // times are set and differ; workflows with no cached copy are left out. The result
                // is null when the server returned nothing or no SD card is present.
                WorkflowObj tempobj = FileManager.readAffairListOrder(UserProxy.getEAccount(), mAllWorkFlow.workflowid, UserProxy.getEnterpriseNumber());
                if (tempobj != null) {
                    if (tempobj.createtime != null && mAllWorkFlow.createtime != null && !("" + tempobj.createtime.getTime()).equals("" + mAllWorkFlow.createtime.getTime())) {
                        workflowList.add(mAllWorkFlow);
                        continue;
                    }
                }
            }
        }
        return workflowList;
    }

    /**
     * 将目录和表单数据加载到内存中
     */
    private void readLocalBusinessList() {
        // Both keyword maps are replaced on every call, so earlier references to them keep the old
        // contents.
        performanceKeyWordWorkMap = new HashMap<String, Entity.WorkflowObj>();
        achivementKeywordWorkMap = new HashMap<String, Entity.WorkflowObj>();
        DirectoryObj[] localDirs = null;
        if (FileOperation.checkSDcard()) {
            localDirs = FileManager.readAffairData(UserProxy.getEAccount(), UserProxy.getEnterpriseNumber());
            mAllWorkFlows = FileManager.readWorkFlowList(UserProxy.getEAccount(), UserProxy.getEnterpriseNumber(), "3.1");
        }
        // Both directories and workflows must be present; otherwise the role list stays as
        // cleanCacheData left it, and callers fall back to the default role name.
        if (localDirs != null && localDirs.length > 0 && mAllWorkFlows != null && mAllWorkFlows.length > 0) {
            List<DirectoryObj> dirList = checkHiddenWorkflows(localDirs);
            if (dirList != null && dirList.size() > 0) {
                // Each directory is parsed after checkHiddenWorkflows has filled
                // mMap_directorysWorkflow, because addRoleMap reads that map to pair each
                // directory with its workflows.
                for (DirectoryObj dir : dirList) {
                    parseDirectoryNodeName(dir);
                }
                // 删除所有目录树下没数据的角色
                if (mListKindNames != null && !mListKindNames.isEmpty()) {
                    // Iterates over a copy so that roles can be removed from mListKindNames
                    // without disturbing the loop.
                    List<String> tempmList_kindNames = new ArrayList<String>();
                    tempmList_kindNames.addAll(mListKindNames);
                    for (int index = 0; index < tempmList_kindNames.size(); index++) {
                        int counter = 0;
                        // 获取当前的actname
                        String name = tempmList_kindNames.get(index);
                        List<DirectoryObj> tempDirectory = mMap_selectedDirectories.get(name);
                        // Counts the directories of the role that have a non-empty workflow array;
                        // for example, a role whose two directories map to null and an empty array
                        // gets counter 0 and is dropped from the list.
                        if (tempDirectory.size() > 0) {
                            for (int i = 0; i < tempDirectory.size(); i++) {
                                // Index i of the role's workflow list matches index i of its
                                // directory list, because addRoleMap always appends to both
                                // together.
                                WorkflowObj[] workflowObjs = mMap_selectedWorkflow.get(name).get(i);
                                if (null != workflowObjs && workflowObjs.length != 0) {
                                    counter++;
                                }
                            }
                        }
                        if (counter == 0) {
                            mListKindNames.remove(tempmList_kindNames.get(index));
                        }
                    }
                }
            }
        }
    }

    /**
     *找出隐藏表单 如果全部是隐藏表单，不显示对应的目录
     * @param localDirs 本地目录
     */
    private  List<Entity.DirectoryObj> checkHiddenWorkflows(Entity.DirectoryObj[] localDirs) {
        // Returns the directories to show and fills mMap_directorysWorkflow and the keyword
        // workflows as side effects; each nodename must be non-empty for the first-character
        // check.
        List<Entity.DirectoryObj> tempDirList = new ArrayList<Entity.DirectoryObj>();
        if(mMap_directorysWorkflow == null){
            mMap_directorysWorkflow = new HashMap<String, Entity.WorkflowObj[]>();
        }
        // 遍历出最后用来显示的目录
        for (DirectoryObj localDir : localDirs) {
            Entity.DirectoryObj tempDir = localDir;
            // Names starting with "<" are keyword directories and are never shown; every other
            // directory is checked for visible workflows.
            if(!tempDir.nodename.substring(0, 1).equals("<")){
                // 遍历目录下对应的表单 存入到一个表单集合中（目录节点下的表单有可能全被隐藏掉）
                int l = 0;
                List<Entity.WorkflowObj> workflowList = new ArrayList<Entity.WorkflowObj>();
                for (Entity.WorkflowObj mAllWorkFlow : mAllWorkFlows) {
                    if(tempDir.nodecode.equals(mAllWorkFlow.nodecode)) {
                        if(mAllWorkFlow.backupfields != null && mAllWorkFlow.backupfields.length > 0){
                            boolean isFindHidden = false;
                            for(int k =0; k< mAllWorkFlow.backupfields.length; k++){
                                if(mAllWorkFlow.backupfields[k] != null
                                        && "hidden".equalsIgnoreCase(mAllWorkFlow.backupfields[k].Itemcode)){
                                    isFindHidden = true;
                                    if("0".equals(mAllWorkFlow.backupfields[k].Itemname)){
                                        workflowList.add(mAllWorkFlow);
                                    }
                                    break;
                                }
                            }
                            if(!isFindHidden){
                                workflowList.add(mAllWorkFlow);
                            }
                        }else {
                            workflowList.add(mAllWorkFlow);
                        }
                        //根据表单 初始化  业绩表单对象
                        if((mAllWorkFlow.keyword!=null)&&mAllWorkFlow.keyword.equals("xwaffairkpi")){
                            // 以目录名为键保存业绩表单
                            performanceKeyWordWorkMap.put(tempDir.nodename, initWorkflowValue(mAllWorkFlow));
                        }
                        //我的成就表单
                        if((mAllWorkFlow.keyword!=null)&&mAllWorkFlow.keyword.equals("xwmyachivement")){
                            achivementKeywordWorkMap.put(tempDir.nodename,initWorkflowValue(mAllWorkFlow));
                        }
                    }else{
                        l++;
                    }
                }
                // A directory with no workflows at all is still returned, but it gets no entry in
                // mMap_directorysWorkflow, so addRoleMap records null for it.
                if(l == mAllWorkFlows.length){
                    tempDirList.add(tempDir);
                }
                // A directory whose workflows are all hidden is neither returned nor mapped, so it
                // drops out of every role.
                if(workflowList.size() > 0){
                    // 可见的目录
                    tempDirList.add(tempDir);
                    // 可见的目录对应的表单
                    mMap_directorysWorkflow.put(tempDir.nodename, workflowList.toArray(new Entity.WorkflowObj[workflowList.size()]));
                }
            }else{
                // Strips the first and last characters; for example, "<xwaffairdatacount>" gives
                // "xwaffairdatacount".
                String s = tempDir.nodename.substring(1,tempDir.nodename.length()-1);
                if(s.equals("xwaffairdatacount")){
                    //初始化 业务定义中的业务关键字表单
                    for (Entity.WorkflowObj mAllWorkFlow : mAllWorkFlows) {
                        // Takes the first workflow listed under this directory and replaces it
                        // with its full definition.
                        if (tempDir.nodecode.equals(mAllWorkFlow.nodecode)) {
                            businessKeyWordWork = mAllWorkFlow;
                            businessKeyWordWork = initWorkflowValue(businessKeyWordWork);
                            break;
                        }
                    }
                }
            }
        }
        return tempDirList;
    }

    /**
     * 解析目录节点名
     *
     * @param dirobj
     *            被解析的目录结构
     */
    private void parseDirectoryNodeName(DirectoryObj dirobj) {
        String nodeName = dirobj.nodename;
        // Keyword directories starting with "<" are skipped and keep their names.
        if(!nodeName.substring(0, 1).equals("<")){
            // 有[]标志说明有角色
            if (nodeName.contains("[") && nodeName.contains("]")) {
                String kindName = null;
                int m = 0;
                // 解析节点名中 [] 内的角色名
                for (int i = 0; i < nodeName.length(); i++) {
                    char c = nodeName.charAt(i);
                    if (c == '[') {
                        m = i;
                    }
                    if (c == ']') {
                        int n = i;
                        kindName = nodeName.substring(m + 1, n);
                        if (!"".equals(kindName)) {
                            // addRoleMap runs before nodename is rewritten below, so its lookup in
                            // mMap_directorysWorkflow still uses the raw name under which
                            // checkHiddenWorkflows stored the workflows.
                            addRoleMap(dirobj, kindName);
                        }
                    }
                }
                // The text after the last "]" becomes the display name; "[Sales][Admin]Orders"
                // becomes "Orders", and "[Sales]" has nothing after it, so it becomes the last
                // role name, "Sales".
                String ts = nodeName.substring(nodeName.lastIndexOf("]") + 1, nodeName.length());
                if ("".equals(ts)) {
                    ts = kindName;
                }
                dirobj.nodename = ts;
            } else {
                // A name without brackets goes to the default role, unless it equals the
                // transaction-definition resource string, in which case it belongs to no role.
                String bt_name = QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_transaction_definition);
                if (!nodeName.equals(bt_name)) {
                    addRoleMap(dirobj,
                            QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_default));
                }
            }
        }
    }

    /**
     * 加载map对象
     *
     * @param dirobj
     *            目录结构
     * @param kindName
     *            角色名
     */
    private void addRoleMap(DirectoryObj dirobj, String kindName) {
        // Role names are added once, in first-seen order, which sets the order of the list and the
        // first role chosen as the default.
        if(mListKindNames == null){
            mListKindNames = new ArrayList<String>();
        }
        if(!mListKindNames.contains(kindName)){
            mListKindNames.add(kindName);
        }
        // The directory and its workflow array are appended together to the role's two lists,
        // keeping the index pairing that readLocalBusinessList relies on.
        if(mMap_selectedDirectories.containsKey(kindName)){
            List<Entity.DirectoryObj> directoryList = mMap_selectedDirectories.get(kindName);
            directoryList.add(dirobj);
            mMap_selectedDirectories.remove(kindName);
            mMap_selectedDirectories.put(kindName, directoryList);
            mMap_selectedWorkflow.get(kindName).add(mMap_directorysWorkflow.get(dirobj.nodename));
        }else{
            List<Entity.DirectoryObj> directoryList = new ArrayList<Entity.DirectoryObj>();
            directoryList.add(dirobj);
            mMap_selectedDirectories.put(kindName, directoryList);
            List<Entity.WorkflowObj[]> workflowObjsList = new ArrayList<WorkflowObj[]>();
            workflowObjsList.add(mMap_directorysWorkflow.get(dirobj.nodename));
            mMap_selectedWorkflow.put(kindName, workflowObjsList);
        }
    }

    /**
     * 所有表单下载
     */
    public void downloadAllWorkflow(boolean needDownload) {
        // Returns at once if another download run holds the flag; otherwise it claims the flag for
        // this run, and the finally block releases it on every exit path, including the early
        // returns.
        synchronized (LOCAL_STATUS) {
            if (downloadWorkflowMark) {
                return;
            }
            downloadWorkflowMark = true;
        }
        int counter = 0;
        try {
            // When offline, nothing is checked or reported, and the flag is simply released.
            if(AppContext.getInstance().isOnLine()){
                if(null == mAllWorkFlows || mAllWorkFlows.length == 0){
                    return;
                }
                List<Entity.WorkflowObj> downloadList = new ArrayList<Entity.WorkflowObj>();
                // 找出本地没有或已变更的表单
                for (Entity.WorkflowObj obj:mAllWorkFlows){
                    // A workflow needs a download when it has no cached copy, or when both
                    // creation times are set and differ from the listed one.
                    Entity.WorkflowObj tempobj = FileManager.readAffairListOrder(UserProxy.getEAccount(), obj.workflowid, UserProxy.getEnterpriseNumber());
                    if(tempobj == null){
                        downloadList.add(obj);
                    }else if(tempobj.createtime != null
                            && obj.createtime != null
                            && !(""+tempobj.createtime.getTime()).equals(""+obj.createtime.getTime())){
                        downloadList.add(obj);
                    }
                }

                // counter starts at the number of workflows already current; for example, with 10
                // workflows and 3 to download it starts at 7.
                counter = mAllWorkFlows.length - downloadList.size();
                if(needDownload) {
                    // Status "1" is sent and stored before any fetch, and listeners get the same
                    // flag that is saved in preferences.
                    updateDownloadUI(0, 0, "1");
                    setWorkflowLocalStatus("1");
                    if(downloadList.size() > 0) {
                        FileManager.deleteWorkflowobjByDirectory(mAllWorkFlows, UserProxy.getEnterpriseNumber());
                        for (Entity.WorkflowObj obj : downloadList) {
                            //只有在线的时候才会进行数据的请求
                            if (AppContext.getInstance().isOnLine()) {
                                Entity.WorkflowObj tempobj = BusinessMessage.getBusiness(false, obj.workflowid, UserProxy.getEnterpriseNumber());
                                if (null != tempobj) {
                                    FileManager.modifyAffairListOrder(UserProxy.getEAccount(), tempobj, UserProxy.getEnterpriseNumber());
                                    FileManager.modifyHistoryAffair(UserProxy.getEAccount(), tempobj);
                                    // Only successful fetches raise counter, so in the example
                                    // above the progress goes 8, 9, 10 out of 10 as each
                                    // definition is saved.
                                    counter++;
                                    Log.d(TAG, tempobj.workflowname + " 下载成功");
                                    updateDownloadUI(counter, mAllWorkFlows.length, null);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Status "3" and today's date, stored per account, are written only when every
                    // workflow is current. Otherwise "5" is reported with the number still
                    // missing, and "0" is stored; for example, 9 of 10 leaves 1 missing.
                    if(counter == mAllWorkFlows.length) {
                        updateDownloadUI(0, 0, "3");
                        setWorkflowLocalStatus("3");
                        SPUtils.putString(QuaroraApplication.getInstance(),
                                "offline_login_download_sign",
                                UserProxy.getEAccount() + "_workflow_download",
                                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                                        new Date(System.currentTimeMillis())));
                    }else {
                        updateDownloadUI(counter, mAllWorkFlows.length, "5");
                        setWorkflowLocalStatus("0");
                    }
                }else{
                    // With needDownload false nothing is fetched; only "0" for pending or "3" for
                    // complete is reported and stored.
                    if (downloadList.size() > 0) {
                        Log.v(TAG, "表单需要更新");
                        updateDownloadUI(0, 0, "0");
                        setWorkflowLocalStatus("0");
                    }else{
                        Log.v(TAG,"表单完成更新");
                        updateDownloadUI(0, 0, "3");
                        setWorkflowLocalStatus("3");
                        SPUtils.putString(QuaroraApplication.getInstance(),
                                "offline_login_download_sign",
                                UserProxy.getEAccount() + "_workflow_download",
                                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                                        new Date(System.currentTimeMillis())));
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            // On failure the count reached so far is reported with flag "5", and the stored status
            // falls back to "0".
            if (mAllWorkFlows != null) {
                updateDownloadUI(counter, mAllWorkFlows.length, "5");
            }
            setWorkflowLocalStatus("0");
        } finally {
            synchronized (LOCAL_STATUS) {
                downloadWorkflowMark = false;
            }
        }
    }

    private void updateDownloadUI(int counter, int total, String flag) {
        // For flag "5" the missing count is shown as a snackbar and the red-spot broadcasts are
        // sent, but only when the current context is a BasicSherlockActivity.
        if (StringUtil.isNotBlank(flag) && flag.equals("5")){
            if(AppContext.getContext() instanceof BasicSherlockActivity) {
                ((BasicSherlockActivity) AppContext.getContext()).showSnackMsg("还有 " + (total - counter) + " 个表单未下载");
                showTheRedSpot();
            }
        }
        // A non-blank flag becomes a status event; without a flag, progress is sent as a
        // percentage, for example 3 of 12 gives 3 * 100 / 12 = 25.
        if(StringUtil.isNotBlank(flag)) {
            notifyDataStatusChanged("-1", flag);
        }else{
            notifyProgressUpdate("-1", counter * 100 / total);
        }
    }

    public String getWorkflowLocalStatus() {
        // Returns "0" until a download run has stored another status.
        return SPUtils.getString(QuaroraApplication.getInstance(), "preferences", LOCAL_STATUS, "0");
    }

    private void setWorkflowLocalStatus(String status) {
        SPUtils.putString(QuaroraApplication.getInstance(), "preferences", LOCAL_STATUS, status);
    }

    /**
     * 还有表单未下载时，通知主页导航栏显示小红点，同时刷新启动Logo
     */
    void showTheRedSpot(){
        // 能够显示在导航栏上的小红点
        Intent intent1 = new Intent();
        // The red-spot intent is sent through the application context as a global broadcast, while
        // the logo refresh below is sent only as a local broadcast with its "refresh" extra set to
        // true.
        intent1.setAction("theRedSpot");
        QuaroraApplication.getInstance().sendBroadcast(intent1);

        Intent logoIntent = new Intent("logo_refresh");
        logoIntent.putExtra("refresh", true);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(logoIntent);
    }
}
