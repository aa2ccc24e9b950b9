// Stand-in for AMap's map SDK: distance between two map points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

public class AMapUtils {

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
