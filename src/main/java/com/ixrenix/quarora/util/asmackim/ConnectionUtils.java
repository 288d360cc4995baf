package com.ixrenix.quarora.util.asmackim;

import com.ixrenix.quarora.config.Consts;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 企业联络服务器（XMPP）连接工具：全局共用一个连接，地址和端口取自设置 Consts.XMPP_IP / Consts.XMPP_PORT
 */
public class ConnectionUtils {

	private static XMPPConnection connection = null;

	/**
	 * 获取（必要时创建）XMPP连接；连接由调用者 connect()
	 */
	public static synchronized XMPPConnection getConnection() {
		if (connection == null) {
			connection = new XMPPConnection(Consts.XMPP_IP, Consts.XMPP_PORT);
		}
		return connection;
	}

	/**
	 * 回收静态变量：断开并丢弃当前连接，下次 getConnection() 重新创建
	 */
	public static synchronized void recycleStaticVariable() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
