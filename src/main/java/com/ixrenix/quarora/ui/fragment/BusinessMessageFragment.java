/*
 * Shows the user's workflow event messages in a pull-to-refresh list, with a read/unread filter,
 * keyword search, paging, mark-as-read and multi-select delete. Messages are read from the local
 * database through EventMessageDALEx in pages of 100. When a page comes back empty, the fragment
 * asks the server, stores the reply and reads it back. Work is queued with UICore.eventTask under
 * numeric codes that execute dispatches, and each result returns as a Message with a code to
 * handleMessage, which rebuilds the shown list. mAllEventLists holds every loaded message,
 * mDisplayLists the filtered subset the adapter shows, and mSelects the display indexes picked for
 * deletion.
 */
package com.ixrenix.quarora.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommentContentDALEx;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.adapter.EventMessageAdapter;
import com.ixrenix.quarora.ui.base.InfoFragment;
import com.ixrenix.quarora.ui.base.InformationIndexFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;
import com.ixrenix.quarora.ui.interfaces.ICheckBoxSelectListener;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 功能：事务消息展示
 */
public class BusinessMessageFragment extends InfoFragment implements Handler.Callback, BasicUIEvent, View.OnClickListener, ICheckBoxSelectListener, CustomListView.OnRefreshListener, ViewPagerIndicatorActivity.EventMsgUIView {
    /**
     * Host activity, cast in onCreate; it shows every snack message and is passed to each
     * UICore.eventTask call.
     */
    private ViewPagerIndicatorActivity mActivity = null;
    /**
     * Created in onCreate with this fragment as its callback, so every Message posted from execute
     * or searchFilterData ends up in handleMessage on the thread that ran onCreate.
     */
    private Handler mHandler = null;
    private View mContentView = null;
    private ClearableEditText m_EditText = null;
    private CustomListView m_ListView = null;
    private TextView m_tv_null = null;

    /**
     * Every message loaded so far, unfiltered and in load order. Paging offsets come from its
     * size, and the server paths replace it with a new list instead of changing it in place.
     */
    private List<EventMsgEntity> mAllEventLists = null;
    /**
     * Subset of mAllEventLists that passes the spinner filter and search text. It is the list
     * given to the adapter, so it is cleared and refilled in place, never reassigned, and mSelects
     * stores its indexes.
     */
    private List<EventMsgEntity> mDisplayLists = null;

    private EventMessageAdapter mEventMessageAdapter = null;
    private Button m_bt_selectAll;
    private Button m_bt_delete;
    private Button m_bt_cancel;
    /**
     * True after the select-all button has selected every displayed row; selectAllEventMessage
     * flips it and each long press resets it to false.
     */
    private boolean m_bSelectAll = false;
    /**
     * Display-list indexes checked for deletion, also handed to the adapter's constructor;
     * deleteMessageFromServer sorts it in descending order, and deleteMessageFromMobile relies on
     * that order later.
     */
    private List<Integer> mSelects = null;
    private LinearLayout m_btm_View = null;

    /**
     * 查询消息前buff大小
     */
    private final static int nMessageCount = 100;
    /**
     * 是否刷新完成
     */
    private boolean bRefreshCompleted = true;
    /**
     * 是否客户下拉刷新
     */
    private boolean bIsDropDownRefresh = false;
    /**
     * 选择类型（0：所有；1：已读；2：未读）
     */
    private int nSelectType = 0;
    private Spinner businessSpinner;

    /**
     * 第一次加载事务消息
     */
    private static final int MSG_FIRST_LOAD_EVENT_MESSAGE = 1001;
    /**
     * 尾布局对象
     */
    private TextView m_tv_loadMore = null;
    /**
     * Footer row holding the load-more label, progress bar and arrow image; addFooterView adds it
     * to the list and showHideView hides it when a page comes back short.
     */
    private View m_footerView = null;
    private ProgressBar m_pb_loadMore = null;
    private ImageView m_iv_loadMore = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(this);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        mActivity = (ViewPagerIndicatorActivity) getActivity();
        bRefreshCompleted = true;
        bIsDropDownRefresh = false;
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // Setting the flag on resume lets a new refresh start even if an earlier request has not
        // yet reported back.
        bRefreshCompleted = true;
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is emptied only while the host's current fragment is an
        // InformationIndexFragment; otherwise it is left untouched.
        if (mActivity != null && mActivity.getCurrentFragment() instanceof InformationIndexFragment)
            if (menu != null) {
                menu.clear();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_businessmsg_layout, container, false);
        // initView wires the widgets and adds the footer, and the adapter is attached later in
        // onViewCreated, so the footer goes in first (older Android releases require addFooterView
        // before setAdapter).
        initView(mContentView);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Creates the lists and adapter and starts the first load; it depends on m_ListView and
        // the footer views that initView set up in onCreateView.
        initData();
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        bIsDropDownRefresh = true;
        // Sends code 576 through the single-flight guard. The flag set just above is never set
        // back to false after onCreate, so later empty database reads in loadEventMessageData also
        // take the refresh path.
        doUpdateEventMessageFromServer();
    }

    /**
     * 服务器获取事务消息列表并更新本地数据库
     */
    private void doUpdateEventMessageFromServer() {
        // Only one server refresh or load-more may be outstanding. The flag is cleared here and
        // set again by handleMessage for 576, 577 or 578, or by onResume; a second request in the
        // meantime only shows the refreshing message.
        if (bRefreshCompleted) {
            bRefreshCompleted = false;
            UICore.eventTask(this, mActivity, 576, null, null);
        } else {
            mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
        }
    }

    /**
     * 服务器获取事务消息列表并更新本地数据库
     */
    private void doLoadEventMessageFromServer() {
        // First-load request, code 1001. Unlike 576 and 577, it neither checks nor clears
        // bRefreshCompleted, and loadEventMessageFromServer does nothing for it while offline.
        UICore.eventTask(this, mActivity, MSG_FIRST_LOAD_EVENT_MESSAGE, null, null);
    }

    /**
     * 加载更多事务消息数据
     */
    private void doLoadMoreEventMessageFromServer(String event_id) {
        // Same guard as doUpdateEventMessageFromServer; event_id is the workflow instance id of
        // the last displayed row and reaches execute as obj for code 577.
        if (bRefreshCompleted) {
            bRefreshCompleted = false;
            UICore.eventTask(this, mActivity, 577, null, event_id);
        } else {
            mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
        }
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        m_tv_null = (TextView) view.findViewById(R.id.tv_null);
        businessSpinner = (Spinner) view.findViewById(R.id.business_group_view);
        m_EditText = (ClearableEditText) view.findViewById(R.id.et_search);
        m_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //隐藏和显示加载更多布局
                if (!m_EditText.getText().toString().equals("")) {
                    // While any search text is present the load-more label is hidden, and an empty
                    // box shows it again; only the label changes, and the footer row stays as
                    // showHideView left it.
                    m_tv_loadMore.setVisibility(View.GONE);
                } else {
                    m_tv_loadMore.setVisibility(View.VISIBLE);
                }
                // Each edit re-runs the filter as code 370 through execute and searchFilterData,
                // unless a server refresh is pending; then the edit only shows the refreshing
                // message.
                if (!bRefreshCompleted) {
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
                } else {
                    UICore.eventTask(BusinessMessageFragment.this, mActivity, 370, null, null);
                }
            }
        });
        // CustomListView supplies the pull-to-refresh header, and its refresh callback is this
        // fragment's onRefresh.
        m_ListView = (CustomListView) view.findViewById(R.id.lv);
        //设置下拉刷新监听
        m_ListView.setonRefreshListener(this);
        /**
         * 设置item 长按事件
         */
        m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSelects != null) {
                    // List positions run one ahead of mDisplayLists indexes, so 1 is subtracted;
                    // mSelects always holds display-list indexes, never list-view positions. A
                    // long press on the same row twice adds the index only once.
                    if (!mSelects.contains(position - 1)) {
                        mSelects.add(position - 1);
                    }
                }
                //显示删除
                popSelctOption();
                //设置全部选择按钮状态
                m_bSelectAll = false;
                // A long press always returns the button to the select-all text because
                // m_bSelectAll was just cleared; the delete label then shows the new count, e.g.
                // two different rows pressed give a count of 2.
                changeAllSelectStatus(true);
                //设置删除文字显示
                changeDelSelectNumbers(mSelects.size());
                return true;
            }
        });
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EventMsgEntity tmp = mDisplayLists.get(position - 1);
                String xwflowmessagid = tmp.getWorkflowinstanceid();
                // Opens the detail screen first; the read state is then updated in the in-memory
                // entity, the local database row and the server, in that order.
                gotoRtxFragment(tmp);

                //更新消息记录标记为已读
                tmp.setReadstatus("1");
                // notifyDataSetChanged redraws the row at once because tmp is the same object held
                // in mDisplayLists and mAllEventLists.
                mEventMessageAdapter.notifyDataSetChanged();
                EventMessageDALEx tmpDALEx = new EventMessageDALEx();
                ContentValues values = new ContentValues();
                values.put("readstatus", "1");
                tmpDALEx.updateMessage(xwflowmessagid, values);

                //更新服务器工作流阅读状态
                UICore.eventTask(BusinessMessageFragment.this, mActivity, 580, null, xwflowmessagid);
            }
        });

        m_btm_View = (LinearLayout) view.findViewById(R.id.ll_btview);
        //下拉spinner选项信息
        ArrayList<KeyValuePair> objects = new ArrayList<>();
        // Spinner positions 0, 1 and 2 become nSelectType in onItemSelected, and
        // ConditionCategoricalData reads them as all, read status "1" and read status "0"; the
        // adapter shows each pair's Value.
        objects.add(new KeyValuePair("All", getString(R.string.fragment_bmf_all)));
        objects.add(new KeyValuePair("Read", getString(R.string.fragment_bmf_readed)));
        objects.add(new KeyValuePair("UnRead", getString(R.string.fragment_bmf_unread)));
        GroupAdapter groupAdapter = new GroupAdapter(mActivity, R.layout.sherlock_spinner_item, objects);
        groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        businessSpinner.setAdapter(groupAdapter);
        businessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing All also clears the search box. setText fires the TextWatcher above,
                // which queues its own 370 task when no refresh is pending, so two filter passes
                // can run.
                if (position == 0) {
                    m_EditText.setText("");
                    m_tv_loadMore.setVisibility(View.VISIBLE);
                } else {
                    // Read and Unread hide the load-more label; the search text is kept, and
                    // searchFilterData still applies it.
                    m_tv_loadMore.setVisibility(View.GONE);
                }
                // The position is stored before the task is queued, so searchFilterData sees the
                // new filter.
                nSelectType = position;
                UICore.eventTask(BusinessMessageFragment.this, mActivity, 370, null, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        m_bt_selectAll = (Button) view.findViewById(R.id.bt_selectall);
        m_bt_delete = (Button) view.findViewById(R.id.bt_delete);
        m_bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        m_bt_cancel.setText(R.string.str_cancel);
        m_bt_selectAll.setOnClickListener(this);
        m_bt_delete.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);
        // addFooterView also creates m_tv_loadMore, which the TextWatcher and spinner listeners
        // above use whenever they fire.
        addFooterView();
    }

    /**
     * 加载尾布局(加载更多)
     */
    private void addFooterView() {
        m_footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_footer_view, null);
        m_tv_loadMore = (TextView) m_footerView.findViewById(R.id.tv_loadmore);
        m_pb_loadMore = (ProgressBar) m_footerView.findViewById(R.id.pb_loadmore);
        m_iv_loadMore = (ImageView) m_footerView.findViewById(R.id.iv_loadmore);
        m_ListView.addFooterView(m_footerView);
        // The footer starts in the idle click-to-load state.
        changeLoadMoreStatus(1);
        m_footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load-more is ignored when one row or none is displayed. The offset is the size
                // of mAllEventLists, not of the filtered list: with 100 messages loaded and 40
                // unread shown, the next database page starts at row 100.
                if (mDisplayLists.size() > 1) {
                    changeLoadMoreStatus(0);
                    // 获得最后一项的Data
                    EventMsgEntity tempEventMsg = mDisplayLists
                            .get(mDisplayLists.size() - 1);
                    //offset为已加载list数据条数
                    int offset = mAllEventLists.size();
                    System.out.print("加载更多事务消息ID-----------------:" + tempEventMsg.getWorkflowinstanceid());
                    // loadEventMessageData tries the next database page first and falls back to
                    // the server only when that page is empty, using the last displayed row's id
                    // as the cursor.
                    loadEventMessageData(offset, tempEventMsg.getWorkflowinstanceid());
                }
            }
        });
    }

    /**
     * 改变加载更多样式
     */
    private void changeLoadMoreStatus(int flag) {
        // 0 means loading: progress bar shown, arrow hidden. Any other value restores the
        // click-to-load text and hides the progress bar but does not show the arrow again.
        if (flag == 0) {
            m_tv_loadMore.setText(getString(R.string.fragment_bmf_loading));
            m_pb_loadMore.setVisibility(View.VISIBLE);
            m_iv_loadMore.setVisibility(View.GONE);
        } else {
            m_tv_loadMore.setText(getString(R.string.fragment_bmf_click_loading_more));
            m_pb_loadMore.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both lists start empty; the adapter receives mDisplayLists and mSelects, which later
        // code fills and empties in place.
        mAllEventLists = new ArrayList<>();
        mDisplayLists = new ArrayList<>();
        //选择同步
        mSelects = new ArrayList<>();
        mEventMessageAdapter = new EventMessageAdapter(mActivity, mDisplayLists, mSelects);
        //更新勾选框状态
        mEventMessageAdapter.setICheckBoxSelectListener(this);
        // The first load that follows starts at offset 0 with an empty id, which
        // loadEventMessageData treats as a first load, not a load-more, when the database is
        // empty.
        m_ListView.setAdapter(mEventMessageAdapter);
        //加载事件消息记录数据
        loadEventMessageData(0, "");
    }

    /**
     * 加载事件消息数据
     *
     * @param offset
     * @param event_id
     */
    private void loadEventMessageData(int offset, String event_id) {
        EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
        // Reads up to nMessageCount rows starting at offset; an empty page is the only thing that
        // triggers a server request.
        List<EventMsgEntity> eventMsgdata = mEventMessageDALEx.getMoreMessageEntries(nMessageCount, offset);
        if (eventMsgdata.size() > 0) {
            mAllEventLists.addAll(eventMsgdata);
            // A non-empty page is appended and the whole of mAllEventLists is filtered again, so
            // the spinner choice covers older rows too; the search text is not applied on this
            // path.
            ArrayList<EventMsgEntity> tmpLists = ConditionCategoricalData(mAllEventLists, nSelectType);
            updateAdapterViewData(tmpLists);
            changeLoadMoreStatus(1);
            // Footer visibility follows the raw page size, not the filtered count: a full page of
            // 100 keeps the footer, while a page of 37 hides it and shows the empty text only if
            // nothing is displayed.
            displayRelevantView(eventMsgdata.size(), nMessageCount);
        } else {
            // An empty event_id marks a first load and a non-empty one a load-more. On the
            // first-load side, bIsDropDownRefresh chooses between the guarded refresh (576) and
            // the unguarded first load (1001).
            if (event_id.equals("")) {
                //首次加载
                if (bIsDropDownRefresh) {
                    //服务器获取事务消息
                    doUpdateEventMessageFromServer();
                    System.out.print("first load eventmsg from server...");
                } else {
                    //数据库没有数据，从服务器拉取
                    doLoadEventMessageFromServer();
                    System.out.print("drop-down refrush eventmsg from server...");
                }
            } else {
                //加载更多
                //服务器获取更多事务消息
                doLoadMoreEventMessageFromServer(event_id);
            }
        }
    }

    /**
     * 更新AdapterView列表数据
     *
     * @param data 列表数据
     */
    private void updateAdapterViewData(List<EventMsgEntity> data) {
        //清除原有显示列表数据,并且使用addAll()方法
        mDisplayLists.clear();
        mDisplayLists.addAll(data);
        // mDisplayLists is the list passed to the adapter, so it is refilled instead of replaced;
        // data may be a freshly filtered list or a search result from code 370.
        mEventMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void execute(int mes, Object obj) {
        // Runs the work for a code given to UICore.eventTask. Each branch reports back by posting
        // a Message to mHandler with the same code (or 578 for a failed server read), so view
        // changes happen in handleMessage.
        switch (mes) {
            case 370:
                //显示关键字数据
                searchFilterData();
                break;
            case 576:
                //服务器获取事务消息列表
                updateEventMessageFromServer();
                break;
            case 577:
                String eventMsgId = (String) obj;
                loadMoreEventMessageFromServer(eventMsgId);
                break;
            case 579:
                //通知服务器删除事件消息
                String xwCkWorkFlowMsgId = (String) obj;
                // arg1 carries the outcome to handleMessage: 0 for success with obj holding the id
                // string, 1 for a failure the server reported with obj holding its message, 2 for
                // no reply. It starts at 1, so a reply without a result code counts as failure.
                Message message = mHandler.obtainMessage(579);
                message.arg1 = 1;
                String[] result = notifyDeleteEventMsgFromServer(UserProxy.getEAccount(), xwCkWorkFlowMsgId);
                // result is null when the data source gave nothing or the request threw before the
                // result array was created.
                if (result != null && result.length > 0) {
                    if (result[0] != null) {
                        //执行成功
                        if (result[0].equals("true")) {
                            //更新db和mDisplayLists/mAlllists
                            message.arg1 = 0;
                            message.obj = xwCkWorkFlowMsgId;
                        } else {
                            //执行失败
                            message.arg1 = 1;
                            message.obj = result[1];
                        }
                    }
                } else {
                    //与服务器通讯失败
                    message.arg1 = 2;
                }
                message.sendToTarget();
                break;
            case 580:
                //通知服务器更新事件消息阅读状态
                String xwCkWorkFlowMsgId1 = (String) obj;
                // The status "1" sent here is the same readstatus value that onItemClick already
                // stored in the entity and the database.
                String[] ret_str = notifyChangeEventMsgStatusFromServer(UserProxy.getEAccount(), xwCkWorkFlowMsgId1, "1");
                Message msg = mHandler.obtainMessage(580);
                if (ret_str != null && ret_str.length > 0) {
                    if (ret_str[0] != null) {
                        //执行成功
                        if (ret_str[0].equals("true")) {
                            msg.arg1 = 0;
                            msg.obj = xwCkWorkFlowMsgId1;
                        } else {
                            //执行失败
                            msg.arg1 = 1;
                            msg.obj = ret_str[1];
                        }
                    }
                } else {
                    //与服务器通讯失败
                    msg.arg1 = 2;
                }
                msg.sendToTarget();
                break;
            case MSG_FIRST_LOAD_EVENT_MESSAGE:     //第一次加载事务消息
                // loadEventMessageFromServer posts 1001 back whether or not the server returned
                // rows, but posts nothing while offline.
                loadEventMessageFromServer();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Applies the results of execute on mHandler's thread. Returning false lets the Handler
        // also call its own handleMessage, which a plain Handler leaves empty.
        switch (msg.what) {
            case 370:
                // obj is the list built by searchFilterData; its entries are copied into
                // mDisplayLists and the list itself is not kept.
                List<EventMsgEntity> mSearchResultLists = (ArrayList<EventMsgEntity>) msg.obj;
                updateAdapterViewData(mSearchResultLists);
                break;
            case 576:
                // Refresh done: the guard opens, mAllEventLists (replaced in
                // updateEventMessageFromServer) is filtered again and the pull header is closed;
                // the search text is not applied here.
                bRefreshCompleted = true;
                //服务器获取完事务消息列表
                List<EventMsgEntity> mSearchResultLists2 = ConditionCategoricalData(mAllEventLists, nSelectType);
                // The filtered count drives the footer, e.g. 30 unread out of 100 loaded hides it.
                // Because this runs before updateAdapterViewData, showHideView checks the previous
                // display list when deciding on the empty text.
                displayRelevantView(mSearchResultLists2.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists2);
                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size() + getString(R.string.fragment_bmf_transaction_information));
                m_ListView.onRefreshComplete();
                break;
            case 577:
                // Load-more done: the guard opens and the footer label resets; mAllEventLists
                // already holds the appended server rows.
                bRefreshCompleted = true;
                //服务器获取完更多事务消息列表
                changeLoadMoreStatus(1);
                List<EventMsgEntity> mSearchResultLists3 = ConditionCategoricalData(mAllEventLists, nSelectType);
                displayRelevantView(mSearchResultLists3.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists3);
                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size() + getString(R.string.fragment_bmf_transaction_information));
                break;
            case 580:
                // The row and database were already marked read in onItemClick, so no result code
                // changes the screen.
                if (msg.arg1 == 0) {
                    //服务器更新成功

                } else if (msg.arg1 == 1) {
                    //服务器执行失败

                } else if (msg.arg1 == 2) {
                    //与服务器通讯失败

                }
                break;
            case MSG_FIRST_LOAD_EVENT_MESSAGE:     //第一次加载事务消息
                // First load ignores arg1 and leaves bRefreshCompleted alone; after an empty reply
                // mAllEventLists is still empty, so the snack shows 0 and the empty text appears.
                List<EventMsgEntity> mSearchResultLists1 = ConditionCategoricalData(mAllEventLists, nSelectType);
                displayRelevantView(mSearchResultLists1.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists1);
                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size() + getString(R.string.fragment_bmf_transaction_information));
                break;
            case 579:
                if (msg.arg1 == 0) {
                    //服务器删除成功,更新db和mDisplayLists/mAlllists
                    deleteMessageFromMobile();
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_success));
                } else if (msg.arg1 == 1) {
                    //服务器删除失败
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_failure_retry));
                } else if (msg.arg1 == 2) {
                    //与服务器通讯失败
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_failure_connection_server_failure));
                }
                break;

            case 578:
                //服务器获取消息失败
                bRefreshCompleted = true;
                // arg1 says which request failed: 0 for a pull refresh, whose header is closed,
                // and 1 for a load-more, whose footer returns to click-to-load. In both cases the
                // footer is then hidden.
                if (msg.arg1 == 0) {
                    m_ListView.onRefreshComplete();
                } else if (msg.arg1 == 1) {
                    changeLoadMoreStatus(1);
                }
                showHideView(false);
                break;
        }
        return false;
    }

    @Override
    public void onTabFragmentChanged() {
        try {
            // Called through EventMsgUIView when tabs change; pull-to-refresh is switched off and
            // the header reset, and nothing here turns it back on. Any exception is only printed.
            if (m_ListView != null) {
                if (m_ListView.isPullEnable()) {
                    m_ListView.setPullEnable(false);
                    m_ListView.correctHeaderState();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_selectall:
                selectAllEventMessage();
                break;
            case R.id.bt_delete:
                // The confirm button checks connectivity first. Offline, selection mode closes and
                // the selection is dropped; online, the selected ids go to the server, and local
                // rows are removed only after the server reports success.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.fragment_bmf_delete_select_transaction_message))

                        .setPositiveButton(getString(R.string.fragment_bmf_ensure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!AppContext.getInstance().isOnLine()) {
                                    cancelOption();
                                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_cannot_connection_network));
                                } else {
                                    deleteMessageFromServer();
                                }
                            }
                        })

                        .setNegativeButton(getString(R.string.fragment_bmf_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            case R.id.bt_cancel:
                cancelOption();
                break;
        }
    }

    /**
     * 全选消息
     */
    private void selectAllEventMessage() {
        // Toggles between selecting every displayed row and none. The label gets the opposite of
        // the new state: after selecting all, the button offers to deselect; after clearing, it
        // offers select-all again.
        m_bSelectAll = !m_bSelectAll;
        changeAllSelectStatus(!m_bSelectAll);
        setAdapterCkAllSelected(m_bSelectAll);
    }

    /**
     * 取消这个操作
     */
    private void cancelOption() {
        //隐藏删除操作栏
        if (m_btm_View != null) {
            m_btm_View.setVisibility(View.GONE);
        }
        // Clearing mSelects and turning off the adapter's check boxes ends selection mode;
        // m_bSelectAll is not reset here.
        mSelects.clear();
        mEventMessageAdapter.setAdpDisplayCheckView(false);
        mEventMessageAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出选项内容
     */
    private void popSelctOption() {
        if (m_btm_View != null) {
            m_btm_View.setVisibility(View.VISIBLE);
            // Also runs on every long press, so the animation is attached again even when the bar
            // is already visible.
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.drop_up_channel);
            m_btm_View.setAnimation(animation);
        }
        mEventMessageAdapter.setAdpDisplayCheckView(true);
        mEventMessageAdapter.notifyDataSetChanged();
    }

    /**
     * 修改全选按钮标签
     *
     * @param isAllSelect
     */
    private void changeAllSelectStatus(boolean isAllSelect) {
        if (m_bt_selectAll != null) {
            // true shows the select-all text, false the deselect text.
            if (isAllSelect) {
                m_bt_selectAll.setText(getString(R.string.fragment_bmf_select_all));
            } else {
                m_bt_selectAll.setText(getString(R.string.fragment_bmf_dont_choose));
            }
        }
    }

    /**
     * 修改选择删除的个数
     *
     * @param nSelect
     */
    private void changeDelSelectNumbers(int nSelect) {
        if (m_bt_delete != null) {
            String str = "";
            // e.g. 3 selected rows give the delete label followed by (3); 0 gives the bare label.
            if (nSelect == 0) {
                str = getString(R.string.fragment_bmf_delete);
            } else {
                str = getString(R.string.fragment_bmf_delete) + "(" + nSelect + ")";
            }
            m_bt_delete.setText(str);
        }
    }

    /**
     * 设置Adapter的选中状态
     */
    private void setAdapterCkAllSelected(boolean isSelectAll) {
        // Nothing happens while no messages are loaded. Otherwise mSelects becomes 0 to n-1 for
        // the n displayed rows, e.g. 4 rows give [0,1,2,3], or stays empty when clearing.
        if (mAllEventLists != null && mAllEventLists.size() > 0) {
            mSelects.clear();
            if (isSelectAll) {
                //选中位置对应显示列表
                for (int i = 0; i < mDisplayLists.size(); i++) {
                    mSelects.add(i);
                }
            }
            mEventMessageAdapter.notifyDataSetChanged();
            changeDelSelectNumbers(mSelects.size());
        }
    }

    @Override
    public void updateSelectedNumbers() {
        // Listener callback registered on the adapter in initData; it keeps the delete count in
        // step when single check boxes change mSelects.
        int nSelect = mSelects.size();
        System.out.print(nSelect);
        changeDelSelectNumbers(nSelect);
    }

    @Override
    public void updateDBStatus(ContactBean node, String status) {
    }

    /**
     * 显示过滤数据
     */
    private void searchFilterData() {
        List<EventMsgEntity> mSearchResultLists;
        Log.d("BusinessMessageFragment","all data size:"+mAllEventLists.size());
        // Filters by the spinner choice first, then by the search text; a blank search keeps the
        // whole filtered list.
        ArrayList<EventMsgEntity> tmpLists = ConditionCategoricalData(mAllEventLists, nSelectType);

        String filterStr = m_EditText.getText().toString().trim();
        long t1 = System.currentTimeMillis();
        mSearchResultLists = new ArrayList<>();
        if (tmpLists.size() > 0 && !"".equals(filterStr)) {
            Log.d("BusinessMessageFragment","enter search words");
            List<EventMsgEntity> tmpData = new ArrayList<>();
            for (EventMsgEntity tmp : tmpLists) {
                // Each entity is tested against its sender name followed directly by its custom
                // name; a null part becomes the text null in the concatenation.
                if (StringUtil.isSeachMatch(String.valueOf(filterStr), tmp.getSendername() + tmp.getCustomName(), 6)) {
                    tmpData.add(tmp);
                }
            }
            mSearchResultLists.addAll(tmpData);
        } else {
            mSearchResultLists.addAll(tmpLists);
        }
        /**
         * 统计耗时
         */
        long t2 = System.currentTimeMillis();
        String t3 = (t2 - t1) + "";
        System.out.print("readFilterData() Function time;" + t3 + ":ms");
        Log.v("BusinessMessageFragment","readFilterData() Function time;" + t3 + ":ms");
        //通知反馈UI线程更新AdapterView列表
        Message message = mHandler.obtainMessage(370);
        message.obj = mSearchResultLists;
        message.sendToTarget();
    }

    /**
     * 从服务器删除消息
     */
    private void deleteMessageFromServer() {
        // Nothing is sent when no row is selected.
        if (mSelects.size() > 0) {
            //将已选择的消息集合倒序排列
            Collections.sort(mSelects, new Comparator<Integer>() {
                @Override
                public int compare(Integer integer, Integer integer2) {
                    return integer2.compareTo(integer);
                }
            });
            // Sorting in descending order, e.g. [0,2,1] to [2,1,0], keeps each index valid while
            // deleteMessageFromMobile removes rows one by one. The ids are joined into one string
            // of quoted ids separated by commas.
            StringBuilder ids = new StringBuilder();
            for (int i : mSelects) {
                //通知服务器删除数据
                EventMsgEntity tmp = mDisplayLists.get(i);
                ids.append("'").append(tmp.getWorkflowinstanceid()).append("'").append(",");
            }
            if (ids.length() > 0) {
                // Drops the trailing comma; the string then travels as obj of code 579.
                ids.deleteCharAt(ids.length() - 1);
                String xwCkWorkFlowMsgId = ids.toString();
                UICore.eventTask(this, mActivity, 579, null, xwCkWorkFlowMsgId);
            }
        }
    }

    /**
     * 从移动设备中删除已选中的消息记录
     */
    private void deleteMessageFromMobile() {
        // i is an int, so remove(i) removes from mDisplayLists by index, while mAllEventLists
        // loses the same entity by object; the descending order keeps later indexes in place.
        for (int i : mSelects) {
            //删除数据库全部数据
            deleteDbData(mDisplayLists.get(i).getWorkflowinstanceid());
            //从内存中删除数据
            EventMsgEntity tmp = mDisplayLists.get(i);
            mDisplayLists.remove(i);
            mAllEventLists.remove(tmp);
        }
        mSelects.clear();
        changeDelSelectNumbers(0);
        mEventMessageAdapter.notifyDataSetChanged();
        // An emptied list hides the footer, shows the empty text and leaves selection mode.
        if (mDisplayLists.size() == 0) {
            //如果消息列表没有数据，则隐藏编辑操作
            showHideView(false);
            cancelOption();
        }
    }

    /**
     * 删除数据库数据
     */
    private void deleteDbData(String eventmsg_id) {
        // Removes the message row and the comments stored under the same id.
        EventMessageDALEx tmpDALEx = new EventMessageDALEx();
        tmpDALEx.deleteMessage(eventmsg_id);
        //删除评论数据
        CommentContentDALEx commentDALEx = new CommentContentDALEx();
        commentDALEx.deleteComment(eventmsg_id);
    }

    /**
     * 跳转到事务消息内容界面
     */
    private void gotoRtxFragment(EventMsgEntity msg) {
        Intent intent = new Intent(mActivity, RtxFragmentActivity.class);
        // UUID.fromString throws NullPointerException or IllegalArgumentException if the receive
        // id is missing or not in UUID form.
        intent.putExtra("workflowid", UUID.fromString(msg.getReceEventid()));
        intent.putExtra("enterprisenumber", UserProxy.getEnterpriseNumber());
        intent.putExtra("title", msg.getSendername());
        intent.putExtra("workfloweventmessageid", msg.getWorkflowinstanceid());
        mActivity.startActivity(intent);
    }

    /**
     * 服务器获取事务消息列表(下拉刷新)
     */
    private void updateEventMessageFromServer() {
        // A non-empty reply replaces the local table: existing rows are cleared, the reply is
        // saved, and the first 100 rows are read back as the new mAllEventLists. An empty reply,
        // which also covers a failed request, posts 578 with arg1 0.
        List<EventMsgEntity> tmpLists = getEventMessageFromServer("");
        if (tmpLists.size() > 0) {
            //清空数据库原始数据,保存消息列表到数据库
            EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
            mEventMessageDALEx.clearAllMessage();
            for (EventMsgEntity tmpMsg : tmpLists) {
                savaDataToEventMsgDB(tmpMsg);
            }
            //保存完数据后,重新查询出数据显示到列表中
            List<EventMsgEntity> eventMsgdata = mEventMessageDALEx.getMoreMessageEntries(nMessageCount, 0);
            mAllEventLists = new ArrayList<>(eventMsgdata);

            Message message = mHandler.obtainMessage(576);
            message.sendToTarget();
        } else {
            System.out.print("从服务器获取数据失败。。。");
            Message message = mHandler.obtainMessage(578);
            message.arg1 = 0;
            message.sendToTarget();
        }
    }

    /**
     * 服务器获取事务消息列表(第一次)
     */
    private void loadEventMessageFromServer() {
        // Offline, nothing is fetched and no message is posted, so the list stays empty. An empty
        // reply still posts 1001 with arg1 0, and handleMessage ignores the arg1.
        if (AppContext.getInstance().isOnLine()) {
            List<EventMsgEntity> tmpLists = getEventMessageFromServer("");
            if (tmpLists.size() > 0) {
                //清空数据库原始数据,保存消息列表到数据库
                EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
                mEventMessageDALEx.clearAllMessage();
                for (EventMsgEntity tmpMsg : tmpLists) {
                    savaDataToEventMsgDB(tmpMsg);
                }
                //保存完数据后,重新查询出数据显示到列表中
                List<EventMsgEntity> eventMsgdata = mEventMessageDALEx.getMoreMessageEntries(nMessageCount, 0);
                mAllEventLists = new ArrayList<>(eventMsgdata);

                Message message = mHandler.obtainMessage(MSG_FIRST_LOAD_EVENT_MESSAGE);
                message.sendToTarget();
            } else {
                System.out.print("从服务器获取数据失败。。。");
                Message message = mHandler.obtainMessage(MSG_FIRST_LOAD_EVENT_MESSAGE);
                message.arg1 = 0;
                message.sendToTarget();
            }
        }
    }

    /**
     * 服务器获取更多事务消息列表
     *
     * @param eventMsgId 事务消息ID
     */
    private void loadMoreEventMessageFromServer(String eventMsgId) {
        // Server rows are stored, skipping those already present, then appended to a copy of
        // mAllEventLists that replaces it; the database is not cleared here. An empty reply posts
        // 578 with arg1 1.
        List<EventMsgEntity> tmpLists = getEventMessageFromServer(eventMsgId);
        if (tmpLists.size() > 0) {
            //保存更多消息数据
            for (EventMsgEntity tmpMsg : tmpLists) {
                savaDataToEventMsgDB(tmpMsg);
            }
            List<EventMsgEntity> allLists = new ArrayList<>(mAllEventLists);
            allLists.addAll(tmpLists);
            mAllEventLists = allLists;
            Message message = mHandler.obtainMessage(577);
            message.sendToTarget();
        } else {
            System.out.print("从服务器获取更多数据失败。。。");
            Message message = mHandler.obtainMessage(578);
            message.arg1 = 1;
            message.sendToTarget();
        }
    }

    /**
     * 服务器获取数据(事务消息列表或者更多数据)
     *
     * @param event_id 事件消息Id
     * @return 消息列表记录
     */
    private List<EventMsgEntity> getEventMessageFromServer(String event_id) {
        List<EventMsgEntity> tmpLists = new ArrayList<>();

        // Two request items are sent: the account number and xwckworkflowmessageid, which is empty
        // for the full list and the last displayed id when loading more.
        Vector<Entity.DictionaryObj> dicVector = new Vector<>();
        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
        dobj1.Itemcode = "usernumber";
        dobj1.Itemname = String.valueOf(UserProxy.getEAccount());
        dicVector.addElement(dobj1);

        Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
        dobj2.Itemcode = "xwckworkflowmessageid";
        dobj2.Itemname = event_id;
        dicVector.addElement(dobj2);
        //获取消息数据源
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);
        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("获取事务消息列表", values, UserProxy.getEnterpriseNumber(), null);
            if (dobj != null) {
                Entity.RowObj[] rowobjs = dobj.Values;
                // Every returned row becomes one entity, even when none of its item codes match;
                // codes compare case-insensitively, and blank values leave the field unset.
                for (Entity.RowObj obj : rowobjs) {
                    Entity.DictionaryObj[] dic = obj.Values;
                    int length = dic.length;
                    EventMsgEntity messageEntity = new EventMsgEntity();
                    for (Entity.DictionaryObj aDic : dic) {
                        String itemCode = aDic.Itemcode;
                        // workflowintanceguid maps to the workflow instance id, receiveid to the
                        // receive event id later parsed as a UUID, and storename to the custom
                        // name; unknown codes are ignored.
                        if (itemCode.equalsIgnoreCase("workflowintanceguid")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setWorkflowinstanceid(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("senderid")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setSenderid(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("sendername")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setSendername(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("receiveid")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setReceEventid(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("receivename")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setReceEventname(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("createtime")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setCreatetime(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("updatetime")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setUpdatetime(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("readstatus")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setReadstatus(itemName);
                            }
                        } else if (itemCode.equalsIgnoreCase("storename")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setCustomName(itemName);
                            }
                        }
                    }
                    tmpLists.add(messageEntity);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the entities parsed so far are returned, so callers get
            // an empty or partial list instead of an exception.
            e.printStackTrace();
        }
        return tmpLists;
    }

    /**
     * 如果数据在本地数据库已经存在,则不保存
     *
     * @param msgEntity
     */
    private void savaDataToEventMsgDB(EventMsgEntity msgEntity) {
        EventMessageDALEx eventMessageDALEx = new EventMessageDALEx();
        // isExistMessage decides what counts as a duplicate; a matching row is left as it is, not
        // updated.
        if (!eventMessageDALEx.isExistMessage(msgEntity)) {
            eventMessageDALEx.saveMessage(msgEntity);
        }
    }

    @Override
    public void updateEventMessageList() {
        // Reloads from the database only: with n rows displayed it reads n+1 (e.g. 30 gives 31),
        // otherwise 100. Both lists receive the raw rows, so the spinner filter and search text
        // are not applied; an empty read leaves both lists unchanged.
        int nCount = nMessageCount;
        if (mDisplayLists.size() > 0) {
            nCount = mDisplayLists.size() + 1;
        }
        //数据库中数据获取刷新
        EventMessageDALEx tmpDALEx = new EventMessageDALEx();
        List<EventMsgEntity> tmpLists = tmpDALEx.getMoreMessageEntries(nCount, 0);
        if (tmpLists.size() > 0) {
            mDisplayLists.clear();
            mAllEventLists.clear();
            mAllEventLists.addAll(tmpLists);
            mDisplayLists.addAll(tmpLists);
            mEventMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 对更多界面进行显示更多
     *
     * @param isShow
     */
    private void showHideView(boolean isShow) {
        // true shows the footer and hides the empty text; false hides the footer and shows the
        // empty text only when nothing is displayed.
        if (isShow) {
            m_footerView.setVisibility(View.VISIBLE);
            if (m_tv_null.getVisibility() == View.VISIBLE) {
                m_tv_null.setVisibility(View.GONE);
            }
        } else {
            m_footerView.setVisibility(View.GONE);
            if (mDisplayLists.size() == 0) {
                m_tv_null.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 通知服务器删除消息
     *
     * @return resultcode - 操作结果（true/false）
     * resultmeaage - 操作结果描述
     */
    private String[] notifyDeleteEventMsgFromServer(int usernumber, String xwckworkflowmessageid) {
        // Returns null when the data source gives nothing or the request throws first. Otherwise
        // it returns result code, message and update time in three slots, and a slot stays null
        // when its field is missing or blank.
        String[] results = null;
        Vector<Entity.DictionaryObj> dicVector = new Vector<>();

        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
        dobj1.Itemcode = "usernumber";
        dobj1.Itemname = String.valueOf(usernumber);
        dicVector.addElement(dobj1);

        Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
        dobj2.Itemcode = "xwckworkflowmessageid";
        // The id string may hold several quoted ids joined by commas, as deleteMessageFromServer
        // builds them.
        dobj2.Itemname = xwckworkflowmessageid;
        dicVector.addElement(dobj2);
        //获取消息数据源
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);
        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("事务消息删除", values, UserProxy.getEnterpriseNumber(), null);
            if (dobj != null) {
                results = new String[3];
                Entity.RowObj[] rowobjs = dobj.Values;
                for (Entity.RowObj obj : rowobjs) {
                    Entity.DictionaryObj[] dic = obj.Values;
                    int length = dic.length;
                    for (Entity.DictionaryObj aDic : dic) {
                        String itemCode = aDic.Itemcode;
                        if (itemCode.equalsIgnoreCase("resultcode")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[0] = itemName;
                            }

                        } else if (itemCode.equalsIgnoreCase("resultmessage")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[1] = itemName;
                            }

                        } else if (itemCode.equalsIgnoreCase("updatetime")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[2] = itemName;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 通知服务器修改消息状态
     */
    private String[] notifyChangeEventMsgStatusFromServer(int userNumber, String xwCkWorkFlowMsgId, String status) {
        // Unlike the delete call, this always returns a three-slot array; when the request fails,
        // every slot stays null.
        String[] results = new String[3];
        Vector<Entity.DictionaryObj> dicVector = new Vector<>();
        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
        dobj1.Itemcode = "usernumber";
        dobj1.Itemname = String.valueOf(userNumber);
        dicVector.addElement(dobj1);

        Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
        dobj2.Itemcode = "xwckworkflowmessageid";
        dobj2.Itemname = xwCkWorkFlowMsgId;
        dicVector.addElement(dobj2);

        Entity.DictionaryObj dobj3 = new Entity.DictionaryObj();
        dobj3.Itemcode = "managerflag";
        // The status is sent under the item code managerflag.
        dobj3.Itemname = status;
        dicVector.addElement(dobj3);
        //获取消息数据源
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);
        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("事务消息状态修改", values, UserProxy.getEnterpriseNumber(), null);
            if (dobj != null) {
                Entity.RowObj[] rowobjs = dobj.Values;
                for (Entity.RowObj obj : rowobjs) {
                    Entity.DictionaryObj[] dic = obj.Values;
                    for (Entity.DictionaryObj aDic : dic) {
                        String itemCode = aDic.Itemcode;
                        if (itemCode.equalsIgnoreCase("resultcode")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[0] = itemName;
                            }

                        } else if (itemCode.equalsIgnoreCase("resultmessage")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[1] = itemName;
                            }

                        } else if (itemCode.equalsIgnoreCase("updatetime")) {
                            String itemName = aDic.Itemname;
                            if (StringUtil.isNotBlank(itemName)) {
                                results[2] = itemName;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * 根据取得数据是否小于请求的数据条数,控制更多操作界面的显示
     *
     * @param amount 取得的数据条数
     * @param buff   请求的数据条数
     */
    private void displayRelevantView(int amount, int buff) {
        // e.g. 100 of 100 shows the footer and 99 hides it; callers pass either a page size or a
        // filtered list size as amount.
        if(amount < buff){
            showHideView(false);
        } else {
            showHideView(true);
        }
    }

    private ArrayList<EventMsgEntity> ConditionCategoricalData(List<EventMsgEntity> lists, int type) {
        // Type 0 keeps all, 1 keeps readstatus "1" and 2 keeps readstatus "0"; any other status
        // appears only under 0, and any other type gives an empty list. A new list is always
        // returned, holding the same entity objects.
        ArrayList<EventMsgEntity> tmpLists = new ArrayList<>();
        if (type == 0) {
            tmpLists.addAll(lists);
        } else if (type == 1) {
            for (EventMsgEntity eventMsgEntity : lists) {
                if ("1".equals(eventMsgEntity.getReadstatus())) {
                    tmpLists.add(eventMsgEntity);
                }
            }
        } else if (type == 2) {
            for (EventMsgEntity eventMsgEntity : lists) {
                if ("0".equals(eventMsgEntity.getReadstatus())) {
                    tmpLists.add(eventMsgEntity);
                }
            }
        }
        return tmpLists;
    }

    //Spinner适配器Adapter
    public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
        /**
         * Spinner adapter for the read-state filter; it keeps the items, row layout and context to
         * inflate its own rows.
         */
        private List<KeyValuePair> objects;
        private int textViewResourceId;
        private Context context;

        public GroupAdapter(Context context, int textViewResourceId, List<KeyValuePair> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.textViewResourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A new TextView is inflated on every call and convertView is ignored; it shows the
            // pair's Value in black at size 14.
            TextView view = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, parent, false);
            view.setTextSize(14);
            //此处为处理文字颜色
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText(objects.get(position).Value);
            return view;
        }

        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // The drop-down row uses the same layout as the closed spinner, plus padding.
            TextView view = (TextView) LayoutInflater.from(context).inflate(textViewResourceId, parent, false);
            view.setTextSize(14);
            view.setPadding(10, 10, 0, 10);
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText(objects.get(position).Value);
            return view;
        }
    }

}
