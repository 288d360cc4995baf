/*
 * Presenter for a store-list widget. Parsed attributes, actions, states and item descriptions go
 * into one StoreListAttributes. Loaded items arrive as a message on the Handler created in
 * initAttributes. The presenter keeps the full list and a working search list, ranks the working
 * list by priority and optionally by distance, and pushes the result to StoreListView and
 * EmptyLayout. It also asks for a device location to refresh distances, and turns item, action or
 * map-node clicks into a workflow jump through ConditionUtil. initAttributes must run before any
 * message is sent or refreshViewAfterSearch is called, because both use the handler and view it
 * creates.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.EmptyLayout;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.HashMapLocalFilterPresenter;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.StoreListAttributes;
import com.ixrenix.quarora.widget.views.StoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.mlocation.ActiveLocation;
import net.quarora.baseutils.mlocation.LocationHintDialog;
import net.quarora.baseutils.mlocation.LocationUtil;
import net.quarora.baseutils.mlocation.OnLocationResponse;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 门店列表的业务处理
 */

public class StoreListPresenter extends BasePresenter implements IFilterPresenter<List<HashMap>>, BasicUIEvent, OnActivityResultListener, Handler.Callback {
    private static final boolean DEBUG = false;
    /**
     * Set from outside through setParseEnd; nothing in this class reads it except isParseEnd.
     */
    private boolean mParseEnd = false;
    /**
     * Message codes handled in handleMessage; senders reach the handler through getHandler or
     * refreshViewAfterSearch.
     */
    public static final int MSG_STORE_LIST_UPDATE_VIEW = 1;
    public static final int MSG_SHOW_FAIL_GET_DATA = 2;
    /**
     * Shares the value 1010 with OPEN_GPS_CODE, but one is a Handler message code and the other an
     * activity request code, so they never meet in the same switch.
     */
    public static final int FILTER_ALL = 1010;

    private static final String TAG = "StoreListPresenter";
    private static final int OPEN_GPS_CODE = 1010;
    private Handler mHandler;
    private Rtx mRtx;

    private StoreListView mStoreListView;
    private StoreListAttributes mAttributes;
    private EmptyLayout mEmptyLayout;
    private ConditionUtil conditionUtil = null;

    //搜索原始数据
    private ArrayList<StoreListAttributes.ItemUniqueData> mItemUniqueDataList;//所有数据
    //筛选
    private BaseFilterPresenter baseFilterPresenter;
    //本地筛选-----搜索
    private ArrayList<StoreListAttributes.ItemUniqueData> searchDataList = new ArrayList<>();

    /**
     * Becomes true when the first data message arrives with a non-empty distance mode; nothing in
     * this class sets it back to false.
     */
    private boolean needSortDistance = false;//是否需要排序
    private ActiveLocation activeLocation;
    private LocationHintDialog.DialogListener dialogListener;


    public StoreListPresenter(Rtx rtx, Attributes attributes) {
        this.mRtx = rtx;
        // The attributes object gets this presenter, and the parsed rtx/attributes are loaded into
        // it before any add* call adds more.
        this.mAttributes = new StoreListAttributes(this);
        mAttributes.addAttributes(rtx, attributes);
    }

    /**
     * 获取Rtx的值
     */
    private Vector<Entity.DictionaryObj> getRtxValueToVector() {
        // Builds a fresh vector on each call, so callers can append item fields without touching
        // the Rtx data; the Rtx values always come first.
        Vector<Entity.DictionaryObj> dictionaryObjVector = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj[] dics = mRtx.generateKeyValues(true);

        dictionaryObjVector.addAll(Arrays.asList(dics));
        return dictionaryObjVector;
    }


    /**
     * 获取TreeNode的值
     */
    private Vector<Entity.DictionaryObj> getRtxValueFromTreeNode(TreeNode treeNode) {
        // A node with a null field array contributes nothing, and only the Rtx values are
        // returned.
        Vector<Entity.DictionaryObj> dictionaryObjVector = getRtxValueToVector();
        Entity.DictionaryObj[] dics = treeNode.getField();
        if (dics != null) {
            int l = dics.length;
            for (int i = 0; i < l; i++) {
                dictionaryObjVector.addElement(dics[i]);
            }
        }
        return dictionaryObjVector;
    }

    /**
     * 获取当前数据的对应值
     */
    private Vector getItemDataFromModel(int position) {
        // The fields of the item at this position are appended after the Rtx values, in the order
        // getDataField returns them.
        Vector<Entity.DictionaryObj> dictionaryObjVector = getRtxValueToVector();
        Entity.DictionaryObj[] values = mAttributes.getDataField(position);
        for (Entity.DictionaryObj obj : values) {
            dictionaryObjVector.add(obj);
        }
        return dictionaryObjVector;
    }

    /**
     * 显示单个表单数据的关联
     */
    public void showItemLink(int position, String uuid) {
        if (uuid == null || "".equals(uuid)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.form_no_exist));
        }
        // A new ConditionUtil is built for each click, so parameters from an earlier link never
        // carry over.
        ConditionUtil conditionUtil = new ConditionUtil(mRtx);
        Vector<Entity.DictionaryObj> dictionaryObjVector = getItemDataFromModel(position);
        conditionUtil.setListSendParCode(dictionaryObjVector);
        conditionUtil.setField(mAttributes.getDataField(position));
        conditionUtil.setH(uuid);
        showLink(conditionUtil);
    }

    /**
     * 下拉菜单展现关联
     */
    public void showActionLink(StoreListAttributes.Action action) {
        String uuid = action.getValue();
        if (uuid == null || "".equals(uuid)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.form_no_exist));
        }
        ConditionUtil conditionUtil = new ConditionUtil(mRtx);
        // An action link sends only the Rtx values and sets no field array, unlike the item and
        // map links.
        Vector<Entity.DictionaryObj> dictionaryObjVector = getRtxValueToVector();
        conditionUtil.setListSendParCode(dictionaryObjVector);
        conditionUtil.setH(uuid);
        showLink(conditionUtil);
    }

    /**
     * 地图上显示的关联
     */
    public void showMapLink(TreeNode treeNode) {
        String uuid = treeNode.getUUID();
        if (uuid == null || "".equals(uuid)) {
            mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.form_no_exist));
        }
        ConditionUtil conditionUtil = new ConditionUtil(mRtx);
        Vector<Entity.DictionaryObj> dictionaryObjVector = getRtxValueFromTreeNode(treeNode);
        conditionUtil.setListSendParCode(dictionaryObjVector);
        conditionUtil.setField(treeNode.getField());
        conditionUtil.setH(uuid);
        showLink(conditionUtil);
    }

    private void showLink(ConditionUtil conditionUtil) {
        // parseH gives the target form's UUID, or null when it cannot resolve one. In the null
        // case getSucCode picks the message: 0 and 2 each have their own string resource, and any
        // other code gets the non_form string.
        UUID duuid = conditionUtil.parseH();
        if (duuid == null) {
            if (conditionUtil.getSucCode() == 0) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.conditions_inconformity));
            } else if (2 == conditionUtil.getSucCode()) {
                mRtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.conditional_expression_format_error));
            } else {
                mRtx.showSysMes(QuaroraApplication.getInstance().getString(R.string.non_form));
            }
        } else {
            // Only a resolved UUID moves the workflow on, passing the parameter object
            // ConditionUtil built from the values set above.
            mRtx.gotoNextNodeOfWorkflow(duuid, conditionUtil.getParamObj(), 0);
        }
    }


    /**
     * 构造出来地图所需要的信息
     */
    public Vector<TreeNode> buildDataForMap() {
        return mAttributes.buildDataForMap();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false below lets the Handler's own handleMessage run as well; for a plain
        // Handler that does nothing.
        switch (msg.what) {
            case MSG_STORE_LIST_UPDATE_VIEW:
                ArrayList<StoreListAttributes.ItemUniqueData> itemUniqueDataList = (ArrayList<StoreListAttributes.ItemUniqueData>) msg.obj;
                // The full list keeps the very list object from the message, while searchDataList
                // gets a separate copy holding the same item objects, so later filtering never
                // shrinks the full list.
                mItemUniqueDataList = itemUniqueDataList;
                searchDataList.clear();
                searchDataList.addAll(itemUniqueDataList);
                if (!TextUtils.isEmpty(mAttributes.getDistanceMode())) {
                    needSortDistance = true;
                }
                // The location request starts before the first draw, so the list can appear with
                // old distances and be redrawn once locationSucceed runs.
                updateLocation();
                initSearchView();
                // The toast is the total_loaded string, the item count and the record string
                // joined with no separators.
                mRtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded) + mItemUniqueDataList.size() + QuaroraApplication.getInstance().getResources().getString(R.string.record));
                break;
            case MSG_SHOW_FAIL_GET_DATA://未获取到信息
                // With no data the header still gets the actions and the list is emptied before
                // the empty state is shown.
                mStoreListView.updateHeaderView(mAttributes.getListActions());
                mStoreListView.updateListView(searchDataList);
                mEmptyLayout.showEmpty();
                break;

            case FILTER_ALL:
                // Redraws after a filter. Distances are recomputed first, then priority, then the
                // priority sort, so the order reflects the current location; no distance sort is
                // applied here.
                updateDistance(searchDataList);
                mAttributes.updatePriority(searchDataList);
                mAttributes.sortStoreDataList(searchDataList);
                mStoreListView.updateListView(searchDataList);
                break;
            case LocationUtils.LOCATE_SUCCESS://定位成功

                // Coordinates come from the message Bundle; a missing key reads as 0.0.
                Double longitude = msg.getData().getDouble("longitude");
                Double latitude = msg.getData().getDouble("latitude");
                Log.i(TAG, "located Success:" + longitude + ";" + latitude);


                // The static AppContext coordinates are shared by other code that reads the
                // current position.
                AppContext.latitude = latitude;
                AppContext.longitude = longitude;

                mStoreListView.updateDistance();//更新距离
                mAttributes.updatePriority();//更新优先级
                // Unlike locationSucceed, this path redraws from mAttributes.getItemDataList
                // rather than from the filtered searchDataList.
                mStoreListView.updateListView(needSortDistance ? sortStoreList(mAttributes.getDistanceMode(), mAttributes.getItemDataList()) : mAttributes.getItemDataList());//更新列表信息
                mRtx.showToastSysMes("成功更新距离");
                break;
            case LocationUtils.LOCATE_ERROR://定位失败
                mRtx.showToastSysMes("定位失败，更新距离失败");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 初始化信息
     * 先判断是否有默认筛选项，若存在则优先显示筛选后的，若不存在，则展示所有门店
     */
    private void initSearchView() {
        boolean isDefaultSearch = false;//是否存在默认筛选
        // A default search is tried only when a filter presenter is attached and it returns a
        // non-null condition list.
        if (baseFilterPresenter != null) {
            List<ConditionAttributes> conditionAttributesList = baseFilterPresenter.getFilterConditions();
            if (conditionAttributesList != null) {
                HashMapLocalFilterPresenter hashMapLocalFilterPresenter = new HashMapLocalFilterPresenter(this);
                // When searchByDefaultValue reports that defaults were applied, the list is left
                // for that search to redraw; otherwise every loaded store is shown below.
                isDefaultSearch = hashMapLocalFilterPresenter.searchByDefaultValue();
            }
        }

        if (!isDefaultSearch) {
            mAttributes.updatePriority(searchDataList);//寻找优先级
            mAttributes.sortStoreDataList(searchDataList);
            // This first draw also passes the actions, so the header is built together with the
            // list.
            mStoreListView.updateListView(needSortDistance ? sortStoreList(mAttributes.getDistanceMode(), searchDataList) : searchDataList, mAttributes.getListActions());

        }
    }


    /**
     * Builds one map TreeNode per item of the current search list, not the full list, so the map
     * shows only what passes the filter.
     */
    public Vector<TreeNode> buildData() {
        Vector<TreeNode> listDataVector = new Vector<TreeNode>();
        if (searchDataList != null) {
            // 字段名到显示值的映射，用于替换描述中的 $字段名# 占位
            Map<String, String> tiMap = new HashMap<>();

            for (int i = 0; i < searchDataList.size(); i++) {
                StoreListAttributes.ItemUniqueData itemUniqueData = searchDataList.get(i);

                Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
                Entity.DictionaryObj field = new Entity.DictionaryObj();

                // getId returns the widget's own id, so it is the same for every item; if it is
                // blank, every item is skipped by the check further down.
                String nodeID = getId();
                tiMap.clear();
                String key = mAttributes.getItemDescriptionValue("name");
                String value = itemUniqueData.getName();
                // Null item values are stored as "" here, so their placeholders turn into empty
                // text, while the DictionaryObj field below keeps the null.
                tiMap.put(key, value == null ? "" : value);

                field.Itemcode = key;
                field.Itemname = value;
                v.addElement(field);

                key = mAttributes.getItemDescriptionValue("tag1");
                value = itemUniqueData.getTag1();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field1 = new Entity.DictionaryObj();
                field1.Itemcode = key;
                field1.Itemname = value;
                v.addElement(field1);

                key = mAttributes.getItemDescriptionValue("tag2");
                value = itemUniqueData.getTag2();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field2 = new Entity.DictionaryObj();
                field2.Itemcode = key;
                field2.Itemname = value;
                v.addElement(field2);

                key = mAttributes.getItemDescriptionValue("addr");
                value = itemUniqueData.getAddress();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field3 = new Entity.DictionaryObj();
                field3.Itemcode = key;
                field3.Itemname = value;
                v.addElement(field3);


                key = mAttributes.getItemDescriptionValue("statekey");
                value = itemUniqueData.getState();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field4 = new Entity.DictionaryObj();
                field4.Itemcode = key;
                field4.Itemname = value;
                v.addElement(field4);

                key = mAttributes.getItemDescriptionValue("time");
                value = itemUniqueData.getTime();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field5 = new Entity.DictionaryObj();
                field5.Itemcode = key;
                field5.Itemname = value;
                v.addElement(field5);


                key = mAttributes.getItemDescriptionValue("lon");
                value = itemUniqueData.getLongitude();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field6 = new Entity.DictionaryObj();
                field6.Itemcode = key;
                field6.Itemname = value;
                v.addElement(field6);


                key = mAttributes.getItemDescriptionValue("lat");
                value = itemUniqueData.getLatitude();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field7 = new Entity.DictionaryObj();
                field7.Itemcode = key;
                field7.Itemname = value;
                v.addElement(field7);


                // Unlike the other fields, this key is the fixed string "Location" rather than a
                // configured description name.
                key = "Location";
                value = itemUniqueData.getmLocation();
                tiMap.put(key, value == null ? "" : value);
                Entity.DictionaryObj field8 = new Entity.DictionaryObj();
                field8.Itemcode = key;
                field8.Itemname = value;
                v.addElement(field8);


                // The check comes after the field vector is built, so the work for a skipped item
                // is discarded.
                if (nodeID == null || "".equals(nodeID.trim())) {
                    continue;
                }
                String name = mAttributes.getItemDescriptionValue("value");

                value = name;
                // Every node gets the same title: the configured "value" description, which is not
                // run through the placeholder pass.
                TreeNode node = new TreeNode(nodeID, "", "", value);

                Vector<ConditionUtil.ListItem> listItemVector = new Vector<>();
                String time = mAttributes.getItemDescriptionValue("time");
                String stateKey = mAttributes.getItemDescriptionValue("stateKey");
                String kp = mAttributes.getItemDescriptionValue("name");

                // Each placeholder is written $key#. For example, a template "$city# shop" with
                // the entry city→"Hangzhou" becomes "Hangzhou shop". A placeholder with no
                // matching key is left as it stands.
                for (String tKey : tiMap.keySet()) {
                    String tmpStr = "$" + tKey + "#";
                    if (kp.contains(tmpStr)) {
                        kp = kp.replace(tmpStr, tiMap.get(tKey));
                    }
                    if (time.contains(tmpStr)) {
                        time = time.replace(tmpStr, tiMap.get(tKey));
                    }
                    if (stateKey.contains(tmpStr)) {
                        stateKey = stateKey.replace(tmpStr, tiMap.get(tKey));
                    }
                }
                // The three display lines go in the order name text, time, state, each with 0 as
                // its second argument.
                ConditionUtil.ListItem item1 = new ConditionUtil.ListItem(kp, 0);

                ConditionUtil.ListItem item3 = new ConditionUtil.ListItem(time, 0);
                ConditionUtil.ListItem item4 = new ConditionUtil.ListItem(stateKey, 0);
                listItemVector.add(item1);
                listItemVector.add(item3);
                listItemVector.add(item4);
                node.setDataStr(listItemVector);
                // The node carries all nine fields, so a map click can hand them to showMapLink as
                // link parameters.
                node.setField(v.toArray(new Entity.DictionaryObj[0]));
                node.setFocus(false);
                node.setStrEx(null);
                listDataVector.addElement(node);
            }

        }
        return listDataVector;
    }


    public void addAction(Attributes attributes) {
        mAttributes.addAction(attributes);
    }

    public void addState(Attributes attributes) {
        mAttributes.addState(attributes);
    }

    public void addItemDescription(Attributes attributes) {
        mAttributes.addItemDescription(attributes);
    }

    /**
     * Sets the value on the most recently added action, so it must follow at least one addAction
     * call; with no actions, get(-1) throws.
     */
    public void setActionValue(String value) {
        ArrayList<StoreListAttributes.Action> listActions = mAttributes.getListActions();
        int length = listActions.size();
        StoreListAttributes.Action action = listActions.get(length - 1);
        action.setValue(value);
    }

    public void setItemDescriptionValue(String value) {
        mAttributes.addItemDescriptionValue(value);
    }

    public void initStoreListData() {
        mAttributes.iniData();
    }

    public void updateLocation() {
        // ActiveLocation and its callbacks are created only once; later calls just start a new
        // location request on the same object.
        if (activeLocation == null) {
            activeLocation = new ActiveLocation(mRtx.getContext());
            activeLocation.setDialogMsgAndListener(mRtx.getContext().getString(R.string.open_gps_for_radius), new LocationHintDialog.DialogListener() {
                @Override
                public void onPositiveListener() {
                    openGPS();
                }
            });
            activeLocation.setOnLocationResponse(new OnLocationResponse() {
                @Override
                public void onLocationSuccess(BDLocation bdLocation) {
                    locationSucceed(bdLocation);
                    // Both the success and failure callbacks stop the list's refresh indicator, so
                    // a pull-to-refresh ends either way.
                    listViewRefreshState();
                }

                @Override
                public void onLocationFailed(BDLocation bdLocation) {
                    mRtx.showToastSysMes("定位失败，更新距离失败");
                    listViewRefreshState();
                }
            });
        }
        activeLocation.startLocation();
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // new Handler(this) binds to the Looper of the calling thread, so this has to run on a
        // thread that has one; message handling then runs on that thread.
        mHandler = new Handler(this);
        mStoreListView = new StoreListView(mRtx.getContext(), this);
        mEmptyLayout = new EmptyLayout(mRtx.getContext(), mStoreListView.getListView());
        // Loading stays on screen until a data message redraws the list, or until
        // MSG_SHOW_FAIL_GET_DATA switches to the empty state.
        mEmptyLayout.showLoading();
        initConditionUtil(mRtx);
    }

    @Override
    public void execute(int mes, Object obj) {

    }

    @Override
    public StoreListView getView() {
        return mStoreListView;
    }

    private void initConditionUtil(Rtx rtx) {
        // Created once and kept, unlike the throwaway ConditionUtil objects made for each link
        // click.
        if (conditionUtil == null) {
            conditionUtil = new ConditionUtil(rtx);
        }
    }


    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean focus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String na) {

    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Entity.DictionaryObj obj) {

    }

    @Override
    public String getId() {
        return mAttributes.getId();
    }

    @Override
    public Rtx getRtx() {
        return this.mRtx;
    }

    @Override
    public ConditionUtil getConditionUtil() {
        return conditionUtil;
    }


    @Override
    public void refreshViewAfterSearch() {
        if (searchDataList == null || searchDataList.size() == 0) {
            // View work is posted to the handler instead of done here, so it runs on the handler's
            // thread. An empty or null search list shows the empty state, and anything else goes
            // through the FILTER_ALL redraw.
            mHandler.sendEmptyMessage(MSG_SHOW_FAIL_GET_DATA);
        } else {
            mHandler.sendEmptyMessage(FILTER_ALL);
        }

    }

    @Override
    public CleanFilterContainerView getFilterView() {
        return mStoreListView.getFilterView();
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean hasPanel) {

    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public boolean showSubmitTips(int se) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    @Override
    public void destroy() {
        // Releases the location client only if updateLocation ever created it.
        if (activeLocation != null) {
            activeLocation.onDestroy();
        }
    }

    //is parse end
    public boolean isParseEnd() {
        return mParseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        mParseEnd = parseEnd;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public String getItemDescriptionValue(String key) {
        return mAttributes.getItemDescriptionValue(key);
    }

    public String getExclude() {
        return mAttributes.getExclude();
    }

    public String getVisitType() {
        return mAttributes.getVisitType();
    }

    private void listViewRefreshState() {
        mStoreListView.stopListViewRefresh();
    }

    /**
     * 定位成功
     */
    private void locationSucceed(BDLocation bdLocation) {

        // The coordinates are stored globally first, because the item distance updates that follow
        // run after them.
        Double longitude = bdLocation.getLongitude();
        Double latitude = bdLocation.getLatitude();

        AppContext.latitude = latitude;
        AppContext.longitude = longitude;

        updateDistance(searchDataList);
        // Redraws the filtered list; a copy sorted by distance is shown when needSortDistance is
        // set, and searchDataList keeps its own order.
        mStoreListView.updateListView(needSortDistance ? sortStoreList(mAttributes.getDistanceMode(), searchDataList) :  searchDataList);//更新列表信息
        mRtx.showToastSysMes("成功更新距离");
    }

    public void updateDistance(ArrayList<StoreListAttributes.ItemUniqueData> mListData) {

        // Each item recomputes its distance from its own latitude, longitude and location string.
        for (StoreListAttributes.ItemUniqueData itemData : mListData) {
            itemData.updateDistance(itemData.getLatitude(), itemData.getLongitude(), itemData.getmLocation());
        }
    }

    public ArrayList<StoreListAttributes.ItemUniqueData> getmItemUniqueDataList() {
        return mItemUniqueDataList;
    }

    public ArrayList<StoreListAttributes.ItemUniqueData> getSearchDataList() {
        return searchDataList;
    }

    public void setSearchDataList(ArrayList<StoreListAttributes.ItemUniqueData> searchDataList) {
        // Replaces the list reference, so anyone still holding the old list, as
        // mItemUniqueDataList does, keeps the old contents.
        this.searchDataList = searchDataList;
    }

    public StoreListAttributes getmAttributes() {
        return mAttributes;
    }

    @Override
    public BaseFilterPresenter getBaseFilterPresenter() {
        return baseFilterPresenter;
    }

    @Override
    public void setBaseFilterPresenter(BaseFilterPresenter filterPresenter) {
        this.baseFilterPresenter = filterPresenter;
    }

    @Override
    public List<HashMap> getAllData() {
        // Filters run over the raw HashMap rows held by the attributes, not over the converted
        // item objects.
        return mAttributes.getRawHashMapList();
    }

    @Override
    public void setResults(List<HashMap> results) {
        // Filtered rows are turned back into item objects as a new list; the caller then triggers
        // the redraw through refreshViewAfterSearch.
        searchDataList = mAttributes.convertData(results);
    }

    @Override
    public List<HashMap> getDataFromServer(Map<String, String> map) {
        return null;
    }

    @Override
    public void setvList(List<HashMap> results) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case OPEN_GPS_CODE: {
                // Runs when the user comes back from the settings screen opened by openGPS: GPS
                // still off shows the gps_failed message, and GPS on starts a new location
                // request.
                if (!LocationUtil.isGPSOpen(mRtx.getContext())) {
                    mRtx.showSysMes(mRtx.getContext().getString(R.string.gps_failed));
                } else {
                    updateLocation();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The location-source settings screen is tried first; if no activity handles it, the general
     * settings screen is opened instead. A failure on that second attempt is only printed. It
     * starts in this task, so the result comes back when the user returns from settings.
     */
    private void openGPS() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            mRtx.startActivityForResult(getKey(), null, intent, OPEN_GPS_CODE, StoreListPresenter.this);
            return;
        } catch (ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                mRtx.startActivityForResult(getKey(), null, intent, OPEN_GPS_CODE, StoreListPresenter.this);
            } catch (Exception el) {
                el.printStackTrace();
            }
        }
    }

    /**
     * 按距离模式返回排序后的门店列表副本
     * @param distancemode 0 不排序，1 由近到远，2 由远到近
     * @param storelist
     * @return
     */

    private ArrayList<StoreListAttributes.ItemUniqueData> sortStoreList(String distancemode,ArrayList<StoreListAttributes.ItemUniqueData> storelist){
         // The sort works on a shallow copy, so the caller's list keeps its order and only the
         // copy is reordered.
         ArrayList<StoreListAttributes.ItemUniqueData> sortedstorelist=new ArrayList<StoreListAttributes.ItemUniqueData>();
        sortedstorelist.addAll(storelist);
        switch (distancemode){
            case "0":
                break;
            case "1":
                List<Double> resultDoubleOrder = new ArrayList<Double>();
                resultDoubleOrder=getDistanceDoubleList(sortedstorelist);
                // The distances are parsed from the copy, and the copy and the distance list are
                // then sorted together by index; an empty list gives high = -1 and nothing is
                // sorted.
                quickOrderSort(sortedstorelist,resultDoubleOrder,0, storelist.size()-1);
                break;
            case "2":
                List<Double> resultReverseOrder = new ArrayList<Double>();
                resultReverseOrder=getDistanceDoubleList(sortedstorelist);
                quickReverseSort(sortedstorelist,resultReverseOrder,0, storelist.size()-1);
                break;
                // Any mode other than "1" or "2" returns the unsorted copy, the same as "0".
                default:
        }
        return sortedstorelist;
    }
    /**
     * Turns each display distance into metres, in the same order as the list. "1.5km" gives 1.5 ×
     * 1000 = 1500.0 and "350m" gives 350.0, since the km case is tested before the plain m case.
     */
    private List<Double> getDistanceDoubleList(ArrayList<StoreListAttributes.ItemUniqueData> storelist){
        List<Double> result = new ArrayList<Double>();
        for(int i =0;i<storelist.size();i++){
            Double itemdis=null;
           String distance=storelist.get(i).getDistance();
            if(distance.equals("未知距离")){
                // The unknown-distance label gets a fixed large value, so in ascending order it
                // goes after any store nearer than that, and in descending order before it.
                itemdis = 1.2395892E07;
            }
            if(distance.endsWith("km")){
                itemdis =  (Double
                        .parseDouble(distance.substring(0, distance.indexOf("km"))))*1000;
            }else {
                if(distance.endsWith("m")){
                    itemdis = (Double
                            .parseDouble(distance.substring(0, distance.indexOf("m"))));
                }
            }
            result.add(itemdis);
        }
        return result;

    }
    /**
     * An in-place quicksort on [low, high], both ends inclusive, putting the shortest distance
     * first.
     */
    private static void quickOrderSort(ArrayList<StoreListAttributes.ItemUniqueData> storelist,List<Double> resultDouble, int low, int high) {
        if (low < high) {
            // 获取中间数据的位置
            int middle = getOrderMiddle(storelist,resultDouble, low, high);
            // 递归左侧数据往左侧排序
            quickOrderSort(storelist,resultDouble,low, middle - 1);
            // 递归右侧数据往右侧排序
            quickOrderSort(storelist,resultDouble,middle + 1, high);
        }
    }
    /**
     * Partition with a moving hole: the first element is the pivot, and the store list is moved in
     * step with the distances so each store stays next to its distance. Example: distances [300,
     * 100, 500] with low 0 and high 2. High stops at 1 because 100 < 300, so 100 moves to index 0.
     * Low then reaches 1, the loop ends, and the pivot 300 lands at index 1, giving [100, 300,
     * 500] and returning 1.
     */
    private static int getOrderMiddle(ArrayList<StoreListAttributes.ItemUniqueData> storelist,List<Double> resultDouble, int low, int high) {
            double tmp = resultDouble.get(low);
        StoreListAttributes.ItemUniqueData itemUniqueData=storelist.get(low);
        while (low < high) {
            //高地位坐标小于低地位坐标，把高地位坐标的元素往高位排
            while (low < high && resultDouble.get(high) >= tmp)
                --high;
            // 当前high坐标已经在前面低位移动过
            storelist.set(low,storelist.get(high));
            resultDouble.set(low,resultDouble.get(high));
            while (low < high && resultDouble.get(low) <= tmp)
            ++low;
            storelist.set(high,storelist.get(low));
            resultDouble.set(high,resultDouble.get(low));
        }
        // The saved pivot item and its distance are written back into the final hole, and that
        // index is the split point for the recursion.
        storelist.set(low,itemUniqueData);
        resultDouble.set(low,tmp);
        return low;
    }
    /**
     * The same quicksort with the order flipped, putting the farthest store first.
     */
    private static void quickReverseSort(ArrayList<StoreListAttributes.ItemUniqueData> storelist,List<Double> resultDouble, int low, int high) {
        if (low < high) {
            // 获取中间数据的位置
            int middle = getReverseMiddle(storelist,resultDouble, low, high);
            // 递归左侧数据往左侧排序
            quickReverseSort(storelist,resultDouble,low, middle - 1);
            // 递归右侧数据往右侧排序
            quickReverseSort(storelist,resultDouble,middle + 1, high);
        }
    }

    /**
     * Mirrors getOrderMiddle with the comparisons reversed: larger distances go to the left of the
     * pivot. For [300, 100, 500] the result is [500, 300, 100] with the pivot at index 1.
     */
    private static int getReverseMiddle(ArrayList<StoreListAttributes.ItemUniqueData> storelist,List<Double> resultDouble, int low, int high) {
        double tmp = resultDouble.get(low);
        StoreListAttributes.ItemUniqueData itemUniqueData=storelist.get(low);
        while (low < high) {
            while (low < high && resultDouble.get(high) <= tmp)
                --high;
            // 当前high坐标已经在前面低位移动过
            storelist.set(low,storelist.get(high));
            resultDouble.set(low,resultDouble.get(high));
            while (low < high && resultDouble.get(low) >= tmp)
                ++low;
            storelist.set(high,storelist.get(low));
            resultDouble.set(high,resultDouble.get(low));
        }
        // As in the ascending version, the pivot fills the last hole, and the store list and
        // distance list stay aligned.
        storelist.set(low,itemUniqueData);
        resultDouble.set(low,tmp);
        return low;
    }

}
