package com.ixrenix.quarora.util;

import android.text.TextUtils;

import com.ixrenix.quarora.data.MapOverlayInfo;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.ArrayList;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 *地图数据类
 * 
 *
 */
public class MapPointUtil {

	private ArrayList<MapOverlayInfo> unfinishData = null;
	private ArrayList<MapOverlayInfo> finishedData = null;
	private ArrayList<MapOverlayInfo> allData = null; //所有数据，此项为已完成和未完成总和
	
	public MapPointUtil() {
		unfinishData = new ArrayList<MapOverlayInfo>();
		finishedData = new ArrayList<MapOverlayInfo>();
		allData = new ArrayList<MapOverlayInfo>();
	}
	
	/**
	 * 根据具体数据来解析地图数据，相当于数据分类
	 * @param datalist
	 * @param ti
	 */
	public void setMapPointData(Vector<TreeNode> datalist, String ti, String key){
		if (datalist != null){
			// These values are declared outside the loop and are reset for each node.
			String title = "";
			String longitude = "";
			String latitude = "";
			String giskey = "";
			
			for (int i = 0; i < datalist.size(); i++) {
				title = "";
				longitude = "";
				latitude = "";
				giskey = "";
				
				TreeNode tempobj = datalist.get(i);	
				if (tempobj.getDataStr() != null &&
						tempobj.getDataStr().size() > 0) {
					title = ((ConditionUtil.ListItem) tempobj.getDataStr().get(0)).value;
				}
				Entity.DictionaryObj[] fields = tempobj.getField();
				if(fields!= null && fields.length>0){
					 for(int f=0; f<fields.length; f++ ){			        	 
			        	 // If key is null this throws. When several fields match, the last one
			        	 // wins.
			        	 if(key.equals(fields[f].Itemcode)){
			        		 giskey = fields[f].Itemname;
			        	 }
			         }
				}
				int visitPlansType = 0;
				int visitPlansOrder = 0;
				int xwstoretype = 0;
				if (tempobj.getField() != null) {
					
					boolean isfoucs = tempobj.isFocus();					
					for (int j = 0; j < tempobj.getField().length; j++) {

						String itemCode = tempobj.getField()[j].Itemcode;

						// Either naming of the coordinate field is accepted; the last matching
						// field wins.
						if (itemCode != null
								&&(itemCode.equals("xwlon")
									|| itemCode.equals("storelng"))) {
							longitude = tempobj.getField()[j].Itemname;							
						}
						if (itemCode != null
								&&(itemCode.equals("xwlat")
										|| itemCode.equals("storelat"))) {
							latitude = tempobj.getField()[j].Itemname;							
						}
						if (itemCode != null && itemCode.equals("VisitDate")) {
							if(!TextUtils.isEmpty(tempobj.getField()[j].Itemname)){
								// Any non-empty VisitDate marks the point as visit-planned (1).
								visitPlansType = 1;
							}else{
								visitPlansType = 0;
							}							
						}
						if (itemCode != null && itemCode.equals("VisitPlanOrder")) {
							if(tempobj.getField()[j].Itemname!=null&&tempobj.getField()[j].Itemname.length()>0){
								// Non-numeric text throws NumberFormatException and ends the whole
								// parse.
								visitPlansOrder = Integer.parseInt(tempobj.getField()[j].Itemname);
							}else{
								visitPlansOrder = 0;
							}
						}
						if (itemCode != null && itemCode.equals("xwstoretype")) {
							if(tempobj.getField()[j].Itemname!=null&&tempobj.getField()[j].Itemname.length()>0){
								xwstoretype = Integer.parseInt(tempobj.getField()[j].Itemname);
							}else{
								xwstoretype = 0;
							}
						}
											
					}
					
					if (!TextUtils.isEmpty(latitude)
							&&!TextUtils.isEmpty(longitude)
							&&Util.isNum(latitude)
							&& Util.isNum(longitude)) {
						MapOverlayInfo oi = new MapOverlayInfo();
						oi.setKey(giskey);
						oi.setName(title);
						oi.setTreeNode(tempobj);
						oi.setLatitude(Double.valueOf(latitude));
						oi.setLongitude(Double.valueOf(longitude));
						oi.setVisitPlanType(visitPlansType);
						oi.setVisitPlanOrder(visitPlansOrder);
						oi.setXwstoretype(xwstoretype);
						
						// Each point goes into exactly one of finished or unfinished, and always
						// into allData.
						if(isfoucs)
							finishedData.add(oi);
						else
							unfinishData.add(oi);
						allData.add(oi);
					}
				}
			}
			
		}		
	}
	
	/**
	 * 返回未完成的地图数据
	 * @return 
	 */
	public ArrayList<MapOverlayInfo> getUnfinishData(){
		return unfinishData;
	}

	/**
	 * 返回已完成的地图数据
	 * @return
	 */
	public ArrayList<MapOverlayInfo> getfinishedData(){
		return finishedData;
	}
	
	/**
	 * 获取所有数据，此数据总和了已完成和未完成数据
	 * @return
	 */
	public ArrayList<MapOverlayInfo> getAllGisData(){
		return allData;
	}
	
}
