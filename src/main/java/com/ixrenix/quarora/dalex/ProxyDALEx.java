/*
 * Keeps one proxy configuration in a private SharedPreferences file. save writes every field at
 * once and turns the proxy switch on, setIfUseProxy changes only the switch, and getItem reads
 * everything back into a ProxyItem.
 */
package com.ixrenix.quarora.dalex;

import android.content.Context;
import android.content.SharedPreferences;

public class ProxyDALEx {

	private static final String TAB_PROXY = "tb_proxy";
	private static final String COL_IP = "col_ip";
	private static final String COL_PORT = "col_port";
	private static final String COL_PORT2 = "col_port2";
	private static final String COL_DL = "col_dl";
	private static final String COL_XMPP_DOMAIN="proxyxmppdomain";
	private static final String COL_XPMM_PORT="proxyxmppport";


	private static final String SWITCH = "isopen";

	private SharedPreferences sp = null;

	public static class ProxyItem {
		public String ip = null;
		public int port = 0;
		public int port2 = 0;
		public String xmpp_domain=null;
		public int xmpp_port=0;
		public boolean dl = false;
		public boolean isopen = false;
	}

	public ProxyDALEx(Context context) {
		sp = context.getSharedPreferences(TAB_PROXY, Context.MODE_PRIVATE);

	}

	/**
	 * Each call overwrites all stored fields and sets the switch to true, so turning the proxy off
	 * needs a later setIfUseProxy(false). commit writes synchronously, and its boolean result is
	 * ignored.
	 */
	public void save(String ip, int port, boolean dl, int port2,int xmpp_port,String xmpp_domain) {

		SharedPreferences.Editor sharedata = sp.edit();

		sharedata.putString(COL_IP, ip);
		sharedata.putInt(COL_PORT, port);
		sharedata.putInt(COL_PORT2, port2);
		sharedata.putBoolean(COL_DL, dl);
		sharedata.putBoolean(SWITCH, true);
		sharedata.putInt(COL_XPMM_PORT, xmpp_port);
		sharedata.putString(COL_XMPP_DOMAIN, xmpp_domain);
		sharedata.commit();
	}

	public void setIfUseProxy(boolean swich) {
		SharedPreferences.Editor sharedata = sp.edit();
		sharedata.putBoolean(SWITCH, swich);
		sharedata.commit();
	}

	/**
	 * Missing keys come back as empty strings for text, 0 for ports and false for flags, so a
	 * proxy that was never configured reads as switched off with an empty ip.
	 */
	public ProxyItem getItem() {
		ProxyItem pit = new ProxyItem();
		pit.ip = sp.getString(COL_IP, "");
		pit.port = sp.getInt(COL_PORT, 0);
		pit.port2 = sp.getInt(COL_PORT2, 0);
		pit.xmpp_domain =sp.getString(COL_XMPP_DOMAIN, "");
		pit.xmpp_port = sp.getInt(COL_XPMM_PORT, 0);
        pit.dl = sp.getBoolean(COL_DL, false);
		pit.isopen = sp.getBoolean(SWITCH, false);
		return pit;
	}
}
