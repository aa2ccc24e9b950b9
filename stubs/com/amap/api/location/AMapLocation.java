// Stand-in for AMap's location SDK: one fix, an android.location.Location with the address
// fields (province, city, district, address) and an error code.
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
	String province = "";
	String city = "";
	String district = "";
	String address = "";
	int errorCode = 0;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	/** 0 为定位成功 */
	public int getErrorCode() {
		return errorCode;
	}
}
