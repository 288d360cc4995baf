/*
 * Gives the Baidu OverlayManager base a mutable list of marker options and turns each marker click
 * into a MARKER_PROCESSMSG message. The click handler packs the title, the z-index as the marker
 * type, the address extras and the coordinates into a Bundle. It sends that Bundle to the Handler
 * set through setMsgHandler.
 */
package com.ixrenix.quarora.ui.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

public class MyOverlayManager extends OverlayManager {

	private List<OverlayOptions> OverlayptList = new ArrayList<OverlayOptions>();
	private Handler mhandler = null;
	
    public MyOverlayManager(BaiduMap baiduMap) {
        super(baiduMap); 
    }
    
    
    /*
     * 点击覆盖物
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
    	
    	// The z-index doubles as the marker type, so whatever code builds the markers has to
    	// encode the point type in it.
    	int nMarkerType = marker.getZIndex();
    	
    	boolean hasAddress = false;
    	String sAddress = new String();
    	// Without extra info, the bundle carries hasAddress false and an empty address.
    	if(marker.getExtraInfo() != null)
    	{
    		hasAddress = marker.getExtraInfo().getBoolean("hasAddress");
			sAddress = marker.getExtraInfo().getString("addressinfo");
    	}    	
    	
    	LatLng latlng = marker.getPosition();
    	String sTitle = marker.getTitle();
    	if(sTitle == null)
		{
			sTitle = "";
		}
    	
    	Bundle bundle = new Bundle();
		bundle.putString("titleName", sTitle);
		bundle.putInt("markerType", nMarkerType);
		bundle.putBoolean("hasAddress", hasAddress);
		bundle.putString("addressinfo", sAddress);
		bundle.putDouble("latitude", latlng.latitude);
		bundle.putDouble("longitude", latlng.longitude);		
    	
		int type=marker.getZIndex();
		// Only a work marker carries marker_data, and it needs extra info on the marker or this
		// throws.
		if(type==AppContext.MAP_POINTTYPE_WORK){
			bundle.putSerializable("marker_data", marker.getExtraInfo().getSerializable("marker_data"));
		}
    	
    	// mhandler must be set before any marker is clicked; the message is handled on the
    	// Handler's own thread.
    	Message msg = mhandler.obtainMessage();
		msg.what = AppContext.MARKER_PROCESSMSG;
		msg.setData(bundle);
		msg.sendToTarget();
    	
        // Returning true reports the click as handled.
        return true;
    }

    /*
     * 覆盖物集合
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return OverlayptList;
    }
    
    /*
     * 设置handle消息处理句柄
     */
	public void setMsgHandler(Handler handler) {
		mhandler = handler;
	}
	
	
	/*
	 * 设置覆盖物OverlayOptions列表
	 */
	public void setOverlayOptions(List<OverlayOptions> optionsList) {
		// Keeps the caller's list itself, so later addItem, removeItem and clearOverlayOptions
		// change that list too.
		OverlayptList = optionsList;
	}
	
	/*
	 * 清除覆盖物OverlayOptions
	 */
	public void clearOverlayOptions() {
		 OverlayptList.clear();
	}
	
	/*
	 * 添加一个覆盖物OverlayOptions
	 */
	public void addItem(OverlayOptions ops) {
		OverlayptList.add(ops);
	}	
	
	/*
	 * 删除一个覆盖物OverlayOptions
	 */
	public void removeItem(OverlayOptions ops) {
		OverlayptList.remove(ops);
	}	    
}
