/*
 * Feeds an expandable list where each group row shows one TreeNode and each group has exactly one
 * child, a panel holding the presenter's fold layout. setValues must supply the node vector before
 * the list asks for counts, since results starts null and getGroupCount reads its size. Group rows
 * draw the title, focus background, submit colour, optional image and a status text built from the
 * presenter's statstr. The child view moves the one shared fold layout under whichever group is
 * being drawn.
 */
package com.ixrenix.quarora.data;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ImageLoader;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class FoldListAdapter extends BaseExpandableListAdapter {

	private Rtx rtx;
	private ImageLoader imageLoader;
	/**
	 * Nodes shown as groups, indexed by group position; the vector passed to setValues is kept by
	 * reference.
	 */
	private Vector<TreeNode> results;
	
	private FoldListPresenter presenter = null;
	
	public FoldListAdapter(Rtx rtx, FoldListPresenter presenter) {
		this.rtx = rtx;
		this.presenter = presenter;
		imageLoader = ImageLoader.getInstance(rtx.getContext());
	}
	
	public void setValues(Vector<TreeNode> results) {
		this.results = results;
	}
	
	@Override
	public int getGroupCount() {
		return results.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has one child slot, which getChildView fills with the fold panel.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return results.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds reporting false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(rtx.getContext()).inflate(R.layout.expandlist_group_layout, null);
		}
		TextView groupTitle = (TextView) convertView.findViewById(R.id.group_title);
		
		// 取值赋值
		TreeNode node = results.get(groupPosition);
		// The title comes only from the first data item of the node; later items are not shown in
		// the group row.
		Vector<ConditionUtil.ListItem> namestrs = node.getDataStr();
		if(namestrs!=null){
			ConditionUtil.ListItem listItem = namestrs.get(0);
			groupTitle.setText(listItem.value);
		}
		// 处理焦点值变化
		boolean focus = node.isFocus();
		if (focus) {
			convertView.setBackgroundColor(0xFF44B4FF);// 蓝色
		} else {
			convertView.setBackgroundResource(R.drawable.multi_listview);// 灰色
		}
		// 提交标记的颜色变化
		if(node.isSubmit){
			groupTitle.setTextColor(Color.RED);
		}else{
			groupTitle.setTextColor(rtx.getContext().getResources().getColor(R.color.black));
		}
		// 图片处理
		ImageView groupImageView = (ImageView) convertView.findViewById(R.id.group_image);
		if(StringUtil.isNotBlank(node.getImgUrl())){
			groupImageView.setVisibility(View.VISIBLE);
			imageLoader.addTask(node.getImgUrl(), groupImageView);
		}else{
			groupImageView.setVisibility(View.GONE);
		}
		
		// 取值赋值
		TextView groupChange = (TextView) convertView.findViewById(R.id.group_change);
		// The status text is evaluated from the node's fields against the presenter's statstr
		// expression only when one is configured.
		if(StringUtil.isNotBlank(presenter.getAttributes().getStatstr())){
			ConditionUtil.parseExpressionValue(groupChange, rtx, node.getField(), presenter.getAttributes().getStatstr());
		}
		// The status TextView is stored as the row tag so code holding the row view can reach it
		// without another lookup.
		convertView.setTag(groupChange);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// A fresh container is built on every call, so convertView is never reused here.
		LinearLayout bodyLayout = new LinearLayout(rtx.getContext());
		bodyLayout.setId(groupPosition);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        		AbsListView.LayoutParams.WRAP_CONTENT);
        bodyLayout.setLayoutParams(p);
        
		// 列表只为展开的行取子视图，展开的行下面显示面板
        if (presenter.getFoldLayout() != null) {
        	// A view may have only one parent, so the shared fold layout is first detached from
        	// the panel that held it before; adding it while still attached would throw.
        	if (presenter.getFoldLayout().getParent() != null) {
				((LinearLayout) presenter.getFoldLayout().getParent()).removeAllViews();
			}
        	bodyLayout.removeAllViews();
        	// A full-width, 3-pixel-high empty layout placed under the panel as a spacer.
        	LinearLayout layout = new LinearLayout(rtx.getContext());
        	layout.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.MATCH_PARENT, 3));
        	// 添加子控件中的样式
            bodyLayout.addView(presenter.getFoldLayout());
            bodyLayout.addView(layout);
        }

        return bodyLayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
