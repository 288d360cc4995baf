// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
