/*
 * Loads an enterprise's theme pack and topic pictures from FileManager for the current account and
 * default enterprise, and turns raw image bytes into Drawable and Bitmap objects. It also maps the
 * string settings carried by an EnterpriseThemeObj to the numeric codes that get stored.
 * saveToicSystemSetting is the main path: it passes each setting through its get converter, then
 * writes the results to UserDALEx, SharedPreferences and TimeDALEx. getXwimgsavedays,
 * getXwqueuerepeattime and getXwqueuemaxsize return -1 for null and 0 for an unlisted value, so an
 * absent setting differs from an unknown one. Account and enterprise numbers come from the
 * AppContext singleton.
 */
package com.ixrenix.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.util.ThemePackUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;

public class ThemeManager {

	/**
	 * Nothing is installed when the pack is missing or empty, so the theme already set in
	 * AppContext stays in place.
	 */
	public static void initThemePack(int eAccount, int enterprisenumber) {
		byte[] data = FileManager.getThemePack(eAccount, enterprisenumber);
		if (data != null && data.length > 0)
			AppContext.getInstance().setTheme(ThemePackUtil.parseTheme(data,enterprisenumber));
	}

	/**
	 * Returns null when the picture is missing, empty or fails to load; any exception is printed
	 * and not rethrown.
	 */
	public static Drawable getTopicPicDrawable(String topic_PicName) {
		Drawable drawable = null;
		try {
			byte[] b = FileManager.getTopicPic(AppContext.getInstance().getEAccount(), 
					AppContext.getInstance().getDefaultEnterprise(), topic_PicName);
			if (b != null && b.length > 0)
				drawable = bytes2Drawable(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * Only the listed day counts pass through unchanged, e.g. "7" gives 7 while "10" gives 0.
	 */
	public static int getXwimgsavedays(String xwimgsavedays){
		if(xwimgsavedays==null){
			return -1;
		}
		if("1".equals(xwimgsavedays)){
			return 1;
		}else if("3".equals(xwimgsavedays)){
			return 3;
		}else if("7".equals(xwimgsavedays)){
			return 7;
		}else if("15".equals(xwimgsavedays)){
			return 15;
		}if("30".equals(xwimgsavedays)){
			return 30;
		}else{
			return 0;
		}
	}
	
	/**
	 * Maps the exact strings "300" and "600" to codes 1 and 2; any other non-null string gives 0.
	 */
	public static int getXwqueuerepeattime(String xwqueuerepeattime){
		if(xwqueuerepeattime==null){
			return -1;
		}
		if("300".equals(xwqueuerepeattime)){
			return 1;
		}else if("600".equals(xwqueuerepeattime)){
			return 2;
		}else{
			return 0;
		}
	}
	
	/**
	 * Same pattern: "150" gives 1, "200" gives 2, and other non-null strings give 0.
	 */
	public static int getXwqueuemaxsize(String xwqueuemaxsize){
		if(xwqueuemaxsize==null){
			return -1;
		}
		if("150".equals(xwqueuemaxsize)){
			return 1;
		}else if("200".equals(xwqueuemaxsize)){
			return 2;
		}else{
			return 0;
		}
	}
	
	/**
	 * Null or empty gives the default 50; any other value goes to Integer.parseInt, which throws
	 * NumberFormatException for text such as "high", and that exception reaches the caller.
	 */
	public static int getXwimgcompress(String xwimgcompress){
		if(xwimgcompress==null||"".equals(xwimgcompress)){
			return 50;
		}else{
			return Integer.parseInt(xwimgcompress);
		}
	}
	
	/**
	 * The mapping is inverted: only the string "0" gives 1, and null or any other value gives 0.
	 */
	public static int getXwisreceivemesnow(String xwisreceivemesnow){
		if(xwisreceivemesnow!=null&&"0".equals(xwisreceivemesnow)){
			return 1;
		}else{
			return 0;
		}
	}
	
	public static void saveToicSystemSetting(EnterpriseThemeObj etObj){
		AppContext.getInstance().firstUseTheme=false;
		// The three codes are saved only when the account number is above zero; -1 codes from
		// absent settings are passed on as they are.
		if(AppContext.getInstance().getEAccount()>0){
			UserDALEx userDx = new UserDALEx(AppContext.getInstance().getEAccount(), AppContext.getContext());
			userDx.saveSystemArrary(ThemeManager.getXwisreceivemesnow(etObj.getXwisreceivemesnow()),
					ThemeManager.getXwqueuerepeattime(etObj.getXwqueuerepeattime()),
					ThemeManager.getXwqueuemaxsize(etObj.getXwqueuemaxsize()));
		}
		// A result of 50 is the default, so an absent value, and also an explicit "50", leaves any
		// previously stored ImageQuality unchanged.
		if(ThemeManager.getXwimgcompress(etObj.getXwimgcompress())!=50){
	    	SharedPreferences prefs = AppContext.getContext().getSharedPreferences("ImageQuality",Activity.MODE_PRIVATE);
	    	Editor editor=prefs.edit();
	    	editor.putInt("ImageQuality", ThemeManager.getXwimgcompress(etObj.getXwimgcompress()));
	    	editor.commit();
		}
		// The installed pack's build, which the theme search (ThemePackUtil) sends for the enterprise.
		AppContext.getContext().getSharedPreferences("enterprise_topic", Activity.MODE_PRIVATE).edit()
				.putString(String.valueOf(AppContext.getInstance().getDefaultEnterprise()), etObj.getXwbuildno()).commit();
		// -1 means the setting was absent, so the stored delete interval is kept. Days become
		// milliseconds in long arithmetic, since 30 days gives 2592000000, which exceeds
		// Integer.MAX_VALUE.
		if(ThemeManager.getXwimgsavedays(etObj.getXwimgsavedays())!=-1){
			TimeDALEx.get().saveOrUpdate("DEL_IME_DATE", 
					ThemeManager.getXwimgsavedays(etObj.getXwimgsavedays())*24L*60*60*1000);
		}
	}
	
	/**
	 * Lists the account and enterprise theme directory and counts non-empty files whose names
	 * contain xwloginprocesspic; the result is true only for exactly 10. A missing directory makes
	 * list() return null, the loop throws, and the catch returns false.
	 */
	public static boolean isLoginProcessPicsRight(){
		try{
			String str=FileOperation.PATH+AppContext.getInstance().getEAccount()+"_"+AppContext.getInstance().getDefaultEnterprise()+"_theme";
			File fs=new File(str);
			String[] strs=fs.list();
			int count=0;
			for(String string:strs){
				if(string.contains("xwloginprocesspic")&&new File(str+"/"+string).length()>0){
					count++;
				}
			}
			if(count==10){
				return true;
			}else{
				return false;
			}
		}catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static Bitmap drawableToBitmap(Drawable d) {

		// Opaque drawables use RGB_565, at two bytes per pixel; any other opacity needs ARGB_8888
		// to keep alpha. The bitmap takes the drawable's intrinsic size.
		WeakReference<Bitmap> bm = new WeakReference<Bitmap>(Bitmap.createBitmap(
		                d.getIntrinsicWidth(),
		                d.getIntrinsicHeight(),
		                d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
		                        : Config.RGB_565));
		Canvas c = new Canvas(bm.get());
		// Without these bounds the drawable would draw into whatever bounds it had before instead
		// of filling the bitmap.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(c);
		return bm.get();
	}

	@SuppressWarnings("deprecation")
	public static Bitmap Bytes2Bimap(byte[] b) {
		ByteArrayInputStream is = null;
		Bitmap btmp;
		try {
			// An empty array returns null, and any exception, including one from a null array,
			// also ends in null from the catch.
			if (b.length != 0) {
				is = new ByteArrayInputStream(b);
				Options op = new Options();
				op.inPurgeable = true;
				op.inInputShareable = true;
				// Sample size 2 halves each dimension, so an 800x600 image decodes as 400x300 with
				// a quarter of the pixels.
				op.inSampleSize = 2;

				// Hidden field, only present on some platform versions
				try {
					// Failure to find or set the field is only logged; decoding goes on with the
					// other options.
					Field temp = Options.class
							.getField("inNativeAlloc");
					temp.setBoolean(op, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// decodeStream returns null when the bytes are not a decodable image.
				btmp = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is,
						null, op)).get();

				return btmp;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable bytes2Drawable(byte[] b) {
		// Unlike Bytes2Bimap, this decodes at full size through Drawable.createFromStream, with
		// "src" as the source name.
		if (b.length != 0) {
			ByteArrayInputStream is = new ByteArrayInputStream(b);
			return new WeakReference<Drawable>(Drawable.createFromStream(is,
					"src")).get();
		} else {
			return null;
		}
	}
}
