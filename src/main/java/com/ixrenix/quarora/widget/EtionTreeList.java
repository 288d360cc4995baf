package com.ixrenix.quarora.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.data.EtionListGridAdapter;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.IView;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 目录树的列表形式(EtionTreeGrid的单列版本)：一次显示树的一层，可向下展开、向上返回，
 * 并记录所选位置的栈，以便再次显示所选项。分页导航(下级、上级、位置栈、跳转目标)由
 * EtionTreeGrid 完成，本列表以单列显示它的当前页
 */
public class EtionTreeList extends ListView implements IView {
	
	private Rtx rtx;
	private String id;	//控件ID
	
	/** 目录树的分页导航 */
	private final EtionTreeGrid pages;
	public Vector<TreeNode> currTreePage= new Vector<TreeNode>();	//当前选择节点的下级节点
	
	public EtionTreeList(Context context, Vector<TreeNode> treeVector , TreeNode topLevelNode, String parametric, int na, Rtx rtx) {
		super(context);
		this.rtx = rtx;
		setVerticalScrollBarEnabled(false);
		pages = new EtionTreeGrid(context, treeVector, topLevelNode, parametric);
		pages.setNa(na);
		showPage();
	}
	
	/** 导航换了页时显示新的当前页 */
	private void showPage(){
		if(pages.currTreePage != currTreePage){
			currTreePage = pages.currTreePage;
			// 列表的色块占整行、显示节点名(目录树的节点没有列表数据 dataStr，色块按九宫格的半屏方块显示是空白的)
			setAdapter(new EtionListGridAdapter(getContext(), currTreePage) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView row = (TextView) super.getView(position, convertView, parent);
					if (convertView == null) {
						row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					row.setText(((TreeNode) getItem(position)).getNodeName());
					return row;
				}
			});
			setSelection(pages.getSelectedIndex());
		}
	}
	
	public void setID(String id){
		this.id = id;
	}
	
	public void setNextFormUUID(String uuid){
		setNextFormUUID(uuid, rtx);
	}
	
	public void setNextFormUUID(String uuid, Rtx rtx){
		pages.setNextFormUUID(uuid, rtx);
	}
	
	public ConditionUtil getLinkUtil(){
		return pages.getLinkUtil();
	}
	
	public String getNextFormUUID() {
		return pages.getNextFormUUID();
	}
	
	public void setJumpMode(int mode){
		pages.setJumpMode(mode);
	}
	
	public int getJumpMode(){
		return pages.getJumpMode();
	}
	
	public void addPosition(int index, String parentnode){
		pages.addPosition(index, parentnode);
	}
	
	public Vector<String> getSelectIndex(){
		return pages.getSelectIndex();
	}
	
	public Vector<String> getSelectIndexParentnode(){
		return pages.getSelectIndexParentnode();
	}
	
	public void cutIndex(){
		pages.cutIndex();
	}
	
	/** 遍历整个树(向下或向上一层)，换页后显示 */
	public boolean traversNode(TreeNode node, boolean isNextPage, boolean isShowSelectedItem){
		boolean flag = pages.traversNode(node, isNextPage, isShowSelectedItem);
		showPage();
		return flag;
	}
	
	@Override
	public IPresenter getPresenter() {
		return null;
	}
}
