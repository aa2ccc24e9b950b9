// Stand-in for AMap's route planning service: driving and walking routes computed from the
// points themselves (path, distance, duration), answered on the main looper.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	/** 驾车模式：距离最短（走直线路段），其它模式走两段式的主干道路。 */
	static final int DRIVING_SHORT_DISTANCE = 2;

	/** Roads wind: a driven or walked distance is this much longer than the path's great-circle length. */
	private static final double DRIVE_FACTOR = 1.2;
	private static final double WALK_FACTOR = 1.1;
	/** m/s: 30 km/h on the shortest (inner) roads, 45 km/h on main roads, 4.3 km/h on foot. */
	private static final double SPEED_SHORT = 30 / 3.6;
	private static final double SPEED_MAIN = 45 / 3.6;
	private static final double SPEED_WALK = 1.2;
	/** Points farther than this from every known place are off the map: no route. */
	private static final double COVERAGE_METRES = 300000;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedByPoints;

		/**
		 * @param mode           驾车模式，2 为距离最短
		 * @param passedByPoints 途经点，可为 null
		 * @param avoidpolygons  避让区域（不支持，忽略）
		 * @param avoidRoad      避让道路（不支持，忽略）
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * @param mode 步行模式（只有一种）
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Start, waypoints, end: each leg is straight for the shortest-distance mode and goes first
	 * north/south then east/west for the others. An empty path list means no route (a point off the
	 * map); a missing start or end answers CODE_INVALID_PARAMS.
	 */
	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		final int rCode;
		final DriveRouteResult result;
		if (query == null || !valid(query.fromAndTo)) {
			rCode = Places.CODE_INVALID_PARAMS;
			result = null;
		} else {
			List<LatLonPoint> stops = new ArrayList<LatLonPoint>();
			stops.add(query.fromAndTo.from);
			if (query.passedByPoints != null) {
				stops.addAll(query.passedByPoints);
			}
			stops.add(query.fromAndTo.to);
			List<DrivePath> paths = new ArrayList<DrivePath>();
			if (onMap(stops)) {
				boolean straight = query.mode == DRIVING_SHORT_DISTANCE;
				List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
				polyline.add(stops.get(0));
				for (int i = 1; i < stops.size(); i++) {
					LatLonPoint a = stops.get(i - 1);
					LatLonPoint b = stops.get(i);
					if (!straight && a.getLatitude() != b.getLatitude() && a.getLongitude() != b.getLongitude()) {
						polyline.add(new LatLonPoint(b.getLatitude(), a.getLongitude()));
					}
					polyline.add(b);
				}
				double distance = length(polyline) * DRIVE_FACTOR;
				paths.add(new DrivePath(polyline, (float) distance,
						Math.round(distance / (straight ? SPEED_SHORT : SPEED_MAIN))));
			}
			rCode = 0;
			result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, paths);
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, rCode);
				}
			}
		});
	}

	/** A straight walk from start to end; answered like calculateDriveRouteAsyn. Any thread may call it. */
	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		final int rCode;
		final WalkRouteResult result;
		if (query == null || !valid(query.fromAndTo)) {
			rCode = Places.CODE_INVALID_PARAMS;
			result = null;
		} else {
			List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
			polyline.add(query.fromAndTo.from);
			polyline.add(query.fromAndTo.to);
			List<WalkPath> paths = new ArrayList<WalkPath>();
			if (onMap(polyline)) {
				double distance = length(polyline) * WALK_FACTOR;
				paths.add(new WalkPath((float) distance, Math.round(distance / SPEED_WALK)));
			}
			rCode = 0;
			result = new WalkRouteResult(paths);
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, rCode);
				}
			}
		});
	}

	private static boolean valid(FromAndTo fromAndTo) {
		return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
	}

	private static boolean onMap(List<LatLonPoint> points) {
		for (LatLonPoint p : points) {
			if (p == null) {
				return false;
			}
			boolean near = false;
			for (Places.Place place : Places.all()) {
				if (Places.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lng) <= COVERAGE_METRES) {
					near = true;
					break;
				}
			}
			if (!near) {
				return false;
			}
		}
		return true;
	}

	private static double length(List<LatLonPoint> polyline) {
		double sum = 0;
		for (int i = 1; i < polyline.size(); i++) {
			LatLonPoint a = polyline.get(i - 1);
			LatLonPoint b = polyline.get(i);
			sum += Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		}
		return sum;
	}
}
