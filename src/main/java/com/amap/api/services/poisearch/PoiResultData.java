/*
 * Immutable, package-private record of one POI search: the query and bound it came from, the total
 * and page-size counts for paging, and the suggestion lists. Everything is stored by reference
 * exactly as given to the constructor.
 */
package com.amap.api.services.poisearch;

import java.util.List;

/**
 * 一次 POI 搜索的结果数据：查询、范围、结果总数、每页条数，以及无结果时建议的城市和关键字。
 */
final class PoiResultData {
	private final PoiSearch$Query query;
	private final PoiSearch$SearchBound bound;
	private final int totalCount;
	private final int pageSize;
	/**
	 * These are raw Lists, so element types are not checked here. Callers get the same list
	 * objects that were passed in, so changes made to those lists show through.
	 */
	private final List searchSuggestionCitys;
	private final List searchSuggestionKeywords;

	PoiResultData(PoiSearch$Query query, PoiSearch$SearchBound bound, int totalCount, int pageSize,
			List searchSuggestionCitys, List searchSuggestionKeywords) {
		this.query = query;
		this.bound = bound;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.searchSuggestionCitys = searchSuggestionCitys;
		this.searchSuggestionKeywords = searchSuggestionKeywords;
	}

	int getTotalCount() {
		return totalCount;
	}

	int getPageSize() {
		return pageSize;
	}

	PoiSearch$SearchBound getBound() {
		return bound;
	}

	PoiSearch$Query getQuery() {
		return query;
	}

	List getSearchSuggestionCitys() {
		return searchSuggestionCitys;
	}

	List getSearchSuggestionKeywords() {
		return searchSuggestionKeywords;
	}
}
