/*
 * Holds app-wide settings as mutable static fields, filled when a Consts instance is constructed.
 * The constructor first parses the configs file that FileOperation keeps on the SD card. It falls
 * back to the bundled /configs.xml resource when that file is missing, too short, fails to parse,
 * lacks SERVER_IP, or carries a PACKGETIME other than the built-in one; it then copies the
 * resource over the SD card file. The inner SAX handler Configs writes each recognised name/value
 * entry into the static fields and, for a few keys, seeds persisted settings only if they are
 * still unset. The static helpers read these fields once loading is done.
 */
package com.ixrenix.quarora.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ixrenix.quarora.dalex.CamSetDALEx;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.util.HttpNetUtil;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;

public class Consts {	
	/** 开机被关机时间 */
	public static final String TEST_SHUTDOWN_SERVER_TIME = "test_shutdown_server_time";
	public static final String TEST_BOOT_SERVER_TIME = "test_boot_server_time";
	public static final String TEST_BOOT_PHONE_TIME = "test_boot_phone_time";
	public static final String TEST_SHUTDOWN_TIME = "test_shutdown_time";
	public static final String TEST_BOOT_TIME_MILLIS = "test_boot_time_millis";
	public static final String TEST_BOOT_SHUTDOWN_TIME = "test_shutdown_time_millis";
	public static final String TEST_CHNAGE_TIME_MILLIS = "test_change_time_millis";
	
	/**
	 * Zero until Configs reads the FORCE_EMINIMIZE, AUTO_COMPANY, BUILDNO and OFFLINE_LOGIN
	 * entries.
	 */
	public static int AUTO_COMPANY;
	public static int FORCE_EMINIMIZE;
	public static int BUILDNO;
	public static int HAS_OFFLINE_LOGIN;
	
	
	
	/**
	 * 登录manager,企业邮箱会用到
	 */
	public static final String EN_TEAM = "ENTERPRISE_TEAM";

	/**
	 * The parser gives each normal field and its TARGET_ twin the same value; setEnterpriseIP
	 * later changes only one side of the enterprise pair.
	 */
	public static int SERVER_PORT, TARGET_SERVER_PORT;
	
	/** 心跳端口 */
	public static int HEARTBEAT_PORT;
	
	/**
	 * One SERVER_IP entry sets all three fields, and an empty SERVER_IP after reading the SD card
	 * copy forces the bundled resource to be used.
	 */
	public static String SERVER_IP,HEARTBEAT_IP, TARGET_SERVER_IP;

	public static int TARGET_ENTERPRICE_PORT, ENTERPRICE_PORT;

	/**
	 * Null until an ENTERPRICE_IP entry sets both upload IPs to the enterprise address.
	 */
	public static String UPLOAD_IP = null, TARGET_UPLOAD_IP = null;
	
	/** 企业联络服务器 端口和ip */
	public static int XMPP_PORT;
	public static String XMPP_IP,XMPP_HOSTNAME;
	
	public static String ENTERPRICE_IP, TARGET_ENTERPRICE_IP;

	/** 企业联络服务器备份1 */
	public static int BESTENTERPRISESERVERS_PORT, TARGET_BESTENTERPRISESERVERS_PORT;
	public static String BESTENTERPRISESERVERS_IP_1, BESTENTERPRISESERVERS_IP_2, TARGET_BESTENTERPRISESERVERS_IP_1,
			TARGET_BESTENTERPRISESERVERS_IP_2;

	/**
	 * These defaults of 10320 and 10330 stay in force when the config has no matching entry.
	 */
	public static int TARGET_UPLOAD_PORT = 10320, UPLOAD_PORT = 10320, TEST_PORT = 10320, PROXY_UP_TEST_PORT = 10330;
	
	public static boolean FORCE_GPRS;
	
	public static boolean Locate_use_queue;

	/** 版本升级地址 */
	public static String UPDATE_URL;
	
	public static String BUILDNOVERSIONNO = "";
	/**
	 * Receives the PACKGETIME entry from whichever config was parsed last, and stays "" if no
	 * entry exists.
	 */
	private static String PACKGETIME2 = "";
	/**
	 * Compared with PACKGETIME2 in the constructor and in checkDelAllFile; the two differ whenever
	 * the SD card config came from another package.
	 */
	private static final String PACKGETIME = "223452995659979";
	public static int FORCE_LOGIN = 0;

	public static int ZOOMLION = 0;
	/**
	 * Cached result of getCliensense, which overwrites this default of 3 each time it runs.
	 */
	private static int cliensense = 3;

	/** 照相大小分辨率 **/
	public static String SELECTRES = "240x320";

	/** 是否竖屏拍照 */
	public static boolean BUFFERROTATE = false;

	/** 缓存图片进行旋转处理 **/
	public static boolean PICROTATE = false;

	/** 是否自定义照相机 * */
	public static boolean USEPERCAM = false;
	
	/**为据点管理功能打的标志位 */
	public static final String BUSINESS_NODECODE = "3.1";

	/** 闪光灯 **/
	public static boolean FLASHMODE = false;

	/**
	 * 0 代表默认照相机模式 1代表摄像头模式
	 */
	public static int CAMERAMODE = 0;

	/** 是否自动登录 **/
	public static int AUTOLOGIN = 0;

	/** 是否展开部门 **/
	public static boolean EXPANDGROUP = false;

	/** 联络通讯录单位数据库 * */
	public static boolean ETP = false;

	/** 企业代码 **/
	public static String ENUMBER = null;
	public static String XWNUMBER = null;
	
	/**
	 * 默认企业
	 */
	public static String default_enterprise_number;

	/** 蓝牙连接的默认设备 */
	public static String BLUETOOCHDEVICES;

	/**
	 * Read only by checkDelAllFile, which treats the value 1 as the request to delete all files.
	 */
	private static int DEL_ALLFILE = 0;
	
	/** 是否设置考勤闹钟 * */
	public static int CLOCK = 0;

	public static int DEL_FILE = 0;

	/** 版本号 **/
	public static int VERSIONNO = 1;

	/**
	 * Kept unless the config has a CLIENT_TYPENO entry.
	 */
	public static int CLIENT_TYPENO = 8001;

	public static String yidong;

	public static String liantong;

	public static String dianxin;
	
	public static boolean firstlogin = false;
	
	 /** 是否登录更多企业**/
	 public static String is_login_more = "2";
	
	// 用户组
	public static final String USER_TEAM = "defaultpersongroup";
	/**
	 * 是否需要开启xmpp请求
	 */
	public static boolean isOpenXmpp=false;
	/**
	 * 心跳时长(分钟)
	 */
	public static int heart_time=5;
	
	/**
	 * Null until a help_url entry appears; the parser stores the value without checking it.
	 */
	public static String help_url=null;

	/** 离线登录时表单是否可正常使用（"0" 为可用）**/
	public static String isOfflineWorkNormal;
	
	/**
	 * Raw strings from LOCATEBEGINTIME and LOCATEENDTIME, stored without parsing.
	 */
	public static String locateBeginTime;
	
	public static String locateEndTime;
	
	/**
	 * 是否需要上传gps Position
	 */
	public static boolean locate_service=false;
	
	/**
	 * 轨迹上传的刷新频率
	 */
	public static int locate_service_time=15;
	
	/**
	 * 用于记录冷启动，是否要将code传给服务器
	 */
	public static String REALTIME="realtime";
	//上次关机时间   
	public static String SHUTDOWNTIME="shutdowntime";
	//服务器时间   
	public static String SERVERTIME="servertime";
	//上次依赖的系统时间
	public static String SYSTEMCLOCKTIME="systemclocktime";
	
	//是否使用多服务器分配
	public static String MULTI_SERVER="1";
	// 是否负载
	public static boolean isFuzai = true;

	/**
	 * The order matters: SD card config first, then the package check, then the bundled fallback,
	 * then the isFuzai copy and the IP check, so that the last two see the final values.
	 */
	public Consts() {
		// True means the bundled resource must be parsed; it stays true if anything goes wrong
		// before the SD card parse completes.
		boolean isFristRead = true;

		try {
			// 文件存在 sdcard中
			if (FileOperation.checkSDcard()) {
				FileOperation fp = new FileOperation("Config", ".xml");
				fp.initFile("configs");
				byte[] data = fp.getData();
				// A null file, an empty file or a one-byte file counts as absent, and the bundled
				// resource is used.
				if (data != null && data.length > 1) {
					InputStream input = new ByteArrayInputStream(data);
					
					InputSource is = new InputSource(input);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Configs is an inner class, so it needs this enclosing instance and can be
					// built only inside instance code like this constructor.
					Configs config = new Configs();
					xr.setContentHandler(config);
					xr.parse(is);
					isFristRead = false;
					// A parse that succeeds but sets no server address is still treated as
					// unusable.
					if (null == SERVER_IP || "".equals(SERVER_IP)) {
						isFristRead = true;
					}
				}
			}
		} catch (Exception e) {
			// An exception thrown here, including one from a bad integer value during parsing,
			// leaves isFristRead true and causes a fallback to the bundled config.
			e.printStackTrace();
		}

		// Example: if the SD card file has no PACKGETIME entry, PACKGETIME2 is still "", the
		// comparison fails, and the config is reloaded with isPackgeTimeChange set.
		if (!isFristRead && !PACKGETIME.equals(PACKGETIME2)) {
			isFristRead = true;
			AppContext.isPackgeTimeChange = true;
		}

		// Values parsed from the resource overwrite the SD card values for every key the resource
		// contains; keys the resource lacks keep their SD card values.
		if (isFristRead) {
			try {
				System.out.println("Consts.................isFristRead.");
				InputStream input = getClass()
						.getResourceAsStream("/configs.xml");
				InputSource is = new InputSource(input);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				Configs config = new Configs();
				xr.setContentHandler(config);
				xr.parse(is);


				// Kept in its own try so that a failed copy cannot undo the configuration already
				// parsed from the resource.
				try {
					// 文件不存在 sdcard中
					if (FileOperation.checkSDcard()) {
						// The resource is reopened because the parser has already read the first
						// stream to its end.
						input = getClass()
								.getResourceAsStream("/configs.xml");

						
						// 在内存中动态构造一个字节数组输出流
						ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
						int ch = 0;
						// Copies one byte at a time until read returns -1 at end of stream.
						while ((ch = input.read()) != -1) {
							bytestream.write(ch);
						}
						byte configData[] = bytestream.toByteArray();
						FileOperation fp = new FileOperation("Config",
								".xml");
						fp.initFile("configs");
						// The old file is deleted and closed, and a second FileOperation writes
						// fresh contents, so nothing from the previous file remains.
						fp.deleteFile();
						fp.closeFile();

						FileOperation fp1 = new FileOperation("Config",
								".xml");
						fp1.initFile("configs");
						fp1.writeData(configData);
						fp1.closeFile();
						// 释放资源
						bytestream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Copied after both parses so that AppContext receives the final isFuzai value.
		AppContext.isFuzai = Consts.isFuzai;
		
		// 处理ip地址
		HttpNetUtil.checkIP();
	}

	/**
	 * Acts only on elements named "string" that have a "name" attribute, and reads their "value"
	 * attribute. Integer.parseInt throws on a missing or non-numeric value, which ends the whole
	 * parse; fields already set keep their values.
	 */
	public class Configs extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			if (localName.equalsIgnoreCase("string")) {
				int length = attributes.getLength();
				for (int i = 0; i < length; i++) {
					String attributesName = attributes.getLocalName(i);
					// Looks the value up by attribute name, which gives the same result as
					// indexing for this attribute.
					String value = attributes.getValue(attributesName);
					if (attributesName.equalsIgnoreCase("name")) {
						if (value.equals("FORCE_EMINIMIZE")) {
							FORCE_EMINIMIZE = Integer.parseInt(attributes.getValue("value"));
							return;
						}else if(value.equals("AUTO_COMPANY")) {
							AUTO_COMPANY = Integer.parseInt(attributes.getValue("value"));
							return;
						} else if ("OFFLINE_LOGIN".equals(value)) {
							HAS_OFFLINE_LOGIN = Integer.parseInt(attributes.getValue("value"));
						}else if(value.equals("BUILDNO")) {
							BUILDNO = Integer.parseInt(attributes.getValue("value"));
							return;
						}else if (value.equals("UPDATE_URL")) {
							UPDATE_URL = attributes.getValue("value");
							return;
						} else if (value.equals("LOG_SERVER_IP")) {
							// 移动日志服务器（applogsystem）
							com.ixrenix.quarora.applogsystem.model.Consts.LOG_SERVER_IP = attributes.getValue("value");
							return;
						} else if (value.equals("LOG_SERVER_PORT")) {
							com.ixrenix.quarora.applogsystem.model.Consts.LOG_SERVER_PORT = Integer.parseInt(attributes.getValue("value"));
							return;
						} else if (value.equals("SERVER_IP")) {
							SERVER_IP = TARGET_SERVER_IP = HEARTBEAT_IP = attributes.getValue("value");
							return;
						} else if (value.equals("SERVER_PORT")) {
							TARGET_SERVER_PORT = SERVER_PORT = Integer.parseInt(attributes.getValue("value"));
							return;
						} else if (value.equals("HEARTBEAT_PORT")) {
							Consts.HEARTBEAT_PORT = Integer.parseInt(attributes.getValue("value"));
							return;
						} else if (value.equals("ENTERPRICE_IP")) {
							// A single address feeds four fields: the enterprise IP, the upload IP
							// and their TARGET_ twins.
							TARGET_ENTERPRICE_IP=ENTERPRICE_IP = TARGET_UPLOAD_IP=UPLOAD_IP = attributes.getValue("value");
						} else if (value.equals("TARGET_UPLOAD_PORT")) {
							TARGET_UPLOAD_PORT = Integer.parseInt(attributes.getValue("value"));
						} else if (value.equals("UPLOAD_PORT")) {
							UPLOAD_PORT = Integer.parseInt(attributes.getValue("value"));
						} else if (value.equals("MULTI_SERVER")) {
							SystemSettingDALEx ssd=new SystemSettingDALEx(AppContext.getContext());
							// The stored setting wins; the config value is used only when the
							// stored one comes back empty.
							if (ssd.getMultServerType("").equals("")) {
								MULTI_SERVER = attributes.getValue("value");
								
							}else {
								MULTI_SERVER = ssd.getMultServerType("");
							}
						} else if (value.equals("isFuzai")) {
							// Boolean.valueOf returns true only for "true", ignoring case, so any
							// other text or a missing value gives false.
							isFuzai =Boolean
							.valueOf(attributes.getValue("value"));
						}
						else if (value.equals("is_open_xmpp")) {
							isOpenXmpp =Boolean
							.valueOf(attributes.getValue("value"));
							
							// The XMPP preference is saved only once, so a value already stored is
							// never overwritten by the config.
							SystemSettingDALEx dalEx=new SystemSettingDALEx(AppContext.getContext());
							if (!dalEx.isSetOpenXmpp()) {
								if (isOpenXmpp) {
									dalEx.saveXmppPreferences(1);
								}else {
									dalEx.saveXmppPreferences(0);
								}
							}
							
						}
						else if (value.equals("heart_time")) {
							heart_time =Integer.parseInt(attributes.getValue("value"));
						}
						else if (value.equals("locate_service")) {
							locate_service =Boolean
							.valueOf(attributes.getValue("value"));
						}
						else if (value.equals("locate_service_time")) {
							locate_service_time =Integer.parseInt(attributes.getValue("value"));
						}
						else if (value.equals("help_url")) {
							help_url =attributes.getValue("value");
						}
						else if (value.equals("is_login_more")) {
							is_login_more =attributes.getValue("value");
						}
						else if (value.equals("ENTERPRICE_PORT")) {
							TARGET_ENTERPRICE_PORT= ENTERPRICE_PORT = Integer.parseInt(attributes.getValue("value"));
						}
						else if ("BESTENTERPRISESERVERS_IP_1".equals(value)) {
							TARGET_BESTENTERPRISESERVERS_IP_1 = BESTENTERPRISESERVERS_IP_1 = attributes.getValue("value");
						} else if ("BESTENTERPRISESERVERS_IP_2".equals(value)) {
							TARGET_BESTENTERPRISESERVERS_IP_2 = BESTENTERPRISESERVERS_IP_2 = attributes.getValue("value");
						}else if ("SELECTRES".equals(value)) {
							SELECTRES = attributes.getValue("value");
						}else if ("BUFFERROTATE".equals(value)) {
							// "0" means false; any other value, including a missing one (null),
							// means true.
							BUFFERROTATE = !"0".equals(attributes.getValue("value"));
						}else if ("PICROTATE".equals(value)) {
							PICROTATE = !"0".equals(attributes.getValue("value"));
						}else if ("USEPERCAM".equals(value)) {
							USEPERCAM = !"0".equals(attributes.getValue("value"));
						}else if ("EXPANDGROUP".equals(value)) {
							EXPANDGROUP = !"0".equals(attributes.getValue("value"));
						}else if ("ETP".equals(value)) {
							ETP = !"0".equals(attributes.getValue("value"));
							// Unlike the keys stored only once, ETP is written to the "etp"
							// preferences on every parse.
							SharedPreferences sp = AppContext.getContext().getSharedPreferences("etp",
									Context.MODE_APPEND);
							sp.edit().putBoolean("etp", ETP).commit();
						}else if ("FORCE_GPRS".equals(value)) {
							FORCE_GPRS = !"0".equals(attributes.getValue("value"));
						}else if ("Locate_use_queue".equals(value)) {
							Locate_use_queue = !"0".equals(attributes.getValue("value"));
						}else if ("ZOOMLION".equals(value)) {
							ZOOMLION = Integer.parseInt(attributes.getValue("value"));
						}else if ("FORCE_LOGIN".equals(value)) {
							FORCE_LOGIN = Integer.parseInt(attributes.getValue("value"));
						} else if ("CLOCK".equals(value)) {
							CLOCK = Integer.parseInt(attributes.getValue("value"));
							// CLOCK is forced to 0 whenever Util.isEtionInstalledInSDcard reports
							// true, whatever the config says.
							if (Util.isEtionInstalledInSDcard()) {
								CLOCK=0;
							}
						}
						
						else if ("AUTOLOGIN".equals(value)) {
							AUTOLOGIN = Integer.parseInt(attributes.getValue("value"));
						}else if ("DEL_FILE".equals(value)) {
							DEL_FILE = Integer.parseInt(attributes.getValue("value"));
						}else if ("DEL_ALLFILE".equals(value)) {
							DEL_ALLFILE = Integer.parseInt(attributes.getValue("value"));
						}else if ("ENUMBER".equals(value)) {
							ENUMBER = attributes.getValue("value");
						}
						else if ("XWNUMBER".equals(value)) {
							XWNUMBER = attributes.getValue("value");
						}else if (value.equals("BESTENTERPRISESERVERS_PORT")) {
							TARGET_BESTENTERPRISESERVERS_PORT= BESTENTERPRISESERVERS_PORT = Integer.parseInt(attributes.getValue("value"));
						}else if("TEST_PORT".equals(value)) {
							TEST_PORT = Integer.parseInt(attributes.getValue("value"));
						}else if("PROXY_UP_TEST_PORT".equals(value)) {
							PROXY_UP_TEST_PORT = Integer.parseInt(attributes.getValue("value"));
						}else if (value.equals("PACKGETIME")) {
							// The value stored here decides both the reload in the constructor and
							// the result of checkDelAllFile.
							PACKGETIME2 = attributes.getValue("value");
						}else if (value.equals("YIDONG")) {
							yidong = attributes.getValue("value");
						}else if (value.equals("LIANTONG")) {
							liantong = attributes.getValue("value");
						}else if (value.equals("DIANXIN")) {
							dianxin = attributes.getValue("value");
						}else if (value.equals("VERSIONNO")) {
							VERSIONNO = Integer.parseInt(attributes.getValue("value"));
						}else if (value.equals("CLIENT_TYPENO")) {
							CLIENT_TYPENO = Integer.parseInt(attributes.getValue("value"));
						}else if (value.equals("LOCATEBEGINTIME")) {
							locateBeginTime = attributes.getValue("value");
						}else if (value.equals("LOCATEENDTIME")) {
							locateEndTime = attributes.getValue("value");
						}else if (value.equals("camera_mode")) {
							CamSetDALEx cs = new CamSetDALEx(AppContext.getContext());
							// The camera mode is seeded once and then marked as set, so later
							// parses leave a stored choice alone.
							if (!cs.isSetCameraMode() ) {
								cs.setCameraMode(Integer.parseInt(attributes.getValue("value")));
								cs.setCameraModeSeted(true);
							}
						}
						// 蓝牙打印设备
						else if (value.equals("bluetooch_devices")) {
							BLUETOOCHDEVICES =  attributes.getValue("value");
							if (StringUtil.isNotBlank(BLUETOOCHDEVICES)) {
								//判断是否已经设置了默认设备，没有则进行设置
								SystemSettingDALEx ssd=new SystemSettingDALEx(AppContext.getContext());
								if (StringUtil.isBlank(ssd.getBluetoochDevice())) {
									// Example: "A,B" stores "A" as the default device, but only
									// when no device is stored yet.
									if (BLUETOOCHDEVICES.contains(",")) {
										ssd.saveBluetoochDevice(BLUETOOCHDEVICES.split(",")[0]);
									}else {
										ssd.saveBluetoochDevice(BLUETOOCHDEVICES);
									}
								}
							}
						}else if (value.equals("default_enterprise_number")) {
							default_enterprise_number = attributes.getValue("value");
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the config's PACKGETIME is non-blank and equals the built-in value,
	 * and DEL_ALLFILE is 1.
	 */
	public static boolean checkDelAllFile() {
		if (null != Consts.PACKGETIME2 && !"".equals(Consts.PACKGETIME2.trim()) && 1 == Consts.DEL_ALLFILE
				&& Consts.PACKGETIME2.equals(PACKGETIME)) {
			return true;
		}
		return false;
	}

	/**
	 * Sorts the screen into a size class from 1 to 5, and the first test that matches wins.
	 * Examples: 480x800 gives 3; 800x480 in landscape gives 2, because width ≥ 320 and height ≤
	 * 480; 720x1280 gives 5. The context is cast to Activity, so AppContext.getContext() must
	 * return an Activity when this is called.
	 */
	public static int getCliensense() {
		DisplayMetrics dm = new DisplayMetrics(); 
		
		((Activity) AppContext.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 if(dm.widthPixels<=240&&dm.heightPixels<=320) {
	        	cliensense = 1; 
	        }
	        else if(dm.widthPixels>=320&&dm.heightPixels<=480) {
	        	cliensense = 2; 
	        }
	        else if(dm.widthPixels>=480&&dm.heightPixels<=800) {
	        	cliensense = 3; 
	        }else if(dm.widthPixels>=600&&dm.heightPixels<=1024) {
	        	cliensense = 4; 
	        }
	        else {
	        	cliensense = 5;
	        }
		return cliensense;
	}
	/**
	 * 设置邮箱通讯录类型的企业服务器Ip
	 */
	public static void setEnterpriseIP(String ip,int port) {
		// In proxy mode only the TARGET_ pair is updated; otherwise only the direct pair is, so
		// the pair that was not chosen keeps its old values.
		if (AppContext.getInstance().isProxy()) {
			TARGET_ENTERPRICE_IP = ip;
			TARGET_ENTERPRICE_PORT = port;
		} else {
			ENTERPRICE_IP = ip;
			ENTERPRICE_PORT = port;
		}
	}
}
