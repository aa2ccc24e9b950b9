// Stand-in for AMap's route overlay: puts a driving route on an AMap as markers (start, end,
// the turning points) and keeps the route line it would draw. Subclasses choose the icons and
// the line colour.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private final AMap map;
	private final DrivePath path;
	private final LatLng start;
	private final LatLng end;
	private boolean nodeIconVisible = true;
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The route line as drawn: its points and colour (empty while not on the map). */
	private final List<LatLng> line = new ArrayList<LatLng>();
	private int lineColor;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.path = path;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(120);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.defaultMarker(0);
	}

	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}

	/** 是否显示路线转折点的标记 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	/**
	 * 是否显示途经点的标记。This overlay is made without through points (the five-argument
	 * form takes none), so there is nothing to show or hide.
	 */
	public void setThroughPointIconVisibility(boolean visible) {
	}

	public void addToMap() {
		removeFromMap();
		List<LatLonPoint> points = path.getPolyline();
		for (LatLonPoint p : points) {
			line.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		lineColor = getDriveColor();
		if (nodeIconVisible) {
			for (int i = 1; i < line.size() - 1; i++) {
				markers.add(map.addMarker(new MarkerOptions().position(line.get(i))
						.icon(BitmapDescriptorFactory.defaultMarker(210))));
			}
		}
		markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")
				.icon(getStartBitmapDescriptor())));
		markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")
				.icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		line.clear();
	}

	/** Moves the camera so the whole route fits. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder().include(start).include(end);
		for (LatLonPoint p : path.getPolyline()) {
			builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}
}
