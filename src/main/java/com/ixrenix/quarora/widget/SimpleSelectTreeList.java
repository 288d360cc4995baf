package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 单层选择列表: 所有节点列在一层, 每行行尾为勾选框(id go_next), 选中状态为 TreeNode.focus.
 */
public class SimpleSelectTreeList extends ListView {

	protected Context context;
	protected Rtx rtx;
	public Vector<TreeNode> treeVector = null;
	public MultiSelectTreeList.TreeNodeAdapter ap;

	private Vector<String> selectIndexV = new Vector<String>();
	private Vector<String> selectIndexParentnodeV = new Vector<String>();

	public SimpleSelectTreeList(Context context, Vector<TreeNode> treeVector, Rtx rtx) {
		super(context);
		this.context = context;
		this.rtx = rtx;
		this.treeVector = treeVector == null ? new Vector<TreeNode>() : treeVector;
		setBackgroundColor(Color.WHITE);
		ap = new MultiSelectTreeList.TreeNodeAdapter(context, this.treeVector);
		setAdapter(ap);
	}

	/**
	 * 显示指定的节点集合(搜索结果)
	 */
	public void invalidateAdapter(Vector<TreeNode> nodes) {
		ap.setNodes(nodes == null ? new Vector<TreeNode>() : nodes);
	}

	public void addPosition(int index, String parentnode) {
		selectIndexV.addElement(index + "");
		selectIndexParentnodeV.addElement(parentnode);
	}

	public Vector<String> getSelectIndex() {
		return selectIndexV;
	}

	public Vector<String> getSelectIndexParentnode() {
		return selectIndexParentnodeV;
	}
}
