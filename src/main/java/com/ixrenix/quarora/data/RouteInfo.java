/*
 * Pairs a route description string with a Baidu map RouteNode; both start null and are plain
 * get/set properties.
 */
package com.ixrenix.quarora.data;

import com.baidu.mapapi.search.core.RouteNode;

public class RouteInfo {

	private String routeString = null;

	private RouteNode routeNode = null;
	
	public String getRouteString() {
		return routeString;
	}

	public void setRouteString(String routeString) {
		this.routeString = routeString;
	}

	public void setRouteNode(RouteNode routeNode) {
		this.routeNode = routeNode;
	}

	public RouteNode getRouteNode() {
		return routeNode;
	}
	
}
