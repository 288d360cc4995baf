/*
 * Builds the business home screen and chooses one of three layouts from the directories and
 * workflows selected in WorkflowManager. updateUI hands flag 11 to UICore.eventTask, and
 * preExecute, execute and postExecute switch on that same flag. On that path gotoShow parses the
 * business keyword workflow's rtx definition into rtx, then selectDirectoryByKindName sets
 * mCurrentDisplayType. The chosen layout is drawn when myHandler receives MSG_BUSINESS_OPEN_LIST
 * and calls showBusinessList. Flag 8, queued by onResume, refreshTitle and getTreeVector, fills
 * each tile node's values and badge counts from data sources and then posts that message again.
 * Item clicks open special screens by keyword, or open the workflow after an offline-data check.
 */
package com.ixrenix.quarora.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.NewOffLineDataManager;
import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.BusinessListAdapter;
import com.ixrenix.quarora.data.SingleTextAdapter;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.NewMapActivity;
import com.ixrenix.quarora.ui.OffLineFileManagerActivity;
import com.ixrenix.quarora.ui.base.PerformanceAndBusinessHomeBaseFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.loginremind.LoginRemindHelper;
import com.ixrenix.quarora.widget.tilewall.TileWallData;
import com.ixrenix.quarora.widget.tilewall.TileWallDataTranslator;
import com.ixrenix.quarora.widget.tilewall.TileWallPager;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.quarora.baseutils.ImageUtils;

import org.xml.sax.InputSource;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxXmlParser;

/**
 * 业务主界面fragment
 */
public class BusinessHomeFragment extends PerformanceAndBusinessHomeBaseFragment implements ViewPagerIndicatorActivity.PopupWindowHelper, TileWallPager.OnTileWallItemClickListener {
    /**
     * Root inflated in onCreateView; showBusinessList's tile mode can also replace it with a fresh
     * inflation when mLocalView is null.
     */
    private View mContentView = null;
    /**
     * The R.id.pager container whose children are swapped for the list, the tile wall or the
     * empty-message text on every display.
     */
    private LinearLayout mLocalView = null;
    private BusinessListAdapter mBusinessListAdapter = null;
    /**
     * Inflated once, before the first load completes, and then reused across view recreations,
     * which is why it must be detached from its old container before being added again.
     */
    private ExpandableListView mNavigationList = null;
    private TileWallPager mTileWallPager = null;
    /**
     * Built by getTreeVector from the first selected workflow array; stays null until a
     * single-directory layout has been prepared.
     */
    private Vector<TreeNode> mVectorTreeNodes = null;
    /**
     * 0 before any load, 1 for the expandable directory list, 2 for the tile wall, 3 for the empty
     * message; set only in selectDirectoryByKindName.
     */
    private int mCurrentDisplayType = 0;
    /**
     * Guards the expand-all loop in showBusinessList; handleMessage and the directory popup reset
     * it to false before the list is redrawn.
     */
    private boolean isExpand = false;
    /**
     * Last title passed to setTitle, kept so refreshTitle can apply it again.
     */
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true); // 告诉系统需要处理menu事件
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppContext.getInstance().otherEnterpriseView = false;
        mContentView = inflater.inflate(R.layout.app_business_home_fragment, container, false);
        // Empties the container from the previous view before the reference is replaced, so reused
        // children such as mNavigationList and mTileWallPager lose their old parent and can be
        // added to the new container without an exception.
        if (mLocalView != null) {
            mLocalView.removeAllViews();
        }
        mLocalView = (LinearLayout) mContentView.findViewById(R.id.pager);

        // 如果是第一次打开就初始化树视图
        if (!initialize) {
            // initialize is set in gotoShow, so the tree list is inflated only until the first
            // load has run and is reused afterwards.
            mNavigationList = (ExpandableListView) inflater.inflate(R.layout.mycompany_iphonetreeview_layout, null);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 2 makes execute sleep an extra 500 ms before refreshing node values, about one
        // second in total with refreshTreeNodeValue's own delay.
        updateNodeValues(2);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item so this page contributes no options menu entries.
        menu.clear();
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
    public void updateUI() {
        // Flag 11 leads to the loading text in preExecute, gotoShow in execute and the login
        // reminder in postExecute.
        UICore.eventTask(this, mActivity, this, this, 11, null, null);
    }

    /**
     * Draws the layout chosen by mCurrentDisplayType into mLocalView; it is called from
     * handleMessage, after selectDirectoryByKindName or a node refresh has posted
     * MSG_BUSINESS_OPEN_LIST.
     */
    private void showBusinessList() {
        if (mCurrentDisplayType == 1) {
            mNavigationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                @Instrumented
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                    Object listObj = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    // Only children that are WorkflowObj open anything; any other child is still
                    // reported as handled.
                    if (listObj != null && listObj instanceof Entity.WorkflowObj) {
                        Entity.WorkflowObj workflowObj = (Entity.WorkflowObj) listObj;
                        UUID workflowid = workflowObj.workflowid;
                        int enterprisenumber = workflowObj.enterprisenumber;
                        String title = workflowObj.workflowname;

                        // When the offline download list status is false the user is first asked
                        // whether to update offline data; otherwise the workflow opens at once.
                        if (!NewOffLineDataManager.getDownloadListStatus()) {
                            showOfflineDataMsg(workflowid, enterprisenumber, title);
                        } else {
                            // 进入某个业务
                            gotoWorkflow(workflowid, enterprisenumber, title);
                        }
                    }
                    VdsAgent.handleClickResult(true);
                    // Returning true marks the child click as consumed.
                    return true;
                }
            });

            // A single group is expanded explicitly; the loop below expands every group anyway
            // while isExpand is false.
            if (mBusinessListAdapter != null && mBusinessListAdapter.groupname != null
                    && mBusinessListAdapter.groupname.length == 1) {
                mNavigationList.expandGroup(0);
            }

            // The list is detached from any earlier position in this container before being added,
            // since a view can have only one parent.
            mLocalView.removeAllViews();
            mLocalView.addView(mNavigationList);
            if (mBusinessListAdapter != null && mNavigationList != null) {
                int count = mBusinessListAdapter.getGroupCount();
                for (int position = 0; position < count; position++) {
                    // isExpand is false on each redraw from handleMessage, so all groups open once
                    // per display; after that the flag blocks the loop.
                    if (!isExpand) {
                        mNavigationList.expandGroup(position);
                    }
                }
            }
            isExpand = true;
        } else if (mCurrentDisplayType == 2) {
            // When no view exists yet, a container is inflated from the fragment layout so the
            // tile wall still has a parent.
            if (mLocalView == null) {
                mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.app_business_home_fragment, null);
                mLocalView = (LinearLayout) mContentView.findViewById(R.id.pager);
            } else {
                mLocalView.removeAllViews();
            }

            if (mTileWallPager == null) {
                mTileWallPager = new TileWallPager(mActivity);
            }
            // Converts the tree nodes, including their sub-values and message counters, into tile
            // data; with null data the listener and data are left unchanged, but the pager is
            // still added.
            List<TileWallData> datas = TileWallDataTranslator.translate(mVectorTreeNodes, true);
            if (datas != null) {
                mTileWallPager.setOnTileWallItemClickListener(this);
                mTileWallPager.loadData(datas);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mLocalView.addView(mTileWallPager, lp);

        } else if (mCurrentDisplayType == 3) {
            // Mode 3 shows only a centred message, with 10 px top and bottom margins, when there
            // is nothing to display.
            mLocalView.removeAllViews();
            TextView text = new TextView(mActivity);
            text.setText(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_empty_message));
            text.setTextSize(18);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 10, 0, 10);
            mLocalView.addView(text, lp);
        }
    }

    /**
     * Starts RtxFragmentActivity with the extras workflowid (a UUID), enterprisenumber and title.
     */
    private void gotoWorkflow(UUID workflowid, int enterprisenumber, String title) {
        Intent intent = new Intent(mActivity, RtxFragmentActivity.class);
        intent.putExtra("workflowid", workflowid);
        intent.putExtra("enterprisenumber", enterprisenumber);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Asks before opening a workflow while offline data is not up to date: the positive button
     * (skip updating) opens the workflow anyway, and the negative button (go update) opens
     * OffLineFileManagerActivity instead.
     */
    private void showOfflineDataMsg(final UUID workflowid, final int enterprisenumber,
                                    final String title) {
        AlertDialog.Builder dia = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getString(R.string.fragment_bhf_system_information))
                .setMessage(getString(R.string.offline_data_notice))
                .setPositiveButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        gotoWorkflow(workflowid, enterprisenumber, title);
                    }
                }).setNegativeButton("前往更新", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        Intent intent = new Intent(mActivity, OffLineFileManagerActivity.class);
                        startActivity(intent);
                    }
                });
        VdsAgent.showAlertDialogBuilder(dia);
    }

    /**
     * Fills a node's two subtitle and sub-value slots from the data source whose entry in rtx's
     * DsC map has the node's keyword as its value.
     */
    private void getTreeNodeValue(TreeNode treenode) {
        try {
            // Returns early without rtx, which exists only after init has parsed the rtx
            // definition.
            if (rtx == null || rtx.getRtxBean().getDsC() == null) {
                return;
            }

            String sdataSrouceId = null;
            Set<Map.Entry<String, String>> entryseSet = rtx.getRtxBean().getDsC().entrySet();
            Iterator<Map.Entry<String, String>> it = entryseSet.iterator();
            // DsC is searched by value and the key of the first matching entry is taken as the
            // data source id; nodes with a null keyword never match.
            while (it.hasNext()) {
                Map.Entry<String, String> mentry = it.next();
                if (treenode.getKeyword() != null
                        && treenode.getKeyword().equals(mentry.getValue())) {
                    sdataSrouceId = mentry.getKey();
                    break;
                }
            }
            // 没有与关键字对应的数据源
            if (sdataSrouceId == null) {
                return;
            }

            // The query inputs come from the same data source id and are passed straight to
            // getdata.
            Entity.DictionaryObj dic[] = rtx.getQueryKeyValueByIO(sdataSrouceId);
            Entity.RowObj rowobj[] = rtx.getdata(UserProxy.getEAccount(),
                    sdataSrouceId, 3, dic, true, null);
            if (rowobj != null) {
                // Only the first row is read. For example, items title1=Orders and value1=12 set
                // subtitle 0 to Orders and sub-value 0 to 12; title2 and value2 fill slot 1, and
                // other item codes are ignored.
                Entity.DictionaryObj[] r = rowobj[0].Values;
                if (r == null) {
                    return;
                }
                for (Entity.DictionaryObj dicobj : r) {
                    String key = dicobj.Itemcode;
                    switch (key) {
                        case "title1":
                            treenode.setSubTitle(dicobj.Itemname, 0);
                            break;
                        case "value1":
                            treenode.setSubValue(dicobj.Itemname, 0);
                            break;
                        case "title2":
                            treenode.setSubTitle(dicobj.Itemname, 1);
                            break;
                        case "value2":
                            treenode.setSubValue(dicobj.Itemname, 1);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is only printed, so one bad node does not stop refreshTreeNodeValue from
            // processing the others.
            ex.printStackTrace();
        }
    }

    /**
     * 获取icon红点上的新消息数量，通过调用数据源
     */
    public void getTreeNodeNewMsgCount(TreeNode treenode) {
        // Only nodes whose keyword is exactly badge have a counter requested.
        if (treenode.getKeyword() == null || !treenode.getKeyword().equals("badge")) {
            return;
        }
        // Inputs are WorkFlowID set to the node's UUID string and UserNumber set to the current
        // account; Util.addUserNumber then processes the array before the request.
        Vector<Entity.DictionaryObj> dics = new Vector<>();
        Entity.DictionaryObj dic = new Entity.DictionaryObj();
        dic.Itemcode = "WorkFlowID";
        dic.Itemname = treenode.getUUID();
        dics.add(dic);
        dic = new Entity.DictionaryObj();
        dic.Itemcode = "UserNumber";
        dic.Itemname = String.valueOf(UserProxy.getEAccount());
        dics.add(dic);
        Entity.DictionaryObj[] inputValues = Util.addUserNumber(dics.toArray(new Entity.DictionaryObj[dics.size()]));
        String datasourceId = "00000000-0000-0000-0000-111111111111";
        Entity.DataSourceMessageOutputObj rowobjs = Util.requestDataSource(datasourceId, inputValues, UserProxy.getEnterpriseNumber(), null);
        if (rowobjs != null) {
            Entity.RowObj[] rows = rowobjs.Values;
            Entity.DictionaryObj dicobj[];
            // Every item of every returned row overwrites the counter, so the last value read
            // wins; rows holding 3 and then 5 leave the counter at 5.
            for (Entity.RowObj row : rows) {
                dicobj = row.Values;
                for (Entity.DictionaryObj d : dicobj) {
                    String value = d.Itemname;
                    treenode.setMsgCounter(Integer.valueOf(value));
                }
            }
        }
    }

    @Override
    public void init() {
        if (WorkflowManager.getInstance().getBusinessKeyWordWork() != null) {
            int ii = WorkflowManager.getInstance().getBusinessKeyWordWork().filecontents.length;
            for (int i = 0; i < ii; i++) {
                defineWorkFlow(WorkflowManager.getInstance().getBusinessKeyWordWork().filecontents[i].Itemcode,
                        WorkflowManager.getInstance().getBusinessKeyWordWork().filecontents[i].Itemname);
            }
            try {
                Log.i("ContactsIndexFragment", "init()  new Rtx");
                // The Rtx reports back through myHandler, so its messages arrive in handleMessage.
                rtx = new Rtx(mActivity, myHandler, UserProxy.getEnterpriseNumber()); // 新建一个RTX

                rtx.setWorkflowid(WorkflowManager.getInstance().getBusinessKeyWordWork().workflowid);
                // The content handler must be set before parse, so the parser fills this rtx;
                // setAllPrsenters runs only after the definition has been read.
                xr.setContentHandler(new RtxXmlParser(rtx));
                xr.parse(rtxIs);
                rtx.setAllPrsenters();
            } catch (Exception e) {
                // A failed parse is only printed and leaves rtx created but possibly incomplete;
                // the tile refresh then finds no data sources for the nodes.
                e.printStackTrace();
            }
        }
    }

    private void defineWorkFlow(String filename, String contents) {
        // getBytes uses the platform default charset to turn the stored contents back into bytes
        // for the SAX source.
        InputSource source = new InputSource(new ByteArrayInputStream(
                contents.getBytes()));
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            if (filename.contains("rtx")) {
                rtxIs = source;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int flag, Object params) {
        // Flag 8 carries the type from updateNodeValues and flag 11 carries no parameters.
        switch (flag) {
            case 8:
                Integer type = (Integer) params;
                // Type 2, from onResume or refreshTitle, adds 500 ms here; type 1, from
                // getTreeVector, waits only the 500 ms inside refreshTreeNodeValue.
                if (type == 2) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                refreshTreeNodeValue();
                break;
            case 11:
                gotoShow();
                break;
        }
    }

    @Override
    public void preExecute(int flag, Object params) {
        // Flag 8 is not listed, so the node refresh runs without a loading dialog.
        switch (flag) {
            case 11:
                mActivity.loading(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_loading_data));
                break;
            case 12:
                mActivity.loading(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_loading_data));
                break;
            case 17:
                mActivity.loading(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_loading_data));
                break;
            case 18:
                mActivity.loading(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_loading_data));
                break;
            default:
                break;
        }
    }

    @Override
    public void postExecute(Object params) {
        // The first element of params is read as the flag of the finished task, for example 11
        // after gotoShow.
        int value = Integer.parseInt(((Object[]) params)[0].toString());
        // Nothing is done once the fragment no longer has an activity.
        if (mActivity != null) {
            switch (value) {
                case 11:
                    mActivity.destroyDialog();
                    // Only after the initial load is the login reminder checked, once the loading
                    // dialog is gone.
                    loginRemind();
                    break;
                case 12:
                    mActivity.destroyDialog();
                    break;
                case 17:
                    mActivity.destroyDialog();
                    break;
                case 18:
                    mActivity.destroyDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载数据执行该方法
     */
    @Override
    protected void gotoShow() {
        // initialize is set first so later view recreations reuse the tree list, and init must run
        // before the layout is chosen because the tile value refresh reads data sources through
        // rtx.
        initialize = true;
        init();
        selectDirectoryByKindName();
    }

    @Override
    protected void selectDirectoryByKindName() {
        if (WorkflowManager.getInstance().getSelectedDirectories() == null
                || WorkflowManager.getInstance().getSelectedDirectories().size() <= 0) {
            mCurrentDisplayType = 3;
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
            return;
        }
        if (WorkflowManager.getInstance().getSelectedWorkflow() == null
                || WorkflowManager.getInstance().getSelectedWorkflow().size() == 0
                || (WorkflowManager.getInstance().getSelectedWorkflow().size() == 1 && WorkflowManager.getInstance().getSelectedWorkflow().get(0) == null)) {
            mCurrentDisplayType = 3;
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
            return;
        }
        if (WorkflowManager.getInstance().getSelectedDirectories() != null
                && WorkflowManager.getInstance().getSelectedDirectories().size() > 1) {
            mCurrentDisplayType = 1;
            mBusinessListAdapter = new BusinessListAdapter(mActivity,
                    WorkflowManager.getInstance().getSelectedDirectories(),
                    WorkflowManager.getInstance().getSelectedWorkflow(),
                    UserProxy.getEnterpriseNumber());
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
        } else if (WorkflowManager.getInstance().getSelectedDirectories() != null
                && WorkflowManager.getInstance().getSelectedDirectories().size() == 1){
            mCurrentDisplayType = 2;
            Entity.DirectoryObj dir = WorkflowManager.getInstance().getSelectedDirectories()
                    .get(0);
            getTreeVector(dir);
        } else {
            mCurrentDisplayType = 3;
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
        }
    }

	private void loginRemind() {
		// No reminder is considered when the mode is empty; otherwise the helper decides from the
		// mode and the current activity name.
		String mode = LoginRemindHelper.getLoginBoxMode();
		if (!TextUtils.isEmpty(mode)) {
			String actName = WorkflowManager.getInstance().getActName();
			if (LoginRemindHelper.isNeedRemind(mode, actName)) {
				new LoginRemindHelper(getFragmentManager(), rtx, mode, actName);
			}
		}
	}

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (mActivity.isFinishing()) {
                return false;
            }
            // Any loading dialog is closed for every message, so MSG_LOADING closes the old dialog
            // and then shows a new one.
            mActivity.destroyDialog();
            switch (msg.what) {
                case MSG_BUSINESS_OPEN_LIST:
                    if (mLoadDialog != null && mLoadDialog.isShowing()) {
                        mLoadDialog.cancel();
                    }
                    setTitle(WorkflowManager.getInstance().getActName());
                    // The adapter is attached only in list mode, where it was just built by
                    // selectDirectoryByKindName.
                    if (mCurrentDisplayType == 1) {
                        mNavigationList.setAdapter(mBusinessListAdapter);
                    }
                    // Resetting isExpand makes showBusinessList expand all groups again on this
                    // redraw.
                    isExpand = false;
                    showBusinessList();
                    break;
                case MSG_ALERTMSG:

                    alertMsg((String) msg.obj);
                    // Before the first load has completed, an alert also clears whatever was shown
                    // in the container.
                    if (!initialize) {
                        mLocalView.removeAllViews();
                    }
                    break;

                case MSG_CHOSEMES:
                    showChoseMes((String) msg.obj);
                    break;
                case MSG_LOADING:
                    mActivity.loading((String) msg.obj);
                    break;
                case MSG_SYSMES:
                    mActivity.setSysMes((String) msg.obj);
                    break;
                case MSG_UPDATE_BUSINESS_FAIL:
                    mActivity.destroyDialog();
                    // The list is re-enabled so the user can retry after a failed business update.
                    mNavigationList.setEnabled(true);
                    break;
                case MSG_DOWNLOAD_WORKFLOW:
                    String downloadPath = (String) msg.obj;
                    // The file name is the last path segment cut at its first dot plus .workflow;
                    // for example a/b/flow.v2.zip gives flow.v2.zip and then flow.workflow.
                    String file_Name = downloadPath.substring(downloadPath.lastIndexOf('/') + 1);
                    file_Name = file_Name.substring(0, file_Name.indexOf('.')) + ".workflow";
                    DownloadManage.get().addTask(downloadPath, file_Name);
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
     * Shows a yes/no dialog only when no other alert is up, using the activity's alertIsShow flag
     * as the single-dialog guard.
     */
    public void showChoseMes(String message) {


        if (mActivity.dialog != null && mActivity.dialog.isShowing()) {
            mActivity.destroyDialog();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        if (!mActivity.alertIsShow) {
            mActivity.alertIsShow = true;

            alert.setIcon(R.drawable.alert_dialog_icon);
            alert.setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_system_information));
            alert.setMessage(message);
            alert.setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_yes), new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Yes clears the waiting state, records the start time in mStartDownloadTime
                    // and shows a progress message.
                    mActivity.alertIsShow = false;
                    isWaiting = false;
                    mStartDownloadTime = System.currentTimeMillis();
                    mActivity.loading(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_progressMsg));
                }
            });
            alert.setNegativeButton(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_no), new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // No clears the waiting state and stores -1 as the start time.
                    mActivity.alertIsShow = false;
                    isWaiting = false;
                    mStartDownloadTime = -1;
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling only releases the guard; isWaiting and the start time keep their
                    // values.
                    mActivity.alertIsShow = false;
                }
            });
            VdsAgent.showAlertDialogBuilder(alert);
        }
    }

    @Override
    public void openPopupWindow(ViewPagerIndicatorActivity activity) {
        // The popup is half the screen wide; with a 1080 px screen pw is 540.
        int pw = ImageUtils.getScreenWidth(activity) / 2;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.address_popuwindow_layout, null);
        ListView lv = (ListView) view.findViewById(R.id.condition_dirs_view);
        lv.setCacheColorHint(0);
        String[] vs;
        if (WorkflowManager.getInstance().getListKindNames() != null) {
            vs = WorkflowManager.getInstance().getListKindNames().toArray(new String[0]);
        } else {
            vs = new String[]{QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_default)};
        }

        final PopupWindow window;
        // Fewer than five entries get a wrap-content height; five or more get a fixed focusable
        // window pw*4/3 high, 720 px in the example above.
        if (vs.length < 5) {
            window = new PopupWindow(view);
            window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setWidth(pw);
            window.setFocusable(true);
        } else {
            window = new PopupWindow(view, pw, pw * 4 / 3, true);
        }

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuwindow_bg_short));
        window.update();

        SingleTextAdapter adapter = new SingleTextAdapter(mActivity, vs);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                VdsAgent.onItemClick(this, parent, itemView, position, id);
                // Resetting isExpand lets the next list display expand all groups; switchDirectory
                // receives the tapped row's position.
                isExpand = false;
                window.dismiss();
                WorkflowManager.getInstance().switchDirectory(position);
            }
        });

        View wT = mActivity.getTitleView();
        // The offset centres the popup under the title view, and -20 moves it up to overlap the
        // title slightly.
        int wX = (mActivity.getTitleView().getWidth() - pw) / 2;
        VdsAgent.showAsDropDown(window, wT, wX, -20);
    }

    @Override
    public boolean canWindowShow() {
        return true;
    }


    //获取任务节点
    public Vector<TreeNode> getTreeNode() {
        return mVectorTreeNodes;
    }

    //刷新icon右上角数字
    public void refreshNumOfTable() {
        for (TreeNode t : mVectorTreeNodes) {
            t.setMsgCounter(sp.getInt(account + t.getUUID(), 0));
        }
        if (mTileWallPager != null) {
            List<TileWallData> datas = TileWallDataTranslator.translate(mVectorTreeNodes, true);
            mTileWallPager.loadData(datas);
        }
    }


    public void updateTileWall() {
        if (mTileWallPager != null)
            mTileWallPager.updateBusiness();
    }

    /**
     * Builds one TreeNode per workflow of the first selected workflow array, using dir only as the
     * parent node code.
     */
    private void getTreeVector(Entity.DirectoryObj dir) {
        Entity.WorkflowObj[] objs = WorkflowManager.getInstance().getSelectedWorkflow().get(0);
        if (objs != null && objs.length > 0) {
            mVectorTreeNodes = new Vector<>();
            for (Entity.WorkflowObj obj : objs) {
                TreeNode t = new TreeNode();
                t.setNode(obj.nodecode);
                t.setUUID(obj.workflowid + "");
                t.setNodeName(obj.workflowname);
                t.setIconUrl(obj.logourl);
                t.setParentNode(dir.nodecode);
                // The enterprise number is stored as text in strEx and parsed back to an int in
                // onItemClick.
                String strEx = obj.enterprisenumber + "";
                t.setStrEx(strEx);
                t.setKeyword(obj.keyword);
                // The initial badge uses the stored counter from sp; the badge data source may
                // replace it during the value refresh.
                t.setMsgCounter(sp.getInt(account + t.getUUID(), 0));
                mVectorTreeNodes.add(t);
            }
        }
        // Queues flag 8 with type 1, which fills node values and posts another redraw when it
        // finishes.
        updateNodeValues(1);
        // When the first workflow array is null or empty, no nodes are built and no redraw is
        // posted from here.
        if (mVectorTreeNodes != null) {
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
        }
    }


    /**
     * 刷新各节点的数值和新消息数量
     */
    private void refreshTreeNodeValue() {
        // Waits 500 ms before requesting data; with no nodes the method ends without a redraw.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e("BusinessHomeFragment", e.getMessage());
        }
        if (mVectorTreeNodes != null
                && mVectorTreeNodes.size() > 0) {
            for (int i = 0; i < mVectorTreeNodes.size(); i++) {
                TreeNode treeNode = mVectorTreeNodes.elementAt(i);
                // For each node the keyword-matched data source values are fetched first, then the
                // badge counter.
                getTreeNodeValue(treeNode);
                getTreeNodeNewMsgCount(treeNode);
            }
            // The redraw rebuilds the tile data from the updated nodes.
            Message mesList = Message.obtain(myHandler, MSG_BUSINESS_OPEN_LIST);
            myHandler.sendMessage(mesList);
        }
    }



    @Override
    public void refreshTitle() {
        // Reapplies the stored title and queues a node refresh with the longer delay.
        setTitle(title);
        updateNodeValues(2);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text is stored before use, so refreshTitle can restore it even when no activity was
        // attached at the time.
        this.title = title.toString();
        if (mActivity != null) {
            mActivity.setTitle(this.title, this);
        }
    }

    private void updateNodeValues(int type) {
        // type is 1 after the tree is first built and 2 on resume or title refresh; execute uses
        // it only to choose the extra delay.
        UICore.eventTask(this, mActivity, this, this, 8, null, type);
    }

    /**
     * Returns the rows of the data source whose DsC value equals the localized customer address
     * book string, or null when rtx is missing, no entry matches, or the request fails.
     */
    public Entity.RowObj[] getContactsObjs() {
        Entity.RowObj[] rows = null;
        try {
            if (rtx == null || rtx.getRtxBean().getDsC().size() <= 0) {
                return rows;
            }
            Set<Map.Entry<String, String>> entryseSet = rtx.getRtxBean().getDsC().entrySet();
            String sdataSrouceId = "";
            for (Map.Entry<String, String> entry : entryseSet) {
                if (entry.getValue().
                        equals(QuaroraApplication.getInstance().getResources().getString(R.string.fragment_bhf_customer_address_book))) {
                    sdataSrouceId = entry.getKey();
                    break;
                }
            }
            // sdataSrouceId keeps its initial value when no entry matched, and then no request is
            // made.
            if (!sdataSrouceId.equals("")) {
                try {
                    Entity.RowObj[] rowobj = rtx.getdata(UserProxy.getEAccount(), sdataSrouceId, 3, null, true, null);
                    if (rowobj != null) {
                        rows = rowobj;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rows = null;
        }

        return rows;
    }

    /**
     * 响应item点击事件
     */
    @Override
    public void onItemClick(TreeNode event) {
        try {
            // Three keywords are handled specially: xwinfo switches the activity's pager to page
            // 1, xwmapview opens the map with the node name, and xwdms opens DmsActivity only
            // while online, otherwise it shows a network error toast.
            if (event.getKeyword() != null) {
                switch (event.getKeyword()) {
                    case "xwinfo":
                        mActivity.mViewpPager.setCurrentItem(1);
                        return;
                    case "xwmapview":
                        Intent intent = new Intent(mActivity, NewMapActivity.class);
                        intent.putExtra("workflowname", event.getNodeName());
                        mActivity.startActivity(intent);
                        return;
                    case "xwdms":
                        if (AppContext.getInstance().isOnLine()) {
                            intent = new Intent(mActivity, DmsActivity.class);
                            // This extra key is workflowId with a capital I, unlike the workflowid
                            // key sent by gotoWorkflow.
                            intent.putExtra("workflowId", UUID.fromString(event.getUUID()));
                            intent.putExtra("enterprisenumber", Integer.parseInt(event.getStrEx()));
                            mActivity.startActivity(intent);
                        } else {
                            VdsAgent.showToast(Toast.makeText(AppContext.getContext(), getString(R.string.net_error), Toast.LENGTH_LONG));
                        }
                        return;
                }
            }

            // Any other node is opened like a list child; a malformed UUID or enterprise number
            // throws here and is only printed.
            final UUID workflowid = UUID.fromString(event.getUUID());
            final int enterprisenumber = Integer.parseInt(event.getStrEx());
            final String title = event.getNodeName();
            if (!NewOffLineDataManager.getDownloadListStatus()) {
                showOfflineDataMsg(workflowid, enterprisenumber, title);
            } else {
                // 进入某个业务
                gotoWorkflow(workflowid, enterprisenumber, title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
