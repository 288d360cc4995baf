/*
 * Shows the user's offline data files in a list, with a fixed "表单" workflow entry always at the
 * top, and keeps each file's download progress and status current. On creation a loader runs
 * DataCheckLoader in the background. When online, it refreshes basic data and the local file
 * table, then returns every stored file, and onLoadFinished rebuilds the list from that result.
 * Download-task and workflow callbacks may arrive on other threads, so they are posted to the UI
 * thread, where they patch the matching entry and re-sort the list. The refresh menu and a tap on
 * the workflow entry start background threads that send SHOW_DIALOG and DESTORY_DIALOG messages to
 * the handler around their update calls.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.NewOffLineDataManager;
import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.ui.adapter.OffLineFileAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.OffLineDownloadTask;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;

public class OffLineFileManagerActivity extends BasicSherlockActivity implements Handler.Callback, LoaderManager.LoaderCallbacks,
                                                                                OffLineDownloadTask.DataUpdateListener, OffLineFileAdapter.ItemClickListener{

    /**
     * Loader id used both to start and to destroy the single DataCheckLoader.
     */
    private static final int LOADER_ID = 30;
    /**
     * Menu item id of the refresh action; onOptionsItemSelected switches on it.
     */
    private static final int REFRESH_OFFLINE_DATA = 31;
    private static final int SHOW_DIALOG = 0x10f1;
    private static final int DESTORY_DIALOG = 0x10f2;
    private static final int UPDATE_DATA_STATUS = 0x10f7;

    /**
     * File id given to the workflow dictionary entry; itemClick compares against it to recognise
     * that row.
     */
    public static final String WORKFLOW_OBJ_ID = "-1";

    private RecyclerView rcView;
    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private List<EnterpriseDataFileObj> edfObjList = new ArrayList<>();
    private OffLineFileAdapter dataAdapter;
    /**
     * Created in onCreate with this activity as callback, so its messages reach handleMessage on
     * the main thread.
     */
    private Handler handler;

    /**
     * A single instance reused across rebuilds; each rebuild or re-sort puts it back at index 0.
     */
    private EnterpriseDataFileObj dictionaryObj = new EnterpriseDataFileObj();//初始化数据字典Obj


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Actionbar的样式
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setActionBarStyle(132);

        setContentView(R.layout.activity_off_line_file_manager);
        setTitle(getResources().getString(R.string.ui_eda_offline_data));
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //初始化视图
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        // Stays hidden until onLoadFinished fills the list and makes it visible.
        rcView.setVisibility(View.INVISIBLE);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        dataAdapter = new OffLineFileAdapter(this,edfObjList);
        dataAdapter.setItemClickListener(this);
        rcView.setAdapter(dataAdapter);

        //初始化handler
        handler = new Handler(this);

        //初始化词典
        initDictionaryObj();

        getSupportLoaderManager().initLoader(LOADER_ID,null,this);//初始化Loader
    }

    @Override
    protected void onResume() {
        super.onResume();
        OffLineDownloadTask.getInstance().addTaskListener(this);//给下载任务增加监听器
        WorkflowManager.getInstance().addListener(this);//给流程增加监听器
    }

    @Override
    protected void onStop() {
        super.onStop();
        OffLineDownloadTask.getInstance().removeTaskListener(this);//剔除下载任务的监听器
        WorkflowManager.getInstance().removeListener(this);//剔除流程的监听器
    }

    private void initDictionaryObj(){
        dictionaryObj.setFileName("表单");
        dictionaryObj.setFileid(WORKFLOW_OBJ_ID);
        // The entry's status comes from the workflow manager's locally stored state, not from the
        // file table.
        dictionaryObj.setPraseFlag(WorkflowManager.getInstance().getWorkflowLocalStatus());
        edfObjList.clear();
        edfObjList.add(dictionaryObj);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, REFRESH_OFFLINE_DATA,0, QuaroraApplication.getInstance().getResources().getString(R.string.ui_eda_update))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()){
            case android.R.id.home: //向左的返回键
                finish(); //销毁当前的activity
                overridePendingTransition(R.anim.translate_left_out,R.anim.translate_right_out);//设置当前动画

                // This case returns early; only the other cases fall through to the superclass
                // handler below.
                VdsAgent.handleClickResult(true);
                return true;

            case REFRESH_OFFLINE_DATA://刷新离线文件
                // When offline nothing is started; showOfflineAlert tells the user instead.
                if(AppContext.getInstance().isOnLine()){
                    //后台去更新新的数据进行比对
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(SHOW_DIALOG);
                            // The loading dialog covers only this basic-data update. The downloads
                            // below report their progress through the listener callbacks.
                            WorkflowManager.getInstance().updateBasicData(false);
                            handler.sendEmptyMessage(DESTORY_DIALOG);

                            // The offline-file download is skipped when the stored accountType
                            // equals "2"; the workflow download runs in both cases.
                            if (!AppContext.getInstance().getBasicData(OffLineFileManagerActivity.this,"accountType").equals("2")){
                                OffLineDownloadTask task = OffLineDownloadTask.getInstance();
                                task.startDownload(true);
                            }
                            WorkflowManager.getInstance().downloadAllWorkflow(true);
                        }
                    }).start();
                }else {
                    showOfflineAlert();
                }
                break;

            default:
                break;
        }
        boolean result = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(result);
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case SHOW_DIALOG:
                ((BasicSherlockActivity) AppContext.getContext()).loading("正在检查数据更新,请稍候");
                break;

            case DESTORY_DIALOG:
                ((BasicSherlockActivity) AppContext.getContext()).destroyDialog();
                break;

            case UPDATE_DATA_STATUS:
                // updateFileDownloadStatusInBgThread always puts both status and rate into the
                // bundle, so the status string alone decides which path runs. A blank status means
                // this is a progress update.
                Bundle data = msg.getData();
                if (data != null){
                    if (StringUtil.isNotBlank(data.getString("status"))){
                        //出现状态变化
                        onDataStatusChanged(data.getString("fileId"),data.getString("status"));
                    }else {
                        onDataDownloadProgressUpdate(data.getString("fileId"),data.getInt("rate"));
                    }

                }
                break;
        }
        // Returning false reports the message as unhandled by this callback.
        return false;
    }


    /**
     * Static nested class, so it reaches the UI through AppContext's current context rather than
     * through an activity reference.
     */
    static class DataCheckLoader extends AsyncTaskLoader<List<EnterpriseDataFileObj>> {

        boolean isDataReady = false;

        public DataCheckLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            ((BasicSherlockActivity) AppContext.getContext()).loading("正在检查数据更新,请稍候");
            if (isDataReady){
                // A null result makes onLoadFinished show only the dictionary row.
                deliverResult(null);
            }else {
                forceLoad();
            }
        }

        @Override
        public List<EnterpriseDataFileObj> loadInBackground() {
            // When offline, no server update runs, but the locally stored files are still read and
            // returned.
            if (AppContext.getInstance().isOnLine()){
                //后台去更新新的数据进行比对
                WorkflowManager.getInstance().updateBasicData(true);
                // As with the manual refresh, the local file table is updated only when
                // accountType is not "2".
                if (!AppContext.getInstance().getBasicData(AppContext.getContext(),"accountType").equals("2")){
                    NewOffLineDataManager.updateLocalDataFileTable(UserProxy.getEnterpriseNumber(), new EnterpriseDataDALEx());//更新本地的离线文件库
                }
            }
            return NewOffLineDataManager.readAllData(new EnterpriseDataDALEx());
        }
    }

    @Override
    public void onDataDownloadProgressUpdate(final String fileId, final int rate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A blank id skips the search, but the list is still re-sorted and redrawn.
                if (StringUtil.isNotBlank(fileId)){
                    for (EnterpriseDataFileObj obj : edfObjList){
                        if (obj.getFileid() != null && obj.getFileid().equals(fileId)){
                            obj.setProgress(rate);
                            // Only the first entry with this id is updated.
                            break;
                        }
                    }
                }

                // The dictionary row is taken out so edfObjSort orders only the real files. For
                // example, [dict, B, A] becomes [A, B] after sorting, then [dict, A, B] after
                // re-insertion.
                edfObjList.remove(dictionaryObj);
                NewOffLineDataManager.edfObjSort(edfObjList);
                edfObjList.add(0,dictionaryObj);
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDataStatusChanged(final String fileId, final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //根据回调的参数修改对应的文件状态
                if (StringUtil.isNotBlank(fileId)){
                    for (EnterpriseDataFileObj obj : edfObjList){
                        if (obj.getFileid() != null && obj.getFileid().equals(fileId)){
                            obj.setPraseFlag(status);
                            // A status of "5" also broadcasts that the red spot should be shown.
                            // Status must be non-null here, or equals would throw.
                            if (status.equals("5")){
                                showTheRedSpot(true);//用来设置失败红点显示或消失
                            }
                            break;
                        }
                    }
                }

                edfObjList.remove(dictionaryObj);
                NewOffLineDataManager.edfObjSort(edfObjList);
                edfObjList.add(0,dictionaryObj);
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFileListStatusChanged(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //数据列表变化，需要重构集合
                edfObjList.clear();
                // Reads readLocalData, not readAllData as the loader does, and drops the previous
                // entries along with their progress values.
                edfObjList.addAll(NewOffLineDataManager.readLocalData(new EnterpriseDataDALEx()));
                // A non-blank status is applied to every file. The dictionary row is untouched
                // because it is added after the loop.
                if (StringUtil.isNotBlank(status)){
                    for (EnterpriseDataFileObj obj : edfObjList){
                        obj.setPraseFlag(status);
                    }
                }
                edfObjList.add(0,dictionaryObj);
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void itemClick(EnterpriseDataFileObj obj) {
        // Taps on ordinary files do nothing; only the dictionary row starts a refresh. getFileid
        // must be non-null for the comparison.
        if (obj.getFileid().equals(WORKFLOW_OBJ_ID)){
            //重新更新流程基础数据和流程数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(SHOW_DIALOG);
                    //后台去更新新的基础数据
                    WorkflowManager.getInstance().setDownloadMark(false);
                    WorkflowManager.getInstance().setDownloadWorkflowMark(false);
                    WorkflowManager.getInstance().updateBasicDataWorkFlow(false);
                    handler.sendEmptyMessage(DESTORY_DIALOG);
                    // This runs after the dialog is dismissed; its progress comes back through the
                    // listener callbacks.
                    WorkflowManager.getInstance().downloadAllWorkflow(true);
                }
            }).start();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DataCheckLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        ((BasicSherlockActivity) AppContext.getContext()).destroyDialog();
        // The list is rebuilt from scratch with the dictionary row first, followed by the loader's
        // result in its own order.
        edfObjList.clear();
        edfObjList.add(dictionaryObj);
        if (data != null){
            edfObjList.addAll((List)data);
        }
        dataAdapter.notifyDataSetChanged();
        rcView.setVisibility(View.VISIBLE);
        // Destroying the loader means a later initLoader with this id creates a fresh
        // DataCheckLoader and runs the check again.
        getSupportLoaderManager().destroyLoader(LOADER_ID);

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    //离线提示弹出框
    public void showOfflineAlert() {
        // The online state is checked again, so calling this while online shows nothing.
        if (!AppContext.getInstance().isOnLine())
        {
            new AlertDialog.Builder(this)
                    .setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.base_sf_hint))
                    .setMessage("手机目前处于离线状态，无法更新数据")
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button only reports the click; the dialog closes
                            // itself.
                            VdsAgent.onClick(this, dialog, which);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * 子线程更新文件下载状态/进度
     * @param fileId 文件id
     * @param rate 进度值
     * @param status 下载状态
     */
    public void updateFileDownloadStatusInBgThread(String fileId,int rate,String status){
        // Before onCreate sets the handler, the update is dropped.
        if (handler != null){
            // obtain binds the message to the handler, so sendToTarget delivers it to
            // handleMessage on the main thread.
            Message msg = Message.obtain(handler);
            msg.what = UPDATE_DATA_STATUS;
            Bundle bundle = new Bundle();
            bundle.putString("fileId",fileId);
            bundle.putInt("rate",rate);
            bundle.putString("status",status);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    //设置/更新离线数据tab上的红点显示，flag是否显示，true为显示 false为不显示
    public void showTheRedSpot(boolean flag) {
        // Broadcasts the "theRedSpot" action with position 1 and the flag to whatever receiver
        // listens for it. It is sent through AppContext's current context cast to an Activity.
        Intent intent = new Intent();
        intent.setAction("theRedSpot");
        intent.putExtra("position",1);
        intent.putExtra("flag",flag);
        ((Activity)(AppContext.getContext())).sendBroadcast(intent);
    }
}
