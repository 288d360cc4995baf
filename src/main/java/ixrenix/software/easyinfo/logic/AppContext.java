/*
 * Process-wide singleton that holds the signed-in account's session state: account and enterprise
 * numbers, session UUID, online flags, theme, picked contacts, map and chart objects. Static
 * helpers build an Avro record schema whose fields are all strings from dictionary items, write
 * one or many rows as raw Avro binary, and read such bytes back into numbered row objects. The
 * schema text from parseSchema is what serializationSchema parses, and deserializeSchema expects
 * that same text in the data object's itemvalue, because the binary carries no schema of its own.
 * Other helpers test the device model, send request errors to whichever activity the weak context
 * points at, and format seconds, metres and money as Chinese unit strings.
 */
package ixrenix.software.easyinfo.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.data.CollectGisInfo;
import com.ixrenix.quarora.data.ContactInfo;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.ChartUtil;
import com.ixrenix.quarora.util.Chart_gc;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.widget.TreeNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class AppContext {
	private String cname;
	private int my_enterprisenumber;

	/**
	 * Account number, also used as the prefix of the preference file that getBasicData reads.
	 */
	private int eAccount;

	public boolean otherEnterpriseView;
	private int otherenterprisenumber;
	private String password;
	private String encryptionPassword;
	private UUID SessionID;
	private String mobile;
	private Date LoginTime;
	private boolean isAutoLongin;
	private boolean isOnline;
	private boolean isCMNET = false;
	public boolean connState = false;
	public void setConnState(boolean connState) {
		this.connState = connState;
	}

	public int certificateCachtime;

	public Date certificateStarttime;
	public String[] systemsetArrary = { "0", "60", "0", "100" };
	public boolean isDownloadingOffLineData = false;
	public boolean isReloading = false;
	public boolean isDown = false;
	public int reloadCommandID = 0;
	public String commandTitle = null;
	private boolean isProxy = false;
	private Chart_gc chartgc;
	private ChartUtil chartu;
	/**
	 * Charts appended in call order by setChartGC and setChartData and read back by index;
	 * separate from the single chartgc and chartu fields.
	 */
	private Vector<Chart_gc> chart_gc = null;
	private Vector<ChartUtil> chart_data = null;

	/**
	 * Field initializers run before this body and leave both vectors null, so both are always
	 * created here, which is what lets setChartData and setChartGC append without a null check.
	 */
	private AppContext() {
		if (chart_gc == null) {
			chart_gc = new Vector<Chart_gc>();
		}
		if (chart_data == null) {
			chart_data = new Vector<ChartUtil>();
		}
	}

	/**
	 * Created eagerly when the class loads, so getInstance only builds a new one after
	 * setAppContextNULL.
	 */
	private static AppContext instance = new AppContext();
	/**
	 * After setAppContextNULL this returns a fresh object with every instance field back at its
	 * default, so session state set earlier is gone.
	 */
	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}
	/**
	 * Only the instance is dropped; static fields such as longitude, latitude, isLowMemoryPhone
	 * and UnGetDownloadPathDatasourceid keep their values.
	 */
	public static void setAppContextNULL() {
		instance = null;
	}
	public int getEAccount() {
		return eAccount;
	}

	public void setEAccount(int account) {
		this.eAccount = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UUID getSessionID() {
		return SessionID;
	}

	public void setSessionID(UUID sessionID) {
		SessionID = sessionID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getDefaultEnterprise() {
		return my_enterprisenumber;
	}

	public int getOtherEnterprise() {
		return otherenterprisenumber;
	}

	public void setOtherEnterprise(int enterprisenumber) {
		this.otherenterprisenumber = enterprisenumber;
	}

	public void setDefaultEnterprise(int enterprisenumber) {
		this.my_enterprisenumber = enterprisenumber;
	}

	public Date getLoginTime() {
		return LoginTime;
	}

	public void setLoginTime(Date loginTime) {
		LoginTime = loginTime;
	}

	public boolean isAutoLongin() {
		return isAutoLongin;
	}

	public void setAutoLongin(boolean isAutoLongin) {
		this.isAutoLongin = isAutoLongin;
	}

	public boolean isOnLine() {
		return isOnline;
	}

	public void setOnLine(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * 低内存手机(拍照时直接用系统相机)
	 */
	public static boolean isLowMemoryPhone = false;

	/**
	 * 帐号的基础数据(如 accountType)，存在当前帐号的 <帐号>_basic_data 配置中(与 SPUtils 的读者相同)；没有时为 ""
	 */
	public String getBasicData(Context context, String key) {
		// A null context gives the same "" as a missing key, so callers cannot tell the two apart.
		if (context == null) {
			return "";
		}
		// The file name is the account number plus "_basic_data", so account 1024 reads
		// "1024_basic_data"; until setEAccount is called the account is 0.
		SharedPreferences sp = context.getSharedPreferences(getEAccount() + "_basic_data", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 离线登录：未连线且没有服务器会话(离线登录只校验本地帐号)
	 */
	public boolean isOfflineLogin() {
		// Both conditions must hold: offline with a session UUID still set counts as not offline
		// login, as does online with no UUID.
		return !isOnline && SessionID == null;
	}

	public boolean isCMNET() {
		return isCMNET;
	}

	/**
	 * Setter for the isCMNET flag that isCMNET() returns.
	 */
	public void setConn(boolean isCMNET) {
		this.isCMNET = isCMNET;
	}

	/**
	 * Returns the public connState field, which setConnState or direct writes can change.
	 */
	public boolean getConnState() {
		return connState;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCname() {
		return cname;
	}

	public static double locate_type = 5;
	@SuppressWarnings("unused")
	public static Object parseResponse(Object[] objects) {
		Object messageObject = null;
		if (objects != null && objects.length == 5) {
			short version = (Short) objects[1];
			String command = (String) objects[3];
			objects[0] = null;
			objects[1] = null;
			objects[2] = null;
			objects[3] = null;
			messageObject = objects[4];
		}
		return messageObject;
	}
	
	
	/**
	 * Builds the schema as plain text with a fixed namespace and record name and one string field
	 * per item code, in array order. For codes ID01 and ID02 the fields read {"name": "ID01",
	 * ...},\n {"name": "ID02", ...}] and the text ends with \n}. Avro's parser rejects names that
	 * do not start with a letter or underscore, so item codes must follow Avro naming when the
	 * schema is later parsed.
	 */
	public static String parseSchema(Entity.DictionaryObj[] dics){
		String schemaTemp="";
		String preFix = "{"+"\n"+"\"namespace\": \"com.navteq.avro\","+"\n"+"\"name\": \"FacebookUser\","+"\n"+"\"type\": \"record\","+"\n"+"\"fields\": ["+"\n";
		// :[{ "name": "ID0316209298", "type": "string" }, { "name": "ID1404885971", "type": "string" }]
		for (int i = 0; i < dics.length; i++) {
			schemaTemp+=("   {\"name\": \"" + dics[i].Itemcode + "\", \"type\": \"string\" }");
			// Every field but the last is followed by ",\n", and the closing bracket comes only
			// after the last one; an empty array adds neither.
			if(!(i==(dics.length-1))){
				schemaTemp+=(",\n");
			}else{
				schemaTemp+=("]");
			}
		}
		String surFix = "\n"+"}";
		schemaTemp = preFix + schemaTemp + surFix;
		return schemaTemp;
	}
	/**
	 * Writes exactly one record with a direct binary encoder, so the bytes hold only field values
	 * with no header or schema. Any exception is printed and swallowed: a failure after the stream
	 * exists returns whatever bytes were already written, while a schema that fails to parse
	 * leaves out null, so the return throws NullPointerException.
	 */
	public static byte[] serializationSchema(String schema,Entity.DictionaryObj[] dics){
		Schema schemaFinal = null;
		//序列化
		ByteArrayOutputStream out=null;
		try {
			schemaFinal = new Schema.Parser().parse(schema);
		       out = new ByteArrayOutputStream();
		       Encoder encoder =  new EncoderFactory().directBinaryEncoder(out, null);
		       GenericDatumWriter<GenericRecord> writer = new GenericDatumWriter<GenericRecord>(schemaFinal);
		       GenericData.Record next = new GenericData.Record(schemaFinal);	   
				   for (int i = 0; i < dics.length; i++) {
					   // Each value goes in under its item code; a null item name is written as ""
					   // so the string field is never null, which deserializeSchema relies on when
					   // it calls toString on every value.
					   next.put(dics[i].Itemcode, dics[i].Itemname == null?"":dics[i].Itemname);
				   }
		       writer.write(next, encoder);
		       encoder.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	/**
	 * Records are written back to back with no count or separator between them, which is why
	 * deserializeSchema reads until the stream runs out. Failure handling matches the single-row
	 * version.
	 */
	public static byte[] serializationSchema(String schema,Vector<Entity.DictionaryObj[]> dicsvector){
		Schema schemaFinal = null;
		//序列化
		ByteArrayOutputStream out=null;
		try {
			schemaFinal = new Schema.Parser().parse(schema);
		       out = new ByteArrayOutputStream();
		       Encoder encoder =  new EncoderFactory().directBinaryEncoder(out, null);
		       GenericDatumWriter<GenericRecord> writer = new GenericDatumWriter<GenericRecord>(schemaFinal);
		       for (int j = 0; j < dicsvector.size(); j++) {
		    	   // A fresh record per row keeps values from one row from carrying into the next
		    	   // when a row omits a code.
		    	   GenericData.Record next = new GenericData.Record(schemaFinal);
		    	   Entity.DictionaryObj[] dics =  dicsvector.elementAt(j);
		    	   for (int i = 0; i < dics.length; i++) {
					   next.put(dics[i].Itemcode, dics[i].Itemname == null?"":dics[i].Itemname);
				   }
			       writer.write(next, encoder);
		    	   
		       }
		       encoder.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	/**
	 * Field names are taken from the schema text by string splitting rather than from the parsed
	 * Schema object, so the text must list fields the way parseSchema writes them. Text with no
	 * '[' makes split return one piece, and index 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static Entity.DataSourceMessageOutputObj deserializeSchema(Entity.DataObj dtobj){
		String schemaTemp = dtobj.itemvalue;
		String schemaPass = schemaTemp;
		schemaTemp = schemaTemp.split("\\[")[1];
		// Each field adds two colons, one after "name" and one after "type", so names sit at the
		// odd positions. For two fields the pieces are 5: piece 1 is ` "ID01", "type"` and piece 3
		// is ` "ID02", "type"`, and length/2 = 2 loop passes pick exactly those.
		String[] arrayItemname = schemaTemp.split(":");
		List<String> listItemname = new ArrayList<String>();
		for (int i = 0; i < arrayItemname.length/2;i++) {
			if(!(i == (arrayItemname.length-1))){
				String st = arrayItemname[i*2+1];
				// Cuts the piece at the first comma, strips the quotes and trims, so ` "ID01", "type"`
				// becomes `ID01`.
				st =st.split(",")[0];
				st =st.replace("\"", "").trim();
				listItemname.add(st);
			}
		}
		List<GenericRecord> listGr = new ArrayList<GenericRecord>();
		Schema schemaFinal = new Schema.Parser().parse(schemaPass);
		GenericDatumReader<GenericRecord> reader = new GenericDatumReader<GenericRecord>(
				schemaFinal);
		ByteArrayInputStream is = new ByteArrayInputStream(dtobj.itemstream);
		Decoder decoder = new DecoderFactory().directBinaryDecoder(
				is, null);
		GenericRecord result = null;
		try {
			// reads records until the stream ends
			while (true) {
				result = reader.read(null, decoder);
				listGr.add(result); 
			}
		} catch (IOException e) {
			System.out.println("throws EOFExceotion");
		}
		// Rows keep decode order. Values follow the field order taken from the text, and toString
		// turns Avro's string objects into String. Three decoded records get RowIndex 1, 2 and 3.
		Entity.RowObj[] rowobjs = new Entity.RowObj[listGr.size()];
		for(int i =0;i<listGr.size();i++){
			Entity.RowObj rowobjTemp = new Entity.RowObj();
			    Entity.DictionaryObj[] dicobjs = new Entity.DictionaryObj[listItemname.size()];
				for(int j=0;j<listItemname.size();j++){
					Entity.DictionaryObj dictionaryobjTemp = new Entity.DictionaryObj();
					dictionaryobjTemp.Itemcode =listItemname.get(j);
					dictionaryobjTemp.Itemname =listGr.get(i).get(listItemname.get(j)).toString();
					dicobjs[j]=dictionaryobjTemp;
				}
			rowobjTemp.Values =dicobjs;
			rowobjTemp.RowIndex = i+1;
			// A row key is set only when the schema has exactly one field, and then it equals that
			// field's value; with two or more fields it stays null.
			if(listItemname.size()==1){
			rowobjTemp.RowKey =listGr.get(i).get(listItemname.get(0)).toString();
			}else{
				rowobjTemp.RowKey = null;
			}
			
			rowobjs[i]=rowobjTemp;
		}
		Entity.DataSourceMessageOutputObj outputobj = new Entity.DataSourceMessageOutputObj();
		outputobj.Values=rowobjs;
		return outputobj;
	}
	/**
	 * Name strings compared with getprop output and Build.MODEL by the device checks below.
	 */
	public static final class MOBILE_Manufacturer {
		public static final String DEFAULT = "UNKNOWN";

		public static final String HTC = "HTC";

		public static final String MOTO = "MOTOROLA";

		public static final String moto = "motorola";

		public static final String motoME525 = "ME525";

		public static final String motoME811 = "ME811";
		
		public static final String c8650 = "C8650";
		
		public static final String HTCA6390 = "HTC A6390";
	}

	public static boolean systemState = false;// 当前是否初始化系统

	/**
	 * Codes 1 to 14 and 65557 to 65573 serve as message and map-layer type numbers; count sends
	 * Gps_ERROR, and unregister stores Gps_ESTABLISHED in Gps_State.
	 */
	public static final int Gps_Timeout = 1;// GPS向系统发出的定位请求超时
	public static final int Gps_ESTABLISHED = 2;// 采集信息(包括GSM信息)
	public static final int Gps_Error = 3;// Gps返回错误；
	public static final int Gps_DISABLED = 4;// GPS关闭,用WiFi/利用网络定位
	public static final int Gps_ERROR = 5;// GPS系统错误；
	public static final int Gsm_locate = 6;// 采集信息(包括GSM信息)
	public static final int Gps_locateEnd = 7;// 采集信息(包括GSM信息)
	public static final int Gsm_locate_end = 8;// 采集信息(包括GSM信息)
	public static final int Gps_Timeout_NoGsm = 9;// GPS关闭,用WiFi/利用网络定位

	public static final int Gsm_start = 10;// 开始通，准备在service中启动

	public static final int MAP_FOR_LOCATION_MODE = 11;// 单点展示地图
	public static final int MAP_FOR_LIST_MODE = 12;// 列表显示地图
	public static final int LOCATION_MODE_GPS = 13;// 卫星定位
	public static final int LOCATION_MODE_GOOGLE = 14;// NET定位

	public static final int LOCATE_SUCCESS = 65557;// 卫星定位OR NET定位成功
	public static final int LOCATE_ERROR = 65558; // 卫星定位OR NET定位失败
	public static final int LOCATE_START = 65559;// 卫星定位OR NET定位--启动
	public static final int SHOW_LOCATION = 65560;// 已经定位，显示详细定位信息
	public static final int POPWINDOW_CLOSE = 65561;// 详细图层关闭
	
	public  static  final  int MAP_POINTTYPE_MYPOSITION = 65568;//图层类型为我的位置

	public  static  final  int MAP_POINTTYPE_GENERAL = 65569;//图层类型一般类型（插旗图层）

	public  static  final  int MAP_POINTTYPE_COLLECT  = 65570;//图层类型为采集

	public  static  final  int MAP_POINTTYPE_WORK = 65571;//图层类型为我的工作

	public  static  final  int MARKER_PROCESSMSG = 65572;//正在抓取点上详细图标

	public  static  final  int MARKER_CLICKMSG = 65573;//图层点击时间
	public static double longitude = 0;// 定位得到的经度数据
	public static double latitude = 0;// 定位得到的纬度数据

	public static boolean appStart = false;// 启动状态
	public int Gps_State;
	public int cid = 0; // Cell ID 五位数，当前所在小区
	public int lac = 0; // location area code 五位数
	public String location = null;// 缓存定位信息
	public int Locate_Frequency = 0;// 缓存定位频率
	public boolean LOCATE_24 = true;// 是否为全天定位
	public int message_num = 0;// 消息数量

	/** 服务器时间 */
	public long serverTime = 0;
	/** 客户端时间 */
	public long systemclockTime = 0;

	public static boolean isFuzai = true;

	private boolean isMapWorkFinish = false;

	private Vector<TreeNode> mapSearchValueV;

	private WeakReference<Context> context;

	private LocationManager locationManager;

	private LocationListener locationListener;

	public static final int infomation_noti_id = 0x00100101;// ID是为了区分状态栏上的通知，用于销毁
	public static final int infomation_file_id = 0x00100101;// ID是为了区分状态栏上的通知，用于下载

	public static boolean isPackgeTimeChange = false;

	public static Set<EnterpriseDataFileObj> UnGetDownloadPathDatasourceid = new HashSet<EnterpriseDataFileObj>();

	public static boolean iscmwap = false;
	public static boolean isReLogin = false;

	/**
	 * Timer task for location timeout: each run posts a new Message with what = Gps_ERROR to the
	 * service's handler, so the timeout is handled there and not on the timer's thread.
	 */
	class count extends TimerTask {

		@Override
		public void run() {
			// 定位超时
			android.os.Message msg = new android.os.Message();
			msg.what = Gps_ERROR;
			UICore.getService().handler.sendMessage(msg);
		}
	}

	public boolean firstUseTheme = false;// 第一次进入主题时为true，否则为false
	private EnterpriseThemeObj theme;

	public EnterpriseThemeObj getTheme() {
		return theme;
	}

	/**
	 * Besides storing the theme, this sets the global Consts.FORCE_LOGIN: a login type of "1"
	 * gives 1, any other value including null gives 0. A null theme leaves the flag as it was.
	 */
	public void setTheme(EnterpriseThemeObj theme) {
		this.theme = theme;
		if(this.theme !=null){
			if("1".equals(this.theme.getXwlogintype())){
				Consts.FORCE_LOGIN = 1;
			}else{
				Consts.FORCE_LOGIN = 0;
			}
		}
	}

	public boolean isProxy() {
		return isProxy;
	}

	public void setProxy(boolean isProxy) {
		this.isProxy = isProxy;
	}

	public boolean isXT316() {
		return "xt316".equalsIgnoreCase(getBuildModel());
	}

	public void setChart_gc(Chart_gc chartgc) {
		this.chartgc = chartgc;
	}

	public Chart_gc getChart_gc() {
		return chartgc;
	}

	public void setChartu(ChartUtil chartu) {
		this.chartu = chartu;
	}

	public ChartUtil getChartu() {
		return chartu;
	}

	/**
	 * Appends rather than replaces; getChartData(i) returns the i-th chart added and throws
	 * ArrayIndexOutOfBoundsException for an index at or past the count.
	 */
	public void setChartData(ChartUtil data) {
		chart_data.addElement(data);
	}

	public ChartUtil getChartData(int Index) {
		return chart_data.get(Index);
	}

	public void setChartGC(Chart_gc gc) {
		chart_gc.addElement(gc);
	}

	public Chart_gc getChartGC(int Index) {
		return chart_gc.get(Index);
	}

	/**
	 * Returns null both when no context was ever set and when the referenced context has been
	 * garbage-collected. The weak reference keeps this singleton from holding an activity alive.
	 */
	public static Context getContext() {
		if (getInstance().context == null) {
			return null;
		} else {
			return getInstance().context.get();
		}

	}

	public static void setContext(Context context) {
		getInstance().context = new WeakReference<Context>(context);
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	/**
	 * Asks for GPS fixes at least delayTime milliseconds apart with a minimum distance of 0, so
	 * updates are limited by time only.
	 */
	public void register(int delayTime) {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, delayTime, 0, locationListener);
	}

	/**
	 * Stops the updates from register and marks Gps_State as Gps_ESTABLISHED.
	 */
	public void unregister() {
		locationManager.removeUpdates(locationListener);
		this.Gps_State = Gps_ESTABLISHED;
	}

	/**
	 * 获取手机生产商
	 */

	public static final String getMobileManufacturer() {

		Process pro = null;
		String value;
		try {
			// A failed exec, or a null line that makes toUpperCase throw, falls into the catch and
			// sets value to "UNKNOWN"; the finally block destroys the process either way.
			pro = Runtime.getRuntime().exec("getprop ro.product.manufacturer");

			BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));

			value = br.readLine().toUpperCase();

			if (pro != null) {

				pro.destroy();

			}

		} catch (Exception e) {

			value = MOBILE_Manufacturer.DEFAULT;
		} finally {

			if (pro != null) {

				pro.destroy();

			}
		}

		if (getBuildModel().trim().equalsIgnoreCase("ME525") || getBuildModel().trim().equalsIgnoreCase("meizu_m9") || getBuildModel().trim().equalsIgnoreCase("D530")
				|| getBuildModel().trim().
				equalsIgnoreCase("MT620") || getBuildModel().trim().equalsIgnoreCase("3GW100") || getBuildModel().trim().equalsIgnoreCase("u8800") || getBuildModel().trim().equalsIgnoreCase("u8800+")
				|| getBuildModel().trim().equalsIgnoreCase("MB525")
				|| getBuildModel().equalsIgnoreCase("GT-I9008L") || getBuildModel().equalsIgnoreCase("ME811")
				|| getBuildModel().equalsIgnoreCase("C8650")

		) {
			value = MOBILE_Manufacturer.MOTO;
		} else {
			if (getBuildModel().equalsIgnoreCase("HTC A6390"))
				value = MOBILE_Manufacturer.HTC;
		}

		return "HTC";

	}

	/**
	 * Upper-casing does not affect the case-insensitive comparison with "motorola". If getprop
	 * cannot be read, "UNKNOWN" never matches, so only the two model checks can make this true:
	 * GT-P1000 and GT-I9008L count as Motorola too.
	 */
	public static final boolean isMoTo() {
		Process pro = null;
		String value;
		try {
			pro = Runtime.getRuntime().exec("getprop ro.product.manufacturer");

			BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
			value = br.readLine();
			value = value.toUpperCase();
		} catch (Exception e) {
			value = MOBILE_Manufacturer.DEFAULT;
		} finally {

			if (pro != null) {
				pro.destroy();
			}
		}
		boolean ismoto = false;
		if (MOBILE_Manufacturer.moto.equalsIgnoreCase(value) || getBuildModel().equalsIgnoreCase("GT-P1000") || getBuildModel().equalsIgnoreCase("GT-I9008L")) {
			ismoto = true;
		}
		return ismoto;
	}

	@SuppressWarnings("static-access")
	public boolean is_Coolpad8150() {
		if (android.os.Build.MODEL.trim().equalsIgnoreCase("8150")) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("static-access")
	public boolean is_T8300() {

		if (android.os.Build.MODEL.trim().equalsIgnoreCase("HUAWEI T8300")) {
			return true;
		}
		return false;
	}

	/**
	 * Raw Build.MODEL. Some checks trim it first and others do not, so a model with trailing
	 * spaces only matches the trimming ones; is_HUAWEI_C8950D is the only check that is
	 * case-sensitive.
	 */
	public static String getBuildModel() {
		return android.os.Build.MODEL;
	}

	public boolean isNoAutoFocus() {
		if (getBuildModel().trim().equalsIgnoreCase("D530") || getBuildModel().trim().equalsIgnoreCase("5860A") || getBuildModel().trim().equalsIgnoreCase("8150")) {
			return true;
		}
		return false;
	}

	public boolean isGT_P1000() {
		if (getBuildModel().equalsIgnoreCase("GT-P1000")) {
			return true;
		}
		return false;
	}

	public boolean is_I9008L() {
		if (getBuildModel().trim().equalsIgnoreCase("GT-I9008L")) {
			return true;
		}
		return false;
	}

	public boolean is_HTCA6390() {
		if (getBuildModel().equalsIgnoreCase("HTC A6390")) {
			return true;
		}
		return false;
	}

	public boolean is_HTCS510e() {
		if (getBuildModel().equalsIgnoreCase("HTC S510e")) {
			return true;
		}
		return false;
	}

	public boolean is_SCH_I809() {
		if (getBuildModel().equalsIgnoreCase("SCH-i809")) {
			return true;
		}
		return false;
	}

	public boolean is_u8800() {
		if (getBuildModel().equalsIgnoreCase("u8800") || getBuildModel().equalsIgnoreCase("u8800+")) {
			return true;
		}
		return false;
	}

	public boolean is_U8860() {
		if (getBuildModel().equalsIgnoreCase("U8860")) {
			return true;
		}
		return false;
	}

	public boolean is_HTC_S720t() {
		if (getBuildModel().equalsIgnoreCase("HTC S720t")) {
			return true;
		}
		return false;
	}

	public boolean is_U8818() {
		if (getBuildModel().equalsIgnoreCase("U8818")) {
			return true;
		}
		return false;
	}

	public boolean is_HUAWEI_C8950D() {
		if (getBuildModel().equals("HUAWEI C8950D")) {
			return true;
		}
		return false;
	}

	public ArrayList<ContactInfo> getPickList() {
		return pickList;
	}

	public void setPickList(ArrayList<ContactInfo> pickList) {
		this.pickList = pickList;
	}
	public ContactInfo getSingleContact() {
		return contactInfo;
	}

	public void setSingleContact(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
	/**
	 * Contact and GIS selections kept here so one screen can set them and another read them.
	 */
	private ArrayList<ContactInfo> pickList = null;
	private ContactInfo contactInfo = null;
	private CollectGisInfo gisInfo = null;
	public CollectGisInfo getCollectGisInfo() {
		return gisInfo;
	}

	public void setCollectGisInfo(CollectGisInfo gisInfo) {
		this.gisInfo = gisInfo;
	}

	private Entity.RowObj[] rowobjs =null;

	public Entity.RowObj[] getRowobj(){
		return rowobjs;
	}

	public void setRowobj(Entity.RowObj[] rowobj){
		rowobjs = rowobj;
	}

	private boolean isSMSNotification2ApplicationItem = false;

	public boolean isSMSNotification2ApplicationItem() {
		return isSMSNotification2ApplicationItem;
	}

	public void setSMSNotification2ApplicationItem(boolean isSMSNotification2ApplicationItem) {
		this.isSMSNotification2ApplicationItem = isSMSNotification2ApplicationItem;
	}

	private boolean isInfoNotification2InfoItem = false;

	public boolean isInfoNotification2InfoItem() {
		return isInfoNotification2InfoItem;
	}

	public void setInfoNotification2InfoItem(boolean isInfoNotification2ApplicationItem) {
		this.isInfoNotification2InfoItem = isInfoNotification2ApplicationItem;
	}

	private boolean isShowCollectOverlay;

	public boolean isShowCollectOverlay() {
		return isShowCollectOverlay;
	}

	public void setShowCollectOverlay(boolean isShowCollectOverlay) {
		this.isShowCollectOverlay = isShowCollectOverlay;
	}

	/************************* 通讯群组 *************************************************/
	private boolean isCommunicateGroupCreator;
	public boolean isCommunicateGroupCreator() {
		return isCommunicateGroupCreator;
	}
	public void setCommunicateGroupCreator(boolean isCommunicateGroupCreator) {
		this.isCommunicateGroupCreator = isCommunicateGroupCreator;
	}
	private boolean isCommunicateGroupManager;//默认false；
	public boolean isCommunicateGroupManager() {
		return isCommunicateGroupManager;
	}
	public void setCommunicateGroupManager(boolean isCommunicateGroupManager) {
		this.isCommunicateGroupManager = isCommunicateGroupManager;
	}
	/************************* 通讯群组 *************************************************/

	/**
	 * 地图：数据加载是否完成
	 * @return
	 */
	public boolean isMapWorkFinish() {
		return isMapWorkFinish;
	}
	public void setMapWorkFinish(boolean isMapWorkFinish) {
		this.isMapWorkFinish = isMapWorkFinish;
	}
	public void setMapSearchValueV(Vector<TreeNode> mapSearchValueV) {
		this.mapSearchValueV = mapSearchValueV;
	}
	public Vector<TreeNode> getMapSearchValueV() {
		return mapSearchValueV;
	}
	
	/**
	 * The login screen is tested first, so it only reacts to codes -25077 and -25079, calling
	 * checkVersionError and then posting message 258; it ignores other codes even if it is also a
	 * BasicSherlockActivity. Other BasicSherlockActivity screens get message 258 for every code. A
	 * null or other context does nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void requestError(int errorcode, String errorCommand) {
		Context context = AppContext.getContext();
		if (context instanceof LoginProcessActivity) {
			if (errorcode == -25077 || errorcode == -25079) {
				((LoginProcessActivity) context).checkVersionError();
				((LoginProcessActivity) context).setSystemHanderMes(258, errorCommand, errorcode);
			}
		} else if(context instanceof BasicSherlockActivity){
			((BasicSherlockActivity) context).setSystemHanderMes(258, errorCommand, errorcode);
		}
	}

	/**
	 * nTime is in seconds and is split only when above 60, so 60 or less gives "0分钟". Leftover
	 * seconds above 30 add a minute: 150 gives "2分钟" and 151 gives "3分钟". Hours appear only when
	 * minutes exceed 60: 3600 gives "60分钟", while 3700 is 61 minutes and 40 seconds, giving
	 * "1小时2分钟".
	 */
	public static String getTimes(int nTime) {

		int s_Hour = 0;// 小时
		int s_Minutes = 0;// 分钟
		int s_Seconds = 0;// 秒
		int s_RemainMinutes = 0;// 不足一小时的分钟
		String st = "";

		int s_Minutes2 = 0;
		if (nTime > 60) {
			s_Minutes = nTime / 60;
			s_Seconds = nTime % 60;

			if (s_Minutes > 60) {

				s_Hour = s_Minutes / 60;
				s_RemainMinutes = s_Minutes % 60;
			}

		}

		// 超过半分钟时进一分钟
		if (s_Seconds > 30) {

			s_Minutes2 = 1;
		} else {

			s_Minutes2 = 0;
		}

		if (s_Hour > 0) {

			st = String.valueOf(s_Hour) + "小时" + (s_RemainMinutes + s_Minutes2) + "分钟";
		} else {

			st = String.valueOf((s_Minutes + s_Minutes2)) + "分钟";
		}

		return st;
	}

	/**
	 * Up to 1000 the result is in metres, so 1000 gives "1000米". Above that, metres are divided by
	 * 1000 and rounded half-up to two significant digits: 1234 gives "1.2公里" and 15678 gives
	 * "16公里".
	 */
	public static String getDistance(int nDistance) {

		String s = "";
		if (nDistance > 1000) {

			BigDecimal beichushu = new BigDecimal(Double.parseDouble(String.valueOf(nDistance)));
			BigDecimal chushu = new BigDecimal(1000);

			BigDecimal result = beichushu.divide(chushu, new MathContext(2));
			s = String.valueOf(String.valueOf(result)) + "公里";

		} else {

			s = String.valueOf(nDistance) + "米";
		}

		return s;
	}

	public static String getMoney(int nMoney) {
		return String.valueOf(nMoney) + "元";
	}

	/**
	 * 工号转融云用户ID：企业号_工号
	 */
	public String GenerateRCUserId(String eAccount) {
		return com.ixrenix.basedatabase.user.UserProxy.getEnterpriseNumber() + "_" + eAccount;
	}

	/**
	 * 融云用户ID转回工号
	 */
	public String RCUserIdToEAcount(String rcUserId) {
		// Keeps only the text after the last underscore, so "88_1024" gives "1024", an ID with no
		// underscore comes back whole, and an account that itself holds an underscore loses
		// everything before it.
		if (rcUserId == null)
			return null;
		return rcUserId.substring(rcUserId.lastIndexOf('_') + 1);
	}
}
