// Stand-in for AMap's geocoding service: a business area around a reverse-geocoded point, named
// after the nearest place's subdistrict ("陆家嘴街道" gives 陆家嘴).
package com.amap.api.services.geocoder;

public class BusinessArea {
	private final String name;

	BusinessArea(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
