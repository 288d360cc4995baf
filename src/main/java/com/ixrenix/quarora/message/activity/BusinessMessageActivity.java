/*
 * Shows the user's business (workflow event) messages in a pull-to-refresh list that can be
 * filtered by read state and by a search text. Pages of up to 100 entries are read from the local
 * EventMessageDALEx database, and the server is asked for rows only when a database read comes
 * back empty. Work is started through UICore.eventTask with a numeric code. execute does the
 * database or network work for that code and posts a message with the same code to mHandler, and
 * handleMessage then updates the views. mAllEventLists holds every loaded entry, and mDisplayLists
 * holds the filtered subset that the adapter shows. mSelects holds positions in mDisplayLists for
 * multi-select deletion, and bRefreshCompleted stops a second server refresh or load-more from
 * starting while one is still running.
 */
package com.ixrenix.quarora.message.activity;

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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommentContentDALEx;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.adapter.EventMessageAdapter;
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
 * Plays several roles through its interfaces: Handler callback for task results, BasicUIEvent
 * executor for task work, click listener for the bottom action bar, checkbox listener for the
 * adapter, pull-to-refresh listener for the list, and EventMsgUIView so other screens can ask it
 * to reload from the database.
 */
public class BusinessMessageActivity extends BaseActivity implements Handler.Callback,
        BasicUIEvent, View.OnClickListener, ICheckBoxSelectListener,
        CustomListView.OnRefreshListener, ViewPagerIndicatorActivity.EventMsgUIView {
    private BusinessMessageActivity mActivity = null;
    private Handler mHandler = null;
    private View mContentView = null;

    private ClearableEditText m_EditText = null;
    private Spinner businessSpinner;
    private CustomListView m_ListView = null;
    private TextView m_tv_null = null;

    /**
     * Holds every entry loaded so far, whatever its read state. The server tasks replace it with a
     * new list instead of changing it in place, while the database paging path appends to it. It
     * is the input to every call to ConditionCategoricalData.
     */
    private List<EventMsgEntity> mAllEventLists = null;
    /**
     * Holds the entries the adapter is showing. The adapter is built on this exact object, so its
     * contents are replaced in place and the field is never reassigned after initData.
     */
    private List<EventMsgEntity> mDisplayLists = null;
    private EventMessageAdapter mEventMessageAdapter = null;

    private Button m_bt_selectAll = null;
    private boolean m_bSelectAll = false;
    private Button m_bt_delete = null;
    private Button m_bt_cancel = null;
    /**
     * Holds positions in mDisplayLists, not entry ids, so the values only stay valid while
     * mDisplayLists keeps its order. The adapter gets the same list object, so changes here show
     * up as checked rows.
     */
    private List<Integer> mSelects = null;
    private LinearLayout m_btm_View = null;

    private final static int MSG_FIRST_LOAD_EVENT_MESSAGE = 1001;

    /**
     * Is true when no server refresh or load-more is running. It is cleared before task 576 or 577
     * is queued and set again by the 576, 577 and 578 handlers, so a second request in the
     * meantime only shows the "refreshing" snack message.
     */
    private boolean bRefreshCompleted = true;
    /**
     * Is set by a pull gesture and never cleared after onCreate. Once set, an empty first database
     * page starts a full server refresh (576) instead of the first-load task.
     */
    private boolean bIsDropDownRefresh = false;
    /**
     * Is the same number as the spinner position and is passed straight to
     * ConditionCategoricalData.
     */
    private int nSelectType = 0;// 0-全部 1-已读 2-未读

    /**
     * Sets the page size for database reads. displayRelevantView also uses it: a read that returns
     * fewer rows than this is taken to mean no more pages, and the load-more footer is hidden.
     */
    private final static int nMessageCount = 100;
    private TextView m_tv_loadMore = null;
    private View m_footerView = null;
    private ProgressBar m_pb_loadMore = null;
    private ImageView m_iv_loadMore = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarStyle(132);

        mHandler = new Handler(this);
        mActivity = this;
        bRefreshCompleted = true;
        bIsDropDownRefresh = false;

        // Inflates the view with no parent so it can be wired in initView before it becomes the
        // content view.
        mContentView = getLayoutInflater().inflate(R.layout.fragment_businessmsg_layout, null, false);

        initView(mContentView);
        setContentView(mContentView);
        setTitle(getString(R.string.message_box_business));

        // Offline logins only get a notice here. loadEventMessageData also skips every server
        // request while offline login is set.
        if (AppContext.getInstance().isOfflineLogin()) {
            Toast toast = Toast.makeText(this, R.string.offlin_login_unnormal, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public void onResume() {
        // Clears any flag left by an interrupted request so that the reload started by initData
        // can reach the server.
        bRefreshCompleted = true;
        super.onResume();
        // Calls initData on every resume, which builds new lists and a new adapter. Loaded pages,
        // filters applied to the list and any selection are all rebuilt from the database on each
        // return to this screen.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes any items already in the menu before the superclass fills it, so this screen
        // adds no entries of its own.
        if (menu != null)
            menu.clear();
        return (super.onCreateOptionsMenu(menu));
    }

    // 实现Callback接口回调方法
    @Override
    public boolean handleMessage(Message msg) {
        // Each case matches the code of the task in execute that posted it. mHandler was created
        // in onCreate, so these cases run on the thread that owns the views.
        switch (msg.what) {
            case 370: {
                // For 370, the object is the list built by searchFilterData, already filtered by
                // read state and search text.
                List<EventMsgEntity> mSearchResultLists = (ArrayList<EventMsgEntity>) msg.obj;
                updateAdapterViewData(mSearchResultLists);
            }
            break;
            case 576: {// 服务器数据请求成功
                // A full server refresh has replaced mAllEventLists. The read-state filter is
                // applied again, the footer is shown or hidden from the size of the filtered list,
                // and the pull header is closed.
                bRefreshCompleted = true;
                List<EventMsgEntity> mSearchResultLists = ConditionCategoricalData(mAllEventLists, nSelectType);
                displayRelevantView(mSearchResultLists.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists);

                // Reads the count from mDisplayLists after updateAdapterViewData, so it reports
                // what is shown after filtering, not what the server returned.
                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size()
                        + getString(R.string.fragment_bmf_transaction_information));
                m_ListView.onRefreshComplete();
            }
            break;
            case 577: {
                // A server load-more has appended rows. The footer goes back to its idle text
                // before the list is filtered and shown again. The pull header is not touched
                // because this request came from the footer.
                bRefreshCompleted = true;
                changeLoadMoreStatus(1);
                List<EventMsgEntity> mSearchResultLists = ConditionCategoricalData(mAllEventLists, nSelectType);
                displayRelevantView(mSearchResultLists.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists);

                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size()
                        + getString(R.string.fragment_bmf_transaction_information));
            }
            break;
            case 578: {// 刷新数据失败
                bRefreshCompleted = true;
                // arg1 tells the two failed requests apart: 0 comes from the pull refresh, whose
                // header must be closed, and 1 comes from the footer load-more.
                if (msg.arg1 == 0) {
                    m_ListView.onRefreshComplete();
                } else if (msg.arg1 == 1) {// 加载更多失败更新加载更多状态view
                    changeLoadMoreStatus(1);
                }
                // Hides the footer after any failed request, and shows the empty-list text if
                // nothing is displayed.
                showHideView(false);
            }
            break;
            case 579:// 删除事务数据
                // arg1 is set by task 579 from the server's result code. Only on success are the
                // selected rows removed from the lists and database. On failure the selection
                // stays, so the user can try again.
                if (msg.arg1 == 0) {// 成功
                    deleteMessageFromMobile();
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_success));
                } else if (msg.arg1 == 1) {// 失败
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_failure_retry));
                } else if (msg.arg1 == 2) {// 与服务器连接失败
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_delete_failure_connection_server_failure));
                }
                break;
            case 580:
                if (msg.arg1 == 0) {
                } else if (msg.arg1 == 1) {// 失败
                } else if (msg.arg1 == 2) {// 与服务器连接失败
                }
                break;
            // The first server load posts this code on success and on an empty response alike, so
            // this case shows whatever mAllEventLists holds at that point.
            case MSG_FIRST_LOAD_EVENT_MESSAGE: {
                List<EventMsgEntity> mSearchResultLists = ConditionCategoricalData(mAllEventLists, nSelectType);
                displayRelevantView(mSearchResultLists.size(), nMessageCount);
                updateAdapterViewData(mSearchResultLists);

                mActivity.showSnackMsg(getString(R.string.fragment_bmf_total) + mDisplayLists.size()
                        + getString(R.string.fragment_bmf_transaction_information));
            }
            break;
        }

        // Returning false lets the Handler go on to its own handleMessage for messages handled
        // here as well.
        return false;
    }

    /**
     * Turns off pull-to-refresh and resets the header when the host switches tabs, so a
     * half-pulled header is not left on screen. Any exception is printed and ignored.
     */
    public void onTabFragmentChanged() {
        try {
            if (m_ListView != null && m_ListView.isPullEnable()) {
                m_ListView.setPullEnable(false);
                m_ListView.correctHeaderState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bt_selectall:
                selectAllEventMessage();
                break;
            case R.id.bt_delete:
                // Asks for confirmation before deleting. On confirm, an offline device only leaves
                // selection mode with a notice. Online, deleteMessageFromServer starts task 579,
                // and local rows are removed only after the server confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.fragment_bmf_delete_select_transaction_message))
                        .setPositiveButton(getString(R.string.fragment_bmf_ensure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        dialog.dismiss();
                                        boolean isOnline = AppContext.getInstance().isOnLine();
                                        if (!isOnline) {
                                            cancelOption();
                                            mActivity.showSnackMsg(getString(R.string.fragment_bmf_cannot_connection_network));
                                        } else {
                                            deleteMessageFromServer();
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.fragment_bmf_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        dialog.dismiss();
                                    }
                                });
                if (!(builder instanceof AlertDialog.Builder)) {
                    builder.show();
                } else {
                    VdsAgent.showAlertDialogBuilder(builder);
                }
                break;
            case R.id.bt_cancel:
                cancelOption();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Marks that a pull gesture has happened, then asks for a full server refresh. The request
        // is refused if another one is still running.
        bIsDropDownRefresh = true;
        doUpdateEventMessageFromServer();
    }

    @Override
    public void execute(int mes, Object obj) {
        // Does the work for each task code and posts the outcome to mHandler under the same code.
        // Codes with no case here do nothing.
        switch (mes) {
            case 370:
                searchFilterData();
                break;

            case 576:
                updateEventMessageFromServer();
                break;
            case 577: {
                String eventMsgId = (String) obj;
                loadMoreEventMessageFromServer(eventMsgId);
            }
            break;

            case 579: {
                String xwCkWorkFlowMsgId = (String) obj;
                // The message is obtained before the network call, so it carries code 579 whatever
                // happens. arg1 is 0 with the id string when the result code is "true", 1 with the
                // server's message for any other code, and 2 when no result array came back.
                Message message = mHandler.obtainMessage(579);
                // xwCkWorkFlowMsgId here is the quoted, comma-separated id list built by
                // deleteMessageFromServer, for example 'a','b'.
                String[] result = notifyDeleteEventMsgFromServer(UserProxy.getEAccount(),
                        xwCkWorkFlowMsgId);
                if (result != null && result.length > 0) {
                    if (result[0] != null) {
                        if (result[0].equals("true")) {
                            message.arg1 = 0;
                            message.obj = xwCkWorkFlowMsgId;
                        } else {
                            message.arg1 = 1;
                            message.obj = result[1];
                        }
                    }

                } else {
                    message.arg1 = 2;
                }
                message.sendToTarget();
            }
            break;
            case 580: {
                String xwCkWorkFlowMsgId = (String) obj;
                String[] result = notifyChangeEventMsgStatusFromServer(UserProxy.getEAccount(),
                        xwCkWorkFlowMsgId, "1");
                Message message = mHandler.obtainMessage(580);
                if (result != null && result.length > 0) {
                    if (result[0] != null) {
                        if (result[0].equals("true")) {
                            message.arg1 = 0;
                            message.obj = xwCkWorkFlowMsgId;
                        } else {
                            message.arg1 = 1;
                            message.obj = result[1];
                        }
                    }

                } else {
                    message.arg1 = 2;
                }
                message.sendToTarget();
            }
            break;
            case MSG_FIRST_LOAD_EVENT_MESSAGE:
                loadEventMessageFromServer();
                break;
        }
    }

    /**
     * Only one server refresh or load-more can run at a time. This method claims the flag before
     * queuing task 576, and the 576 or 578 handler frees it again.
     */
    private void doUpdateEventMessageFromServer() {
        if (bRefreshCompleted) {
            bRefreshCompleted = false;
            UICore.eventTask(this, mActivity, 576, null, null);
        } else {
            mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
        }
    }


    /**
     * The first load is not guarded by bRefreshCompleted and does not change it. Its handler does
     * not reset the flag either.
     */
    private void doLoadEventMessageFromServer() {
        UICore.eventTask(this, mActivity, MSG_FIRST_LOAD_EVENT_MESSAGE, null, null);
    }

    /**
     * Claims the same flag as a refresh, so a load-more and a pull refresh can never overlap.
     * event_id is passed through as the task object for task 577.
     */
    private void doLoadMoreEventMessageFromServer(String event_id) {
        if (bRefreshCompleted) {
            bRefreshCompleted = false;
            UICore.eventTask(this, mActivity, 577, null, event_id);
        } else {
            mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
        }
    }

    /**
     * Finds and wires all child views. addFooterView runs last because it needs m_ListView, and
     * the text watcher and spinner listener use m_tv_loadMore, which that call sets.
     */
    private void initView(View v) {
        m_tv_null = (TextView) v.findViewById(R.id.tv_null);
        businessSpinner = (Spinner) v
                .findViewById(R.id.business_group_view);
        m_EditText = (ClearableEditText) v.findViewById(R.id.et_search);
        m_EditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
                // The load-more footer text is hidden while a search text is present, and shown
                // again when the box is cleared.
                if (!m_EditText.getText().toString().equals(""))
                    m_tv_loadMore.setVisibility(View.GONE);
                else
                    m_tv_loadMore.setVisibility(View.VISIBLE);
                // The search reads the list the background tasks replace, so it is skipped while
                // a server request is still in progress.
                if (!bRefreshCompleted) {
                    mActivity.showSnackMsg(getString(R.string.fragment_bmf_refreshing));
                } else {
                    // Task 370 filters in execute and posts the result back. The task is queued on
                    // every keystroke.
                    UICore.eventTask(mActivity, mActivity,
                            370, null,
                            null);
                }
            }
        });
        m_ListView = (CustomListView) v.findViewById(R.id.lv);
        m_ListView.setonRefreshListener(this);
        m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                           int position, long arg3) {
                // The list view reports positions that include the pull-to-refresh header, so one
                // is subtracted to get an index into mDisplayLists. A long press on row 3 of the
                // list stores 2. A row that is already selected is not stored twice.
                if (mSelects != null && !mSelects.contains(position - 1))
                    mSelects.add(position - 1);
                // Shows the action bar and the checkboxes. The select-all toggle is reset to off,
                // so the button offers "select all" again and the delete button shows the current
                // count.
                popSelctOption();
                m_bSelectAll = false;
                changeAllSelectStatus(true);
                changeDelSelectNumbers(mSelects.size());
                return true;
            }
        });
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The same header offset applies here: position maps to mDisplayLists entry
                // position - 1.
                EventMsgEntity tmp = mDisplayLists.get(position - 1);
                // Opens the detail screen first, then marks the entry read in three places: the
                // shown object, the local database row and, through task 580, the server.
                String xwflowmessagid = tmp.getWorkflowinstanceid();
                gotoRtxFragment(tmp);

                // The in-memory entry changes at once. It moves between the read and unread
                // filters only the next time the list is filtered.
                tmp.setReadstatus("1");
                mEventMessageAdapter.notifyDataSetChanged();
                EventMessageDALEx tmpDALEx = new EventMessageDALEx();
                ContentValues values = new ContentValues();
                values.put("readstatus", "1");
                tmpDALEx.updateMessage(xwflowmessagid, values);

                UICore.eventTask(mActivity, mActivity, 580, null,
                        xwflowmessagid);
            }
        });
        m_btm_View = (LinearLayout) v.findViewById(R.id.ll_btview);

        // The order of these entries must match nSelectType: position 0 is all, 1 is read and 2 is
        // unread.
        List<KeyValuePair> objects = new ArrayList<>();
        objects.add(new KeyValuePair("All",
                getString(R.string.fragment_bmf_all)));
        objects.add(new KeyValuePair("Read",
                getString(R.string.fragment_bmf_readed)));
        objects.add(new KeyValuePair("UnRead",
                getString(R.string.fragment_bmf_unread)));
        GroupAdapter groupAdapter = new GroupAdapter(mActivity,
                R.layout.sherlock_spinner_item, objects);
        groupAdapter
                .setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        businessSpinner.setAdapter(groupAdapter);
        businessSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    @Instrumented
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        VdsAgent.onItemSelected(this, parent, view, position, id);
                        // Load-more is offered only under the "all" filter. For example, choosing
                        // "Unread" (position 2) hides the footer text and re-filters with type 2.
                        if (position == 0) {
                            m_tv_loadMore.setVisibility(View.VISIBLE);
                        } else {
                            m_tv_loadMore.setVisibility(View.GONE);
                        }
                        nSelectType = position;
                        UICore.eventTask(mActivity, mActivity,
                                370, null, null);
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });

        m_bt_selectAll = (Button) v.findViewById(R.id.bt_selectall);
        m_bt_delete = (Button) v.findViewById(R.id.bt_delete);
        m_bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        // Sets the cancel button text from code rather than the layout.
        m_bt_cancel.setText(R.string.str_cancel);
        m_bt_selectAll.setOnClickListener(this);
        m_bt_delete.setOnClickListener(this);
        m_bt_cancel.setOnClickListener(this);

        addFooterView();
    }

    @Override
    protected void onStop() {
        // Reports RESULT_OK to the caller every time the screen stops, not only when it is closed.
        this.setResult(RESULT_OK);
        super.onStop();
    }

    /**
     * Creates the footer row that pages in older messages. The footer is added before any adapter
     * is set in initData, and it starts in the idle "click to load more" state.
     */
    private void addFooterView() {
        m_footerView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_footer_view, null);
        m_tv_loadMore = (TextView) m_footerView.findViewById(R.id.tv_loadmore);
        m_pb_loadMore = (ProgressBar) m_footerView.findViewById(R.id.pb_loadmore);
        m_iv_loadMore = (ImageView) m_footerView.findViewById(R.id.iv_loadmore);

        m_ListView.addFooterView(m_footerView);
        changeLoadMoreStatus(1);

        m_footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Needs at least two displayed rows. The offset is the number of rows displayed,
                // and the cursor is the id of the last displayed row. For example, with 100 rows
                // shown, the database is read from offset 100 and entry 99's id goes to the server
                // if that read is empty.
                if (mDisplayLists.size() > 1) {
                    changeLoadMoreStatus(0);
                    // 加载更多
                    EventMsgEntity tempEventMsg = mDisplayLists
                            .get(mDisplayLists.size() - 1);
                    int offset = mDisplayLists.size();

                    System.out.print("加载更多事务消息ID-----------------:"
                            + tempEventMsg.getWorkflowinstanceid());
                    // Tries the next database page first. The server is asked only if the database
                    // returns nothing.
                    loadEventMessageData(offset, tempEventMsg.getWorkflowinstanceid());
                }
            }
        });
    }

    /**
     * flag 0 shows the loading state with a spinner. Any other value shows the idle "click to load
     * more" text and hides the spinner.
     */
    private void changeLoadMoreStatus(int flag) {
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
     * Builds all three lists again and binds a new adapter to mDisplayLists and mSelects, so later
     * in-place changes to those lists show up after notifyDataSetChanged. The reload starts at
     * offset 0 with no cursor.
     */
    private void initData() {
        mAllEventLists = new ArrayList<EventMsgEntity>();
        mDisplayLists = new ArrayList<EventMsgEntity>();
        mSelects = new ArrayList<Integer>();

        mEventMessageAdapter = new EventMessageAdapter(mActivity, mDisplayLists,
                mSelects);
        mEventMessageAdapter.setICheckBoxSelectListener(this);
        m_ListView.setAdapter(mEventMessageAdapter);

        loadEventMessageData(0, "");
    }

    /**
     * Reads up to nMessageCount rows from the database starting at offset. Rows found are appended
     * to mAllEventLists, and the list is filtered and shown. If none are found and the login is
     * not offline, an empty event_id means a first load: a full refresh after a pull, or the
     * first-load task otherwise. A non-empty id asks the server for more after that id.
     */
    private void loadEventMessageData(int offset, String event_id) {
        EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
        List<EventMsgEntity> eventMsgdata = mEventMessageDALEx
                .getMoreMessageEntries(nMessageCount, offset);
        if (eventMsgdata.size() > 0) {
            mAllEventLists.addAll(eventMsgdata);
            ArrayList<EventMsgEntity> tmpLists = ConditionCategoricalData(mAllEventLists, nSelectType);
            updateAdapterViewData(tmpLists);
            changeLoadMoreStatus(1);
            // Passes the size of the raw page, not the filtered size. For example, 37 rows is less
            // than 100, so the footer is hidden, while a full 100-row page keeps it visible.
            displayRelevantView(eventMsgdata.size(), nMessageCount);
        } else {
            if (!AppContext.getInstance().isOfflineLogin()) {
                if (event_id.equals("")) {
                    if (bIsDropDownRefresh) {
                        doUpdateEventMessageFromServer();
                        System.out.print("first load eventmsg from server...");
                    } else {
                        doLoadEventMessageFromServer();
                        System.out.print("drop-down refrush eventmsg from server...");
                    }
                } else {
                    doLoadMoreEventMessageFromServer(event_id);
                }
            }
        }
    }

    /**
     * Refills the existing list instead of assigning a new one, because the adapter holds a
     * reference to this object.
     */
    private void updateAdapterViewData(final List<EventMsgEntity> data) {
        mDisplayLists.clear();
        mDisplayLists.addAll(data);
        mEventMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the toggle, then labels the button with the opposite action. Once everything is
     * selected, the button offers to deselect, and the next press clears mSelects.
     */
    private void selectAllEventMessage() {
        m_bSelectAll = !m_bSelectAll;
        changeAllSelectStatus(!m_bSelectAll);
        setAdapterCkAllSelected(m_bSelectAll);
    }

    /**
     * Leaves selection mode: hides the action bar, empties mSelects and hides the checkboxes. The
     * delete button label is not reset here.
     */
    private void cancelOption() {
        if (m_btm_View != null) {
            m_btm_View.setVisibility(View.GONE);
        }

        mSelects.clear();
        mEventMessageAdapter.setAdpDisplayCheckView(false);
        mEventMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the action bar with a slide-up animation and turns on the checkboxes in the adapter.
     */
    private void popSelctOption() {
        if (m_btm_View != null) {
            m_btm_View.setVisibility(View.VISIBLE);

            // 开始一个动画，弹出操作栏
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.drop_up_channel);
            m_btm_View.setAnimation(animation);
        }

        mEventMessageAdapter.setAdpDisplayCheckView(true);
        mEventMessageAdapter.notifyDataSetChanged();
    }

    /**
     * true shows the "select all" label and false shows the "deselect" label. The argument is the
     * action the button will offer, not the current state.
     */
    private void changeAllSelectStatus(boolean isAllSelect) {
        if (m_bt_selectAll != null) {
            if (isAllSelect) {
                m_bt_selectAll.setText(getString(R.string.fragment_bmf_select_all));
            } else {
                m_bt_selectAll.setText(getString(R.string.fragment_bmf_dont_choose));
            }
        }
    }

    /**
     * Appends the count in parentheses. For example, 3 selected gives the delete text followed by
     * "(3)", and 0 gives the bare delete text.
     */
    private void changeDelSelectNumbers(int nSelect) {
        if (m_bt_delete != null) {
            String str = "";
            if (nSelect == 0) {
                str = getString(R.string.fragment_bmf_delete);
            } else {
                str = getString(R.string.fragment_bmf_delete) + "(" + nSelect + ")";
            }
            m_bt_delete.setText(str);
        }
    }

    /**
     * Fills mSelects with every position 0..n-1, or clears it. With nothing displayed it does
     * nothing, not even updating the count.
     */
    private void setAdapterCkAllSelected(boolean isSelectAll) {
        if (mDisplayLists != null && mDisplayLists.size() > 0) {
            mSelects.clear();
            if (isSelectAll) {
                // 选中项是显示列表中的位置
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
        int nSelect = mSelects.size();
        System.out.print(nSelect);
        changeDelSelectNumbers(nSelect);
    }

    @Override
    public void updateDBStatus(ContactBean o, String str) {

    }

    /**
     * Runs as task 370. It first applies the read-state filter to mAllEventLists. When the search
     * text is not blank, it keeps only entries whose sender name joined with the custom (store)
     * name passes StringUtil.isSeachMatch. The result goes to the handler as the object of message
     * 370.
     */
    private void searchFilterData() {
        Log.d("BusinessMessageFragment", "all data size:"
                + mAllEventLists.size());
        ArrayList<EventMsgEntity> tmpLists = ConditionCategoricalData(mAllEventLists, nSelectType);
        String filterStr = m_EditText.getText().toString().trim();

        long t1 = System.currentTimeMillis();
        ArrayList<EventMsgEntity> mSearchResultLists = new ArrayList<EventMsgEntity>();
        // An empty search text, or no entries after the read-state filter, passes the filtered
        // list through unchanged.
        if (tmpLists.size() > 0 && !"".equals(filterStr)) {
            Log.d("BusinessMessageFragment", "enter search words");
            List<EventMsgEntity> tmpData = new ArrayList<>();
            for (EventMsgEntity tmp : tmpLists) {
                if (StringUtil.isSeachMatch(filterStr,
                        tmp.getSendername() + tmp.getCustomName(), 6)) {
                    tmpData.add(tmp);
                }
            }
            mSearchResultLists.addAll(tmpData);
        } else {
            mSearchResultLists.addAll(tmpLists);
        }
        long t2 = System.currentTimeMillis();
        String t3 = "" + (t2 - t1);
        System.out.print("readFilterData() Function time;" + t3 + ":ms");
        Log.v("BusinessMessageFragment", "readFilterData() Function time;" + t3 + ":ms");
        Message message = mHandler
                .obtainMessage(370);
        message.obj = mSearchResultLists;
        message.sendToTarget();
    }

    /**
     * Sorts mSelects in descending order before anything else. deleteMessageFromMobile later
     * removes rows by index, and removing the highest position first keeps the lower positions
     * pointing at the same rows.
     */
    private void deleteMessageFromServer() {
        if (mSelects.size() > 0) {
            Collections.sort(mSelects, new Comparator<Integer>() {
                @Override
                public int compare(Integer integer, Integer t1) {
                    return t1.compareTo(integer);
                }
            });
            // Builds a quoted, comma-separated id list. For example, selections of ids a and b
            // give 'a','b', with the trailing comma removed.
            StringBuilder quotedIds = new StringBuilder();
            for (int i : mSelects) {
                EventMsgEntity tmp = mDisplayLists.get(i);
                quotedIds.append("'").append(tmp.getWorkflowinstanceid()).append("'").append(",");
            }
            if (quotedIds.length() > 0) {
                quotedIds.deleteCharAt(quotedIds.length() - 1);
                String xwCkWorkFlowMsgId = quotedIds.toString();
                UICore.eventTask(mActivity, mActivity, 579, null,
                        xwCkWorkFlowMsgId);
            }
        }
    }

    /**
     * Depends on mSelects still being in the descending order set by deleteMessageFromServer. For
     * example, with [4, 1], row 4 is removed before row 1, so index 1 still names the selected
     * row. The loop variable is an unboxed int, so remove(i) removes by position.
     */
    private void deleteMessageFromMobile() {
        for (int i : mSelects) {
            deleteDbData(mDisplayLists.get(i)
                    .getWorkflowinstanceid());
            EventMsgEntity tmp = mDisplayLists.get(i);
            mDisplayLists.remove(i);
            // Removes the same object from the unfiltered list, so a later re-filter does not
            // bring the deleted row back.
            mAllEventLists.remove(tmp);
        }
        mSelects.clear();
        changeDelSelectNumbers(0);
        mEventMessageAdapter.notifyDataSetChanged();

        // When the last row is gone, this shows the empty-list text, hides the footer and leaves
        // selection mode.
        if (mDisplayLists.size() == 0) {
            showHideView(false);
            cancelOption();
        }
    }

    /**
     * Removes the message row and its stored comments, using the same id as the key for both.
     */
    private void deleteDbData(String eventmsg_id) {
        EventMessageDALEx tmpDALEx = new EventMessageDALEx();
        tmpDALEx.deleteMessage(eventmsg_id);

        CommentContentDALEx commentDALEx = new CommentContentDALEx();
        commentDALEx.deleteComment(eventmsg_id);
    }

    /**
     * getReceEventid must be a UUID string. UUID.fromString throws on anything else, and on null.
     */
    private void gotoRtxFragment(EventMsgEntity msg) {
        Intent intent = new Intent(mActivity, RtxFragmentActivity.class);
        intent.putExtra("workflowid",
                UUID.fromString(msg.getReceEventid()));
        intent.putExtra("enterprisenumber",
                UserProxy.getEnterpriseNumber());
        intent.putExtra("title", msg.getSendername());
        intent.putExtra("workfloweventmessageid",
                msg.getWorkflowinstanceid());
        mActivity.startActivity(intent);
    }

    /**
     * Runs as task 576. The local table is cleared and rewritten only when the server returned
     * rows, so an empty or failed response keeps the cached data and posts 578 with arg1 0
     * instead. Rows that already exist are skipped by savaDataToEventMsgDB.
     */
    private void updateEventMessageFromServer() {
        List<EventMsgEntity> tmpLists = getEventMessageFromServer("");

        if (tmpLists.size() > 0) {
            EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
            mEventMessageDALEx.clearAllMessage();
            for (EventMsgEntity tmpMsg : tmpLists) {
                savaDataToEventMsgDB(tmpMsg);
            }

            List<EventMsgEntity> eventMsgdata = mEventMessageDALEx
                    .getMoreMessageEntries(nMessageCount, 0);
            // Keeps only the first database page, so any older pages loaded before are dropped
            // from memory.
            mAllEventLists = new ArrayList<>(eventMsgdata);

            Message message = mHandler
                    .obtainMessage(576);
            message.sendToTarget();
        } else {
            System.out.print("从服务器获取数据失败。。。");
            Message message = mHandler
                    .obtainMessage(578);
            message.arg1 = 0;
            message.sendToTarget();
        }
    }


    /**
     * Runs as the first-load task. It does nothing unless the device is online, and then no
     * message is posted. It shares the replace-and-reload steps of updateEventMessageFromServer,
     * but reports both outcomes with MSG_FIRST_LOAD_EVENT_MESSAGE.
     */
    private void loadEventMessageFromServer() {
        if (AppContext.getInstance().isOnLine()) {
            List<EventMsgEntity> tmpLists = getEventMessageFromServer("");

            if (tmpLists.size() > 0) {
                EventMessageDALEx mEventMessageDALEx = new EventMessageDALEx();
                mEventMessageDALEx.clearAllMessage();
                for (EventMsgEntity tmpMsg : tmpLists) {
                    savaDataToEventMsgDB(tmpMsg);
                }

                List<EventMsgEntity> eventMsgdata = mEventMessageDALEx
                        .getMoreMessageEntries(nMessageCount, 0);
                mAllEventLists = new ArrayList<>(eventMsgdata);

                Message message = mHandler
                        .obtainMessage(MSG_FIRST_LOAD_EVENT_MESSAGE);
                message.sendToTarget();
            } else {
                System.out.print("从服务器获取数据失败。。。");
                Message message = mHandler
                        .obtainMessage(MSG_FIRST_LOAD_EVENT_MESSAGE);
                message.arg1 = 0;
                message.sendToTarget();
            }
        }

    }

    private void loadMoreEventMessageFromServer(String eventMsgId) {
        List<EventMsgEntity> tmpLists = getEventMessageFromServer(eventMsgId);
        // Fetched rows are appended both to the database (skipping rows that already exist) and to
        // a copy of mAllEventLists that replaces it, so a filter reading the old list is not
        // disturbed. Message 577 then re-filters the list and resets the footer.
        if (tmpLists.size() > 0) {
            for (EventMsgEntity tmpMsg : tmpLists) {
                savaDataToEventMsgDB(tmpMsg);
            }
            List<EventMsgEntity> allLists = new ArrayList<>(mAllEventLists);
            allLists.addAll(tmpLists);
            mAllEventLists = allLists;
            Message message = mHandler
                    .obtainMessage(577);
            message.sendToTarget();
        } else {
            System.out.print("从服务器获取更多数据失败。。。");
            Message message = mHandler
                    .obtainMessage(578);
            // arg1 1 tells the 578 handler to reset the footer instead of the pull header.
            message.arg1 = 1;
            message.sendToTarget();
        }
    }

    /**
     * Asks the server's message-list data source with the user number and a message id: empty for
     * a first load or refresh, the last shown id for load-more. Each returned row becomes one
     * entry, with fields matched by item code ignoring case. Blank values and unknown codes are
     * skipped. Any exception is printed and the rows parsed so far are returned, so the result is
     * never null but may be empty.
     */
    private List<EventMsgEntity> getEventMessageFromServer(String event_id) {
        List<EventMsgEntity> tmpLists = new ArrayList<>();
        Vector<Entity.DictionaryObj> dicVector = new Vector<>();
        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
        dobj1.Itemcode = "usernumber";
        dobj1.Itemname = String.valueOf(UserProxy.getEAccount());
        dicVector.addElement(dobj1);
        Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
        dobj2.Itemcode = "xwckworkflowmessageid";
        dobj2.Itemname = event_id;
        dicVector.addElement(dobj2);
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);
        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("获取事务消息列表", values,
                    UserProxy.getEnterpriseNumber(), null);
            if (dobj != null) {
                Entity.RowObj[] rowobjs = dobj.Values;
                for (Entity.RowObj obj : rowobjs) {
                    Entity.DictionaryObj[] dic = obj.Values;
                    int length = dic.length;
                    EventMsgEntity messageEntity = new EventMsgEntity();
                    for (Entity.DictionaryObj aDic : dic) {
                        String itemCode = aDic.Itemcode;
                        // The item code is matched exactly as spelled here.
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
                            // The store name is kept as the custom name, which searchFilterData
                            // matches along with the sender name.
                            if (StringUtil.isNotBlank(itemName)) {
                                messageEntity.setCustomName(itemName);
                            }
                        }
                    }
                    tmpLists.add(messageEntity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpLists;
    }

    /**
     * Inserts the entry only if isExistMessage reports it absent, so fetching the same row twice
     * does not create duplicates.
     */
    private void savaDataToEventMsgDB(EventMsgEntity msgEntity) {
        EventMessageDALEx eventMessageDALEx = new EventMessageDALEx();
        if (!eventMessageDALEx.isExistMessage(msgEntity)) {
            eventMessageDALEx.saveMessage(msgEntity);
        }
    }

    @Override
    public void updateEventMessageList() {
        int nCount = 100;
        if (mDisplayLists.size() > 0) {
            nCount = mDisplayLists.size() + 1;
        }
        List<EventMsgEntity> tmpLists = new EventMessageDALEx()
                .getMoreMessageEntries(nCount, 0);
        if (tmpLists.size() > 0) {
            mDisplayLists.clear();
            mAllEventLists.clear();
            mAllEventLists.addAll(tmpLists);
            mDisplayLists.addAll(tmpLists);
            mEventMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true shows the footer and hides the empty text. false hides the footer and shows the empty
     * text only if nothing is displayed.
     */
    private void showHideView(boolean isShow) {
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
     * Calls the delete data source with the quoted id list. The result array is created only after
     * a response arrives, so the return is null when there was no response or the request threw.
     * Otherwise slot 0 is the result code, 1 the message and 2 the update time, and any slot the
     * response lacked stays null. If there are several rows, later rows overwrite earlier ones.
     */
    private String[] notifyDeleteEventMsgFromServer(int usernumber,
                                                    String xwckworkflowmessageid) {
        String[] results = null;
        Vector<Entity.DictionaryObj> dicVector = new Vector<>();
        Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
        dobj1.Itemcode = "usernumber";
        dobj1.Itemname = String.valueOf(usernumber);
        dicVector.addElement(dobj1);
        Entity.DictionaryObj dobj2 = new Entity.DictionaryObj();
        dobj2.Itemcode = "xwckworkflowmessageid";
        dobj2.Itemname = xwckworkflowmessageid;
        dicVector.addElement(dobj2);
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);
        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("事务消息删除", values,
                    UserProxy.getEnterpriseNumber(), null);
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
     * Sends the user number, message id and flag to the status data source. The three-slot array
     * is created before the request, so the caller always gets an array, with null slots where the
     * response lacked a value or the request failed.
     */
    private String[] notifyChangeEventMsgStatusFromServer(int userNumber,
                                                          String xwCkWorkFlowMsgId, String status) {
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
        dobj3.Itemname = status;
        dicVector.addElement(dobj3);
        Entity.DictionaryObj[] values = dicVector.toArray(new Entity.DictionaryObj[dicVector.size()]);

        try {
            Entity.DataSourceMessageOutputObj dobj = Util.requestDataSource("事务消息状态修改", values,
                    UserProxy.getEnterpriseNumber(), null);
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
     * Shows the footer only when a full page came back. For example, 100 returned of 100 requested
     * shows it, and 99 hides it.
     */
    private void displayRelevantView(int returnCount, int requestCount) {
        if (returnCount < requestCount) {
            showHideView(false);
        } else {
            showHideView(true);
        }
    }

    /**
     * Always returns a new list, so callers can keep or change it without touching the input. Type
     * 1 keeps readstatus "1", type 2 keeps "0", and type 0 keeps everything, including entries
     * with any other status. Any other type gives an empty list.
     */
    private ArrayList<EventMsgEntity> ConditionCategoricalData(List<EventMsgEntity> lists, int type) {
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

    /**
     * Shows the Value of each KeyValuePair in black 14-size text. Each call inflates a new
     * TextView from textViewResourceId and ignores convertView. getDropDownView inflates the same
     * layout as getView and adds padding.
     */
    public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
        private List<KeyValuePair> objects;
        private int textViewResourceId;
        private Context context;

        public GroupAdapter(Context context, int textViewResourceId,
                            List<KeyValuePair> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            this.textViewResourceId = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView view;
            view = (TextView) LayoutInflater.from(context).inflate(
                    textViewResourceId, parent, false);
            view.setTextSize(14);
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText(objects.get(position).Value);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView view;
            view = (TextView) LayoutInflater.from(context).inflate(
                    textViewResourceId, parent, false);
            view.setTextSize(14);
            view.setPadding(10, 10, 0, 10);
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText(objects.get(position).Value);
            return view;
        }
    }

}
