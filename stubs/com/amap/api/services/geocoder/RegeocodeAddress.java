// Stand-in for AMap's geocoding service: the address of a point, taken from the nearest place.
// With no place in range every text is empty and getFormatAddress() is null.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.List;

public class RegeocodeAddress {
	private final Places.Place place;
	private final List<PoiItem> pois;

	RegeocodeAddress(Places.Place place, List<PoiItem> pois) {
		this.place = place;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return place == null ? null : place.formatAddress();
	}

	public String getProvince() {
		return place == null ? "" : place.province;
	}

	public String getCity() {
		return place == null ? "" : place.city;
	}

	public String getCityCode() {
		return place == null ? "" : place.citycode;
	}

	public String getDistrict() {
		return place == null ? "" : place.district;
	}

	public String getTownship() {
		return place == null ? "" : place.township;
	}

	/** POIs within the query's radius, or null when there are none. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
