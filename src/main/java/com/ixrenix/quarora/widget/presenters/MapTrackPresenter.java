/*
 * Shows a map of rows fetched from a data source near the device's position, as text or
 * colour-legend markers, and opens a detail popup and a linked form from them. The host calls
 * initAttributes, which builds the view and handler, before onCreate, which sets up the map and
 * starts a location fix. When the fix arrives, onLocationCompleted centres the camera and starts
 * requstDataTask: getDataFromServer turns rows into AmapListData, and onPostExecute draws them
 * with showMapPoint and initLegend. Tapping a marker, or picking a row in MapListDataActivity,
 * leads to showMarkerPopWinddow, which bounces the marker through jumpUp and jumpDown until the
 * popup is dismissed. Map lifecycle calls are passed straight to the MapView.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.MapListDataActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.ui.map.maplist.AmapListData;
import com.ixrenix.quarora.ui.map.maplist.AmapTrackPopWindow;
import com.ixrenix.quarora.ui.map.overlay.AmapPicturePoint;
import com.ixrenix.quarora.ui.map.overlay.AmapTextPoint;
import com.ixrenix.quarora.ui.map.overlay.IAmapPoint;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.MapTrackAttributes;
import com.ixrenix.quarora.widget.views.MapTrackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.quarora.baseutils.HttpNetUtil;
import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;
import net.quarora.baseutils.location.LocationCallback;
import net.quarora.baseutils.location.LocationStateManager;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class MapTrackPresenter extends FragLifeCycleBasePresenter implements
        IPresenter, Handler.Callback, LocationCallback {

    private Rtx rtx;
    private MapTrackView mapTrackView;
    private static final String TAG = MapTrackPresenter.class.getSimpleName().toString();
    private MapTrackAttributes mapTrackAttributes;
    private Handler handler;
    /**
     * Each fetched row's own fields as Itemcode to Itemname, one map per row, indexed by the same
     * position as mObjs and mAmapListDataArrayList.
     */
    private ArrayList<HashMap> rawHashMapList;
    /**
     * Index-aligned with rawHashMapList; where a code appears in both, the rtx value overwrites
     * the row's. gotoNextLink sends one of these maps as the next form's parameters.
     */
    private ArrayList<HashMap> visitStoreHashMapList;//IO取到的值+客户端取到的值

    /**
     * Location source for the fix that triggers a data load; created on the first startLocation
     * call and reused afterwards.
     */
    private LocationStateManager mLocationStateManager;
    /**
     * Separate location source for the "my position" button; its callback only moves the camera
     * and never reloads data.
     */
    private LocationStateManager mineLocationStateManager;
    /**
     * Set by parseLink and read by gotoNextLink; stays null until some row with a non-empty link
     * has been parsed.
     */
    private ConditionUtil conditionUtil = null;
    /**
     * Created on the first marker popup and reused for later ones, so its dismiss and click
     * listeners are attached only once.
     */
    private AmapTrackPopWindow trackPopWindow = null;

    /**
     * Keys of the pop cell map; showMarkerPopWinddow reads these seven cells to fill the popup's
     * title and six content rows.
     */
    public static final String TITLE = "title";
    public static final String CONTENT1 = "content1";
    public static final String CONTENT2 = "content2";
    public static final String CONTENT3 = "content3";
    public static final String CONTENT4 = "content4";
    public static final String CONTENT5 = "content5";
    public static final String CONTENT6 = "content6";
    private static final int MAP_ANNOTYPE_TEXT = 0;//没有图例
    /**
     * Annotation types are compared as strings, so rows match this when their annotype is "1".
     */
    private static final int MAP_ANNOTYPE_LEGEND = 1;

    /**
     * Rows from the last successful fetch; getDataField and gotoNextLink index it by AmapListData
     * position.
     */
    private Entity.RowObj[] mObjs = null;
    /**
     * Concurrent map because getDataFromServer fills and reads it inside the data task, away from
     * the UI callbacks.
     */
    private Map<String, String> mKeyValuePairs = new ConcurrentHashMap<>();
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);//定位点外圈描边颜色
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);//定位点外圈填充颜色

    /**
     * Replaced as a whole list at the end of getDataFromServer; also serialized to
     * MapListDataActivity by the list button.
     */
    private ArrayList<AmapListData> mAmapListDataArrayList = new ArrayList<>();
    private AMap aMap;
    private UiSettings mUiSettings;

    /**
     * Single marker group holding every text-type row.
     */
    private IAmapPoint textAmapPoint;

    /**
     * Legend marker groups keyed by legend value; a group is created by showMapPoint the first
     * time that value appears and is kept, emptied, across reloads.
     */
    private Map<String,IAmapPoint> iAmapPointMap = new HashMap<>();

    /**
     * Converted coordinates of the last fix; 0.0 means no fix yet, and updateCamerapoint skips the
     * move while either one is zero.
     */
    private Double curLat = 0.0;
    private Double curLng = 0.0;

    private boolean isStopAnimation = false; //标记位是否停止动画

    /**
     * Parses the XML attributes into MapTrackAttributes; the text marker group is given the screen
     * width in pixels from getScreenW.
     */
    public MapTrackPresenter(Rtx rtx, Attributes attr) {
        this.rtx = rtx;
        mapTrackAttributes = new MapTrackAttributes();
        mapTrackAttributes.addAttributes(rtx, attr);
        textAmapPoint = new AmapTextPoint(rtx.getContext(), getScreenW(rtx.getContext()));
    }

    /**
     * Must run before onCreate, which uses mapTrackView; the handler is later used to post the
     * marker jump frames.
     */
    @Override
    public void initAttributes(ExpressionParser expressionParser, Entity.DictionaryObj[] dictionaryObjs) {
        handler = new Handler(this);
        mapTrackView = new MapTrackView(rtx.getContext());
    }

    /**
     * The MapView gets onCreate before getMap is called; the map setup calls after it all use
     * aMap. startLocation also opens the loading dialog that requstDataTask closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapTrackView.getaMapView().onCreate(savedInstanceState);
        aMap = mapTrackView.getaMapView().getMap();
        setAmapWidget(); //缩放按钮、指南针、比例尺控件
        startLocation(rtx.getContext());
        initMapClickEvent();
        showMineLocation();
        setInfoWindow();
    }

    /**
     * These overrides forward the fragment lifecycle to the MapView, which the AMap MapView needs
     * in order to run and release its map.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapTrackView.getaMapView().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapTrackView.getaMapView().onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapTrackView.getaMapView().onSaveInstanceState(outState);
    }

    @Override
    public void destroy() {
        mapTrackView.getaMapView().onDestroy();
    }

    /**
     * 我的位置的显示
     */
    private void showMineLocation() {
        // Turns on the location layer, then styles its blue dot; skipped if the map could not be
        // obtained.
        if (aMap != null) {
            aMap.setMyLocationEnabled(true);
            setupLocationStyle();
        }
    }

    /**
     * 自定义定位蓝点图标
     */
    private void setupLocationStyle() {
        // Custom icon with a translucent outer circle (alpha 180 for the stroke, 10 for the fill)
        // drawn around the position.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);//设置圆形的边框颜色
        myLocationStyle.strokeWidth(5.0f);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(5);//定位蓝点的显示模式
        myLocationStyle.showMyLocation(true);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Hides the zoom buttons and shows the compass and scale bar; needs aMap, so it runs after
     * getMap in onCreate.
     */
    private void setAmapWidget() {
        mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);//设置缩放按钮是否显示
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);
    }

    /**
     * 移动地图
     */
    private void updateCamerapoint(Double curLat, Double curLng) {
        // A zero latitude or longitude means no fix, so the camera stays put; otherwise it jumps
        // without animation to zoom 16, flat and north-up.
        if(curLat !=0 && curLng != 0){
            CameraUpdate mCameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(
                            new LatLng(curLat, curLng), //新的中心点坐标
                            16, //新的缩放级别
                            0, //俯仰角0°~45°
                            0)); //偏航角 0~360° (正北方为0)
            aMap.moveCamera(mCameraUpdate);//移动地图
        }
    }

    /**
     * 显示图例
     */
    private void initLegend() {

        // The legend panel is shown only when display is "1", at least one legend entry exists and
        // the annotation type is legend; otherwise it is hidden as a whole.
        if(mapTrackAttributes.getAnnoLegend().getDisplay() != null
                && mapTrackAttributes.getAnnoLegend().getDisplay().equals("1")
                && mapTrackAttributes.getAnnoLegend().getpLegendMap().size() != 0
                && mapTrackAttributes.getAnnotation().getAnnotype() != null
                && mapTrackAttributes.getAnnotation().getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_LEGEND))) {  // true 显示图例
            mapTrackView.getLegendLayoutWhole().setVisibility(View.VISIBLE);
            // Slots are numbered 1 to 9, and i ends as one past the last filled slot.
            int i = 1;
            Map<String, MapTrackAttributes.AnnoLegend.PLegend> pLegendMap = mapTrackAttributes.getAnnoLegend().getpLegendMap();
            // At most nine entries are shown; map iteration order decides which entry lands in
            // which slot. The name is cut by convertText and a null colour becomes "", which
            // getLegendPic maps to red.
            for (Iterator it = pLegendMap.keySet().iterator(); it.hasNext()&& i<=9; i++) {
                MapTrackAttributes.AnnoLegend.PLegend pLegend = pLegendMap.get(it.next());
                mapTrackView.getLegendLayoutMap().get(i).setVisibility(View.VISIBLE);
                mapTrackView.getLegendPicMap().get(i).setBackgroundResource(getLegendPic(pLegend.getColor()==null ? "" : pLegend.getColor()));
                mapTrackView.getLegendTextMap().get(i).setText(convertText(pLegend.getName()));
            }
            // Example: two entries leave i at 3, so slots 3 to 9 are hidden.
            if(i < 4) {
                for (int k = i; k < 10; k++) {
                    mapTrackView.getLegendLayoutMap().get(k).setVisibility(View.GONE);
                }
            }
            // Three entries (i = 4) hide slots 4 to 9; six entries (i = 7) hide slots 7 to 9.
            if(i == 4 || i == 7) {
                for (int k = i; k < 10; k++) {
                        mapTrackView.getLegendLayoutMap().get(k).setVisibility(View.GONE);
                }
            }
            // With four or five entries only slots 7 to 9 are hidden, and slots i to 6 keep their
            // visibility from the layout; seven or eight entries hide nothing here.
            if(i > 4 && i < 7) {
                for (int k = i; k < 10; k++) {
                    if(k >= 7) {
                        mapTrackView.getLegendLayoutMap().get(k).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mapTrackView.getLegendLayoutWhole().setVisibility(View.GONE);
        }
    }

    /**
     * Maps a legend colour name to its small legend drawable; a name not listed, including "",
     * falls back to red.
     */
    private int getLegendPic(String color) {
        int result = R.drawable.map_presenter_legend_red;
        switch (color) {
            case "red":
                result = R.drawable.map_presenter_legend_red;
                break;
            case "orange":
                result = R.drawable.map_presenter_legend_orange;
                break;
            case "yellow":
                result = R.drawable.map_presenter_legend_yellow;
                break;
            case "blue":
                result = R.drawable.map_presenter_legend_blue;
                break;
            case "green":
                result = R.drawable.map_presenter_legend_green;
                break;
            case "lightblue":
                result = R.drawable.map_presenter_legend_lightgreen;
                break;
            case "darkblue":
                result = R.drawable.map_presenter_legend_deepblue;
                break;
            case "darkgreen":
                result = R.drawable.map_presenter_legend_deepgreen;
                break;
            case "purple":
                result = R.drawable.map_presenter_legend_purple;
                break;
        }
        return result;
    }

    /**
     * Same colour table as getLegendPic but returns the large drawables used as legend marker
     * icons; unknown names fall back to red.
     */
    private int getMarkerPic(String color) {
        int result = R.drawable.map_presenter_legend_big_red;
        switch (color) {
            case "red":
                result = R.drawable.map_presenter_legend_big_red;
                break;
            case "orange":
                result = R.drawable.map_presenter_legend_big_orange;
                break;
            case "yellow":
                result = R.drawable.map_presenter_legend_big_yellow;
                break;
            case "blue":
                result = R.drawable.map_presenter_legend_big_blue;
                break;
            case "green":
                result = R.drawable.map_presenter_legend_big_green;
                break;
            case "lightblue":
                result = R.drawable.map_presenter_legend_big_lightgreen;
                break;
            case "darkblue":
                result = R.drawable.map_presenter_legend_big_deepblue;
                break;
            case "darkgreen":
                result = R.drawable.map_presenter_legend_big_deepgreen;
                break;
            case "purple":
                result = R.drawable.map_presenter_legend_big_purple;
                break;
        }
        return result;
    }

    /**
     * Shortens legend names for the narrow slots: null gives "", up to four characters are kept,
     * and longer names keep three characters plus an ellipsis, so "ABCDEF" becomes "ABC…" and the
     * result is at most four characters.
     */
    private String convertText(String name) {
        String result = "";
        if(name == null) {
            result = "";
        } else {
            if(name.length() > 4) {
                result = name.substring(0, 3);
                result = result + "…"; //显示符号也算一个字符
            } else {
                result = name;
            }
        }
        return result;
    }


    /**
     * Collects the position of every marker in the text group and in each legend group into one
     * bounds box.
     */
    private void zoomToAllpoint(IAmapPoint textAmapPoint,Map<String,IAmapPoint> iAmapPointMap) {
        if(aMap!=null){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            //文本标注
            for (Iterator it = textAmapPoint.getMarkerMap().keySet().iterator(); it.hasNext(); ) {
                Integer key = (Integer)it.next();
                builder.include(textAmapPoint.getMarkerMap().get(key).getPosition());
            }
            //图例标注
            for (Iterator it = iAmapPointMap.keySet().iterator(); it.hasNext(); ) {
                String key = it.next().toString();
                for (Iterator ij = iAmapPointMap.get(key).getMarkerMap().keySet().iterator(); ij.hasNext(); ) {
                    Integer key1 = (Integer)ij.next();
                    builder.include(iAmapPointMap.get(key).getMarkerMap().get(key1).getPosition());
                }
            }
            // Fits the camera to the bounds with 150 pixels of padding, so the outermost markers
            // are not on the screen edge.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
        }
    }

    /**
     * 获取数据
     */
    private boolean getDataFromServer(String curLat, String curLng) {
        // Fills mKeyValuePairs first, so the current coordinates and the kilometre value can be
        // put into the query parameters below.
        boolean isSuccess = false;
        initKeyValue(curLat, curLng);

        String dsKey = mapTrackAttributes.getDs();
        // With no data source key no query is made, and the result then depends on whatever mObjs
        // already held.
        if (StringUtil.isNotBlank(dsKey)) {
            Entity.DictionaryObj[] dics = rtx.getQueryKeyValueByIO(mapTrackAttributes.getDs());
            // Query parameters whose Itemcode matches a key from initKeyValue take that value;
            // other parameters keep what rtx returned.
            if (dics != null) {
                for (int i = 0; i < dics.length; i++) {
                    if (mKeyValuePairs.containsKey(dics[i].Itemcode)) {
                        dics[i].Itemname = mKeyValuePairs.get(dics[i].Itemcode);
                    }
                }
            }
            if (dsKey.length() > 0) {
                int couser = UserProxy.getEAccount();
                try {
                    // If this throws, the trace is printed and mObjs keeps its previous value.
                    mObjs = rtx.getdata(couser, dsKey, 1, dics, true, null);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a non-empty result counts as success; every list built below is indexed by row
        // position.
        if (mObjs != null && mObjs.length > 0) {
            isSuccess = true;

            // Both lists are rebuilt from scratch on each fetch.
            rawHashMapList = new ArrayList<>();
            visitStoreHashMapList = new ArrayList<>();
            final Vector<Entity.DictionaryObj> items = getRtxValueToVector();
            for (Entity.RowObj row : mObjs) {
                HashMap<String, String> itemsMap = new HashMap<>();
                HashMap<String, String> visitStoreHhashMap = new HashMap<>();
                for (Entity.DictionaryObj field : row.Values) {
                    itemsMap.put(field.Itemcode, field.Itemname);
                    visitStoreHhashMap.put(field.Itemcode, field.Itemname);
                }
                // rtx key values are put after the row fields, so for the same Itemcode the rtx
                // value wins in visitStoreHashMapList.
                for (Entity.DictionaryObj obj : items) {
                    visitStoreHhashMap.put(obj.Itemcode, obj.Itemname);
                }
                rawHashMapList.add(itemsMap);
                visitStoreHashMapList.add(visitStoreHhashMap);
            }
            ArrayList<AmapListData> amapListDataTempArray = new ArrayList<>();
            // Every field name from the attributes is stripped of $ and # by replaceKeyValueChar
            // before it is looked up in the row map.
            for (int i = 0; i < rawHashMapList.size(); i++) {
                AmapListData amapListData = new AmapListData();
                amapListData.setPosition(i);
                // The annotation type comes from the attributes, not from the row, so every row in
                // one load gets the same type.
                amapListData.setAnnotype("" + replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnotype()));
                //数据中的坐标为百度坐标，与高德坐标相差较大，需要做坐标转换
                {

                    // The row's latitude and longitude strings must parse as numbers; they are
                    // converted from Baidu to the map's coordinates before being stored back as
                    // strings.
                    LatLng latLng = convertBdLocationToAmapLocation(rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getLat())).toString(), rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getLng())).toString());
                    amapListData.setLatitude("" + latLng.latitude);
                    amapListData.setLongitude("" + latLng.longitude);
                }
                // Only legend rows carry legend data: the row's legend field selects the PLegend
                // whose name, colour, value and exist flag are copied.
                if(amapListData.getAnnotype() != null && amapListData.getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_LEGEND))) {
                    AmapListData.AnnoLegendData annoLegendData = new AmapListData.AnnoLegendData();

                    MapTrackAttributes.AnnoLegend.PLegend  pLegend= mapTrackAttributes.getAnnoLegend().getpLegend(rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getLegend())).toString());
                    annoLegendData.setName(pLegend.getName());
                    annoLegendData.setColor(pLegend.getColor());
                    annoLegendData.setValue(pLegend.getValue());
                    annoLegendData.setExist(pLegend.isExist());
                    amapListData.setAnnoLegend(annoLegendData);
                }
                amapListData.setName(rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getName())).toString());
                amapListData.setStoreId(rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getK())).toString());
                // Resolves the row's form link now; an empty link gives null and an unresolved one
                // "", which gotoNextLink treats alike. This also leaves conditionUtil set up for
                // the last row with a link.
                String parseString = parseLink(i, mapTrackAttributes.getAnnotation().getLink());
                amapListData.setLink(parseString);

                // One pop cell per configured key; a field absent from the row becomes "" rather
                // than null, and colours and sizes come straight from the attributes.
                Map<String,AmapListData.PopCellItem> amapListDataPopCellMap = new HashMap<>();
                Set<String> popCellkey = mapTrackAttributes.getAnnotation().getAnnoitem().getPopCellMap().keySet();
                for (String key : popCellkey) {
                    AmapListData.PopCellItem amapListDataPopCellItem = new AmapListData.PopCellItem();
                    Object value1 = rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getValue1()));
                    Object value2 = rawHashMapList.get(i).get(replaceKeyValueChar(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getValue2()));
                    amapListDataPopCellItem.setValue1(value1 == null ? "" : value1.toString());
                    amapListDataPopCellItem.setValue2(value2 == null ? "" : value2.toString());
                    amapListDataPopCellItem.setColor1(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getColor1());
                    amapListDataPopCellItem.setColor2(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getColor2());
                    amapListDataPopCellItem.setSize1(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getSize1());
                    amapListDataPopCellItem.setSize2(mapTrackAttributes.getAnnotation().getAnnoitem().getPopCell(key).getSize2());
                    amapListDataPopCellMap.put(key,amapListDataPopCellItem);
                }
                amapListData.setPopCellItemMap(amapListDataPopCellMap);
                amapListDataTempArray.add(amapListData);
            }
            // The finished list replaces the previous one in a single assignment, so readers never
            // see a partly built list.
            mAmapListDataArrayList = amapListDataTempArray;
        }
        return isSuccess;
    }

    /**
     * 删除所有图标
     */
    private void clearAllMapPoint() {
        // Markers are removed, but the legend groups stay in iAmapPointMap so a later load can
        // refill them.
        textAmapPoint.removeMarkerPoint(aMap);//文本标注
        for (Iterator it = iAmapPointMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next().toString();
            iAmapPointMap.get(key).removeMarkerPoint(aMap);
        }// 图例标注
    }

    /**
     * 删除某个图例
     */
    private void clearLegendPoint(String value) {
        // Requires a group for value to exist in iAmapPointMap.
        iAmapPointMap.get(value).removeMarkerPoint(aMap);
    }

    /**
     * 加载各种标注
     *
     * @param amapListDataArrayList
     */
    private void showMapPoint(final ArrayList<AmapListData> amapListDataArrayList) {
        // Old markers are cleared first, so an empty or null list leaves the map blank and the
        // camera unchanged.
        clearAllMapPoint();
        if (amapListDataArrayList != null && amapListDataArrayList.size() != 0 ) {
            for (final AmapListData amapListData : amapListDataArrayList) {

                //文本标注
                if (amapListData.getAnnotype() != null && amapListData.getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_TEXT))) {
                    textAmapPoint.addMarkerPoint(aMap,
                            textAmapPoint.position(new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude())))
                                    .icon(R.drawable.zoom_popup_button,amapListData.getName(), R.color.black)
                                    .zIndes(1)
                                    .buildMarkerOption()
                            , amapListData
                            , amapListData.getPosition()
                            , new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude()))

                    );
                }

                //图例标注
                if(amapListData.getAnnotype() != null && amapListData.getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_LEGEND))) {
                    // A legend row joins the existing group for its value, or a new group is made
                    // for it below.
                    if(iAmapPointMap.containsKey(amapListData.getAnnoLegend().getValue())) {
                        // When no legend entries are configured every legend row is drawn;
                        // otherwise only rows whose legend entry is marked as existing.
                        if((mapTrackAttributes.getAnnoLegend().getpLegendMap().size() == 0) || (amapListData.getAnnoLegend().isExist())) {
                            IAmapPoint newPointKey = iAmapPointMap.get(amapListData.getAnnoLegend().getValue());
                            newPointKey.addMarkerPoint(aMap,
                                    newPointKey.position(new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude())))
                                            .icon(getMarkerPic(amapListData.getAnnoLegend().getColor() == null ? "" : amapListData.getAnnoLegend().getColor()),amapListData.getName(), R.color.black)
                                            .zIndes(1)
                                            .buildMarkerOption()
                                    , amapListData
                                    , amapListData.getPosition()
                                    , new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude()))

                            );
                        }
                    } else {
                        if((mapTrackAttributes.getAnnoLegend().getpLegendMap().size() == 0) || (amapListData.getAnnoLegend().isExist())) {
                            // First row with this legend value: a picture point group is created,
                            // filled with the row's marker and then registered under the value.
                            IAmapPoint newAmapPoint = new AmapPicturePoint(rtx.getContext());
                            newAmapPoint.addMarkerPoint(aMap,
                                    newAmapPoint.position(new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude())))
                                            .icon(getMarkerPic(amapListData.getAnnoLegend().getColor() == null ? "" : amapListData.getAnnoLegend().getColor()),amapListData.getName(), R.color.black)
                                            .zIndes(1)
                                            .buildMarkerOption()
                                    , amapListData
                                    , amapListData.getPosition()
                                    , new LatLng(Double.valueOf(amapListData.getLatitude()), Double.valueOf(amapListData.getLongitude()))

                            );
                            // Registering here means later rows with the same value take the
                            // branch above.
                            iAmapPointMap.put(amapListData.getAnnoLegend().getValue(),newAmapPoint);
                        }

                    }
                }

            }
            // Camera framing covers every drawn group, and a refetch moves the view back to the
            // whole set.
            zoomToAllpoint(textAmapPoint,iAmapPointMap);
        }
    }

    /**
     * 添加KEY_VALUE
     */
    private void initKeyValue(String curLat, String curLng) {
        // Keys are the attribute names with $ and # removed; for example a latitude key "$lat#"
        // stores the current latitude string under "lat".
        mKeyValuePairs.clear();
        String keyKilometer = mapTrackAttributes.getAnnotation().getKilometerkey().replace("$", "").replace("#", "");
        String keyLatitude = mapTrackAttributes.getAnnotation().getLat().replace("$", "").replace("#", "");
        String keyLongitude = mapTrackAttributes.getAnnotation().getLng().replace("$", "").replace("#", "");
        mKeyValuePairs.put(keyKilometer, mapTrackAttributes.getAnnotation().getKilometer());
        mKeyValuePairs.put(keyLatitude, curLat);
        mKeyValuePairs.put(keyLongitude, curLng);
    }

    /**
     * 生成测试主数据
     *
     * @param count
     * @return
     */
    private Entity.RowObj[] getTestObjs(int count) {
        // Builds count sample rows with the same fields as a real row; each row moves one degree,
        // so row 2 has latitude 25.1201 and longitude 111.1214.
        Entity.RowObj[] objs = new Entity.RowObj[count];
        for (int i = 0; i < count; i++) {
            Entity.DictionaryObj[] dics = {
                    new Entity.DictionaryObj("2318070b-cfb3-4c36-9944-e68918aa8a6e", "StoreId"),
                    new Entity.DictionaryObj("终端名称" + i, "StoreName"),
                    new Entity.DictionaryObj("" + (23.1201 + i), "latitude"),
                    new Entity.DictionaryObj("" + (113.1214 - i), "longitude"),
                    new Entity.DictionaryObj("" + i, "legendType"),
                    new Entity.DictionaryObj("0", "annotationType"),
                    new Entity.DictionaryObj("示例省示例市示例路10" + i + "号", "Address"),
                    new Entity.DictionaryObj("2017-06-05 14:15", "time")
            };
            Entity.RowObj rowObj = new Entity.RowObj();
            rowObj.Values = dics;
            objs[i] = rowObj;
        }
        return objs;
    }

    /**
     * The loading dialog opened here is closed in requstDataTask.onPostExecute, whether the load
     * succeeds or fails.
     */
    public void startLocation(Context context) {
        ((RtxFragmentActivity) rtx.getContext()).loading(rtx.getContext().getResources().getString(R.string.fragment_bhf_loading_data));
        // One location manager serves every call, with this presenter as its callback, so the fix
        // ends in onLocationCompleted.
        if (mLocationStateManager == null) {
            mLocationStateManager = new LocationStateManager(context, this);
        }
        mLocationStateManager.startLocation();
    }

    /**
     * Used by the my-position button; its callback only recentres the map and never starts a new
     * data load.
     */
    public void startMinePositionLocation(Context context) {
        if (mineLocationStateManager == null) {
            mineLocationStateManager = new LocationStateManager(context, new LocationCallback() {
                @Override
                public void onLocationCompleted(@Nullable BDLocation bdLocation) {
                    // With no new fix the last known coordinates are reused; only if there has
                    // never been one is the failure message shown.
                    if(bdLocation == null) { //取得bd坐标为空时，直接用上一次的
                        if(curLat != 0 && curLng != 0) {
                            updateCamerapoint(curLat, curLng);
                        } else {
                            rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_location_fail));
                        }
                    } else {
                        LatLng latLng = convertBdLocationToAmapLocation(String.valueOf(bdLocation.getLatitude()), String.valueOf(bdLocation.getLongitude()));
                        curLat = latLng.latitude;
                        curLng = latLng.longitude;
                        updateCamerapoint(curLat, curLng);
                    }

                }

                @Override
                public void afterGetAddressByGpsLatLng(String addr) {

                }

                @Override
                public void onGdLocationCompleted(@NonNull BDLocation bdLocation,@NonNull AMapLocation aMapLocation) {
                    onLocationCompleted(bdLocation);
                }

                @Override
                public void onGpsStatusChanged(int event) {

                }

                @Override
                public void onGpsLocationChanged(@Nullable Location location) {

                }
            });
        }
        mineLocationStateManager.startLocation();
    }

    /**
     * Null or empty gives "", otherwise every $ and # is dropped, so "$StoreName#" becomes
     * "StoreName".
     */
    private String replaceKeyValueChar(String s) {
        if (s == null || s.equals("")) {
            s = "";
        } else {
            s = s.replace("$", "").replace("#", "");
        }
        return s;
    }

    private void initMapClickEvent() {
        // Every marker tap goes to markerEvent; returning true marks the tap as handled by this
        // listener.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // 对marker标注点点击响应事件
            @Override
            public boolean onMarkerClick(final Marker marker) {
                markerEvent(marker);
                return true;
            }
        });
        // Opens the row list with both index-aligned lists; the bundle keys must match what
        // MapListDataActivity reads and returns.
        mapTrackView.getAmapListBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent amapListDataIntent = new Intent(rtx.getContext(), MapListDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map_list_data", mAmapListDataArrayList);
                bundle.putSerializable("map_rowobj_data", visitStoreHashMapList);
                amapListDataIntent.putExtra("map_list_data_bundle", bundle);
                // Request code 1 is the one activityResultListener handles.
                rtx.startActivityForResult(getKey(), MapListDataActivity.class, amapListDataIntent, 1, activityResultListener);
                ((RtxFragmentActivity) rtx.getContext()).overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);
            }
        });
        // Recentres on the device's current position, or on the last one if no new fix arrives.
        mapTrackView.getAmapMinePositionBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startMinePositionLocation(rtx.getContext());
            }
        });
    }

    /**
     * marker标注点点击响应事件
     *
     * @param marker
     */
    private void markerEvent(Marker marker) {
        if (marker != null) {
            // Only markers carrying an AmapListData, as attached when they were added, open a
            // popup; others are ignored.
            AmapListData amapListData = (AmapListData) marker.getObject();
            if (amapListData != null) {
                showMarkerPopWinddow(amapListData, marker);
            }
        }
    }

    /**
     * 跳动markder动画1，需要做一个镜像的动画，即 jumpUp + jumpDown
     *
     * @param markerParam
     * @param startLatLng
     * @param numParam
     */
    private void jumpDown(final Marker markerParam, final LatLng startLatLng, final LatLng endLatLng, final int numParam) {
        // Moves the marker back down from the raised point to its resting place over 500 ms,
        // redrawing about every 16 ms.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        final Marker marker = markerParam;
        final int num = numParam;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The linear interpolator returns its input, so t is just the elapsed share of 500
                // ms and can go slightly past 1 on the last frame.
                float t = interpolator.getInterpolation((float) elapsed / 500);
                // t = 0 gives endLatLng, the raised point, and t = 1 gives startLatLng, the
                // resting place; at t = 0.5 the marker is halfway.
                double lng = t * startLatLng.longitude + (1 - t) * endLatLng.longitude;
                double lat = t * startLatLng.latitude + (1 - t) * endLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // A dismissed popup sets isStopAnimation, which drops the marker back to its
                // resting place and ends the chain.
                if (t < 1.0) {
                    if (isStopAnimation) {
                        marker.setPosition(startLatLng);
                    } else {
                        handler.postDelayed(this, 16);
                    }
                } else {
                    // Setting the exact end position removes any overshoot from a final t above 1.
                    marker.setPosition(startLatLng);
                    // Each half-move lowers the count by one, and the chain ends after the
                    // half-move run with 0.
                    if (num > 0) {
                        jumpUp(marker, startLatLng, endLatLng, num - 1);
                    }
                }
            }
        });
    }

    /**
     * 开始跳动marker动画
     *
     * @param marker
     */
    private void startMarkerJump(Marker marker, int num) {
        // Clears the stop flag left by an earlier dismiss, so this chain can run.
        isStopAnimation = false;
        Projection proj = aMap.getProjection();
        LatLng toLatLng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(toLatLng);
        // Screen y grows downward, so -15 puts the jump's top point 15 pixels above the marker,
        // turned back into a LatLng through the projection.
        startPoint.offset(0, -15);
        LatLng fromLatLng = proj.fromScreenLocation(startPoint);
        jumpUp(marker, toLatLng, fromLatLng, num);
    }

    /**
     * 跳动markder动画
     *
     * @param markerParam
     * @param toLatLngParam
     * @param numParam
     */
    private void jumpUp(final Marker markerParam, final LatLng toLatLngParam, final LatLng fromLatLngParam, final int numParam) {
        // Mirror of jumpDown: lifts the marker from toLatLng, its resting place, to fromLatLng,
        // the raised point, over 500 ms, then hands over to jumpDown.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        final Marker marker = markerParam;
        final int num = numParam;
        final LatLng toLatLng = toLatLngParam;
        final LatLng fromLatLng = fromLatLngParam;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // For example, 250 ms after start t is 0.5 and the marker is halfway up.
                float t = interpolator.getInterpolation((float) elapsed / 500);
                double lng = t * fromLatLng.longitude + (1 - t) * toLatLng.longitude;
                double lat = t * fromLatLng.latitude + (1 - t) * toLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    if (isStopAnimation) {
                        marker.setPosition(toLatLng);
                    } else {
                        handler.postDelayed(this, 16);
                    }
                } else {
                    // Ends exactly on the raised point. With a start count of 11, half-moves run
                    // for counts 11 down to 0, twelve in all starting upward, so the last one is a
                    // jumpDown and the marker ends at rest after about six seconds.
                    marker.setPosition(fromLatLng);
                    if (num > 0) {
                        jumpDown(marker, toLatLng, fromLatLng, num - 1);
                    }
                }
            }
        });
    }


    /**
     * Drops the marker from 100 pixels above its position onto it with a bounce over 1500 ms,
     * using a Handler of its own rather than the field.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Negative y means above the marker on screen.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // t = 0 places the marker at the raised start and t = 1 on its own position; the
                // bounce interpolator makes t rise and fall before settling at 1.
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0)
                {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 显示markerPopWindow
     *
     * @param amapListData
     */
    private void showMarkerPopWinddow(AmapListData amapListData, Marker marker) {
        if (amapListData != null && marker != null) {
            // Brings the tapped marker above overlapping ones, then starts the bounce that runs
            // until the popup is dismissed.
            marker.setToTop();
            startMarkerJump(marker, 11);

            // The popup is created once with the link click and dismiss listeners, then reused for
            // each marker.
            if (trackPopWindow == null) {
                trackPopWindow = new AmapTrackPopWindow(rtx.getContext(), itemclick, popwindowDismissListener);
            }

            // Each row's pop cell map has an entry for every configured key; the title uses only
            // value1, and each content row shows value1 on the left and value2 on the right.
            trackPopWindow.setTitle(amapListData.getPopCellItem(TITLE).getValue1());
            trackPopWindow.setLink(amapListData.getLink());
            trackPopWindow.setContent1Left(amapListData.getPopCellItem(CONTENT1).getValue1());
            trackPopWindow.setContent1Right(amapListData.getPopCellItem(CONTENT1).getValue2());
            trackPopWindow.setContent2Left(amapListData.getPopCellItem(CONTENT2).getValue1());
            trackPopWindow.setContent2Right(amapListData.getPopCellItem(CONTENT2).getValue2());
            trackPopWindow.setContent3Left(amapListData.getPopCellItem(CONTENT3).getValue1());
            trackPopWindow.setContent3Right(amapListData.getPopCellItem(CONTENT3).getValue2());
            trackPopWindow.setContent4Left(amapListData.getPopCellItem(CONTENT4).getValue1());
            trackPopWindow.setContent4Right(amapListData.getPopCellItem(CONTENT4).getValue2());
            trackPopWindow.setContent5Left(amapListData.getPopCellItem(CONTENT5).getValue1());
            trackPopWindow.setContent5Right(amapListData.getPopCellItem(CONTENT5).getValue2());
            trackPopWindow.setContent6Left(amapListData.getPopCellItem(CONTENT6).getValue1());
            trackPopWindow.setContent6Right(amapListData.getPopCellItem(CONTENT6).getValue2());

            // Refreshes the UI after all texts are set; the row data and marker are stored so the
            // link click and dismiss listener can find them.
            trackPopWindow.refleshContentUI();
            trackPopWindow.setAmapListData(amapListData);
            trackPopWindow.setMarker(marker);

            // Shown at the bottom centre of the map layout, through the analytics agent's
            // showAtLocation wrapper.
            final PopupWindow pw = trackPopWindow;
            final LinearLayout ll_map = mapTrackView.getaMapLayout();
            if (pw instanceof PopupWindow) {
                VdsAgent.showAtLocation(pw, ll_map, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                pw.showAtLocation(ll_map, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    }

    private void setInfoWindow() {
        // Info window views depend on the row's annotation type: "0" gets a 20 by 25 dp position
        // icon, "1" a button with the row name in 11 sp text.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            // 根据marker内容定制infoWinodw
            @Override
            public View getInfoWindow(Marker marker) {
                final AmapListData amapListData = (AmapListData) marker.getObject();
                String result = amapListData.getAnnotype();
                Button btn = new Button(rtx.getContext());
                // Any other annotation type falls through and returns a plain empty button.
                switch (result) {
                    case "0" : //文本模式
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ImageUtils.dip2px(rtx.getContext(), 20)
                                , ImageUtils.dip2px(rtx.getContext(), 25));
                        btn.setLayoutParams(layoutParams);
                        btn.setBackgroundResource(R.drawable.ic_map_currentpos2);
                        break;
                    case "1" : //图例模式
                        btn.setText(amapListData.getName());
                        btn.setTextSize(11);
                        btn.setBackgroundResource(R.drawable.zoom_popup_button);
                        break;
                }
                return btn;
            }

            // 根据marker内容定制infoWinodw中间的内容
            @Override
            public View getInfoContents(Marker marker) {
                final AmapListData amapListData = (AmapListData) marker.getObject();
                String result = amapListData.getAnnotype();
                Button btn = new Button(rtx.getContext());
                switch (result) {
                    case "0" : //文本模式
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ImageUtils.dip2px(rtx.getContext(), 20)
                                , ImageUtils.dip2px(rtx.getContext(), 25));
                        btn.setLayoutParams(layoutParams);
                        btn.setBackgroundResource(R.drawable.ic_map_currentpos2);
                        break;
                    case "1" : //图例模式
                        btn.setText(amapListData.getName());
                        btn.setTextSize(11);
                        btn.setBackgroundResource(R.drawable.zoom_popup_button);
                        break;
                }
                return btn;
            }
        });
    }

    /**
     * Only a popup that has been created and is showing is dismissed.
     */
    private void trackPopWindowDismiss() {
        if (trackPopWindow != null && trackPopWindow.isShowing()) {
            trackPopWindow.dismiss();
        }
    }

    /**
     * Hides the marker's info window only when one is shown.
     */
    private void hideInfoWindow(Marker marker){
        if (aMap != null)
        {
            //判断弹出窗口是否已显示
            if (marker != null && marker.isInfoWindowShown())
            {
                //隐藏弹出窗口
                marker.hideInfoWindow();
            }
        }
    }

    /**
     * pop关闭响应事件
     */
    private AmapTrackPopWindow.OnPopwindowDismissListener popwindowDismissListener = new AmapTrackPopWindow.OnPopwindowDismissListener() {
        // Dismissing the popup stops the bounce through isStopAnimation and hides the stored
        // marker's info window.
        @Override
        public void onPopwindowDismiss() {
            isStopAnimation = true;
            hideInfoWindow(trackPopWindow.getMarker());
        }
    };

    /**
     * pop按钮点击响应事件
     */
    private View.OnClickListener itemclick = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only the link view reacts: it opens the linked form for the stored row and then
            // closes the popup.
            switch (v.getId()) {
                case R.id.track_link:
                    gotoNextLink(trackPopWindow.getAmapListData());
                    trackPopWindowDismiss();
                    break;
            }
        }
    };

    /**
     * Both strings must parse as numbers, or Double.valueOf throws NumberFormatException; the
     * point is read as a Baidu coordinate and converted for this map.
     */
    private LatLng convertBdLocationToAmapLocation(String latitude, String lngitude) {
        CoordinateConverter coordinateConverter = new CoordinateConverter(rtx.getContext());
        coordinateConverter.from(CoordinateConverter.CoordType.BAIDU);
        coordinateConverter.coord(new LatLng(Double.valueOf(latitude), Double.valueOf(lngitude)));
        return coordinateConverter.convert();
    }

    /**
     * 执行Next
     *
     * @param amapListData
     */
    private void gotoNextLink(AmapListData amapListData) {
        // The link stored at load time is the uuid string from parseLink, so null or "" means no
        // form was found for this row.
        String sHisFormId = amapListData.getLink();
        if (sHisFormId == null || sHisFormId.equals("")) {
            rtx.showSysMes(rtx.getContext().getResources().getString(R.string.form_no_exist));
        } else {
            // If no row ever produced a ConditionUtil, nothing happens.
            if (conditionUtil != null) {
                // conditionUtil holds the last parsed row, so it is loaded again with the tapped
                // row's fields before parseH.
                parseLink(amapListData.getPosition(), mapTrackAttributes.getAnnotation().getLink());
                UUID uuid = conditionUtil.parseH();
                // sucCode 0 shows the conditions-not-met message, 2 the expression-format message,
                // and any other code the no-form message.
                if (uuid == null) {//未找到表单
                    int sucCode = conditionUtil.getSucCode();
                    if (sucCode == 0) {
                        rtx.showSysMes(rtx.getContext().getResources().getString(R.string.conditions_inconformity));
                    } else if (2 == sucCode) {
                        rtx.showSysMes(rtx.getContext().getResources().getString(R.string.conditional_expression_format_error));
                    } else {
                        rtx.showSysMes(rtx.getContext().getResources().getString(R.string.non_form));
                    }
                } else {
                    Intent intent = new Intent(rtx.getContext(), RtxFragmentActivity.class);
                    intent.putExtra("workflowid", uuid);
                    intent.putExtra("enterprisenumber", UserProxy.getEnterpriseNumber());
                    intent.putExtra("title", "");
                    // Indexed by row position, so it requires the list from the same load as the
                    // tapped row.
                    HashMap<String, String> rawHashMap = visitStoreHashMapList.get(amapListData.getPosition());
                    //下一步表单数据传递
                    if (rawHashMap != null) {
                        // The row map is flattened to key and value pairs, so {StoreId: a, Name:
                        // b} becomes [StoreId, a, Name, b] in the map's iteration order.
                        ArrayList<String> list = new ArrayList<>();
                        for (Iterator it = rawHashMap.keySet().iterator(); it.hasNext(); ) {
                            String key = it.next().toString();
                            String value = rawHashMap.get(key);
                            list.add(key);
                            list.add(value);
                        }
                        intent.putStringArrayListExtra("params", list);
                    }
                    rtx.getContext().startActivity(intent);
                }
            }
        }
    }

    /**
     * 解析表单
     *
     * @param postion
     * @param link
     * @return
     */
    private String parseLink(int postion, String link) {
        // No link gives null; otherwise a fresh ConditionUtil is fed the rtx values and this row's
        // fields, and the result is the resolved form id or "" when none resolves.
        if (TextUtils.isEmpty(link)) {
            return null;
        }

        // conditionUtil is overwritten for every row that has a link, so after a load it holds the
        // last row's fields. gotoNextLink calls this again for the tapped row before parseH.
        conditionUtil = new ConditionUtil(rtx);
        Vector<Entity.DictionaryObj> items = getItemDataFromModel(postion);
        conditionUtil.setListSendParCode(items);
        conditionUtil.setField(getDataField(postion));
        conditionUtil.setH(link);
        UUID uuid = conditionUtil.parseH();
        return uuid == null ? "" : uuid.toString();
    }

    /**
     * Copies the key values that rtx generates into a Vector, the type ConditionUtil and
     * getDataFromServer take.
     */
    private Vector<Entity.DictionaryObj> getRtxValueToVector() {
        Vector<Entity.DictionaryObj> items = new Vector<>();
        Entity.DictionaryObj[] dics = rtx.generateKeyValues(true);
        for (Entity.DictionaryObj obj : dics) {
            items.add(obj);
        }
        return items;
    }

    /**
     * rtx values come first and the row's fields are appended, so a code present in both appears
     * twice, rtx first.
     */
    private Vector getItemDataFromModel(int position) {
        Vector<Entity.DictionaryObj> items = getRtxValueToVector();
        Entity.DictionaryObj[] values = getDataField(position);
        for (Entity.DictionaryObj obj : values) {
            items.add(obj);
        }

        return items;
    }

    /**
     * Handles what MapListDataActivity returns: request 1 with result code 2 carries the picked
     * row under the same bundle keys the list button used.
     */
    OnActivityResultListener activityResultListener = new OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 1:
                    // Other result codes, such as leaving the list without a pick, change nothing.
                    if(resultCode == 2) {
                        Bundle bundle = data.getBundleExtra("map_list_data_bundle");
                        AmapListData amapListData = (AmapListData)bundle.get("map_list_data");

                        // Text rows find their marker in the text group by row position, then open
                        // the popup as a tap would.
                        if(amapListData.getAnnotype() != null && amapListData.getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_TEXT))){
                            Marker marker = textAmapPoint.getMarkerMap().get(amapListData.getPosition());
                            showMarkerPopWinddow(amapListData,marker);
                        }
                        if(amapListData.getAnnotype() != null && amapListData.getAnnotype().equals(String.valueOf(MAP_ANNOTYPE_LEGEND))){
                            if(iAmapPointMap.containsKey(amapListData.getAnnoLegend().getValue())) {
                                // Only a row whose legend value has a marker group is shown. A row
                                // that was filtered out, and so has none, is skipped.
                                IAmapPoint newAmapPoint = iAmapPointMap.get(amapListData.getAnnoLegend().getValue());
                                Marker marker = newAmapPoint.getMarkerMap().get(amapListData.getPosition());
                                showMarkerPopWinddow(amapListData, marker);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Display width in pixels, read through the deprecated Display.getWidth.
     */
    private int getScreenW(Context context) {
        WindowManager manager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    /**
     * The form-field hooks below do no work here: apart from getKey and getView they do nothing or
     * return 0, false or null, since this widget holds no value, takes no focus and raises no
     * change events.
     */
    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean focusParam) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter currentPosition) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
    public int getNa() {
        return 0;
    }

    @Override
    public void setNa(String na) {

    }

    /**
     * The key from the parsed attributes, also used as the owner key when starting the list
     * activity.
     */
    @Override
    public String getKey() {
        return mapTrackAttributes.getKey();
    }

    @Override
    public MapTrackView getView() {
        return mapTrackView;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    //是否位于面板的判定
    @Override
    public boolean hasPanel() {
        return false;
    }

    @Override
    public void setPanel(boolean isPanel) {

    }

    //是否位于表格的判定
    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    @Override
    public void setValue(Entity.DictionaryObj value) {

    }

    @Override
    public boolean showSubmitTips(int not) {
        return false;
    }

    @Override
    public IData getPresenterData() {
        return null;
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }


    /**
     * Runnables posted to handler run without passing through this method; returning false leaves
     * any message to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        return false;
    }

    /**
     * Callback of mLocationStateManager; every fix, failed or not, ends by starting a data load.
     */
    @Override
    public void onLocationCompleted(BDLocation bdLocation) {
        // A failed fix keeps the previous curLat and curLng, which are 0.0 before the first
        // success.
        if(bdLocation == null) { //百度坐标为空，直接提示用户定位失败
            rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_location_fail));
        } else {
            LatLng latLng = convertBdLocationToAmapLocation(String.valueOf(bdLocation.getLatitude()), String.valueOf(bdLocation.getLongitude()));
            curLat = latLng.latitude;
            curLng = latLng.longitude;
        }

        // Skips the move while either coordinate is zero, but the data load below still runs.
        updateCamerapoint(curLat,curLng);
        // Zero coordinates are sent as "0" rather than "0.0"; for example a fix at 23.12 and
        // 113.26 is sent as "23.12" and "113.26".
        TaskExecutor.execute(requstDataTask, new String[] {
                curLat == 0 ? "0" : curLat.toString(),
                curLng == 0 ? "0" : curLng.toString()});
    }

    /**
     * Fixes from the AMap source are handled the same way, using only their Baidu form.
     */
    @Override
    public void onGdLocationCompleted(@NonNull BDLocation bdLocation,@NonNull AMapLocation aMapLocation) {
        onLocationCompleted(bdLocation);
    }

    /**
     * These location events are not used by this presenter.
     */
    @Override
    public void onGpsStatusChanged(int event) {

    }

    @Override
    public void onGpsLocationChanged(@Nullable Location location) {

    }

    @Override
    public void afterGetAddressByGpsLatLng(String addr) {

    }

    /**
     * doInBackground loads with the two coordinate strings; onPostExecute draws or clears the map
     * from its boolean result and always closes the loading dialog from startLocation.
     */
    TaskEvent<String, Object, Object> requstDataTask = new TaskEvent<String, Object, Object>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object o) {
            // Markers are drawn before the legend panel, and both read the lists built in
            // getDataFromServer.
            if ((boolean) o) { //成功结果
                showMapPoint(mAmapListDataArrayList);
                initLegend();
                rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_success));
            } else {
                // On failure the map is left empty, and the message says whether the cause is no
                // network or a failed load.
                clearAllMapPoint();
                if (!HttpNetUtil.isConnectInternet(rtx.getContext())) {
                    rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_cannot_connect_network));
                } else {
                    rtx.showSysMes(rtx.getContext().getResources().getString(R.string.ui_maptrack_failure));
                }
            }
            ((RtxFragmentActivity) rtx.getContext()).destroyDialog();
        }

        // Returns the boolean from getDataFromServer, which onPostExecute casts back.
        @Override
        public Object doInBackground(String[] params) {
            return getDataFromServer(params[0], params[1]);
        }
    };

    /**
     * 获取指定行的字段值
     *
     * @return
     */
    public Entity.DictionaryObj[] getDataField(int position) {
        // position must index a row of the last successful fetch; the row's field array is
        // returned as it is, not copied.
        Entity.RowObj rowObj = mObjs[position];
        Entity.DictionaryObj[] dics = rowObj.Values;

        return dics;
    }

    /**
     * Returns the attributes parsed in the constructor.
     */
    public MapTrackAttributes getMapTrackAttributes() {
        return mapTrackAttributes;
    }
}
