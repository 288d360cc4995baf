/*
 * Fills a grid with square ColorTreeLump cells, one per TreeNode, each showing a comma-joined
 * title, a background color and the node's focus flags. The constructor reads the display size
 * from the hosting activity to size the cells and sets a palette offset. getView sizes a new cell
 * by screen-width tier or reuses the recycled one, then sets its data on every call.
 */
package com.ixrenix.quarora.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.ColorTreeLump;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.Vector;

public class EtionListGridAdapter extends BaseAdapter {

	private static final String TAG = "RichTextGridListAdapter";

	/**
	 * ARGB colors cycled by position when a node has no color of its own.
	 */
	private static final int[] COLORS = new int[] { -9384005, -941416,
			-9194028, -1523626, -6698361, -9649461, -2060349,
			-6966291, };

	private Context context;

	/**
	 * Static, so it is shared by every instance and set by the most recently constructed adapter.
	 */
	private static int OFFSET = 0;
	private Vector<TreeNode> treeNode = null;

	
	public int width;
	public int height;

	public EtionListGridAdapter(Context activity,Vector<TreeNode> treeNode) {
		context = activity;
		this.treeNode = treeNode;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		OFFSET = (int) (Math.random() * 100);
		// The random value is replaced at once, so the offset equals the node count; with 5 nodes,
		// position 4 takes COLORS[(5+4)%8], entry 1.
		OFFSET = treeNode.size();

		if (context instanceof ViewPagerIndicatorActivity) {
			ViewPagerIndicatorActivity vpia = (ViewPagerIndicatorActivity) activity;
			vpia.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		} else if (context instanceof Activity) {
			Activity saActivity = (Activity) activity;
			saActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
		}else{
			Log.v(TAG, "width and height not get ");
		}
		this.width = displayMetrics.widthPixels;
		this.height = displayMetrics.heightPixels;

		// fall back to a default size when the display metrics could not be read
		if( this.width == 0){
			this.width = 240;
			this.height = 320;
		}
	}

	@Override
	public int getCount() {
		return treeNode.size();
	}

	@Override
	public Object getItem(int position) {

		return treeNode.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ColorTreeLump lump;
		if (convertView == null) {
			lump = new ColorTreeLump(context);
			// The tier uses ImageUtils.getScreenWidth while the size uses the width field; for
			// width 1080 a cell is (1080-40)/2 = 520 pixels square with padding 15.
			if( ImageUtils.getScreenWidth(context) > 1000){
				lump.setLayoutParams(new AbsListView.LayoutParams((width-40) / 2,(width-40) / 2));
				lump.setPadding(15, 15, 15, 15);
			}else if( ImageUtils.getScreenWidth(context) > 700){
				lump.setLayoutParams(new AbsListView.LayoutParams((width-24) / 2,(width-24) / 2));
				lump.setPadding(10, 10, 10, 10);
			}else{
				lump.setLayoutParams(new AbsListView.LayoutParams((width) / 2,(width) / 2));
				lump.setPadding(8, 8, 8, 8);
			}
			
		} else {
			lump = (ColorTreeLump) convertView;
		}
		int color = COLORS[(OFFSET + position) % COLORS.length];
		
		TreeNode node = treeNode.elementAt(position);
		Vector<ConditionUtil.ListItem> namestrs = node.getDataStr();
		String title="";
		if(namestrs!=null){
			int len=namestrs.size();
			// A comma follows each value and the last one is cut below, so values a and b give
			// "a,b".
			for(int i=0;i<len;i++){
				ConditionUtil.ListItem item = namestrs.elementAt(i);
				title+=item.value+",";
			}
		}
		if(StringUtil.isNotBlank(title)){
			title = title.substring(0,title.length()-1);
		}
		// A non-blank icon URL is parsed as a color string and overrides the palette color; if
		// parsing throws, the palette color stays.
		if(StringUtil.isNotBlank(node.getIconUrl())){
			try{
				color = Color.parseColor(node.getIconUrl());
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		lump.setData(new ColorTreeLump.ColorLumpData(title,color,node.isFocus(),node.isSelectFocus()));
		return lump;
	}
}
