/*
 * Turns a downloaded theme pack into an EnterpriseThemeObj and stores its pictures, asks the
 * enterprise server whether a newer pack exists, and cuts single icons out of the stored icon
 * sheets. parseTheme reads the pack's key/value list and then a fixed series of images from the
 * same ProtocolStream, so setParam must run before savePic. The icon methods read the sheets that
 * savePic stored, using the current account and default enterprise held by AppContext. Each sheet
 * is a grid of 4 columns by 5 rows, and icon ids count from 1, left to right and top to bottom.
 * getWorkflowIcon uses the xwworkflowlogos text of the current theme to find a workflow's icon id,
 * then stores the cut icon so later calls can read it directly.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrenix.control.ThemeManager;
import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SysManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ThemePackUtil {
	
	/**
	 * 解析主题包
	 */
	public static EnterpriseThemeObj parseTheme(byte[] rspObj, int xwenterprisenumber){
		// The result starts empty and is filled only from what the stream holds; if any step
		// throws, null is returned instead of a partly filled object.
		EnterpriseThemeObj objs = new EnterpriseThemeObj();
		try {
			objs.setXwuserecount(String.valueOf(AppContext.getInstance().getEAccount()));
			ProtocolStream stream = new ProtocolStream(rspObj);
			// The key/value list comes first in the stream, so it must be read before the image
			// arrays that follow it.
			Entity.DictionaryObj[] themepackobj = Entity.getdictionaryobjArray(stream);
			setParam(themepackobj, objs);
			if(stream != null){
				savePic(xwenterprisenumber, stream);
			}
			// The parsed settings are saved as the system setting only while the app's
			// firstUseTheme flag is set.
			if(AppContext.getInstance().firstUseTheme)
				ThemeManager.saveToicSystemSetting(objs);
		} catch (Exception e) {
			e.printStackTrace();
			objs = null;
		}
		return objs;
	}

	/**
	 * Reads twelve byte arrays from the stream in a fixed order and saves each under its own name,
	 * so this order must match the pack layout exactly; adding, removing or swapping a line shifts
	 * every later image to the wrong name.
	 */
	private static void savePic(int xwenterprisenumber, ProtocolStream stream) {
		// 登录背景
		FileManager.saveTopicPic(xwenterprisenumber, "xwloginpic", (stream.getByteArray()));
		// 关于背景
		FileManager.saveTopicPic(xwenterprisenumber, "xwaboutpic", (stream.getByteArray()));
		// 首页大背景
		FileManager.saveTopicPic(xwenterprisenumber, "xwmainpic", (stream.getByteArray()));
		// 热键图标
		FileManager.saveTopicPic(xwenterprisenumber, "xwhotkeypic", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic1", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic2", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic3", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic4", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic5", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwworkflowpic6", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwlogopic", (stream.getByteArray()));
		FileManager.saveTopicPic(xwenterprisenumber, "xwlogopicoff", (stream.getByteArray()));
	}

	/**
	 * 赋值
	 */
	private static void setParam(Entity.DictionaryObj[] themepackobj, EnterpriseThemeObj objs) {
		// Keys are matched without regard to case. An unknown key is skipped, and if a key appears
		// twice the later value replaces the earlier one. A null array leaves the object
		// unchanged.
		if(themepackobj != null){
			for (int i = 0; i < themepackobj.length; i++) {
				String itemcode = themepackobj[i].Itemcode;
				String value = themepackobj[i].Itemname;
				if ("xwadapterid".equalsIgnoreCase(itemcode)) {
					objs.setXwadapterid(value);
				} else if ("xwclienttypeno".equalsIgnoreCase(itemcode)) {
					objs.setXwclienttypeno(value);
				} else if ("xwclientsense".equalsIgnoreCase(itemcode)) {
					objs.setXwclientsense(value);
				} else if ("xwtopicid".equalsIgnoreCase(itemcode)) {
					objs.setXwtopicid(value);
				} else if ("xwtopicname".equalsIgnoreCase(itemcode)) {
					objs.setXwtopicname(value);
				} else if ("xwlogintype".equalsIgnoreCase(itemcode)) {
					objs.setXwlogintype(value);
				} else if ("xwmenulist".equalsIgnoreCase(itemcode)) {
					objs.setXwmenulist(value);
				} else if ("xwhotkey".equalsIgnoreCase(itemcode)) {
					objs.setXwhotkey(value);
				} else if ("xwenforceupdate".equalsIgnoreCase(itemcode)) {
					objs.setXwenforceupdate(value);
				} else if ("xwlastupdatetime".equalsIgnoreCase(itemcode)) {
					objs.setXwlastupdatetime(value);
				} else if ("xwbuildno".equalsIgnoreCase(itemcode)) {
					objs.setXwbuildno(value);
				} else if ("xwversionstatus".equalsIgnoreCase(itemcode)) {
					objs.setXwversionstatus(value);
				} else if ("xwenterprisenumber".equalsIgnoreCase(itemcode)) {
					objs.setXwenterprisenumber(value);
				} else if ("xwimgsavedays".equalsIgnoreCase(itemcode)) {
					objs.setXwimgsavedays(value);
				} else if ("xwisreceivemesnow".equalsIgnoreCase(itemcode)) {
					objs.setXwisreceivemesnow(value);
				} else if ("xwqueuerepeattime".equalsIgnoreCase(itemcode)) {
					objs.setXwqueuerepeattime(value);
				} else if ("xwqueuemaxsize".equalsIgnoreCase(itemcode)) {
					objs.setXwqueuemaxsize(value);
				} else if("xwimgcompress".equalsIgnoreCase(itemcode)){
					objs.setXwimgcompress(value);
				} else if("xwworkflowlogos".equalsIgnoreCase(itemcode)){
					objs.setXwworkflowlogos(value);
				}
			}
		}
	}

	/**
	 * 获取主题包下载路径
	 * 
	 * @return String
	 */
	public static String getThemeDownloadUrl(int xwuserecount, int enterpriseNumber){
		// Stays null if any step throws, for example when the stored build number is not a valid
		// integer, so callers get null on failure.
		String returnData = null;
		try {
			
			int xwclienttypeno = Consts.CLIENT_TYPENO;
			int xwclientsense = Consts.getCliensense();
			// The build number stays 0 when the context is neither activity type, which asks the
			// server as if no pack had been installed yet.
			int xwbuildno = 0;
			Context context = AppContext.getContext();
			if(context instanceof BasicSherlockActivity){
				SharedPreferences sp = ((BasicSherlockActivity)AppContext.getContext()).getSharedPreferences("enterprise_topic", BasicSherlockActivity.MODE_PRIVATE);
				// The installed build number is kept in the "enterprise_topic" preferences as a
				// string keyed by the enterprise number, with "0" when none has been stored.
				xwbuildno = Integer.parseInt(sp.getString(String.valueOf(enterpriseNumber), "0"));
			}else if(context instanceof ViewPagerIndicatorActivity){
				SharedPreferences sp = ((ViewPagerIndicatorActivity)AppContext.getContext()).getSharedPreferences("enterprise_topic", ViewPagerIndicatorActivity.MODE_PRIVATE);
				xwbuildno = Integer.parseInt(sp.getString(String.valueOf(enterpriseNumber), "0"));
			}
			SysManagerService sms = new SysManagerService(Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
			Object objs[] = sms.checktopicversion(enterpriseNumber, AppContext.getInstance().getSessionID()
					, xwuserecount, xwclienttypeno, xwclientsense, xwbuildno, null);
			// The server reply is cast to a String, so a reply of another type throws here and the
			// method returns null.
			returnData=(String)AppContext.parseResponse(objs);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return returnData;
	}
	
	/**
	 * 获取主题包下载路径
	 * 
	 * @return String
	 */
	public static String getThemeDownloadUrlForVp(int xwuserecount, int enterpriseNumber){
		String returnData = null;
		try {
			int xwclienttypeno = Consts.CLIENT_TYPENO;
			int xwclientsense = Consts.getCliensense();
			// Unlike getThemeDownloadUrl, this casts the context straight to
			// ViewPagerIndicatorActivity; any other context throws ClassCastException, which is
			// caught and gives a null result.
			SharedPreferences sp = ((ViewPagerIndicatorActivity)AppContext.getContext()).getSharedPreferences("enterprise_topic", ViewPagerIndicatorActivity.MODE_PRIVATE);
			int xwbuildno = Integer.parseInt(sp.getString(String.valueOf(enterpriseNumber),"0"));
			SysManagerService sms = new SysManagerService(Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT,null,true);
			Object objs[] = sms.checktopicversion(enterpriseNumber, AppContext.getInstance().getSessionID()
					, xwuserecount, xwclienttypeno, xwclientsense, xwbuildno, null);
			returnData=(String)AppContext.parseResponse(objs);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Cuts one cell out of the stored hotkey sheet; ids 1 to 20 pick a cell, larger ids give null,
	 * and a missing sheet or any exception also gives null.
	 */
	public static Bitmap cuteImage(int iocid){
		//暂时选择使用热键图标
		byte[] composeStream = FileManager.getTopicPic(AppContext.getInstance().getEAccount(),AppContext.getInstance().getDefaultEnterprise(),"xwhotkeypic");
		Bitmap cuteBitmap = null;
		ByteArrayInputStream is = composeStream != null ? new ByteArrayInputStream(composeStream) : null;
		if(is!=null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				options.inPurgeable = true;
				options.inInputShareable = true;
				// A sample size of 2 decodes the sheet at half width and half height, so each cell
				// comes out at half its stored size.
				options.inSampleSize = 2;
				try {  
					// The field is set through reflection because it may not exist on every
					// platform version; if it is missing the exception is printed and decoding
					// goes on without it.
					Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
					field.setBoolean(options, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				WeakReference<Bitmap> imgReference = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
				Bitmap imgBit = imgReference.get();
				// With a decoded sheet of 400x500, each cell is 100x100, and id 7 gives X=200,
				// Y=100 (third column, second row).
				if(iocid<=20){
					int imgwidth = imgBit.getWidth()/4;
					int imgheight = imgBit.getHeight()/5;
					int X=0,Y=0;
					switch (iocid) {
					case 1:{X=0;Y=0;break;}
					case 2:{X=imgwidth;Y=0;break;}
					case 3:{X=imgwidth*2;Y=0;break;}
					case 4:{X=imgwidth*3;Y=0;break;}
					case 5:{X=0;Y=imgheight;break;}
					case 6:{X=imgwidth;Y=imgheight;break;}
					case 7:{X=imgwidth*2;Y=imgheight;break;}
					case 8:{X=imgwidth*3;Y=imgheight;break;}
					case 9:{X=0;Y=imgheight*2;break;}
					case 10:{X=imgwidth;Y=imgheight*2;break;}
					case 11:{X=imgwidth*2;Y=imgheight*2;break;}
					case 12:{X=imgwidth*3;Y=imgheight*2;break;}
					case 13:{X=0;Y=imgheight*3;break;}
					case 14:{X=imgwidth;Y=imgheight*3;break;}
					case 15:{X=imgwidth*2;Y=imgheight*3;break;}
					case 16:{X=imgwidth*3;Y=imgheight*3;break;}
					case 17:{X=0;Y=imgheight*4;break;}
					case 18:{X=imgwidth;Y=imgheight*4;break;}
					case 19:{X=imgwidth*2;Y=imgheight*4;break;}
					case 20:{X=imgwidth*3;Y=imgheight*4;break;}
					// Ids of 0 or below reach this branch and keep X=0, Y=0, so they return the
					// top-left cell.
					default:{
						break;
					}
					}
					WeakReference<Bitmap> temp = new WeakReference<Bitmap>(Bitmap.createBitmap(imgBit,X,Y,imgwidth,imgheight));
					cuteBitmap = temp.get();
					// The sheet is recycled once the cell is cut, so only the new cell bitmap
					// stays in memory.
					imgBit.recycle();
					imgBit=null;
				}else{
					if(imgBit!=null){imgBit.recycle();imgBit=null;}
				}
			} catch (Exception e) {
				cuteBitmap = null;
				return cuteBitmap;
			}finally{
				if(is!=null){
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			cuteBitmap = null;
		}
		return cuteBitmap;
	}
	
	/**
	 * 裁剪工作流图标
	 * @param iocid
	 * @return
	 */
	public static Bitmap cuteWorkFlowIcon(int iocid){
		//暂时选择使用工作流图标
		double iocPage = iocid/20.0;
		// Picks which sheet holds the id, with 20 icons per sheet: id 7 gives 0.35, which is
		// raised to page 1; id 45 gives 2.25, which is above 45/20=2 and becomes page 3; id 40
		// gives exactly 2.0 and stays on page 2.
		if(iocPage<1){iocPage=1;}
		else if(iocPage>iocid/20){iocPage=iocid/20+1;}
		Bitmap cuteBitmap = null;
		ByteArrayInputStream is = null;
		try {
			// The page number is added to the name, so page 3 reads "xwworkflowpic3". If no
			// picture is stored under that name, building the stream below throws and the method
			// returns null.
			byte[] composeStream = FileManager.getTopicPic(AppContext.getInstance().getEAccount(),AppContext.getInstance().getDefaultEnterprise(),"xwworkflowpic"+(int)iocPage);
			is = new ByteArrayInputStream(composeStream);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			//inSampleSize表示缩略图大小为原始图片大小的几分之一  
			// 若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，
			// 图片大小就为原始图片的1/9  
			options.inSampleSize = 1;
			WeakReference<Bitmap> imgReference = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
			Bitmap imgBit = imgReference.get();
			// Turns the overall id into a position within its page: id 45 on page 3 gives 45-40=5
			// (first column, second row), and id 40 on page 2 gives 20 (last cell).
			int tempIocids = iocid-(((int)iocPage-1)*20);
			if(tempIocids<=20){
				int imgwidth = imgBit.getWidth()/4;
				int imgheight = imgBit.getHeight()/5;
				int X=0,Y=0;
				switch (tempIocids) {
				case 1:{X=0;Y=0;break;}
				case 2:{X=imgwidth;Y=0;break;}
				case 3:{X=imgwidth*2;Y=0;break;}
				case 4:{X=imgwidth*3;Y=0;break;}
				case 5:{X=0;Y=imgheight;break;}
				case 6:{X=imgwidth;Y=imgheight;break;}
				case 7:{X=imgwidth*2;Y=imgheight;break;}
				case 8:{X=imgwidth*3;Y=imgheight;break;}
				case 9:{X=0;Y=imgheight*2;break;}
				case 10:{X=imgwidth;Y=imgheight*2;break;}
				case 11:{X=imgwidth*2;Y=imgheight*2;break;}
				case 12:{X=imgwidth*3;Y=imgheight*2;break;}
				case 13:{X=0;Y=imgheight*3;break;}
				case 14:{X=imgwidth;Y=imgheight*3;break;}
				case 15:{X=imgwidth*2;Y=imgheight*3;break;}
				case 16:{X=imgwidth*3;Y=imgheight*3;break;}
				case 17:{X=0;Y=imgheight*4;break;}
				case 18:{X=imgwidth;Y=imgheight*4;break;}
				case 19:{X=imgwidth*2;Y=imgheight*4;break;}
				case 20:{X=imgwidth*3;Y=imgheight*4;break;}
				default:{
					break;
				}
				}
				// The cell is cropped at full-scale coordinates; a 400x500 sheet gives 100x100
				// icons.
				cuteBitmap = Bitmap.createBitmap(imgBit,X,Y,imgwidth,imgheight);
				imgBit.recycle();
				imgBit=null;
			}else{
				if(imgBit!=null){imgBit.recycle();imgBit=null;}
			}
		} catch (Exception e) {
			cuteBitmap = null;
			return cuteBitmap;
		}finally{
			if(is!=null){
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cuteBitmap;
	}
	
	public static Bitmap getWorkflowIcon(UUID workflowid){
		Bitmap bitmap=null;
		try {
			// A cut icon that was stored earlier is looked up by workflow id first, so the sheet
			// is decoded and cropped only on the first request for each workflow.
			byte[] iconByte=FileManager.getTopicPic(AppContext.getInstance().getEAccount(), AppContext.getInstance().getDefaultEnterprise(), 
					"workflowicon_"+workflowid);			
			if(iconByte!=null){//本地有存
				bitmap=TopicManager.bytesToBitmap(iconByte);
			}else{//本地无存,从workflowicon中找出index
				EnterpriseThemeObj enterpriseTheme=AppContext.getInstance().getTheme();
				if(enterpriseTheme!=null){
					String xwworkflowlogoStr=enterpriseTheme.getXwworkflowlogos();
					if(xwworkflowlogoStr!=null){
						// xwworkflowlogos holds entries separated by ';', and each entry is
						// "<workflow id>,<icon id>". The id is compared as text with
						// UUID.toString().
						String[] xwworkflowlogos=xwworkflowlogoStr.split(";");
						for(int i=0;i<xwworkflowlogos.length;i++){
							String[] xwworkflows=xwworkflowlogos[i].split(",");
							// The loop does not stop at a match, so if a workflow id appears
							// twice, the last entry's icon is the one returned and stored.
							if(workflowid.toString().equals(xwworkflows[0])){
								if(xwworkflows[1]!=null){
									// A non-numeric icon id, or an entry without a comma, throws
									// here; the exception is caught below and the method returns
									// whatever bitmap holds at that point.
									bitmap=ThemePackUtil.cuteWorkFlowIcon(Integer.parseInt(xwworkflows[1]));
									// The cut icon is stored under "workflowicon_" plus the
									// workflow id, the same name the lookup above reads, so later
									// calls skip the cropping.
									FileManager.saveTopicPic(AppContext.getInstance().getDefaultEnterprise(), "workflowicon_"+workflowid, 
											TopicManager.bitmap2Bytes(bitmap));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
