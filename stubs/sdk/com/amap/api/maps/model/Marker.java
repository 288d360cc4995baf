// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap): a marker the map holds until it is destroyed.
// Nothing is drawn; the map keeps its markers in drawing order (as added; setToTop moves one last).
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private final MarkerOptions options;
	private LatLng position;
	private String title;
	private String snippet;
	private Object object;
	private boolean infoWindowShown;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** Draws this marker above the others. */
	public void setToTop() {
		synchronized (owner) {
			if (owner.remove(this)) {
				owner.add(this);
			}
		}
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Takes the marker off the map. */
	public void destroy() {
		synchronized (owner) {
			owner.remove(this);
		}
	}
}
