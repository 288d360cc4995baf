package com.ixrenix.quarora.util.asmackim;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 企业联络服务器（XMPP）连接工具：全局共用一个连接，地址、端口和域名取自负载均衡信息
 * （-13983 的 XMPP 服务器，或 configs 的 XMPP_SERVER_IP/PORT/DOMAIN），记入 Consts.XMPP_IP /
 * XMPP_PORT / XMPP_HOSTNAME（"@域名"）；新建的连接先连上，由调用者登录
 */
public class ConnectionUtils {

	private static XMPPConnection connection = null;

	/**
	 * 获取（必要时创建并连接）XMPP连接
	 */
	public static synchronized XMPPConnection getConnection() {
		if (connection == null) {
			LoadBalanceInfo info = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
			if (info != null && info.xmppServerIP != null && info.xmppServerIP.length() > 0) {
				Consts.XMPP_IP = info.xmppServerIP;
				Consts.XMPP_PORT = info.xmppServerPort;
				Consts.XMPP_HOSTNAME = "@" + (info.xmppServerName == null || info.xmppServerName.length() == 0
						? info.xmppServerIP : info.xmppServerName);
			}
			connection = new XMPPConnection(Consts.XMPP_IP, Consts.XMPP_PORT);
		}
		if (!connection.isConnected()) {
			try {
				connection.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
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
