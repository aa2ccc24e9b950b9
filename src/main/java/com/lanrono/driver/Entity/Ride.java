/*
 * Plain holder for one saved route: start and end addresses, their coordinates, and start and end
 * times, all kept as strings.
 */
package com.lanrono.driver.Entity;

/**
 * 常用路线（action "ride"）。坐标以文本传来，未设置时为空串。
 */
public class Ride {
	private String StartAddress;
	private String EndAddress;
	/**
	 * Coordinates are strings, so callers must parse them and first check for the empty string
	 * described in the class comment, because Double.parseDouble("") throws NumberFormatException.
	 */
	private String StartLat;
	private String StartLng;
	private String EndLat;
	private String EndLng;
	/**
	 * Start and end times are also raw strings and are not checked against any format here.
	 */
	private String StartTime;
	private String EndTime;

	public String getStartAddress() {
		return StartAddress;
	}

	public void setStartAddress(String startAddress) {
		StartAddress = startAddress;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public void setEndAddress(String endAddress) {
		EndAddress = endAddress;
	}

	public String getStartLat() {
		return StartLat;
	}

	public void setStartLat(String startLat) {
		StartLat = startLat;
	}

	public String getStartLng() {
		return StartLng;
	}

	public void setStartLng(String startLng) {
		StartLng = startLng;
	}

	public String getEndLat() {
		return EndLat;
	}

	public void setEndLat(String endLat) {
		EndLat = endLat;
	}

	public String getEndLng() {
		return EndLng;
	}

	public void setEndLng(String endLng) {
		EndLng = endLng;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
