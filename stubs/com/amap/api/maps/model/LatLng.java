// Stand-in for AMap's map SDK: a map coordinate (latitude, longitude in degrees).
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Stores the values as given, while AMap's LatLng clamps latitude to ±90 and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return latitude == other.latitude && longitude == other.longitude;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
