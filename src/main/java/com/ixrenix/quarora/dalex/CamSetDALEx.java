/*
 * Keeps camera settings in a private SharedPreferences file named by TAB_CAM, with one key per
 * setting. Each single setter opens an editor, writes one key and commits, while save writes six
 * settings plus the saved flag in one commit. When a key was never written, getters fall back to
 * false, null or 0, so an unset resolution shows up as null. The camera mode value and the flag
 * saying a mode was chosen are separate keys, and only setCameraModeSeted changes that flag.
 */
package com.ixrenix.quarora.dalex;

import android.content.Context;
import android.content.SharedPreferences;

public class CamSetDALEx
{
	private static final String TAB_CAM = "tb_cam";
	private static final String COL_USEPERCAM = "col_usepercam";
	private static final String COL_BUFFERROTATE = "col_bufferrotate";
	private static final String COL_PICROTATE = "col_picrotate";
	private static final String COL_SELECTRES = "col_selectres";
	private static final String COL_FLASHMODE = "col_flashmode";
	private static final String COL_SAVE = "col_save";
	private static final String IS_SET_CAMERAMODE="is_set_cameramode";//是否设置默认的拍照模式
	private static final String COL_CAMERAMODE="col_cameramode";//默认选择的拍照模式
	private SharedPreferences sp = null;
	
	public CamSetDALEx(Context context)
	{
		// MODE_PRIVATE keeps the file private to this app, and every instance opened with the same
		// name reads and writes the same stored values.
		sp = context.getSharedPreferences(TAB_CAM, Context.MODE_PRIVATE);
	}
	
	public void setBufferRotate(boolean buffer)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(COL_BUFFERROTATE, buffer);  
		// commit writes to storage before returning and reports success as a boolean, which this
		// setter does not pass on.
		sharedata.commit(); 
	}
	
	public boolean getBufferRotate()
	{
		return sp.getBoolean(COL_BUFFERROTATE, false);
	}
	
	public void setPicRotate(boolean picRotate)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(COL_PICROTATE, picRotate);  
		sharedata.commit();
	}
	
	public boolean getPicRotate()
	{
		return sp.getBoolean(COL_PICROTATE, false);
	}
	
	public void setUsePerCam(boolean usePerCam)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(COL_USEPERCAM, usePerCam);  
		sharedata.commit();
	}
	
	public boolean getUsePerCam()
	{
		return sp.getBoolean(COL_USEPERCAM, false);
	}
	
	public void setFlashMode(boolean flashMode)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(COL_FLASHMODE, flashMode);  
		sharedata.commit();
	}
	
	public boolean getFlashMode()
	{
		return sp.getBoolean(COL_FLASHMODE, false);
	}
	
	public void setSelectRes(String imgType)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putString(COL_SELECTRES, imgType);  
		sharedata.commit();
	}
	
	public String getSelectRes()
	{
		// Returns null, not an empty string, when no resolution was ever stored.
		return sp.getString(COL_SELECTRES, null);
	}
	/**
	 * 获取默认的拍照模式
	 * @return mode
	 */
	public int getCameraMode(){
		// 0 comes back both when mode 0 was stored and when nothing was stored; isSetCameraMode
		// can tell these apart only if callers keep that flag up to date.
		return sp.getInt(COL_CAMERAMODE, 0);
	}
	/**
	 * set default camera mode
	 */
	public void setCameraMode(int mode){
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putInt(COL_CAMERAMODE, mode);  
		sharedata.commit();
	}
	/**
	 * 判断是否设置默认需要的拍照模式
	 * 
	 */
	public boolean isSetCameraMode(){
		return sp.getBoolean(IS_SET_CAMERAMODE, false);
	}
	/**
	 * set is seted default camera mode
	 */
	public void setCameraModeSeted(boolean seted){
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(IS_SET_CAMERAMODE, seted);  
		sharedata.commit();
	}
	
	public void setSave(boolean save)
	{
		SharedPreferences.Editor sharedata = sp.edit();  
		sharedata.putBoolean(COL_SAVE, save);  
		sharedata.commit();
	}
	
	public boolean isSave()
	{
		return sp.getBoolean(COL_SAVE, false);
	}
	
	/**
	 * All values go through one editor, so they land in a single commit. It also sets the saved
	 * flag to true, so isSave returns true afterwards even after an earlier setSave(false). It
	 * leaves the camera-mode-set flag untouched.
	 */
	public void save(boolean bufferRotate, boolean picRotate, boolean usePerCam,
			boolean flashMode, String selectRes,int cameraMode)
	{
		SharedPreferences.Editor sharedata = sp.edit();   
        sharedata.putBoolean(COL_BUFFERROTATE, bufferRotate);  
        sharedata.putBoolean(COL_PICROTATE, picRotate); 
        sharedata.putBoolean(COL_USEPERCAM, usePerCam); 
        sharedata.putString(COL_SELECTRES, selectRes);
        sharedata.putBoolean(COL_FLASHMODE, flashMode);
        sharedata.putBoolean(COL_SAVE, true);
        sharedata.putInt(COL_CAMERAMODE, cameraMode);
        sharedata.commit();
	}
}
