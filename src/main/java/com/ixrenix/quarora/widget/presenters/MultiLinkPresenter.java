/*
 * Builds a multi-level tree navigation widget inside a form and, for some clicked items, opens
 * another form. initAttributes resolves the attribute expressions and passes the task id init_data
 * to UICore.eventTask. execute builds the node data and posts init_data to the Handler, whose
 * handleMessage creates the view and adds it to the Rtx. isNs picks the node source: rows fetched
 * from the data source and shaped by rtx.getTree, or the flat name/value list in links_attribute.
 * mode "0" shows an EtionTreeGrid and any other mode an EtionTreeList; backFrom asks whichever is
 * visible to move back through traversNode and cutIndex.
 */
package com.ixrenix.quarora.widget.presenters;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.Navigation;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.EtionTreeGrid;
import com.ixrenix.quarora.widget.EtionTreeList;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.MultiLinkAttributes;
import com.ixrenix.quarora.widget.views.IView;

import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/***
 * 表单内智能多层Presenter
 */
public class MultiLinkPresenter extends BasePresenter implements Handler.Callback ,BasicUIEvent{
    /**
     * Shared form runtime: it supplies the Context, data queries, key values, the nodeID set by a
     * "k" link entry, system messages, added views and navigation to the next form.
     */
    public Rtx rtx=null;
    /**
     * Filled from the XML attributes in the constructor; initNsAttributes later replaces each
     * value with its evaluated expression.
     */
    private MultiLinkAttributes attributes;
    /**
     * Selects the data path in both execute and handleMessage, so it must be set before
     * initAttributes starts the task; defaults to the data-source path.
     */
    private boolean isNs=true;
    /**
     * Flat list of alternating entries read by initTreeList; the field starts null, so
     * setLinks_attribute must supply a vector before parseLinkAttrubute or the link path runs.
     */
    private Vector<String> links_attribute=null;//二层多级应用数据
    /**
     * Exposed only through isN_end/setN_end; nothing in this class reads it.
     */
    private boolean n_end=false;
    /**
     * Value of the first "i" entry in the link list; used as the string and int view id in
     * updateTreeList.
     */
    private String rootId=null;
    /**
     * Root for the data-source path; its node id becomes the resolved appointid while its parent
     * and name are empty strings.
     */
    private TreeNode topNode=null;
    private Vector<TreeNode> treeNode=null;
    private Vector<TreeNode> linkNodes=null;
    /**
     * Root for the link-list path, with fixed id and name "0", which is also the parent given to
     * top-level link nodes.
     */
    private TreeNode topnode=null;
    /**
     * Only one of treeGrid and treeList is created per presenter, depending on mode; backFrom
     * checks both for null.
     */
    private EtionTreeGrid treeGrid;
    private EtionTreeList treeList;
    private boolean hasPanel;
    /**
     * Kept so initTreeList can evaluate link values with the same parser passed to initAttributes.
     */
    private ExpressionParser ep;

    /**
     * Created in initAttributes with this as callback; Handler(Callback) binds to the Looper of
     * the calling thread, so handleMessage runs on that thread.
     */
    private Handler handler;
    /**
     * Used both as the eventTask task id received by execute and as Message.what in handleMessage,
     * which ties the two steps together.
     */
    private final int init_data = 65552;
    /**
     * Order matters: the handler must exist before the task can post to it, and the attributes
     * must be evaluated before execute reads ds, ts, nodeId and appointid.
     */
    @Override
    public void initAttributes(ExpressionParser ep,Entity.DictionaryObj[] obj){
        handler=new Handler(this);
        this.ep=ep;
        initNsAttributes(rtx,ep);
        rtx.updateDataValue(obj,this);
        UICore.eventTask(this, (RtxFragmentActivity)rtx.getContext(), init_data, "加载数据中...", null);

    }
    /**
     * With a null att the MultiLinkAttributes keeps its defaults; rtx is stored first because
     * addAttributes receives it.
     */
    public MultiLinkPresenter(Rtx rtx,Attributes att){
        this.rtx=rtx;
        this.attributes=new MultiLinkAttributes();
        if(att!=null){
            this.attributes.addAttributes(rtx,att);
        }
    }

    /**
     * Replaces each attribute with the result of ConditionUtil.getExpressionValue on its current
     * value; ts goes through initTs for the extra truncation.
     */
    private void initNsAttributes(Rtx rtx,ExpressionParser ep){
            attributes.setMode(ConditionUtil.getExpressionValue(rtx,ep,attributes.getMode()));
            attributes.setDs(ConditionUtil.getExpressionValue(rtx,ep,attributes.getDs()));
            initTs(rtx,ep);
            attributes.setTi(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTi()));
            attributes.setNodeId(ConditionUtil.getExpressionValue(rtx, ep, attributes.getNodeId()));
            attributes.setParentid(ConditionUtil.getExpressionValue(rtx, ep, attributes.getParentid()));
            attributes.setAppointid(ConditionUtil.getExpressionValue(rtx, ep, attributes.getAppointid()));
    }

    /**
     * Cuts the evaluated ts at its first dot, so "2.0" becomes "2"; a dot in first position (i ==
     * 0) leaves the string as is, e.g. ".5" stays ".5".
     */
    private void initTs(Rtx rtx,ExpressionParser ep){
        String ts = ConditionUtil.getExpressionValue(rtx, ep, attributes.getTs());
        int i = ts.indexOf('.');
        if(i>0){
            ts = ts.substring(0, i);
        }
        attributes.setTs(ts);
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void onChange(Rtx rtx, String[] cuttvent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter p) {

    }

    /**
     * No IView is returned; the widget reaches the screen through rtx.addView in the update
     * methods.
     */
    @Override
    public IView getView() {
        return null;
    }

    /**
     * Contributes an empty string as its form value.
     */
    @Override
    public Object getValue() {
        return "";
    }

    /**
     * The same control id is parsed as an int for the grid or list view id in updateNineGrid, so
     * it must hold a decimal integer on that path.
     */
    @Override
    public String getId() {
        return attributes.getControllid();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean isHasPanel) {
        this.hasPanel=isHasPanel;
    }

    @Override
    public void setValue(Entity.DictionaryObj value) {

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
        return "";
    }

    @Override
    public void setRd(String rd) {

    }

    /**
     * Always reports "1", and setVi ignores its argument.
     */
    @Override
    public String getVi() {
        return "1";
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
    public boolean showSubmitTips(int defaultReturn) {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean b) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public void setFocusChange(boolean hasFocus) {

    }

    @Override
    public String getKey() {
        return null;
    }

    public boolean isNs() {
        return isNs;
    }

    public void setNs(boolean isNs) {
        this.isNs = isNs;
    }


    /**
     * Appends, for each attribute, its local name and then the value fetched by that name, so the
     * list grows in name/value pairs as initTreeList expects; it appends into whatever vector
     * setLinks_attribute supplied.
     */
    public void parseLinkAttrubute(Attributes attribute){
        int h=attribute.getLength();
        for(int i=0;i<h;i++){
            String name = attribute.getLocalName(i);
            String value = attribute.getValue(name);
            this.links_attribute.add(name);
            this.links_attribute.add(value);
        }
    }

    /**
     * Second step of loading: runs on the handler's thread after execute has built
     * treeNode/topNode or linkNodes, and turns them into a view; returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case init_data:
                if (isNs) {
                    updateNineGrid();
                } else {
                    updateTreeList();
                }
                break;
        }
        return false;
    }

    /**
     * First step of loading: builds the node data for the current isNs path, then posts init_data;
     * both init methods catch their own exceptions, so the message is still sent after a failed
     * load.
     */
    @Override
    public void execute(int i, Object o) {
        switch (i) {
            case init_data:
                if (isNs) {
                    initNineGrid();
                } else {
                    initTreeList();
                }
                handler.sendEmptyMessage(init_data);
                break;
        }
    }

    /**
     * Fresh containers are made first, so when ds is null or the query throws AppException the
     * view is built from an empty node list and a bare root.
     */
    private void initNineGrid(){

        treeNode=new Vector<>();
        topNode=new TreeNode();
        String ds = attributes.getDs();
        try {
            if(ds!=null){
                Entity.DictionaryObj[] obj=rtx.getQueryKeyValueByIO(attributes.getDs());
                // Fetches rows for the data source with the current account and the key values
                // that rtx.getQueryKeyValueByIO derives for that source.
                Entity.RowObj[] rows=rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), 1, obj ,true,null);
                // getTree returns an array whose element 0 is the node vector and whose element 1
                // is checked below to decide the appointed id.
                Object[] result=rtx.getTree(rows, attributes.getNodeId(),attributes.getParentid(), attributes.getTi(),attributes.getAppointid());
                treeNode=(Vector<TreeNode>) result[0];
                // The appointed id becomes the root's node id. With no appointid and a first node
                // whose parent is "P1", the root becomes "P1"; with an appointid but result[1]
                // null, the first node's parent is used as well; otherwise the given id stays.
                if(attributes.getAppointid().equals("")){//如果没有传入appointId
                    if(treeNode.size()>0){
                        attributes.setAppointid(treeNode.elementAt(0).getParentNode());
                    }
                }
                else if(result[1]==null && treeNode.size()>0){//以其它的父级节点数值为指定ID
                    attributes.setAppointid(treeNode.elementAt(0).getParentNode());
                }
                topNode.setNode(attributes.getAppointid());
                topNode.setParentNode("");
                topNode.setNodeName("");
                Log.i(MultiLinkPresenter.class.getCanonicalName(), "filterNineGrid:UUID:" + rtx.getFormID());
            }
        }catch(AppException ae){
            ae.printStackTrace();
            System.out.println("获取多层筛选数据异常");
        }
    }

    /**
     * 解析树形列表多级应用
     */
    private void initTreeList() {
        // Builds linkNodes from links_attribute, using topid as a stack of (id, level) pairs to
        // find each node's parent; any exception ends the parse and keeps the nodes built so far.
        try {
            linkNodes = new Vector<>();//所有的节点都存在这
            topnode = new TreeNode();//最顶级的节点
            topnode.setNode("0");
            topnode.setNodeName("0");

            TreeNode linklist_treeitem = null;
            String parent = null;
            // Starts with the root pair ("0", level 2); the "t" loop never pops this pair.
            Vector<String> topid = new Vector<>();//存储标志
            topid.addElement("0");
            topid.addElement("2");
            // The first "c" entry is skipped; only later "c" entries rename the latest node.
            boolean if_first_c = true;
            int l = links_attribute.size();
            // Entries are read as name at i and value at i + 1; a "t" entry takes a third slot for
            // its level, which the i++ at its end skips.
            for (int i = 0; i < l; i += 2) {
                String str = links_attribute.elementAt(i);
                if ("i".equals(str)) {
                    // The first "i" only records rootId. Each later "i" gives the latest node a
                    // parent and, once per "t", pops the top pair: after stack [0,2,A,3,B,4] for
                    // node B, the parent is "A" (the id four slots from the end) and the stack
                    // becomes [0,2,A,3].
                    if (rootId == null) {
                        rootId = links_attribute.elementAt(i + 1);
                    } else {
                        if (parent == null) {
                            if (topid.size() >= 4) {
                                parent = topid.elementAt(topid.size() - 4);
                            } else {
                                parent = topid.elementAt(topid.size() - 2);
                            }
                            topid.removeElementAt(topid.size() - 1);
                            topid.removeElementAt(topid.size() - 1);
                        }
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setParentNode(parent);
                    }
                } else if ("op".equals(str)) {
                    String value = links_attribute.elementAt(i + 1);
                    value = ConditionUtil.getExpressionValue(rtx, ep, value);
                    try {
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setOpType((int) (Double.parseDouble(value)));
                    } catch (Exception e) {
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setOpType(0);
                    }
                } else if ("cp".equals(str)) {
                    String value = links_attribute.elementAt(i + 1);
                    value = ConditionUtil.getExpressionValue(rtx, ep, value);
                    try {
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setCp((int) (Double.parseDouble(value)));
                    } catch (Exception e) {
                        (linkNodes.elementAt(linkNodes.size() - 1)).setCp(0);
                    }
                } else if ("ts".equals(str)) {
                    String value = links_attribute.elementAt(i + 1);
                    value = ConditionUtil.getExpressionValue(rtx, ep, value);
                    try {
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setJumpMode((int) (Double.parseDouble(value)));
                    } catch (Exception e) {
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setJumpMode(0);
                    }
                } else if ("c".equals(str)) {
                    if (if_first_c) {
                        if_first_c = false;
                    } else {
                        String value = links_attribute.elementAt(i + 1);
                        value = ConditionUtil.getExpressionValue(rtx, ep, value);
                        (linkNodes.elementAt(linkNodes.size() - 1))
                                .setNode(value);
                    }
                } else if ("h".equals(str)) {
                    String value = links_attribute.elementAt(i + 1);
                    value = ConditionUtil.getExpressionValue(rtx, ep, value);
                    (linkNodes.elementAt(linkNodes.size() - 1))
                            .setUUID(value);
                } else if ("t".equals(str)) {
                    // The level comes from the slot after the text, so a "t" entry reads [t, text,
                    // level]; a non-numeric level throws and ends the parse.
                    int m_i = 0;
                    m_i = Integer.parseInt(links_attribute.elementAt(i + 2));
                    // Pops pairs while the new level is not deeper than the top level. Stack
                    // [0,2,A,3,B,4] with level 3 pops B and then A, stopping at the root pair, so
                    // the new node's parent is "0".
                    int n = Integer.parseInt(topid.elementAt(topid
                            .size() - 1));
                    while (m_i <= n && topid.size() > 2) {
                        topid.removeElementAt(topid.size() - 1);
                        topid.removeElementAt(topid.size() - 1);
                        if (topid.size() > 2) {
                            n = Integer.parseInt(topid.elementAt(topid
                                    .size() - 1));
                        } else if (topid.size() == 2) {
                            break;
                        }
                    }
                    // Levels above 2 get the top pair's id as parent and are pushed so deeper
                    // nodes can attach; levels 2 or below get parent "0" and are not pushed.
                    if (m_i > 2) {
                        linklist_treeitem = new TreeNode(
                                links_attribute.elementAt(i + 1),
                                topid.elementAt(topid.size() - 2),
                                links_attribute.elementAt(i + 1), null);
                        topid.addElement(links_attribute.elementAt(i + 1));
                        topid.addElement(m_i + "");
                    } else {
                        linklist_treeitem = new TreeNode(
                                links_attribute.elementAt(i + 1), "0",
                                links_attribute.elementAt(i + 1), null);
                    }
                    linkNodes.addElement(linklist_treeitem);
                    i++;
                    // Reset so the next "i" entry computes a parent and pops again.
                    parent = null;
                } else if ("k".equals(str)) {
                    // A non-empty "k" value is stored on the shared Rtx as nodeID, which the
                    // link-path click handlers use as the item code for the clicked node.
                    if (links_attribute.elementAt(i + 1).length() > 0) {

                        rtx.nodeID = links_attribute.elementAt(i + 1);

                    }
                } else if (rootId != null && "ec".equals(str)) {
                    if (links_attribute.elementAt(i + 1).length() > 0) {

                    }
                } else if ("m".equals(str)) {
                    String m = links_attribute.elementAt(i + 1);
                    m = ConditionUtil.getExpressionValue(rtx, ep, m);
                    int j = m.indexOf('.');
                    if (j > 0) {
                        m = m.substring(0, j);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the data-source view: mode "0" gives a grid with one target form from attribute h,
     * any other mode a list whose clicks go to openListItem with type 0.
     */
    private void updateNineGrid(){

        if(attributes.getMode().equals("0")){
            treeGrid=new EtionTreeGrid(rtx.getContext(), treeNode, topNode,Navigation.getInstance().getParametric());
            treeGrid.setId(Integer.parseInt(attributes.getControllid()));
            treeGrid.setNextFormUUID(attributes.getH(), rtx);
            try{
                // ts was cut at a dot by initTs; a value that still fails to parse gives jump mode
                // 0.
                treeGrid.setJumpMode((int)(Double.parseDouble(attributes.getTs())));
            }catch (Exception e){
                treeGrid.setJumpMode(0);
            }
            treeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
			                            int position, long id) {
                    // Positions outside the current page are ignored.
                    if(treeGrid.currTreePage.size()>position){//对于当前可视节点的点击
                        TreeNode tn=treeGrid.currTreePage.elementAt(position);
                        int pos=position;
                        // When traversNode(tn, true, false) returns true the click only updates
                        // the selection path; otherwise it leads to the next form.
                        if(treeGrid.traversNode(tn,true,false)){

                            // cutIndex runs first only when the newest recorded parent equals the
                            // clicked node's parent, then addPosition records this position with
                            // that parent.
                            if(treeGrid.getSelectIndexParentnode().size()>0 && treeGrid.getSelectIndexParentnode().elementAt(treeGrid.getSelectIndexParentnode().size()-1).toString().equals(tn.getParentNode()))
                                treeGrid.cutIndex();
                            treeGrid.addPosition(pos,tn.getParentNode());
                        }else{
                            String uuid=treeGrid.getNextFormUUID();
                            int ts=treeGrid.getJumpMode();
                            // Only a null uuid is rejected here; openListItem also rejects an
                            // empty string.
                            if(uuid!=null){
                                String path1="";
                                String str="";
                                if(treeGrid.getSelectIndexParentnode().size()>0 && treeGrid.getSelectIndexParentnode().elementAt(treeGrid.getSelectIndexParentnode().size()-1).toString().equals(tn.getParentNode()))
                                    treeGrid.cutIndex();

                                treeGrid.addPosition(pos,tn.getParentNode());
                                str="";
                                for(int i=0;i<treeGrid.getSelectIndex().size();i++){
                                    str=str+treeGrid.getSelectIndex().elementAt(i).toString()+"|";
                                }
                                path1="";
                                for(int i=0;i<treeGrid.getSelectIndexParentnode().size();i++){
                                    path1=path1+treeGrid.getSelectIndexParentnode().elementAt(i).toString()+"|";
                                }
                                // Packs the path as "&parent&indices&parents", each list ending in
                                // "|": parent "P", indices [0, 2] and parents ["R", "P"] give
                                // "&P&0|2|&R|P|".
                                str="&"+tn.getParentNode()+"&"+str+"&"+path1;
                                Navigation.getInstance().setNewParametric(str);


                                // When nodeId is set, all of the form's key values are copied,
                                // null slots included, and if none has Itemcode nodeId an entry
                                // mapping nodeId to the clicked node's id is added; with nodeId
                                // blank an empty vector is still passed.
                                Vector<Entity.DictionaryObj> v=new Vector<>();
                                if(StringUtil.isNotBlank(attributes.getNodeId())){
                                    boolean isFindNodeID = false;
                                    Entity.DictionaryObj[] dic = rtx.generateKeyValues();
                                    for (int i = 0; i < dic.length; i++) {
                                        if (dic[i] != null && dic[i].Itemcode.equals(attributes.getNodeId())) {
                                            isFindNodeID = true;
                                        }
                                        v.addElement(dic[i]);
                                    }
                                    if (!isFindNodeID) {
                                        Entity e = new Entity();
                                        Entity.DictionaryObj obj = new Entity.DictionaryObj();
                                        obj.Itemcode = attributes.getNodeId();
                                        obj.Itemname = tn.getNode();
                                        v.addElement(obj);
                                    }
                                }
                                treeGrid.getLinkUtil().setListSendParCode(v);
                                treeGrid.getLinkUtil().setField(tn.getField());
                                // parseH yields the target form id; when it is null, getSucCode
                                // picks the message: 0 means the condition is not met, 2 a badly
                                // formatted condition, anything else a missing target form.
                                UUID duuid=treeGrid.getLinkUtil().parseH();
                                if (duuid == null) {
                                    if (treeGrid.getLinkUtil().getSucCode() == 0) {
                                        rtx.showSysMes("条件不符合");
                                        return;
                                    }
                                    if (2 == treeGrid.getLinkUtil().getSucCode()) {
                                        rtx.showSysMes("条件表达式格式错误");
                                        return;
                                    }
                                    rtx.showSysMes("目标表单不存在");
                                    return;
                                }
                                // The parameter rows are stored on Navigation before
                                // loadNavigation opens the form with them and the jump mode.
                                Navigation.getInstance().setRowObj(treeGrid.getLinkUtil().getParamObj());
                                rtx.loadNavigation(duuid,treeGrid.getLinkUtil().getParamObj(), ts);
                            }else{
                                rtx.showSysMes("目标表单不存在");
                            }
                        }

                    }
                }
            });
            rtx.addView(treeGrid);

        }else{
            // The list gets the control id both as its string id and as its int view id.
            treeList = new EtionTreeList(rtx.getContext(), treeNode, topNode, Navigation.getInstance().getParametric(), 0, rtx);
            treeList.setID(attributes.getControllid());
            treeList.setId(Integer.parseInt(attributes.getControllid()));
            treeList.setNextFormUUID(attributes.getH());
            try {
                treeList.setJumpMode((int) (Double.parseDouble(attributes.getTs())));
            } catch (Exception e) {
                treeList.setJumpMode(0);
            }

            treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
			                            int position, long id) {

                    openListItem(rtx, position, 0);
                }
            });

            rtx.addView(treeList);
        }
    }

    /**
     * Shared click logic for lists: type 0 (data-source path) uses the list-wide target form, jump
     * mode and attributes' nodeId; type 1 (link path) uses the clicked node's own target, jump
     * mode and rtx.nodeID. Expects treeList to exist, and any exception is printed and swallowed.
     */
    public void openListItem(Rtx rtx,int position, int type){
        try {
            if (treeList.currTreePage.size() > position) {
                TreeNode tn = treeList.currTreePage.elementAt(position);
                int pos = position;
                if (treeList.traversNode(tn, true, false)) {
                    if (treeList.getSelectIndexParentnode().size() > 0
                            && treeList.getSelectIndexParentnode()
                            .elementAt(
                                    treeList.getSelectIndexParentnode()
                                            .size() - 1).toString().equals(
                            tn.getParentNode()))
                        treeList.cutIndex();
                    treeList.addPosition(pos, tn.getParentNode());

                } else {
                    String uuid = treeList.getNextFormUUID();
                    int ts = treeList.getJumpMode();
                    // For link lists each node carries its own target form and jump mode set from
                    // its "h" and "ts" entries.
                    if (type == 1) {
                        uuid = tn.getUUID();
                        ts = tn.getJumpMode();
                    }
                    // Both null and "" count as no target and show the missing-form message.
                    if (uuid != null && !"".equals(uuid)) {
                        String path1 = "";
                        String str = "";
                        // The chosen uuid is stored on the list before parseH runs.
                        treeList.setNextFormUUID(uuid);
                        if (treeList.getSelectIndexParentnode().size() > 0
                                && treeList.getSelectIndexParentnode()
                                        .elementAt(
                                                treeList.getSelectIndexParentnode()
                                                        .size() - 1)
                                        .toString().equals(tn.getParentNode()))
                            treeList.cutIndex();
                        treeList.addPosition(pos, tn.getParentNode());

                        str = "";
                        for (int i = 0; i < treeList.getSelectIndex().size(); i++) {
                            str = str
                                    + treeList.getSelectIndex().elementAt(i)
                                            .toString() + "|";
                        }
                        path1 = "";
                        for (int i = 0; i < treeList.getSelectIndexParentnode()
                                .size(); i++) {
                            path1 = path1
                                    + treeList.getSelectIndexParentnode()
                                            .elementAt(i).toString() + "|";
                        }
                        // Same "&parent&indices&parents" layout as the grid, e.g. "&P&0|2|&R|P|".
                        str = "&" + tn.getParentNode() + "&" + str + "&"
                                + path1;
                        Navigation.getInstance().setNewParametric(str);


                        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
                        // Type 0 always builds the parameter vector; type 1 builds it only for
                        // nodes whose cp is 1, and otherwise setListSendParCode is not called.
                        if ((1 == type && 1 == tn.getCp())
                                || type == 0) {
                            // For type 1 the item code comes from the "k" entry stored on rtx, not
                            // from the attributes.
                            String nodeID = type == 0 ? attributes.getNodeId() : rtx.nodeID;
                            if (nodeID != null
                                    && !"".equals(nodeID)) {
                                boolean isFindNodeID = false;
                                Entity.DictionaryObj[] dic = rtx.generateKeyValues();
                                for (int i = 0; i < dic.length; i++) {
                                    if (dic[i] != null && dic[i].Itemcode.equals(nodeID)) {
                                        isFindNodeID = true;
                                    }
                                    v.addElement(dic[i]);
                                }
                                if (!isFindNodeID) {
                                    Entity e = new Entity();
                                    Entity.DictionaryObj obj = new Entity.DictionaryObj();
                                    obj.Itemcode = nodeID;
                                    obj.Itemname = tn.getNode();
                                    v.addElement(obj);
                                }
                            }
                            treeList.getLinkUtil().setListSendParCode(v);
                            // Only the data-source path passes the node's field to the link
                            // utility.
                            if (type == 0)
                                treeList.getLinkUtil().setField(tn.getField());
                        }

                        UUID duuid = treeList.getLinkUtil().parseH();
                        if (duuid == null) {
                            if (treeList.getLinkUtil().getSucCode() == 0) {
                                rtx.showSysMes("条件不符合");
                                return;
                            }
                            if (2 == treeList.getLinkUtil().getSucCode()) {
                                rtx.showSysMes("条件表达式格式错误");
                                return;
                            }
                            rtx.showSysMes("目标表单不存在");
                            return;
                        }
                        Navigation.getInstance().setRowObj(treeList.getLinkUtil().getParamObj());
                        rtx.loadNavigation(duuid,
                                treeList.getLinkUtil().getParamObj(), ts);

                    } else {
                        rtx.showSysMes("目标表单不存在");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the link-list view from linkNodes under topnode; the view id comes from rootId only
     * when an "i" entry supplied one, and rootId must then be numeric.
     */
    private void updateTreeList(){
        if(attributes.getMode().equals("0")){
            treeGrid=new EtionTreeGrid(rtx.getContext(), linkNodes,topnode,Navigation.getInstance().getParametric());
            if(rootId!=null){
                treeGrid.setId(Integer.parseInt(rootId));
            }

            treeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view,
			                            int position, long id) {
                    if(treeGrid.currTreePage.size()>position){//对于当前可视节点的点击
                        TreeNode tn=treeGrid.currTreePage.elementAt(position);
                        int pos=position;
                        if(treeGrid.traversNode(tn,true,false)){

                            if(treeGrid.getSelectIndexParentnode().size()>0 && treeGrid.getSelectIndexParentnode().elementAt(treeGrid.getSelectIndexParentnode().size()-1).toString().equals(tn.getParentNode()))
                                    treeGrid.cutIndex();
                            treeGrid.addPosition(pos,tn.getParentNode());

                        }else{
                            // Each grid node supplies its own target form and jump mode, and the
                            // uuid is stored on the grid before parseH.
                            String uuid=tn.getUUID();
                            int ts=tn.getJumpMode();
                            if(uuid!=null){
                                String path1="";
                                String str="";
                                treeGrid.setNextFormUUID(uuid,rtx);
                                if(treeGrid.getSelectIndexParentnode().size()>0 && treeGrid.getSelectIndexParentnode().elementAt(treeGrid.getSelectIndexParentnode().size()-1).toString().equals(tn.getParentNode()))
                                treeGrid.cutIndex();
                                treeGrid.addPosition(pos,tn.getParentNode());
                                str="";
                                for(int i=0;i<treeGrid.getSelectIndex().size();i++){
                                    str=str+treeGrid.getSelectIndex().elementAt(i).toString()+"|";
                                }
                                path1="";
                                for(int i=0;i<treeGrid.getSelectIndexParentnode().size();i++){
                                    path1=path1+treeGrid.getSelectIndexParentnode().elementAt(i).toString()+"|";
                                }
                                str="&"+tn.getParentNode()+"&"+str+"&"+path1;
                                Navigation.getInstance().setNewParametric(str);


                                Vector<Entity.DictionaryObj> v=new Vector<>();
                                // Parameters are passed only for nodes whose cp is 1; then the
                                // form's key values plus, if missing, an rtx.nodeID entry holding
                                // the clicked node id are handed to the link utility.
                                if(tn.getCp()==1){
                                    if(rtx.nodeID!=null && !"".equals(rtx.nodeID)){
                                        boolean isFindNodeID = false;
                                        Entity.DictionaryObj[] dic = rtx.generateKeyValues();
                                        for (int i = 0; i < dic.length; i++) {
                                            if (dic[i] != null && dic[i].Itemcode.equals(rtx.nodeID)) {
                                                isFindNodeID = true;
                                            }
                                            v.addElement(dic[i]);
                                        }
                                        if (!isFindNodeID) {
                                            Entity e = new Entity();
                                            Entity.DictionaryObj obj = new Entity.DictionaryObj();
                                            obj.Itemcode = rtx.nodeID;
                                            obj.Itemname = tn.getNode();
                                            v.addElement(obj);
                                        }
                                    }

                                    treeGrid.getLinkUtil().setListSendParCode(v);
                                }
                                UUID duuid=treeGrid.getLinkUtil().parseH();
                                if(duuid==null){
                                    if (treeGrid.getLinkUtil().getSucCode() == 0) {
                                        rtx.showSysMes("条件不符合");
                                        return;
                                    }
                                    if (2 == treeGrid.getLinkUtil().getSucCode()) {
                                        rtx.showSysMes("条件表达式格式错误");
                                        return;
                                    }
                                    rtx.showSysMes("目标表单不存在");
                                    return;
                                }
                                Navigation.getInstance().setRowObj(treeGrid.getLinkUtil().getParamObj());
                                rtx.loadNavigation(duuid,treeGrid.getLinkUtil().getParamObj(), ts);
                            }else{
                                rtx.showSysMes("目标表单不存在");
                            }
                        }

                    }
                }
            });
            rtx.addView(treeGrid);
        }else{
            treeList=new EtionTreeList(rtx.getContext(), linkNodes, topnode,Navigation.getInstance().getParametric(), 0, rtx);
            if(rootId!=null){
                treeList.setID(rootId);
                treeList.setId(Integer.parseInt(rootId));
            }
            treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position,
			                            long id) {
                    // Link-list clicks use openListItem with type 1, so per-node targets and the
                    // cp rule apply.
                    openListItem(rtx, position, 1);
                }
            });
            rtx.addView(treeList);
        }
    }

    /**
     * Stores the caller's vector itself, so later parseLinkAttrubute calls append to that same
     * vector.
     */
    public void setLinks_attribute(Vector<String> l){
        this.links_attribute=l;
    }
    public Vector<String> getLinks_attribute(){
        return this.links_attribute;
    }

    public boolean isN_end() {
        return n_end;
    }

    public void setN_end(boolean n_end) {
        this.n_end = n_end;
    }

    /**
     * Checks the grid first, then the list, and only if it is shown. traversNode(node, false,
     * true) on the first item of the current page decides whether cutIndex runs and true is
     * returned; false means nothing was done. An empty page makes elementAt(0) throw, which is
     * caught and returns false.
     */
    public boolean backFrom(){
        try{
            if(treeGrid!=null && treeGrid.isShown()){
                TreeNode node=treeGrid.currTreePage.elementAt(0);
                if(treeGrid.traversNode(node,false,true)){
                    treeGrid.cutIndex();
                    return true;
                }
            }
            if(treeList!=null && treeList.isShown()){
                TreeNode node=treeList.currTreePage.elementAt(0);
                MyLog.debug(getClass(),"节点名:"+node.getNodeName());
                if(treeList.traversNode(node,false,true)){
                    treeList.cutIndex();
                    return true;
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }


}
