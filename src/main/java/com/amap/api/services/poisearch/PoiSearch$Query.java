/*
 * Immutable search request made of a keyword, a category and a city. getQueryString returns the
 * keyword passed as the constructor's first argument.
 */
package com.amap.api.services.poisearch;

/**
 * POI 搜索的查询：关键字、类别和城市。
 */
public class PoiSearch$Query {
	private final String query;
	private final String category;
	private final String city;

	public PoiSearch$Query(String query, String category, String city) {
		this.query = query;
		this.category = category;
		this.city = city;
	}

	public String getQueryString() {
		return query;
	}

	public String getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}
}
