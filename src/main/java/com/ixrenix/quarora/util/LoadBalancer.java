/*
 * Asks a load-balancing service for the best enterprise servers and stores the chosen gateway,
 * load-balancer and XMPP addresses through LoadBalanceProxy. Two entry points feed the same path.
 * A repeating timer task queries with the signed-in user's account, session and enterprise, and
 * getServerAndBalanceIpBeforeLogin queries the configured balancer with no session. Both hand the
 * reply to processEnterpriseServerObjArray, which sorts the servers by type and fills a new
 * LoadBalanceInfo one section at a time. A section with nothing in the reply falls back to the
 * saved info, or to ConfigsProvider values before anything is saved. The gateway picked for each
 * enterprise is also published in the static EMAP.
 */
package com.ixrenix.quarora.util;

import android.text.TextUtils;

import com.ixrenix.basedatabase.configs.ConfigsProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.EnterpriseServerObj;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.quarora.baseutils.SPUtils;

public class LoadBalancer {

	/**
	 * Enterprise number whose type-7 entries are treated as load-balancer servers rather than as
	 * enterprise gateways.
	 */
	public final static int LOADBALANCE_ENTERPRISE = 1;
	/**
	 * Enterprise used while the old login interface is in effect; it is also the enterprise number
	 * passed to the service in the pre-login query.
	 */
	private final static int DEFAULT_ENTERPRISE_OLD = 0;

	/**
	 * Server type codes from the reply: 7 marks load-balancer or gateway entries and 103 marks
	 * XMPP entries; entries of any other type are ignored.
	 */
	private final static int SERVER_CONFIG = 7;
	private final static int XMPP_CONFIG = 103;

	/**
	 * Maps each enterprise number to the one gateway picked for it. It is replaced whole, never
	 * merged, by each reply that holds gateway entries, and stays null until the first such reply.
	 */
	public static Map<Integer, EnterpriseServerObj> EMAP = null;

	private volatile static LoadBalancer instance;

	/**
	 * Double-checked locking; the volatile field makes a fully built instance visible to other
	 * threads once it is assigned.
	 */
	public static LoadBalancer getInstance() {
		if (instance == null) {
			synchronized (LoadBalancer.class) {
				if (instance == null) {
					instance = new LoadBalancer();
				}
			}
		}
		return instance;
	}

	private Timer timer = null;

	private LoadBalancer() {

	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Under the new login interface the pre-login enterprise comes from configuration; otherwise
	 * it is the fixed value 0.
	 */
	private int getDefaultEnterprise() {
		if (isUseNewLoginInterface()) {
			ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
			return provider.getEnterpriseForLoadBalanceBeforeLogin();
		} else {
			return DEFAULT_ENTERPRISE_OLD;
		}
	}

	private boolean isUseNewLoginInterface() {
		// A stored "UseNewLoginInterface" preference takes precedence, and the configured value is
		// used only when that key is absent.
		if (SPUtils.contains(QuaroraApplication.getInstance(), "preferences", "UseNewLoginInterface")) {
			return SPUtils.getBoolean(QuaroraApplication.getInstance(), "preferences", "UseNewLoginInterface", true);
		} else {
			ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
			return provider.isUsingNewLoginInterface();
		}
	}

	/**
	 * Stops the periodic refresh and drops the singleton, so the next getInstance call builds a
	 * new object with no timer.
	 */
	public synchronized void destroyLoadBalancer() {
		cancelTimer();
		instance = null;
	}

	public void startLoadBalancerTimer() {
		// Cancelling first keeps repeated calls from leaving several timers running. The task runs
		// at once and then every 10 * 60 * 1000 = 600000 ms (10 minutes) on the timer's own
		// thread.
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				int enterpriseNumber = UserProxy.getEnterpriseNumber();
				DictionaryObj params = ConditionUtil.getContantParams(enterpriseNumber);
				DictionaryObj[] dicObjArray = new DictionaryObj[] { params };
				int eAccount = UserProxy.getEAccount();
				UUID session = UserProxy.getSession();
				// Queries the load balancer last saved (or the configured one before any save), so a
				// refresh can move later runs onto the address it returned.
				LoadBalanceInfo info = setDefaultLoadBalanceInfo(new LoadBalanceInfo());
				EnterpriseServerObj[] enterpriseServerInfoArray = getServerIp(eAccount, enterpriseNumber, session, info.loadBalanceIP1, info.loadBalancePort,
						dicObjArray);

				// A null reply from a failed call saves nothing, so earlier stored addresses stay
				// in use.
				processEnterpriseServerObjArray(enterpriseNumber, enterpriseServerInfoArray);
			}

		}, 0, 10 * 60 * 1000);
	}

	/**
	 * Returns element 4 of the service reply, cast to the server array. Returns null when the call
	 * throws AppException or returns null.
	 */
	private EnterpriseServerObj[] getServerObjs(int eAccount, int enterpriseNumber, UUID session, String loadBalanceIP, int loadBalancePort,
			DictionaryObj[] dicObjArray) {
		EnterpriseServerObj[] entobjs = null;
		try {
			SystemManagerService sms = new SystemManagerService(loadBalanceIP, loadBalancePort, session);
			Object[] objs = sms.getbestenterpriseservers(eAccount, enterpriseNumber, dicObjArray, loadBalanceIP, String.valueOf(loadBalancePort));
			if (objs != null) {
				entobjs = (EnterpriseServerObj[]) objs[4];
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return entobjs;
	}

	private EnterpriseServerObj[] getServerIp(int eAccount, int enterpriseNumber, UUID session, String loadBalanceIP, int loadBalancePort,
			DictionaryObj[] dicObjArray) {
		return getServerObjs(eAccount, enterpriseNumber, session, loadBalanceIP, loadBalancePort, dicObjArray);
	}

	/**
	 * Returns false and saves nothing for a null array. An empty array still saves, with every
	 * section taken from the fallbacks. Example: entries {type 7, enterprise 1}, {type 7,
	 * enterprise 5} and {type 103} go to lvslist, eMap[5] and xlist in turn.
	 */
	private boolean processEnterpriseServerObjArray(int enterpriseNumber, EnterpriseServerObj[] enterpriseServerObjArray) {

		if (enterpriseServerObjArray != null) {
			List<EnterpriseServerObj> lvslist = new ArrayList<EnterpriseServerObj>();
			List<EnterpriseServerObj> xlist = new ArrayList<EnterpriseServerObj>();
			Map<Integer, List<EnterpriseServerObj>> eMap = new HashMap<Integer, List<EnterpriseServerObj>>();
			for (EnterpriseServerObj entobj : enterpriseServerObjArray) {
				if (SERVER_CONFIG == entobj.servertype && LOADBALANCE_ENTERPRISE == entobj.enterprisenumber) {
					lvslist.add(entobj);
				} else if (SERVER_CONFIG == entobj.servertype) {
					List<EnterpriseServerObj> eslist = eMap.get(entobj.enterprisenumber);
					if (eslist == null) {
						eslist = new ArrayList<EnterpriseServerObj>();
					}
					eslist.add(entobj);
					// The put is needed the first time an enterprise appears, because the new list
					// exists only locally until then.
					eMap.put(entobj.enterprisenumber, eslist);
				} else if (XMPP_CONFIG == entobj.servertype) {
					xlist.add(entobj);
				}
			}
			LoadBalanceInfo info = new LoadBalanceInfo();
			info = setGatewayInfo(enterpriseNumber, info, eMap);
			info = setLoadBalanceServerInfo(info, lvslist, eMap);
			info = setXmppInfo(info, xlist);
			LoadBalanceProxy.saveLoadBalanceInfo(QuaroraApplication.getInstance(), info);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The XMPP name comes from the picked server's "xmppdomain" backup field. If several fields
	 * match, the last one wins, and the name is null when none matches.
	 */
	private LoadBalanceInfo setXmppInfo(LoadBalanceInfo info, List<EnterpriseServerObj> xlist) {
		int xCount = xlist.size();
		if (xCount > 0) {
			// Math.random() * xCount truncated picks any index from 0 to xCount - 1 with equal
			// chance, and with 1 server index 0.
			EnterpriseServerObj randomServer = xlist.get((int) (Math.random() * xCount));
			info.xmppServerIP = randomServer.ipaddress;
			info.xmppServerPort = randomServer.port;
			String xmppdomainString = null;
			DictionaryObj[] dobj = randomServer.backupfields;
			for (DictionaryObj obj : dobj != null ? dobj : new DictionaryObj[0]) {
				if (obj.Itemcode.equals("xmppdomain")) {
					xmppdomainString = obj.Itemname;
				}
			}
			info.xmppServerName = xmppdomainString;
		} else {
			info = setDefaultXmppInfo(info);
		}
		return info;
	}

	private LoadBalanceInfo setDefaultXmppInfo(LoadBalanceInfo info) {
		LoadBalanceInfo oldInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
		if (oldInfo == null) {
			ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
			info.xmppServerIP = provider.getXMPPServerDomainName();
			// parseInt throws NumberFormatException if the configured port is not numeric; the
			// same holds for the other configured ports parsed below.
			info.xmppServerPort = Integer.parseInt(provider.getXMPPServerPort());
			info.xmppServerName = provider.getXMPPServerOther();
		} else {
			info.xmppServerIP = oldInfo.xmppServerIP;
			info.xmppServerPort = oldInfo.xmppServerPort;
			info.xmppServerName = oldInfo.xmppServerName;
		}
		return info;
	}

	/**
	 * The first entry gives IP1. With two or more entries the second gives IP2, and the port also
	 * comes from the second. Example: [A:8080, B:9090] gives IP1 A, IP2 B and port 9090.
	 */
	private LoadBalanceInfo setLoadBalanceServerInfo(LoadBalanceInfo info, List<EnterpriseServerObj> lvslist, Map<Integer, List<EnterpriseServerObj>> eMap) {
		int lvsCount = lvslist.size();
		if (lvsCount > 0) {
			EnterpriseServerObj bestServer = lvslist.get(0);
			info.loadBalanceIP1 = bestServer.ipaddress;
			if (lvsCount > 1) {
				bestServer = lvslist.get(1);
				info.loadBalanceIP2 = bestServer.ipaddress;
			}
			info.loadBalancePort = bestServer.port;
		} else if (lvsCount == 0 && eMap.size() > 0) {
			LoadBalanceInfo oldInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
			if (oldInfo != null) {
				info.loadBalanceIP1 = oldInfo.loadBalanceIP1;
				info.loadBalanceIP2 = oldInfo.loadBalanceIP2;
				info.loadBalancePort = oldInfo.loadBalancePort;
			} else {
				setDefaultLoadBalanceInfo(info);
			}
		} else {
			setDefaultLoadBalanceInfo(info);
		}
		return info;
	}

	/**
	 * On the configuration path only IP1 and the port are set, and IP2 keeps whatever the passed
	 * info already held.
	 */
	private LoadBalanceInfo setDefaultLoadBalanceInfo(LoadBalanceInfo info) {
		LoadBalanceInfo oldInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
		if (oldInfo == null) {
			ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
			info.loadBalanceIP1 = provider.getBalanceDomainName();
			info.loadBalancePort = Integer.parseInt(provider.getBalancePort());
		} else {
			info.loadBalanceIP1 = oldInfo.loadBalanceIP1;
			info.loadBalanceIP2 = oldInfo.loadBalanceIP2;
			info.loadBalancePort = oldInfo.loadBalancePort;
		}
		return info;
	}

	/**
	 * The defaultEnterprise argument selects which enterprise's gateway is stored in info. Every
	 * other enterprise's pick is kept only in EMAP.
	 */
	private LoadBalanceInfo setGatewayInfo(int defaultEnterprise, LoadBalanceInfo info, Map<Integer, List<EnterpriseServerObj>> eMap) {
		if (eMap.size() <= 0) {
			info = setDefaultGatewayInfo(info);
		} else {
			Map<Integer, EnterpriseServerObj> entmap = new HashMap<Integer, EnterpriseServerObj>();
			for (Integer i : eMap.keySet()) {
				List<EnterpriseServerObj> eslist = eMap.get(i);
				int eCount = eslist.size();
				if (eCount > 0) {
					// Same random pick as for XMPP, so any server of each enterprise may be
					// chosen.
					entmap.put(i, eslist.get((int) (Math.random() * eCount)));
				}
			}

			// Assigned before the lookup, so EMAP is refreshed even when the requested enterprise
			// has no gateway.
			EMAP = entmap;

			EnterpriseServerObj kv = EMAP.get(defaultEnterprise);
			if (kv != null) {
				info.gatewayIP = kv.ipaddress;
				info.gatewayPort = kv.port;
				if (kv.backupfields != null && kv.backupfields.length > 0) {
					for (DictionaryObj dic : kv.backupfields) {
						// An "iptype" value of "old" selects the old gateway type, and any other
						// value, null included, selects multi-tenant.
						if (dic.Itemcode.equals("iptype")) {
							if (dic.Itemname != null && dic.Itemname.equals("old")) {
								info.gatewayType = LoadBalanceProvider.GATEWAY_TYPE_OLD;
							} else {
								info.gatewayType = LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
							}
						}
					}
				}
				// Reached when no "iptype" field set a type, so the configured gateway kind
				// decides.
				if (TextUtils.isEmpty(info.gatewayType)) {
					ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
					info.gatewayType = provider.isOldGateway() ? LoadBalanceProvider.GATEWAY_TYPE_OLD : LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
				}
			} else {
				info = setDefaultGatewayInfo(info);
			}
		}
		return info;
	}

	private LoadBalanceInfo setDefaultGatewayInfo(LoadBalanceInfo info) {
		LoadBalanceInfo oldInfo = LoadBalanceProxy.getLoadBalanceInfo(QuaroraApplication.getInstance());
		if (oldInfo == null) {
			ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
			info.gatewayIP = provider.getGatewayDomainName();
			info.gatewayPort = Integer.parseInt(provider.getGatewayPort());
			info.gatewayType = provider.isOldGateway() ? LoadBalanceProvider.GATEWAY_TYPE_OLD : LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT;
		} else {
			info.gatewayIP = oldInfo.gatewayIP;
			info.gatewayPort = oldInfo.gatewayPort;
			info.gatewayType = oldInfo.gatewayType;
		}
		return info;
	}

	public boolean getServerAndBalanceIpBeforeLogin() {
		// Goes through getInstance, so the query runs on the current singleton even if it differs
		// from this one.
		return getInstance().getServerIpByDefaultEnterprise();
	}

	/**
	 * Uses the configured balancer address rather than any saved one, with account 0 and no
	 * session. The enterprise is carried in one DictionaryObj built from "1," plus the default
	 * enterprise, for example "1,12" for enterprise 12.
	 */
	private boolean getServerIpByDefaultEnterprise() {
		int eAccount = 0;
		int defaultEnterprise = getDefaultEnterprise();
		ConfigsProvider provider = new ConfigsProvider(QuaroraApplication.getInstance());
		String loadBalanceIP = provider.getBalanceDomainName();
		int loadBalancePort = Integer.parseInt(provider.getBalancePort());
		DictionaryObj obj = new DictionaryObj("1," + defaultEnterprise, "enterprise");
		EnterpriseServerObj[] enterpriseServerInfoArray = getServerIp(eAccount, DEFAULT_ENTERPRISE_OLD, null, loadBalanceIP, loadBalancePort, new DictionaryObj[]{obj});

		// The reply is matched against defaultEnterprise, so that enterprise's gateway becomes the
		// stored one.
		return processEnterpriseServerObjArray(defaultEnterprise, enterpriseServerInfoArray);
	}
}
