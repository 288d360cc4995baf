package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.MapUpdateAddressActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.ui.map.MapUtil;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.LocationUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.models.LocationAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.LocationView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class LocationPresenter extends BasePresenter {

    private LocationAttributes attributes;

    private LocationView view;

    private Rtx rtx;

    /**
     * A value of 0 means no coordinate yet: initData, look and getLocateInformation all treat 0 as
     * unset.
     */
    public double latitude = 0;
    public double longitude = 0;

    /**
     * Appended as the third field of getLocateInformation.
     */
    public int cri_num = 0;
    /**
     * Set to true only from the reverse geocode callback (or through setLocationSuccess). It gates
     * the m=4 edit click and showSubmitTips.
     */
    private boolean locationSuccess = false;
    public int location_mode = 0;
    /**
     * Starts empty and is replaced only by a non-empty geocode address or by setAddress. It is
     * appended last in getValue, so an empty value leaves a trailing ';'.
     */
    private String mAddress = "";


    private LocationManager locationManager;
    private TelephonyManager tm = null;
    private boolean isInitView = false;



    // 针对不同方式的定位错误个数限制
    private int locateErrorNum;
    // 定位类型
    public int locate_type;

    /**
     * Holds the v string split into alternating latitude and longitude strings. It is recreated on
     * every initV, and look() reads its size, so initV must have run before look.
     */
    private Vector<String> coordinate;
    private String mLocationTime;

    private boolean hasPanel;

    public LocationPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;

        this.attributes = new LocationAttributes();
        this.attributes.addAttributes(rtx, att);

        // Registers this instance on the shared runtime list as soon as it is constructed, before
        // any view exists.
        this.rtx.locatePresenters.add(this);
    }

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // When isInitView is already set, the existing view is kept rather than recreated.
        if(!isInitView) {
            this.view = new LocationView(this.rtx);
        }
        rtx.updateDataValue(values, this);
        // initV runs before initNa, so preset coordinates are in place before initData decides
        // between geocoding and a fresh fix.
        this.initV(this.rtx, ep);
        ConditionUtil.initQvalue(this.rtx, this, ep, this.attributes.getQ());
        // initNa also sets locateErrorNum, which dolocation passes to the listener, so it must run
        // before initData.
        this.initNa(this.rtx, ep);
        ConditionUtil.initRd(this.rtx, this, ep, this.attributes.getRd());
        ConditionUtil.initVi(this.rtx, this, ep, this.attributes.getVi());


    }

    public void initData(){
        // Both coordinates must be non-zero to skip a new fix. With v = "0;116.4", latitude stays
        // 0 and dolocation runs.
        if(latitude!= 0 && longitude!=0){
            getLocationAddress(this.view.getAddressView());
        }else{
            this.dolocation();
        }

    }

    /**
     * Evaluates v as an expression and splits it into pairs. For v = "39.9;116.4,39.8;116.3",
     * coordinate becomes [39.9, 116.4, 39.8, 116.3] and the fields take the first pair, giving
     * latitude 39.9 and longitude 116.4. Parse errors are caught and printed, which leaves the
     * fields as they were.
     */
    private void initV(Rtx rtx,ExpressionParser ep){
        try {
            this.attributes.setV(ConditionUtil.getExpressionValue(rtx, ep, this.attributes.getV()));
            coordinate =new Vector<String>();
            // A blank v returns with an empty coordinate vector and leaves latitude and longitude
            // unchanged.
            if(!StringUtil.isNotBlank(this.attributes.getV())){
                return;
            }
            int length=attributes.getV().length();
            if(length>0){
                // Without ';' nothing is parsed, so the coordinate list stays empty.
                if(attributes.getV().indexOf(";")!=-1){
                    String[] strs=attributes.getV().split(",");
                    for(int i=0;i<strs.length;i++){
                        int index=strs[i].indexOf(";");
                        coordinate.add(strs[i].substring(0, index));
                        coordinate.add(strs[i].substring(index+1, strs[i].length()));
                    }
                    latitude= Double.parseDouble(coordinate.elementAt(0));
                    longitude=Double.parseDouble(coordinate.elementAt(1));

                    System.out.println("-----------initV:"+ latitude +";"+longitude);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void initNa(Rtx rtx, ExpressionParser ep){
        ConditionUtil.initNa(rtx, this, ep, this.attributes.getNa());

        // A required field (na = 1) tolerates 8 location errors before giving up; any other value
        // tolerates 3. A non-integer na throws out of initAttributes.
        if(Integer.parseInt(this.attributes.getNa())==1){       //如果设为必填，重置定位错误的个数
            locateErrorNum=8;
        }else{
            locateErrorNum=3;
        }
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {
    }



    @Override
    public void onClickByOnChange(Rtx rtx) {
        ConditionUtil.onclickByOnChange(rtx,this,null);
    }


    @Override
    public boolean isHasChangeEvent() {
        return  false;
    }


    @Override
    public void setFocusChange(boolean isFocus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }

    @Override
    public int getQ() {
        // Parses as a double and truncates, so "2.7" gives 2. A null or unparseable value prints
        // the trace and returns 0.
        int q = 0;
        try {
            q = (int) Double.parseDouble(this.attributes.getQ());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return q;
    }

    @Override
    public void setQ(String Q) {
        this.attributes.setQ(Q);
    }

    @Override
    public String getRd() {
        return this.attributes.getRd();
    }

    @Override
    public void setRd(String rd) {
        this.attributes.setRd(rd);
    }

    @Override
    public String getVi() {
        return this.attributes.getVi();
    }

    @Override
    public void setVi(String vi) {
        this.attributes.setVi(vi);
    }

    @Override
    public int getNa() {
        // Same truncating parse as getQ, so "1.0" counts as required (1); failures give 0.
        int na = 0;
        try {
            na = (int) Double.parseDouble(this.attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return na;
    }

    @Override
    public void setNa(String Na) {
        this.attributes.setNa(Na);
    }

    @Override
    public String getKey() {
        return this.attributes.getKey();
    }
    
	@Override
	public IView getView() {
        return this.view;
	}

    @Override
    public Object getValue() {
        return "gis://" + getLocateInformation() + ";" + getLocationTime() + ";" + locate_type + ";" + mAddress;
    }

    @Override
    public String getId() {
        return this.attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    public Entity.DictionaryObj getAkDictionaryobj(){
        // Returns null when ak is blank; otherwise the item code is ak and the item name is the
        // current address.
        Entity.DictionaryObj itemObj = null;
        if(StringUtil.isNotBlank(this.attributes.getAk())){
            itemObj = new Entity.DictionaryObj();
            itemObj.Itemcode = this.attributes.getAk();
            itemObj.Itemname = this.mAddress;
        }
        return  itemObj;
    }

    @Override
    public void setValue(Entity.DictionaryObj itemvalue) {
        
    }
    
    public String getAddress(){
    	return this.mAddress;
    }
    
    public void setAddress(String addr){
        this.mAddress = addr;
    }

    /**
     * 进行定位
     */
    public void dolocation() {
        ((ProgressBar) this.view.findViewById(R.id.location_progress)).setVisibility(View.VISIBLE);
        // Shows the progress bar and a waiting message, and hides both map entry points until a
        // result arrives.
        this.view.getAddressView().setVisibility(View.VISIBLE);
        this.view.getAddressView().setText("定位中，请稍候...");
        this.view.findViewById(R.id.location_viewmap).setVisibility(View.GONE);
        this.view.findViewById(R.id.location_image).setVisibility(View.GONE);
        locationManager = (LocationManager)this.rtx.getContext().getSystemService(Context.LOCATION_SERVICE);
        tm=(TelephonyManager) this.rtx.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // ct "1" selects GPS, "2" selects cell-tower location, and any other value, including
        // null, selects automatic mode. The widget id must be an integer because it is parsed and
        // passed to LocationUtils.
        LocationUtils lt;
        if("1".equals(this.attributes.getCt())){
            lt=new LocationUtils(this.rtx.getContext(),((UILogicHelper)this.rtx.getContext()).getLocateHandler(),
                    locationManager,Integer.parseInt(this.attributes.getId()),2,tm,false, LocationUtils.LocationStatus.GPS);	//gps定位
        }else if("2".equals(this.attributes.getCt())){
            lt=new LocationUtils(this.rtx.getContext(),((UILogicHelper)this.rtx.getContext()).getLocateHandler(),
                    locationManager,Integer.parseInt(this.attributes.getId()),2,tm,false, LocationUtils.LocationStatus.GSM);	//基站定位
        }else{
            lt=new LocationUtils(this.rtx.getContext(),((UILogicHelper)this.rtx.getContext()).getLocateHandler(),
                    locationManager,Integer.parseInt(this.attributes.getId()),2,tm,false, LocationUtils.LocationStatus.AUTO);		//自动定位
        }
        // The error limit set by initNa is applied before the fix starts, so a retry through
        // locateError reuses the same limit.
        lt.getMlocationListener().setLocateErrorNum(locateErrorNum);
        lt.startToLocation();
    }

    public void look(){
        try{
            // The map opens when latitude is anything other than exactly 0, or when v supplied
            // route points.
            if(!(latitude+"").equals("0.0") || coordinate.size()!=0){
                Intent intent = new Intent(this.rtx.getContext(), MapUpdateAddressActivity.class);
                Bundle mBundle = new Bundle();
                // The route array and mode are sent only when v supplied points. mode is false
                // when m is 2 and true otherwise.
                if(coordinate.size()>0){
                    String[] str=coordinate.toArray(new String[0]);
                    mBundle.putStringArray("rote", str);
                    mBundle.putBoolean("mode", 2==Integer.parseInt(this.attributes.getM())?false:true);
                }
                // Opens the map read-only, passing the current fix, type, mode and address.
                mBundle.putBoolean("isChangeable", false);
                mBundle.putDouble("latitude", latitude);
                mBundle.putDouble("longitude", longitude);
                mBundle.putInt("locationtype", locate_type);
                mBundle.putInt("locationmode", location_mode);
                mBundle.putString("address", mAddress);
                intent.putExtras(mBundle);
                rtx.getContext().startActivity(intent);
            }else{
                ((UILogicHelper)this.rtx.getContext()).setSysMes("定位未能成功,无法查看地图");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 定位成功后展示view界面
     */
    public void locateSucess() {
        // 隐藏进度条
        this.view.findViewById(R.id.location_progress).setVisibility(View.GONE);

        // m selects the post-fix UI: 1 shows only the address, 2 replaces the address with a
        // "查看地图" button, 3 shows a view-map icon, and 4 shows an edit-location icon. Any other
        // number changes nothing beyond hiding the progress bar, and a non-numeric m throws.
        if (Integer.parseInt(this.attributes.getM()) == 1) { // 仅定位，不显示查看入口
        } else if (Integer.parseInt(this.attributes.getM()) == 2) {
            // 隐藏地址，显示查看地图按钮
            this.view.getAddressView().setVisibility(View.GONE);
            this.view.getViewButton().setVisibility(View.VISIBLE);
            this.view.getViewButton().setGravity(Gravity.CENTER);
            this.view.getViewButton().setText("查看地图");
            this.view.getViewButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the focused widget has a change event, the click is sent through
                    // onclickByOnChange with an "lcl:<id>" event and look() is not called here.
                    // Otherwise the focus is handed over with no event and the map opens at once.
                    if (rtx.focusWidget != null && rtx.focusWidget.isHasChangeEvent()) {
                        ConditionUtil.onclickByOnChange(rtx,LocationPresenter.this,new String[]{"lcl:"+getId()});
                    } else {
                        ConditionUtil.onclickByOnChange(rtx,LocationPresenter.this,null);
                        look();
                    }
                }
            });

        } else if (Integer.parseInt(this.attributes.getM()) == 3) {
            // 显示图标，点击查看地图
            ((ImageView) this.view.findViewById(R.id.location_image)).setVisibility(View.VISIBLE);
            ((ImageView) this.view.findViewById(R.id.location_image)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rtx.focusWidget != null && rtx.focusWidget.isHasChangeEvent()) {
                        ConditionUtil.onclickByOnChange(rtx,LocationPresenter.this,new String[]{"lcl:"+getId()});
                    } else {
                        ConditionUtil.onclickByOnChange(rtx,LocationPresenter.this,null);
                        look();
                    }
                }
            });
        } else if (Integer.parseInt(this.attributes.getM()) == 4) {
            // 显示图标，点击修改位置
            ((ImageView) this.view.findViewById(R.id.location_image)).setVisibility(View.VISIBLE);
            ((ImageView) this.view.findViewById(R.id.location_image)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Editing requires a completed fix. It opens the map as editable with request
                    // code 4160, but only when the context is an RtxFragmentActivity; otherwise
                    // the click does nothing.
                    if (locationSuccess) {
                        Intent intent = new Intent(rtx.getContext(), MapUpdateAddressActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("isChangeable", true);
                        mBundle.putDouble("latitude", latitude);
                        mBundle.putDouble("longitude", longitude);
                        mBundle.putInt("id", Integer.parseInt(attributes.getId()));
                        mBundle.putString("address", mAddress);

                        mBundle.putInt("m", 4);
                        intent.putExtras(mBundle);
                        if (rtx.getContext() instanceof RtxFragmentActivity) {
                            rtx.getMyFrag().startActivityForResult(intent, 4160);
                        }
                    } else {
                        Toast.makeText(rtx.getContext(), "需要定位成功以后才能修改位置!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 定位错误后展示view界面
     */
    public void locateError() {
        // 隐藏进度条
        this.view.findViewById(R.id.location_progress).setVisibility(View.GONE);
        // Replaces the address with a retry button that reruns dolocation with the same settings.
        this.view.getAddressView().setVisibility(View.GONE);
        this.view.getViewButton().setVisibility(View.VISIBLE);
        this.view.getViewButton().setText("定位失败，点击重新定位");
        this.view.getViewButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dolocation();
            }
        });
    }

    /**
     * 地址转换
     *
     * @param address 显示地址的控件
     */
    public void getLocationAddress(final TextView address) {

        // The Baidu map SDK is initialised with the application context before a GeoCoder is
        // created.
        MapUtil.initBaiduMap(this.rtx.getContext().getApplicationContext());

        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {  //获取翻译后的地点
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The widget is marked successful even when the geocode fails, because success
                // here means the coordinate is known, not the address.
                locateSucess(); // 展示定位成功的界面
                setLocationSuccess(true);

                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // An empty address leaves the view text and mAddress unchanged; a non-empty
                    // one updates both.
                    if (result.getAddress().length() > 0) {
                        address.setText(result.getAddress());
                        mAddress = result.getAddress();
                    }
                } else {
                    address.setText("暂无地址信息");
                }
                System.out.println("======================result code:" + result.error);
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        // Uses the current fields, so latitude and longitude must be set before this call.
        op.location(new LatLng(latitude, longitude));

        mSearch.reverseGeoCode(op);
    }

    public String getLocateInformation() {
        FileManager.addLog("LocationPresenter: upload Location Info --longitude:" + longitude + "  ---> latitude : "
                + latitude + " --->address:" + mAddress);
        // Reports "0;0;cri_num" only when both coordinates are exactly 0.
        if (latitude == 0.0D && longitude == 0.0D) {
            return "0;0;" + cri_num;
        } else {
            // 保留小数点后面6位
            return (int) (latitude * 1000000) / 1000000D + ";" + (int) (longitude * 1000000) / 1000000D + ";"
                    + cri_num;

        }
    }

    public void setLocationSuccess(boolean locationSuccess) {
        this.locationSuccess = locationSuccess;
    }

    public boolean isLocationSuccess() {
        return locationSuccess;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLocate_type(int locate_type) {
        this.locate_type = locate_type;
    }

    public int getLocate_type() {
        return locate_type;
    }

    public void setCri_num(int cri_num) {
        this.cri_num = cri_num;
    }

    public int getCri_num() {
        return cri_num;
    }

    public void setLocation_mode(int location_mode) {
        this.location_mode = location_mode;
    }

    public int getLocation_mode() {
        return location_mode;
    }

    public String getLocationTime() {
        return mLocationTime;
    }

    public void setLocationTime(String mLocationTime) {
        this.mLocationTime = mLocationTime;
    }



    @Override
    public boolean showSubmitTips(int submitRDPolicy) {
        // Blocks submission when the field is required, its view is visible and no fix has
        // succeeded. Policies 0 and 1 block silently; any other policy first shows "未定位成功，不能提交".
        // In every other case it returns false.
        if(getNa()==1 && view.getVisibility() == View.VISIBLE && !locationSuccess){
            if( 1==submitRDPolicy ||
                    0==submitRDPolicy){
                return true;
            }
            rtx.showSysMes("未定位成功，不能提交");
            return true;
        }
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean hasGroup) {

    }
    @Override
    public boolean InitView() {
        // When true, initAttributes keeps the existing view instead of building a new one.
        return isInitView;
    }

    @Override
    public void setInitView(boolean isInitView) {
        this.isInitView = isInitView;
    }
}
