// Stand-in for the navigation SDK's geometry helpers (obfuscated name kept): distances,
// projection onto a segment and segment direction on the WGS-84 sphere, plus the SDK's packages.
//
// f.c has two overloads for two argument orders, told apart by the boxed longitude of
// NaviLatLng (see there): c(lat, Lng, lat, Lng) is a length, c(Lng, lat, Lng, lat) a direction.
package com.autonavi.tbt;

import com.amap.api.navi.model.NaviLatLng;

public class f {
	private static final double EARTH_RADIUS = 6371000.0;

	/** 导航 SDK 所在的包 */
	public static String[] a() {
		return new String[] { "com.amap.api.navi", "com.autonavi.tbt" };
	}

	/** Great-circle distance in whole metres. */
	public static int a(NaviLatLng p1, NaviLatLng p2) {
		return (int) Math.round(c(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude()));
	}

	/**
	 * The point of segment start-end nearest to p: the foot of the perpendicular from p, or the
	 * nearer end when the foot lies outside the segment. Works in a plane tangent at p.
	 */
	public static NaviLatLng a(NaviLatLng start, NaviLatLng end, NaviLatLng p) {
		double lat0 = p.getLatitude();
		double lng0 = p.getLongitude();
		double cos = Math.cos(Math.toRadians(lat0));
		double ax = (start.getLongitude() - lng0) * cos;
		double ay = start.getLatitude() - lat0;
		double bx = (end.getLongitude() - lng0) * cos;
		double by = end.getLatitude() - lat0;
		double dx = bx - ax;
		double dy = by - ay;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : -(ax * dx + ay * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return new NaviLatLng(lat0 + ay + t * dy, lng0 + (ax + t * dx) / cos);
	}

	/** Length in metres (great circle) of the segment (lat1, lng1)-(lat2, lng2). */
	public static double c(double lat1, Double lng1, double lat2, Double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Direction of the segment (lng1, lat1)-(lng2, lat2) in degrees [0, 360), counted
	 * counter-clockwise from north: 360 minus the compass bearing. h compares it with
	 * 360 - Location.getBearing(), so a fix heading along the segment differs by 0.
	 */
	public static double c(Double lng1, double lat1, Double lng2, double lat2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dl = Math.toRadians(lng2 - lng1);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		double compass = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return (360 - compass) % 360;
	}
}
