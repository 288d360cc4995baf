/*
 * Loads an enterprise's organization directory and contacts, and drives a two-pane browser. The
 * left and right lists are refilled from local-database queries by node code, with child
 * organizations placed before contacts, and are then pushed to the bound view along with the
 * current page. The directory comes from an SD-card cache or from the server through Contact.
 * Contacts come from EnterpriseContactDALEx or from the server. The array set by setDirectotyObj
 * backs every parent, title and department lookup, so it must be set first; the account and
 * enterprise numbers must be set before getContactsDirs.
 */
package com.ixrenix.quarora.ui.contact.presenter;

import android.content.Context;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.views.IOrganstructView;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.Contact;
import ixrenix.software.easyinfo.logic.FileManager;

public class XwOrganstructPresenter implements IOrganstructPresenter {
    /**
     * Only the two-argument constructor sets this, and every pane update and the selection call
     * dereference it.
     */
    private IOrganstructView mIOrganstructView;
    /**
     * Parent code that groupOrganStructContacts matches against the top-level tree entries.
     */
    private String rootNode;
    /**
     * Filled by savePreviousStatus with parent codes rather than the visited codes, so a caller
     * can step back by index.
     */
    private List<String> mPriviousList = new ArrayList<String>();                               //以查看过的节点记录
    /**
     * Entries are appended in order and removed by position, not by value, so duplicates are kept.
     */
    private List<String> mPreSelectNodes = new ArrayList<String>();                             //已选中的节点或联系人记录
    /**
     * Both pane lists are cleared and refilled in place, so the view and callers of
     * getRtLists/getLtlists always hold the same live list objects.
     */
    private List<ContactBean> rightlists = new ArrayList<ContactBean>();
    private List<ContactBean> leftlists = new ArrayList<ContactBean>();
    /**
     * Flat list of directory nodes that every lookup scans linearly, returning the first match;
     * getHeadNode reorders it in place.
     */
    private Entity.DirectoryObj[] mArrEnterpriseDirs;
    private Entity.ContactObj[] mArrContacts;
    /**
     * The account and enterprise numbers key the SD-card cache and the server directory query;
     * getContactsFromServer reads UserProxy instead of these fields.
     */
    private int m_eAccount;
    private int m_nEnterpriseNumber;
    /**
     * Passed unchanged with every view update; set it before triggering a pane refresh.
     */
    private int m_nCurrentPage = 0;

    /**
     * Top-level beans that treeOrganStructContacts walks from rootNode.
     */
    private List<ContactBean> mEnterpriseOrganStructTrees = new ArrayList<ContactBean>();

    public XwOrganstructPresenter() {
    }

    public XwOrganstructPresenter(IOrganstructView IView, Context context) {
        // The context argument is not stored; only the view is kept.
        mIOrganstructView = IView;
    }

    //============================begin get source for view===========================================

    private void setRootNode(String topNode) {
        rootNode = topNode;
    }

    public void setEnterpriseNumber(int enterpriseNumber) {
        m_nEnterpriseNumber = enterpriseNumber;
    }

    public void setEAccountNumber(int eAccount) {
        m_eAccount = eAccount;
    }

    public void setContactsObj(Entity.ContactObj[] objs) {
        mArrContacts = objs;
    }

    public Entity.DirectoryObj[] getDirectotyObj() {
        return mArrEnterpriseDirs;
    }

    public void setDirectotyObj(Entity.DirectoryObj[] dirs) {
        mArrEnterpriseDirs = dirs;
    }

    public List<ContactBean> getRtLists() {
        return rightlists;
    }

    public List<ContactBean> getLtlists() {
        return leftlists;
    }

    /**
     * 获得系统企业信息
     *
     * @param isRefresh 是否从服务器获得信息来更新本地版本
     * @return Entity.DirectoryObj[] 返回企业的树形结构
     */

    public Entity.DirectoryObj[] getContactsDirs(boolean isRefresh) {
        // With isRefresh set, the server is asked directly; otherwise the SD-card cache is read
        // first, and the server is asked only if that yields null.
        Entity.DirectoryObj[] objs = null;
        if (isRefresh) {
            objs = updateContactsDirs();
        } else {
            // Without an SD card the cache is skipped and objs stays null, falling through to the
            // online check.
            if (FileOperation.checkSDcard()) {
                objs = FileManager.readEnterpriseOrgData(m_eAccount, m_nEnterpriseNumber);
            }
            if (objs == null) {
                // Offline with no cache, null is returned to the caller.
                if (AppContext.getInstance().isOnLine()) {
                    objs = updateContactsDirs();
                }
            }
        }
        return objs;
    }

    public void saveOrganStructToLocal(Entity.DirectoryObj[] obj) {
        EnterpriseOrgSturctDALEx mEnterpriseOrganStructDALEx = new EnterpriseOrgSturctDALEx();
        // Clearing the table before saving replaces the stored structure rather than merging rows
        // into it.
        mEnterpriseOrganStructDALEx.clearTable();
        mEnterpriseOrganStructDALEx = new EnterpriseOrgSturctDALEx();
        mEnterpriseOrganStructDALEx.save(obj);
    }

    public void saveOrganStructToLocalDB(Entity.DirectoryObj[] obj) {
        EnterpriseOrgSturctDALEx mEnterpriseOrganStructDALEx = new EnterpriseOrgSturctDALEx();
        // Writes only into an empty table, so an existing stored copy is kept even when obj
        // differs from it.
        if (mEnterpriseOrganStructDALEx.queryCount() == 0) {
            mEnterpriseOrganStructDALEx.save(obj);
        }
    }

    /**
     * 转化企业组织结构和人员信息，以树的形式存储在内存中
     */
    private void groupOrganStructContacts() {
        // Starts the recursive contact attachment from rootNode over the top-level list.
        treeOrganStructContacts(mEnterpriseOrganStructTrees, rootNode);
    }

    /**
     * 将当前节点下面的人员添加到当前节点中
     *
     * @param results  所有的企业组织结构，递归调用。
     * @param parnode  父节点
     */
    private void treeOrganStructContacts(List<ContactBean> results, String parnode) {
        for (ContactBean biz : results) {
            // Only entries whose parent code equals parnode are handled; others at this level are
            // skipped.
            if (biz.getParentnode().equals(parnode)) {
                EnterpriseContactDALEx mContactDALEx = new EnterpriseContactDALEx();
                // The query uses parnode, not the entry's own code, so each matching child
                // receives its parent's contacts; this runs one database query per matching child.
                List<ContactBean> mContactBusiness = mContactDALEx.queryContactsByNodeCode(parnode);
                /*
                 * 如果当前节点为组织节点，则递归处理其下级节点
                 * */
                if (biz.getType() == 1) {
                    // Type 1 entries recurse into their own sublists with their own code before
                    // contacts are appended, so deeper levels are filled first.
                    treeOrganStructContacts(biz.getLists(), biz.getNodecode());
                }
                /*
                 * 将父节点下的所有人员添加到当前节点的列表中
                 * */
                biz.addLists(mContactBusiness);
            }
        }
    }
    //============================end get source for view===========================================


    //============================begin update data of view===========================================

    //============================获得所有的企业人员信息,true为从服务器获得信息================================
    public Entity.ContactObj[] getAllContacts(boolean isRefresh) {
        Entity.ContactObj[] objs;
        if (isRefresh) {
            // Root "A0" with node type and detail type "1"; the same arguments are used for the
            // fallback below.
            objs = getContactsFromServer("A0", "1", "1");
        } else {
            List<Entity.ContactObj> lists = getContactsFromLocal();
            // An empty local table falls back to the server, so a first run fetches remotely;
            // otherwise the list is copied into an exactly sized array.
            if (lists.size() > 0) {
                objs = lists.toArray(new Entity.ContactObj[lists.size()]);
            } else {
                objs = getContactsFromServer("A0", "1", "1");
            }
        }
        return objs;
    }

    /**
     * 从本地数据库中获取所有的企业联系人
     */
    public List<Entity.ContactObj> getContactsFromLocal() {
        EnterpriseContactDALEx mContactDALEx = new EnterpriseContactDALEx();
        return mContactDALEx.queryAll();
    }

    /**
     * 从服务器上获取企业下所有的联系人信息
     */
    public Entity.ContactObj[] getContactsFromServer(String nodecode, String nodetype, String detailtype) {
        Contact cont = new Contact();
        // Builds three key/value conditions, with Itemcode as the key and Itemname as the value.
        Entity.DictionaryObj[] condi = new Entity.DictionaryObj[3];
        Entity.DictionaryObj dict1 = new Entity.DictionaryObj();
        dict1.Itemcode = "nodecode";
        dict1.Itemname = nodecode;		//企业层次结构编码，根节点为"A0"
        condi[0] = dict1;
        Entity.DictionaryObj dict2 = new Entity.DictionaryObj();
        dict2.Itemcode = "nodetype";
        dict2.Itemname = nodetype;		//层次结构层数默认为  "1"
        condi[1] = dict2;
        Entity.DictionaryObj dict3 = new Entity.DictionaryObj();
        dict3.Itemcode = "detailtype";
        dict3.Itemname = detailtype;	//联系人详细信息默认为1
        condi[2] = dict3;
        // The count is asked for first so the fetch can request every matching contact in one
        // call, from start 1 with size cnumber.
        int cnumber = cont.getEntcontactsCountbyCondition
                (UserProxy.getEnterpriseNumber()
                        , UserProxy.getEAccount()
                        , condi);
        return cont.getEntContactByCondition
                (UserProxy.getEnterpriseNumber()
                        , UserProxy.getEAccount()
                        , UserProxy.getSession()
                        , condi
                        , 1
                        , cnumber);
    }

    /**
     * 从服务器上获得当前企业的组织架构信息
     *
     * @return 返回值以数组的形式组装
     */
    private Entity.DirectoryObj[] updateContactsDirs() {
        Entity.DirectoryObj[] objs = null;
        Contact cont = new Contact();
        objs = cont.getEntOrgbyUser(m_nEnterpriseNumber, m_eAccount);
        // The cache is written only when the fetch returned data and a card is present, so a
        // failed fetch leaves the old file in place.
        if (objs != null && FileOperation.checkSDcard()) {
            FileManager.writeEnterpriseOrgData(m_eAccount, m_nEnterpriseNumber, objs);
        }
        return objs;
    }
    //============================end update data of view===========================================

    //============================当前页状态值================================
    public int getCurrentPage() {
        return m_nCurrentPage;
    }

    public void setCurrentPage(int page) {
        m_nCurrentPage = page;
    }

    /**
     * 解析传入的节点keynode,并且更新视图
     *
     * @param keynode1 左视图keynode
     * @param keynode2 右视图keynode
     */
    public void updateOranstructView(String keynode1, String keynode2) {
        // Left pane: the child organizations of keynode1 followed by its contacts.
        List<ContactBean> mLeftLists = getOrganStructLists(keynode1);
        List<ContactBean> mLeftContactLists = getOrganStuctContactLists(keynode1);
        // The left list is cleared only when new data exists, so an empty node keeps the previous
        // left content and sends no update.
        if ((mLeftLists.size() > 0) || (mLeftContactLists.size() > 0)) {
            leftlists.clear();
        }
        if (mLeftLists.size() > 0) {
            leftlists.addAll(mLeftLists);
        }
        if (mLeftContactLists.size() > 0) {
            leftlists.addAll(mLeftContactLists);
        }
        if (leftlists.size() > 0) {
            this.mIOrganstructView.updateLeftData(leftlists, m_nCurrentPage);
        }

        List<ContactBean> mRightLists = new ArrayList<ContactBean>();
        List<ContactBean> mRitghtContactLists = new ArrayList<ContactBean>();
        // With no keynode2, the right pane shows the first left organization. For example, if
        // keynode1 has organizations X and Y, the right pane shows X's children and contacts. If
        // keynode1 has no organizations, both right lists stay empty and nothing is sent.
        if (keynode2 == null) {
            if (mLeftLists.size() > 0) {
                mRightLists = getOrganStructLists(mLeftLists.get(0).getNodecode());
                mRitghtContactLists = getOrganStuctContactLists(mLeftLists.get(0).getNodecode());
            }
        } else {
            mRightLists = getOrganStructLists(keynode2);
            mRitghtContactLists = getOrganStuctContactLists(keynode2);
        }
        // Same rule as the left pane: an empty result leaves the previous right content untouched.
        if ((mRightLists.size() > 0) || (mRitghtContactLists.size() > 0)) {
            rightlists.clear();
        }
        if (mRightLists.size() > 0) {
            rightlists.addAll(mRightLists);
        }
        if (mRitghtContactLists.size() > 0) {
            rightlists.addAll(mRitghtContactLists);
        }
        if (rightlists.size() > 0) {
            this.mIOrganstructView.updateRightData(rightlists, m_nCurrentPage);
        }
    }

    /**
     * 单击左视图逻辑调用
     *
     * @param nodecode 节点编码
     */
    public void leftItemclickEvent(String nodecode) {
        // Times the two queries and logs the elapsed milliseconds.
        long first = System.currentTimeMillis();
        List<ContactBean> lists = getOrganStructLists(nodecode);
        List<ContactBean> mLeftContactLists = getOrganStuctContactLists(nodecode);

        long second = System.currentTimeMillis() - first;
        Log.v("left Item click Event", "查询耗时:" + second);
        // size() is never negative, so the right list is always cleared and the view always
        // refreshed; an empty node therefore shows an empty pane, unlike in updateOranstructView.
        if ((lists.size() >= 0) || (mLeftContactLists.size() >= 0)) {
            rightlists.clear();
        }
        if (lists.size() > 0) {
            rightlists.addAll(lists);
        }
        if (mLeftContactLists.size() > 0) {
            rightlists.addAll(mLeftContactLists);
        }
        if (rightlists.size() >= 0) {
            this.mIOrganstructView.updateRightData(rightlists, m_nCurrentPage);
        }
    }

    /**
     * 单击右视图逻辑调用
     *
     * @param childnode  子节点编码
     * @param parentnode 父节点编码
     */
    public void rightclickEvent(String childnode, String parentnode) {
        List<ContactBean> lists = null;
        List<ContactBean> mRtContactLists = null;
        lists = getOrganStructLists(childnode);
        mRtContactLists = getOrganStuctContactLists(childnode);
        // Always true for the same reason, so the right pane always shows childnode's content,
        // even when it is empty.
        if (lists.size() >= 0 || mRtContactLists.size() >= 0) {
            rightlists.clear();
        }
        if (lists.size() > 0) {
            rightlists.addAll(lists);
        }
        if (mRtContactLists.size() > 0) {
            rightlists.addAll(mRtContactLists);
        }
        if (rightlists.size() >= 0) {
            this.mIOrganstructView.updateRightData(rightlists, m_nCurrentPage);
            // The left pane is then refilled from parentnode, but only when that query returns
            // something; otherwise the old left list stays.
            List<ContactBean> lecftlists = getOrganStructLists(parentnode);
            List<ContactBean> mLtcontactlist = getOrganStuctContactLists(parentnode);
            if ((lecftlists.size() > 0) || (mLtcontactlist.size() > 0)) {
                leftlists.clear();
            }
            if (lecftlists.size() > 0) {
                leftlists.addAll(lecftlists);
            }
            if (mLtcontactlist.size() > 0) {
                leftlists.addAll(mLtcontactlist);
            }
            if (leftlists.size() > 0) {
                this.mIOrganstructView.updateLeftData(leftlists, m_nCurrentPage);
            }
        }
    }

    /**
     * 设置左视图中与节点编码对应的选中项
     *
     * @param nodecode 节点编码
     */
    public void setLtSelectStatus(String nodecode) {
        if (leftlists.size() > 0) {
            // The index counts positions in leftlists, where organizations come before contacts;
            // with no match, no selection is sent.
            int i = 0;
            boolean binode = false;
            for (ContactBean map : leftlists) {
                if (map.getNodecode().equals(nodecode)) {
                    binode = true;
                    break;
                }
                i++;
            }
            if (binode) {
                mIOrganstructView.setSelectPostion(i, m_nCurrentPage);
            }
        }
    }

    public void savaPreSelectNodes(String keynode) {
        mPreSelectNodes.add(keynode);
    }

    public void removePreSelectNode(int position) {
        // Removes by position; an index outside the list throws IndexOutOfBoundsException.
        mPreSelectNodes.remove(position);
    }

    public List<String> getPreSelectNodes() {
        return mPreSelectNodes;
    }

    public void savePreviousStatus(String keynode) {
        // A root or unknown code yields null, and nothing is recorded; this needs the directory
        // array set.
        String parentnode = getParentnode(keynode);
        if (parentnode != null) {
            mPriviousList.add(parentnode);
        }
    }

    public List<String> getAllPreviousStatus() {
        return mPriviousList;
    }

    public void removePreviousStatus(int status) {
        // Removes by position, not by value.
        mPriviousList.remove(status);
    }

    public String getPreviousStatus(int position) {
        return mPriviousList.get(position);
    }

    public void clearAllStatus() {
        // Clears only the visited-parent history; mPreSelectNodes is left as is.
        mPriviousList.clear();
    }
    //============================end update data of view===========================================

    //============================begin private method===========================================

    //============================解析传入的节点的子节点内容信息===========================================
    private List<ContactBean> getOrganStructLists(String nodecode) {
        // The rows come from the local table, which holds each node's choice status and contact
        // total; the tree's choosing frame reads that status and writes it back there.
        return new EnterpriseOrgSturctDALEx().queryOrganByNodeCode(nodecode);
    }

    //============================解析传入的节点的人员信息===========================================
    private List<ContactBean> getOrganStuctContactLists(String nodecode) {
        // As above: the contacts of the node with their node code and choice status.
        return new EnterpriseContactDALEx().queryContactsByNodeCode(nodecode);
    }

    /**
     * Scans the directory array for the first node with this code and returns its parent code, or
     * null when none matches.
     */
    private String getParentnode(String keynode) {
        String parentnode = null;
        for (Entity.DirectoryObj mDirectoryObj : mArrEnterpriseDirs) {
            if (keynode.equals(mDirectoryObj.nodecode)) {
                parentnode = mDirectoryObj.parentnodecode;
                break;
            }
        }
        return parentnode;
    }

    /**
     * 传入nodecode,返回标题路径
     *
     * @param keynode 节点编码
     * @return 当前节点层次关系路径, 以 /分隔
     */
    public String getContactAllOrgDirTitle(String keynode) {
        List<String> lists = new ArrayList<String>();
        String tempNode = new String();
        // "A0" yields only the root's own name; the parent walk is skipped for it.
        if (keynode.equals("A0")) {
            for (int i = 0; i < mArrEnterpriseDirs.length; i++) {
                if (keynode.equals(mArrEnterpriseDirs[i].nodecode)) {
                    lists.add(mArrEnterpriseDirs[i].nodename);
                    break;
                }
            }
        } else {
            String currentKeynode = keynode;
            boolean isbreak = true;
            // Walks upward, prepending each name, and stops at a node whose parent code is empty
            // or unknown. For example, C→B→A0 with A0's parent "" gives "nameB/nameC", because a
            // node's name is added only when its parent code is non-empty.
            do {
                String[] tmpstr = hasHeadnode(currentKeynode);
                if (tmpstr[1].equals("")) {
                    isbreak = false;
                } else {
                    lists.add(0, tmpstr[0]);
                    currentKeynode = tmpstr[1];
                }
            }
            while (isbreak);
        }
        // Joins the names with "/" between them and no trailing slash; an empty list, such as for
        // an unknown code, returns "".
        if (lists.size() > 0) {
            int index = 0;
            for (String s : lists) {
                tempNode += s;
                if (index != (lists.size() - 1)) {
                    tempNode += "/";
                }
                index++;
            }
        } else {
            tempNode = "";
        }
        return tempNode;
    }

    /**
     * 根据传入的nodecode取得当前nodecode所属的部门，对于人员获取部门使用
     *
     * @param nodecode 节点编码
     * @return 部门名称，未找到时为空字符串
     */
    public String getDepartname(String nodecode) {
        String tmpname = new String();
        // Returns the first matching node's name, or "" when no node matches or its name is null.
        for (int i = 0; i < mArrEnterpriseDirs.length; i++) {
            if (nodecode.equals(mArrEnterpriseDirs[i].nodecode)) {
                if (mArrEnterpriseDirs[i].nodename != null) {
                    tmpname = mArrEnterpriseDirs[i].nodename;
                } else {
                    tmpname = "";
                }
                break;
            }
        }
        return tmpname;
    }

    /**
     * 从传入的参数检查是否存在更高节点
     *
     * @param keynode 节点编码
     * @return [0]为节点名称，[1]为父节点编码，[1]为空字符串代表当前keynode不存在更高节点
     */
    private String[] hasHeadnode(String keynode) {
        // Stays {"", ""} when no node matches, which ends the walk in getContactAllOrgDirTitle.
        String[] temp = {"", ""};
        for (int i = 0; i < mArrEnterpriseDirs.length; i++) {
            if (keynode.equals(mArrEnterpriseDirs[i].nodecode)) {
                // Null parent codes and null names are mapped to "", so callers can compare with
                // equals safely.
                if (mArrEnterpriseDirs[i].parentnodecode != null)
                    temp[1] = mArrEnterpriseDirs[i].parentnodecode;
                else
                    temp[1] = "";
                if (mArrEnterpriseDirs[i].nodename != null)
                    temp[0] = mArrEnterpriseDirs[i].nodename;
                else
                    temp[0] = "";
                break;
            }
        }
        return temp;
    }

    /**
     * 获取企业组织架构的最高点，一般都为A0
     */
    public String getHeadNode() {
        String headnode = null;
        Entity.DirectoryObj tmpObj = null;
        // A null or empty array returns null.
        if (mArrEnterpriseDirs != null && mArrEnterpriseDirs.length > 0) {
            //按节点编码长度升序排列，编码最短的为根节点
            for (int i = 0; i < mArrEnterpriseDirs.length - 1; i++) {
                for (int j = i + 1; j < mArrEnterpriseDirs.length; j++) {
                    if (mArrEnterpriseDirs[i].nodecode.length() > mArrEnterpriseDirs[j].nodecode.length()) {
                        tmpObj = mArrEnterpriseDirs[i];
                        mArrEnterpriseDirs[i] = mArrEnterpriseDirs[j];
                        mArrEnterpriseDirs[j] = tmpObj;
                    }
                }
            }
            // A single node returns its parent code rather than its own code. Otherwise the
            // shortest code wins; for example, "A0", "A001", "A00101" gives "A0".
            if (mArrEnterpriseDirs.length == 1) {
                headnode = mArrEnterpriseDirs[0].parentnodecode;
            } else {
                headnode = mArrEnterpriseDirs[0].nodecode;
            }
        }
        return headnode;
    }
    //============================end private method===========================================
}
