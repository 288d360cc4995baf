package com.ixrenix.quarora.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class CollectSystemInfo {
	private String sdcard_size = null;
	private String sdcard_leftsize = null;
	private String system_no = null;
	private String phone_type = null;
	private String battery_left = null;
	private String imei = null;
	private String imsi = null;
	private String wifi_mac = null;
	private String bluetooth_mac = null;
	private String upload_time = null;
	private Context con;

	public CollectSystemInfo(Context con) {
		this.con = con;
	}

	/**
	 * getBlockSize, getBlockCount and getAvailableBlocks are deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public String getDetail() {
		// 获取外存储器total空间大小
		File path = Environment.getExternalStorageDirectory(); //Gets the Android external storage directory.
		StatFs stat = new StatFs(path.getPath()); //Retrieve overall information about the space on a filesystem
		long blockSize = stat.getBlockSize(); // Returns the size, in bytes, of a block on the file system
		long totalBlocks = stat.getBlockCount(); // Returns the total number of blocks on the file system
		long availableBlocks = stat.getAvailableBlocks(); // Returns the number of blocks that are free on the file system and available to applications
		// Integer division gives whole MB, e.g. 7,812,500 blocks of 4096 bytes become 30517.
		sdcard_size = (totalBlocks * blockSize) / 1024 / 1024 +"";
		sdcard_leftsize =  (availableBlocks * blockSize) / 1024 / 1024 +"";
		// 获取手机系统版本：
		system_no = android.os.Build.VERSION.RELEASE;
		// 获取手机型号；
		phone_type = android.os.Build.MODEL; // 手机型号
		// 获取手机电量,本程序需要监听广播Intent.ACTION_BATTERY_CHANGED

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver only returns the last sticky battery intent and registers nothing.
		Intent batteryStatus = con.registerReceiver(null, ifilter);

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // - 1默认电池电量
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Gives a fraction from 0 to 1, e.g. level 50 of scale 100 gives 0.5, even though the text
		// appends "%"; missing extras give -1/-1, i.e. 1.0.
		float batteryPct = level / (float) scale;
		battery_left = batteryPct + "";

		// 获取手机IMEI
		TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		
		// 获取SIM卡信息
		imsi = tm.getSubscriberId();
		
		// 确保wifi已开启
		WifiManager wifi=(WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on as a side effect when it is off, before the MAC is read.
		if(!wifi.isWifiEnabled()){
			wifi.setWifiEnabled(true);
		}
		// 获取wifi mac地址
		WifiInfo info = wifi.getConnectionInfo();
		wifi_mac = info.getMacAddress();
		
		// 2.获取蓝牙MAC
		BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
		// On devices without Bluetooth, bluetooth_mac stays null and is printed as "null".
		if(bAdapt!=null)
			bluetooth_mac = bAdapt.getAddress();
		
		// 3.获取上传时间
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+08:00"));
		// Time comes from ConditionUtil rather than the raw device clock and is shown in GMT+8.
		calendar.setTimeInMillis(ConditionUtil.getTimeMillis());
		upload_time = Util.getTime(calendar.getTime());
		return "  SD卡容量为：" + sdcard_size + "MB, SD剩余容量为：" + sdcard_leftsize
				+ "MB, 当前系统版本为：" + system_no + ", 手机型号为：" + phone_type + ", 剩余电池电量为："
				+ battery_left + "%, IMEI号为：" + imei + ", IMSI号为：" + imsi
				+ ", WIFI MAC:" + wifi_mac + ", 蓝牙 MAC：" + bluetooth_mac + ", 上传时间为："
				+ upload_time;
	}

}
