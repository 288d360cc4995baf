// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): which controls the map shows.
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomControls = true;
	private boolean compass;
	private boolean scaleControls;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}
}
