/*
 * Immutable, package-private pair of keyword and city for an input-tips request, set once in the
 * constructor.
 */
package com.amap.api.services.help;

/**
 * 输入提示的查询：关键字和城市（城市为空时不限城市）。
 */
final class InputtipsQuery {
	private final String keyword;
	private final String city;

	InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}

	String getKeyword() {
		return keyword;
	}

	String getCity() {
		return city;
	}
}
