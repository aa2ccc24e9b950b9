// Stand-in for AMap's map SDK: a change of the camera, applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	/** The camera after this change, from the current one on a map of width x height pixels. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
