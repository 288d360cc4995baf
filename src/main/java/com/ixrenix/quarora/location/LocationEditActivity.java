/*
 * Lets the user pick a place near their current position and hands it back to the calling screen.
 * onCreate reads the chosen place and a LocationBean for the current position from the intent
 * extras. locate() then marks the current position and reverse-geocodes it while a loading spinner
 * shows, and moveSelectMarker() centres the map on the chosen place. The geocode callback fills
 * aroundPoiList with a "my location" row followed by nearby points. Tapping a row overwrites the
 * select* fields, and the save menu item returns those fields as the activity result.
 */
package com.ixrenix.quarora.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传地理位置的编辑界面
 */
public class LocationEditActivity extends BasicSherlockActivity {

    private Context mContext;
    /**
     * Id of the save item added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int SUMMIT = Menu.FIRST +1000;// 右上角的提交的按钮的ID

    private Marker mMarker = null; // 自定义定位图标
    private LocationBean currentLocation; // 当前定位信息
    private MapView mMapView ;
    private BaiduMap mBaiduMap;

	
  //【定位相关参数】
	private String selectAddress; // 选中地址的address
	/**
	 * Boxed, so it stays null if reading the extras throws before it is set; moveSelectMarker then
	 * skips centring the map.
	 */
	private Double selectLatitude;  // 选中地址的纬度
	private Double selectLongitude; // 选中地址的经度
	private String selectLocName; // 选中地址名称
    
	private LinearLayout llMLMain;
	private TextView tvShowLocation;
	
	private List<PoiBean> aroundPoiList;
	private ListView lvAroundPoi;
	private ImageView ivMLPLoading;
	private AroundPoiAdapter mAroundPoiAdapter;
	private static Animation hyperspaceJumpAnimation=null;
    /**
     * Milliseconds (30 s) the spinner runs before the handler's message 0 stops it.
     */
    private static final int DELAY_DISMISS = 30000;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);// 只保留左上角关闭
		setActionBarStyle(132);
		setContentView(R.layout.mapview_location_poi);
		setTitle("定位");
		mContext = this;
        tvShowLocation = (TextView) this.findViewById(R.id.tvShowLocation);
        lvAroundPoi = (ListView) this.findViewById(R.id.lvPoiList);
        ivMLPLoading = (ImageView) findViewById(R.id.ivMLPLoading);
        llMLMain = (LinearLayout) findViewById(R.id.llMLMain);
		mMapView = (MapView) findViewById(R.id.mMapView);
		
		BaiduMapUtilByRacer.goneMapViewChild(mMapView, true, true);	// 这个隐藏 要在mMapView = (MapView)findViewById(R.id.mMapView);	后
		
        mBaiduMap = mMapView.getMap();
        
        // With zoom level 16, gestures off and zoom controls hidden, the user cannot pan or zoom,
        // so the map moves only through moveToTarget calls.
        mBaiduMap.setMapStatus( MapStatusUpdateFactory.zoomTo(16) );
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
		
		try {
			Bundle b = getIntent().getExtras(); 
			
			selectAddress = b.getString("selectAddress");
			
			// Bundle.getDouble yields 0.0 for a missing key, so absent coordinates become 0.0 here
			// rather than null.
			selectLatitude = b.getDouble("selectLatitude");
			selectLongitude = b.getDouble("selectLongitude");
			selectLocName = b.getString("selectLocName");
			
			// Supplies both the "my location" row and the point that locate() reverse-geocodes.
			currentLocation = (LocationBean) b.getSerializable("locationBean");

			currentLocationAddress = currentLocation.addStr;
			currentLocationLatitude = currentLocation.latitude;
			currentLocationLongitude = currentLocation.longitude;

		} catch (Exception e) {
			// If the extras are missing, the fields keep whatever was read before the failure;
			// locate() then returns early because the current coordinates stayed null.
			e.printStackTrace();
			Toast.makeText(this, QuaroraApplication.getInstance().getResources().getString(R.string.ui_muaa_latitude_longitude_empty), Toast.LENGTH_LONG).show();
		}
        
        // 定位
		locate();
		
		// Runs after locate(), so centring on the chosen place is the last map move made in
		// onCreate.
		moveSelectMarker();
		
		iniEvent();
	}
    
    /** 点击确定按钮并返回数据 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		// setTitle replaces the initial title, so the button shows 保存, and SHOW_AS_ACTION_ALWAYS
		// keeps it in the action bar.
		menu.add(0, SUMMIT, 0, "提交").setTitle("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case SUMMIT:
			Intent mIntent = new Intent(); 
			Bundle mBundle = new Bundle();
			
			// Uses the same keys that onCreate reads, so the result mirrors the extras this screen
			// was opened with.
			mBundle.putDouble("selectLatitude", selectLatitude);// 选中地址的纬度
			mBundle.putDouble("selectLongitude", selectLongitude);// 选中地址的经度
			mBundle.putString("selectAddress", selectAddress);
			mBundle.putString("selectLocName", selectLocName);
			
			mIntent.putExtras(mBundle);
			setResult(RESULT_OK, mIntent) ;
			finish() ;
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    
    /**
     * Copied from currentLocation in onCreate; while they are null, locate() does nothing.
     */
    private String currentLocationAddress;
	private Double currentLocationLatitude;
	private Double currentLocationLongitude;
	private void locate(){
    	if (currentLocationLatitude == null || currentLocationLongitude == null) {
    		return;
    	}
    	// Removes only the previous marker when one exists; on the first call all overlays on the
    	// map are cleared instead.
    	if(this.mMarker != null){
    		mMarker.remove();
    	} else {
    		mBaiduMap.clear();
    	}
    	mMarker = BaiduMapUtilByRacer.showMarkerByResource(currentLocationLatitude, currentLocationLongitude,
				R.drawable.point, mBaiduMap, 0, true);
        LatLng ptCenter = new LatLng(currentLocationLatitude,currentLocationLongitude);
        // 逆地理编码
        reverseGeoCode(ptCenter,true);

        // Posts message 1 to start the spinner only if it is not already visible; the list stays
        // hidden until updatePoiListAdapter shows it again.
        if (ivMLPLoading != null && ivMLPLoading.getVisibility() == View.GONE) {
            loadingHandler.sendEmptyMessageDelayed(1, 0L);
        }
    }
    
    private void moveSelectMarker() {
		if (selectLatitude != null && selectLongitude != null) {
			BaiduMapUtilByRacer.moveToTarget( selectLatitude ,selectLongitude, mBaiduMap);
		}
        // Runs even when the coordinates are null; a null address leaves the label empty.
        tvShowLocation.setText(selectAddress);
	}
    
    public void reverseGeoCode(LatLng ll,final boolean isShowTextView){

    	BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude,ll.longitude,
    		new BaiduMapUtilByRacer.GeoCodePoiListener() {
			
			@Override
			public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
				if(isShowTextView){
		            // Shows the chosen place's name, not the geocoded address of the current
		            // position.
		            tvShowLocation.setText(selectLocName);
				}
	            // Reused and cleared rather than replaced, because the click handler indexes into
	            // this same field.
	            if(aroundPoiList == null) aroundPoiList = new ArrayList<PoiBean>();
				aroundPoiList.clear();

	    		// Index 0 is the current position, so nearby points start at index 1.
	    		PoiBean currentLocation = new PoiBean("我的位置", currentLocationAddress, currentLocationLatitude, currentLocationLongitude);
				aroundPoiList.add(currentLocation);
				
				int selectNo = -1;
				if(poiList!=null){
					for (int i = 0; i < poiList.size(); i++) {
						PoiInfo item = poiList.get(i);
						
						PoiBean pb = new PoiBean(item.name, item.address, item.location.latitude, item.location.longitude);
						
						aroundPoiList.add(pb);
						
						if(selectAddress.equals(item.address)) {
							// Offset by one for the "my location" row: a match at poiList index 1
							// gives selectNo 2. A later match overwrites an earlier one, and no
							// match leaves -1.
							selectNo = i+1;
						}
					}
				} else {
					// The list still gets the single "my location" row and is shown.
					Toast.makeText(mContext, "该周边没有热点", Toast.LENGTH_SHORT).show();
				}
				
				updatePoiListAdapter(aroundPoiList, selectNo);
			}
			
			@Override
			public void onGetFailed() {
				Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			}
		});

    }
    
    
    private void iniEvent() {
    	lvAroundPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes aroundPoiList directly, because the adapter was filled from
				// that list, with row 0 being the current position.
				selectLatitude = aroundPoiList.get(position).getLatitude(); //将点击的地点的纬度赋值给 定位参数
				selectLongitude = aroundPoiList.get(position).getLongitude();//将点击的地点的经度赋值给 定位参数
				selectAddress = aroundPoiList.get(position).getAddress();
				selectLocName = aroundPoiList.get(position).getLocName();
				BaiduMapUtilByRacer.moveToTarget( aroundPoiList.get(position).getLatitude(),
												  aroundPoiList.get(position).getLongitude(), 
												  mBaiduMap);
				tvShowLocation.setText(aroundPoiList.get(position).getLocName()); //将点击的建筑名称 setText
				// Passes the tapped row as the selection, replacing the one found by address
				// match.
				updatePoiListAdapter(aroundPoiList,position); //将点击的位置作为第二个参数，传入
			}
			
		});
	}
    
    
    @Override
    protected void onPause() {
      // Forwards pause and resume to the MapView, as the Baidu map SDK expects its view to follow
      // the activity lifecycle.
      mMapView.onPause();

      super.onPause();
    }
    @Override
    protected void onResume() {
      mMapView.onResume();
      super.onResume();
    }
    
    // 更新PoiList的适配器
	private void updatePoiListAdapter(List<PoiBean> list,int selectPosition){
        // lvAroundPoi is nulled in onDestroy, so a geocode result that arrives after destruction
        // returns here without touching views.
        if (lvAroundPoi == null) {
            return;
        }
        ivMLPLoading.clearAnimation();
        ivMLPLoading.setVisibility(View.GONE);
        lvAroundPoi.setVisibility(View.VISIBLE);
		// Builds the adapter once; later results only swap in the list and the selection.
		if(mAroundPoiAdapter==null){
			mAroundPoiAdapter = new AroundPoiAdapter(mContext, list,selectPosition);
			lvAroundPoi.setAdapter(mAroundPoiAdapter);
		} else {
			mAroundPoiAdapter.setNewList(list,selectPosition);
		}
	}
	
	/** 加载时呈现的移动效果 */
	@SuppressLint("HandlerLeak")
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 hides the list and starts the spinner, then schedules message 0 after
				// DELAY_DISMISS, so the spinner stops even if no geocode result arrives. Message 0
				// hides only the spinner and does not show the list.
				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_loading_animation);
                lvAroundPoi.setVisibility(View.GONE);
				ivMLPLoading.setVisibility(View.VISIBLE);
                ivMLPLoading.startAnimation(hyperspaceJumpAnimation);

                if(null != ivMLPLoading && ivMLPLoading.getVisibility() ==View.VISIBLE){
                    loadingHandler.sendEmptyMessageDelayed(0, DELAY_DISMISS);
                }
				break;
			case 0:
                if(null != ivMLPLoading){
                    ivMLPLoading.clearAnimation();
                    ivMLPLoading.setVisibility(View.GONE);
                }
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {		
		// Drops references to the data and views, and mMapView.onDestroy lets the map SDK release
		// its resources.
		currentLocation = null;
		lvAroundPoi = null;
		if(aroundPoiList!=null) {
			aroundPoiList.clear();
			aroundPoiList = null;
		}
		if(mAroundPoiAdapter!=null) {
			mAroundPoiAdapter = null;
		}
		
		if(mBaiduMap!=null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}
		if(mMapView!=null) {
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			mMapView = null;
		}
		mMarker = null;
		super.onDestroy();
	}
}
