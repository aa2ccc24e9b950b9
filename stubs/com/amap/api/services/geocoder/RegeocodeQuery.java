// Stand-in for AMap's geocoding service: a reverse-geocode query (point, POI radius in metres, coordinate type).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	/**
	 * @param latLonType GeocodeSearch.AMAP；点已是高德坐标，不做转换
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
