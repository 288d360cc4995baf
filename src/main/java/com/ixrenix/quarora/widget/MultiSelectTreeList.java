package com.ixrenix.quarora.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 多层树的选择列表: 每次显示一层(currTreePage), 点击有下级的节点进入下一层, traversNode(node, false, ..)
 * 回到上一层. 没有下级的节点可被选中(TreeNode.focus), 行尾的勾选图标(id go_next)显示选中状态;
 * 有下级的节点行尾显示 "&gt;". searchTreePage 为可搜索的全部末级节点.
 */
public class MultiSelectTreeList extends ListView {

	protected Context context;
	protected Rtx rtx;
	/** 目录树原始数据 */
	public Vector<TreeNode> treeVector = null;
	/** 当前显示的一层节点 */
	public Vector<TreeNode> currTreePage = new Vector<TreeNode>();
	/** 搜索范围: 全部末级节点 */
	public Vector<TreeNode> searchTreePage = new Vector<TreeNode>();
	public TreeNodeAdapter ap;

	private TreeNode topNode;
	private Vector<String> selectIndexV = new Vector<String>();
	private Vector<String> selectIndexParentnodeV = new Vector<String>();

	public MultiSelectTreeList(Context context, Vector<TreeNode> treeVector, TreeNode topLevelNode, Rtx rtx) {
		super(context);
		this.context = context;
		this.rtx = rtx;
		this.treeVector = treeVector == null ? new Vector<TreeNode>() : treeVector;
		this.topNode = topLevelNode;
		setBackgroundColor(Color.WHITE);
		for (TreeNode tn : this.treeVector) {
			if (!hasChildren(tn)) {
				searchTreePage.add(tn);
			}
		}
		ap = new TreeNodeAdapter(context, currTreePage);
		ap.setTreeVector(this.treeVector);
		setAdapter(ap);
		traversNode(topLevelNode, true, true);
	}

	protected boolean hasChildren(TreeNode node) {
		if (treeVector == null || node == null || node.getNode() == null) {
			return false;
		}
		for (TreeNode tn : treeVector) {
			if (node.getNode().equals(tn.getParentNode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示指定的节点集合(搜索结果)
	 */
	public void invalidateAdapter(Vector<TreeNode> nodes) {
		currTreePage = nodes == null ? new Vector<TreeNode>() : nodes;
		ap.setNodes(currTreePage);
	}

	/**
	 * isNextPage 为 true 时打开 node 的下级, 否则打开 node 所在层的上一层.
	 * 成功换层时返回 true; node 没有下级(或已在顶层)时返回 false, 当前层不变.
	 */
	public boolean traversNode(TreeNode node, boolean isNextPage, boolean isShowSelectedItem) {
		if (treeVector == null || treeVector.size() == 0 || node == null) {
			return false;
		}
		Vector<TreeNode> dv = new Vector<TreeNode>();
		if (isNextPage) {
			for (TreeNode tn : treeVector) {
				if (node.getNode() != null && node.getNode().equals(tn.getParentNode())) {
					dv.add(tn);
				}
			}
		} else {
			// 上一层: node 的父节点及其同级节点
			if (topNode != null && node.getParentNode() != null && node.getParentNode().equals(topNode.getNode())) {
				return false;
			}
			TreeNode parent = null;
			for (TreeNode tn : treeVector) {
				if (tn.getNode() != null && tn.getNode().equals(node.getParentNode())) {
					parent = tn;
					break;
				}
			}
			if (parent == null) {
				return false;
			}
			for (TreeNode tn : treeVector) {
				if (tn.getParentNode() != null && tn.getParentNode().equals(parent.getParentNode())) {
					dv.add(tn);
				}
			}
		}
		if (dv.size() == 0) {
			return false;
		}
		currTreePage = dv;
		ap.setNodes(currTreePage);
		if (isShowSelectedItem && selectIndexV.size() > 0) {
			try {
				int index = Integer.parseInt(selectIndexV.lastElement());
				if (index < currTreePage.size()) {
					setSelection(index);
				}
			} catch (NumberFormatException e) {
				// 保持在顶部
			}
		}
		return true;
	}

	/**
	 * 记录进入下级时所点的位置及其父节点, 两个栈同进同出
	 */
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

	public void cutIndex() {
		if (selectIndexV.size() > 0) {
			selectIndexV.removeElementAt(selectIndexV.size() - 1);
			selectIndexParentnodeV.removeElementAt(selectIndexParentnodeV.size() - 1);
		}
	}

	/**
	 * 一行: 节点名称 + 行尾图标(有下级显示 "&gt;", 否则为勾选框, id 为 go_next)
	 */
	public static class TreeNodeAdapter extends BaseAdapter {
		private Context context;
		private Vector<TreeNode> nodes;
		private Vector<TreeNode> treeVector;

		public TreeNodeAdapter(Context context, Vector<TreeNode> nodes) {
			this.context = context;
			this.nodes = nodes;
		}

		/** 判断有无下级所用的整棵树; 不设时所有节点都可勾选 */
		public void setTreeVector(Vector<TreeNode> treeVector) {
			this.treeVector = treeVector;
		}

		public void setNodes(Vector<TreeNode> nodes) {
			this.nodes = nodes;
			notifyDataSetChanged();
		}

		private boolean hasChildren(TreeNode node) {
			if (treeVector == null || node.getNode() == null) {
				return false;
			}
			for (TreeNode tn : treeVector) {
				if (node.getNode().equals(tn.getParentNode())) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return nodes == null ? 0 : nodes.size();
		}

		@Override
		public TreeNode getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 24, 20, 24);
			row.setBackgroundColor(Color.WHITE);
			TreeNode node = getItem(position);
			TextView name = new TextView(context);
			name.setText(node.getNodeName());
			name.setTextSize(15);
			name.setTextColor(0xff333333);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (hasChildren(node)) {
				TextView next = new TextView(context);
				next.setText(">");
				next.setTextColor(0xff9e9e9e);
				row.addView(next);
			} else {
				ImageView check = new ImageView(context);
				check.setId(R.id.go_next);
				check.setBackgroundResource(node.isFocus() ? R.drawable.setting_check_on : R.drawable.setting_check_off);
				row.addView(check, new LinearLayout.LayoutParams(48, 48));
			}
			return row;
		}
	}
}
