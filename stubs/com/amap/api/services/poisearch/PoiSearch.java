// Stand-in for AMap's POI search service: keyword and nearby search over the place list,
// answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches Places.all() by keyword or bound on the calling thread and posts only the listener
 * call, unlike AMap's SDK, which sends the search to its online service.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		/**
		 * Nothing in this stub calls onPoiItemDetailSearched, whereas AMap's PoiSearch calls it
		 * from its POI detail search.
		 */
		void onPoiItemDetailSearched(PoiItemDetail item, int rCode);
	}

	/** 查询条件：关键字、类型、城市（空为全国）、分页。 */
	public static class Query {
		final String keyword;
		final String city;
		int pageSize = 20;
		int pageNum = 0;

		/**
		 * @param type POI 类型；地点表不分类型，不参与匹配
		 */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** 周边搜索范围：中心点、半径（米）、是否按距离排序。 */
	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	/**
	 * The Context is ignored in this stub.
	 */
	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * Keyword search (in the query's city) or, with a bound, nearby search (an empty keyword takes
	 * every place in range). The page asked for goes to the listener; getPois() is null when the page
	 * is empty.
	 */
	public void searchPOIAsyn() {
		final int rCode;
		final PoiResult result;
		String keyword = query.keyword == null ? "" : query.keyword.trim();
		if (keyword.length() == 0 && (bound == null || bound.center == null)) {
			rCode = Places.CODE_INVALID_PARAMS;
			result = null;
		} else {
			List<Places.Place> hits = new ArrayList<Places.Place>();
			for (Places.Place p : Places.all()) {
				if (keyword.length() > 0 && !p.matches(keyword)) {
					continue;
				}
				if (bound != null) {
					if (distanceTo(p) > bound.radius) {
						continue;
					}
				} else if (!p.inCity(query.city)) {
					continue;
				}
				hits.add(p);
			}
			if (bound != null && bound.distanceSort) {
				Collections.sort(hits, new Comparator<Places.Place>() {
					@Override
					public int compare(Places.Place a, Places.Place b) {
						return Double.compare(distanceTo(a), distanceTo(b));
					}
				});
			}
			List<PoiItem> page = new ArrayList<PoiItem>();
			int from = query.pageNum * query.pageSize;
			for (int i = from; i < hits.size() && i < from + query.pageSize; i++) {
				page.add(hits.get(i).toPoiItem());
			}
			rCode = 0;
			result = new PoiResult(query, page.isEmpty() ? null : page,
					hits.isEmpty() && bound == null ? suggestCities(keyword) : new ArrayList<SuggestionCity>());
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, rCode);
				}
			}
		});
	}

	private double distanceTo(Places.Place p) {
		return Places.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng);
	}

	/** Cities outside the query's city where the keyword has hits. */
	private static List<SuggestionCity> suggestCities(String keyword) {
		Map<String, SuggestionCity> cities = new LinkedHashMap<String, SuggestionCity>();
		for (Places.Place p : Places.all()) {
			if (p.matches(keyword) && !cities.containsKey(p.city)) {
				cities.put(p.city, new SuggestionCity(p.city, p.citycode, p.adcode));
			}
		}
		return new ArrayList<SuggestionCity>(cities.values());
	}
}
