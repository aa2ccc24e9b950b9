// Stand-in for AMap's geocoding service: one place found by a geocode.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeAddress {
	private final Places.Place place;

	GeocodeAddress(Places.Place place) {
		this.place = place;
	}

	public String getFormatAddress() {
		return place.formatAddress();
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lng);
	}
}
