// Stand-in for AMap's search SDK: one point of interest from a POI search or a reverse geocode.
package com.amap.api.services.core;

public class PoiItem {
	private final String id;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private String adName;
	String cityName;

	/**
	 * @param snippet 地址
	 */
	public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
		this.id = id;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** 区县名 */
	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public String toString() {
		return title;
	}
}
