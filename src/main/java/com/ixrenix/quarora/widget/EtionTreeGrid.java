package com.ixrenix.quarora.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;

import com.ixrenix.quarora.data.EtionTreeGridAdapter;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.StringEx;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.IView;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * Android grid view with two columns that shows one level of a node tree at a time, kept in
 * treeVector, and moves down or up through that tree while it remembers the chosen positions.
 */
public class EtionTreeGrid extends GridView implements IView {
	private static final int NUM_COLUMNS = 2;
	
	private ConditionUtil linkUtil = null;// 对关联条件连接提供支持方法
	
	private String uuid;
	private String qvalue;
	
	private Vector<TreeNode> treeVector = null;	//目录树原始数据
	/**
	 * Nodes bound to the grid's adapter right now; openNext, openUpwards and traversNode replace
	 * it each time they show a new level.
	 */
	public Vector<TreeNode> currTreePage= new Vector<TreeNode>();	//当前选择节点的下级节点
	/**
	 * Node to open first, taken from the parametric string; traversNode uses it once and then sets
	 * it back to null.
	 */
	private String parentnode = null;
	
	private int jumpmode = 0;
	
	private Context context = null;
	int mode = 0;
	
	/**
	 * Stack of chosen grid positions stored as strings, paired entry by entry with
	 * selectIndexParentnodeV; addPosition pushes onto both and cutIndex pops from both.
	 */
	private Vector<String> selectIndexV = new Vector<String>();
	
    private  int selectedindex;
    
    private Vector<String> selectIndexParentnodeV = new Vector<String>();
	
	private TreeNode topNode;
	private int na;
	
	/**
	 * The parametric string is split on "&" and needs at least four parts: part 1 is the node to
	 * open, part 2 holds positions split on "|", and part 3 holds their parent nodes. For example,
	 * "x&A&0|3&R|A" gives parentnode "A", positions [0,3], selectedindex 3 and parents [R,A].
	 */
	public EtionTreeGrid(Context context, Vector<TreeNode> treeVector , TreeNode topLevelNode, String parametric) {
		super(context);
		this.context = context;
		setNumColumns(NUM_COLUMNS);
		setVerticalScrollBarEnabled(false);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		this.treeVector = treeVector;
		
		if(parametric != null){
			String [] str = StringEx.split(parametric, "&");
			if(str != null && str.length >= 4){
				parentnode = str[1];
				String [] s =  StringEx.split(str[2], "|");
				if(s != null){
					for(int i = 0; i < s.length; i++){
						System.out.println("记录的顺序：" + s[i]);
						selectIndexV.addElement(s[i]);
					}
					if(selectIndexV.size() > 0){
						selectedindex = Integer.parseInt(selectIndexV.elementAt(selectIndexV.size() - 1));
					}
				}
				
				s =  StringEx.split(str[3], "|");
				if(s != null){
					for(int i = 0; i < s.length; i++){
						
						selectIndexParentnodeV.addElement(s[i]);
					}
				}
			}
		}
		
		topNode = topLevelNode;
		boolean isParentnode = false;
		// The stored node is used only if some node in treeVector has that id; after opening it,
		// the last stored position is popped because that selection has now been applied.
		if(parentnode != null && !"".equals(parentnode)){
			for(int i = 0; i < treeVector.size(); i++){
				if(treeVector.elementAt(i).getNode().equals(parentnode)){
					isParentnode = true;
						traversNode(topLevelNode, true, true);
						cutIndex();
						break;
				}
			}
		}
		// If there is no stored node, or it is not found, the view opens below topLevelNode.
		if(!isParentnode){
			parentnode = null;
			traversNode(topLevelNode, true, true);
		}
	}
	
	
	public int getNa(){
		return na;
	}
	
	public void setNa(int na){
		this.na = na;
		
	}
	
	
	public int getSelectedIndex(){
		return selectedindex;
	}
	
	public void setQvalue(String q){
		qvalue = q;
	}
	
	public String getQvalue(){
		return qvalue;
	}
	
	public void setNextFormUUID(String uuid, Rtx rtx){
		this.uuid = uuid;
		if(linkUtil == null)
			linkUtil = new ConditionUtil(rtx);
		linkUtil.setH(this.uuid);
		
	}
	
	
	public ConditionUtil getLinkUtil(){
		return this.linkUtil;
	}
	
	public void setLinkUtil(ConditionUtil util){
		this.linkUtil = util;
	}
	
	public String getNextFormUUID() {
		return this.uuid;
	}

	//向下展开节点
	public boolean openNext(TreeNode node, boolean isShowSelectedItem){
		boolean flag = false;
		// mode is 0 while a level has several nodes, 1 after following a single child, and -1 at
		// the bottom.
		mode = 0;
		selectedindex = 0;
			
		Vector<TreeNode> dv = null;
		try {
			
			do{
				dv = new Vector<TreeNode>();//获取下级节点
				MyLog.debug(getClass(), "向下节点" + node.getNode());
				for(int i = 0; i < treeVector.size(); i++){
					TreeNode tempnode = treeVector.elementAt(i);
					
					if(tempnode.getParentNode().equals(node.getNode())){
						dv.addElement(tempnode);
					}
				}
				
				if(dv.size() > 1){
					mode = 0;
					currTreePage = dv;	//绑定Adapter
					
					// Restores the last stored position, but falls back to 0 when that index would
					// be past the end of the new page.
					if(isShowSelectedItem){
						if(selectIndexV.size() > 0){
							selectedindex = Integer.parseInt(selectIndexV.elementAt(selectIndexV.size() - 1).toString());
						}
						
						if(selectedindex >= currTreePage.size()){
							selectedindex = 0;
						}
					}
					EtionTreeGridAdapter adapter = new EtionTreeGridAdapter(context, currTreePage);
					setAdapter(adapter);
					setSelection(selectedindex);
					flag = true;
					break;
				}else 	if(dv.size() == 1){
					mode = 1;
					currTreePage = dv;
					node = dv.elementAt(0);
					
					if(node.getUUID() != null)
						uuid = node.getUUID();
				}else{
					if(mode == 1){
						EtionTreeGridAdapter adapter = new EtionTreeGridAdapter(context, currTreePage);
						setAdapter(adapter);
						setSelection(selectedindex);
						flag = true;
						mode = 0;
						break;
					}else{
						MyLog.debug(getClass(), "已经是底层");
						flag = false;
						mode = -1;
						break;
					}
				}
			}while(true);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return flag;
	}
	
	public void setJumpMode(int mode){
		jumpmode = mode;
	}
	
	public int getJumpMode(){
		return jumpmode;
	}
	
	/**
	 * Finds node's parent, then gathers every node that shares the parent's own parent, so the
	 * page shown is the parent's level. It returns false once the parent is topNode, or when no
	 * parent is found. A level with a single node is skipped by looping upward from that node.
	 */
	public boolean openUpwards(TreeNode node, boolean isShowSelectedItem){
		selectedindex = 0;
		do{
			Vector<TreeNode> dv = new Vector<TreeNode>();//获取同级节点
			if(node.getParentNode().equals(topNode.getNode())){	//根节点
				return false;
			}else{
				for(int i = 0; i < treeVector.size(); i++){
					TreeNode tempnode = treeVector.elementAt(i);
					if(node.getParentNode().equals(tempnode.getNode())){
						for(int j = 0; j < treeVector.size(); j++){
							TreeNode tempnode1 = treeVector.elementAt(j);
							if(tempnode1.getParentNode().equals(tempnode.getParentNode())){
								dv.addElement(tempnode1);
							}
						}
						break;
					}
				}
			}
			
			if(dv.size() > 1){
				currTreePage = dv;

				EtionTreeGridAdapter adapter = new EtionTreeGridAdapter(context, currTreePage);
				setAdapter(adapter);
				boolean flag = true;
				if(isShowSelectedItem){

					if(selectIndexV.size() > 0){
						selectedindex = Integer.parseInt(selectIndexV.elementAt(selectIndexV.size() - 1).toString());
						if(selectedindex >= currTreePage.size()){
							selectedindex = 0;
						}
					}
				}
				setSelection(selectedindex);
				return flag;
			}else if(dv.size() == 1){
				MyLog.debug(getClass(), "只有一个父结点，继续向上");
				node = dv.elementAt(0);
				continue;
			}else{
				MyLog.debug(getClass(), "已经是顶层");

				return false;
			}
		}while(true);
	}
	
	/**
	 * The index is stored as text so that it can be joined with "|" in the same format the
	 * constructor reads.
	 */
	public void addPosition(int index, String parentnode){
		selectIndexV.addElement(index + "");
		selectIndexParentnodeV.addElement(parentnode);
		
	}
	
	public Vector<String> getSelectIndex(){
		return selectIndexV;
	}
	
	public Vector<String> getSelectIndexParentnode(){
		return selectIndexParentnodeV;
	}

	/**
	 * Removes the newest entry from both stacks together so that positions and parent nodes stay
	 * paired; it does nothing when there are no positions.
	 */
	public void cutIndex(){
		if(selectIndexV.size() > 0){
			selectIndexV.removeElementAt(selectIndexV.size() - 1);
			selectIndexParentnodeV.removeElementAt(selectIndexParentnodeV.size() - 1);
			
		}
	}
	
	/**
	 * 遍历整个树
	 * @param node
	 * @param isNextPage
	 * @param isShowSelectedItem
	 * 
	 */
	public boolean traversNode(TreeNode node, boolean isNextPage, boolean isShowSelectedItem){		
		boolean flag = false;
		if(treeVector != null && treeVector.size() != 0){	//树非空
			
			if(treeVector.size() == 1){	// 目录树只有一个节点
				currTreePage = treeVector;
				
				EtionTreeGridAdapter adapter = new EtionTreeGridAdapter(context, currTreePage);
				
				setAdapter(adapter);
				setSelection(selectedindex);
			}else{
				TreeNode node2 = new TreeNode();
				node2.setNode(node.getNode());
				node2.setParentNode(node.getParentNode());
				node2.setNodeName(node.getNodeName());
				node2.setOpType(node.getOpType());
				node2.setJumpMode(node.getJumpMode());
				node2.setUUID(node.getUUID());
				
				// The stored starting node replaces only the copy's id, and it is used only once.
				if(parentnode != null){	//默认展开节点
					node2.setNode(parentnode);
					parentnode = null;
				}
				
				if(isNextPage){	//是下级
					flag = openNext(node2, isShowSelectedItem);
				}else{
					flag = openUpwards(node2, isShowSelectedItem);
				}
				
			}
		}
		return flag;
	}
	
	public void destoryNodes(){
		int l = treeVector.size();
		for(int i = 0; i < l; i++){
		}
		
	}
	
	/**
	 * Rebuilds the adapter over the current page with the info-count flag; the grid's selection is
	 * not set again here.
	 */
	public void refreshAdapter(boolean isShowInfoCount){
		EtionTreeGridAdapter mAdapter = new EtionTreeGridAdapter(context, currTreePage);
		mAdapter.setShowInfoCount(isShowInfoCount);
		setAdapter(mAdapter);
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}
}
