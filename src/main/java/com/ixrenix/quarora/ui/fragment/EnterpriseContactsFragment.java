/*
 * Shows the enterprise contact directory as a list with a side letter bar, pull-to-refresh, a
 * download progress bar and a search popup. Work is started by numbered event codes passed to
 * UICore.eventTask, which lands in execute. There the organisation structure and contacts are
 * fetched from the server or the local database through the presenter and the DALEx classes, and
 * the steps post numbered messages to m_handler, whose handleMessage updates the views. The
 * mbRefreshCompleted flag is shared by lifecycle callbacks, pull-to-refresh and execute so that a
 * new load is not started while one is marked as running. onCreate must set the handler and
 * activity, and onViewCreated must build the views before initData starts the first load, because
 * the handler's messages touch those views.
 */
package com.ixrenix.quarora.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.AddressListFragment;
import com.ixrenix.quarora.ui.OrganizationStructActivity;
import com.ixrenix.quarora.ui.adapter.EnterpriseContactsAdapter;
import com.ixrenix.quarora.ui.base.BasicFragment;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.presenter.XwOrganstructPresenter;
import com.ixrenix.quarora.ui.interfaces.CustomerDynamicIView;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.CustomListView;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.Contact;

public class EnterpriseContactsFragment extends BasicFragment implements
        BasicUIEvent, Handler.Callback, CustomListView.OnRefreshListener,
        CustomerDynamicIView {
    /**
     * Shown instead of the list when a load ends with no contacts (message 338 with arg1 other
     * than 1).
     */
    private RelativeLayout mNullLayout;

    private EnterpriseContactsAdapter mEnterpContactsAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so updateContactAdpter refills
     * it in place rather than replacing it.
     */
    private List<ContactBean> mContactsDateList;
    com.ixrenix.quarora.ui.base.BasicSherlockActivity mActivity;

    private ClearableEditText mSearchEText;

    /**
     * Holds the account, the enterprise number and the directory nodes of the last structure load,
     * which updateOrganStructDBContactsCount reads back.
     */
    private XwOrganstructPresenter m_XwOrganstructPresenter;
    /**
     * Created in onCreate without an explicit Looper, so it is bound to the thread running
     * onCreate, and every view change in handleMessage happens there.
     */
    private Handler m_handler;
    boolean mbIsTodayFirst = false;

    /**
     * Snapshot of the enterprise number taken in onCreate; onResume compares it with the current
     * one to detect a switch of enterprise.
     */
    private int defaultEnterpriseNumber;// 默认企业编号
    private CustomerDynamicListView mCustomerDynamicListView = null;

    private PopupWindow mPop = null;

    /**
     * True when no load is marked as running; it is set false before a load event is queued and
     * set true inside execute.
     */
    private boolean mbRefreshCompleted = true;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_handler = new Handler(this);
        // Only cast when unset, so a value assigned before onCreate is kept.
        if (mActivity == null)
            mActivity = (com.ixrenix.quarora.ui.base.BasicSherlockActivity) getActivity();
        defaultEnterpriseNumber = UserProxy.getEnterpriseNumber();

        this.setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        // A reload is needed when the user's enterprise changed since the snapshot or when the
        // shared AppContext isDown flag is raised; both are consumed here even if a load is
        // already running, in which case no new task starts.
        if ((defaultEnterpriseNumber != UserProxy.getEnterpriseNumber())
                || AppContext.getInstance().isDown == true) {
            defaultEnterpriseNumber = UserProxy.getEnterpriseNumber();
            AppContext.getInstance().isDown = false;
            if (mbRefreshCompleted) {
                mbRefreshCompleted = false;
                // Event 337 is a full server reload of structure and contacts.
                UICore.eventTask(this, mActivity, 337, null, null);
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mEnterpriseContactView = inflater.inflate(
                R.layout.fragment_enterprise_contact_layout, container, false);
        return mEnterpriseContactView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, since the loads triggered there post messages that
        // use the list and null views.
        initView(view);
        initData();
        setOnListener();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item is only offered when the host is a ViewPagerIndicatorActivity whose
        // current page is an AddressListFragment; the menu is cleared first so only this one item
        // shows.
        if (mActivity != null
                && mActivity instanceof ViewPagerIndicatorActivity && ((ViewPagerIndicatorActivity) mActivity).getCurrentFragment() instanceof AddressListFragment
                && menu != null) {
            menu.clear();
            // Item id 385 is the id matched in onOptionsItemSelected.
            menu.add(0, 385, 0, "搜索联系人")
                    .setIcon(R.drawable.img_blue_search)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // VdsAgent tracking calls wrap the handling; the click result is reported before
        // returning.
        VdsAgent.onOptionsItemSelected(this, item);
        boolean result = false;
        switch (item.getItemId()) {
        case 385: // search menu item
            searchPopWindow();
            result = true;
            break;
        default:
            break;
        }
        VdsAgent.handleClickResult(result);
        return result;
    }

    @Override
    public void onRefresh() {
        // If no load is running, event 340 reloads from the server and closes the refresh header
        // itself; otherwise message 339 only closes the header so the pull gesture does not hang.
        if (mbRefreshCompleted) {
            mbRefreshCompleted = false;
            UICore.eventTask(this, mActivity, 340, null, null);
        } else {
            m_handler.obtainMessage(339)
                    .sendToTarget();
        }
    }

    /** 设置监听事件 */
    public void setOnListener() {
        mCustomerDynamicListView.getCustomerDynamicListView()
                .setonRefreshListener(this);
    }

    private void initView(View parentView) {
        mNullLayout = (RelativeLayout) parentView
                .findViewById(R.id.rl_nulllayout);
        mCustomerDynamicListView = (CustomerDynamicListView) parentView
                .findViewById(R.id.ctd_lv);
        // Registers this fragment for the list's side bar, group structure and selection
        // callbacks.
        mCustomerDynamicListView.setmCustomerDynamicIView(this);
        mCustomerDynamicListView.showHideBottomView(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // The side bar is sized from the full screen width in pixels.
        mCustomerDynamicListView.setSideBarWidthPixels(widthPixels);

        mContactsDateList = new ArrayList<ContactBean>();
        mEnterpContactsAdapter = new EnterpriseContactsAdapter(getActivity(),
                mContactsDateList);
        mCustomerDynamicListView.getCustomerDynamicListView().setAdapter(
                mEnterpContactsAdapter);

    }

    private void initData() {
        m_XwOrganstructPresenter = new XwOrganstructPresenter();
        m_XwOrganstructPresenter.setEAccountNumber(UserProxy.getEAccount());
        m_XwOrganstructPresenter.setEnterpriseNumber(UserProxy
                .getEnterpriseNumber());
        // An enterprise number of 0 means no default enterprise; only a system message is shown
        // and no load starts, so mbRefreshCompleted stays true.
        if (defaultEnterpriseNumber == 0) {
            mActivity.setSysMes("当前没有默认企业，请设置！");
        } else {
            // The TimeDALEx check for "ADDRESS_LIST" decides the source: true loads from the
            // server (337), false loads from the local database (368).
            mbIsTodayFirst = TimeDALEx.get().check("ADDRESS_LIST");
            if (mbIsTodayFirst) {
                mbRefreshCompleted = false;
                UICore.eventTask(this, mActivity, 337, null, null);
            } else {
                mbRefreshCompleted = false;
                UICore.eventTask(this, mActivity, 368, null, null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread and returns false for every code, so no message is marked
        // as consumed.
        switch (msg.what) {
        case 338: // 更新数据库本地数据
            // arg1 1 carries the list in obj; any other value, such as the 2 sent by
            // displayContactData, shows the empty view.
            if (1 == msg.arg1) {
                showContentView();
                List<ContactBean> lists = (List<ContactBean>) msg.obj;
                updateContactAdpter(lists);
                System.out.print("显示数据界面--------------" + lists.size());
            } else {
                showNullView();
            }
            break;
        case 339: // drop-down refresh finished
            mCustomerDynamicListView.getCustomerDynamicListView()
                    .onRefreshComplete();
            System.out.print("下拉刷新结束");
            break;

        // obj is the progress title, arg2 the percentage; arg1 selects the phase: 1 shows the bar,
        // 2 hides it after a failure, 3 only updates the percentage, 4 hides it when finished.
        case 343: // download progress bar
            String title = (String) msg.obj;
            mCustomerDynamicListView.getCustomProgressBar().setProgressTitle(
                    title);
            if (msg.arg1 == 1) { /** start download */
                mCustomerDynamicListView.getCustomProgressBar().setProgress(
                        msg.arg2);
                mCustomerDynamicListView.getCustomProgressBar().setVisibility(
                        View.VISIBLE);
            } else if (msg.arg1 == 2) { /** download exception */
                mCustomerDynamicListView.getCustomProgressBar().setProgress(
                        msg.arg2);
                mCustomerDynamicListView.getCustomProgressBar().setVisibility(
                        View.GONE);
            } else if (msg.arg1 == 3) {/** download composition percentage */
                mCustomerDynamicListView.getCustomProgressBar().setProgress(
                        msg.arg2);
            } else if (msg.arg1 == 4) { /** download completed */
                mCustomerDynamicListView.getCustomProgressBar().setVisibility(
                        View.GONE);
            }
            break;
        // Search results replace the shown list just like a full load, including the letter index.
        case 370: // fuzzy query result
            List<ContactBean> lists = (List<ContactBean>) msg.obj;
            updateContactAdpter(lists);
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void execute(int mes, Object param) {
        switch (mes) {
        case 337:
            // Full reload: the busy flag is released only after the server download finishes.
            mbIsTodayFirst = false;
            getContactFromServer();
            mbRefreshCompleted = true;
            updateOrganStructDBContactsCount();
            break;
        case 340:
            // Pull-to-refresh: the busy flag is released before the download starts, then message
            // 339 closes the refresh header.
            mbRefreshCompleted = true;
            getContactFromServer();
            dropdownRefreshCompeleted();
            updateOrganStructDBContactsCount();
            break;
        case 368:
            // Local load: the structure comes from the database first; contacts are only read when
            // the structure was found.
            String title = "正在获取企业组织架构数据，请稍候。。。";
            m_handler.obtainMessage(
                    343, 1, 0, title)
                    .sendToTarget();
            if (getOrganStructFromLocal()) {
                title = "正在获取企业组织通讯录数据，请稍候。。。";
                m_handler.obtainMessage(
                        343, 1, 0, title)
                        .sendToTarget();
                getContactsFromLocal();
            } else {
                title = "获取企业组织架构数据失败。。。";
                m_handler.obtainMessage(
                        343, 2, 0, title)
                        .sendToTarget();
            }
            mbRefreshCompleted = true;
            updateOrganStructDBContactsCount();
            break;
        case 370:
            // param is the current search text; the query result, possibly empty, is posted as
            // message 370 for display.
            String searchStr = (String) param;
            EnterpriseContactDALEx contactDALEx = new EnterpriseContactDALEx();
            List<ContactBean> contactBeans = contactDALEx
                    .queryContactsInfoBy(searchStr, false);
            Message msg = m_handler
                    .obtainMessage(370);
            msg.obj = contactBeans;
            msg.sendToTarget();
            break;
        default:
            break;
        }

    }

    /** 通讯录数据下载Control */
    private boolean downContactsFromServer(String nodecode, String nodetype,
            String detailtype) {
        // Returns false when the count is not positive or any step throws; the finally block only
        // logs.
        boolean result = true;
        try {
            // Page size used both for the count arithmetic and for each request.
            int nEachCount = 100;
            try {
                int nCountOfSegment = 0;
                Contact cont = new Contact();
                // The three condition pairs (nodecode, nodetype, detailtype) are sent with both
                // the count request and every page request.
                Entity.DictionaryObj[] condition = new Entity.DictionaryObj[3];
                Entity.DictionaryObj dictionary0 = new Entity.DictionaryObj();
                dictionary0.Itemcode = "nodecode";
                dictionary0.Itemname = nodecode;
                condition[0] = dictionary0;

                Entity.DictionaryObj dictionary1 = new Entity.DictionaryObj();
                dictionary1.Itemcode = "nodetype";
                dictionary1.Itemname = nodetype;
                condition[1] = dictionary1;

                Entity.DictionaryObj dictionary2 = new Entity.DictionaryObj();
                dictionary2.Itemcode = "detailtype";
                dictionary2.Itemname = detailtype;
                condition[2] = dictionary2;

                int nContactsCount = cont.getEntcontactsCountbyCondition(
                        UserProxy.getEnterpriseNumber(),
                        UserProxy.getEAccount(), condition);
                // Page count: 1 to 100 contacts give one page, more give count / 100 + 1, e.g. 250
                // gives 3 pages; a zero or negative count leaves 0 pages.
                if (nContactsCount <= 100 && nContactsCount > 0)
                    nCountOfSegment = 1;
                else if (nContactsCount > 100)
                    nCountOfSegment = nContactsCount / nEachCount + 1;
                else if (nContactsCount == 0)
                    nCountOfSegment = 0;
                // With no pages, a failure title is posted and the existing local table is left
                // untouched.
                if (nCountOfSegment <= 0) {
                    Log.v("Log---------", "没有下载到通讯录 或联系人数为0，或者 网络失败...");
                    String title = "下载通讯录数据失败。。。";
                    m_handler
                            .obtainMessage(
                                    343, 2,
                                    0, title).sendToTarget();
                    return false;
                }
                boolean isDelete = true;
                for (int i = 0; i < nCountOfSegment; i++) {
                    int nPagenum = i + 1;
                    Entity.ContactObj contactobj1[] = new Entity.ContactObj[nEachCount];
                    Entity.ContactObj[] tmpObj = cont
                            .getEntContactByCondition(
                                    UserProxy.getEnterpriseNumber(),
                                    UserProxy.getEAccount(),
                                    UserProxy.getSession(), condition, nPagenum,
                                    nEachCount);
                    // Percentage after each page, e.g. with 3 pages: 33, 66, 100.
                    int nCurrentProgressnum = ((i + 1) * 100) / nCountOfSegment;
                    String title = "正在获取企业组织通讯录数据，请稍候。。。";
                    m_handler.obtainMessage(
                            343, 3,
                            nCurrentProgressnum, title).sendToTarget();

                    // The local contact table is cleared only once, after the first page has been
                    // fetched, so a failure in the count request keeps the old contacts; every
                    // page, including the first, is then appended.
                    if (isDelete) {
                        EnterpriseContactDALEx contactDALEx = new EnterpriseContactDALEx();
                        contactDALEx.clearTable();
                        isDelete = false;
                    }
                    EnterpriseContactDALEx contactDALEx = new EnterpriseContactDALEx();
                    // Saves the page through the presenter passed in.
                    contactDALEx.save(tmpObj, m_XwOrganstructPresenter);
                }
                String title = "获取通讯录数据完成";
                // arg1 4 hides the progress bar.
                m_handler.obtainMessage(
                        343, 4, 100, title)
                        .sendToTarget();
            } catch (Exception ex) {
                result = false;
                Log.d("Downloading contacts:",
                        "exception: " + ex.getMessage());
            }
        } finally {
            Log.d("Downloading contacts:", "finally: ");
        }
        return result;
    }

    /**
     * Writes, for every directory node held by the presenter, the number of local contacts under
     * its node code into the node's xw_totalcontacts column as a string. It does nothing when the
     * last structure load returned null or no nodes. A node with a blank code is counted as 0 and
     * not updated.
     */
    private void updateOrganStructDBContactsCount() {
        Entity.DirectoryObj[] objs = m_XwOrganstructPresenter.getDirectotyObj();
        EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
        EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
        if (objs == null || objs.length == 0) {
            return;
        }
        for (Entity.DirectoryObj obj : objs) {
            String nodeCode = obj.nodecode;
            int Count = 0;
            if (StringUtil.isNotBlank(nodeCode)) {
                Count = mEnterpriseContactDALEx.queryContactCount(nodeCode);
            }
            ContentValues value = new ContentValues();
            value.put("xw_totalcontacts", "" + Count);
            if (StringUtil.isNotBlank(nodeCode)) {
                mEnterpriseOrgSturctDALEx.updateNode(nodeCode, value);
            }
            System.out.print("update organStruct db status:" + obj.nodename
                    + "Count ：" + Count);
        }
    }

    /**
     * Server path: the organisation structure is downloaded first, and contacts are downloaded
     * only if that succeeded; each outcome posts its own progress or failure title.
     */
    private void getContactFromServer() {
        String title = "正在获取企业组织架构数据，请稍候。。。";
        m_handler.obtainMessage(343, 1, 0,
                title).sendToTarget();
        if (downOrganStructFromServer()) {
            title = "正在获取企业组织通讯录数据，请稍候。。。";
            m_handler.obtainMessage(
                    343, 1, 0, title)
                    .sendToTarget();
            // Fixed condition values "A0", "1", "1" are used for the contact download; on success
            // the stored contacts are read back and displayed.
            if (downContactsFromServer("A0", "1", "1"))
                displayContactData();
            else {
                title = "获取企业组织通讯录数据失败。。。";
                m_handler.obtainMessage(
                        343, 2, 0, title)
                        .sendToTarget();
            }
        } else {
            title = "获取企业组织架构数据失败。。。";
            m_handler.obtainMessage(
                    343, 2, 0, title)
                    .sendToTarget();
        }
    }

    /**
     * Local path: shows stored contacts sorted by pinyin if there are any; an empty table falls
     * back to a server download with the same fixed condition.
     */
    private void getContactsFromLocal() {
        EnterpriseContactDALEx contactDALEx = new EnterpriseContactDALEx();
        List<ContactBean> tmpLists = contactDALEx
                .queryAllContactsInfoByPinyin(false);
        if (tmpLists.size() > 0) {
            Log.v("Contacts##########",
                    "从本地获取通讯录成功->总计：" + tmpLists.size() + "条");
            Message msg = m_handler
                    .obtainMessage(338);
            msg.arg1 = 1;
            msg.obj = tmpLists;
            msg.sendToTarget();
            // Closes the progress bar with a null title once local data is shown.
            m_handler.obtainMessage(
                    343, 4, 0,
                    null).sendToTarget();
        } else {
            Log.v("Contacts##########",
                    "从本地获取通讯录失败，再次从服务器下载通讯录数据！");
            String title = "从本地获取通讯录失败，再次从服务器下载通讯录数据！";
            m_handler.obtainMessage(
                    343, 1, 0, title)
                    .sendToTarget();
            if (downContactsFromServer("A0", "1", "1")) {
                displayContactData();
            } else {
                title = "从服务器下载通讯录失败";
                m_handler.obtainMessage(
                        343, 2, 0, title)
                        .sendToTarget();
            }
        }
    }

    // Get organ Struct from network
    private boolean downOrganStructFromServer() {
        // Stores the server result on the presenter even when it is null, so a failed download
        // also clears the nodes used by updateOrganStructDBContactsCount.
        boolean result = true;
        Entity.DirectoryObj[] dirs = m_XwOrganstructPresenter.getContactsDirs(true);
        m_XwOrganstructPresenter.setDirectotyObj(dirs);
        if (dirs == null)
            result = false;
        else
            m_XwOrganstructPresenter.saveOrganStructToLocal(dirs);
        return result;
    }

    // Get organ Struct from local db
    private boolean getOrganStructFromLocal() {
        // Same as the server variant but reads with getContactsDirs(false) and saves through
        // saveOrganStructToLocalDB; succeeds whenever the result is non-null.
        boolean result = false;
        Entity.DirectoryObj[] dirs = m_XwOrganstructPresenter.getContactsDirs(false);
        m_XwOrganstructPresenter.setDirectotyObj(dirs);
        if (dirs != null) {
            m_XwOrganstructPresenter.saveOrganStructToLocalDB(dirs);
            result = true;
        }
        return result;
    }

    private void displayContactData() { // UpdateUIData List to adapter
        // Rereads all stored contacts by pinyin and posts them as message 338 with arg1 1, or with
        // arg1 2 and no list to show the empty view.
        EnterpriseContactDALEx contactDALEx = new EnterpriseContactDALEx();
        List<ContactBean> tmpLists = contactDALEx
                .queryAllContactsInfoByPinyin(false);
        System.out.print("通讯录数据查询出总共：" + tmpLists.size() + " ：条数据");
        if (tmpLists.size() > 0) {
            Message msg = m_handler
                    .obtainMessage(338);
            msg.arg1 = 1;
            msg.obj = tmpLists;
            msg.sendToTarget();
        } else {
            Message msg = m_handler
                    .obtainMessage(338);
            msg.arg1 = 2;
            msg.sendToTarget();
        }
    }

    private void showNullView() {
        mNullLayout.setVisibility(View.VISIBLE);
        mCustomerDynamicListView.setVisibility(View.GONE);
    }

    private void showContentView() {
        mNullLayout.setVisibility(View.GONE);
        mCustomerDynamicListView.setVisibility(View.VISIBLE);
    }

    private void searchPopWindow() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_search_contact, null);
        // The popup is created once with the first inflated layout and reused afterwards; an open
        // popup is dismissed before it is shown again.
        if (mPop == null) {
            mPop = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        }
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
        ColorDrawable cd = new ColorDrawable(getResources().getColor(
                R.color.trans_white));
        mPop.setBackgroundDrawable(cd);
        mPop.update();
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setAnimationStyle(R.style.Animations_PopDownMenu_Center);

        // The popup is placed below the action bar and status bar by using their combined height
        // as the y offset.
        int nHight = Util.getActionAndStatusBarHeight(mActivity);

        mSearchEText = (ClearableEditText) layout.findViewById(R.id.filter_edit);

        VdsAgent.showAtLocation(mPop, mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER, 0,
                nHight);
        // Every text change starts a new search event 370 with the full current text.
        mSearchEText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fuzzyQueryByName(s.toString());
            }
        });
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }

    private void updateContactAdpter(List<ContactBean> lists) {
        // Refills the list the adapter already holds, then rebuilds the adapter's letter index so
        // the side bar positions match the new data.
        if (mContactsDateList != null) {
            mContactsDateList.clear();
            mContactsDateList.addAll(lists);
        }
        mEnterpContactsAdapter.notifyDataSetChanged();
        mEnterpContactsAdapter.updateAlphasLetters();
    }

    private void fuzzyQueryByName(String name) {
        UICore.eventTask(this, mActivity, 370, null, name);
    }

    /** 下拉刷新完成 */
    private void dropdownRefreshCompeleted() {
        m_handler.obtainMessage(339)
                .sendToTarget();
    }

    @Override
    public void OnSideBarViewClickEvent(String letter) {
        // -1 means no contact starts with that letter, and the tap is ignored.
        int position = mEnterpContactsAdapter.getAlphasLetterPostion(letter);
        if (position != -1) {
            // List positions include header views, so the header count is added; e.g. a letter at
            // adapter position 5 with one header selects row 6.
            if (mCustomerDynamicListView.getCustomerDynamicListView()
                    .getHeaderViewsCount() > 0) {
                mCustomerDynamicListView
                        .getCustomerDynamicListView()
                        .setSelectionFromTop(
                                position
                                        + mCustomerDynamicListView
                                                .getCustomerDynamicListView()
                                                .getHeaderViewsCount(), 0);
            } else {
                mCustomerDynamicListView.getCustomerDynamicListView()
                        .setSelectionFromTop(position, 0);
                Log.v("onClick", "position------" + position);
            }
        }

    }

    @Override
    public void OnGroupStructClickEvent() {
        Intent intent = new Intent(mActivity, OrganizationStructActivity.class);
        // Opens the organisation structure screen with display type 0.
        intent.putExtra("ac_display_type", 0);
        startActivity(intent);
    }

    @Override
    public void OnSelectedDetermineEvent() {

    }

    @Override
    public void OnSelectedCancelEvent() {

    }
}
