// Stand-in for AMap's navigation SDK (obfuscated name kept): a navigation route, its points and
// steps; the destination is its last point.
package com.amap.api.navi.model;

import java.util.List;

public class i {
	private final List<NaviLatLng> points;
	private final List<d> steps;

	public i(List<NaviLatLng> points, List<d> steps) {
		this.points = points;
		this.steps = steps;
	}

	/** 终点 */
	public NaviLatLng b() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	/** 导航段（步）列表 */
	public List<d> e() {
		return steps;
	}

	/** 路线点列 */
	public List<NaviLatLng> f() {
		return points;
	}
}
