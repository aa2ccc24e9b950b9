// Stand-in for AMap's location SDK: the device can't be asked, so fixes come from the setting
// LANRONO_LAT / LANRONO_LNG (system property, else environment; default 31.2304,121.4737) and
// their address from the nearest place of the place list. Fixes reach the listener on the main
// looper, once or every interval of the option.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
	static final double DEFAULT_LAT = 31.2304;
	static final double DEFAULT_LNG = 121.4737;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			AMapLocation fix = makeFix();
			if (!option.onceLocation) {
				handler.postDelayed(this, option.interval);
			}
			if (listener != null) {
				listener.onLocationChanged(fix);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** The first fix comes at once (posted); a running client starts over. */
	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation makeFix() {
		AMapLocation fix = new AMapLocation("lbs");
		double lat = setting("LANRONO_LAT", DEFAULT_LAT);
		double lng = setting("LANRONO_LNG", DEFAULT_LNG);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		if (option.needAddress) {
			Places.Place place = Places.nearest(lat, lng);
			if (place != null) {
				fix.province = place.province;
				fix.city = place.city;
				fix.district = place.district;
				fix.address = place.formatAddress();
				extras.putString("citycode", place.citycode);
				extras.putString("desc", place.formatAddress());
			}
		}
		fix.setExtras(extras);
		return fix;
	}

	private static double setting(String name, double fallback) {
		String value = System.getProperty(name, System.getenv(name));
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
