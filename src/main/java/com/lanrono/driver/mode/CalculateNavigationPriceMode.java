/*
 * Defines route pricing. It covers the driving distance between two points, reverse-geocoding a
 * start point before pricing, server price requests for a distance, and looking up a point's city.
 * Results come back through the nested listener callbacks rather than return values, apart from
 * getStartCity.
 */
package com.lanrono.driver.mode;

import com.lanrono.driver.bean.ReturnMode;
import com.amap.api.maps.model.LatLng;

public interface CalculateNavigationPriceMode {
	
	public void getNavigationLength(LatLng mStartLatLng,LatLng mEndLatLng,OnCalculateNavigationLengthListener onCalculateNavigationLengthListener);
	public interface OnCalculateNavigationLengthListener{
		public void onSucceed(double mOrderLong);
		/**
		 * No driving route was found between the two points.
		 */
		public void onFailure(String msg);
	}
	public void getNavigationCity(double mOrderLong,LatLng mStartLatLng,OnCalculateOnListener onCaculateOnlistener);
	public String getStartCity();

	public void getNavigationPrice(double mOrderLong,String mStartAddressCity,String addressName,OnCalculateOnListener onCaculateOnlistener);
	public interface OnCalculateOnListener{
		public void onSucceed(ReturnMode returnMode);
		public void onFailure(String msg);
	}
	
	public void getFixedPrice(double mOrderLong,int routNumber, NetWorkListener onLocationCityLister);
	
	public void getCity(LatLng latLng, onLocationCityLister onLocationCityLister);
	public interface onLocationCityLister {
			public void setCity(String city);
	}
	
}
