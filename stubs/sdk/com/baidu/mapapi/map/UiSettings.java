// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves; nothing is drawn.
// Keeps whether the user's gestures may move the map.
package com.baidu.mapapi.map;

public final class UiSettings {

	private boolean allGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}
}
