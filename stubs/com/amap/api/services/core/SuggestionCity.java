// Stand-in for AMap's search SDK: a city where a POI keyword has hits when the asked city has none.
package com.amap.api.services.core;

public class SuggestionCity {
	private final String cityName;
	private final String cityCode;
	private final String adCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	@Override
	public String toString() {
		return cityName + "(" + cityCode + "," + adCode + ")";
	}
}
