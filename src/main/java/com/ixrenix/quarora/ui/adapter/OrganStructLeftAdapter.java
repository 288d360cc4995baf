/*
 * Backs the left column of an organisation-structure list, in one of two modes fixed by the
 * constructor. Selection mode shows a checkbox per contact; the checkbox is driven by the caller's
 * selected list, and taps are reported to the listener with column 0. Browse mode shows either a
 * logo loaded by Picasso or a generated name avatar. Separately, setSelectedPosition marks one row
 * to highlight; getView records the contact at that row, so getSelectedContact reflects it only
 * after that row has been bound.
 */
package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class OrganStructLeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContactBean> m_datalist;
	/**
	 * -1 matches no position, so no row is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	/**
	 * Non-null only with the three-argument constructor; click handlers add to and remove from the
	 * caller's list directly.
	 */
	private List<ContactBean> mSelectedLists;
	private ContactBean mSelectedContact;
	private boolean mIsDisplaySelectView = false;
	private IOrganCheckBoxSelectListener mICheckBoxSelectListener;

	public OrganStructLeftAdapter(Context context, List<ContactBean> dataList) {
		this.mContext = context;
		this.m_datalist = dataList;
		this.mIsDisplaySelectView = false;
	}

	/**
	 * Selection mode: checkboxes replace the logo and show membership in selectedLists.
	 */
	public OrganStructLeftAdapter(Context context, List<ContactBean> dataList,
                                  List<ContactBean> selectedLists) {
		this.mContext = context;
		this.m_datalist = dataList;
		this.mSelectedLists = selectedLists;
		this.mIsDisplaySelectView = true;
	}

	public void setIOrganCheckBoxSelectListener(
			IOrganCheckBoxSelectListener IView) {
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

	/**
	 * Only stores the index; the highlight changes when rows are next drawn through getView.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Null until getView has bound the highlighted row, and it keeps the last contact recorded
	 * even if the position later changes.
	 */
	public ContactBean getSelectedContact() {
		return this.mSelectedContact;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactBean contact = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.organstruct_item, parent, false);
		}
		ImageView ivSelect = ViewHolderUtils.get(convertView, R.id.iv_select);
		final TextView tvTitle = ViewHolderUtils.get(convertView, R.id.tv_title);
		RelativeLayout rt_backgroud = ViewHolderUtils.get(convertView, R.id.rt_layout);
		TextView tvCount = ViewHolderUtils.get(convertView, R.id.tv_count);
		RelativeLayout rl = ViewHolderUtils.get(convertView, R.id.rl_left_layout);

		final CheckBox cbSelect = ViewHolderUtils.get(convertView,
				R.id.cb_select);
		if (this.mIsDisplaySelectView) {
			ivSelect.setVisibility(View.GONE);
			cbSelect.setVisibility(View.VISIBLE);
			// Checked state is rederived from list membership on every bind (by ContactBean
			// equality), so a recycled checkbox shows the current contact.
			cbSelect.setChecked(mSelectedLists.contains(contact));
			cbSelect.setEnabled(true);
			// 状态为"2"时 不能让用户选择以及取消
			if ("2".equals(contact.getStatus())) {
				// A status "2" row stays checked and disabled. The enabled state is restored above
				// for every bind, so a recycled view does not keep it.
				cbSelect.setChecked(true);
				cbSelect.setEnabled(false);
			}
			// A new listener is attached on every bind, replacing the previous one, so a tap
			// always acts on this row's contact and position.
			cbSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);

					boolean bSelected = false;
					// List membership decides the toggle, and the checkbox is set explicitly to
					// match, so the list and the view stay in step.
					if (mSelectedLists.contains(contact)) {
						bSelected = false;
						cbSelect.setChecked(bSelected);
						mSelectedLists.remove(contact);
					} else {
						bSelected = true;
						cbSelect.setChecked(bSelected);
						mSelectedLists.add(contact);
					}

					// Column 0 identifies this left adapter; the right-hand adapter reports 1.
					mICheckBoxSelectListener.selectedEvent(0, bSelected,
							position, contact);

				}
			});

		} else {
			cbSelect.setVisibility(View.GONE);

			// Type 1 rows hide the whole logo area; all other types show a logo.
			if (contact.getType() == 1) {
				rl.setVisibility(View.GONE);
				ivSelect.setVisibility(View.GONE);
			} else {
				rl.setVisibility(View.VISIBLE);
				ivSelect.setVisibility(View.VISIBLE);

				String logoUrl = contact.getLogoUrl();
				if (StringUtil.isNotBlank(logoUrl) && logoUrl.contains("http://")) {
					Log.v("header image upload", contact.getName() + ":" + logoUrl);
					Picasso.with(mContext).load(contact.getLogoUrl())
							.placeholder(R.drawable.the_pictures_normal)
							.error(R.drawable.the_pictures_failed).into(ivSelect);
				} else {
					// Cancelling first stops a load still pending from the view's previous row
					// from replacing the default avatar.
					Picasso.with(mContext).cancelRequest(ivSelect);
					ivSelect.setImageDrawable(AvatarUtil.makeDefaultAvatar(contact.getName(), true, false));
				}
			}
		}

		tvTitle.setText(contact.getName());

		// Type 1 rows show their count, except on the highlighted row, where it is hidden.
		if (contact.getType() == 1) {
			if(selectedPosition==position){
				tvCount.setVisibility(View.GONE);
			}else{
				tvCount.setVisibility(View.VISIBLE);
				tvCount.setText(String.valueOf(contact.getCount()));

			}
		} else {
			tvCount.setVisibility(View.GONE);
		}
		if (selectedPosition == position) {
			// Side effect of drawing: getSelectedContact returns this contact afterwards.
			mSelectedContact = contact;
			rt_backgroud.setBackgroundResource(R.drawable.bg_blue_select);
			tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			// A fully transparent colour clears the highlight left on a recycled view.
			rt_backgroud.setBackgroundColor(Color.TRANSPARENT);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		return convertView;
	}
}
