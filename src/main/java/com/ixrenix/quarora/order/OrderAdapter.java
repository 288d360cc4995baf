/*
 * Turns a list of Order groups into one flat Android list, where each group gives a head row
 * followed by its item rows. A non-null but empty list shows a single placeholder row instead.
 * getCount, getItem and getItemViewType each walk the groups with a running offset to turn a flat
 * position into a group and an index inside it. getView uses the view type to inflate or reuse one
 * of three layouts, keeping the looked-up views in a holder stored as the view's tag. Head rows
 * report themselves as disabled.
 */
package com.ixrenix.quarora.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.Map;

import net.quarora.baseutils.StringUtil;

public class OrderAdapter extends BaseAdapter {

	/**
	 * View type values must stay in 0..2, because getViewTypeCount returns 3.
	 */
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_BODY = 1;
	private static final int TYPE_EMPTY = 2;
	private ArrayList<Order> mListData;
	private LayoutInflater mInflater;
    private Context mContext;

	public OrderAdapter(Context context, ArrayList<Order> pData) {
		mListData = pData;
		mInflater = LayoutInflater.from(context);
        mContext = context;
	}

	
	/**
	 * The list view only redraws once notifyDataSetChanged is called after this.
	 */
	public void setmListData(ArrayList<Order> mListData) {
		this.mListData = mListData;
	}



	@Override
	public int getCount() {

		// Sums each group's count, head included; groups with 2 and 3 rows give 3 + 4 = 7.
		int count = 0;
		if (mListData != null) {
			for (Order type : mListData) {
				count += type.getItemCount();
			}
		}

		// An empty non-null list still reports one position so the placeholder row is drawn; a
		// null list reports zero.
		if(mListData!=null && mListData.size()==0){
			count = 1;
		}

		return count;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return null;
		}
		// offset is the flat position where the current group starts, and the first group whose
		// count exceeds position - offset owns the position. With group counts 3 and 4, position 5
		// skips the first group (offset becomes 3) and gives index 2 in the second, which is its
		// second row.
		int offset = 0;
		for (Order type : mListData) {
			int count = type.getItemCount();
			int index = position - offset;
			if (index < count) {
				if (index == 0) {
					

					return type.getItem(index);

				} else {

					return type.getItem(index);
				}
			}
			offset += count;
		}
		// Reached when there are no groups or the position lies past the last group.
		return null;
	}

	@Override
	public int getItemViewType(int position) {

		if (mListData == null || position < 0 || position > getCount()) {
			return TYPE_BODY;
		}
		// A position is a head exactly when it equals the starting offset of some group; every
		// other in-range position is a body row.
		int offset = 0;
		for (Order type : mListData) {
			int count = type.getItemCount();
			int index = position - offset;
			if (index == 0) {
				// type:0 表示是分割项，也就是组项
				return TYPE_HEAD;
			}
			offset += count;
		}
		// With no groups the loop never runs, so the single position that getCount reports falls
		// through to the placeholder type.
		if(mListData!=null && mListData.size()==0){
			return TYPE_EMPTY ;
		}
		return TYPE_BODY;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);

		ViewHolder_body holder_body = null;
		ViewHolder_head holder_head = null;
		// The list only hands back a recycled view of the same type, so the tag can be cast to the
		// holder that matches type.
		if (convertView == null) {
			switch (type) {
			case TYPE_HEAD:
				holder_head = new ViewHolder_head();
				convertView = mInflater.inflate(R.layout.order_item_head, parent, false);
				holder_head.tv_order_summary = (TextView) convertView.findViewById(R.id.tv_order_summary);
				holder_head.tv_first_title_name = (TextView) convertView.findViewById(R.id.tv_first_title_name);
				holder_head.tv_second_title_name = (TextView) convertView.findViewById(R.id.tv_second_title_name);
				holder_head.tv_third_title_name = (TextView) convertView.findViewById(R.id.tv_third_title_name);
				holder_head.tv_fourth_title_name = (TextView) convertView.findViewById(R.id.tv_fourth_title_name);
				holder_head.tv_fifth_title_name = (TextView) convertView.findViewById(R.id.tv_fifth_title_name);
				holder_head.tv_sixth_title_name = (TextView) convertView.findViewById(R.id.tv_sixth_title_name);
				holder_head.summary_layout = (RelativeLayout) convertView.findViewById(R.id.summary_layout);
				holder_head.tb_head_layout = (LinearLayout)convertView.findViewById(R.id.tb_head_layout);
				convertView.setTag(holder_head);

				break;
			case TYPE_BODY:
				holder_body = new ViewHolder_body();
				convertView = mInflater.inflate(R.layout.order_item_content, parent, false);
				holder_body.tv_first_content = (TextView) convertView.findViewById(R.id.tv_first_content);
				holder_body.tv_second_content = (TextView) convertView.findViewById(R.id.tv_second_content);
				holder_body.tv_third_content = (TextView) convertView.findViewById(R.id.tv_third_content);
				holder_body.tv_fourth_content = (TextView) convertView.findViewById(R.id.tv_fourth_content);
				holder_body.tv_fifth_content = (TextView) convertView.findViewById(R.id.tv_fifth_content);
				holder_body.tv_sixth_content = (TextView) convertView.findViewById(R.id.tv_sixth_content);
				convertView.setTag(holder_body);

				break;
			case TYPE_EMPTY:
				// The placeholder has no holder and binds no data, so it is only inflated and,
				// when recycled, returned as is.
				convertView = mInflater.inflate(R.layout.order_view_empty, parent, false);
				break;
			
			}

		} else {

			switch (type) {
			case TYPE_HEAD:
				holder_head = (ViewHolder_head) convertView.getTag();
				break;
			case TYPE_BODY:
				holder_body = (ViewHolder_body) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_HEAD:
			// The head item is the map built by Order.getItem at index 0. Its flag decides whether
			// the summary and the column-title areas are shown.
			Map  result_head = (Map) getItem(position);
			Boolean showTbHeadFlag = true; 	//若无数据源则默认显示
			if (result_head != null) {

				String mCategoryName = (String) result_head.get("mCategoryName");
				OrderItemTitle  mCategoryItemTitle = (OrderItemTitle)result_head.get("mCategoryItemTitle");
				showTbHeadFlag = (Boolean) result_head.get("showTbHeadFlag");
				
				if (StringUtil.isNotBlank(mCategoryName)) {
					holder_head.tv_order_summary.setText(mCategoryName);
				}
				
				if (mCategoryItemTitle !=null){
					holder_head.tv_first_title_name.setText(mCategoryItemTitle.getFirst_titlename());
					holder_head.tv_second_title_name.setText(mCategoryItemTitle.getSecond_titlename());
					holder_head.tv_third_title_name.setText(mCategoryItemTitle.getThird_titlename());
					holder_head.tv_fourth_title_name.setText(mCategoryItemTitle.getFourth_titlename());
					holder_head.tv_fifth_title_name.setText(mCategoryItemTitle.getFifth_titlename());
					holder_head.tv_sixth_title_name.setText(mCategoryItemTitle.getSixth_titlename());
				}
				
			}
			
			// GONE collapses hidden heads so they take no space. Both branches set visibility
			// because a recycled view may carry the opposite state from another head.
			if(!showTbHeadFlag){
				holder_head.summary_layout.setVisibility(View.GONE);
				holder_head.tb_head_layout.setVisibility(View.GONE);
			}else{
				holder_head.summary_layout.setVisibility(View.VISIBLE);
				holder_head.tb_head_layout.setVisibility(View.VISIBLE);
			}
			
			break;
		case TYPE_BODY:
			// The six row values go to the text views of the same columns as the head titles.
			OrderItem result_body = (OrderItem) getItem(position);
			if (result_body != null) {

					holder_body.tv_first_content.setText( result_body.getFirst_content()) ;
					holder_body.tv_second_content.setText( result_body.getSecond_content()) ;
					holder_body.tv_third_content.setText( result_body.getThird_content()) ;
					holder_body.tv_fourth_content.setText( result_body.getFourth_content()) ;
					holder_body.tv_fifth_content.setText( result_body.getFifth_content()) ;
					holder_body.tv_sixth_content.setText( result_body.getSixth_content()) ; 
					
			}
			break;
		}

		return convertView;
	}

	/**
	 * Keeps the head layout's views so findViewById runs only when the view is first inflated.
	 */
	private class ViewHolder_head {
		
        RelativeLayout summary_layout ;
		TextView tv_order_summary;

		TextView tv_first_title_name;
		
		TextView tv_second_title_name;
		
		TextView tv_third_title_name;
		
		TextView tv_fourth_title_name;
		
		TextView tv_fifth_title_name;
		
		TextView tv_sixth_title_name;
		
		LinearLayout tb_head_layout;
	}


	/**
	 * Same caching for a body row, one text view per column.
	 */
	private class ViewHolder_body {
		
		TextView tv_first_content;
		
		TextView tv_second_content;
		
		TextView tv_third_content;
		
		TextView tv_fourth_content;
		
		TextView tv_fifth_content;
		
		TextView tv_sixth_content;

	}
	/**
	 * Returning false makes the list consult isEnabled for each position.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Head rows cannot be selected; body and placeholder rows can.
		int this_type = getItemViewType(position);
		return (this_type != TYPE_HEAD);
	}
}
