// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves; nothing is drawn.
// No offline packages exist here: nothing is downloaded and no city has update info.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return null;
	}

	public void destroy() {
		listener = null;
	}
}
