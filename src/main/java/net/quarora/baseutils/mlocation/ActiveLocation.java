package net.quarora.baseutils.mlocation;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 主动定位一次(百度坐标bd09ll)，结果交给 OnLocationResponse；
 * GPS和网络定位都关闭时先弹出提示对话框。
 */
public class ActiveLocation implements BDLocationListener {

    private Context context;
    private LocationClient locationClient;
    private OnLocationResponse onLocationResponse;
    private String dialogMsg;
    private LocationHintDialog.DialogListener dialogListener;
    private LocationHintDialog hintDialog;

    public ActiveLocation(Context context) {
        this.context = context;
    }

    public void setDialogMsgAndListener(String msg, LocationHintDialog.DialogListener listener) {
        this.dialogMsg = msg;
        this.dialogListener = listener;
    }

    public void setOnLocationResponse(OnLocationResponse onLocationResponse) {
        this.onLocationResponse = onLocationResponse;
    }

    public void startLocation() {
        // isGPSAndWiFiClosed 为 true 表示至少开启了一种
        if (!LocationUtil.isGPSAndWiFiClosed(context) && dialogMsg != null) {
            if (hintDialog == null) {
                hintDialog = new LocationHintDialog(context, dialogMsg, dialogListener);
            }
            hintDialog.show();
        }
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(this);
        }
        locationClient.stop();
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (locationClient != null) {
            locationClient.stop();
        }
        if (onLocationResponse == null) {
            return;
        }
        int type = location == null ? BDLocation.TypeNone : location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation) {
            onLocationResponse.onLocationSuccess(location);
        } else {
            onLocationResponse.onLocationFailed(location);
        }
    }

    public void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            locationClient = null;
        }
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
    }
}
