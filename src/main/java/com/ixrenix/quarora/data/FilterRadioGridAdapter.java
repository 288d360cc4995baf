/*
 * Backs a GridView of KeyValuePair options, showing each Value as a centred single-line label and
 * marking at most one position as selected. The selection lives in selectItem, where -1 means
 * none. getView paints the selected cell white and every other cell with backgroundColor, and
 * getSelectedItem maps the index back to its pair.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.List;

public class FilterRadioGridAdapter extends BaseAdapter {
	private Context context;
	private List<KeyValuePair> dataList;
	private int backgroundColor;
	private int selectItem = -1;//默认为不选中任何item
	
	public FilterRadioGridAdapter(Context context, List<KeyValuePair> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.backgroundColor = context.getResources().getColor(R.color.gray);
	}

	/**
	 * 带着当前需要选中的item构造该GridView的适配器
	 * 
	 * @param context
	 * @param dataList
	 * @param selectIndex
	 *            需要选中的item的position
	 */
	public FilterRadioGridAdapter(Context context, List<KeyValuePair> dataList,
			int selectIndex) {
		// Unlike the other constructor, this one does not load R.color.gray, so backgroundColor
		// stays 0, a fully transparent ARGB colour, until setDefaultBackgroundColor is called.
		this.context = context;
		this.dataList = dataList;
		this.selectItem = selectIndex;
	}
	
	@Override
	public KeyValuePair getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	/**
	 * 获取当前被选中的item的位置
	 * 
	 * @return 当返回值为-1时表示没有任何item被选中。
	 */
	public int getSelectedItemPosition() {
		return this.selectItem;
	}
	
	public KeyValuePair getSelectedItem() {
		return this.selectItem == -1 ? null : this.dataList.get(selectItem);
	}

	/**
	 * 设定当前需要选中的item的position
	 * 
	 * @param selectItem
	 */
	public void setSelectItemPosition(int selectItem) {
		// Only stores the index; the grid shows it once the adapter redraws, e.g. after
		// notifyDataSetChanged.
		this.selectItem = selectItem;
	}
	
	public void setDefaultBackgroundColor(int color) {
		// Applies to unselected cells on their next getView.
		backgroundColor = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.item_simple_text, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) v.findViewById(R.id.simple_text);
			holder.tv.setGravity(Gravity.CENTER);
			holder.tv.setSingleLine(true);
			holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// 2dp side padding and 8dp top and bottom padding, converted to pixels for this
			// screen; set once per inflated view.
			holder.tv.setPadding(
					DisplayUtils.dip2px(context, 2), 
					DisplayUtils.dip2px(context, 8), 
					DisplayUtils.dip2px(context, 2), 
					DisplayUtils.dip2px(context, 8));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv.setText(dataList.get(position).Value);
		
		//因为被选中的某个项和其他项之间的样式可能不一样，需要在每次getView时判断要显示的item是不是被选中的
		if(this.selectItem == position) {
			v.setBackgroundColor(Color.WHITE);
		}else {
			v.setBackgroundColor(this.backgroundColor);
		}
		
		return v;
	}
	
	static class ViewHolder {
		TextView tv;
	}

}
