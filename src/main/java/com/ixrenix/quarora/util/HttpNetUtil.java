package com.ixrenix.quarora.util;

import com.ixrenix.quarora.config.Consts;

/**
 * 配置加载后整理服务器地址
 */
public class HttpNetUtil {

	/**
	 * 处理ip地址：配置里的地址去掉两端空白、协议头（如 "http://"）和末尾的 "/"，只留主机名或 ip
	 */
	public static void checkIP() {
		Consts.SERVER_IP = trimIP(Consts.SERVER_IP);
		Consts.TARGET_SERVER_IP = trimIP(Consts.TARGET_SERVER_IP);
		Consts.HEARTBEAT_IP = trimIP(Consts.HEARTBEAT_IP);
		Consts.ENTERPRICE_IP = trimIP(Consts.ENTERPRICE_IP);
		Consts.TARGET_ENTERPRICE_IP = trimIP(Consts.TARGET_ENTERPRICE_IP);
		Consts.UPLOAD_IP = trimIP(Consts.UPLOAD_IP);
		Consts.TARGET_UPLOAD_IP = trimIP(Consts.TARGET_UPLOAD_IP);
		Consts.BESTENTERPRISESERVERS_IP_1 = trimIP(Consts.BESTENTERPRISESERVERS_IP_1);
		Consts.BESTENTERPRISESERVERS_IP_2 = trimIP(Consts.BESTENTERPRISESERVERS_IP_2);
		Consts.TARGET_BESTENTERPRISESERVERS_IP_1 = trimIP(Consts.TARGET_BESTENTERPRISESERVERS_IP_1);
		Consts.TARGET_BESTENTERPRISESERVERS_IP_2 = trimIP(Consts.TARGET_BESTENTERPRISESERVERS_IP_2);
		Consts.XMPP_IP = trimIP(Consts.XMPP_IP);
	}

	private static String trimIP(String ip) {
		if (ip == null)
			return null;
		ip = ip.trim();
		int scheme = ip.indexOf("://");
		if (scheme != -1)
			ip = ip.substring(scheme + 3);
		while (ip.endsWith("/"))
			ip = ip.substring(0, ip.length() - 1);
		return ip;
	}
}
