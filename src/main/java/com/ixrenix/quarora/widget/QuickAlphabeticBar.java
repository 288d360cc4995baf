package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录右侧字母条：按下字母时列表跳到第一个拼音以该字母开头的联系人。
 * 索引取自 setAlphaIndexer 给出的行（键 "pinyin"）。写自联系人页面的用法。
 */
public class QuickAlphabeticBar extends SideBar {

	private ListView listView;
	private List<Map<String, String>> indexer = new ArrayList<Map<String, String>>();

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				jumpTo(s);
			}
		});
	}

	/** 页面布局就绪后调用 */
	public void init(View root) {
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void widthPixelsOfPhone(int widthPixels) {
		setWidthPixelsOfPhone(widthPixels);
	}

	public void setAlphaIndexer(List<Map<String, String>> rows) {
		this.indexer = rows == null ? new ArrayList<Map<String, String>>() : rows;
	}

	public void redrawSideBar() {
		invalidate();
	}

	/**
	 * 列表中第一个拼音以 letter 开头的行，没有时为 -1；"#" 对应非字母开头
	 */
	public int positionOf(String letter) {
		for (int i = 0; i < indexer.size(); i++) {
			String py = indexer.get(i).get("pinyin");
			if (py == null || py.length() == 0)
				continue;
			char c = Character.toUpperCase(py.charAt(0));
			if ("#".equals(letter) ? !(c >= 'A' && c <= 'Z') : letter.equalsIgnoreCase(String.valueOf(c)))
				return i;
		}
		return -1;
	}

	public void jumpTo(String letter) {
		int pos = positionOf(letter);
		if (pos >= 0 && listView != null)
			listView.setSelection(pos + listView.getHeaderViewsCount());
	}
}
