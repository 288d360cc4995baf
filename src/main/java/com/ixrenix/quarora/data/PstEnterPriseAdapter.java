/*
 * Binds a tree of PopupPresenter.Node items to a recycler list, where parent nodes are drawn with
 * the enterprise attributes and leaf nodes with the contact attributes. The current level, root
 * and bound views are fields inherited from PstBaseAdapter. onBack climbs one level and recomputes
 * each parent's check flag from its children before redisplaying. onSearch filters the current
 * level by visible text. setCurrentView must be called first, since onBack reads the error and
 * list views it stores.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.View;

import com.meldavel.filter.util.StringUtil;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.widget.PstItemAttributes;
import com.ixrenix.quarora.widget.presenters.PersonSelectPresenter;
import com.ixrenix.quarora.widget.presenters.PopupPresenter;
import com.ixrenix.quarora.widget.views.PersonPopupView;
import com.ixrenix.quarora.widget.views.PersonSelectPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PstEnterPriseAdapter extends PstBaseAdapter{

	private PstItemAttributes enterPriseAttributes;

	private PstItemAttributes contactAttributes;

	public PstEnterPriseAdapter(PstItemAttributes conAttr, PstItemAttributes enterAttr, int pickModel, Context context,int maxCount) {
		super(pickModel, context,maxCount);
		this.enterPriseAttributes=enterAttr;
		this.contactAttributes=conAttr;
	}

	@Override
	public void onBindViewHolder(PstItemViewHolder holder, int position) {
		// Every text cell's visibility is reset to "0" before binding. When both attribute sets
		// exist, the contact pass runs last, so its cell count decides the array passed to the
		// holder.
		if(enterPriseAttributes!=null){
			final int cellSize=enterPriseAttributes.getCell().size();
			String[] resetVisibilities=new String[cellSize];
			for (int i = 0; i < cellSize; i++) {
				resetVisibilities[i]="0";
			}
			holder.setTextVisibility(resetVisibilities);
		}
		if(contactAttributes!=null){
			final int cellSize=contactAttributes.getCell().size();
			String[] resetVisibilities=new String[cellSize];
			for (int i = 0; i < cellSize; i++) {
				resetVisibilities[i]="0";
			}
			holder.setTextVisibility(resetVisibilities);
		}
		// The holder may be recycled from another row, so the triangle is shown by default and
		// hidden again below for leaves.
		holder.triangle.setVisibility(View.VISIBLE);
		final PopupPresenter.Node clickNode=curDepthNodes.get(position);
		if(clickNode.isParent()){
			if(pickMode==PersonSelectPresenter.SINGLE_CHOICE){
				holder.checkBox.setVisibility(View.GONE);
			}
			// baseAttributes must be set before the super call, because the base binding reads it
			// to fill the cells.
			baseAttributes=enterPriseAttributes;
		}else{
			baseAttributes=contactAttributes;
			holder.triangle.setVisibility(View.GONE);
			if(pickMode==PersonSelectPresenter.MULTI_CHOICE){
				holder.checkBox.setVisibility(View.VISIBLE);
			}
		}
		super.onBindViewHolder(holder, position, clickNode);
	}

	@Override
	protected void initRadio(PstItemViewHolder holder, Entity.DictionaryObj[] obj,int position) {

	}

	@Override
	protected void initAlpha(final PstItemViewHolder holder,final String[] dic,final int position) {

	}

	@Override
	public void onBack(PersonSelectPopupWindow popupWindow) {
		// If an error panel is showing, going back first restores the list view and the default
		// error image.
		if(errorLayout.getVisibility()== View.VISIBLE){
			errorView.setImageResource(R.drawable.ic_error);
			errorLayout.setVisibility(View.GONE);
			currentView.setVisibility(View.VISIBLE);
		}
		// At the root there is no level to climb to, so the popup is dismissed instead.
		if (curNode != root) {
			curNode = curNode.parent;
			if(curNode==root){
				// Pull-to-refresh is turned back on only once the top level is reached again.
				currentView.setPullRefreshEnabled(true);
			}
			Iterator<PopupPresenter.Node> iterator=curNode.children.iterator();
			while (iterator.hasNext()){
				PopupPresenter.Node node=iterator.next();
				int size=node.children.size();
				List<Boolean> list=new ArrayList<Boolean>();
				// A parent with children is checked only when every child is checked; for example,
				// children [true, false] make it false. Nodes without children keep their flag.
				if(node.isParent()&&size>0){
					Iterator<PopupPresenter.Node> nodeIte=node.children.iterator();
					while (nodeIte.hasNext()){
						PopupPresenter.Node nd=nodeIte.next();
						list.add(nd.check);
					}
					if(list.contains(false)){
						node.check=false;
					}else {
						node.check=true;
					}
					list.clear();
				}
			}
			setContacts(curNode.children);
		} else {
			popupWindow.doDismiss();
		}
	}

	@Override
	public void onSearch(String newText) {
		List<PopupPresenter.Node> curChildren = curNode.children;
		List<PopupPresenter.Node> resultChildren = new ArrayList<PopupPresenter.Node>();
		// Blank text restores the full current level rather than an empty result.
		if(StringUtil.isNotBlank(newText)){
			for (PopupPresenter.Node child : curChildren) {
				// A parent node is matched with the enterprise attributes, others with the
				// contact attributes; the match is case-sensitive and looks only at visible
				// fields.
				if (getVisibleDic(child.dic, child.isParent() ? enterPriseAttributes : contactAttributes).contains(newText)) {
					resultChildren.add(child);
				}
			}
		}else{
			resultChildren=curChildren;
		}
		((BasicSherlockActivity)context).showSnackMsg(context.getResources().getString(R.string.total_loaded) + resultChildren.size() + context.getResources().getString(R.string.record));
		setContacts(resultChildren);
	}

	public void setCurrentView(PersonPopupView popupView){
		// Stores the popup's list and error views in inherited fields so that onBack and the base
		// adapter can switch between them.
		currentView=popupView.enterPriseView.getmXRecyclerView();
		errorLayout=popupView.errorLayout;
		errorText=popupView.errorText;
		errorView=popupView.errorView;
		mSearchView=popupView.searchView;
	}
}
