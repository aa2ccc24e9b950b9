/*
 * Lazily created, process-wide holder for the last good position and city; getInfo is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.lanrono.driver.connect;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

/**
 * 最近一次成功定位的结果（单例）。Location 的定位回调写入，地图和选点页面读取；
 * 还没有成功定位时 getLatLng()、getCity() 返回 null。
 */
public class MyLocationInfo {
	private static MyLocationInfo info;

	private LatLng latLng;
	private String city;

	private MyLocationInfo() {
	}

	public static synchronized MyLocationInfo getInfo() {
		if (info == null) {
			info = new MyLocationInfo();
		}
		return info;
	}

	/**
	 * 保存定位结果；失败的定位（错误码非 0）不覆盖上一次的位置。
	 */
	public void setMyLocatInfo(AMapLocation aMapLocation) {
		if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
			return;
		}
		// Position and city are replaced together, from the same fix.
		latLng = new LatLng(aMapLocation.getLatitude(),
				aMapLocation.getLongitude());
		city = aMapLocation.getCity();
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public String getCity() {
		return city;
	}
}
