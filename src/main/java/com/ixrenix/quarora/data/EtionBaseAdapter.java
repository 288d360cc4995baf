package com.ixrenix.quarora.data;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类，记录当前选中行
 */
public abstract class EtionBaseAdapter extends BaseAdapter {

	private int selectPosition = -1;

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
	}
}
