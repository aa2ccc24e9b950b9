// Stand-in for AMap's route planning service: the answer to a driving route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		this.paths = paths;
	}

	/** 方案列表；为空表示没有路线 */
	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	/**
	 * Taxi fare (yuan) of the first route: 14 for the first 3 km, 2.5 a km up to 15 km, 3.6 a km
	 * after that; 0 when there is no route.
	 */
	public float getTaxiCost() {
		if (paths.isEmpty()) {
			return 0;
		}
		double km = paths.get(0).getDistance() / 1000.0;
		double fare = 14;
		if (km > 3) {
			fare += (Math.min(km, 15) - 3) * 2.5;
		}
		if (km > 15) {
			fare += (km - 15) * 3.6;
		}
		return (float) (Math.round(fare * 10) / 10.0);
	}
}
