/*
 * Shows the stored information notices in a pull-to-refresh list, lets the user narrow them by
 * type, read state and search text, mark favorites, and open a notice's detail screen. UI events
 * pass a task code to UICore.eventTask, and execute handles the same codes: it loads, syncs or
 * filters data, then posts a message code to the handler. handleMessage then rebuilds the list
 * adapter from resultList. Data moves from informationList (everything in the local store) to
 * objectList (after the type and group filters) to resultList (after the search filter), and the
 * task side and the UI side share these lists and isFavorite. A server sync merges the fetched
 * notices into the local store, keeps each notice's read and favorite flags, and then reloads the
 * lists.
 */
package com.ixrenix.quarora.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.InformationFavoriteFragment;
import com.ixrenix.quarora.ui.base.InformationNoticeDetailActivity;
import com.ixrenix.quarora.ui.base.InformationNoticeDetailOldActivity;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.DataSourceParams;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.InformationMessage;

/**
 * Implements Handler.Callback so its own handleMessage receives what is posted to handler. The
 * execute override receives the task codes passed to UICore.eventTask along with this activity.
 */
public class InfoAnnouncementActivity extends BaseActivity implements Handler.Callback {
    /**
     * These constants serve both as task codes handled in execute and as Handler what values
     * handled in handleMessage, so each must stay distinct from the others.
     */
    private static final int getInformationList = 1;
    private static final int refreshInformationList = 2;
    private static final int getFavoriteInformationList = 3;
    private static final int updateFavoriteInformationList = 4;
    private static final int refresh_informationlist_fromlocal = 7;
    private static final int groupFilter = 5;
    private static final int searchFilter = 6;
    private static final int set_info_menu = 8;
    private static final int notifyRead = 9;
    private static final int typeFilter = 10;
    private static final int getTypeList = 11;
    /**
     * Static list of the latest filter or reload result. Every filter and reload replaces it on a
     * worker thread rather than editing it in place; each adapter shows the list it was built with.
     */
    public static ArrayList<InfoNotiObjDALEx.InformationObj> resultList;
    /**
     * Built with this activity as its callback while the activity is being constructed, so its
     * messages run on the main thread, where views may be touched.
     */
    private Handler handler = new Handler(this);
    /**
     * Becomes true once the first getInformationList message has rebuilt the list.
     */
    public boolean initialize = false;
    private CustomListView listView;
    private View searchView;
    private EditText searchEditView;
    /**
     * True while the favorite-selection mode is on. getView reads it each time it draws a row to
     * decide whether the checkbox shows.
     */
    private boolean isFavorite;
    /**
     * Holds the confirm and cancel buttons. While it is visible, refreshEnable turns
     * pull-to-refresh off.
     */
    private View favoriteView;
    private Spinner groupSpinner;
    private Spinner typeSpinner;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Full list as last loaded from the local store, before any filter. typeFilter starts each
     * filter run from a copy of it.
     */
    private List<InfoNotiObjDALEx.InformationObj> informationList;
    private TextView noMsgHint;
    private InformationListAdapter informationAdapter;
    /**
     * Intermediate list that the type and group filters narrow in turn before searchFilter reads
     * it.
     */
    private ArrayList<InfoNotiObjDALEx.InformationObj> objectList;
    private List<String> typeList;
    /**
     * Sync statistics that refreshInformationList resets on each run. They are used only in the
     * log line written when the store ends up empty.
     */
    int repeatCount, addCount, deleteCount, serverListCount, localListCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarStyle(132);
        setContentView(R.layout.informationnotice_layout);
        setTitle(getString(R.string.message_box_info_notify));
        // Pans the window to keep the focused search field visible when the keyboard opens, rather
        // than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run before initData, because the message posted after loading touches the
        // list, spinners and hint views.
        initView();
        initData();
        // Offline, refreshInformationList returns without contacting the server, so the list shows
        // only what is already stored.
        if (AppContext.getInstance().isOfflineLogin()) {
            Toast.makeText(InfoAnnouncementActivity.this, R.string.offlin_login_unnormal, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        listView = (CustomListView) findViewById(R.id.information_listview);
        searchView = findViewById(R.id.information_search_layout);
        searchEditView = (EditText) findViewById(R.id.information_search_view);
        groupSpinner = (Spinner) findViewById(R.id.information_group_view);
        typeSpinner = (Spinner) findViewById(R.id.type_group_view);
        typeSpinner.setVisibility(View.VISIBLE);
        favoriteView = findViewById(R.id.information_favorite_layout);
        confirmButton = (Button) findViewById(R.id.information_confirm_button);
        cancelButton = (Button) findViewById(R.id.information_cancel_button);
        noMsgHint = (TextView) findViewById(R.id.no_msg_hint);
        initWidget();
    }

    private void initData() {
        // The getInformationList task either syncs or loads locally, then posts
        // getInformationList, which resets the filters and shows the list.
        UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, getInformationList, null, null);
    }

    private void initWidget() {

        // Hides the empty hint while a pull is in progress. handleMessage shows it again if the
        // list is still empty afterwards.
        listView.setOnBeginRefreshListener(new CustomListView.OnBeginRefreshListener() {
            @Override
            public void onBeginRefresh() {
                if (noMsgHint != null) {
                    noMsgHint.setVisibility(View.GONE);
                }
            }
        });
        listView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                // After a refresh, execute posts getInformationList, so onRefreshComplete stops
                // the pull indicator and the filters return to their defaults.
                UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, InfoAnnouncementActivity.refreshInformationList, null, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position != informationAdapter.getCount() + 1) {
                    // Position 0 is the list header, so row N of the list maps to the adapter's item
                    // N - 1; for example, tapping position 3 opens item 2. The position count + 1
                    // is the footer and is ignored.
                    InfoNotiObjDALEx.InformationObj infoObj = (InfoNotiObjDALEx.InformationObj) informationAdapter.getItem(position - 1);
                    InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
                    // Only a notice the store reports as unread gets marked, so reopening a read
                    // notice sends no second read receipt. The in-memory state makes the rebuilt
                    // row grey at once, the store write keeps the state across reloads, and the
                    // notifyRead task sends the receipt.
                    if (dal.queryReadStatus(infoObj.infoNotiObj.infonotiid.toString()) != 1) {
                        infoObj.state = 1;
                        InfoNotiObjDALEx infoNotiDALEx = new InfoNotiObjDALEx();
                        infoNotiDALEx.state(infoObj.infoNotiObj.infonotiid, 1);
                        UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, notifyRead, null, infoObj);
                    }
                    Intent intent;
                    // The "0" setting matches the data-source branch in refreshInformationList.
                    // The older detail screen gets the text in the "content" extra, and both
                    // screens get the "uuid" extra.
                    if (Consts.MULTI_SERVER.equals("0")) {
                        intent = new Intent(InfoAnnouncementActivity.this, InformationNoticeDetailOldActivity.class);
                        intent.putExtra("content", infoObj.infoNotiObj.summy);
                    } else {
                        intent = new Intent(InfoAnnouncementActivity.this, InformationNoticeDetailActivity.class);
                    }
                    intent.putExtra("uuid", infoObj.infoNotiObj.infonotiid.toString());
                    startActivity(intent);
                    // Rebuilding the adapter redraws the tapped row in its read style.
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                }
            }
        });
        // Position matters here: groupFilter treats index 0 as all notices, 1 as read and 2 as
        // unread. The keys are fixed and the labels come from resources.
        java.util.ArrayList<KeyValuePair> grouplist = new java.util.ArrayList<KeyValuePair>();
        grouplist.add(new KeyValuePair("All", QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_all)));
        grouplist.add(new KeyValuePair("Read", QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_readed)));
        grouplist.add(new KeyValuePair("UnRead", QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_unread)));
        GroupAdapter adapter = new GroupAdapter(this, R.layout.sherlock_spinner_item, grouplist);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // refreshEnable runs first, so pull-to-refresh is off while a read-state filter
                // other than "All" is chosen. The task then reruns the whole filter chain.
                refreshEnable();
                UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, groupFilter, QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_searching), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The type spinner starts with only "All", so buildTypeSpinner hides it. It is rebuilt
        // with the real types, and shown, once updateTypeList has run.
        java.util.ArrayList<KeyValuePair> createorlist = new java.util.ArrayList<KeyValuePair>();
        createorlist.clear();
        createorlist.add(new KeyValuePair("All", QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_all)));
        buildTypeSpinner(createorlist);

        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reruns the full type, group and search chain. A non-blank search text
                // also turns pull-to-refresh off.
                refreshEnable();
                UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, searchFilter, null, null);
            }
        });
        searchEditView.setHint(QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_input_content_search));
        searchEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focuses the field and asks the input method to show the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                searchEditView.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.showSoftInput(searchEditView, InputMethodManager.SHOW_IMPLICIT);
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favorite mode is left first so the rebuilt rows hide their checkboxes. The task
                // then writes the favorite flag of every item in resultList to the store, and its
                // message rebuilds the adapter and hides favoriteView.
                isFavorite = false;
                favoriteView.setVisibility(View.GONE);
                refreshEnable();
                // set_info_menu does nothing in handleMessage except re-check the empty hint.
                handler.sendEmptyMessage(set_info_menu);
                UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, updateFavoriteInformationList, QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_loading), null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves favorite mode without writing anything to the store. The new adapter
                // redraws the rows without checkboxes.
                isFavorite = false;
                informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                listView.setAdapter(informationAdapter);
                favoriteView.setVisibility(View.GONE);
                refreshEnable();
                handler.sendEmptyMessage(set_info_menu);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the local store each time the screen returns, for example from a detail
        // screen. The resulting getInformationList message resets every filter to its default.
        refreshInformationListFromLocal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves favorite mode, so checks that were not confirmed are not written. Rows drawn
        // after this show no checkboxes.
        isFavorite = false;
        favoriteView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // 收藏：进入收藏选择，勾选后由确认按钮保存
        menu.add(0, InformationFavoriteFragment.MENU_FAVORITE_INFO, 0, R.string.menu_favorite);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == InformationFavoriteFragment.MENU_FAVORITE_INFO) {
            // Enters favorite mode, turns pull-to-refresh off, and rebuilds the adapter so getView
            // draws a checkbox on each row.
            isFavorite = true;
            favoriteView.setVisibility(View.VISIBLE);
            refreshEnable();
            informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
            listView.setAdapter(informationAdapter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // The empty hint is decided from resultList before the switch, so it is refreshed for
            // every message code, set_info_menu included.
            noMsgHint.setVisibility(View.GONE);
            if (resultList == null || resultList.size() == 0) {
                noMsgHint.setVisibility(View.VISIBLE);
            }
            switch (msg.what) {
                case set_info_menu:
                    break;
                case getInformationList:
                    // Brings the widgets back to the unfiltered state. setText also fires
                    // afterTextChanged, which queues another searchFilter task.
                    searchEditView.setText("");
                    typeSpinner.setSelection(0);
                    groupSpinner.setSelection(0);
                    listView.onRefreshComplete();
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                    initialize = true;

                    break;
                case refreshInformationList:

                    break;
                // Ends the pull indicator and shows resultList without resetting the filter
                // widgets.
                case getFavoriteInformationList:
                    listView.onRefreshComplete();
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                    break;
                case updateFavoriteInformationList:
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                    favoriteView.setVisibility(View.GONE);
                    break;
                case groupFilter:
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                    break;
                case searchFilter:
                    informationAdapter = new InformationListAdapter(InfoAnnouncementActivity.this);
                    listView.setAdapter(informationAdapter);
                    break;
                case getTypeList:
                    updateTypeFilterAdapter();
                    break;
            }
        } catch (Exception e) {
            // A failure while updating the views is printed and the message is dropped. Returning
            // false lets Handler fall through to its own handleMessage, which does nothing for a
            // plain Handler.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case getInformationList:
                getInformationList();
                handler.sendEmptyMessage(InfoAnnouncementActivity.getInformationList);
                break;
            // When offline, refreshInformationList returns early, but this message is still
            // posted, so the pull indicator stops and the existing resultList is shown again.
            case refreshInformationList:
                refreshInformationList();
                handler.sendEmptyMessage(InfoAnnouncementActivity.getInformationList);
                break;
            case getFavoriteInformationList:
                getInformationList();
                handler.sendEmptyMessage(InfoAnnouncementActivity.getFavoriteInformationList);
                break;
            case updateFavoriteInformationList:
                favoriteInformationList();
                handler.sendEmptyMessage(InfoAnnouncementActivity.updateFavoriteInformationList);
                break;
            // All three filter codes run the same chain, in this order, because groupFilter reads
            // the objectList that typeFilter left and searchFilter reads the one groupFilter left.
            // searchFilter posts the message.
            case typeFilter:
            case groupFilter:
            case searchFilter:
                typeFilter();
                groupFilter();
                searchFilter();
                break;
            case notifyRead:
                // Sends the read receipt for the notice's message id in the current session.
                InfoNotiObjDALEx.InformationObj infoObj = (InfoNotiObjDALEx.InformationObj) obj;
                ixrenix.software.easyinfo.logic.Message message = new ixrenix.software.easyinfo.logic.Message();
                message.replyReadedMessageinstance(infoObj.infoNotiObj.messageid, UserProxy.getSession());
                break;
            // Reloads from the store without contacting the server. objectList is not set here
            // because typeFilter rebuilds it from informationList. The list message is posted
            // before updateTypeList, so the type spinner is rebuilt afterwards.
            case refresh_informationlist_fromlocal:
                InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
                informationList = dal.getInformationList();
                resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
                handler.sendEmptyMessage(InfoAnnouncementActivity.getInformationList);
                updateTypeList();
                break;
        }
    }

    /**
     * Each call replaces both the spinner's adapter and its selection listener.
     */
    private void buildTypeSpinner(List<KeyValuePair> list) {
        // A list with only the "All" entry means there are no types to choose from, so the spinner
        // is hidden. It is shown again once the list holds real types.
        if (list == null || list.size() == 1) {
            typeSpinner.setVisibility(View.GONE);
        } else {
            typeSpinner.setVisibility(View.VISIBLE);
        }
        GroupAdapter adapter3 = new GroupAdapter(this, R.layout.sherlock_spinner_item, list);
        adapter3.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter3);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing "All" clears the search text. Through afterTextChanged this queues a
                // searchFilter run in addition to the typeFilter task below.
                if (position == 0) {
                    searchEditView.setText("");
                }
                refreshEnable();
                UICore.eventTask(InfoAnnouncementActivity.this,
                        InfoAnnouncementActivity.this,
                        typeFilter,
                        QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_searching),
                        null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getInformationList() {
        // When the TimeDALEx check for "INFORMATIONNOTICE" passes, a full server sync runs.
        // Otherwise the stored notices are used as they are.
        if (TimeDALEx.get().check("INFORMATIONNOTICE")) {
            refreshInformationList();
        } else {
            InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
            informationList = dal.getInformationList();
            // All three lists start equal, so the first display is unfiltered.
            resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
            objectList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
            updateTypeList();
        }
    }

    /**
     * Queues a reload from the local store through execute rather than reading the store directly.
     */
    public void refreshInformationListFromLocal() {
        UICore.eventTask(InfoAnnouncementActivity.this, InfoAnnouncementActivity.this, refresh_informationlist_fromlocal, null, null);
    }

    /**
     * Writes each item in resultList to the store, carrying the favorite flag its row checkbox
     * set. Items hidden by the current filters are not written.
     */
    private void favoriteInformationList() {
        InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
        for (InfoNotiObjDALEx.InformationObj infoObj : resultList) {
            dal.update(infoObj);
        }
    }

    /**
     * Example: with the search bar visible, a search text of "  " (blank after trim) and the group
     * spinner on "All", refresh is enabled. With a text of "a", or the group on "Read", it is
     * disabled. Favorite mode always disables it.
     */
    public void refreshEnable() {
        if (favoriteView.getVisibility() == View.VISIBLE) {
            listView.setRefreshable(false);
        } else {
            if (searchView.getVisibility() == View.VISIBLE) {
                if (!VdsAgent.trackEditTextSilent(searchEditView).toString().trim().equals("") || groupSpinner.getSelectedItemPosition() != 0) {
                    listView.setRefreshable(false);
                } else {
                    listView.setRefreshable(true);
                }
            } else {
                listView.setRefreshable(true);
            }
        }
        handler.sendEmptyMessage(set_info_menu);
    }

    /**
     * Runs on the task side. It replaces typeList with the store's type list and posts
     * getTypeList, so the spinner is rebuilt from handleMessage.
     */
    private void updateTypeList() {
        InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
        if (typeList == null) {
            typeList = new ArrayList<String>();
        } else {
            typeList.clear();
        }
        typeList = dal.getInfoTypeList();
        handler.sendEmptyMessage(getTypeList);
    }

    /**
     * "All" goes first so that position 0 means no type filter in typeFilter. Each type serves as
     * both key and label, and typeFilter matches the key against the creator and the
     * "xwinfocategory" back field.
     */
    private void updateTypeFilterAdapter() {
        java.util.ArrayList<KeyValuePair> createorlist = new java.util.ArrayList<KeyValuePair>();
        createorlist.add(new KeyValuePair("All", QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_all)));
        for (String type : typeList) {
            createorlist.add(new KeyValuePair(type, type));
        }
        buildTypeSpinner(createorlist);
    }

    /**
     * Starts from a fresh copy of informationList, so repeated filter runs do not narrow an
     * already narrowed list. If informationList is null, the previous objectList is reused.
     */
    private void typeFilter() {
        try {
            int item = typeSpinner.getSelectedItemPosition();
            if (informationList != null) {
                objectList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
            }
            List<InfoNotiObjDALEx.InformationObj> newValues = new ArrayList<InfoNotiObjDALEx.InformationObj>();
            // Position 0 is "All" and keeps every item.
            if (item == 0 && objectList != null) {
                newValues = new ArrayList<InfoNotiObjDALEx.InformationObj>(objectList);
            } else {
                if (objectList != null) {
                    for (InfoNotiObjDALEx.InformationObj obj : objectList) {
                        if (obj.infoNotiObj == null) {
                            continue;
                        }
                        // The types are the notices' creators (getInfoTypeList), so an item of the
                        // selected creator matches.
                        if (((KeyValuePair) typeSpinner.getSelectedItem()).getKey().equals(obj.infoNotiObj.createor)) {
                            newValues.add(obj);
                            continue;
                        }

                        if (obj.infoNotiObj.backfieldarray == null) {
                            continue;
                        }
                        for (Entity.DataObj dataObj : obj.infoNotiObj.backfieldarray) {
                            // An item also matches when its "xwinfocategory" back field equals the
                            // key of the selected type.
                            if (dataObj.itemkey.equals("xwinfocategory")) {
                                if (dataObj.itemvalue.equals(((KeyValuePair) typeSpinner.getSelectedItem()).getKey())) {
                                    newValues.add(obj);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Replaces objectList for groupFilter. On an exception, objectList keeps the value it
            // had before the exception.
            objectList = new ArrayList<InfoNotiObjDALEx.InformationObj>(newValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Position 0 keeps everything, 1 keeps state 1 (read) and 2 keeps state 0 (unread). For
     * example, items with states 1, 0 and 1 under "Read" leave two items. Any other position
     * leaves an empty list.
     */
    private void groupFilter() {
        try {
            int item = groupSpinner.getSelectedItemPosition();
            List<InfoNotiObjDALEx.InformationObj> newValues = new ArrayList<InfoNotiObjDALEx.InformationObj>();
            if (item == 0 && objectList != null) {
                newValues = new ArrayList<InfoNotiObjDALEx.InformationObj>(objectList);
            } else if (item == 1 && objectList != null) {
                for (InfoNotiObjDALEx.InformationObj infoObj : objectList) {
                    if (infoObj.state == 1) {
                        newValues.add(infoObj);
                    }
                }
            } else if (item == 2) {
                for (InfoNotiObjDALEx.InformationObj infoObj : objectList) {
                    if (infoObj.state == 0) {
                        newValues.add(infoObj);
                    }
                }
            }
            objectList = new ArrayList<InfoNotiObjDALEx.InformationObj>(newValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps items whose title or summary contains the text as a case-sensitive substring. For
     * example, "sale" matches the title "Flash sale" but not "Sale now". An empty text keeps all
     * of objectList.
     */
    private void searchFilter() {
        try {
            String prefixString = (VdsAgent.trackEditTextSilent(searchEditView)).toString();
            if (prefixString == null || prefixString.equals("")) {
                resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(objectList);
            } else {
                java.util.Vector<InfoNotiObjDALEx.InformationObj> newValues = new java.util.Vector<InfoNotiObjDALEx.InformationObj>();
                for (InfoNotiObjDALEx.InformationObj infoObj : objectList) {
                    if (infoObj.infoNotiObj.title.indexOf(prefixString) != -1 ||
                            infoObj.infoNotiObj.summy.indexOf(prefixString) != -1) {
                        newValues.add(infoObj);
                    }
                }
                resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(newValues);
            }
            // The resultList just written is what the next adapter is built from. If an exception
            // occurs, no message is posted.
            handler.sendEmptyMessage(searchFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshInformationList() {
        // Offline, nothing is fetched and every list keeps its current content.
        if (AppContext.getInstance().isOfflineLogin()) {
            return;
        }
        repeatCount = 0;
        addCount = 0;
        deleteCount = 0;
        serverListCount = 0;
        localListCount = 0;
        try {
            // The "0" setting fetches rows from a data source instead of the information list
            // service.
            if (Consts.MULTI_SERVER.equals("0")) {
                getInfomationFromDataSource();
            } else {
                Entity.InfoNotiObj[] infoObjArray = InformationMessage.getInformationList(UserProxy.getSession(), UserProxy.getEAccount(), UserProxy.getEnterpriseNumber());

                // A null reply counts as zero server items.
                if (infoObjArray != null) {
                    serverListCount = infoObjArray.length;
                }
                InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
                List<InfoNotiObjDALEx.InformationObj> localInformationList = dal.getInformationList();

                if (localInformationList != null) {
                    localListCount = localInformationList.size();
                }
                // An empty or null reply leaves the local store untouched, so no stored notice is
                // deleted.
                if (infoObjArray != null && infoObjArray.length > 0) {
                    boolean localExist = false;
                    List<InfoNotiObjDALEx.InformationObj> saveObjList = new ArrayList<InfoNotiObjDALEx.InformationObj>();
                    for (Entity.InfoNotiObj obj : infoObjArray) {
                        localExist = false;
                        InfoNotiObjDALEx.InformationObj saveObj = new InfoNotiObjDALEx().new InformationObj();
                        // Matching is by notice id. A match keeps the local read state and
                        // favorite flag but takes the server's content. A new notice starts unread
                        // and not favorite.
                        for (InfoNotiObjDALEx.InformationObj inforObj : localInformationList) {
                            if (obj.infonotiid.equals(inforObj.infoNotiObj.infonotiid)) {
                                repeatCount++;
                                localExist = true;
                                saveObj.state = inforObj.state;
                                saveObj.favorite = inforObj.favorite;
                                saveObj.infoNotiObj = obj;
                                // The old row is deleted before the merged copy is saved, so the
                                // store keeps one row per id.
                                dal.deleteInformation(inforObj.infoNotiObj);
                                saveObjList.add(saveObj);
                                break;
                            }
                        }
                        if (!localExist) {
                            addCount++;
                            saveObj.state = 0;
                            saveObj.favorite = 0;
                            saveObj.infoNotiObj = obj;
                            saveObjList.add(saveObj);
                        }
                    }
                    // All merged notices are saved in a single call.
                    dal.save(saveObjList);
                    localExist = false;
                    // Second pass: stored notices the server no longer lists are deleted. Example:
                    // server A, B, C, D, E and local C, D, E, F give repeatCount 3, addCount 2 (A,
                    // B) and deleteCount 1 (F).
                    for (InfoNotiObjDALEx.InformationObj inforObj : localInformationList) {
                        for (Entity.InfoNotiObj obj : infoObjArray) {
                            if (inforObj.infoNotiObj.infonotiid.equals(obj.infonotiid)) {
                                localExist = true;
                                break;
                            }
                        }
                        if (!localExist) {
                            deleteCount++;
                            dal.deleteInformation(inforObj.infoNotiObj);
                        }
                        localExist = false;
                    }
                }
                // Reloading from the store makes all three lists reflect exactly what was saved.
                informationList = dal.getInformationList();
                resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
                objectList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
                updateTypeList();
                // Logs the counts only when the store is empty after the sync.
                if (informationList != null && informationList.size() == 0) {
                    String msg = "总共拉取服务器[" + serverListCount + "]条资讯信息！本地有[" + localListCount + "]条资讯信息！" +
                            "本地有[" + repeatCount + "]条重复，新增[" + addCount + "]条，删除[" + deleteCount + "]条数据!" +
                            "显示到view共[" + resultList.size() + "]条数据！";
                    FileManager.addInformationLog(msg);
                }
            }
        } catch (Exception e) {
            // The failure is logged and resultList becomes empty, so the empty hint shows.
            // informationList and objectList keep their earlier values.
            e.printStackTrace();
            FileManager.addInformationLog("refreshInformationList失败：" + e.getMessage());
            resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>();
        }
    }

    private void getInfomationFromDataSource() {
        try {
            // The data source id is read from a string resource.
            String datasourceId = QuaroraApplication.getInstance().getResources().getString(R.string.base_inf_information_note);
            Entity.RowObj[] rowobjArray = requestDataSource(datasourceId);
            if (rowobjArray != null) {
                Entity.InfoNotiObj[] infoObjArray = new Entity.InfoNotiObj[rowobjArray.length];
                for (int i = 0; i < rowobjArray.length; i++) {
                    Entity.InfoNotiObj infoObj = new Entity.InfoNotiObj();
                    Entity.RowObj row = rowobjArray[i];
                    Entity.DictionaryObj[] dicArray = row.Values;
                    if (dicArray != null) {
                        // Each row is a list of code/value pairs. Only the five codes below are
                        // mapped, and any other code is ignored.
                        for (int j = 0; j < dicArray.length; j++) {
                            if (dicArray[j].Itemcode.equals("title")) {
                                infoObj.title = dicArray[j].Itemname;
                            }
                            if (dicArray[j].Itemcode.equals("contents")) {
                                infoObj.summy = dicArray[j].Itemname;
                            }
                            if (dicArray[j].Itemcode.equals("createtime")) {
                                infoObj.createdate = DateUtil.String2Date(dicArray[j].Itemname);
                            }
                            if (dicArray[j].Itemcode.equals("usernumber")) {
                                infoObj.createor = dicArray[j].Itemname;
                            }
                            if (dicArray[j].Itemcode.equals("id")) {
                                // UUID.fromString throws on a malformed id. The catch below then
                                // abandons the whole sync, including the merge.
                                infoObj.infonotiid = UUID.fromString(dicArray[j].Itemname);
                            }
                        }
                    }
                    infoObjArray[i] = infoObj;
                }
                InfoNotiObjDALEx dal = new InfoNotiObjDALEx();
                List<InfoNotiObjDALEx.InformationObj> localInformationList = dal.getInformationList();
                // Uses the same merge rules as refreshInformationList, but saves each notice on
                // its own and keeps no counts.
                if (infoObjArray != null && infoObjArray.length > 0) {
                    boolean localExist = false;
                    for (Entity.InfoNotiObj obj : infoObjArray) {
                        localExist = false;
                        InfoNotiObjDALEx.InformationObj saveObj = Objects.requireNonNull(new InfoNotiObjDALEx()).new InformationObj();
                        for (InfoNotiObjDALEx.InformationObj inforObj : localInformationList) {
                            if (obj.infonotiid.equals(inforObj.infoNotiObj.infonotiid)) {
                                localExist = true;
                                saveObj.state = inforObj.state;
                                saveObj.favorite = inforObj.favorite;
                                saveObj.infoNotiObj = obj;
                                dal.deleteInformation(inforObj.infoNotiObj);
                                dal.save(saveObj);
                                break;
                            }
                        }
                        if (!localExist) {
                            saveObj.state = 0;
                            saveObj.favorite = 0;
                            saveObj.infoNotiObj = obj;
                            dal.save(saveObj);
                        }
                    }
                    localExist = false;
                    // Deletes stored notices that are absent from the fetched rows.
                    for (InfoNotiObjDALEx.InformationObj inforObj : localInformationList) {
                        for (Entity.InfoNotiObj obj : infoObjArray) {
                            if (inforObj.infoNotiObj.infonotiid.equals(obj.infonotiid)) {
                                localExist = true;
                                break;
                            }
                        }
                        if (!localExist) {
                            dal.deleteInformation(inforObj.infoNotiObj);
                        }
                        localExist = false;
                    }
                }
                // objectList is not set here, because typeFilter rebuilds it from informationList.
                // A null row array leaves every list and the store unchanged.
                informationList = dal.getInformationList();
                updateTypeList();
                resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request for the given data source with the given fields and no conditions or
     * relations. It sends the request through BusinessMessage for the enterprise, without upload
     * or download encryption, compression or a form id.
     */
    private Entity.DataSourceMessageOutputObj requestDataSource(String dataSourceId, Entity.DictionaryObj[] backupFields, int enterpriseNumber) {
        Entity.DatasourceMessageInputObj inputObj = new Entity.DatasourceMessageInputObj();

        inputObj.DataSourceID = dataSourceId;
        inputObj.Values = backupFields;
        inputObj.OperateType = 0;
        inputObj.Conditions = "";
        inputObj.Relations = null;
        BusinessMessage bm = new BusinessMessage();
        DataSourceParams params = new DataSourceParams();
        params.setEnterprisenumber(enterpriseNumber);
        params.setAppException(null);
        params.setUpoladEnc(false);
        params.setDownloadEnc(false);
        params.setInputobject(inputObj);
        params.setDatacompress(false);
        params.setFormid(null);
        return bm.requestDataSource(params);
    }

    /**
     * Sends the account's user fields with the request and returns the output's Values. It returns
     * null when there is no output, which the caller treats as no data.
     */
    public Entity.RowObj[] requestDataSource(String dataSourceId) {
        Entity.DictionaryObj[] backupFields = null;
        backupFields = addUserNumber(backupFields);
        Entity.DataSourceMessageOutputObj obj = requestDataSource(dataSourceId, backupFields, UserProxy.getEnterpriseNumber());
        return obj != null ? obj.Values : null;
    }

    /**
     * Example: with null input, which is the only call made here, the result is two entries,
     * usernumber and usercode, each holding the e-account number as a string.
     */
    private Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] values) {
        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj obj = new Entity.DictionaryObj();
        obj.Itemcode = "usernumber";
        obj.Itemname = UserProxy.getEAccount() + "";
        v.add(obj);
        Entity.DictionaryObj obj1 = new Entity.DictionaryObj();
        obj1.Itemcode = "usercode";
        obj1.Itemname = UserProxy.getEAccount() + "";
        v.add(obj1);
        if (values != null) {
            for (Entity.DictionaryObj value : values) {
                if (value != null) {
                    // Incoming "usernumber" entries in any letter case are skipped, so the account
                    // value added above is the one sent.
                    if (!"usernumber".equalsIgnoreCase(value.Itemcode) || "usercode".equalsIgnoreCase(value.Itemcode)) {
                        v.add(value);
                    }
                }
            }
        }
        return v.toArray(new Entity.DictionaryObj[v.size()]);
    }


    /**
     * Rows come from the list captured at construction. That is why handleMessage builds a new
     * adapter for each update instead of calling notifyDataSetChanged.
     */
    public class InformationListAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * The list at the time the adapter is built on the UI thread, so a worker replacing
         * resultList does not change what the list view is showing.
         */
        private final ArrayList<InfoNotiObjDALEx.InformationObj> shownList = resultList;

        public InformationListAdapter(Context context) {
            mContext = context;
        }

        /**
         * A null list is treated as empty so the list can be attached before any data has
         * loaded.
         */
        @Override
        public int getCount() {
            return shownList == null ? 0 : shownList.size();
        }

        @Override
        public Object getItem(int position) {
            return shownList == null ? null : shownList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so listeners from
            // earlier rows never carry over.
            View view = LayoutInflater.from(mContext).inflate(R.layout.information_item_layout, parent, false);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_select);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            TextView summaryView = (TextView) view.findViewById(R.id.tv_subtitle);
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            ImageView iv_header = (ImageView) view.findViewById(R.id.iv_avatar);

            // isFavorite is read at draw time, so switching modes takes effect only after the rows
            // are redrawn.
            if (isFavorite) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            try {
                final InfoNotiObjDALEx.InformationObj infoObj = shownList.get(position);
                if (infoObj != null) {
                    timeView.getPaint().setFakeBoldText(true);
                    titleView.setText(infoObj.infoNotiObj.title);
                    // State 1 is read: grey title and the "off" icon. Any other state is drawn as
                    // unread.
                    if (infoObj.state == 1) {
                        titleView.setTextColor(Color.GRAY);
                        iv_header.setImageResource(R.drawable.info_state_off);
                    } else {
                        titleView.setTextColor(Color.BLACK);
                        iv_header.setImageResource(R.drawable.info_state_on);
                    }

                    timeView.setText(DateUtil.getInfoTime(mContext, infoObj.infoNotiObj.createdate));
                    summaryView.setText(infoObj.infoNotiObj.summy);
                    // The checked state is set before the listener is attached, so drawing the row
                    // does not write back into favorite.
                    if (infoObj.favorite == 1) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    // Changes favorite only in memory. The confirm button writes it to the store
                    // through favoriteInformationList.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                infoObj.favorite = 1;
                            } else {
                                infoObj.favorite = 0;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // A row that fails here, for example because its position is outside the captured
                // list, is returned with its fields left unfilled.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Displays each pair's Value as the label, while the filters compare against getKey.
     */
    public class GroupAdapter extends ArrayAdapter<KeyValuePair> {
        private int textViewResourceId;
        private java.util.List<KeyValuePair> objects;
        private android.content.Context context;

        public GroupAdapter(android.content.Context context, int resource, java.util.List<KeyValuePair> objects) {
            super(context, resource, objects);
            this.objects = objects;
            this.textViewResourceId = resource;
            this.context = context;
        }

        /**
         * Replaces the list that getView and getDropDownView take their labels from, then notifies
         * the spinner.
         */
        public void setObjects(java.util.List<KeyValuePair> objects) {
            this.objects = objects;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Uses the layout passed to the constructor, with fixed 14-unit text in black.
            TextView view = (TextView) LayoutInflater.from(this.context).inflate(this.textViewResourceId, parent, false);
            view.setTextSize(14);
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText((this.objects.get(position)).Value);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // Inflates the constructor's layout, as getView does, and adds padding for the
            // drop-down rows.
            TextView view = (TextView) LayoutInflater.from(this.context).inflate(this.textViewResourceId, parent, false);
            view.setTextSize(14);
            view.setPadding(10, 10, 0, 10);
            view.setTextColor(Color.rgb(0, 0, 0));
            view.setText((this.objects.get(position)).Value);
            return view;
        }
    }
}
