/*
 * Fills a grid with square ColorLump cells, one per TreeNode, showing the node name, a palette
 * color, an icon, up to two subtitle and value pairs, and a message counter or read state. The
 * constructor takes the display size from the hosting activity and sets a palette offset equal to
 * the node count, which also picks the fallback style icon. getView sizes a new cell by
 * screen-width tier or reuses the recycled one, then resets all its data on every call.
 */
package com.ixrenix.quarora.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.ThemePackUtil;
import com.ixrenix.quarora.widget.ColorLump;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

public class EtionTreeGridAdapter extends BaseAdapter {

	private static final String TAG = "RichTextGridListAdapter";

	/**
	 * Fallback icons, picked by the same offset plus position as the color but cycling over 11
	 * entries.
	 */
	private static final int[] WP_STYLE = new int[] {R.drawable.wp_style1,
	        R.drawable.wp_style2, R.drawable.wp_style3, R.drawable.wp_style4,
	        R.drawable.wp_style5, R.drawable.wp_style6, R.drawable.wp_style7,
	        R.drawable.wp_style8, R.drawable.wp_style9, R.drawable.wp_style10,
	        R.drawable.wp_style11 };

	private static final int[] COLORS = new int[] { -9384005, -941416,
			-9194028, -1523626, -6698361, -9649461, -2060349,
			-6966291, };
	
	private Context context;

	/**
	 * Static: shared by all instances and overwritten by each constructor.
	 */
	private static int OFFSET = 0;
	private Vector<TreeNode> treeNode = null;

	public int width;
	public int height;
	
	private boolean showInfoCount;

	public EtionTreeGridAdapter(Context activity,Vector<TreeNode> treeNode) {
		context = activity;
		this.treeNode = treeNode;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		OFFSET = (int) (Math.random() * 100);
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
			Log.v(TAG, 
			"adjust width=240 and height=320," +
			"if you have any question,read code above--devteam 2013.07.22");
			this.width = 240;
			this.height = 320;
		}
	}
	
	/**
	 * 展示信息条件
	 * @param val
	 */
	public void setShowInfoCount(boolean val){
		// Used only for nodes whose keyword is xwinfo, when getView chooses the info-count mode.
		showInfoCount = val;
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
		
		ColorLump lump;
		if (convertView == null) {
			lump = new ColorLump(context);
			if( ImageUtils.getScreenWidth(context) > 1000){
				lump.setLayoutParams(new AbsListView.LayoutParams((width-40) / 2,(width-40) / 2));
				lump.setPadding(15, 15, 15, 15);
			}else if( ImageUtils.getScreenWidth(context) > 700){
				lump.setLayoutParams(new AbsListView.LayoutParams((width-24) / 2,(width-24) / 2));
				lump.setPadding(10, 10, 10, 10);
			}else{
				// On the smallest tier 16 pixels are taken before halving; width 480 gives
				// (480-16)/2 = 232 pixel cells with padding 8.
				lump.setLayoutParams(new AbsListView.LayoutParams((width-16) / 2,(width-16) / 2));
				lump.setPadding(8, 8, 8, 8);
			}
			
		} else {
			lump = (ColorLump) convertView;
		}
		int color = COLORS[(OFFSET + position) % COLORS.length];
		
		TreeNode node = treeNode.elementAt(position);
		ArrayList<Pair<String, String>> dataStr = new ArrayList<Pair<String,String>>();
		// Subtitle slots 0 and 1 are each added only when their title is not blank, so the list
		// holds zero to two pairs.
		if(StringUtil.isNotBlank(node.getSubTitle(0))){
			dataStr.add(new Pair<String, String>(node.getSubTitle(0), node.getSubValue(0)));
		}
		if(StringUtil.isNotBlank(node.getSubTitle(1))){
			dataStr.add(new Pair<String, String>(node.getSubTitle(1), node.getSubValue(1)));
		}
		
		Bitmap icon = null;
		String uuidStr = node.getUUID();
		if(node.getIconBitMap()!=null){
			icon = node.getIconBitMap();
		}else if(StringUtil.isNotBlank(uuidStr)){
			// The id is cut from 13 characters past the start of the 10-character prefix up to any
			// ?, or to the end; UUID.fromString throws IllegalArgumentException if the rest is not
			// a UUID, and nothing here catches it.
			if(uuidStr.startsWith("xw-affairs")){
				if(uuidStr.contains("?")){
					uuidStr = uuidStr.substring(uuidStr.indexOf("xw-affairs")+13, uuidStr.indexOf("?"));
				}else{
					uuidStr = uuidStr.substring(uuidStr.indexOf("xw-affairs")+13, uuidStr.length());
				}
				
			}
			icon = ThemePackUtil.getWorkflowIcon(UUID.fromString(uuidStr));
		}
		// A null from the node or the theme lookup falls back to a style drawable; with offset 5
		// and position 8, index (5+8)%11 = 2 picks wp_style3, while the color index is 13%8 = 5.
		if(icon==null){
			icon = ImageUtils.drawableToBitmap(context.getResources().getDrawable(WP_STYLE[(OFFSET + position) % WP_STYLE.length]));
		}
		if(StringUtil.isNotBlank(node.getKeyword()) && node.getKeyword().equals("xwinfo") && showInfoCount){
			lump.setData(new ColorLump.ColorLumpData(node.getNodeName(),color,icon,dataStr,true));
		}else{
			lump.setData(new ColorLump.ColorLumpData(node.getNodeName(),color,icon,dataStr,false));
		}
		
		// Both branches are needed on every bind so a recycled cell does not keep another node's
		// counter.
		if(node.getMsgCounter() > 0){
			lump.setMsgCounter(node.getMsgCounter());
		}else{
			lump.setMsgRead();
		}
		return lump;
	}
}
