/*
 * Implements route pricing on top of the Location helper and server requests. getNavigationLength
 * keeps a non-null start point and reports the driving path's distance divided by 1000.
 * getNavigationCity reverse-geocodes a start point, records the district and city, and chains into
 * getNavigationPrice, which sends a getcarmoney request. getCity does the same lookup but only
 * reports the city, and getFixedPrice sends a one-route fixedjisuan request. The city and district
 * fields are written by both geocode callbacks and read by getStartCity.
 */
package com.lanrono.driver.mode;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.util.ParamRequest;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.DrivePath;

public class CalculateNavigationPriceModeImpl implements CalculateNavigationPriceMode {
	private Context mContext;
	private Location myLocation;
	private String addressName, mStartAddressCity;
	private LatLng startLatLng;

	public CalculateNavigationPriceModeImpl(Context context) {
		mContext = context;
		myLocation = Location.getLocation(mContext);
	}


	@Override
	public void getNavigationLength(LatLng mStartLatLng, LatLng mEndLatLng,
			final OnCalculateNavigationLengthListener onCalculateNavigationLengthListener) {
		// Only a non-null start is kept, so a later getNavigationCity call with a null start can
		// reuse it.
		if(mStartLatLng!=null){
		startLatLng=mStartLatLng;
		}
		myLocation.getNavigationDistance(mStartLatLng, mEndLatLng, new Location.NavigationDistance() {

			@Override
			public void setNavigationDistance(DrivePath mDrivePath) {
				if (mDrivePath == null) {
					onCalculateNavigationLengthListener.onFailure("没有找到驾车路线");
					return;
				}
				// The path distance is divided by 1000, e.g. 12345 becomes 12.345.
				onCalculateNavigationLengthListener.onSucceed(mDrivePath.getDistance() / 1000.0);
				
			}
		});
	}

	@Override
	public void getNavigationCity(final double mOrderLong, LatLng mStartLatLng, final OnCalculateOnListener onCaculateOnlistener) {
		// The start point falls back in order: the argument, then the start stored by
		// getNavigationLength, then MyLocationInfo's current position.
		if(mStartLatLng==null){
			mStartLatLng=startLatLng;
			if (mStartLatLng == null) {
				mStartLatLng = MyLocationInfo.getInfo().getLatLng();
			}
			
		}
		myLocation.geoCodeSearch(mStartLatLng, new Location.LatLngAddressInfo() {

			@Override
			public void location(RegeocodeAddress mStartRegeocode) {
				if (mStartRegeocode != null) {
					// 得到出发点城市
					addressName = mStartRegeocode.getDistrict();
					mStartAddressCity = mStartRegeocode.getCity();
					// An empty city name is replaced by the province name.
					mStartAddressCity = mStartAddressCity.equals("") ? mStartRegeocode.getProvince()
							: mStartAddressCity;

					getNavigationPrice(mOrderLong, mStartAddressCity, addressName, onCaculateOnlistener);
				} else {
					// Without a geocode result the price is still requested, with an empty city
					// and district.
					getNavigationPrice(mOrderLong, "", "", onCaculateOnlistener);
				}
			}
		});
	}

	/**
	 * The server prices the whole car for the distance by the start city's (and district's) rates;
	 * its Data is the price.
	 */
	@Override
	public void getNavigationPrice(double mOrderLong, String mStartAddressCity, String addressName,
			final OnCalculateOnListener onCaculateOnlistener) {
		// Sent with the stored user key and user id. The listener is called once, with either the
		// server's ReturnMode or its error text.
		String data = DriverConnect.getcarmoney(AppContext.getUserKey(), AppContext.getUserid(), mStartAddressCity,
				String.valueOf(mOrderLong), addressName);
		new ParamRequest().getNetWorkAction("getcarmoney", data, new NetWorkListener() {

			@Override
			public void success(ReturnMode returnMode) {
				onCaculateOnlistener.onSucceed(returnMode);
			}

			@Override
			public void failure(String error) {
				onCaculateOnlistener.onFailure(error);
			}
		});
	}
	
	
	/**
	 * Fixed-route (commute) income for the distance: "fixedjisuan" answers a list of
	 * {maxMoney, minMoney, messageid}, one per route asked; route mRoutNumber's maxMoney is handed
	 * on as Data {"money"}.
	 */
	@Override
	public void getFixedPrice(double mOrderLong, final int mRoutNumber, final NetWorkListener onLocationCityLister) {
		// A single {km, messageid} object is wrapped in an array, so the reply is searched for
		// that one route's entry.
		JSONObject route = new JSONObject();
		route.put("km", mOrderLong);
		route.put("messageid", mRoutNumber);
		JSONArray routes = new JSONArray();
		routes.add(route);
		new ParamRequest().getNetWorkAction("fixedjisuan", DriverConnect.jsprice(routes.toJSONString()), new NetWorkListener() {

			@Override
			public void success(ReturnMode returnMode) {
				// Each entry in the reply array is checked against mRoutNumber, and maxMoney is
				// read as a string. If no entry matches, failure gets the reply's message instead.
				for (Object o : JSON.parseArray(returnMode.getData().toString())) {
					JSONObject price = (JSONObject) o;
					if (price.getIntValue("messageid") == mRoutNumber) {
						JSONObject money = new JSONObject();
						money.put("money", price.getString("maxMoney"));
						returnMode.setData(money);
						onLocationCityLister.success(returnMode);
						return;
					}
				}
				onLocationCityLister.failure(returnMode.getMsg());
			}

			@Override
			public void failure(String error) {
				onLocationCityLister.failure(error);
			}
		});
	}


	@Override
	public void getCity(LatLng latLng, final onLocationCityLister onLocationCityLister) {
		// Unlike getNavigationCity, nothing is reported when the geocode has no result, so the
		// listener is then never called.
		myLocation.geoCodeSearch(latLng, new Location.LatLngAddressInfo() {

			@Override
			public void location(RegeocodeAddress mStartRegeocode) {
				if (mStartRegeocode != null) {
					// 得到出发点城市
					addressName = mStartRegeocode.getDistrict();
					// Overwrites the same fields getNavigationCity sets, so getStartCity returns
					// whichever lookup finished last.
					mStartAddressCity = mStartRegeocode.getCity();
					mStartAddressCity = mStartAddressCity.equals("") ? mStartRegeocode.getProvince()
							: mStartAddressCity;
					onLocationCityLister.setCity(mStartAddressCity);
				}
			}
		});
		
	}
	@Override
	public String getStartCity() {
		// Null until a geocode with a result has completed.
		return mStartAddressCity;
	}

}
