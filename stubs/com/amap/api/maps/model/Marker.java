// Stand-in for AMap's map SDK: a marker kept by an AMap. What it does on the map (info window,
// drawing order, removal) goes through its Host, the AMap that made it.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

	/** The map side of a marker; AMap implements it. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void toTop(Marker marker);

		void remove(Marker marker);
	}

	private final Host host;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private ArrayList<BitmapDescriptor> icons;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icons = options.icons;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
	}

	/** Draws this marker above the others. */
	public void setToTop() {
		host.toTop(this);
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void remove() {
		host.remove(this);
	}
}
