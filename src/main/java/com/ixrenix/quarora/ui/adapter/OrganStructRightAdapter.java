/*
 * Backs the right column of the organisation-structure list and follows the same two modes as the
 * left adapter. Selection mode shows checkboxes tied to the caller's selected list and reports
 * taps with column 1. Browse mode shows a logo or a generated avatar. Unlike the left column,
 * there is no highlighted row, and type 1 rows always show their count.
 */
package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.interfaces.IOrganCheckBoxSelectListener;
import com.ixrenix.quarora.util.AvatarUtil;

import java.util.List;

import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.ViewHolderUtils;

public class OrganStructRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactBean> m_datalist;
	private List<ContactBean> mSelectedLists;
	/**
	 * Set by the constructor used; true only when a selected list is supplied.
	 */
	private boolean mIsDisplaySelectView = false;
	private IOrganCheckBoxSelectListener mICheckBoxSelectListener;

	public class ViewHolder{
		ImageView ivSelect;
		TextView tvTitle;
		CheckBox cbSelect;
	}
	public OrganStructRightAdapter(Context context,List<ContactBean>dataList){
		this.mContext = context;
		this.m_datalist = dataList;
		this.mIsDisplaySelectView = false;
	}

	/**
	 * Selection mode; selectedLists is shared with the caller and changed in place by taps.
	 */
	public OrganStructRightAdapter(Context context,List<ContactBean> dataList,List<ContactBean> selectedLists){
		this.mContext = context;
		this.m_datalist = dataList;
		this.mSelectedLists = selectedLists;
		this.mIsDisplaySelectView = true;
	}

	public void setIOrganCheckBoxSelectListener(IOrganCheckBoxSelectListener IView){
		mICheckBoxSelectListener = IView;
	}
	@Override
	public int getCount() {
		return m_datalist.size();
	}
	@Override
	public ContactBean getItem(int position) {
		return m_datalist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.organstruct_item, parent, false);
		}
		ImageView ivSelect = ViewHolderUtils.get(convertView, R.id.iv_select);
		TextView tvTitle = ViewHolderUtils.get(convertView, R.id.tv_title);
		TextView tvCount = ViewHolderUtils.get(convertView, R.id.tv_count);
		final CheckBox cbSelect = ViewHolderUtils.get(convertView, R.id.cb_select);
		RelativeLayout rl = ViewHolderUtils.get(convertView,R.id.rl_left_layout);

		final ContactBean contact = getItem(position);
		if(mIsDisplaySelectView){
			ivSelect.setVisibility(View.GONE);
			cbSelect.setVisibility(View.VISIBLE);
			// Checked state follows list membership on each bind, and the enabled state is reset
			// so that a recycled disabled view becomes usable again.
			cbSelect.setChecked(mSelectedLists.contains(contact));
			cbSelect.setEnabled(true);
			// 状态为"2"时 不能让用户选择以及取消
			if ("2".equals(contact.getStatus())) {
				cbSelect.setChecked(true);
				cbSelect.setEnabled(false);
			}
			// The listener is replaced on each bind so the tap affects this row's contact.
			cbSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);

					boolean bSelected = false;
					// List membership decides the toggle, and the checkbox is set to match the
					// list.
					if(mSelectedLists.contains(contact)){
						bSelected = false;
						cbSelect.setChecked(bSelected);
						mSelectedLists.remove(contact);
					}else{
						bSelected = true;
						cbSelect.setChecked(bSelected);
						mSelectedLists.add(contact);
					}

					// Column 1 tells the listener the tap came from the right-hand list.
					mICheckBoxSelectListener.selectedEvent(1, bSelected, position, contact);

				}
			});

		}else{
			cbSelect.setVisibility(View.GONE);

			if(contact.getType()==1){
				ivSelect.setVisibility(View.GONE);
				rl.setVisibility(View.GONE);
			}else{
				ivSelect.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);

				String logoUrl = contact.getLogoUrl();
				if (StringUtil.isNotBlank(logoUrl) && logoUrl.contains("http://")) {
					Log.v("header image upload", contact.getName() + ":" + logoUrl);
					Picasso.with(mContext).load(contact.getLogoUrl())
							.placeholder(R.drawable.the_pictures_normal)
							.error(R.drawable.the_pictures_failed).into(ivSelect);
				} else {
					// Stops a pending load from the view's previous row from overwriting the
					// default avatar.
					Picasso.with(mContext).cancelRequest(ivSelect);
					ivSelect.setImageDrawable(AvatarUtil.makeDefaultAvatar(contact.getName(), true, false));
				}
			}
		}

		tvTitle.setText(contact.getName());
		// Type 1 rows always show their count here, with no highlight exception.
		if(contact.getType()==1){
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(String.valueOf(contact.getCount()));
		}else{
			tvCount.setVisibility(View.GONE);
		}
		return convertView;
	}

}
