/*
 * Plain holder for a recently chosen place: city, two display lines, district name and
 * coordinates, moved to and from JSON through these getters and setters.
 */
package com.lanrono.driver.Entity;

/**
 * 最近选过的地点，以 JSON 存在偏好里。name1 = 区名 + 地点名，name2 = 城市 + 区名。
 */
public class OldPlaceMode {
	private String city;
	private String name1;
	private String name2;
	private String adName;
	/**
	 * Latitude and longitude are doubles that start at 0.0, so an entry that never got coordinates
	 * reads as 0,0 and not as empty.
	 */
	private double lat;
	private double lon;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
