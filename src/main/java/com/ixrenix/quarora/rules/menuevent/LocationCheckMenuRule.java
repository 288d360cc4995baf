package com.ixrenix.quarora.rules.menuevent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.baserule.BaseMenuRule;
import com.ixrenix.quarora.rules.valueobject.MenuEventValueObject;
import com.ixrenix.quarora.widget.models.StepAttributes;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.LocationPresenter;

import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class LocationCheckMenuRule extends BaseMenuRule implements MenuRule {
	
	private static final String TAG = LocationCheckMenuRule.class.getSimpleName();	

	public LocationCheckMenuRule(Rtx rtx) {
		super(rtx);
		// Only this constructor assigns CODE; the executor constructor leaves it untouched.
		CODE = 51;
	}
	
	public LocationCheckMenuRule(Rtx rtx,MenuEventExecutor executor){
    	super(rtx, executor);
    }
	
	private static final String INITIAL_LOCATION_KEY = "xwgis";
	private static final String INITIAL_LOC_LONGITUDE_KEY = "xwlon";
	private static final String INITIAL_LOC_LATITUDE_KEY = "xwlat";
	private static final int INVALID_DISTANCE = -1;
	private static final String GIS_HEADER = "gis://";

	@Override
	public void action(MenuEventValueObject valueObject) {
		String distanceStr =  valueObject.getSpiltAttr().v_s[valueObject.getIndex()];
		
		// locationCheck returns false when the user answers "yes" to relocating or the wait is
		// interrupted, and the value object is then marked for a forced break.
		if(!locationCheck(distanceStr)){
			valueObject.setForceBreak(true);
		}
	}
	
	@Override
	public void action(final StepAttributes.SplitAttribute attrs,final  int index,final boolean showTips) {
		String distanceStr =  attrs.v_s[index];
		
		
		// A non-integer limit keeps the 200 default and a negative one becomes 0, e.g. "abc" gives
		// 200 and "-5" gives 0.
		int maxDis = 200;
		try {
			maxDis = Integer.parseInt(distanceStr);
			if (maxDis < 0)
				maxDis = 0;
		} catch (NumberFormatException e) {
		}
		double distance = getDistance();
		
		// se is parsed before either branch, so a non-numeric se_s entry throws before any dialog
		// is shown or step is taken.
		final int  se = Integer.parseInt(attrs.se_s[index]);
		
		// A distance equal to the limit passes and goes straight to the next step.
		if(distance > maxDis ){
			final int maxNotiDis = maxDis;
			// The dialog must be built on the UI thread, so this method returns at once and the
			// next step is taken only from the dialog's listeners.
			rtx.getRtxBean().getUIHandler().post(new Runnable() {
				@Override
				public void run() {

					DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialogInterface, int which) {
							VdsAgent.onClick(this, dialogInterface, which);
							// The listener runs on the UI thread, so gotoNextStep is moved to a
							// background task.
							TaskExecutor.execute(new Runnable() {
								@Override
								public void run() {
									gotoNextStep(attrs, index,showTips , true,se);
								}
							});
						}
					};
					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialogInterface, int which) {
							VdsAgent.onClick(this, dialogInterface, which);
							// "Yes" (relocate) ends the rule through finish() without going to
							// step se.
							finish();
						}
					};
					
					locationCheckFailureDialog = new AlertDialog.Builder(context)
													.setMessage("定位结果与初始定位点相差超过 " + maxNotiDis + " 米,是否重新定位?")
													.setPositiveButton(R.string.yes, positiveListener)
													.setNegativeButton(R.string.no, negativeListener).setCancelable(false)
													.create();
					AlertDialog dialog = locationCheckFailureDialog;
					if (!(dialog instanceof AlertDialog)) {
						dialog.show();
					  } else {
					       VdsAgent.showDialog(dialog);
					  }
					
				}
			});
		}else{
			gotoNextStep(attrs, index, showTips,true,se);
		}
	}
	
	/**
	 * Pairs the wait() in locationCheck with the notify() calls in the dialog listeners.
	 */
	private final Object LOCATION_CHECK_LOCK = new Object();
	/**
	 * Written by the listeners on the UI thread and read by the waiting thread after wait()
	 * returns.
	 */
	private boolean passLocationCheck;
	private AlertDialog locationCheckFailureDialog;

	private boolean locationCheck(String maxDistance) {
		int maxDis = 200;
		try {
			maxDis = Integer.parseInt(maxDistance);
			if (maxDis < 0)
				maxDis = 0;
		} catch (NumberFormatException e) {
		}
		
		double distance = getDistance();
		
		passLocationCheck = true;
		// Only a distance above INVALID_DISTANCE is compared with the limit; otherwise the check
		// passes.
		if (distance > INVALID_DISTANCE ){
			if (distance <= maxDis) {
				// 小于距离
				passLocationCheck = true;
			} else {
				//大于距离
				final int maxNotiDis = maxDis;
				passLocationCheck = false;
				// The lock is taken before posting, and the listeners need it to call notify(), so
				// no notify can happen before wait() releases it and none is lost.
				synchronized (LOCATION_CHECK_LOCK) {
					rtx.getRtxBean().getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							locationCheckFailureDialog = new AlertDialog.Builder(context)
															.setMessage("定位结果与初始定位点相差超过 " + maxNotiDis + " 米,是否重新定位?")
															.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
																@Override
																@Instrumented
																public void onClick(DialogInterface dialogInterface, int which) {
																	VdsAgent.onClick(this, dialogInterface, which);
																	passLocationCheck = false;
																	synchronized (LOCATION_CHECK_LOCK) {
																		LOCATION_CHECK_LOCK.notify();
																	}
																}
															})
															.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
																@Override
																@Instrumented
																public void onClick(DialogInterface dialogInterface, int which) {
																	VdsAgent.onClick(this, dialogInterface, which);
																	passLocationCheck = true;
																	synchronized (LOCATION_CHECK_LOCK) {
																		LOCATION_CHECK_LOCK.notify();
																	}
																}
															}).setCancelable(false)
															.create();
							AlertDialog dialog = locationCheckFailureDialog;
							if (!(dialog instanceof AlertDialog)) {
								dialog.show();
							  } else {
							       VdsAgent.showDialog(dialog);
							  }
						}
					});
					try {
						LOCATION_CHECK_LOCK.wait();
					} catch (InterruptedException e) {
						// When the wait is interrupted, the dialog is dismissed and
						// passLocationCheck stays false, so the check fails.
						if (locationCheckFailureDialog != null && locationCheckFailureDialog.isShowing()) {
							locationCheckFailureDialog.dismiss();
						}
						e.printStackTrace();
					}
				}
			}
		}

		return passLocationCheck;
	}
	
	/**
	 * Returns defaultValue when s is not a number; callers pass only non-null strings.
	 */
	private double parseDouble(String s, double defaultValue) {
		double result = defaultValue;
		try {
			result = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private double getDistance(){
		Entity.DictionaryObj[] dicObjArray = rtx.generateKeyValues(true);
		String xwLat = null;
		String xwLon = null;
		String xwGis = null;
		for(Entity.DictionaryObj dicObj : dicObjArray){
			if(dicObj.Itemcode.equalsIgnoreCase(INITIAL_LOC_LATITUDE_KEY)){
				xwLat = dicObj.Itemname;
			}else if(dicObj.Itemcode.equalsIgnoreCase(INITIAL_LOC_LONGITUDE_KEY)){
				xwLon  = dicObj.Itemname;
			}else if(dicObj.Itemcode.equalsIgnoreCase(INITIAL_LOCATION_KEY)){
				xwGis = dicObj.Itemname;
			}
		}
		
		double curLatitude = 0.0d;
		double curLongitude = 0.0d;
		
		double latitude = 0.0d;
		double longitude = 0.0d;
		
		int headLen = GIS_HEADER.length();
		
		String[] xwGisSplit = null;
		if (xwGis != null && xwGis.length() > headLen) {// 防止出现越界(index out of the length)
			xwGis = xwGis.substring(headLen, xwGis.length());
			xwGisSplit = xwGis.split(";");
			if (xwGisSplit.length >= 2) {
				latitude = parseDouble(xwGisSplit[0], 0.0d);
				longitude = parseDouble(xwGisSplit[1], 0.0d);
			}
		}
		
		// Falls back to the separate keys when the gis value is missing, malformed or has a zero
		// coordinate.
		if ((latitude == 0 || longitude == 0) && xwLat != null && xwLon != null) {
			latitude = parseDouble(xwLat, 0.0d);
			longitude = parseDouble(xwLon, 0.0d);
		}
		
		// A value outside ±360 is taken as scaled by one million, e.g. 30500000 becomes 30.5.
		if(latitude > 360 || latitude < -360){
			latitude /= 1000000;
		}
		
		if(longitude > 360 || longitude < -360){
			longitude /= 1000000;
		}
		
		// Stops at the first presenter with both coordinates non-zero; if none has them, the
		// coordinates of the last location or image presenter seen are kept, or 0,0 when there is
		// none.
		for(IPresenter presenter : rtx.getAllPrsenters()){
			if(presenter instanceof LocationPresenter){
				curLatitude = ((LocationPresenter)presenter).getLatitude();
				curLongitude = ((LocationPresenter)presenter).getLongitude();
				if(curLatitude != 0 && curLongitude != 0){
					break;
				}
			}else if(presenter instanceof CpimagePresenter){
				curLatitude = ((CpimagePresenter)presenter).latitude;
				curLongitude = ((CpimagePresenter)presenter).longitude;
				if(curLatitude != 0 && curLongitude !=0)
				break;
			}
		}
		
		// 获取两点的直线距离
		return DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(curLatitude, curLongitude));
	}

}
