/*
 * Loads rows for a configurable state list from a data source, pages through them by primary key
 * and turns each row into a view node with a title, status, content and buttons chosen by the
 * row's state. initAttributes builds the view and wires three listeners. initData then runs a
 * background task that fills the query parameters, fetches rows into listData, and either hands
 * off to a filter presenter's default search or renders directly. Rendering runs as a second
 * background task that maps TreeNodes to ViewNodes. queryDic and keyValuePairsIO are shared by the
 * first fetch, filter queries and load-more, so initKeyValuePairs must run before any fetch that
 * reads them.
 */
package com.ixrenix.quarora.widget.presenters;

import android.support.design.widget.Snackbar;

import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.datas.StateTransitionListData;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.StateTransitionListNetFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.presenter.TreeNodeLocalFilterPresenter;
import com.ixrenix.quarora.widget.models.ListSearchAttributes;
import com.ixrenix.quarora.widget.models.StateTransitionListAttributes;
import com.ixrenix.quarora.widget.views.StateTransitionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Implements IFilterPresenter over Vector<TreeNode> so filter presenters can read and replace
 * results and trigger a fresh server query through getDataFromServer.
 */
public class StateTransitionListPresenter extends BasePresenter implements IFilterPresenter<Vector<TreeNode>> {
    private static final String TAG = "StateTransitionListPresenter";

    /**
     * Parsed configuration: data source, primary key, page size, row key, display keys, state and
     * button components, and link.
     */
    private StateTransitionListAttributes listAttr;
    private Rtx rtx;
    private StateTransitionListView listView;
    private ConditionUtil linkUtil;
    /**
     * Query parameters fetched once for the data source. Their Itemname values are changed in
     * place to carry the page size, paging cursor and filter values, and this same array is sent
     * on every getdata call.
     */
    private Entity.DictionaryObj[] queryDic;
    /**
     * Current value for each query item code, seeded by initKeyValuePairs. Its key set decides
     * which codes filters and paging are allowed to overwrite.
     */
    private Map<String, String> keyValuePairsIO;
    private boolean qrcodeNoValue = false;

    /**
     * Set by the load-more task just before fetching. getDataFromService reads it and then resets
     * it, so only that one fetch keeps the primary-key cursor.
     */
    private boolean isLoadMore;


    /**
     * listData and listAttr are created before addAttributes parses the XML attributes through
     * rtx.
     */
    public StateTransitionListPresenter(Rtx rtx, Attributes attributes) {
        this.rtx = rtx;
        this.linkUtil = new ConditionUtil(rtx);
        this.listData = new StateTransitionListData();
        this.listAttr = new StateTransitionListAttributes();

        this.listAttr.addAttributes(rtx, attributes);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] kvs) {
        // The ep and kvs arguments are not read. The view is built only once, so repeated calls
        // keep the same view and listeners.
        if (null == listView) {
            listView = new StateTransitionListView(this.rtx.getContext(), clickListener, mainClickListener, loadingMoreListener);
        }
    }

    public void addBtnAttributes(Attributes attributes) {
        // Adds a button definition that state components later look up by id when rows are
        // rendered.
        this.listAttr.addBtnAttribute(attributes);
    }

    public void addBtnStateAttributes(Attributes attributes) {
        // Adds a state component that maps a combined state value to a comma-separated list of
        // button ids.
        this.listAttr.addBtnStateAttribute(attributes);
    }

    /**
     * Moves the paging cursor by copying the last loaded row's primary-key value into the matching
     * query item. For example, if the primary key is "id" and the last row holds id "120", the
     * query item "id" becomes "120". Nothing changes when no rows are loaded, when the code is
     * absent from keyValuePairsIO, or when the last row lacks that code. keyValuePairsIO must
     * already be non-null.
     */
    private void packageLoadingMoreKeyValuePairs() {
        if (null != queryDic) {
            for (Entity.DictionaryObj tmpIODicObj : queryDic) {
                if (listData.getValue().size() > 0 && tmpIODicObj.Itemcode.equals(listAttr.getPrimarykey())) {
                    if (keyValuePairsIO.containsKey(tmpIODicObj.Itemcode)) {
                        Entity.DictionaryObj[] converValueList = listData.getValue().get(listData.getValue().size() - 1).getField();

                        for (Entity.DictionaryObj tmpConverValueObj : converValueList) {
                            if (tmpConverValueObj.Itemcode.equals(tmpIODicObj.Itemcode)) {
                                tmpIODicObj.Itemname = tmpConverValueObj.Itemname;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches queryDic lazily, only once. Non-null values are copied into the map as they are. A
     * null "xwpagesize" item gets the configured page size only when a primary key is set, meaning
     * paging is on; any other null item gets "". With page size 20, both the map and the query
     * item hold "20".
     */
    private void initKeyValuePairs() {
        if (null == queryDic) {
            queryDic = rtx.getQueryKeyValueByIO(listAttr.getDs());
        }
        if (null == keyValuePairsIO) {
            keyValuePairsIO = new HashMap<>();
        }
        if (queryDic != null && queryDic.length > 0) {
            int len = queryDic.length;
            for (int x = 0; x < len; x++) {
                if (queryDic[x].Itemname != null) {
                    keyValuePairsIO.put(queryDic[x].Itemcode, queryDic[x].Itemname);
                } else {
                    if (queryDic[x].Itemcode.equals("xwpagesize") && StringUtil.isNotBlank(listAttr.getPrimarykey())) {
                        keyValuePairsIO.put(queryDic[x].Itemcode, String.valueOf(listAttr.getPagesize()));
                        // Writing into queryDic as well as the map means the request itself
                        // carries the page size.
                        queryDic[x].Itemname = String.valueOf(listAttr.getPagesize());
                    } else {
                        keyValuePairsIO.put(queryDic[x].Itemcode, "");
                    }

                }
            }
        }
    }

    /**
     * Progress is shown before the work starts and dismissed with the same tag afterwards. The
     * parameter setup and fetch both run off the UI thread.
     */
    public void initData() {
        TaskEvent<Object, Object, Vector<TreeNode>> taskStateTransitionList = new TaskEvent<Object, Object, Vector<TreeNode>>() {
            private final String DIALOG_TAG = "stateListDialogTAG";

            @Override
            public void onPreExecute() {
                rtx.showProgressDialog(DIALOG_TAG, rtx.getContext().getString(R.string.state_list_loading_txt));
            }

            @Override
            public Vector<TreeNode> doInBackground(Object[] objects) {
                initKeyValuePairs();
                //获取json列表service数据
                return getDataAndParse();
            }

            @Override
            public void onPostExecute(Vector<TreeNode> data) {

                rtx.dismissProgressDialog(DIALOG_TAG);

                // Stores the vector returned by getDataAndParse, which is also held as listData's
                // value.
                listData.setSearchResults(data);

                // With a filter presenter, its default search decides what is shown first. Without
                // one, the fetched rows are rendered directly.
                if (null != filterPresenter) {
                    initSearchView();
                } else {
                    //解析数据-给集合中显示的数据赋值
                    //显示数据
                    parseAndShowTheData(listData.getSearchResults());
                }
            }
        };
        TaskExecutor.execute(taskStateTransitionList, null);
    }

    /**
     * Stores the fetched rows as the full loaded list and returns it. The result is null when no
     * data source is configured or getdata returns null.
     */
    public Vector<TreeNode> getDataAndParse() {
        //获取service数据
        listData.setValue(getDataFromService());

        return listData.getValue();
    }

    /**
     * Returns null when the data source is empty. rowArr starts as an empty array, so if the fetch
     * fails the result is an empty vector, not null.
     */
    public Vector<TreeNode> getDataFromService() {
        Vector<TreeNode> tv = null;
        Entity.RowObj[] rowArr;
        if (listAttr.getDs().length() > 0) {
            rowArr = new Entity.RowObj[0];
            try {

                //主键递增，是否是加载更多
                if (null == queryDic) {
                    queryDic = rtx.getQueryKeyValueByIO(listAttr.getDs());
                }

                if (!isLoadMore) {
                    // For a first fetch or a filter fetch, the primary-key cursor is cleared so
                    // the server starts from the beginning. Only the first matching item is
                    // cleared, and this reads keyValuePairsIO.
                    for (Entity.DictionaryObj tmpObj : queryDic) {
                        if (tmpObj.Itemcode.equals(listAttr.getPrimarykey())) {
                            if (keyValuePairsIO.containsKey(tmpObj.Itemcode)) {
                                tmpObj.Itemname = "";
                                break;
                            }
                        }
                    }
                }
                // The reset means the next call is a fresh fetch unless load-more sets the flag
                // again.
                isLoadMore = false;

                rowArr = rtx.getdata(UserProxy.getEAccount(), listAttr.getDs(), 1, queryDic, true, null);
            } catch (AppException e) {
                // On AppException, rowArr stays as the empty array set above.
                e.printStackTrace();
            }
            //解析数据，赋予动态的key值
            tv = packageListData(rowArr);
        }
        return tv;
    }

    @Override
    public Vector<TreeNode> getDataFromServer(Map<String, String> params) {
        for (Map.Entry<String, String> ent : params.entrySet()) {
            if (getKeyValuePairsIO().containsKey(ent.getKey())) {
                getKeyValuePairsIO().put(ent.getKey(), ent.getValue().replace(",", "&"));
            }
        }
        if (getQueryDic() != null) {
            for (Entity.DictionaryObj q : getQueryDic()) {
                if (getKeyValuePairsIO().containsKey(q.Itemcode))
                    q.Itemname = getKeyValuePairsIO().get(q.Itemcode);
            }
        }
        //获取service数据
        return getDataFromService();
    }

    public Entity.DictionaryObj[] getQueryDic() {
        return queryDic;
    }

    /**
     * A null array yields null. Each row's Values become one TreeNode's field array, and row order
     * is kept.
     */
    private Vector<TreeNode> packageListData(Entity.RowObj[] rowArr) {
        Vector<TreeNode> tv = null;
        if (rowArr == null) {
            tv = null;
        } else {
            tv = new Vector<>();
            for (Entity.RowObj row : rowArr) {
                TreeNode tn = new TreeNode();
                tn.setField(row.Values);
                tv.add(tn);
            }
        }
        return tv;
    }

    //给View集合中的数据赋值，并更新
    private void parseAndShowTheData(final Vector<TreeNode> nodes) {
        // A null or empty result clears the view. Execution still continues, and the task below
        // hands the view a null or empty list.
        if (null == nodes || nodes.size() == 0) {//服务器端没有返回数据
            listView.updateListView(null);
        }
        // A blank primary key means paging is off, so the view is told there is nothing more to
        // load.
        if (StringUtil.isBlank(listAttr.getPrimarykey())) {
            listView.noMoreLoading();
        }

        TaskEvent<Object, Object, List<StateTransitionListView.ViewNode>> taskParseList = new TaskEvent<Object, Object, List<StateTransitionListView.ViewNode>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public List<StateTransitionListView.ViewNode> doInBackground(Object[] params) {

                List<StateTransitionListView.ViewNode> list;

                if (nodes == null) {
                    list = null;
                } else {
                    list = new ArrayList<>();
                    for (TreeNode node : nodes) {
                        StateTransitionListView.ViewNode viewNode = new StateTransitionListView.ViewNode();
                        //在这里处理数据已经不需要service了
                        //处理掉字符串, 如果配置了不同的字符，则重新组合DictionaryObj的Item值
                        Map<String, String> rowKeyMap = listAttr.getRowKeyMap();
                        // Each field value is passed through its optional template, where "$code#"
                        // is replaced by the value. For example, the template "No. $id#" with id
                        // "7" gives "No. 7". Null fields are skipped, and codes without a template
                        // keep their raw value.
                        Map<String, String> tmpMap = new HashMap<>();
                        for (Entity.DictionaryObj _tmp : node.getField()) {
                            if (null != _tmp) {
                                if (null != rowKeyMap.get(_tmp.Itemcode)) {
                                    tmpMap.put(_tmp.Itemcode, rowKeyMap.get(_tmp.Itemcode).replace("$" + _tmp.Itemcode + "#", _tmp.Itemname));
                                } else {
                                    tmpMap.put(_tmp.Itemcode, _tmp.Itemname);
                                }
                            }
                        }

                        // Uses the row key plus the first four display keys, so getKeysForShow
                        // must hold at least four entries.
                        viewNode.key = tmpMap.get(listAttr.getRowKey());
                        viewNode.title = tmpMap.get(listAttr.getKeysForShow().get(0));
                        viewNode.status = tmpMap.get(listAttr.getKeysForShow().get(1));
                        viewNode.content = tmpMap.get(listAttr.getKeysForShow().get(2));
                        viewNode.detailSubContent = tmpMap.get(listAttr.getKeysForShow().get(3));

                        List<StateTransitionListAttributes.StateComponent> compoList = listAttr.getStateComponentList();
                        // State components are checked in order, and the first match wins. The
                        // values of a component's keys are joined with commas and the trailing
                        // comma is dropped. For example, keys a and b with values "1" and "2"
                        // build "1,2," and compare "1,2" against compo.status. A missing key adds
                        // "null", and a component with no keys builds "" and is skipped.
                        for (StateTransitionListAttributes.StateComponent compo : compoList) {
                            StringBuilder sb = new StringBuilder();
                            for (String key : compo.key) {
                                sb.append(tmpMap.get(key)).append(",");
                            }

                            if (StringUtil.isNotBlank(sb.toString())) {
                                if (compo.status.equals(sb.substring(0, sb.lastIndexOf(",")))) {
                                    // Blank ids from the split are skipped. Each button id is
                                    // looked up and its style is parsed as an int.
                                    String showBtns[] = compo.showBtn.split(",");
                                    StateTransitionListAttributes.BtnComponent btnCompo;

                                    for (String showBtn : showBtns) {
                                        if (StringUtil.isNotBlank(showBtn)) {
                                            btnCompo = listAttr.getBtnComponentByBtnId(showBtn);

                                            viewNode.addBtnFeature(btnCompo.text, btnCompo.action, Integer.parseInt(btnCompo.style));
                                        }
                                    }

                                    break;//找到之后即可以中断
                                }
                            }
                        }

                        list.add(viewNode);
                    }
                }

                return list;
            }

            @Override
            public void onPostExecute(List<StateTransitionListView.ViewNode> viewNodeList) {
                // Used both for the first render and after load-more; the list passed in may be
                // null.
                listView.updateListViewViaLoadMore(viewNodeList);
            }
        };

        TaskExecutor.execute(taskParseList, null);
    }

    private void initSearchView() {
        // Tags the filter presenter with this widget's id. When isLocalFilter is set, it alone
        // decides local versus network search; when it is null, isSearchFromCache decides.
        if (null != filterPresenter) {
            filterPresenter.setId(this.getId());


            if (null != filterPresenter.getAttributes().isLocalFilter()) {
                if (filterPresenter.getAttributes().isLocalFilter()) {
                    localSearch();
                } else {
                    netSearch();
                }
            } else {
                if (filterPresenter.getAttributes().isSearchFromCache()) {
                    localSearch();
                } else {
                    netSearch();
                }
            }
        }
    }

    private void localSearch() {
        // Filters in memory using default values. Load-more is disabled because the shown rows are
        // a local subset. If no default search ran, the stored search results are shown as they
        // are.
        TreeNodeLocalFilterPresenter presenter = new TreeNodeLocalFilterPresenter(this);
        boolean isSearch = presenter.searchByDefaultValue();

        listView.setLoadMoreEnable(false);

        if (!isSearch) {
            parseAndShowTheData(listData.getSearchResults());
        }
    }

    private void netSearch() {
        // Applies the default network filter. If none ran, the fetched results are shown, and
        // load-more is turned on either way.
        StateTransitionListNetFilterPresenter presenter = new StateTransitionListNetFilterPresenter(this);
        boolean isSearch = presenter.stateTransitionListDefNetFilter();

        if (!isSearch) {
            parseAndShowTheData(listData.getSearchResults());
        }
        listView.setLoadMoreEnable(true);
    }

    /**
     * Holds two lists: the value (every loaded row, grown by load-more and searched by the click
     * listeners) and the search results set by the initial fetch and by filters.
     */
    private StateTransitionListData listData;

    /**
     * From here on, most IPresenter callbacks are empty or return fixed defaults. The widget
     * reports no change events and takes no part in focus, panel, group or submit handling.
     */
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
    public void setFocusChange(boolean focusChange) {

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

    public ListSearchAttributes getAttributes() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        // Comes from the parsed attributes. initSearchView uses it to tag the filter presenter.
        return this.listAttr.getId();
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
    public void setGroup(boolean hasGroup) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean initView) {

    }

    @Override
    public void setValue(Entity.DictionaryObj dobj) {

    }

    @Override
    public boolean showSubmitTips(int requestCode) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public Rtx getRtx() {
        return this.rtx;
    }

    @Override
    public StateTransitionListView getView() {
        return this.listView;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public ConditionUtil getConditionUtil() {
        return this.linkUtil;
    }

    public void setConditionUtil(ConditionUtil linkUtil) {
        this.linkUtil = linkUtil;
    }

    public Vector<TreeNode> getV() {
        return null;
    }

    public Vector<TreeNode> getResults() {
        // Filter presenters read and replace the search results through these two methods.
        return listData.getSearchResults();
    }

    @Override
    public void setResults(Vector<TreeNode> results) {
        listData.setSearchResults(results);
    }

    public ConditionUtil getLinkUtil() {
        return linkUtil;
    }

    public void setLinkUtil(ConditionUtil linkUtil) {
        this.linkUtil = linkUtil;
    }

    public Vector<TreeNode> getvList() {

        // Returns every row loaded so far, including pages appended by load-more.
        return listData.getValue();
    }

    @Override
    public void setvList(Vector<TreeNode> vList) {
        listData.setValue(vList);
    }

    public boolean isQrcodeNoValue() {
        return qrcodeNoValue;
    }

    public void setQrcodeNoValue(boolean qrcodeNoValue) {
        this.qrcodeNoValue = qrcodeNoValue;
    }

    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Main row listener. It opens the configured link workflow node with the fields of the first
     * loaded row whose row-key value matches detailDataKey, ignoring case. A blank key or missing
     * link, or no matching row, shows a snackbar instead.
     */
    private StateTransitionListView.ItemBtnClickListener mainClickListener = new StateTransitionListView.ItemBtnClickListener() {
        @Override
        public void clickListener(String action, String detailDataKey) {
            if (StringUtil.isBlank(detailDataKey) || StringUtil.isBlank(listAttr.getLink())) {
                Snackbar.make(listView, R.string.state_list_no_link_config, Snackbar.LENGTH_SHORT).show();
            } else {
                boolean hasFindDataItem = false;
                Entity.DictionaryObj[] targetDetailEntityArr = new Entity.DictionaryObj[0];

                // The inner break stops at the matching field, and the outer check then stops the
                // row loop.
                for (TreeNode n : listData.getValue()) {
                    for (Entity.DictionaryObj dicObj : n.getField()) {
                        if (dicObj.Itemcode.equalsIgnoreCase(listAttr.getRowKey())) {
                            if (dicObj.Itemname.equalsIgnoreCase(detailDataKey)) {
                                hasFindDataItem = true;
                                targetDetailEntityArr = n.getField();
                                break;
                            }
                        }
                    }
                    if (hasFindDataItem) {
                        break;
                    }
                }

                if (hasFindDataItem) {
                    Entity.RowObj actualValueObj = new Entity.RowObj();
                    actualValueObj.Values = targetDetailEntityArr;

                    // The row's fields are wrapped in a RowObj. UUID.fromString throws
                    // IllegalArgumentException if the resolved id is not in UUID form.
                    rtx.gotoNextNodeOfWorkflow(UUID.fromString(rtx.getUUID(listAttr.getLink())), actualValueObj, 0);
                } else {
                    Snackbar.make(listView, R.string.state_list_no_link_config, Snackbar.LENGTH_SHORT).show();
                }

            }

        }
    };

    /**
     * Button listener. It does the same row lookup, but the target workflow comes from the
     * button's action string. A blank action shows the snackbar without searching.
     */
    private StateTransitionListView.ItemBtnClickListener clickListener = new StateTransitionListView.ItemBtnClickListener() {
        @Override
        public void clickListener(String action, String detailDataKey) {
            String detailPageWorkflowId = "";

            if (StringUtil.isNotBlank(action)) {
                detailPageWorkflowId = action;

                boolean hasFindDataItem = false;
                Entity.DictionaryObj[] data = new Entity.DictionaryObj[0];

                for (TreeNode n : listData.getValue()) {
                    for (Entity.DictionaryObj dicObj : n.getField()) {
                        if (dicObj.Itemcode.equalsIgnoreCase(listAttr.getRowKey())) {
                            if (dicObj.Itemname.equalsIgnoreCase(detailDataKey)) {
                                hasFindDataItem = true;
                                data = n.getField();
                                break;
                            }
                        }
                    }
                    if (hasFindDataItem) {
                        break;
                    }
                }

                if (hasFindDataItem) {
                    Entity.RowObj actualValueObj = new Entity.RowObj();
                    actualValueObj.Values = data;

                    rtx.gotoNextNodeOfWorkflow(UUID.fromString(rtx.getUUID(detailPageWorkflowId)), actualValueObj, 0);
                } else {
                    Snackbar.make(listView, R.string.state_list_no_link_config, Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(listView, R.string.state_list_no_link_config, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called by the view when more rows are wanted. Each call runs its own background task.
     */
    private StateTransitionListView.LoadingMoreListener loadingMoreListener = new StateTransitionListView.LoadingMoreListener() {
        @Override
        public void loadMore() {
            TaskEvent<Object, Object, Vector<TreeNode>> loadMoreTask = new TaskEvent<Object, Object, Vector<TreeNode>>() {

                // Written in the background step and read in the post step of the same task
                // instance.
                boolean hasMoreData = true;

                @Override
                public void onPreExecute() {

                }

                @Override
                public Vector<TreeNode> doInBackground(Object[] params) {
                    Vector<TreeNode> tv = null;
                    // Set before the fetch so getDataFromService keeps the cursor that
                    // packageLoadingMoreKeyValuePairs writes next.
                    isLoadMore = true;
                    //设置下一次请求参数
                    packageLoadingMoreKeyValuePairs();
                    //获取service数据
                    tv = getDataFromService();
                    // New rows are appended to the full list. An empty or null page ends paging.
                    // The whole accumulated list is returned, so every loaded row is rendered
                    // again.
                    if (tv != null && tv.size() > 0) {
                        listData.getValue().addAll(tv);
                    } else {
                        hasMoreData = false;
                    }

                    return listData.getValue();
                }

                @Override
                public void onPostExecute(Vector<TreeNode> nodes) {
                    if (hasMoreData) {
                        parseAndShowTheData(nodes);
                    } else {
                        listView.noMoreLoading();
                    }
                }
            };

            TaskExecutor.execute(loadMoreTask, null);
        }
    };

    /**
     * Used by getDataFromServer. It is null until initKeyValuePairs has run.
     */
    public Map<String, String> getKeyValuePairsIO() {
        return keyValuePairsIO;
    }

    /**
     * Set from outside before the first fetch completes. When it is null, initData renders without
     * a search step.
     */
    private BaseFilterPresenter filterPresenter;


    @Override
    public BaseFilterPresenter getBaseFilterPresenter() {
        return this.filterPresenter;
    }

    @Override
    public void setBaseFilterPresenter(BaseFilterPresenter filterPresenter) {
        this.filterPresenter = filterPresenter;
    }

    @Override
    public void refreshViewAfterSearch() {
        if (null != filterPresenter.getAttributes().isLocalFilter()) {
            if (filterPresenter.getAttributes().isLocalFilter()) {
                parseAndShowTheData(listData.getSearchResults());
            } else {
                listView.setLoadMoreEnable(true);
                parseAndShowTheData(listData.getValue());
            }
        } else {
            if (filterPresenter.getAttributes().isSearchFromCache()) {
                parseAndShowTheData(listData.getSearchResults());
            } else {
                listView.setLoadMoreEnable(true);
                parseAndShowTheData(listData.getValue());
            }
        }
    }

    @Override
    public CleanFilterContainerView getFilterView() {
        // Delegates to the view, so initAttributes must have run first.
        return listView.getCleanFilterView();
    }

    @Override
    public Vector<TreeNode> getAllData() {
        // Gives filter presenters every loaded row to search over.
        return listData.getValue();
    }
}
