/*
 * Converts between the map's LatLng and the search service's LatLonPoint by copying latitude and
 * longitude unchanged, with no coordinate shift.
 */
package com.lanrono.driver.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图 (LatLng) 和搜索 (LatLonPoint) 两种坐标之间的转换。
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
}
