/*
 * Caches the load-balance settings in a static field so repeated reads skip the database.
 * getLoadBalanceInfo loads them once: first from the load_balance row, or, if none is stored, by
 * building them from ConfigsProvider values. saveLoadBalanceInfo and deleteLoadBalanceInfo update
 * the table and the cache together under the class lock, so readers see either the old or the new
 * object.
 */
package com.ixrenix.basedatabase.loadbalance;

import android.content.Context;

import com.ixrenix.basedatabase.configs.ConfigsProvider;

/**
 * 为优化性能，避免使用数据库消耗CPU资源，对一些不需要改变，需要频繁读取的数据，进行缓存。
 *
 */
public class LoadBalanceProxy {
    /**
     * Volatile so that an object published by one thread is fully visible to others reading it
     * without the lock.
     */
    private static volatile LoadBalanceInfo loadBalanceInfo;

    public static LoadBalanceInfo getLoadBalanceInfo(Context context) {
        // Reads the volatile field once into a local. The lock is taken only when the cache is
        // empty, and the field is read again inside because another thread may have filled it
        // meanwhile.
        LoadBalanceInfo r = loadBalanceInfo;
        if (r == null) {
            synchronized (LoadBalanceProxy.class) {
                r = loadBalanceInfo;
                if (r == null) {
                    r = new LoadBalanceProvider(context).getLoadBalanceInfo();
                    loadBalanceInfo = r;
                }
                // Reached only when the table has no row with id 1; the settings are then
                // assembled from the configs table instead.
                if (r == null) {
                    r = new LoadBalanceInfo();
                    ConfigsProvider configsProvider = new ConfigsProvider(context);
                    
                    r.gatewayIP = configsProvider.getGatewayDomainName();
                    // Unlike ConfigsProvider's numeric getters, these parses are not caught, so
                    // the gateway, balance and XMPP port settings must hold integer strings
                    // whenever this path runs.
                    r.gatewayPort = Integer.parseInt(configsProvider.getGatewayPort());
                    r.gatewayType = (configsProvider.isOldGateway()) ? (LoadBalanceProvider.GATEWAY_TYPE_OLD) : 
                    	(LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT);
                    
                    // Only the first load-balance address is filled here, so loadBalanceIP2 stays
                    // null on this path.
                    r.loadBalanceIP1 = configsProvider.getBalanceDomainName();
                    r.loadBalancePort = Integer.parseInt(configsProvider.getBalancePort());
                    r.xmppServerIP = configsProvider.getXMPPServerDomainName();
                    r.xmppServerPort = Integer.parseInt(configsProvider.getXMPPServerPort());
                    r.xmppServerName = configsProvider.getXMPPServerOther();

                    // The assembled object is cached but not written to the load_balance table, so
                    // it lasts until a save or delete replaces the cache.
                    loadBalanceInfo = r;
                }
            }
        }
        return r;
    }

    /**
     * The cache is assigned the same caller-owned object that was saved, so later changes to its
     * fields show through the cache without touching the table.
     */
    public static synchronized void saveLoadBalanceInfo(Context context, LoadBalanceInfo info) {
        new LoadBalanceProvider(context).saveLoadBalanceInfo(info);
        loadBalanceInfo = info;
    }

    /**
     * Clearing the cache makes the next getLoadBalanceInfo reload, and with the table empty it
     * falls back to building the object from ConfigsProvider.
     */
    public static synchronized void deleteLoadBalanceInfo(Context context) {
        new LoadBalanceProvider(context).deleteLoadBalanceInf();
        loadBalanceInfo = null;
    }
}
