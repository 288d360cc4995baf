/*
 * Holds app-wide constants and two debugging helpers. It defines storage paths under the external
 * storage directory, preference and application keys, request and message codes, index positions
 * for data records, share-type codes and mutable global flags. getCaller logs the current call
 * stack, and getStackTrace turns an exception's or error's stack trace into a String.
 */
package ixrenix.software.easyinfo.consts;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogicConsts {

	/**
	 * Evaluated once at class load, so it reflects external storage at that moment. It ends with a
	 * separator so names can be appended directly, as UPLOAD_PATH does.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath() +File.separator+"com.ixrenix.quarora"+File.separator ;
	public static final String UPLOAD_PATH =PATH + "tmpUploadDic/" ;

    public final static String IMAGE_ADDR_IP = "image_addr_ip";
	public final static String DOWNLOAD_ADDR_FAILED = "download_addr_failed_v61";	//Application 静态属性

    /*消息的标识*/
    public static final String SEND_QUEUE_DATA_MATTER = "send_queue_data_matter_ver61";	//SharedPreReference key
    public static final String SEND_QUEUE_AWAIT = "send_queue_await_ver61";		//SharedPreReference key
    public static final String SEND_QUEUE_OFFLINE = "send_queue_offline_ver61";		//SharedPreReference key

	public static final int CROP_AVATAR = 0xff0e;
	public static final int DEFAULT_PHOTO_SELECT_TAG = 0xff0f;
	public static final int DEFAULT_PHOTO_TAKEN_TAG = 0xff1f;
	public static final int BROCAST_MESSAGE = 0xff1e;
	/**
	 * DATA_ID through DATA_EXT_SQL run 0 to 11 without gaps. DATA_I and DATA_O use 50 and 51, so
	 * they cannot collide with that run.
	 */
	public final static int DATA_ID = 0;         // 数据的id
	public final static int DATA_LOCAL_TABLE_NAME = 1;  //数据对应的本地保存数据库表
	public final static int DATA_UPDATE_TITLE = 2;      //数据界面更新的节点名
	public final static int DATA_VALUE = 3;      		//数据界面更新的联动节点数据
	public final static int DATA_OP = 4;      			//数据的操作
	public final static int DATA_IO = 5;      			//数据的来源。0：在线数据，1：离线数据
	public final static int DATA_SMS = 6;      			//短信发送标识
	public final static int DATA_ENC = 7;      			//安全加密设置
	public final static int DATA_R = 8;     			//关联操作 destroy
	public final static int DATA_V = 9;     			//显示隐藏关联操作show/hide
	public final static int DATA_SQL = 10;     			//sql语句操作标识
	public final static int DATA_EXT_SQL = 11;     		//需要执行外部sql语句操作标识
	
	public final static int DATA_I = 50; 				//用于输入进数据库对比的字段
	public final static int DATA_O = 51; 				//用于更新界面的字段

	public final static int SHARE_TEXT = 0x000e1; // 传递分享文本数据
	public final static int SHARE_IMG = 0x000e2; // 传递分享图片数据
	public final static int SHARE_IMG_PATH = 0x000e3;// 传递分享图片路径
	public final static int SHARE_IMG_URL = 0x000e4;// 传递分享网络图片URL
	public final static int SHARE_IMG_DATA = 0x000e5;// 传递分享网络图片二进制数据
    /**
     * Unlike PATH, this is not final and is built with a literal '/' instead of File.separator, so
     * it can be reassigned at runtime.
     */
    public static String IMAGE_PATH_HEADER  = Environment.getExternalStorageDirectory().getPath() +"/com.ixrenix.quarora/Image/";
	/**
	 * Mutable statics shared by every caller in the process, with no synchronization here.
	 */
	public static boolean DEBUG_MODE = false;
	public static boolean isNeedUpdateURL = true;
	
	/**
	 * Walks the stack of a fresh Throwable and logs one line per frame under the "AppContext" tag.
	 * Frame 0 is getCaller itself and frame 1 is its caller.
	 */
	public static void getCaller() {
        StackTraceElement[] stes = (new Throwable()).getStackTrace();
        for(int index = 0; index < stes.length; ++index) {
            StackTraceElement ste = stes[index];
            Log.i("AppContext", "caller :" + ste.getClassName() + ". " + ste.getMethodName() + ";"
                    + ste.getFileName() + ";" + ste.getLineNumber());
        }
    }
	
	/**
	 * Accepts any type but prints only for an Exception or Error. For anything else, including
	 * null, nothing is written and an empty string is returned.
	 */
	public static <T> String getStackTrace(T e){
		
		StringWriter sw = null;
		PrintWriter pw = null;
		
		try{

			sw = new StringWriter();
			pw = new PrintWriter(sw);
			
			if( e instanceof Exception ){
				((Exception) e).printStackTrace(pw);
			}else if( e instanceof Error ){
				((Error) e).printStackTrace(pw);
			}
			
			// Flushing inside the try moves the PrintWriter's buffered text into the StringWriter
			// before the writers are closed.
			pw.flush();
			sw.flush();
			
		}finally{
			
			if(sw!=null){
				try {
					sw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			if(pw!=null){
				pw.close();
			}
		}

		
		// Reading sw after it is closed still works, because closing a StringWriter has no effect
		// on its buffer.
		return sw.toString();
	}

}
