// Stand-in for AMap's navigation SDK: a navigation coordinate.
//
// getLongitude() returns a boxed Double on purpose. com.autonavi.tbt.h calls f.c with four
// coordinates twice: at h.java:205 as (lat, lng, lat, lng) for a segment's length, at h.java:325
// as (lng, lat, lng, lat) for a segment's direction. With a boxed longitude the two calls have
// different argument types, so f can give each order its own overload and both answers are right.
package com.amap.api.navi.model;

public class NaviLatLng {
	private double latitude;
	private double longitude;

	public NaviLatLng() {
	}

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/** Boxed: see the note at the top of this file. */
	public Double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.US, "%.6f,%.6f", latitude, longitude);
	}
}
