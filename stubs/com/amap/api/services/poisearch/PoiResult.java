// Stand-in for AMap's POI search service: one page of a POI search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final List<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	PoiResult(PoiSearch.Query query, List<PoiItem> pois, List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	/** The query object this result answers (the same instance that was searched). */
	public PoiSearch.Query getQuery() {
		return query;
	}

	/** 本页的 POI；没有时为 null */
	public List<PoiItem> getPois() {
		return pois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
