/*
 * Shows the user's favorite notices and files as one list split into two headed sections, and lets
 * the user remove favorites in bulk. Loading runs off the UI thread (a plain thread in initData,
 * or UICore.eventTask with the action ids handled in execute) and stores its results in
 * informationList and informationFileList. Each load ends by posting getfavovitelist to the
 * handler, whose handleMessage builds a new HeaderListViewAdapter from those two lists. Bulk
 * delete is driven by the shared isDeleteAll flag: rows then show checkboxes, and checking a row
 * writes deleteSelected into that object's favorite field. Confirming runs
 * deleteFavoriteInformationList over the same in-memory objects before getFavoriteList replaces
 * the lists, so that order must hold.
 */
package com.ixrenix.quarora.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.InfoFileObjDALEx;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.CustomListView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixrenix.software.easyinfo.logic.AppContext;

public class InformationFavoriteFragment extends BasicFragment implements Handler.Callback, BasicUIEvent {
    /**
     * Map key used by createItem, together with ITEM_CAPTION.
     */
    public static final String ITEM_TITLE = "title";
    /**
     * 列表项的文字
     */
    public static final String ITEM_CAPTION = "caption";

    /**
     * Serves both as the action id passed to UICore.eventTask and as the Message.what that
     * handleMessage acts on, so every load path ends in the same adapter rebuild.
     */
    private final int getfavovitelist = 1;
    /**
     * Action id handled only in execute; handleMessage has no case for it, because execute posts
     * getfavovitelist once the delete has run.
     */
    private final int deletefavoritelist = 2;
    
    /**
     * Of these menu ids, only MENU_FAVORITE_DELETE is added to the menu and handled in this class.
     */
    public static final int MENU_REFRESH_INFO = 4;
    public static final int MENU_FAVORITE_INFO = 25; // 菜单收藏
    public static final int MENU_SEARCH_INFO = 26; // 菜单查询
    public static final int MENU_FAVORITE_DELETE = 27; // 菜单批量删除

    private View mainView;
    private Handler handler;
    private ViewPagerIndicatorActivity mainActivity;

    private HeaderListViewAdapter listAdapter;

    private CustomListView listView;

    private View favoriteView;

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Read by both row adapters when they build a row, so changing it only shows after the list is
     * rebuilt or redrawn; confirm, cancel and onPause all reset it to false.
     */
    private boolean isDeleteAll;

    /**
     * Marker written into an object's favorite field while its row is checked (0 means unchecked);
     * the delete pass looks for exactly this value.
     */
    private int deleteSelected = 6;

    /**
     * Replaced wholesale by getFavoriteList on a worker thread; read by handleMessage and by the
     * delete pass.
     */
    private List<InfoNotiObjDALEx.InformationObj> informationList;

    private List<InfoFileObjDALEx.InformationFileObj> informationFileList;

    public InfofileListAdapter infofileAdapter;

    public InformationListAdapter infonotiAdapter;

    /**
     * Computed once per instance from external storage; downloaded files are looked up at PATH +
     * InfoFileObjDALEx.INFOFILE_FOLDER + "/" + file name.
     */
    public String PATH = Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/";

    /**
     * Opens a notice's detail screen and marks the notice read (also used by the notice page).
     */
    static void openNotice(android.app.Activity activity, InfoNotiObjDALEx.InformationObj infoObj) {
        Intent intent;
        // With MULTI_SERVER equal to "0" the older detail screen is used and gets the summary as
        // its content; otherwise the detail screen receives only the fields put below.
        if (Consts.MULTI_SERVER.equals("0")) {
            intent = new Intent(activity, InformationNoticeDetailOldActivity.class);
            // 单服务器时传Content
            intent.putExtra("content", infoObj.infoNotiObj.summy);
        } else {
            intent = new Intent(activity, InformationNoticeDetailActivity.class);
        }
        intent.putExtra("uuid", infoObj.infoNotiObj.infonotiid.toString());
        intent.putExtra("path", infoObj.path);
        intent.putExtra("favorite", infoObj.favorite);
        intent.putExtra("title", infoObj.infoNotiObj.title);
        intent.putExtra("time", Util.getTime(infoObj.infoNotiObj.createdate));
        intent.putExtra("createor", infoObj.infoNotiObj.createor);
        activity.startActivity(intent);
        // The state is changed on the passed object itself and the whole object is then written
        // back through update, after the detail screen has been started.
        infoObj.state = 1;
        InfoNotiObjDALEx infoNotiDALEx = new InfoNotiObjDALEx();
        infoNotiDALEx.update(infoObj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built in onCreate uses the main thread's looper, so handleMessage runs on the
        // UI thread even when messages come from worker threads.
        handler = new Handler(this);
        // Assumes the host activity is a ViewPagerIndicatorActivity; any other host fails this
        // cast.
        mainActivity = (ViewPagerIndicatorActivity) getSherlockActivity();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INFOFILE_FOLDER is static and depends on the account, so it is set before any file path
        // is built; for account "abc" a file named "x.pdf" is looked for at PATH +
        // "abcdownload/x.pdf".
        InfoFileObjDALEx.INFOFILE_FOLDER = AppContext.getInstance().getEAccount() + "download";
        mainView = inflater.inflate(R.layout.informationfavorite_layout, null);

        listView = (CustomListView) mainView.findViewById(R.id.information_listview);
        favoriteView = mainView.findViewById(R.id.information_favorite_layout);
        confirmButton = (Button) mainView.findViewById(R.id.information_confirm_button);
        cancelButton = (Button) mainView.findViewById(R.id.information_cancel_button);

        // Pull-to-refresh reloads through eventTask with a null message, unlike the buttons below,
        // which pass loading text.
        listView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                UICore.eventTask(InformationFavoriteFragment.this, mainActivity, getfavovitelist, null, null);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position is shifted down by one before the adapter is indexed;
                    // with that shift, section header rows return their String title and fall
                    // through both type checks without action.
                    Object dataObj = listAdapter.getItem(position - 1);
                    if (dataObj instanceof InfoNotiObjDALEx.InformationObj) {
                        openNotice(mainActivity, (InfoNotiObjDALEx.InformationObj) dataObj);
                    } else if (dataObj instanceof InfoFileObjDALEx.InformationFileObj) {
                        InfoFileObjDALEx.InformationFileObj fileObj = (InfoFileObjDALEx.InformationFileObj) dataObj;
                        String fileName;
                        // Takes the text after the last slash as the file name, e.g.
                        // "files/a/report.pdf" gives "report.pdf"; a url with no slash is used
                        // whole.
                        if (fileObj.infofileObj.url.indexOf("/") != -1) {
                            fileName = fileObj.infofileObj.url.substring(fileObj.infofileObj.url.lastIndexOf("/") + 1);
                        } else {
                            fileName = fileObj.infofileObj.url;
                        }
                        File file = new File(PATH + InfoFileObjDALEx.INFOFILE_FOLDER + "/" + fileName);
                        // Only files already downloaded to that path are opened; if the file is
                        // absent the click does nothing.
                        if (file != null && file.exists()) {
                            DownloadManage.openFile(mainActivity, file);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while opening a row is printed and otherwise ignored, leaving
                    // the list as it is.
                    e.printStackTrace();
                }
            }
        });

        // 确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delete mode is cleared before the task runs, so the list rebuilt after deletion
                // has no checkboxes.
                isDeleteAll = false;
                favoriteView.setVisibility(View.GONE);
                // execute handles this id by deleting the marked entries and then reloading both
                // lists.
                UICore.eventTask(InformationFavoriteFragment.this, mainActivity, deletefavoritelist, "加载中...", null);
            }
        });

        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reloading replaces the lists with what getFavoriteList returns, so checkbox
                // marks set on the old objects are not applied.
                isDeleteAll = false;
                favoriteView.setVisibility(View.GONE);
                UICore.eventTask(InformationFavoriteFragment.this, mainActivity, getfavovitelist, "加载中...", null);
            }
        });

        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favorites are reloaded every time the fragment resumes, so changes made on other
        // screens show up.
        initData();
    }

    public void initData() {
        // A plain thread is used here instead of eventTask, so no progress text is shown; the
        // result still reaches the list only through the handler message.
        new Thread() {
            public void run() {
                getFavoriteList();
                handler.sendEmptyMessage(getfavovitelist);
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page drops delete mode, so the next rebuild of the list shows no checkboxes.
        isDeleteAll = false;
    }

    /**
     * Called from the options menu to enter bulk delete mode.
     */
    public void menuFavoriteDelete() {
        isDeleteAll = true;
        // Shows the confirm/cancel bar, and loads the list again so that its rows show checkboxes.
        favoriteView.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Un-favorites every notice and file whose favorite field holds deleteSelected by calling
     * favorite with 0; notices pass their id as a string, files pass infofileid as is. A null list
     * throws inside the try, which is caught, and the remaining entries are then skipped.
     */
    private void deleteFavoriteInformationList() {
        try {
            InfoNotiObjDALEx infoNotiDALEx = new InfoNotiObjDALEx();
            for (InfoNotiObjDALEx.InformationObj infoObj : informationList) {
                if (infoObj.favorite == deleteSelected) {
                    infoNotiDALEx.favorite(infoObj.infoNotiObj.infonotiid.toString(), 0);
                }
            }
            InfoFileObjDALEx infoFileDALEx = new InfoFileObjDALEx();
            for (InfoFileObjDALEx.InformationFileObj fileObj : informationFileList) {
                if (fileObj.favorite == deleteSelected) {
                    infoFileDALEx.favorite(fileObj.infofileObj.infofileid, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each load builds a fresh adapter; a section is added only when its list is non-empty, so
        // with both lists empty the list shows no rows at all.
        switch (msg.what) {
            case getfavovitelist:
                listAdapter = new HeaderListViewAdapter();
                if (null != informationList && !informationList.isEmpty()) {
                    infonotiAdapter = new InformationListAdapter(informationList);
                    listAdapter.addSection("资讯通知", infonotiAdapter);
                }
                if (null != informationFileList && !informationFileList.isEmpty()) {
                    infofileAdapter = new InfofileListAdapter(informationFileList);
                    listAdapter.addSection("资讯文件", infofileAdapter);
                }
                // Ends the pull-to-refresh state before the new adapter is attached.
                listView.onRefreshComplete();
                listView.setAdapter(listAdapter);
                break;
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a Handler created this way.
        return false;
    }

    /**
     * Builds a two-entry map keyed by ITEM_TITLE and ITEM_CAPTION.
     */
    public Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }

    /**
     * Does the data work for the action ids passed to UICore.eventTask, then posts getfavovitelist
     * so that the adapter is rebuilt on the handler's thread.
     */
    @Override
    public void execute(int actionId, Object o) {
        switch (actionId) {
            case getfavovitelist:
                getFavoriteList();
                handler.sendEmptyMessage(getfavovitelist);
                break;
            case deletefavoritelist:
                // The delete must run before getFavoriteList, because it reads the checkbox marks
                // from the objects in the current lists, which the reload replaces.
                deleteFavoriteInformationList();
                getFavoriteList();
                handler.sendEmptyMessage(getfavovitelist);
                break;
        }
    }

    /**
     * Replaces both lists with the favorites read from the two DALEx classes.
     */
    private void getFavoriteList() {
        InfoNotiObjDALEx infoDALEx = new InfoNotiObjDALEx();
        informationList = infoDALEx.getFavoriteInformationListByState();

        InfoFileObjDALEx fileObjDALEx = new InfoFileObjDALEx();
        informationFileList = fileObjDALEx.getFavoriteInformationListByState();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Resets the pull header each time the menu is prepared.
        listView.correctHeaderState();
        if (this.mainActivity != null) {
            // Only when the activity's current page is InformationIndexFragment is the menu
            // cleared and rebuilt with a single "操作" submenu holding the batch delete item.
            if (mainActivity.getCurrentFragment() instanceof InformationIndexFragment) {
                menu.clear();
                SubMenu subMenu = menu.addSubMenu("操作");

                subMenu.add(0, MENU_FAVORITE_DELETE, 0, "批量删除");
                // The submenu's own item is the button shown in the action bar, so the overflow
                // icon and always-show flag are set on it.
                MenuItem subMenuItem = subMenu.getItem();
                subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
                subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 批量删除
            case MENU_FAVORITE_DELETE:
                // Returning true marks the item as handled here.
                menuFavoriteDelete();
                return true;
        }
        return false;
    }

    /**
     * Binds favorite notices to rows, with a checkbox that marks a notice for deletion in bulk
     * delete mode.
     */
    public class InformationListAdapter extends BaseAdapter {
        private List<InfoNotiObjDALEx.InformationObj> resultList;

        public InformationListAdapter(List<InfoNotiObjDALEx.InformationObj> resultList) {
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList == null ? null : resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int p, View v, ViewGroup parent) {
            final int position = p;
            // A new row is inflated on every call instead of reusing v, so each checkbox starts
            // without a listener left over from an earlier row.
            v = LayoutInflater.from(mainActivity).inflate(R.layout.information_item_layout, null);
            TextView titleView = (TextView) v.findViewById(R.id.information_item_title);
            TextView summaryView = (TextView) v.findViewById(R.id.information_item_summary);
            TextView timeView = (TextView) v.findViewById(R.id.information_item_time);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.information_item_checkbox);

            checkBox.setChecked(false);
            // 删除收藏
            if (isDeleteAll) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            try {
                // Any failure while binding leaves the freshly inflated row empty instead of
                // breaking the list.
                final InfoNotiObjDALEx.InformationObj infoObj = resultList.get(position);
                if (null != infoObj) {
                    timeView.getPaint().setFakeBoldText(true);
                    titleView.setText(infoObj.infoNotiObj.title);
                    timeView.setText(Util.getInfoTime(infoObj.infoNotiObj.createdate));
                    summaryView.setText(infoObj.infoNotiObj.summy);
                    // Restores the mark before the listener is attached, so restoring it does not
                    // fire the listener.
                    checkBox.setChecked(infoObj.favorite == deleteSelected);
                    // 勾选时标记为待删除
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // This field on the shared object is the only record of the
                                // selection; the delete pass reads it from the same object.
                                infoObj.favorite = deleteSelected;
                            } else {
                                infoObj.favorite = 0;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    /**
     * Same row binding as InformationListAdapter, for favorite files, without a summary line.
     */
    public class InfofileListAdapter extends BaseAdapter {
        private List<InfoFileObjDALEx.InformationFileObj> resultList;

        public InfofileListAdapter(List<InfoFileObjDALEx.InformationFileObj> resultList) {
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList == null ? null : resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int p, View v, ViewGroup parent) {
            final int position = p;
            v = LayoutInflater.from(mainActivity).inflate(R.layout.information_item_layout, null);
            TextView titleView = (TextView) v.findViewById(R.id.information_item_title);
            TextView timeView = (TextView) v.findViewById(R.id.information_item_time);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.information_item_checkbox);

            checkBox.setChecked(false);
            // 删除收藏
            if (isDeleteAll) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            try {
                final InfoFileObjDALEx.InformationFileObj infoObj = resultList.get(position);
                if (null != infoObj) {
                    timeView.getPaint().setFakeBoldText(true);
                    titleView.setText(infoObj.infofileObj.title);
                    timeView.setText(Util.getInfoTime(infoObj.infofileObj.createdate));
                    // As with notices, the saved mark is restored before the listener is attached.
                    checkBox.setChecked(infoObj.favorite == deleteSelected);
                    // 勾选时标记为待删除
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Marks the file for the delete pass by writing deleteSelected
                                // into its favorite field.
                                infoObj.favorite = deleteSelected;
                            } else {
                                infoObj.favorite = 0;
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * When the user switches tabs, turns off pull-to-refresh if it is on and resets the list
     * header.
     */
    public void onTabFragmentChanged() {
        if (listView.isPullEnable()) {
            listView.setPullEnable(false);
            listView.correctHeaderState();
        }
    }

    /**
     * Flattens titled sections into one list, each taking one header row plus its adapter's rows.
     * With 2 notices and 3 files, getCount is (2+1)+(3+1)=7: position 0 is the "资讯通知" header, 1-2
     * notices, 3 the "资讯文件" header, 4-6 files.
     */
    public class HeaderListViewAdapter extends BaseAdapter {
        /**
         * LinkedHashMap keeps sections in the order addSection was called, which is their display
         * order.
         */
        public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
        /**
         * Header titles are held in the same order as sections, so getView can pick a header by
         * section index.
         */
        public final ArrayAdapter<String> headers;
        /**
         * Type 0 is kept for header rows; section rows get types starting at 1.
         */
        public final static int TYPE_SECTION_HEADER = 0;

        public HeaderListViewAdapter() {
            headers = new ArrayAdapter<String>(mainActivity, R.layout.list_header_image, R.id.list_header_title);
        }

        /**
         * Headers and sections must be added together so that their indexes stay aligned.
         */
        public void addSection(String section, Adapter adapter) {
            headers.add(section);
            sections.put(section, adapter);
        }

        public Object getItem(int position) {
            for (Object section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // check if position inside this section
                if (position == 0)
                    return section;
                // Worked example with the 2+3 layout: position 4 is not below 3, so it drops to 1
                // in the second section and returns files.getItem(0); positions past the end
                // return null.
                if (position < size)
                    return adapter.getItem(position - 1);

                // otherwise jump into next section
                position -= size;
            }
            return null;
        }

        public int getCount() {
            // total together all sections, plus one for each section header
            int total = 0;
            // Each section adds one row for its header.
            for (Adapter adapter : sections.values())
                total += adapter.getCount() + 1;
            return total;
        }

        @Override
        public int getViewTypeCount() {
            // assume that headers count as one, then total all sections
            int total = 1;
            // With two BaseAdapter sections of one type each this gives 1+1+1 = 3.
            for (Adapter adapter : sections.values())
                total += adapter.getViewTypeCount();
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            // Each section's types are offset past those of the sections before it: in the 2+3
            // layout notice rows get type 1 and file rows type 2; positions past the end return
            // -1.
            int type = 1;
            for (Object section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                if (position == 0)
                    return TYPE_SECTION_HEADER;
                if (position < size)
                    return type + adapter.getItemViewType(position - 1);

                // otherwise jump into next section
                position -= size;
                type += adapter.getViewTypeCount();
            }
            return -1;
        }

        public boolean areAllItemsSelectable() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled so they cannot be clicked; positions past the end return
            // -1, which counts as enabled.
            return (getItemViewType(position) != TYPE_SECTION_HEADER);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Counts sections passed so far, to pick the matching header title from headers.
            int sectionnum = 0;
            for (Object section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                if (position == 0)
                    return headers.getView(sectionnum, convertView, parent);
                if (position < size)
                    return adapter.getView(position - 1, convertView, parent);

                // otherwise jump into next section
                position -= size;
                sectionnum++;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the flat position across all sections, headers included.
            return position;
        }

    }

}
