package com.lanrono.driver.mode;

import android.content.Context;

import com.lanrono.driver.connect.Location;
import com.lanrono.driver.connect.MyLocationInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.DrivePath;

/**
 * Uses Location for route distance and reverse geocoding; the last start point and city persist
 * between calls.
 */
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
		// A null start keeps the previous one, which getNavigationCity falls back on.
		if(mStartLatLng!=null){
		startLatLng=mStartLatLng;
		}
		myLocation.getNavigationDistance(mStartLatLng, mEndLatLng, new Location.NavigationDistance() {

			@Override
			public void setNavigationDistance(DrivePath mDrivePath) {
				// Metres to kilometres: 12500 becomes 12.5.
				onCalculateNavigationLengthListener.onSucceed(mDrivePath.getDistance() / 1000.0);
				
			}
		});
	}

	@Override
	public void getNavigationCity(final double mOrderLong, LatLng mStartLatLng, final OnCalculateOnListener onCaculateOnlistener) {
		// Falls back to the start from the last getNavigationLength call, then to the current
		// location.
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
					// When the city comes back empty, the province name is used instead.
					mStartAddressCity = mStartAddressCity.equals("") ? mStartRegeocode.getProvince()
							: mStartAddressCity;

					getNavigationPrice(mOrderLong, mStartAddressCity, addressName, onCaculateOnlistener);
				} else {
					// A failed lookup still requests a price, with empty city and district.
					getNavigationPrice(mOrderLong, "", "", onCaculateOnlistener);
				}
			}
		});
	}

	@Override
	public void getNavigationPrice(double mOrderLong, String mStartAddressCity, String addressName,
			OnCalculateOnListener onCaculateOnlistener) {
	}
	
	
	@Override
	public void getFixedPrice(double mOrderLong, int mRoutNumber, NetWorkListener onLocationCityLister) {
	
	}


	@Override
	public void getCity(LatLng latLng, final onLocationCityLister onLocationCityLister) {
		myLocation.geoCodeSearch(latLng, new Location.LatLngAddressInfo() {

			@Override
			public void location(RegeocodeAddress mStartRegeocode) {
				// A failed lookup reports nothing, so setCity is never called.
				if (mStartRegeocode != null) {
					// 得到出发点城市
					addressName = mStartRegeocode.getDistrict();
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
		// Null until a reverse-geocode lookup has succeeded.
		return mStartAddressCity;
	}

}
