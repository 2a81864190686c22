/**
 * Stand-in for the AMap search SDK: one page of a POI search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private final PoiSearch.Query query;
	private final int pageCount;
	private final List<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	public PoiResult(PoiSearch.Query query, int pageCount, List<PoiItem> pois,
			List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.pageCount = pageCount;
		this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
		this.suggestionCities = suggestionCities == null ? new ArrayList<SuggestionCity>() : suggestionCities;
	}

	public int getPageCount() {
		return pageCount;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public List<PoiItem> getPois() {
		return pois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
