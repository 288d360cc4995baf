/*
 * Plain holder for the addresses, ports and gateway type stored as one row by LoadBalanceProvider;
 * all fields are public and mutable.
 */
package com.ixrenix.basedatabase.loadbalance;

public class LoadBalanceInfo {

    public String gatewayIP;
    public int gatewayPort;

    /**
     * 负载均衡地址可能是域名，也可能是IP，另由于负载均衡地址可能有两个。因此使用两个String用于负载均衡地址。
     *
     */
    public String loadBalanceIP1;
    public String loadBalanceIP2;
    public int loadBalancePort;

    public String xmppServerIP;
    public int xmppServerPort;
    public String xmppServerName;

    public String gatewayType;
}
