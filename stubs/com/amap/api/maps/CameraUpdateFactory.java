// Stand-in for AMap's map SDK: makes camera changes (centre and zoom, fit a box, zoom out).
// Zoom levels are those of 256-pixel Web-Mercator tiles, 3 to 20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 20;

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, clamp(zoom));
			}
		};
	}

	/** Centres the box and takes the largest zoom at which it fits inside the padding (pixels). */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				double south = bounds.southwest.latitude;
				double north = bounds.northeast.latitude;
				double west = bounds.southwest.longitude;
				double east = bounds.northeast.longitude;
				double spanX = (east - west) / 360.0;
				double spanY = Math.abs(mercatorY(north) - mercatorY(south));
				double w = Math.max(1, width - 2 * padding);
				double h = Math.max(1, height - 2 * padding);
				double zoom = MAX_ZOOM;
				if (spanX > 0) {
					zoom = Math.min(zoom, log2(w / (256 * spanX)));
				}
				if (spanY > 0) {
					zoom = Math.min(zoom, log2(h / (256 * spanY)));
				}
				LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
				return new CameraPosition(centre, clamp((float) zoom));
			}
		};
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, clamp(current.zoom - 1));
			}
		};
	}

	/** Latitude as a fraction of the Web-Mercator world height (0 north edge, 1 south edge). */
	private static double mercatorY(double latitude) {
		double phi = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
