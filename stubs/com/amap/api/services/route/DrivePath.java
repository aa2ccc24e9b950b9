// Stand-in for AMap's route planning service: one driving route (path, distance, duration, tolls).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
	private final List<LatLonPoint> polyline;
	private final float distance;
	private final long duration;
	private float tolls;

	DrivePath(List<LatLonPoint> polyline, float distance, long duration) {
		this.polyline = polyline;
		this.distance = distance;
		this.duration = duration;
	}

	/** 距离（米） */
	public float getDistance() {
		return distance;
	}

	/** 预计时间（秒） */
	public long getDuration() {
		return duration;
	}

	/** 费用（元） */
	public void setTolls(float tolls) {
		this.tolls = tolls;
	}

	/** The route's points, start to end, for drawing it. */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
