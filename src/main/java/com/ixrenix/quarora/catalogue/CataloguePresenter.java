/*
 * Shows a catalogue data source as a two-column grid, with optional filter widgets above it, and
 * reloads it when those filters change or the grid asks for more rows. Work runs in three tasks
 * started through UICore.eventTask: GETDATA, LOADINGMORE and FILTER_ALL. Each task writes
 * parameter values into mValueByIO, fetches rows with getDataFormService into mTempList, then
 * posts a message to handler. handleMessage then appends mTempList to mDatasList, the list the
 * adapter displays, and refreshes the grid. keyValuePairsIO holds the current value of each query
 * parameter and is shared by the initial load, filtering and paging. initAttributes must run
 * before initData, because it creates the handler and the view that every later step uses.
 */
package com.ixrenix.quarora.catalogue;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.adapter.CatalogueAdapter;
import com.ixrenix.quarora.catalogue.view.DividerGridItemDecoration;
import com.ixrenix.quarora.catalogue.view.RefreshRecyclerView;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.presenters.BasePresenter;
import com.ixrenix.quarora.widget.presenters.DataChangeSubject;
import com.ixrenix.quarora.widget.presenters.FilterPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.IView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CataloguePresenter extends BasePresenter implements BasicUIEvent, Handler.Callback,RefreshRecyclerView.LoadingListener {

    /**
     * Tags shared by execute (task tags) and handleMessage (message tags); FILTER_ALL serves as
     * both a task tag and a message tag.
     */
    private static final int GETDATA = 0;
    private static final int UPDATEVIEW = 1;
    private static final int LOADINGMORE = 2;
    private static final int UPDATELOADINGMOREDATASVIEW = 3;
    private static final int FILTER_ALL = 4;

    private Rtx mRtx;
    private Context mContext;
    /**
     * Parameter set passed to getdata; packageKeyValuePairs and packageLoadingMoreKeyValuePairs
     * rewrite its Itemname values in place.
     */
    private Entity.DictionaryObj[] mValueByIO;
    /**
     * Every row currently shown; the same list instance is handed to the adapter, so appends
     * appear after notifyDataSetChanged.
     */
    private List<Map<String, String>> mDatasList;
    /**
     * Rows from the latest fetch only; each getDataFormService call clears it first.
     */
    private List<Map<String, String>> mTempList;
    /**
     * Itemcode to current value for each query parameter, seeded by initKeyValuePairs and
     * overwritten by filter values.
     */
    private Map<String, String> keyValuePairsIO;

    /**
     * Only stored and returned through setParseFlag/getParseFlag; nothing in this class reads it.
     */
    private boolean parseEndFlag = false;

    public List<FunctionAttributes> mFunctionAttributesList;
    private CatalogueView mCatalogueView;
    private CatalogueAdapter mAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private FilterPresenter mFilterPresenter;

    private Handler handler;
    private CatalogueAttributes mCatalogueAttributes;

    /**
     * Only stores attributes and empty collections; handler and views are created later in
     * initAttributes.
     */
    public CataloguePresenter(Rtx mRtx,Attributes attributes){
        this.mRtx = mRtx;
        mContext = mRtx.getContext();
        mDatasList = new ArrayList<>();
        keyValuePairsIO = new HashMap<>();
        mFunctionAttributesList = new ArrayList<>();
        mCatalogueAttributes = new CatalogueAttributes();
        mCatalogueAttributes.addAttributes(mRtx,attributes);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // Handler(this) delivers posted messages to handleMessage on the looper of the thread
        // calling initAttributes.
        handler = new Handler(this);
        initView();
        initKeyValuePairs();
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
    public void setFocusChange(boolean isFocusChange) {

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
    public IView getView() {
        return mCatalogueView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        return mCatalogueAttributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean panel) {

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
    public void setInitView(boolean initView) {

    }

    @Override
    public void setValue(Entity.DictionaryObj value) {

    }

    /**
     * Seeds a default for each parameter: a non-null Itemname is kept; a null Itemname becomes the
     * configured page size when the code is "xwpagesize" (pagesize "20" gives "20"), and otherwise
     * becomes "".
     */
    private void initKeyValuePairs() {
        Entity.DictionaryObj[] DictionaryObjs = mRtx.getQueryKeyValueByIO(mCatalogueAttributes.getDs());
        if(DictionaryObjs != null && DictionaryObjs.length > 0){
            int length = DictionaryObjs.length;
            for(int x = 0; x<length; x++) {
                if((DictionaryObjs[x].Itemname != null)){
                    keyValuePairsIO.put(DictionaryObjs[x].Itemcode, DictionaryObjs[x].Itemname);
                } else if (DictionaryObjs[x].Itemcode.equals("xwpagesize")) {
                    keyValuePairsIO.put(DictionaryObjs[x].Itemcode, mCatalogueAttributes.getPagesize());
                }else{
                    keyValuePairsIO.put(DictionaryObjs[x].Itemcode, "");
                }
            }
        }
    }

    /**
     * Pull-to-refresh is turned off, so only load-more triggers paging; a pagesize of "0" disables
     * load-more as well.
     */
    private void initView() {
        mCatalogueView = new CatalogueView(mContext);
        mRefreshRecyclerView = mCatalogueView.getRefreshRecyclerView();
        mRefreshRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        mRefreshRecyclerView.setPullRefreshEnabled(false);
        mRefreshRecyclerView.setLayoutManager(gridLayoutManager);
        mRefreshRecyclerView.setLoadingListener(this);

        if("0".equals(mCatalogueAttributes.getPagesize())){
            mRefreshRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * Builds one widget per filter condition: type "1" gets a search box, type "2" gets a
     * drop-down. Returns the filter area's measured height, or 0 when there is no filter presenter
     * or a condition has a null type.
     */
    private int initSearchView() {
        int height = 0;
        if(mFilterPresenter != null) {
            List<ConditionAttributes> mFilterConditions = mFilterPresenter.getFilterConditions();
            int length = mFilterConditions.size();
            for (int x = 0; x < length; x++) {
                ConditionAttributes attrs = mFilterConditions.get(x);
                if (attrs != null && attrs.getType() != null) {
                    if ("1".equals(attrs.getType())) {
                        LinearLayout mLLSearchFilter = mCatalogueView.getFilterLayoutView().getSearchFilterLayout();
                        SearchView mSearchView = mCatalogueView.getFilterLayoutView().generateSearchView();
                        injectDataToSearchView(attrs,mSearchView);
                        mLLSearchFilter.addView(mSearchView);
                    } else if ("2".equals(attrs.getType())) {
                        if (TextUtils.isEmpty(attrs.getValue())) {
                            // This break leaves the whole loop, so conditions after an empty
                            // drop-down get no widget; the layout is still measured.
                            break;
                        }
                        LinearLayout mLLWidgetsFilter = mCatalogueView.getFilterLayoutView().getWidgetFilterLayout();
                        DropDownGroupView dropDownGroupView = mCatalogueView.getFilterLayoutView().generateDropDownGrid(attrs.getText());
                        injectDataToDropDownGroupView(attrs,dropDownGroupView);
                        // A drop-down is added only while the row holds four or fewer children, so
                        // the row stops at five; filterAllCondition uses a matching counter.
                        if(mLLWidgetsFilter.getChildCount() <= 4) {
                            mLLWidgetsFilter.addView(dropDownGroupView);
                        }
                    }
                } else return height;
            }
            // measure(0,0) passes UNSPECIFIED specs, so the height read next is the layout's
            // natural height.
            mCatalogueView.getFilterLayoutView().measure(0,0);
            height = mCatalogueView.getFilterLayoutView().getMeasuredHeight();
        }
        return height;
    }

    /**
     * 设置搜索框的提示文字、提交监听及扫描按钮
     */
    private void injectDataToSearchView(ConditionAttributes attrs, SearchView mSearchView) {
        // A blank condition text falls back to the search_hint string.
        mSearchView.setQueryHint(StringUtil.isBlank(attrs.getText()) ? QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint) : attrs.getText());
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting a query refilters everything; text changes alone return false and
                // start no task.
                UICore.eventTask(CataloguePresenter.this, (BasicSherlockActivity) mContext, FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        if (attrs.isShowScan()) {
            ImageView mScanImage = mCatalogueView.getFilterLayoutView().generateScanButton();
            mScanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCatalogueView.getFilterLayoutView().hideInputKeyboard();
                    // The no-data message goes through the activity's snackbar when the context is
                    // an RtxFragmentActivity, otherwise through a Toast.
                    if (mDatasList == null || mDatasList.isEmpty()) {
                        if (mRtx.getContext() instanceof RtxFragmentActivity)
                            ((RtxFragmentActivity) mRtx.getContext()).showSnackMsg(QuaroraApplication.getInstance().getResources().getString(R.string.database_no_data));
                        else
                            Toast.makeText(mRtx.getContext(), QuaroraApplication.getInstance().getResources().getString(R.string.database_no_data), Toast.LENGTH_LONG).show();
                    } else {
                        Log.e("CataloguePresenter","missing interface to invoke google Zxing");
                    }
                }
            });
        }
    }

    /**
     * The condition value has the form "label:code|label:code". For example, "Open:1|Closed:2"
     * becomes {"": All, "1": Open, "2": Closed}. The LinkedHashMap keeps "All" first and the
     * options in their listed order.
     */
    private void injectDataToDropDownGroupView(ConditionAttributes attrs, DropDownGroupView dropDownGroupView) {
        // Weight 1.0 shares the row width equally among the drop-downs.
        dropDownGroupView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        Map<String, String> mLinkedHashMap = new LinkedHashMap<>();
        mLinkedHashMap.put("", mRtx.getContext().getResources().getString(R.string.all));
        String[] arr = attrs.getValue().split("\\|");
        for (String append : arr) {
            int index = append.indexOf(":");
            mLinkedHashMap.put(append.substring(index + 1), append.substring(0, index));
        }
        dropDownGroupView.addSingleChoiceData (attrs.getMatch(), attrs.getText(), mLinkedHashMap);
        setDropdownListener(dropDownGroupView);
    }

    /**
     * Runs before this drop-down is added to the row. When four or more widgets are already there,
     * the drop-down gets a submit button and filtering waits for submit. Otherwise, picking an
     * item filters at once.
     */
    private void setDropdownListener(final DropDownGroupView dropDownGroup) {
        if (mCatalogueView.getFilterLayoutView().getWidgetFilterLayout().getChildCount() >= 4) {
            dropDownGroup.setShowSubmit(dropDownGroup.VISIBLE);
            dropDownGroup.setSubmitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropDownGroup.getWindow_2().dissmissPopWondow();
                    UICore.eventTask(CataloguePresenter.this, (BasicSherlockActivity) mContext, FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        } else {
            dropDownGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The choices live in the first adapter of the popup window; the selection is
                    // marked before the popup closes and the title is updated.
                    FilterDropDownAdapter adapter = (FilterDropDownAdapter) dropDownGroup.getWindow_2().getAdapters().get(0);
                    adapter.addSelection(position);
                    adapter.notifyDataSetChanged();
                    dropDownGroup.getWindow_2().dissmissPopWondow();
                    dropDownGroup.setShowingTitle(adapter.getItem(position));
                    UICore.eventTask(CataloguePresenter.this, (BasicSherlockActivity) mContext, FILTER_ALL, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
                }
            });
        }
    }
    /**
     * Filter views and conditions are paired in order, so getFilterViews must list them in the
     * same order as getFilterConditions. Only search and added drop-down conditions take a view.
     */
    private synchronized void filterAllCondition() {
        // Maps each condition's match key to its selected values. The views are consumed in order
        // through v, and the loop also stops once the views run out.
        Map<String, List<String>> params = new HashMap<>();
        ArrayList<View> mFilterViews = mCatalogueView.getFilterLayoutView().getFilterViews();
        List<ConditionAttributes> mFilterConditions = mFilterPresenter.getFilterConditions();
        int dropDownCounter = 0;
        int v = 0;
        for (int i = 0, s = mFilterConditions.size(); i < s && v < mFilterViews.size(); i++) {
            ConditionAttributes conditionAttributes = mFilterConditions.get(i);
            String key = null;
            Object value = null;
            String mType = conditionAttributes.getType();
            String mMatch = conditionAttributes.getMatch();
            switch (mType) {
                case "1":
                    key = mMatch;
                    // An empty query is still stored as [""], so getParamString turns it into ""
                    // and clears a previous search value in keyValuePairsIO.
                    value = ((SearchView) mFilterViews.get(v++)).getQuery().toString();
                    if (value != null) {
                        List<String> listValues = new ArrayList<>();
                        listValues.add((String) value);
                        params.put(key, listValues);
                    }
                    break;
                case "2":
                    // Only the first five drop-downs took a view in initSearchView. Later type "2"
                    // conditions therefore consume no view, which keeps v aligned.
                    if(dropDownCounter <= 4) {
                        List<Map<String, List<String>>> value2 = ((DropDownGroupView) mFilterViews.get(v++)).getValue();
                        for (Map<String, List<String>> map2 : value2) {
                            params.putAll(map2);
                        }
                    }
                    dropDownCounter++;
                    break;
                case "3":
                case "4":
                    break;
                default:
                    Log.w("filter in table",mType + "can not be match");
                    break;
            }
        }
        // Order matters here: the filter values go into keyValuePairsIO, are then copied into
        // mValueByIO, and only then is the data fetched. The FILTER_ALL message then clears
        // mDatasList so the filtered page replaces the old rows.
        packageFilterKeyValuePairs(params);

        packageKeyValuePairs();

        getDataFormService();

        sendMessage(FILTER_ALL);
    }

    /**
     * Flattens each row into an Itemcode-to-Itemname map; if a code repeats within a row, its last
     * value wins.
     */
    private List<Map<String, String>> packageDataFormService(List<Entity.RowObj> rowObjs) {
        List<Map<String,String>> data2List = new ArrayList<>();
        for(Entity.RowObj rowObj : rowObjs){
            Map<String,String> map = new HashMap<>();
            Entity.DictionaryObj[] bOs = rowObj.Values;
            for(Entity.DictionaryObj dictionaryObj : bOs){
                map.put(dictionaryObj.Itemcode,dictionaryObj.Itemname);

            }
            data2List.add(map);
        }
        return data2List;
    }

    /**
     * 将筛选参数转换为字典对象，多个值以&连接
     */
    private Entity.DictionaryObj[] getParamString(Map<String, List<String>> stringListMap) {
        List<Entity.DictionaryObj> paramObjs = new ArrayList<>();
        Set<Map.Entry<String, List<String>>> entries = stringListMap.entrySet();
        Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Entity.DictionaryObj stringObj = new Entity.DictionaryObj();
            Map.Entry<String, List<String>> next = iterator.next();
            String key = next.getKey();
            stringObj.Itemcode = key;
            List<String> value = next.getValue();
            String paramValue = value.get(0);
            if (value.size() > 1) {
                paramValue = "";
                for (int i = 0, len = value.size(); i < len; i++) {
                    if (i != len - 1) {
                        paramValue += value.get(i) + "&";
                    } else {
                        paramValue += value.get(i);
                    }
                }
            }
            stringObj.Itemname = paramValue;
            paramObjs.add(stringObj);
        }
        return paramObjs.toArray(new Entity.DictionaryObj[paramObjs.size()]);
    }

    /**
     * The context must be a BasicSherlockActivity, as cast here, and initAttributes must already
     * have run.
     */
    public void initData() {
        UICore.eventTask(this, (BasicSherlockActivity) mContext, GETDATA, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
    }

    @Override
    public void execute(int tag, Object param) {
        switch (tag) {
            case GETDATA:
                // GETDATA reloads the parameter set from Rtx, overlays keyValuePairsIO on it,
                // fetches, posts UPDATEVIEW, then sets the footer state from the fetched row
                // count.
                getKeyValueByIO();

                packageKeyValuePairs();

                getDataFormService();

                sendMessage(UPDATEVIEW);

                checkHasMoreData();
                break;
            case LOADINGMORE:
                getLoadingMoreDatas();
                break;
            case FILTER_ALL:
                filterAllCondition();
                checkHasMoreData();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATEVIEW:
                initSearchView();
                updateView();
                break;
            case UPDATELOADINGMOREDATASVIEW:

                // pagesize must parse as an integer here. An empty page, or one shorter than
                // pagesize, ends paging; for example, 12 rows with pagesize 20 calls
                // noMoreLoading.
                if (mTempList.size() == 0 || mTempList.size() < Integer.parseInt(mCatalogueAttributes.getPagesize())) {
                    mRefreshRecyclerView.noMoreLoading();
                }
                updateLoadingMoreView();
                break;
            case FILTER_ALL:
                mDatasList.clear();
                updateView();
                break;
        }
        return false;
    }

    private void sendMessage(int number) {
        // Message.obtain takes a pooled Message targeted at handler, so handleMessage receives it
        // on that handler's looper.
        Message message = Message.obtain(handler, number);
        handler.sendMessage(message);
    }

    /**
     * mValueByIO 中与 keyValuePairsIO 同名的字段，以 keyValuePairsIO 的值为准
     */
    private void packageKeyValuePairs() {
        // Does nothing before the first GETDATA has loaded mValueByIO, so a filter applied earlier
        // changes only keyValuePairsIO. Items whose code is not in keyValuePairsIO keep their
        // current values.
        if (mValueByIO != null) {
            for (Entity.DictionaryObj dictionaryObj : mValueByIO) {
                if (keyValuePairsIO.containsKey(dictionaryObj.Itemcode)) {
                    dictionaryObj.Itemname = keyValuePairsIO.get(dictionaryObj.Itemcode);
                }
            }
        }
    }

    private void getKeyValueByIO() {
        // Uses the same data-source query as initKeyValuePairs, fetched again on each GETDATA.
        mValueByIO = mRtx.getQueryKeyValueByIO(mCatalogueAttributes.getDs());
    }

    private void updateView() {
        // Appends the latest page. The adapter is created once, on the first call even when no
        // rows came back, and later calls only notify it.
        if (mTempList != null && mTempList.size() > 0) {
            mDatasList.addAll(mTempList);
            if (mAdapter == null) {
                mAdapter = new CatalogueAdapter(mContext,mRtx, mDatasList, mFunctionAttributesList,mCatalogueAttributes);
                mRefreshRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else if (mAdapter == null) {
            mAdapter = new CatalogueAdapter(mContext,mRtx, mDatasList, mFunctionAttributesList,mCatalogueAttributes);
            mRefreshRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getLoadingMoreDatas() {
        // mValueByIO still holds the values written by the last GETDATA or FILTER_ALL, so only the
        // primary-key item changes for the next page.
        packageLoadingMoreKeyValuePairs();

        getDataFormService();

        sendMessage(UPDATELOADINGMOREDATASVIEW);
    }

    /**
     * Sets the primary-key parameter to that key's value in the last shown row (for example, "57"
     * if the last row has id 57). This happens only when rows exist and the key is known in
     * keyValuePairsIO.
     */
    private void packageLoadingMoreKeyValuePairs() {
        if (mValueByIO != null) {
            for (Entity.DictionaryObj dictionaryObj : mValueByIO) {
                if (mDatasList.size() > 0 && dictionaryObj.Itemcode.equals(mCatalogueAttributes.getPrimarykey())) {
                    if (keyValuePairsIO.containsKey(dictionaryObj.Itemcode)) {
                        dictionaryObj.Itemname = mDatasList.get(mDatasList.size() - 1).get(dictionaryObj.Itemcode);
                    }
                }
            }
        }
    }

    private void getDataFormService() {
        // mTempList is always cleared first. A blank ds, a null result or an AppException each
        // leave it empty, and the caller then treats it as a page with no rows.
        if (mTempList == null) {
            mTempList = new ArrayList<Map<String,String>>();
        }
        mTempList.clear();
        List<Entity.RowObj> list = new ArrayList<Entity.RowObj>();
        if (StringUtil.isNotBlank(mCatalogueAttributes.getDs())) {
            try {
                Entity.RowObj[] rowObjs = mRtx.getdata(UserProxy.getEAccount(), mCatalogueAttributes.getDs(), 1, mValueByIO, true, null);
                if (rowObjs != null) {
                    Collections.addAll(list, rowObjs);
                    List<Map<String, String>> finalList = packageDataFormService(list);
                    mTempList.addAll(finalList);
                }
            } catch (AppException e) {
                MyLog.debug(getClass(), QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
                e.printStackTrace();
            }
        }

    }

    /**
     * Only keys already present in keyValuePairsIO are updated; filter keys the data source does
     * not declare are dropped.
     */
    private void packageFilterKeyValuePairs(Map<String, List<String>> filter) {
        Entity.DictionaryObj[] dictionaryObjs = getParamString(filter);
        for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
            if (keyValuePairsIO.containsKey(dictionaryObj.Itemcode)) {
                keyValuePairsIO.put(dictionaryObj.Itemcode, dictionaryObj.Itemname);
            }
        }
    }

    private void updateLoadingMoreView() {
        // Both branches append and refresh. A full page (20 rows with pagesize 20) only stops the
        // footer animation so more can load; any shorter page marks the end with noMoreLoading.
        if (mTempList.size() > 0 && mTempList.size() == Integer.parseInt(mCatalogueAttributes.getPagesize())) {
            mDatasList.addAll(mTempList);
            mRefreshRecyclerView.stopLoadMore();
            mAdapter.notifyDataSetChanged();
        } else {
            mDatasList.addAll(mTempList);
            mRefreshRecyclerView.noMoreLoading();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Waits 1000 ms on a new Handler bound to the calling thread, then starts LOADINGMORE;
        // unlike initData, this path casts the context to RtxFragmentActivity.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                UICore.eventTask(CataloguePresenter.this, (RtxFragmentActivity) mContext, LOADINGMORE, null, null);
            }
        }, 1000);
    }

    /**
     * 判断返回的数据，用于在加载时动态改变footerview
     * @return boolean
     */
    private boolean checkHasMoreData(){
        // For an empty or short page this returns false and passes true to setHasMore. A full
        // page, such as 20 rows with pagesize 20, returns true and passes false.
        boolean hasMore = true;
        if(mTempList.size() == 0 || (mTempList.size() < Integer.parseInt(mCatalogueAttributes.getPagesize()))){
            mRefreshRecyclerView.setHasMore(true);
            hasMore = false;
        }else{
            mRefreshRecyclerView.setHasMore(false);
        }
        return hasMore;
    }

    public void setFilterPresenter(FilterPresenter presenter){
        this.mFilterPresenter = presenter;
    }

    public List<FunctionAttributes> getFunctionAttributesList() {
        return mFunctionAttributesList;
    }

    @Override
    public boolean showSubmitTips(int oldHashCode) {
        return false;
    }

    /**
     * Both delegates need the adapter that the first updateView creates.
     */
    public boolean insertDataToLocalTable(String onfuncname, boolean interactive, String onfunctip, int se){
        return mAdapter.insertDataSource(onfuncname,interactive,onfunctip,se);
    }

    public boolean uploadData(String onfuncname, boolean hasValidate, int se, String isuploadtip, int oldHashCode){
        return mAdapter.uploadData(onfuncname, hasValidate, se, isuploadtip, oldHashCode);
    }

    public CatalogueAttributes getCatalogueAttributes(){
        return mCatalogueAttributes;
    }

    public void setParseFlag(boolean parseFlag){
        this.parseEndFlag = parseFlag;
    }

    public boolean getParseFlag(){
        return parseEndFlag;
    }

    public CatalogueAdapter getAdapter(){
        return mAdapter;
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

    }
}
