// Stand-in helper for AMap's search servers: the place list (/amap-places.json) that geocode,
// reverse geocode, POI search and the location stand-in answer from, and the great-circle distance.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

	/** rCode of a search whose input can't be searched (no point, no keyword). */
	public static final int CODE_INVALID_PARAMS = 22;

	/** A place farther than this from a point is not that point's address. */
	public static final double ADDRESS_RANGE_METRES = 50000;

	private static final double EARTH_RADIUS = 6371000.0;

	private static List<Place> places;

	public static final class Place {
		public final String name, address, city, district, township, province, adcode, citycode;
		public final double lat, lng;

		Place(JSONObject o) {
			name = o.optString("name");
			address = o.optString("address");
			city = o.optString("city");
			district = o.optString("district");
			township = o.optString("township");
			province = o.optString("province");
			adcode = o.optString("adcode");
			citycode = o.optString("citycode");
			lat = o.optDouble("lat");
			lng = o.optDouble("lng");
		}

		/** 省 + 市（直辖市不重复）+ 区 + 地址 + 名称 */
		public String formatAddress() {
			return province + (city.equals(province) ? "" : city) + district + address + name;
		}

		/** True if the text names this place's city: empty text, city, province, citycode or adcode. */
		public boolean inCity(String text) {
			if (text == null || text.trim().length() == 0) {
				return true;
			}
			String t = text.trim();
			return city.startsWith(t) || t.startsWith(city) || province.startsWith(t)
					|| t.equals(citycode) || t.equals(adcode);
		}

		/** True if the keyword is part of the name or the address, or names the district. */
		public boolean matches(String keyword) {
			String k = keyword.trim();
			return name.contains(k) || k.contains(name) || address.contains(k)
					|| formatAddress().contains(k) || district.equals(k);
		}

		public PoiItem toPoiItem() {
			PoiItem item = new PoiItem(adcode + "-" + name, new LatLonPoint(lat, lng), name, address);
			item.setAdName(district);
			item.cityName = city;
			return item;
		}
	}

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try {
				InputStream in = Places.class.getResourceAsStream("/amap-places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
				for (int i = 0; i < array.length(); i++) {
					list.add(new Place(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read /amap-places.json", e);
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** The place nearest to the point, or null when none lies within ADDRESS_RANGE_METRES. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		double bestDist = ADDRESS_RANGE_METRES;
		for (Place p : all()) {
			double d = distance(lat, lng, p.lat, p.lng);
			if (d <= bestDist) {
				best = p;
				bestDist = d;
			}
		}
		return best;
	}

	/** Great-circle (haversine) distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Delivers a search result on the main looper, as the SDK's async calls do. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
