// Stand-in for AMap's location SDK: how an AMapLocationClient reports (interval, once, address).
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/** 高精度模式（网络和 GPS） */
		Hight_Accuracy
	}

	long interval = 2000;
	boolean onceLocation = false;
	boolean needAddress = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	/** 是否返回省市区和地址 */
	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	/** 是否优先 GPS；这里的位置来自设置，不区分 */
	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		return this;
	}

	/** 每次 startLocation 只定位一次 */
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	/** 连续定位的间隔（毫秒） */
	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}
}
