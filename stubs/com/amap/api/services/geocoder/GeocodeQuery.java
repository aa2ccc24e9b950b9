// Stand-in for AMap's geocoding service: a geocode query (place name or address, city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;
	final String city;

	/**
	 * @param city 城市名、省名、citycode 或 adcode；空表示全国
	 */
	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
