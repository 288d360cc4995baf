/*
 * Shows an enterprise address book in a pull-to-refresh list with an alphabetic side bar and a
 * search popup. Contacts and the organization structure come either from local storage through
 * XwOrganstructPresenter or from the server in pages of 100. initData picks the source, and every
 * later refresh takes the server path. Loading runs as event codes handed through UICore.eventTask
 * to execute, while progress, pull-header closing and search results travel as message codes
 * through m_handler to handleMessage. A finished download clears the ContactDALEx table, saves the
 * new contacts and rebuilds both the ContactBean lists and a pinyin-sorted name list that the
 * adapter's search uses. isRefreshing guards the worker steps and bRefrushCompleted guards
 * user-started refreshes, and the views created in initView must exist before any load starts.
 */
package com.ixrenix.quarora.ui;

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
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.ContactDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.adapter.ContactsEpAdapter;
import com.ixrenix.quarora.ui.base.AddressListFragment;
import com.ixrenix.quarora.ui.base.BasicFragment;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.presenter.XwOrganstructPresenter;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.CustomListView;
import com.ixrenix.quarora.widget.CustomProgressBar;
import com.ixrenix.quarora.widget.QuickAlphabeticBar;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.Contact;

/**
 * Implements BasicUIEvent for the execute callbacks, Handler.Callback for m_handler's messages and
 * the list's pull-refresh listener; all three share the loading flags below.
 */
public class ContactsEnterpriseFragment extends BasicFragment implements BasicUIEvent,
        Handler.Callback, CustomListView.OnRefreshListener {
    private static final String TAG = "ContactsEnterpriseFragment";
    /**
     * Result of TimeDALEx's "ADDRESS_LIST" check in initData; true selects a server load, and
     * event 337 sets it back to false.
     */
    boolean bIsTodayFirst = false;
    private ContactsEpAdapter m_ContactsAdapter;
    private CustomListView m_ContactLtView;
    /**
     * Kept alongside mContactsDateList: both are cleared and filled together, but only
     * mContactsDateList is handed to the adapter.
     */
    private List<ContactBean> mContactsTempDateList;
    /**
     * The list object the adapter was built with in initView; it is only cleared and refilled in
     * place, never replaced, so the adapter keeps seeing the current contents.
     */
    private List<ContactBean> mContactsDateList;
    /**
     * Raw contacts from the last load: a local fetch replaces this list, while a server download
     * clears it and refills it page by page.
     */
    private List<Entity.ContactObj> contactList = new ArrayList<Entity.ContactObj>();
    private XwOrganstructPresenter m_XwOrganstructPresenter;
    /**
     * Enterprise number seen at creation or at the last reload; onResume compares it with
     * UserProxy to detect a switch. Zero makes initData ask for an enterprise setting instead of
     * loading.
     */
    private int defaultEnterpriseNumber;
    /**
     * Created in onCreate without a Looper argument, so it belongs to the thread running onCreate;
     * the load paths route their view changes through it.
     */
    private Handler m_handler;
    private CustomProgressBar mProgressBar;
    private QuickAlphabeticBar m_SideBar;
    /**
     * Array form of the last non-empty download; event 345 saves it to ContactDALEx.
     */
    private Entity.ContactObj[] mContacts;
    private RelativeLayout m_GroupStructure;
    /**
     * True while a download or list rebuild runs in execute; downContactsFromServer does nothing
     * while it is set, and pull or menu refreshes are refused.
     */
    private boolean isRefreshing = false;
    private PopupWindow mPop = null;
    private boolean bRefrushCompleted = true;
    private RelativeLayout mNullLayout;
    private LinearLayout mContentLayout;
    private TextView m_tv_nodate;
    private ClearableEditText mSearchEText;
    /**
     * mark_list holds one pinyin/name map per named contact in sorted order; serch_list is the
     * subset matching the current search text. Both are rebuilt as new lists, so each must be
     * handed to the adapter again.
     */
    private ArrayList<Map<String, String>> mark_list, serch_list;
    /**
     * Pinyin key and name pairs, built only to be sorted before mark_list is made from them.
     */
    List<Map.Entry<String, String>> infoIds;

    /**
     * Set in onRefresh and not cleared in this class; while it is true, the load events 337 and
     * 368 end by sending 339 to close the pull header.
     */
    private boolean isDropdownRefrush = false;
    private ViewPagerIndicatorActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_handler = new Handler(this);
        if (mActivity == null) {
            // The cast requires the host to be a ViewPagerIndicatorActivity, which supplies the
            // toasts, the system message and the current-fragment check.
            mActivity = (ViewPagerIndicatorActivity) getActivity();
        }
        defaultEnterpriseNumber = UserProxy.getEnterpriseNumber();
        setHasOptionsMenu(true);
        bRefrushCompleted = true;
    }

    @Override
    public void onResume() {
        // Reloads from the server when the user's enterprise changed since the last load or
        // AppContext.isDown is set. The flag is cleared here so the reload happens once, and the
        // display lists are emptied first so stale contacts are not kept.
        if (defaultEnterpriseNumber != UserProxy.getEnterpriseNumber() || AppContext.getInstance().isDown) {
            defaultEnterpriseNumber = UserProxy.getEnterpriseNumber();
            mContactsDateList.clear();
            mContactsTempDateList.clear();
            AppContext.getInstance().isDown = false;
            bRefrushCompleted = true;
            loadContacts();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frament_contacts_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: initData may start a load that fills the lists and adapter
        // created there, and setOnListener needs the list view.
        initView(view);
        initData();
        setOnListener();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items are offered only while the activity's current page is an AddressListFragment; on
        // other pages the menu is left untouched. Item 385 opens the search popup and 384 starts a
        // refresh, matching onOptionsItemSelected.
        if (mActivity != null && mActivity.getCurrentFragment() instanceof AddressListFragment && menu != null) {
            menu.clear();
            menu.add(0, 385, 0, QuaroraApplication.getInstance().getResources().getString(R.string.ui_search_contact)).setIcon(R.drawable.img_blue_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 384, 0, QuaroraApplication.getInstance().getResources().getString(R.string.ui_update_address_book)).setIcon(R.drawable.img_blue_refrush).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bresult = true;
        switch (item.getItemId()) {

            case 384: // 更新数据
                // Offline, a refresh request only shows a toast; while isRefreshing is set, the
                // tap is ignored.
                if (HttpNetUtil.isConnectInternet(mActivity)) {
                    if (isRefreshing == false) {
                        doRefresh();
                    }
                } else {
                    mActivity.showToastTips(QuaroraApplication.getInstance().getResources().getString(R.string.ui_network_not_available));
                }
                break;
            case 385: // 搜索
                SearchPopWindow();
                break;
            default:
                // Returning false leaves item ids this fragment does not own to other handlers.
                bresult = false;

                break;
        }
        return bresult;
    }

    @Override
    public void onRefresh() {
        // During a running load, the pull header is closed at once through message 339 instead of
        // starting a second load.
        if (isRefreshing == false) {
            isDropdownRefrush = true;
            doRefresh();
        } else {
            m_handler.obtainMessage(339).sendToTarget();
        }

    }

    /**
     * Starts the load directly, so unlike doRefresh it does not check or claim bRefrushCompleted.
     */
    public void RefreshContacts() {
        loadContacts();
    }

    public void setOnListener() {

        m_ContactLtView.setonRefreshListener(this);
    }

    private void initView(View parentView) {
        mNullLayout = (RelativeLayout) parentView.findViewById(R.id.ll_nulllayout);
        mContentLayout = (LinearLayout) parentView.findViewById(R.id.ll_contentlayout);
        mNullLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        m_tv_nodate = (TextView) parentView.findViewById(R.id.tv_nodata);
        m_tv_nodate.setText(getResources().getString(R.string.empty_message));
        m_SideBar = (QuickAlphabeticBar) parentView.findViewById(R.id.sidrbar);
        m_ContactLtView = (CustomListView) parentView.findViewById(R.id.country_lvcountry);
        mContactsTempDateList = new ArrayList<ContactBean>();
        mContactsDateList = new ArrayList<ContactBean>();
        // The adapter keeps mContactsDateList and the side bar; mark_list starts empty, so a
        // search before any load finds nothing.
        m_ContactsAdapter = new ContactsEpAdapter(mActivity, mContactsDateList, m_SideBar);
        mark_list = new ArrayList<Map<String, String>>();
        m_ContactsAdapter.setSearchLists(mark_list);
        m_ContactLtView.setAdapter(m_ContactsAdapter);
        mProgressBar = (CustomProgressBar) parentView.findViewById(R.id.progressbar);
        m_GroupStructure = (RelativeLayout) parentView.findViewById(R.id.rt_group);
        m_GroupStructure.setVisibility(View.VISIBLE);
        m_GroupStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrganizationStructActivity.class);
                startActivity(intent);
            }
        });

        // The screen width in pixels is passed to the side bar, which is also bound to the contact
        // list view.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        m_SideBar.init(parentView);
        m_SideBar.setListView(m_ContactLtView);
        m_SideBar.setVisibility(View.VISIBLE);
        m_SideBar.widthPixelsOfPhone(widthPixels);
    }

    /**
     * Runs from event 370 with the trimmed search text. Each mark_list entry whose name
     * StringUtil.isSearchSucess accepts is copied into a new serch_list, keeping the sorted order.
     * The adapter is then updated through message 370, so the view change happens on m_handler's
     * thread; an empty result still replaces the adapter's search list.
     */
    private void searchFilterData(String filterStr) {
        serch_list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mark_list.size(); i++) {
            boolean flag = StringUtil.isSearchSucess(String.valueOf(filterStr), mark_list.get(i).get("name").toString());
            if (flag) {
                Map<String, String> serch_map = new HashMap<String, String>();
                serch_map.put("pinyin", mark_list.get(i).get("pinyin").toString());
                serch_map.put("name", mark_list.get(i).get("name").toString());
                serch_list.add(serch_map);
            }
        }
        m_handler.obtainMessage(370).sendToTarget();
    }

    private void initData() {
        // The presenter receives the current account and enterprise before any load, since both
        // load paths read the organization and contacts through it.
        m_XwOrganstructPresenter = new XwOrganstructPresenter();
        m_XwOrganstructPresenter.setEAccountNumber(UserProxy.getEAccount());
        m_XwOrganstructPresenter.setEnterpriseNumber(UserProxy.getEnterpriseNumber());
        // Enterprise number 0 shows a system message and loads nothing.
        if (defaultEnterpriseNumber == 0) {
            mActivity.setSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.ui_setting_enterprise));
        } else {
            // A true check result forces a server load (event 337); otherwise event 368 tries
            // local storage first and falls back to the server.
            bIsTodayFirst = TimeDALEx.get().check("ADDRESS_LIST");
            if (bIsTodayFirst) {
                loadContacts();
            } else {
                UICore.eventTask(this, mActivity, 368, null, null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on m_handler's thread. 338 reports a local load, 339 closes the pull header, 343
        // drives the progress bar and 370 shows search results.
        switch (msg.what) {
            case 338:
                int mes = msg.arg1;
                // Only getContactsFromLocal sends 338, and it passes arg1 0, which starts event
                // 344 to build the list from contactList.
                if (mes == 0) {
                    UICore.eventTask(this, mActivity, 344, null, null);
                } else {
                    showNullView();
                }
                break;
            case 339:
                m_ContactLtView.onRefreshComplete();
                break;
            case 343:
                // For 343, obj is the title and arg1 the state: 1 shows the bar, 3 only moves it,
                // 2 hides it and ends the refresh, and 4 marks a finished download.
                String progressTitle = (String) msg.obj;
                mProgressBar.setProgressTitle(progressTitle);
                if (msg.arg1 == 1) {
                    mProgressBar.setProgress(msg.arg2);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (msg.arg1 == 2) {
                    mProgressBar.setProgress(msg.arg2);
                    mProgressBar.setVisibility(View.GONE);
                    bRefrushCompleted = true;
                } else if (msg.arg1 == 3) {
                    mProgressBar.setProgress(msg.arg2);
                } else if (msg.arg1 == 4) {
                    // State 4 clears the local contact table and closes the pull header; event 345
                    // then saves the new contacts and rebuilds the list. With an empty contactList
                    // nothing is saved and the displayed list stays as it was.
                    mProgressBar.setVisibility(View.GONE);
                    bRefrushCompleted = true;
                    ContactDALEx ContactDALex = new ContactDALEx();
                    ContactDALex.clearTable();
                    m_ContactLtView.onRefreshComplete();
                    if (contactList.size() > 0) {
                        if (contactList != null && contactList.size() > 0) {
                            UICore.eventTask(this, mActivity, 345, null, null);
                        } else
                            showNullView();
                    }
                }
                break;
            case 370:
                updateContactAdpter(serch_list);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case 337:
                // Server path: the organization structure is fetched first, and contacts are
                // downloaded only when that fetch returns a result. The bar goes to state 1 before
                // each stage, and a failed structure fetch ends in state 2.
                bIsTodayFirst = false;
                {
                    String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_structure);
                    m_handler.obtainMessage(343, 1, 0, title).sendToTarget();
                    boolean isDownOrganStruct = downOrganStructFromServer();
                    if (isDownOrganStruct) {
                        title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_address_book);
                        m_handler.obtainMessage(343, 1, 0, title).sendToTarget();
                        downContactsFromServer("A0", "1", "1");// 通讯录
                    } else {
                        title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_structure_fail);
                        m_handler.obtainMessage(343, 2, 0, title).sendToTarget();
                    }
                    // A pull refresh has its header closed here, after the download's own progress
                    // messages were sent.
                    if (isDropdownRefrush == true) {
                        m_handler.obtainMessage(339).sendToTarget();
                    }
                }
                break;
            case 344:
                // isRefreshing is held while the list is rebuilt, so no download starts meanwhile;
                // any exception is dropped and the flag is cleared in finally.
                try {
                    isRefreshing = true;
                    showContactsLtView(contactList);
                } catch (Exception ex) {

                } finally {
                    isRefreshing = false;
                }

                break;
            case 345: //通讯录保存到本地
                try {
                    isRefreshing = true;
                    // The table is emptied before saving, so the store holds only the latest
                    // download even though state 4 already cleared it; the list is rebuilt only
                    // when a download array exists.
                    ContactDALEx ContactDALex = new ContactDALEx();
                    ContactDALex.clearTable();
                    ContactDALEx contactDALEx = new ContactDALEx();
                    if (mContacts != null) {
                        contactDALEx.save(mContacts);     //保存通讯录
                        showContactsLtView(contactList);
                    }

                } catch (Exception ex) {

                } finally {
                    isRefreshing = false;
                }
                break;
            // Local path, used when initData's check is false: the structure is read from local
            // storage, then the contacts, which fall back to a server download if none are stored.
            case 368:
                String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_structure);
                m_handler.obtainMessage(343, 1, 0, title).sendToTarget();
                boolean isDownOrganStruct = getOrganStructFromLocal();
                if (isDownOrganStruct) {
                    title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_address_book);
                    m_handler.obtainMessage(343, 1, 0, title).sendToTarget();
                    getContactsFromLocal();
                    if (isDropdownRefrush == true) {
                        m_handler.obtainMessage(339).sendToTarget();
                    }
                } else {
                    title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_structure_fail);
                    m_handler.obtainMessage(343, 2, 0, title).sendToTarget();
                }
                break;
            case 370:
                // A null search text counts as empty, and surrounding spaces are trimmed before
                // filtering.
                String filter = obj == null ? "" : obj.toString().trim();
                searchFilterData(filter);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads every contact matching the node, node-type and detail-type filters in pages of
     * 100. The count comes first: 250 contacts give 250 / 100 + 1 = 3 pages and progress steps of
     * 33, 66 and 100, and 1 to 100 give one page. A zero or negative count yields no pages and
     * ends in state 2 with a failure title, as does any exception. While isRefreshing is already
     * set, the call sends no progress message at all.
     */
    private void downContactsFromServer(String nodecode, String nodetype, String detailtype) {
        if (!isRefreshing) {
            try {
                isRefreshing = true;
                int nEachCount = 100;
                int nDownloadCount = 0;
                Contact cont = new Contact();
                // 默认全部下载
                Entity.DictionaryObj[] condition = new Entity.DictionaryObj[3];

                // The three filters go as code/name pairs into both the count request and each
                // page request.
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

                int nContactsCount = cont.getEntcontactsCountbyCondition(UserProxy.getEnterpriseNumber(), UserProxy.getEAccount(), condition);
                if (nContactsCount > 0 && nContactsCount <= 100) {
                    nDownloadCount = 1;
                } else if (nContactsCount > 100) {

                    // 200 contacts also give 3 pages; a page that returns null or nothing adds
                    // nothing below.
                    nDownloadCount = nContactsCount / nEachCount + 1;

                } else if (nContactsCount == 0) {
                    nDownloadCount = 0;
                }
                // 没有下载到通讯录或者没有联系人数据，或者网络失败
                if (nDownloadCount > 0) {
                    if (contactList == null)
                        contactList = new ArrayList<Entity.ContactObj>();
                    else
                        contactList.clear();
                    for (int i = 0; i < nDownloadCount; i++) {
                        int nPagenum = i + 1;
                        Entity.ContactObj[] objs = new Entity.ContactObj[nEachCount];
                        Entity.ContactObj[] tmpObj = cont.getEntContactByCondition(UserProxy.getEnterpriseNumber(), UserProxy.getEAccount(), UserProxy.getSession(), condition, nPagenum, nEachCount);
                        if (tmpObj != null && tmpObj.length > 0) {
                            contactList.addAll(Arrays.asList(tmpObj));
                        }

                        int nCurrentProgressnum = 0;
                        nCurrentProgressnum = (i + 1) * 100 / nDownloadCount;
                        String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_address_book);
                        m_handler.obtainMessage(343, 3, nCurrentProgressnum, title).sendToTarget();
                    }
                    if (contactList.size() > 0) {
                        // mContacts is replaced only when something was downloaded, yet state 4
                        // with 100 follows even when every page came back empty.
                        mContacts = contactList.toArray(new Entity.ContactObj[contactList.size()]);
                    }
                    String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_address_book_ok);
                    m_handler.obtainMessage(343, 4, 100, title).sendToTarget();
                } else {
                    Log.v("Log---------", "没有下载到通讯录 或联系人数为0，或者 网络失败...");
                    String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_download_address_book_fail);
                    m_handler.obtainMessage(343, 2, 0, title).sendToTarget();
                }

            } catch (Exception e) {

                Log.d("Downloading contacts:", "exception: " + e.getMessage());
                String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_download_address_book_fail);
                m_handler.obtainMessage(343, 2, 0, title).sendToTarget();

            } finally {
                isRefreshing = false;
            }
        }
    }

    private void getContactsFromLocal() {
        // Replaces contactList with the stored contacts. On success, 338 starts the list build and
        // state 2 with 100 hides the bar; on a null or empty result, the bar shows the
        // local-failure title and a server download runs inside this same call.
        contactList = m_XwOrganstructPresenter.getContactsFromLocal();
        if (contactList != null && contactList.size() > 0) {
            Log.v("Contacts", "从本地获取通讯录成功->总计：" + contactList.size() + "条");
            m_handler.obtainMessage(338, 0, 0).sendToTarget();
            String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_enterprise_address_book_ok);
            m_handler.obtainMessage(343, 2, 100, title).sendToTarget();
        } else {
            Log.v("Contacts", "从本地获取通讯录失败，重新从服务器下载通讯录！");
            String title = QuaroraApplication.getInstance().getResources().getString(R.string.ui_get_local_address_book_fail);
            m_handler.obtainMessage(343, 1, 0, title).sendToTarget();
            downContactsFromServer("A0", "1", "1");
        }
    }

    private boolean downOrganStructFromServer() {
        // Returns true when the presenter gives a non-null directory array; the result, null or
        // not, is stored in the presenter first.
        Entity.DirectoryObj[] result = m_XwOrganstructPresenter.getContactsDirs(true);
        m_XwOrganstructPresenter.setDirectotyObj(result);
        return result != null ? true : false;
    }

    private boolean getOrganStructFromLocal() {
        // Same as downOrganStructFromServer, except that getContactsDirs is called with false.
        Entity.DirectoryObj[] result = m_XwOrganstructPresenter.getContactsDirs(false);
        m_XwOrganstructPresenter.setDirectotyObj(result);
        return result != null ? true : false;
    }

    /**
     * Turns contact objects into ContactBeans and a sorted search list. Every change to the shown
     * lists or adapter is posted to m_handler; posts run in order, so the clearing Runnable runs
     * before the one that adds the new beans.
     */
    private void showContactsLtView(List<Entity.ContactObj> contactList) {
        final List<ContactBean> dataList = new ArrayList<ContactBean>();
        m_handler.post(new Runnable() {
            public void run() {
                if (null != mContactsDateList && mContactsDateList.size() > 0) {
                    mContactsDateList.clear();
                    mContactsTempDateList.clear();
                    m_ContactsAdapter.notifyDataSetChanged();
                }
            }
        });
        for (Entity.ContactObj contactObj : contactList) {
            ContactBean contactBean = new ContactBean();
            contactBean.setContactnumber(contactObj.contactnumber);
            contactBean.setName(contactObj.username);
            contactBean.setPhonenumber(contactObj.userinfo.mobile);
            contactBean.setTelenumber(contactObj.userinfo.landline);
            contactBean.setEmail(contactObj.userinfo.email);
            // Only contacts with a node code get the presenter's directory title and department
            // name; an empty lookup result is stored as an empty string.
            if (contactObj.nodecode != null) {
                String content = m_XwOrganstructPresenter.getContactAllOrgDirTitle(contactObj.nodecode);
                if (!content.equals("")) {
                    contactBean.setContent(content);
                } else {
                    contactBean.setContent("");
                }
                String departname = m_XwOrganstructPresenter.getDepartname(contactObj.nodecode);
                if (!departname.equals("")) {
                    contactBean.setDepartname(departname);
                } else {
                    contactBean.setDepartname("");
                }
            }
            dataList.add(contactBean);
        }
        // With no beans nothing more is posted, so the earlier clear leaves an empty list and the
        // view is not switched to the content layout.
        if (dataList.size() > 0) {
            // The bean lists are filled, the visibility changed and the adapter refreshed on the
            // UI thread.
            m_handler.post(new Runnable() {
                public void run() {
                    mContactsDateList.addAll(dataList);
                    mContactsTempDateList.addAll(dataList);
                    m_ContactsAdapter.notifyDataSetChanged();
                    showContentView();
                }
            });
            int i = 0;
            // Each named contact gets its own entry, keyed by the upper-case pinyin of the name, so
            // two contacts of one name or spelling both stay in the search list.
            infoIds = new ArrayList<Map.Entry<String, String>>();
            String name;
            for (i = 0; i < dataList.size(); i++) {
                name = dataList.get(i).getName();
                if (name != null) {
                    String sortKey = StringUtil.chineseToSpell(name).toUpperCase();
                    infoIds.add(new AbstractMap.SimpleEntry<String, String>(sortKey, name));
                }
            }
            // Sorting by pinyin key gives the alphabetical order that the side letter bar and
            // search results follow; the sort is stable, so contacts of one name keep their order.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey().toString().compareTo(o2.getKey()));
                }
            });
            // mark_list is replaced by a new list, so the post below hands it to the adapter
            // again, and setSelection(0) scrolls the list back to its top.
            mark_list = new ArrayList<Map<String, String>>();
            for (i = 0; i < infoIds.size(); i++) {
                Map<String, String> listmap = new HashMap<String, String>();
                listmap.put("pinyin", infoIds.get(i).getKey());
                listmap.put("name", infoIds.get(i).getValue());
                mark_list.add(listmap);
            }
            m_handler.post(new Runnable() {
                public void run() {
                    m_ContactsAdapter.setSearchLists(mark_list);
                    m_ContactsAdapter.notifyDataSetChanged();
                    m_ContactLtView.setSelection(0);
                }
            });

        }
    }

    private void showNullView() {
        mNullLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    private void showContentView() {
        mNullLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    private void SearchPopWindow() {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.layout_search_contact, null);
        // The popup is created once and reused; later calls inflate a new layout and make it the
        // popup's content, so the search field used below is the one shown.
        if (mPop == null) {
            mPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
        mPop.setContentView(layout);
        // A background drawable is set along with outside touch and focus, so a touch outside the
        // popup can dismiss it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPop.setBackgroundDrawable(cd);
        mPop.update();
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        mPop.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        int nHight = Util.getActionAndStatusBarHeight(mActivity);
        mSearchEText = (ClearableEditText) layout.findViewById(R.id.filter_edit);
        mPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, nHight);      //为了不遮挡ActionBar,令PopupWindow不遮挡ActionBar显示;

        // Each text change queues event 370 with the full text: execute trims it, searchFilterData
        // filters mark_list, and message 370 hands the matches to the adapter. Each opening
        // inflates a new field, so the watcher is attached only to that field.
        mSearchEText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UICore.eventTask(ContactsEnterpriseFragment.this, mActivity, 370, null, s.toString());

            }
        });
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }

        });
    }

    /**
     * Shows or hides the letter side bar.
     */
    public void showHideSideBar(boolean isShow) {
        if (isShow) {
            m_SideBar.setVisibility(View.VISIBLE);
        } else {
            m_SideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the side bar to redraw itself through redrawSideBar.
     */
    public void HideSideBarTextDialog() {
        m_SideBar.redrawSideBar();
    }

    /**
     * bRefrushCompleted allows only one refresh at a time; it is set back to true in state 2,
     * state 4, onResume, onCreate or when there is no network. A failed download also ends the
     * refresh through state 2.
     */
    private void doRefresh() {
        if (bRefrushCompleted == true) {
            bRefrushCompleted = false;
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            // An earlier empty result hides the content layout; it is shown again so the list area
            // is visible during the new load.
            if (mContentLayout.getVisibility() == View.GONE) {
                mContentLayout.setVisibility(View.VISIBLE);
            }
            RefreshContacts();
        } else {
            mActivity.showToastTips(QuaroraApplication.getInstance().getResources().getString(R.string.ui_refreshing));
        }
    }

    private void loadContacts() {
        // Without a network connection a message is shown and the refresh is ended.
        if (HttpNetUtil.isConnectInternet(mActivity)) {
            // Event 337 runs the server path in execute.
            UICore.eventTask(this, mActivity, 337, null, null);
        } else {
            mActivity.showToastTips(QuaroraApplication.getInstance().getResources().getString(R.string.ui_network_not_available));
            bRefrushCompleted = true;
            m_handler.obtainMessage(339).sendToTarget();
        }
    }

    /**
     * Gives the adapter a new search list, such as serch_list after filtering, and redraws it.
     */
    private void updateContactAdpter(ArrayList<Map<String, String>> contentAdapter) {
        m_ContactsAdapter.setSearchLists(contentAdapter);
        m_ContactsAdapter.notifyDataSetChanged();
    }

}
