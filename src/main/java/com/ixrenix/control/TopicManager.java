/*
 * Gives helpers like ThemeManager's for topic settings and images, without theme-pack loading:
 * converters from setting strings to stored codes, a settings saver, a check on login pictures,
 * and conversions among byte arrays, Bitmaps and Drawables. Its converters use
 * literal.equals(value), so null falls through to the default branch and yields 0 rather than -1.
 * Unlike ThemeManager, saveToicSystemSetting writes the quality and delete interval
 * unconditionally and records no build number. Image bytes come from FileManager keyed by the
 * AppContext account and default enterprise, and decoded pictures are wrapped as BitmapDrawable.
 */
package com.ixrenix.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.dalex.TimeDALEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.dc.model.UserDALEx;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;

public class TopicManager {

	/**
	 * Null comes back when the stored picture is absent, empty or undecodable, and exceptions are
	 * only printed.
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
	 * Null and unlisted values both give 0, e.g. "14" gives 0 and "15" gives 15.
	 */
	public static int getXwimgsavedays(String xwimgsavedays){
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
	 * "300" becomes 1 and "600" becomes 2; null or anything else is 0.
	 */
	public static int getXwqueuerepeattime(String xwqueuerepeattime){
		if("300".equals(xwqueuerepeattime)){
			return 1;
		}else if("600".equals(xwqueuerepeattime)){
			return 2;
		}else{
			return 0;
		}
	}
	
	/**
	 * "150" becomes 1 and "200" becomes 2; null or anything else is 0.
	 */
	public static int getXwqueuemaxsize(String xwqueuemaxsize){
		if("150".equals(xwqueuemaxsize)){
			return 1;
		}else if("200".equals(xwqueuemaxsize)){
			return 2;
		}else{
			return 0;
		}
	}
	
	/**
	 * Defaults to 50 for null or empty; a non-numeric string makes parseInt throw out of this
	 * method and out of saveToicSystemSetting.
	 */
	public static int getXwimgcompress(String xwimgcompress){
		if(xwimgcompress==null||"".equals(xwimgcompress)){
			return 50;
		}else{
			return Integer.parseInt(xwimgcompress);
		}
	}
	
	/**
	 * Inverted flag: "0" maps to 1, and everything else, including null, maps to 0.
	 */
	public static int getXwisreceivemesnow(String xwisreceivemesnow){
		if("0".equals(xwisreceivemesnow)){
			return 1;
		}else{
			return 0;
		}
	}
	
	public static void saveToicSystemSetting(EnterpriseThemeObj etObj){
		// The three codes are stored only when the account number is positive.
		if(AppContext.getInstance().getEAccount()>0){
			UserDALEx userDx = new UserDALEx(AppContext.getInstance().getEAccount(), AppContext.getContext());
			userDx.saveSystemArrary(TopicManager.getXwisreceivemesnow(etObj.getXwisreceivemesnow()),
					TopicManager.getXwqueuerepeattime(etObj.getXwqueuerepeattime()),
					TopicManager.getXwqueuemaxsize(etObj.getXwqueuemaxsize()));
		}
    	// Quality is written every time, so an absent value resets any stored quality to 50.
    	SharedPreferences prefs = AppContext.getContext().getSharedPreferences("ImageQuality",Activity.MODE_PRIVATE);
    	Editor editor=prefs.edit();
    	editor.putInt("ImageQuality", TopicManager.getXwimgcompress(etObj.getXwimgcompress()));
    	editor.commit();
		// This is always saved, and an absent value stores 0. The product is computed as a long,
		// so 30 days (2592000000) stays positive.
		TimeDALEx.get().saveOrUpdate("DEL_IME_DATE", 
				TopicManager.getXwimgsavedays(etObj.getXwimgsavedays())*24L*60*60*1000);
	}
	
	/**
	 * True only when exactly 10 non-empty files with xwloginprocesspic in their names sit in the
	 * account_enterprise_theme directory; 9 or 11 give false, and a missing directory gives false
	 * through the catch.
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

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// ARGB_8888 keeps transparency for non-opaque drawables; fully opaque ones use the smaller
		// RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap so the drawable fills it at its intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		// b must not be null; decoding is at full size, an empty array gives null, and bytes that
		// BitmapFactory cannot decode also give null.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable bytes2Drawable(byte[] b) {
		InputStream is = null;
		try {
			if (b.length != 0) {
				is = new ByteArrayInputStream(b);
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inPurgeable = true;
				op.inInputShareable = true;
				// Sample size 2 keeps every second pixel in each direction, so a 1024x768 image
				// becomes 512x384.
				op.inSampleSize = 2;

				// Hidden field, only present on some platform versions
				try {
					Field temp = BitmapFactory.Options.class
					.getField("inNativeAlloc"); 
					// Where the field is absent, the exception is printed and decoding goes on.
					temp.setBoolean(op, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				WeakReference<Bitmap> bp = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is,
						null, op));
				is.close();
				try {
					// Wraps the decoded bitmap, which is null for unreadable bytes, in a
					// BitmapDrawable built without Resources.
					return new BitmapDrawable(bp.get());
				} catch(Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			// PNG is lossless, so the quality argument 100 does not change the output. An
			// exception from compress is swallowed, and the bytes written so far, possibly none,
			// are returned.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		}catch (Exception e) {
		}finally{
			if(baos!=null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// toByteArray still works after close, since closing a ByteArrayOutputStream has no
		// effect.
		return baos.toByteArray();
	}
	public static Bitmap bytesToBitmap(byte[] data) {
		Bitmap temp=null;
		// Null data skips decoding and returns null.
		if(data != null) {
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			try {
				Options op = new Options();
				op.inPurgeable = true;
				op.inInputShareable = true;
				// Sample size 1 decodes at full resolution, unlike bytes2Drawable.
				op.inSampleSize = 1;
				try{
					Field temp1 = Options.class.getField("inNativeAlloc");
					temp1.setBoolean(op, true);
				}catch (Exception e) {
				}
				WeakReference<Bitmap> bitmap1 = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is,null, op));
				Bitmap bitmap = bitmap1.get();
				// If decoding returned null, createBitmap throws, the exception is printed and the
				// method returns null.
				temp=Bitmap.createBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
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
		return temp;
	}
}
