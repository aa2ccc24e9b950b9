// Stand-in for AMap's route planning service: one walking route (distance, duration).
package com.amap.api.services.route;

public class WalkPath {
	private final float distance;
	private final long duration;

	WalkPath(float distance, long duration) {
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
}
