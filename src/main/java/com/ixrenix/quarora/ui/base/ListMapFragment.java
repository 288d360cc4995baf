/*
 * Shows the rows of a list form as markers on a Baidu map inside an ActionBarSherlock fragment,
 * together with the user's own position. onCreateView builds the map and calls initStoreTreeNodes,
 * which keeps only the rows that carry both coordinates and passes them through MapPointUtil to
 * showOverlayItem for drawing. Location results, marker clicks and geocode results all arrive as
 * Messages on one Handler whose callback is this fragment, so handleMessage is the hub. A
 * store-marker click starts a reverse geocode, and its result opens a bottom pop window from which
 * the user opens the row's workflow or plans a route. destory saves the last position to
 * preferences, and initLastLocation replays it on resume.
 */
package com.ixrenix.quarora.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.MapOverlayInfo;
import com.ixrenix.quarora.ui.RoutePlanActivity;
import com.ixrenix.quarora.ui.map.MapUtil;
import com.ixrenix.quarora.ui.map.MpointToRoutePopWindow;
import com.ixrenix.quarora.ui.map.MyOverlayManager;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.LocationUtils;
import com.ixrenix.quarora.util.MapPointUtil;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.WorkOverlayItem;

import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Works as its own Handler.Callback: the handler created in onCreate delivers every message to
 * handleMessage on the thread that created it.
 */
public class ListMapFragment extends SherlockFragment implements BasicUIEvent,
		Handler.Callback {
	private View view = null;
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	private GeoCoder mSearch = null;
	private RtxFragmentActivity mainActivity;
	private MKOfflineMap mOffline = null;
	private Handler handler;// 主线程消息处理
	/**
	 * Updated by onMapStatusChangeFinish, so later re-centring keeps the zoom the user last chose.
	 */
	private float defaultZoomLevel = 17;// 默认缩放比例
	/**
	 * Non-null once the map has moved or a position was found, after which onResume only redraws
	 * the overlays instead of locating again.
	 */
	private LatLng centerGp;// 中心实际经纬度
	private double latitude;
	private double longitude;
	/**
	 * Set only when a location message has non-zero latitude and longitude; it is drawn as the
	 * my-position marker and saved by saveLastLocation.
	 */
	private LatLng myPositionGp;// 我的所在位置经纬度
	/**
	 * True when the data source's type text contains 门店列表_范围; it decides whether the pop window
	 * shows its periphery-search control.
	 */
	public boolean isSearch;
	/**
	 * Stays false until the first initStoreTreeNodes pass, so in range mode that first pass draws
	 * nothing.
	 */
	private boolean isSearchFirst;
	private Vector<TreeNode> storeResultList;// 门店列表
	private ArrayList<MapOverlayInfo> storeInfoList = new ArrayList<MapOverlayInfo>();// 门店列表所有图层数据
	/**
	 * Copied from the list presenter; ti goes to MapPointUtil with $ and # stripped, and key
	 * becomes the item code of the key parameter in openWorkflow.
	 */
	private String ti = "";
	private String key = "";
	/**
	 * Set by onPause, so location() is started only on the first resume.
	 */
	private boolean initialize = false;

	/**
	 * Private message code that makes handleMessage redraw all overlays.
	 */
	private final int SHOW_LOCATION = 65536 + 16;

	/**
	 * Item id of the 切换 menu entry.
	 */
	private final int MENU_SWITCH = 65536 + 17;

	/**
	 * The Rtx supplies the list presenter, the data-source table and the workflow calls, so it
	 * must not be null before onCreateView runs.
	 */
	public ListMapFragment(Rtx rtx) {
		this.rtx = rtx;
	}

	private MyOverlayManager myOverlayManager = null;
	private BitmapDescriptor my_pos_marker = null; // 我的位置图标
	private BitmapDescriptor marker_work = null; // otherworks图标(图层)
	/**
	 * Icon picked for the store currently handled in showOverlayItem; it always points at
	 * marker_work or one of marker1 to marker7.
	 */
	private BitmapDescriptor tempMarker = null;
	/**
	 * marker1 to marker7 are created lazily the first time a store of that type is drawn, then
	 * reused.
	 */
	private BitmapDescriptor marker1 = null; // 各门店类型图标
	private BitmapDescriptor marker2 = null;
	private BitmapDescriptor marker3 = null;
	private BitmapDescriptor marker4 = null;
	private BitmapDescriptor marker5 = null;
	private BitmapDescriptor marker6 = null;
	private BitmapDescriptor marker7 = null;
	private MpointToRoutePopWindow bottomPopWindow = null;
	/**
	 * The store marker last clicked: handleMessage creates it, the geocode result fills its
	 * address, and the pop window reads it.
	 */
	private WorkOverlayItem tempItem = null;
	/**
	 * tv_rightmenu opens the workflow of the clicked store's row; tv_searchRoute starts
	 * RoutePlanActivity with the address and coordinates held by the pop window.
	 */
	private View.OnClickListener PopItemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_rightmenu:
				if (tempItem != null) {
					TreeNode treeNode = tempItem.getTreeNode();
					if (treeNode != null) {
						openWorkflow(treeNode);
					}
					// Clearing the selection means the workflow button does nothing until another
					// marker is clicked.
					tempItem = null;
				}
				bottomPopWindow.dismiss();
				break;
			case R.id.tv_searchRoute:
				Intent intent = new Intent(mainActivity, RoutePlanActivity.class);
				intent.putExtra("to_address",
						bottomPopWindow.getPopAddressinfo());
				intent.putExtra("to_latitude",
						bottomPopWindow.getLatLng().latitude);
				intent.putExtra("to_longitude",
						bottomPopWindow.getLatLng().longitude);
				ListMapFragment.this.startActivity(intent);
				bottomPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	private Rtx rtx;

	/**
	 * 初始化门店列表数据
	 */
	private void initStoreTreeNodes() {
		if (rtx.formMode == 0) {// 普通表单
			ti = rtx.normalListPresenter.getAttributes().getTi();
			key = rtx.normalListPresenter.getKey();
			String ds = rtx.normalListPresenter.getAttributes().getDs();
			storeResultList.clear();
			for (TreeNode tn : rtx.normalListPresenter.vList) {
				Entity.DictionaryObj[] objs = tn.getField();
				boolean hasLat = false;// 是否有纬度
				boolean hasLon = false;// 是否有经度
				for (Entity.DictionaryObj obj : objs) {
					if (obj.Itemcode.equals("xwlat")
							&& StringUtil.isNotBlank(obj.Itemname)) {
						hasLat = true;
					}
					if (obj.Itemcode.equals("xwlon")
							&& StringUtil.isNotBlank(obj.Itemname)) {
						hasLon = true;
					}
				}
				if (hasLat && hasLon) {
					storeResultList.add(tn);
				}
			}
			// 判断类型
			if (rtx.dsC.get(ds) != null
					&& rtx.dsC.get(ds).indexOf("门店列表_范围") != -1) {
				isSearch = true;
				if (isSearchFirst) {// 默认加载不执行，后面控件调用
					getStoreListOverlay();
				}
				isSearchFirst = true;
			} else {
				isSearch = false;
				getStoreListOverlay();
				isSearchFirst = true;
			}
		}

	}

	/**
	 * 生成门店图层数据并显示
	 */
	private void getStoreListOverlay() {
		try {
			MapPointUtil mapPointUtil = new MapPointUtil();
			storeInfoList.clear();
			// Example: a ti of "$name#" becomes "name".
			String tiStr = ti.replace("$", "").replace("#", "");
			tiStr = tiStr.trim();
			mapPointUtil.setMapPointData(storeResultList, tiStr, key);
			storeInfoList = mapPointUtil.getAllGisData();
			showOverlayItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The host activity must be a RtxFragmentActivity, because of this cast. The handler and
	 * marker icons are made here, before onCreateView hands the handler to the pop window and
	 * overlay manager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (RtxFragmentActivity) getSherlockActivity();
		MapUtil.initBaiduMap(mainActivity);
		handler = new Handler(this);
		mSearch = GeoCoder.newInstance();
		my_pos_marker = BitmapDescriptorFactory
				.fromResource(R.drawable.dot_my_position);
		marker_work = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_map_outside);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.newmap_fragment_view, null);
		mMapView = (MapView) view.findViewById(R.id.MyMapView);
		view.findViewById(R.id.map_searcharea_layout).setVisibility(View.GONE);
		bottomPopWindow = new MpointToRoutePopWindow(mainActivity,
				PopItemsOnClick);
		bottomPopWindow.setMsgHandler(handler);
		// 初始化mBaidumap
		mBaidumap = mMapView.getMap();
		myOverlayManager = new MyOverlayManager(mBaidumap);
		myOverlayManager.setMsgHandler(handler);
		// The overlay manager receives marker clicks and reports them through the handler as
		// MARKER_PROCESSMSG.
		mBaidumap.setOnMarkerClickListener(myOverlayManager);
		/* 显示默认缩放比例 */
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(defaultZoomLevel);
		mBaidumap.animateMapStatus(u);
		mBaidumap.setBuildingsEnabled(false);
		/** 隐藏缩放控件 **/
		mMapView.removeViewAt(1);
		View zoom = null;
		int childCount = mMapView.getChildCount();
		// The search runs after the removal above, so it looks at the children that remain and
		// hides the first ZoomControls among them.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		InitGeoSearch();// 初始化百度反地理编码查询
		InitMapListenerEvent();

		// 门店图层数据-----------------------------
		storeResultList = new Vector<TreeNode>();
		initStoreTreeNodes();
		mOffline = new MKOfflineMap();
		// The offline listener only logs: type 0 logs the updated city name, 4 logs a new version,
		// and 6 logs the count passed in state.
		mOffline.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				case 0: {
					// 下载进度更新
					Log.d("OfflineDemo", mOffline.getUpdateInfo(state).cityName);
				}
					break;
				case 4:
					Log.d("OfflineDemo", String.format("new offlinemap ver"));
					break;
				case 6:
					Log.d("OfflineDemo", String.format("add offlinemap num:%d",
							state));
					break;
				default:
					break;
				}
			}
		});

		return view;
	}

	/**
	 * Map and POI clicks are ignored. When the map finishes loading it fits the view to any
	 * overlays added before that moment, and each finished move records the centre and zoom.
	 */
	private void InitMapListenerEvent() {
		mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {

			}
		});
		mBaidumap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (myOverlayManager.getOverlayOptions().size() > 0) {
					myOverlayManager.zoomToSpan();
				}
			}
		});
		mBaidumap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						// Recording the centre here makes a later onResume redraw instead of
						// locating again.
						centerGp = arg0.target;
						defaultZoomLevel = arg0.zoom;
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}

				});
	}

	/**
	 * The loading dialog is dismissed on every result, but the item is updated and the window
	 * shown only on NO_ERROR. The address joins district, street and number with no separator:
	 * district "A", street "B" and number "3" give "AB3".
	 */
	private void InitGeoSearch() {
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult addressResult) {
				mainActivity.destroyDialog();
				if (addressResult.error == SearchResult.ERRORNO.NO_ERROR) {
					// 把查询到的地址写入覆盖物
					tempItem.setAddress(addressResult.getAddressDetail().district
							+ addressResult.getAddressDetail().street
							+ addressResult.getAddressDetail().streetNumber);
					tempItem.setCity(addressResult.getAddressDetail().city);
					tempItem.setAddressName(addressResult.getAddress());
					// 显示底部窗口
					Message message = handler
							.obtainMessage(AppContext.MARKER_CLICKMSG);
					message.sendToTarget();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			SubMenu subFileMenu = menu.addSubMenu("更多");
			if (rtx != null && rtx.menu != null) {
				MenuItem subFileMenuItem = subFileMenu.getItem();
				subFileMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_normal_holo_dark);
				subFileMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (Build.VERSION.SDK_INT >= 17) {
					MenuItem ob = subFileMenu.add(0, 123, 0, "");
					ob.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
			// clear() removes everything added above, including the 更多 submenu, so the menu ends
			// up holding only the 切换 item.
			menu.clear();
			menu.add(0, MENU_SWITCH, 0, "切换").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The map view is resumed first. With a known centre it waits 500 ms and then posts
	 * SHOW_LOCATION; otherwise it may start locating and replays the saved position at once.
	 */
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		if (centerGp != null) {
			try {
				Thread.sleep(500);
				handler.sendEmptyMessage(SHOW_LOCATION);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			if (!initialize)
				location();
			initLastLocation();// 初始化我的位置历史数据
		}
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
		// Marks that a pause has happened, so later resumes skip location().
		initialize = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Not called by onDestroy, so the owner must call it to release the map. Steps run in order,
	 * and an exception at any step skips the remaining ones. The position is saved after the map
	 * view is destroyed, because that step reads only myPositionGp.
	 */
	public void destory() {
		try {
			if (mBaidumap != null) {
				mBaidumap.clear();
			}
			if (mMapView != null) {
				mMapView.onDestroy();
				// Nulling the view makes onPause's null check skip it.
				mMapView = null;
			}
			saveLastLocation();
			if (mOffline != null) {
				mOffline.destroy();
			}
			if (mSearch != null) {
				mSearch.destroy();
			}
			destoryBitmapDescriptor();
			if (myOverlayManager != null) {
				myOverlayManager.clearOverlayOptions();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles every icon that was created; the ones never created are still null and are skipped.
	 */
	private void destoryBitmapDescriptor() {
		if (my_pos_marker != null) {
			my_pos_marker.recycle();
		}
		if (marker_work != null) {
			marker_work.recycle();
		}
		if (tempMarker != null) {
			tempMarker.recycle();
		}
		if (marker1 != null) {
			marker1.recycle();
		}
		if (marker2 != null) {
			marker2.recycle();
		}
		if (marker3 != null) {
			marker3.recycle();
		}
		if (marker4 != null) {
			marker4.recycle();
		}
		if (marker5 != null) {
			marker5.recycle();
		}
		if (marker6 != null) {
			marker6.recycle();
		}
		if (marker7 != null) {
			marker7.recycle();
		}
	}

	/**
	 * Defaults apply when nothing has been saved yet. A position saved as "0.0" is later rejected
	 * by the zero check. The saved position is in degrees, so it goes to the handler as a location
	 * result with mode 100, which is not scaled.
	 */
	private void initLastLocation() {
		SharedPreferences spf = mainActivity.getSharedPreferences(
				"NewMapFragment", Context.MODE_PRIVATE);
		double longitude = Double.parseDouble(spf.getString("longitude",
				"113.23333"));
		double latitude = Double.parseDouble(spf.getString("latitude",
				"23.16667"));
		int locationmode = spf.getInt("locationmode",
				100);
		Message msg = handler.obtainMessage();
		msg.what = LocationUtils.LOCATE_SUCCESS;
		msg.getData().putDouble("longitude", longitude);
		msg.getData().putDouble("latitude", latitude);
		msg.getData().putInt("locationmode", locationmode);
		handler.sendMessage(msg);
	}

	/**
	 * Each value is committed by its own editor. When a position exists, locationmode is left at
	 * its earlier value.
	 */
	private void saveLastLocation() {
		SharedPreferences spf = mainActivity.getSharedPreferences(
				"NewMapFragment", Context.MODE_PRIVATE);
		if (myPositionGp != null) {
			spf.edit().putString("longitude", myPositionGp.longitude + "")
					.commit();
			spf.edit().putString("latitude", myPositionGp.latitude + "")
					.commit();
		} else {
			spf.edit().putString("longitude", "0.0").commit();
			spf.edit().putString("latitude", "0.0").commit();
			spf.edit().putInt("locationmode",
					100).commit();
		}
	}

	/**
	 * LocationUtils reports back through the handler with LOCATE_SUCCESS, which handleMessage
	 * turns into myPositionGp.
	 */
	private void location() {
		LocationUtils lt = new LocationUtils(mainActivity);
		lt.setMsgHandler(handler);
		lt.getMlocationListener().setLocationNum(0);
		lt.startLocation(mainActivity.getApplicationContext());
	}

	/**
	 * 显示地图上的覆盖物
	 * */
	private void showOverlayItem() {
		try {
			// 清除已有覆盖物
			if (myOverlayManager.getOverlayOptions().size() > 0) {
				myOverlayManager.clearOverlayOptions();
				myOverlayManager.removeFromMap();
				// Clears everything on the map as well as the manager's own overlays.
				mBaidumap.clear();
			}
			// 添加我的位置图层
			if (myPositionGp != null) {
				OverlayOptions myPositionOverlay = new MarkerOptions()
						.position(myPositionGp).icon(my_pos_marker)
						.title("我的位置").zIndex(AppContext.MAP_POINTTYPE_MYPOSITION)
						.draggable(false);
				myOverlayManager.addItem(myPositionOverlay);
			}
			// 添加门店图层
			LatLng tempPoint = null;
			MapOverlayInfo mapinfo;
			String workitemName = new String();
			// 如果有门店数据点
			if (storeInfoList != null && storeInfoList.size() > 0) {
				for (int i = 0; i < storeInfoList.size(); i++) {
					mapinfo = storeInfoList.get(i);
					tempPoint = new LatLng(mapinfo.getLatitude(),
							mapinfo.getLongitude());
					Bundle data = new Bundle();
					data.putSerializable("marker_data", mapinfo);
					workitemName = mapinfo.getName();
					if (mapinfo.getXwstoretype() == 1) {
						if (marker1 == null) {
							marker1 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_01);
						}
						tempMarker = marker1;
					} else if (mapinfo.getXwstoretype() == 2) {
						if (marker2 == null) {
							marker2 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_02);
						}
						tempMarker = marker2;
					} else if (mapinfo.getXwstoretype() == 3) {
						if (marker3 == null) {
							marker3 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_03);
						}
						tempMarker = marker3;
					} else if (mapinfo.getXwstoretype() == 4) {
						if (marker4 == null) {
							marker4 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_04);
						}
						tempMarker = marker4;
					} else if (mapinfo.getXwstoretype() == 5) {
						if (marker5 == null) {
							marker5 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_05);
						}
						tempMarker = marker5;
					} else if (mapinfo.getXwstoretype() == 6) {
						if (marker6 == null) {
							marker6 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_06);
						}
						tempMarker = marker6;
					} else if (mapinfo.getXwstoretype() == 7) {
						if (marker7 == null) {
							marker7 = BitmapDescriptorFactory
									.fromResource(R.drawable.ic_work_marker_07);
						}
						tempMarker = marker7;
					} else {
						tempMarker = marker_work;
					}
					OverlayOptions tempOverlay = new MarkerOptions()
							.position(tempPoint).icon(tempMarker)
							.zIndex(AppContext.MAP_POINTTYPE_WORK).title(workitemName)
							.extraInfo(data);
					myOverlayManager.addItem(tempOverlay);// 添加门店覆盖物
				}
			}
			myOverlayManager.addToMap();// 显示所有覆盖物
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_LOCATION:
			showOverlayItem();
			break;
		case LocationUtils.LOCATE_SUCCESS:// 定位结果
			try {
				latitude = msg.getData().getDouble("latitude");
				longitude = msg.getData().getDouble("longitude");
				int locationmode = msg.getData().getInt("locationmode");
				// Mode 101 values are scaled by 1E6, so 23166670 becomes 23.16667; other modes,
				// such as the saved mode 100, are already in degrees.
				if (locationmode == 101) {
					// GPS定位时经纬度按1E6缩放
					LatLng gPoint = new LatLng(latitude, longitude);
					latitude = gPoint.latitude / 1E6;
					longitude = gPoint.longitude / 1E6;
				}
				// If either coordinate is zero, the position and camera stay unchanged, but the
				// overlays are still redrawn below.
				if (latitude != 0 && longitude != 0) {
					myPositionGp = new LatLng(latitude, longitude);
					centerGp = myPositionGp;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							myPositionGp, defaultZoomLevel);
					mBaidumap.setMapStatus(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when reading the message failed, so the map always reflects the current
			// data.
			showOverlayItem();
			break;
		// Expects the bundle to hold markerType, latitude, longitude, titleName, addressinfo and
		// marker_data; titleName must be present, because toString is called on it.
		case AppContext.MARKER_PROCESSMSG:// 点击覆盖物，通过反地理编码查询其地址信息
			Bundle data = msg.getData();
			int nMarkerType = data.getInt("markerType");
			double dlatitude = data.getDouble("latitude");
			double dlongitude = data.getDouble("longitude");
			// Only store markers start an address lookup. Clicks on
			// other marker types are ignored.
			if (nMarkerType == AppContext.MAP_POINTTYPE_WORK) {
				// 门店覆盖物
				String mTempName = data.getString("titleName").toString();
				LatLng tmpLatlng = new LatLng(dlatitude, dlongitude);
				tempItem = new WorkOverlayItem(tmpLatlng, mTempName,
						data.getString("addressinfo"));
				MapOverlayInfo overlayinfo = (MapOverlayInfo) data
						.getSerializable("marker_data");
				tempItem.setTreeNode(overlayinfo.getTreeNode());
				ReverseGeoCodeOption opt = new ReverseGeoCodeOption();
				opt.location(tmpLatlng);
				mSearch.reverseGeoCode(opt);
				// The dialog stays until onGetReverseGeoCodeResult dismisses it.
				mainActivity.loading("请稍等。。。");
			}
			break;
		case AppContext.MARKER_CLICKMSG:// 显示底部窗口
			showBottomPopWindow(1);
			break;
		}
		return false;
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {

		}
	}

	/**
	 * 打开工作流
	 */
	private void openWorkflow(TreeNode treeNode) {
		if (treeNode == null)
			return;
		try {
			String uuid = treeNode.getUUID();
			if (uuid == null || "".equals(uuid)) {
				rtx.showSysMes("目标表单不存在");
			} else {
				rtx.normalListPresenter.setH(uuid, rtx);
				// 初始化参数
				Entity.DictionaryObj[] dic = rtx.generateKeyValues();
				Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
				// 移除要发起方流程在没开始填写之前的所有参数中包含有跳转流程所属关系列表的字段信息
				if (dic != null) {
					for (int i = 0; i < dic.length; i++) {
						// The ti check is the same for every element, so when ti equals
						// rtx.formkey none of the current values are copied.
						if (dic[i] != null
								&& dic[i].Itemcode != null
								&& !dic[i]
										.Itemcode
										.equals(rtx.normalListPresenter
												.getAttributes().getListId())
								&& !ti.equals(rtx.formkey)) {
							v.addElement(dic[i]);
						}
					}
				}
				// 添加关系列表ID
				Entity.DictionaryObj dobj1 = new Entity.DictionaryObj();
				dobj1.Itemcode = rtx.normalListPresenter.getAttributes().getListId();
				dobj1.Itemname = treeNode.getNode();
				v.addElement(dobj1);
				// 添加列表主键字段
				Entity.DictionaryObj dobj11 = new Entity.DictionaryObj();
				dobj11.Itemcode = key;
				dobj11.Itemname = treeNode.getNode();
				v.addElement(dobj11);
				// 添加该条数据自带的参数
				Entity.DictionaryObj[] dics = treeNode.getField();
				if (dics != null) {
					for (int i = 0, l = dics.length; i < l; i++) {
						v.addElement(dics[i]);
					}
				}
				rtx.normalListPresenter.getConditionUtil().setListSendParCode(v);
				rtx.normalListPresenter.getConditionUtil().setField(
						treeNode.getField());
				UUID duuid = rtx.normalListPresenter.getConditionUtil().parseH();
				if (duuid == null) {
					if (rtx.normalListPresenter.getConditionUtil().getSucCode() == 0) {
						rtx.showSysMes("条件不符合");
					} else if (2 == rtx.normalListPresenter.getConditionUtil()
							.getSucCode()) {
						rtx.showSysMes("条件表达式格式错误");
					} else {
						rtx.showSysMes("目标表单不存在");
					}
				} else {
					if (rtx.getContext() instanceof RtxFragmentActivity) {
						((RtxFragmentActivity) rtx.getContext()).loading("请稍候..");
					}
					// Shows a loading dialog only when the Rtx context is a RtxFragmentActivity,
					// then opens the target form with the parameters parseH prepared.
					rtx.loadNavigation(duuid, rtx.normalListPresenter.getConditionUtil()
							.getParamObj(), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires tempItem to be set, because its position, address and name fill the window. The
	 * window type is always 3, and a placeholder address is shown when the geocoded name is empty.
	 * It is anchored at bottom centre over the activity's newmapmain view.
	 */
	private void showBottomPopWindow(int nType) {
		if (bottomPopWindow == null) {
			bottomPopWindow = new MpointToRoutePopWindow(mainActivity,
					PopItemsOnClick);
			bottomPopWindow.setMsgHandler(handler);
		}
		bottomPopWindow.setPopWindowType(3);
		if (isSearch) {
			bottomPopWindow.setSearchPeripheryVisibility(View.VISIBLE);
		} else {
			bottomPopWindow
					.setSearchPeripheryVisibility(View.INVISIBLE);
		}
		bottomPopWindow.setLatLng(tempItem.getLatLng());
		if (tempItem.getAddressName() != null
				&& !tempItem.getAddressName().equals("")) {
			bottomPopWindow.setPopinfo(tempItem.getAddressName());
		} else {
			bottomPopWindow.setPopinfo("XX省XX市XX区XX街道");
		}
		bottomPopWindow.setPopTitle(tempItem.getName());
		bottomPopWindow.showAtLocation(
				mainActivity.findViewById(R.id.newmapmain),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}
}
