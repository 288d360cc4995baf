/*
 * Drives a full-screen person picker: it loads contact rows from a local table or, when that table
 * is empty or the user pulls to refresh, from the server through rtx, links the rows into a Node
 * tree by id and parent id, and fills two lists, a flat contact list of leaves and a drill-down
 * enterprise list. handleClickEvent is the entry point: its background step validates the
 * attributes, loads and stores rows, reads them back from the table and builds the tree; its UI
 * step creates the popup once, binds the adapters and shows it. Check marks live on the Node
 * objects themselves. selectedNodes keeps the last confirmed selection and selectingNodes a
 * snapshot taken before a refresh, and refreshNodes copies one of them onto the tree by
 * Node.equals. OnConfirmClickEvent collects the checked leaves and hands their joined send and
 * return values to the ConfirmEvent callback.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringDef;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.meldavel.filter.util.StringUtil;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.WidgetContactDALEx;
import com.ixrenix.quarora.data.PstBaseAdapter;
import com.ixrenix.quarora.data.PstContactAdapter;
import com.ixrenix.quarora.data.PstEnterPriseAdapter;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.NetworkInfoReceiver;
import com.ixrenix.quarora.util.PinYinUtil;
import com.ixrenix.quarora.widget.PersonSelectAttributes;
import com.ixrenix.quarora.widget.PstCellAttributes;
import com.ixrenix.quarora.widget.PstItemAttributes;
import com.ixrenix.quarora.widget.views.PersonPopupView;
import com.ixrenix.quarora.widget.views.PersonSelectPopupWindow;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;
import net.quarora.baseutils.xrecyclerview.XRecyclerView;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * One instance owns one popup window and reuses it on every later open, until a failed load or a
 * confirm on the error screen discards it.
 */
public class PopupPresenter implements PersonPopupView.HandleEvent, NetworkInfoReceiver.OnNetworkStatusChangeListener {


    //用来保存联系人与商家的结构关系
    public static final class Node {
        /**
         * The adapters show this flag; refreshNodes overwrites it from selectedNodes or
         * selectingNodes each time the lists are filled.
         */
        public boolean check;
        /**
         * Set by constructTree for every node below the root; the root's parent stays null.
         */
        public Node parent;
        public List<Node> children = new ArrayList<>();
        /**
         * Row id and parent id, read in getTree from the columns named by attributes.getcId() and
         * attributes.getParentId().
         */
        public String cId;
        public String pId;
        /**
         * Values of the configured send and return columns; a blank rp on a childless node makes
         * isParent treat it as a group rather than a pickable contact.
         */
        public String sendParam;
        /**
         * All column values of the source row; the root is given an empty array.
         */
        public Entity.DictionaryObj[] dic;
        public String rp;
        /**
         * alpha comes from the spelling of the name's first character and pinyin from the whole
         * name; ComparatorNode sorts siblings by them.
         */
        public String alpha;
        public String pinyin;

        public Node() {

        }

        /**
         * Used only by findRootNode to build the root.
         */
        private Node(String cid, String pid, String sendparam, String alpha, String pinyin, String returnparam, Entity.DictionaryObj[] dic) {
            this.cId = cid;
            this.pId = pid;
            this.sendParam = sendparam;
            this.dic = dic;
            this.rp = returnparam;
            this.alpha = alpha;
            this.pinyin = pinyin;
        }

        /**
         * A node with children is a parent, and so is a childless node whose rp is blank; only
         * childless nodes with a non-blank rp count as selectable contacts.
         */
        public boolean isParent() {
            return children.size() > 0 || (children.size() == 0 && StringUtil.isBlank(rp));
        }

        @Override
        public String toString() {
            // Joins every non-blank item name with no separator: names "x", "" and "y" give "xy",
            // and the root's empty dic gives an empty string.
            StringBuffer bf = new StringBuffer("");
            if (dic.length > 0) {
                for (Entity.DictionaryObj obj : dic) {
                    if (StringUtil.isNotBlank(obj.Itemname)) bf.append(obj.Itemname);
                }
            }
            return bf.toString();
        }

        @Override
        public boolean equals(Object o) {
            // Check, children, dic and pinyin are ignored, so a node rebuilt from the same row
            // after a refresh equals its earlier copy; refreshNodes and saveSelectingNodes depend
            // on this through List.contains.
            Node n = (Node) o;
            return this.cId.equals(n.cId)
                    && this.pId.equals(n.pId)
                    && this.sendParam.equals(n.sendParam)
                    && this.rp.equals(n.rp)
                    && this.alpha.equals(n.alpha);
        }
    }

    private static final String TAG = "PopupPresenter";
    /**
     * The constructor assigns ALL for any tab string that is not exactly CONTACT or ENTERPRISE.
     */
    public static final String ALL = "contact,enterprise";
    public static final String ENTERPRISE = "enterprise";
    public static final String CONTACT = "contact";
    private @TabItem
    String tabItem = CONTACT;
    /**
     * Passed to both adapters; when it equals PersonSelectPresenter.SINGLE_CHOICE, the confirm
     * button is hidden.
     */
    private int pickMode;     //选择模式
    private PersonSelectAttributes attributes;
    private TextView parentContentView;
    /**
     * Created by initData on the first load; a refresh calls getContactFromServer directly, so it
     * reuses this table and needs an earlier open to have created it.
     */
    private WidgetContactDALEx dalEx;
    /**
     * Set from the server response but then replaced by the table read in handleClickEvent, so the
     * tree is always built from stored rows.
     */
    private Entity.RowObj[] contactRow;
    private BasicSherlockActivity mActivity;
    private PstContactAdapter contactAdapter;
    private PstEnterPriseAdapter enterPriseAdapter;
    /**
     * The row whose parent id matches no row id; it is never listed itself, and its children are
     * the top-level entries of both lists.
     */
    private Node root;
    private PersonPopupView popupView;
    private PersonSelectPopupWindow popupWindow;
    private ConfirmEvent confirmEvent;
    /**
     * Outcome of the last load; OnBackClickEvent uses it to decide whether to discard the popup
     * instead of stepping back.
     */
    private boolean isSuccess;
    private boolean isReFresh = false;   //区别进入时是刷新数据，还是重新构造
    /**
     * Chooses which list's pull-to-refresh indicator onPostExecute stops after a reload.
     */
    private boolean isEnterPriseReFresh = false;
    /**
     * Shown in the error layout. Each failing step sets it, except an empty row set in
     * constructTree, which shows whatever message was left before.
     */
    private String errorMsg = "";
    /**
     * Number of return values appended at the last confirm; both adapters receive it as the
     * selected size.
     */
    private int selectedChildsCount = 0;
    private Rtx rtx;
    /**
     * selectedNodes holds every checked node at the last confirm; selectingNodes holds the checked
     * nodes captured just before a refresh.
     */
    private List<Node> selectedNodes, selectingNodes;

    /**
     * rtx.getContext() must be a BasicSherlockActivity, or the cast below throws.
     */
    public PopupPresenter(Rtx rtx, PersonSelectAttributes attributes, int pickMode, TextView parentContentView, ConfirmEvent event) {
        this.rtx = rtx;
        this.mActivity = (BasicSherlockActivity) rtx.getContext();
        this.pickMode = pickMode;
        this.attributes = attributes;
        this.parentContentView = parentContentView;
        this.confirmEvent = event;
        // For example, a tab of "contact,enterprise" or of any other text ends up as ALL.
        if (attributes.getTab().equals(CONTACT)) {
            tabItem = CONTACT;
        } else if (attributes.getTab().equals(ENTERPRISE)) {
            tabItem = ENTERPRISE;
        } else {
            tabItem = ALL;
        }
        if (selectedNodes == null) {
            selectedNodes = new ArrayList<>();
        }
        if (selectingNodes == null) {
            selectingNodes = new ArrayList<>();
        }
    }

    /**
     * Serves both the first open and, with isReFresh set by the refresh handlers, a reload; the
     * error text shown on failure comes from errorMsg.
     */
    public void handleClickEvent() {
        TaskExecutor.execute(new TaskEvent<Object, Object, Boolean>() {

            @Override
            public void onPreExecute() {
                if (!isReFresh)  // 刷新不显示加载中
                    mActivity.loading(mActivity.getString(R.string.widget_clv_loading_data));
            }

            @Override
            public Boolean doInBackground(Object[] params) {
                boolean isSuccess;
                // An invalid configuration stops before any database or network work.
                if (!checkAttributesLegal()) {
                    errorMsg = mActivity.getResources().getString(R.string.person_select_config_error);
                    return false;
                }
                // A refresh always goes to the server; a normal open uses the local table and
                // fetches only when the table is empty.
                if (isReFresh) {
                    isSuccess = getContactFromServer();
                } else {
                    if (popupWindow != null) { //弹框已经存在
                        // Returning true here skips loading and rebuilding, so onPostExecute
                        // rebinds the existing tree and reapplies selectedNodes to it.
                        return true;
                    }
                    isSuccess = initData();
                }
                if (isSuccess) {
                    // Every successful path reads the rows back from the table before building the
                    // tree.
                    contactRow = dalEx.queryContacts();
                    isSuccess = constructTree();
                }
                return isSuccess;
            }

            @Override
            public void onPostExecute(Boolean isSuccess) {
                // Creates the window only on the first call; later calls just refresh its title
                // and hint.
                initPopWindow(isSuccess);
                PopupPresenter.this.isSuccess = isSuccess;
                // A refresh stops the list's spinner; a normal open closes the loading dialog
                // shown in onPreExecute.
                if (isReFresh) {
                    if (isEnterPriseReFresh)
                        popupView.enterPriseView.getmXRecyclerView().refreshComplete();
                    else
                        popupView.contactView.getmXRecyclerView().refreshComplete();
                } else {
                    mActivity.destroyDialog();
                }
                if (isSuccess) {
                    initPopupAdapter();
                } else {
                    // A failed refresh shows no error layout, and the adapters keep their previous
                    // data because initPopupAdapter is skipped.
                    if (!isReFresh) {
                        popupView.errorText.setText(errorMsg);
                        popupView.errorLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The item-click callbacks set in initContactView and initEnterPriseView report a
                // pick and dismiss without this button.
                if (pickMode == PersonSelectPresenter.SINGLE_CHOICE) {
                    popupView.btnConfirm.setVisibility(View.GONE);
                }
                popupWindow.update();
                // The window is shown centred over parentContentView after every run, including
                // after a refresh.
                popupWindow.showAtLocation(parentContentView, Gravity.CENTER, 0, 0);
            }
        }, null);
    }

    private boolean checkAttributesLegal() {
        // Rejects blank send or return keys and an empty item list. A comma in the tab demands
        // exactly two items, so "contact,enterprise" with one item fails.
        return !(attributes.getTab().contains(",") && attributes.getPsitem().size() != 2)
                && StringUtil.isNotBlank(attributes.getRp())
                && StringUtil.isNotBlank(attributes.getSend())
                && attributes.getPsitem().size() > 0;
    }

    private void initPopWindow(Boolean isSuccess) {
        if (popupWindow == null) {
            popupView = new PersonPopupView(mActivity, this);
            popupView.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupWindow = new PersonSelectPopupWindow(popupView, -1, -1, true);
            // After a failed first load the tabs and search are hidden and no adapter is built,
            // leaving only the error layout that onPostExecute fills.
            if (!isSuccess) {
                popupView.radioGroup.setVisibility(View.GONE);
                popupView.searchView.setVisibility(View.GONE);
            } else {
                // Only ALL builds both lists and keeps the radio group visible; a single tab
                // builds one list and hides the switcher.
                int type = -1;
                switch (tabItem) {
                    case ALL:
                        type = 2;
                        break;
                    case CONTACT:
                        type = 0;
                        break;
                    case ENTERPRISE:
                        type = 1;
                        break;
                }
                switch (type) {
                    case 0:
                        initContactView();
                        popupView.radioGroup.check(R.id.radio_contact);
                        popupView.radioGroup.setVisibility(View.GONE);
                        popupView.contactView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        initEnterPriseView();
                        popupView.radioGroup.check(R.id.radio_enterprise);
                        popupView.radioGroup.setVisibility(View.GONE);
                        popupView.enterPriseView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        initContactView();
                        initEnterPriseView();
                        popupView.radioGroup.check(R.id.radio_contact);
                        popupView.contactView.setVisibility(View.VISIBLE);
                        break;
                }

                // Consumes every key. Back acts only on release, so one press triggers
                // OnBackClickEvent once.
                popupView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                            OnBackClickEvent();
                        }
                        return true;
                    }
                });
                // On back, the enterprise tab with pull-to-refresh disabled goes through
                // OnBackClickEvent so its adapter can handle the step; any other state closes the
                // window directly.
                popupWindow.setDismissListener(new PersonSelectPopupWindow.DismissListener() {
                    @Override
                    public void OnKeyBackClick() {
                        if (popupView.radioGroup.getCheckedRadioButtonId() == R.id.radio_enterprise && !popupView.enterPriseView.getmXRecyclerView().isPullRefreshEnabled()) {
                            OnBackClickEvent();
                        } else {
                            popupWindow.doDismiss();
                        }
                    }
                });
                popupWindow.update();
            }
        }
        // Runs on every call, so a reused window still takes the current title and hint.
        popupView.setTitle(attributes.getPsTitle());
        popupView.setHint(attributes.getHint());
    }

    /**
     * clearSearch drops any earlier filter. The contact list gets the flat leaves, while the
     * enterprise list gets the top level plus the root for drilling down.
     */
    private void initPopupAdapter() {
        popupView.clearSearch();
        List<Node> contacts = new ArrayList<>();
        refreshNodes(contacts);
        if (contactAdapter != null) {
            contactAdapter.setContacts(contacts);
            contactAdapter.setSelectedSize(selectedChildsCount);
        }
        if (enterPriseAdapter != null) {
            enterPriseAdapter.setContacts(root.children);
            enterPriseAdapter.setSelectedSize(selectedChildsCount);
            enterPriseAdapter.setRoot(root);
        }
    }

    /**
     * Walks each top-level subtree depth first with a stack and sets every node's check from the
     * chosen list. Leaves with a non-blank rp are added to contacts. Children are pushed in sorted
     * order and popped in reverse, so siblings a, b arrive as b, a.
     */
    private void refreshNodes(List<Node> contacts) {
        if (root.children.size() > 0) {
            //遍历每一个父节点下的树
            Stack<Node> stack = new Stack<>();
            for (Node node : root.children) {
                stack.push(node);
                while (!stack.isEmpty()) {
                    Node n = stack.pop();
                    List<Node> childs = n.children;
                    if (isReFresh) {
                        //刷新只需要根据selectingnodes集合来刷新
                        if (!selectingNodes.contains(n)) {
                            n.check = false;
                        } else {
                            n.check = true;
                        }
                    } else {
                        if (!selectedNodes.contains(n)) {
                            n.check = false;
                        } else {
                            n.check = true;
                        }
                    }
                    if (childs.size() > 0) {
                        for (Node child : childs) {
                            stack.push(child);
                        }
                    } else {
                        if (StringUtil.isNotBlank(n.rp)) contacts.add(n);
                    }
                }
                stack.clear();
            }
        }
    }

    private void initContactView() {
        XRecyclerView mXRecyclerView = popupView.contactView.getmXRecyclerView();
        // Built from the contact item attributes alone, with the maximum pick count from the
        // attributes.
        contactAdapter = new PstContactAdapter(attributes.getDetailItemAttributes(CONTACT), pickMode, mActivity, attributes.getMaxCount());
        contactAdapter.setItemClickEvent(new PstBaseAdapter.ItemClickEvent() {
            @Override
            public void OnItemClick(String send, String rp) {
                // Passes the clicked values straight to the caller and closes; selectedNodes and
                // selectedChildsCount are left unchanged.
                confirmEvent.OnConfirmClick(send, rp);
                popupWindow.doDismiss();
            }

            @Override
            public void showSnackMsg(String msg) {
                showSnack(msg);
            }
        });
        mXRecyclerView.setAdapter(contactAdapter);
    }

    private void initEnterPriseView() {
        XRecyclerView mXRecyclerView = popupView.enterPriseView.getmXRecyclerView();
        // Takes both the contact and the enterprise item attributes, since the tree mixes group
        // rows with contact rows.
        enterPriseAdapter = new PstEnterPriseAdapter(
                attributes.getDetailItemAttributes(CONTACT),
                attributes.getDetailItemAttributes(ENTERPRISE),
                pickMode, mActivity, attributes.getMaxCount());
        // The enterprise list has no letter side bar or position button.
        popupView.enterPriseView.getSidrBar().setVisibility(View.GONE);
        popupView.enterPriseView.getPosBtn().setVisibility(View.GONE);
        enterPriseAdapter.setItemClickEvent(new PstBaseAdapter.ItemClickEvent() {
            @Override
            public void OnItemClick(String send, String rp) {
                confirmEvent.OnConfirmClick(send, rp);
                popupWindow.doDismiss();
            }

            @Override
            public void showSnackMsg(String msg) {
                showSnack(msg);
            }
        });
        // Gives the adapter the popup view it works on.
        enterPriseAdapter.setCurrentView(popupView);
        mXRecyclerView.setAdapter(enterPriseAdapter);
    }

    private void showSnack(String msg) {
        // Anchored on the popup view; its text is forced to white.
        Snackbar snackbar = Snackbar.make(popupView, msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Builds flat ContactNodes from contactRow, finds the root, links the tree below it, and fails
     * if any of these steps yields nothing.
     */
    private boolean constructTree() {
        Vector<Object> AllContactNode = new Vector<Object>();
        ContactNode root = new ContactNode();
        Object object[] = getTree(contactRow, attributes.getcId(), attributes.getParentId(), attributes.getSend(), attributes.getRp());
        AllContactNode.addElement(object[0]);
        Vector<ContactNode> ContactNodes = (Vector<ContactNode>) AllContactNode.elementAt(0);
        // With no rows there is no tree; errorMsg is not set here.
        if (ContactNodes.size() == 0) {
            this.root = null;
            return false;
        }
        this.root = findRootNode(ContactNodes);
        // No root is found when every parent id matches some row id, for example two rows that
        // name each other as parent.
        if (this.root == null) {
            errorMsg = mActivity.getResources().getString(R.string.person_select_node_error);
            return false;
        } else {
            this.root = constructTree(this.root, ContactNodes);
        }
        // A lone root row with nothing under it counts as a node error too.
        if (this.root.children.size() == 0) {
            errorMsg = mActivity.getResources().getString(R.string.person_select_node_error);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    private void constructTree(Vector<ContactNode> ContactNodes) {
        Map<String, ContactNode> nodeMap = new HashMap<String, ContactNode>();//临时存放Contact节点对象和key值
        Map<String, ArrayList<String>> nodeList = new HashMap<String, ArrayList<String>>();//存放每个节点的父节点和key值
        for (ContactNode node : ContactNodes) {
            nodeMap.put(node.node, node);
            if (nodeList.get(node.parentNode) != null) {
                //取出键值是key的元素
                nodeList.get(node.parentNode).add(node.node);
            } else {
                //创建新的节点
                ArrayList<String> childs = new ArrayList<String>();
                childs.add(node.node);
                //插入新的元素
                nodeList.put(node.parentNode, childs);
            }
        }
    }

    public interface ConfirmEvent {
        void OnConfirmClick(String sendVal, String returnVal);
    }

    /**
     * Recursively attaches, as children, every row whose parent id equals this node's id, then
     * repeats for each child. Each call scans all rows, so n rows cost about n² comparisons.
     */
    private Node constructTree(Node root, Vector<ContactNode> ContactNodes) {
        List<Node> childrenlist = new ArrayList<>();
        ComparatorNode mComparator = new ComparatorNode();
        for (int i = 0; i < ContactNodes.size(); i++) {
            ContactNode temp = ContactNodes.get(i);
            // A node whose parent id equals its own id gets no children; otherwise it would list
            // itself and recurse without end.
            if (!root.pId.equals(root.cId) && temp.parentNode.equals(root.cId)) {
                Node c = new Node();
                c.cId = temp.node;
                c.pId = temp.parentNode;
                c.sendParam = temp.send;
                c.rp = temp.rp;
                c.alpha = temp.alpha;
                c.pinyin = temp.pinyin;
                c.dic = temp.field;
                c.parent = root;
                childrenlist.add(c);  //节点的子节点
            }
        }
        // Siblings are ordered by the first character of alpha, then by full pinyin. A null
        // alpha or pinyin makes the sort throw.
        Collections.sort(childrenlist, mComparator);
        root.children = childrenlist;
        //递归转换
        for (int i = 0; i < childrenlist.size(); i++) {
            constructTree(childrenlist.get(i), ContactNodes);
        }
        return root;
    }

    /**
     * Returns the first row whose parent id names no existing row. With rows A (parent "0") and B
     * (parent A), A becomes root because no row has id "0". Later orphan rows are not reached from
     * this root.
     */
    private Node findRootNode(Vector<ContactNode> ContactNodes) {
        Node root = null;
        boolean isRoot = true;
        boolean findeRoot = false;
        for (ContactNode e : ContactNodes) {
            isRoot = true;
            String parentNode = e.parentNode;
            for (ContactNode el : ContactNodes) {
                String node = el.node;
                if (node.equals(parentNode) == true) {
                    isRoot = false;
                    break;
                }
            }
            if (isRoot == true) {
                // The root gets an empty dic, so it carries no column values and its toString is
                // empty.
                root = new Node(e.node, e.parentNode, e.send, e.alpha, e.pinyin, e.rp, new Entity.DictionaryObj[0]);
                findeRoot = true;
                break;
            }
        }
        if (!findeRoot || root == null) {
            return null;
        }
        return root;
    }

    /**
     * The table name is the data source with '-' turned into '_', so "a-b" becomes "a_b". A
     * non-empty table is used as is, without contacting the server.
     */
    private boolean initData() {
        boolean isSuccess = true;
        dalEx = new WidgetContactDALEx(attributes.getDs().replace("-", "_"));
        if (dalEx.getCount() <= 0) {  //找到数据库中无数据需要重新读取数据并插入到数据库表
            isSuccess = getContactFromServer();
        }
        return isSuccess;
    }

    private boolean getContactFromServer() {
        try {
            // Fetches the query values for the data source, then requests its rows for the current
            // account.
            Entity.DictionaryObj[] values = this.rtx.getQueryKeyValueByIO(attributes.getDs());
            Entity.RowObj[] ds = this.rtx.getdata(UserProxy.getEAccount(), attributes.getDs(), 1, values, true, attributes.getId());
            if (ds != null && ds.length > 0) {
                contactRow = ds;
                // Table columns come from the item codes of the first row only; the rows are then
                // saved to the table.
                dalEx.initTable(getColumnName(ds[0].Values));
                dalEx.save(ds);
            } else {
                Log.d(TAG, "There is no contact data");
                errorMsg = mActivity.getResources().getString(R.string.person_select_ds_null);
                return false;
            }
        } catch (AppException ex) {
            ex.printStackTrace();
            errorMsg = mActivity.getResources().getString(R.string.person_select_ds_null);
            return false;
        }
        return true;
    }

    /**
     * Item codes in the row's own order.
     */
    private String[] getColumnName(Entity.DictionaryObj[] values) {
        List<String> name = new ArrayList<>();
        for (Entity.DictionaryObj dic : values) {
            name.add(dic.Itemcode);
        }
        return name.toArray(new String[name.size()]);
    }

    @Override
    public void OnBackClickEvent() {
        isReFresh = false;
        popupView.searchView.clearFocus();
        popupView.searchView.setText("");
        closeSoftKeyboard();
        // After a failed load, back discards the popup so the next handleClickEvent builds a new
        // one and loads again.
        if (!isSuccess) {
            popupWindow.doDismiss();
            popupView = null;
            popupWindow = null;
        } else if (popupView.curIndex == 0) {
            contactAdapter.onBack(popupWindow);
        } else {
            enterPriseAdapter.onBack(popupWindow);
        }
    }

    private void closeSoftKeyboard() {
        // Hides the keyboard opened for the search field, if the input service is available.
        InputMethodManager imm = (InputMethodManager) rtx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(popupView.searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void OnConfirmClickEvent() {
        isReFresh = false;
        selectedNodes.clear();
        selectedChildsCount = 0;
        // Confirming on the error screen discards the popup, like back after a failed load.
        if (popupView.errorLayout.getVisibility() == View.VISIBLE) {
            popupWindow.doDismiss();
            popupView = null;
            popupWindow = null;
        } else {
            StringBuffer sendTemp = new StringBuffer("");
            StringBuffer returnTemp = new StringBuffer("");
            LinkedList<Node> ll = new LinkedList<>();
            // First pass: checked top-level contacts. For each, the item names whose code matches
            // the send key and the return key are appended with a "、" separator.
            if (root.children.size() > 0) {
                for (Node n : root.children) {
                    if (!n.isParent() && n.check) {
                        selectedNodes.add(n);
                        Entity.DictionaryObj[] dic = n.dic;
                        for (Entity.DictionaryObj obj : dic) {
                            if (obj.Itemcode.equals(attributes.getSend()) && StringUtil.isNotBlank(obj.Itemname)) {
                                sendTemp.append(obj.Itemname == null ? "" : obj.Itemname).append("、");
                            }
                            if (obj.Itemcode.equals(attributes.getRp()) && StringUtil.isNotBlank(obj.Itemname)) {
                                returnTemp.append(obj.Itemname == null ? "" : obj.Itemname).append("、");
                                selectedChildsCount++;
                            }
                        }
                    }
                }
                // Second pass: each top-level group's subtree. addFirst with pollLast makes the
                // list a FIFO queue, so it is walked breadth first.
                for (Node n : root.children) {
                    if (n.isParent()) {
                        ll.addFirst(n);
                        while (!ll.isEmpty()) {
                            Node node = ll.pollLast();
                            List<Node> childs = node.children;
                            // Checked nodes at any depth are recorded, groups included, so the
                            // next open restores their marks; only checked leaves add values.
                            if (node.check) {
                                selectedNodes.add(node);
                            }
                            if (childs.size() > 0) {
                                for (Node child : childs)
                                    ll.addFirst(child);
                            } else {
                                if (node.check) {
                                    Entity.DictionaryObj[] dic = node.dic;
                                    for (Entity.DictionaryObj obj : dic) {
                                        if (obj.Itemcode.equals(attributes.getSend()) && StringUtil.isNotBlank(obj.Itemname)) {
                                            sendTemp.append(obj.Itemname == null ? "" : obj.Itemname).append("、");
                                        }
                                        if (obj.Itemcode.equals(attributes.getRp()) && StringUtil.isNotBlank(obj.Itemname)) {
                                            returnTemp.append(obj.Itemname == null ? "" : obj.Itemname).append("、");
                                            // Counts return values, not nodes, so a leaf with two
                                            // columns coded as the return key counts twice.
                                            selectedChildsCount++;
                                        }
                                    }
                                }
                            }
                        }
                        ll.clear();
                    }
                }
            }
            String sendResult = "";
            String returnResult = "";
            // Both strings must be non-empty, or both results stay empty. For example, "x、y、" and
            // "1、2、" become "x、y" and "1、2".
            if (!sendTemp.toString().equals("") && !returnTemp.toString().equals("")) {
                sendResult = sendTemp.toString().substring(0, sendTemp.toString().length() - 1);
                returnResult = returnTemp.toString().substring(0, returnTemp.toString().length() - 1);
            }
            confirmEvent.OnConfirmClick(sendResult, returnResult);
            // The window is dismissed but kept, so the next open reuses the tree.
            popupWindow.doDismiss();
        }
    }

    @Override
    public void OnSearchEvent(String text) {
        // Searching happens only while the field has focus; OnBackClickEvent clears focus before
        // it empties the text, so that reset is ignored here.
        if (popupView.searchView.isFocused()) {
            if (popupView.radioGroup.getCheckedRadioButtonId() == R.id.radio_contact)
                contactAdapter.onSearch(text);
            else
                enterPriseAdapter.onSearch(text);
        }
    }

    @Override
    public void OnContactSideBarClickEvent(String s) {
        // Letters missing from the adapter's map are ignored. An offset of 0 puts the first entry
        // for that letter at the top.
        if (contactAdapter.pinyinPositionMap.containsKey(s)) {
            int pos = contactAdapter.pinyinPositionMap.get(s);
            ((LinearLayoutManager) popupView.contactView.getmXRecyclerView().getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void OnContactRefresh() {
        // With no connection the spinner is stopped at once and the current data stays.
        if (!HttpNetUtil.isConnectInternet(mActivity)) {
            showSnack(mActivity.getResources().getString(R.string.ui_qe_check_currently_network));
            popupView.contactView.getmXRecyclerView().refreshComplete();
            return;
        }
        isReFresh = true;
        isEnterPriseReFresh = false;
        // Captures the check marks before the tree is rebuilt; refreshNodes then reapplies them to
        // the new nodes by equals.
        saveSelectingNodes();
        handleClickEvent();
    }

    @Override
    public void OnEnterRefresh() {
        if (!HttpNetUtil.isConnectInternet(mActivity)) {
            showSnack(mActivity.getResources().getString(R.string.ui_qe_check_currently_network));
            popupView.enterPriseView.getmXRecyclerView().refreshComplete();
            return;
        }
        isReFresh = true;
        isEnterPriseReFresh = true;
        saveSelectingNodes();
        handleClickEvent();
    }

    /**
     * Collects every checked node from all top-level subtrees, groups included.
     */
    private void saveSelectingNodes() {
        selectingNodes.clear();
        if (root.children.size() > 0) {
            //遍历每一个父节点下的树
            Stack<Node> stack = new Stack<>();
            for (Node node : root.children) {
                stack.push(node);
                while (!stack.isEmpty()) {
                    Node n = stack.pop();
                    List<Node> childs = n.children;
                    if (n.check) {
                        selectingNodes.add(n);
                    }
                    if (childs.size() > 0) {
                        for (Node child : childs) {
                            stack.push(child);
                        }
                    }
                }
                stack.clear();
            }
        }
    }

    /**
     * Back and search hooks; OnBackClickEvent passes the popup window to onBack.
     */
    public interface PstBaseEvent {
        void onBack(PersonSelectPopupWindow popupWindow);

        void onSearch(String text);
    }

    /**
     * Flat form of one row, before linking: id, parent id, send and return values, sort keys, and
     * all its columns in field.
     */
    public class ContactNode implements Serializable {
        public String node;
        public String parentNode;
        public String rp;
        public String alpha;
        public String pinyin;
        public String send;
        public Entity.DictionaryObj[] field = null;

        public ContactNode() {
        }

        public ContactNode(String node, String parentNode, String rp, String alpha, String pinyin, String send) {
            super();
            this.node = node;
            this.parentNode = parentNode;
            this.rp = rp;
            this.alpha = alpha;
            this.pinyin = pinyin;
            this.send = send;
        }
    }

    /**
     * Turns each row into a ContactNode by matching column codes against the given keys; a key
     * with no matching column leaves "". The array returned holds the vector as its only element.
     */
    public Object[] getTree(Entity.RowObj[] contactRow, String nodeKey, String parentNodeKey, String sendKey, String rpKey) {
        Vector<ContactNode> ContactNodes = new Vector<ContactNode>();
        PstItemAttributes psItemAttr = attributes.getDetailItemAttributes(CONTACT);
        String key = null;
        if (psItemAttr != null) {
            // The name column comes from the first cell of the contact item's value key, with "$"
            // and "#" removed; "$name#" gives "name".
            key = psItemAttr.getCell().get(0).getValueKey().replace("$", "").replace("#", "");
        }
        if (contactRow != null) {
            for (Entity.RowObj rows : contactRow) {
                String send = "";
                String nodeValue = "";
                String parentNodeVal = "", alpha = "";
                String pinyin = "";
                String rp = "";
                Entity.DictionaryObj[] field = rows.Values;
                for (int k = 0; k < rows.Values.length; k++) {
                    String colNodeKey = rows.Values[k].Itemcode;
                    String cloNodeValue = rows.Values[k].Itemname;
                    // A column can fill several keys at once, and if several columns share a code,
                    // the last one wins.
                    if (colNodeKey.equals(nodeKey)) {
                        nodeValue = cloNodeValue;
                    }
                    if (colNodeKey.equals(parentNodeKey)) {
                        parentNodeVal = cloNodeValue;
                    }
                    if (colNodeKey.equals(sendKey)) {
                        send = cloNodeValue;
                    }
                    if (colNodeKey.equals(rpKey)) {
                        rp = cloNodeValue;
                    }
                    if (key != null && colNodeKey.equals(key)) {
                        String str = null;
                        // Only the first character is converted for alpha; an empty name or a
                        // failed conversion leaves str null before getAlpha.
                        if (cloNodeValue.length() >= 1) {
                            try {
                                str = PinYinUtil.getFullSpell(cloNodeValue.substring(0, 1));
                            } catch (Exception e) {
                            }
                        }
                        alpha = net.quarora.baseutils.StringUtil.getAlpha(str);
                        if (cloNodeValue.equals("")) { // 如果检测到中文姓名为空
                            cloNodeValue = "";
                        }
                        // The full spelling of the whole name is the secondary sort key.
                        pinyin = PinYinUtil.getFullSpell(cloNodeValue);
                    }
                }
                ContactNode contactNode = new ContactNode(nodeValue, parentNodeVal, rp, alpha, pinyin, send);
                contactNode.field = field;
                ContactNodes.addElement(contactNode);
            }
        }
        return new Object[]{ContactNodes};
    }

    /**
     * Compares the decimal text of each node's first pinyin character code, with 0 for an empty
     * pinyin.
     */
    public static class ComparatorAscii implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            int value1 = ((Node) o1).pinyin.length() > 0 ? ((Node) o1).pinyin.charAt(0) : 0;
            int value2 = ((Node) o2).pinyin.length() > 0 ? ((Node) o2).pinyin.charAt(0) : 0;
            return String.valueOf(value1).compareTo(String.valueOf(value2));
        }
    }

    /**
     * Orders by the first character of alpha, with an empty alpha as 0 so it sorts first, and
     * breaks ties by comparing the full pinyin strings.
     */
    public static class ComparatorNode implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Node pst1 = (Node) o1;
            Node pst2 = (Node) o2;
            char a1 = pst1.alpha.length() > 0 ? pst1.alpha.charAt(0) : 0;
            char a2 = pst2.alpha.length() > 0 ? pst2.alpha.charAt(0) : 0;
            return a1 > a2 ? 1 : a1 < a2 ? -1 : pst1.pinyin.compareTo(pst2.pinyin);
        }
    }

    /**
     * Restricts tabItem to the three tab constants at compile time; nothing is kept at run time.
     */
    @StringDef({CONTACT, ENTERPRISE, ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabItem {
    }


    @Override
    public void onNetworkStatusChanged(boolean status) {
        if (!status) {
            if (popupView.radioGroup.getCheckedRadioButtonId() == R.id.radio_contact)
                popupView.contactView.getmXRecyclerView().refreshComplete();
            else if (popupView.radioGroup.getCheckedRadioButtonId() == R.id.radio_enterprise) {
                popupView.enterPriseView.getmXRecyclerView().refreshComplete();
            }
        }
    }

    /**
     * Forgets the confirmed selection, so the next open's refreshNodes clears every check mark.
     */
    public void clearSelect() {
        isReFresh = false;
        selectedNodes.clear();
        selectedChildsCount = 0;
    }
}
