/*
 * Declares what a screen must offer to shared UI logic: getter and setter pairs for dialog state
 * (alert shown, waiting, break prohibited, message style), access to its handlers, menu, alert and
 * progress dialogs, and location and Bluetooth objects, plus methods that set widget text, enabled
 * state, images and system messages. It also holds a table of int codes and one String action
 * name. Interface fields are implicitly public static final, so every implementer shares the same
 * values.
 */
package com.ixrenix.quarora.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Menu;
import android.widget.ImageView;

import com.ixrenix.quarora.util.LocationUtils;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public interface UILogicHelper {
	
	/**
	 * Paired with getLocationID, which returns a Vector<Integer>; Vector's own methods are
	 * synchronized, so single calls on it can come from more than one thread.
	 */
	public abstract void addLocationID(int id);
	
	public abstract int getmsgStyle();
	
	public abstract void setMsgStyle(int style);
	
	public abstract boolean alertIsShow();
	
	public abstract void setAlertShow(boolean flag);
	
	/**
	 * Returns void, so callers learn the alert state only through alertIsShow.
	 */
	public abstract void waitAlertIsShow();
	
	/**
	 * A Handler runs its messages on the Looper it is bound to; this one and getLocateHandler are
	 * the two Handlers the interface exposes.
	 */
	public abstract Handler getRtxHandler();
	
	/**
	 * The only String constant here; every other constant is an int code.
	 */
	public static final String DOWNLOAD_PROGRESS_ACTION="download__progress_action";
	/**
	 * Codes 0 to 18 run without gaps, with 16 to 18 declared further down; 19 and 20 are unused.
	 */
	public static final int BUSINESS=0;
	public static final int DIALOG_OFFLINK_MESS=1;
	public static final int DIALOG2=2;
	public static final int DIALOG_TABLE_NULL=3;
	public static final int SETTITLE=4;
	public static final int DIALOG_LOADFORM_ERROR=5;
	public static final int LOADING=6;
	public static final int DIALOG_CANCLE=7;
	public static final int SHOWSYSMES=8;
	public static final int SHOWCHOSEDIALOG=9;
	public static final int SHOWTOAST=10;
	public static final int CREATEDITTEXT=11;
	/**
	 * Message code for paste; distinct from SHOWTOAST.
	 */
	public static final int PASTE=12;
	public static final int QCREATEDITTEXT=13;
	public static final int SETUITEXT=14;
	public static final int SETETIONIMAGEVIEWVALUE=15;
	/**
	 * These two stand apart from every other block, at 1001 and 1002.
	 */
	public static final int QUIRYSUBMITDATALIST=1001;
	public static final int QUIRYSUBMITDATALIST_FOLDLIST=1002;
	/**
	 * Every value from 226 to 249 is used exactly once across the widget, recording, image and
	 * date codes below, declared out of numeric order.
	 */
	public static final int EVENT_START=230;//控件事件反馈(开始事件)
	public static final int creatBluetoothAdapter=16;
	public static final int DOWNLOAD=237;//图片下载进度
	public static final int QRCODE=236;//二维码
	public static final int SETUIENABLED=17;
	public static final int updateFromUIvalue = 18;
	//列表list用到的int标识
	public static final int OPENMENU=111;
	public static final int GETCHARTDATA=112;
	public static final int ITEMEVENT=113;
	public static final int QUIRYSUBMIT=100;
	public static final int MENUEVENT=25;
	public static final int MENU_ITEM_EVENT=26;
	public static final int cratedTreeGrid=226;
	public static final int UPDATEFORM=21;
	public static final int SHOWGROUP1=22;
	
	public static final int cratedView=227;
	public static final int creatNumberInput=228;
	public static final int cratedDateView=229;
	
	public static final int ICON_TABLE=232;
	public static final int LOCATION_1=234;
	public static final int LOCATION_2=235;
	
	public static final int RECORDBUTTON=233; //录音按钮的标识
	
	public static final int CPIMAGE_0=238;
	public static final int CPIMAGE_1=239;
	public static final int CPIMAGE_2=240;
	public static final int ISPINNER=241;
	public static final int DATE_SHOW=231;
	
	public static final int AUTO_CHECKINQUIRY=249;
	//时间,水波控件标识
	public static final int RECORED_CHANGE_TIME=242;
	//录音标识
	public static final int RECORED_RESET=243;
	public static final int RECORED_START=244;
	public static final int RECORED_STOP=245;
	public static final int RECORED_START_PLAY=246;
	public static final int RECORED_STOP_PLAY=247;
	//多选
	public static final int MULTI_SELECT_SPINNER=248;
	
	//客户端主题包提示
	public static final int showThemePackDlog = 308;
	
	//取消提示
	public static final int cancelAlertDialog=264;
	/**
	 * Dialog and system codes fill 257 to 265; 272 and 308 stand alone.
	 */
	public static final int destroyDialog=260;
	
	public static final int offlinedatadownload = 311;
	public static final int topicdownload = 312;
	//首页回退标志
	public static final int backward = 313;
	
	public static final int setDialogMessageByShow=261;
    public static final int exitSystem=259;//退出
    public static final int systemMes=258;
    public static final int offonline=257;//在线离线模式的转换
    public static final int setOffonline=262;
    public static final int setonline=263;
    public static final int destroyDialogByFinish = 265 ;
    
    /**
     * Menu, tab, download, photo and exit codes sit in the 320 to 328 block.
     */
    public static final int initMenu=320;
	public static final int finish=321;
	
	public static final int change_tab_status = 322;
	public static final int goto_next_tab = 323;
	public static final int update_download_progress = 324;
	public static final int download_finish = 325;
	public static final int take_photo_result = 326;
	public static final int refresh_listgrid = 327;
	public static final int logout = 327;
	public static final int showExitSystem = 328;
	public static final int receive_msg=272;
	
	/**
	 * The interface sets no defaults for these flags, so each implementer chooses their starting
	 * values.
	 */
	public boolean isProhibitBreak();
	public void setProhibitBreak(boolean flag);
	
	public boolean isWaiting();
	public void setWaiting(boolean flag);
	
	public AlertDialog getAlertDialog();
	
	public Menu getMenu();
	
	public Vector<Integer> getLocationID();
	
	public LocationUtils getLocationThread();
	
	public void setLocationThread(LocationUtils thread);
	
	public BluetoothAdapter getBluetoothAdapter();
	
	public Handler getLocateHandler();
	
	/**
	 * Returns an int rather than a boolean, so callers compare it with a value instead of testing
	 * it for truth.
	 */
	public int isAutoLocation();
	
	public void updateFromUIValue(Entity.DictionaryObj[] sourceobjs,Rtx rtx);
	
	public void setImageViewValue(ImageView imgv,Bitmap bitmap1);
	
    //设置组件是否可用  
	public void setUIEnabled(Object o,boolean enable);
	
	/**
	 * Like setUIEnabled, it accepts a plain Object as the target.
	 */
	public void setUItext(Object o,String text);
	//设置抬头提示
	public void setSystemHanderMes(int i,String str,int type);
    //设置系统消息
	public void setSysMes(String str);
	//设置提示对话框内容 
	public void setDialogMessageByShow(String str);
	//关闭对话框
	public void destroyDialog();
	
	public void cancelAlertDialog();
	
	/**
	 * Canvas size is reported as plain ints, and the interface states no unit.
	 */
	public int getCanvasWidth();
	
	public int getCanvasHeight();
	
	//离线 提示框方法
	public void alertoffline(String str);
	
    //打开菜单项
	public void openOptionsMenu();
	
	/**
	 * Returns a ProgressDialog, separate from the AlertDialog given by getAlertDialog.
	 */
	public ProgressDialog getDialog();
}
