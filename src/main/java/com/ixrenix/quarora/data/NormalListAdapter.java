/*
 * Renders the nodes of a general list in one of two row styles chosen by the presenter's tmpObj
 * attribute array. When tmpObj[1] parses to 1, each row uses a fixed store template filled by
 * mapping template keys to node field codes, with colours and a distance to the device's position.
 * Otherwise each row is rebuilt from the node's data items, laid out one or two per line, with an
 * optional icon and a checkbox depending on the presenter style. setValues must run before the
 * list asks for its count, because results starts null.
 */
package com.ixrenix.quarora.data;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ImageLoader;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;

import java.text.DecimalFormat;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 通用列表适配器
 */
public class NormalListAdapter extends EtionBaseAdapter{
	private Rtx rtx;
	private ImageLoader imageLoader;
	private Vector<TreeNode> results;
	private NormalListPresenter presenter = null;

	public NormalListAdapter(Rtx rtx, NormalListPresenter presenter) {
		this.rtx = rtx;
		this.presenter = presenter;
		imageLoader = ImageLoader.getInstance(rtx.getContext());
	}
	
	public void setValues(Vector<TreeNode> results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the five text views of the store template layout so recycled rows skip findViewById.
	 */
	public class ListUITemplateViewHolder {
		TextView tvTitle;// 门店名称
		TextView tvAddress;// 门店地址
		TextView tvVisitdate;// 上次到访
		TextView tvVisitstate;// 拜访状态
		TextView tvdistance;// 距离
	}
	
	public class ListNormalViewHolder{
		LinearLayout main;
		ImageView imageView;
		CheckBox check;
	}

	@Override
	@SuppressLint("InlinedApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final TreeNode treeNode = results.elementAt(position);
		Object[] tmpObj = presenter.getAttributes().getTmpObj();
		
		// tmpObj[1] selects the row style; a null array or a value other than 1 falls to the
		// generic layout below, and a non-numeric value throws NumberFormatException.
		if (tmpObj != null && tmpObj[1] != null && Integer.parseInt(tmpObj[1].toString()) == 1) {
		if (tmpObj[1] != null && Integer.parseInt(tmpObj[1].toString()) == 1) {
			ListUITemplateViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(rtx.getContext()).inflate(R.layout.uitemplate_1, null);
				holder = new ListUITemplateViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.storetitle);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.storeaddress);
				holder.tvVisitdate = (TextView) convertView.findViewById(R.id.lastvisitdate);
				holder.tvVisitstate = (TextView) convertView.findViewById(R.id.visitstate);
				holder.tvdistance = (TextView) convertView.findViewById(R.id.storedistance);
				convertView.setTag(holder);
			} else {
				holder = (ListUITemplateViewHolder) convertView.getTag();
			}

	        if (tmpObj != null && treeNode != null) {
	        	
	        	int latIndex = -1;
	        	int lngIndex = -1;
	        	
	        	Entity.DictionaryObj[] obj = treeNode.getField();
				// Finds the xwlat and xwlon field positions; they stay -1 if absent, and the
				// coordinate is then treated as unknown.
				for(int j=0;obj != null && j<obj.length;j++){
					if(obj[j].Itemcode.equals("xwlat"))
						latIndex = j;
					else if(obj[j].Itemcode.equals("xwlon"))
						lngIndex = j;
				}
				
			    // tmpObj[2], [3] and [4] are parallel semicolon-separated lists of template view
			    // keys, node field codes and colour codes, and entry i of each goes together, so
			    // the second and third lists need at least as many entries as the first; e.g.
			    // "storetitle;storeaddress", "name;addr", "1;0" sets the title from field name in
			    // black and the address from field addr in its default colour.
			    String tkeyStr = (String)tmpObj[2];
				String skeyStr = (String)tmpObj[3];
				String fcStr = (String)tmpObj[4];
				String tkeys[] = tkeyStr.split(";");
				String skeys[] = skeyStr.split(";");
				String fcArray[] = fcStr.split(";");
				int fcs[] = new int[fcArray.length];
				for(int i=0;i<fcArray.length;i++)
					fcs[i] = Integer.parseInt(fcArray[i]);
				
				for (int i = 0; i < tkeys.length; i++) {
					String tkey = tkeys[i];
					String skey = skeys[i];
					int fc = fcs[i];
					
					if ("storetitle".equals(tkey)) {
						holder.tvTitle.setText(getTmpValue(treeNode, skey));
						// A colour code of 0 keeps the layout's own text colour.
						if(fc != 0)
							holder.tvTitle.setTextColor(getColor(fc));
					} else if ("storeaddress".equals(tkey)) {
						String address = getTmpValue(treeNode, skey);
						if(StringUtil.isNotBlank(address))
							holder.tvAddress.setText(address);
						else
							holder.tvAddress.setText("暂无门店地址");
						
						if(fc != 0)
							holder.tvAddress.setTextColor(getColor(fc));
					} else if ("lastvisitdate".equals(tkey)) {
						String visitDate = getTmpValue(treeNode, skey);
						if(StringUtil.isNotBlank(visitDate)){
							// The last-visit line is hidden instead of shown empty when the field
							// is blank.
							holder.tvVisitdate.setVisibility(View.VISIBLE);
							holder.tvVisitdate.setText(visitDate);
						}else{
							holder.tvVisitdate.setVisibility(View.GONE);
						}
						
						if(fc != 0)
							holder.tvVisitdate.setTextColor(getColor(fc));
					} else if ("visitstate".equals(tkey)) {
						holder.tvVisitstate.setText(getTmpValue(treeNode, skey));
						// Only a state text equal to 未处理 gets a fixed colour; the colour code is
						// not used for this key.
						if(holder.tvVisitstate.getText().equals("未处理"))
							holder.tvVisitstate.setTextColor(0xFFDD8A6A);
					} else if ("storedistance".equals(tkey)) {
						// This key only sets the colour; the distance text itself is set after the
						// key checks, on every pass of the loop.
						if(fc != 0)
							holder.tvdistance.setTextColor(getColor(fc));
					}
					
					// Coordinates come from the Itemname of the xwlat and xwlon fields; a missing,
					// blank or non-numeric value leaves 0.
					double lat = 0;
					double lng = 0;
					Entity.DictionaryObj field[] = treeNode.getField();
					String latStr = latIndex >= 0 ? field[latIndex].Itemname : null;
					if(latStr != null && !latStr.equals("")) {
						if(Util.isNum(latStr))
							lat = Double.parseDouble(latStr);
						}
					
					String lngStr = lngIndex >= 0 ? field[lngIndex].Itemname : null;
					if(lngStr != null && !lngStr.equals("")) {
						if(Util.isNum(lngStr))
							lng = Double.parseDouble(lngStr);
						}
				
					// Zero for either the node's or the device's coordinate counts as unknown and
					// shows the unknown-distance text instead of a distance.
					if(lat == 0 || lng == 0 || AppContext.latitude == 0 || AppContext.longitude == 0) {
						holder.tvdistance.setText("未知距离");
					}else{					
						double distance = Util.GetDistance(lat, lng, AppContext.latitude, AppContext.longitude);
						DecimalFormat df = new DecimalFormat("###############0.00");

						// The value rounded to two decimals picks the unit: below 1000 the
						// unrounded distance is shown with an m suffix, otherwise the rounded
						// value divided by 1000 with km; e.g. 1500.004 formats to 1500.00 and
						// shows 1.5km, while 512.5 shows 512.5m.
						if(Double.parseDouble(df.format(distance)) < 1000){
							holder.tvdistance.setText(distance+"m");
            			}else{
            				double kilo = Double.parseDouble(df.format(distance)) / 1000;
        					holder.tvdistance.setText(kilo+"km");
            			}
					}
				}
			}
		}
		} else {
			ListNormalViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(rtx.getContext()).inflate(R.layout.list_normal_layout, null);
				holder = new ListNormalViewHolder();
				holder.main = (LinearLayout) convertView.findViewById(R.id.listTitle1);
				// The row container is emptied both on creation and on reuse because its item
				// views are rebuilt for every bind.
				holder.main.removeAllViews();
				holder.imageView = (ImageView) convertView.findViewById(R.id.list_normal_imageview);
				holder.check = (CheckBox) convertView.findViewById(R.id.normal_select);
				convertView.setTag(holder);
			}else{
				holder = (ListNormalViewHolder) convertView.getTag();
				holder.main.removeAllViews();
			}
			
			// 图片处理
			if(StringUtil.isNotBlank(treeNode.getIconUrl())){
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.addTask(treeNode.getIconUrl(), holder.imageView);
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
			// 选择框的显示
			if(presenter.getStyle() == 0){
				holder.check.setVisibility(View.VISIBLE);

			}else {
				holder.check.setVisibility(View.GONE);
			}
			// 取值赋值
			Vector<ConditionUtil.ListItem> namestrs = treeNode.getDataStr();
			// A node without data items gets a single bold placeholder text instead, and the focus
			// background below is not applied.
			if(namestrs == null) {
				  TextView name = new TextView(rtx.getContext());
				  name.setVisibility(View.VISIBLE);
				  name.getPaint().setFakeBoldText(true);
				  name.setTextColor(0xff000000);
			      name.setText("暂无数据");
			      holder.main.addView(name);
			}else if(namestrs!=null){
				//处理焦点值变化
				boolean focus = treeNode.isFocus();
				if (focus) {
					convertView.setBackgroundColor(0xFF44B4FF);// 蓝色
				} else {
					convertView.setBackgroundResource(R.drawable.multi_listview);// 灰色
				}
				
				int k = namestrs.size();int code=0;
			    LinearLayout ll=null;
			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				for(int m=0;m<k;m++){
			    	ConditionUtil.ListItem listItem = namestrs.get(m);
			    	TextView name = new TextView(rtx.getContext());
			    	name.setText(listItem.value);
			    	name.setTextSize(14F);
			    	if (focus) {
			    		name.setTextColor(0xFFFFFFFF);
					}else{
						name.setTextColor(0xFFA1A09C); // 暗灰色
					}
			    	// The first item is the heading: black and larger, overriding the focus colour
			    	// set just above.
			    	if(m == 0)
			    	{
			    		name.setTextColor(0xff000000);
			    		name.setTextSize(18F);
			    	}
			    	// Items with model 1 take a whole line; all others are paired two per
			    	// horizontal line, with code counting the items in the open line.
			    	if(1 == listItem.model){
			    		holder.main.addView(name);
			    	}else{//同行显示2项的视图
			    		if(code==0){
			    			ll=new LinearLayout(rtx.getContext());
			    			ll.setOrientation(LinearLayout.HORIZONTAL);
			    		}
			    		ll.addView(name,lp);
			    		// The open line is added once it holds two items, or when the last item
			    		// leaves it with one; e.g. models 2,2,2 give one line of two then one line
			    		// of one.
			    		if(2 == ++code || (code<2 && m==k-1)){
			    			holder.main.addView(ll);
			    			code=0;
			    		}
			    	}
			    }
			    // Adds a half-filled line left open when later items had model 1: for models 2,1
			    // the model-1 item is added first and this single-item line after it.
			    if(code != 0)
			    	holder.main.addView(ll);
			}
		}
		
		return convertView;
	}
	
	private int getColor(int fc)
    {
    	// Codes 1 to 7 map to fixed platform colours; any other code yields 0.
    	int color = 0;
    	if (fc == 1) color = Color.BLACK; 
    	else if (fc == 2) color = Color.WHITE;
    	else if (fc == 3) color = Color.GREEN;
    	else if (fc == 4) color = Color.MAGENTA;
    	else if  (fc == 5) color = Color.YELLOW;
    	else if  (fc == 6) color = Color.GREEN;
    	else if (fc == 7) color = Color.BLUE;
    	return color;
    }
	
	/**
	 * Returns the Itemname of the first field whose Itemcode equals skey, or null when the node
	 * has no fields or none match.
	 */
	private String getTmpValue(TreeNode tn,String skey) {
		String value = null;
		Entity.DictionaryObj[] obj = tn.getField();
		if(obj!=null){
			for (int i = 0; i < obj.length; i++) {
				if (skey.equals(obj[i].Itemcode)) {
					value = obj[i].Itemname;
					break;
				}
			}
		}
		return value;
	}
}
