// Stand-in for AMap's geocoding service: geocode (name -> places) and reverse geocode
// (point -> nearest place) computed over the place list, answered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers geocode and reverse-geocode queries from Places.all() on the calling thread and posts
 * only the listener call, while AMap's SDK sends such queries to its online service; the Context
 * is ignored here.
 */
public class GeocodeSearch {
	/** 坐标系：高德（火星）坐标 */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 逆地理编码：最近的地点给出省市区和地址，半径内的地点作为 POI（没有时为 null）。 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final int rCode;
		final RegeocodeResult result;
		if (query == null || query.point == null) {
			rCode = Places.CODE_INVALID_PARAMS;
			result = null;
		} else {
			double lat = query.point.getLatitude();
			double lng = query.point.getLongitude();
			List<PoiItem> pois = new ArrayList<PoiItem>();
			for (Places.Place p : Places.all()) {
				if (Places.distance(lat, lng, p.lat, p.lng) <= query.radius) {
					pois.add(p.toPoiItem());
				}
			}
			rCode = 0;
			result = new RegeocodeResult(new RegeocodeAddress(Places.nearest(lat, lng),
					pois.isEmpty() ? null : pois));
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, rCode);
				}
			}
		});
	}

	/** 地理编码：名称或地址含有查询文字（在查询城市内）的地点。 */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final int rCode;
		final GeocodeResult result;
		if (query == null || query.locationName == null || query.locationName.trim().length() == 0) {
			rCode = Places.CODE_INVALID_PARAMS;
			result = null;
		} else {
			List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
			for (Places.Place p : Places.all()) {
				if (p.inCity(query.city) && p.matches(query.locationName)) {
					list.add(new GeocodeAddress(p));
				}
			}
			rCode = 0;
			result = new GeocodeResult(list);
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, rCode);
				}
			}
		});
	}
}
