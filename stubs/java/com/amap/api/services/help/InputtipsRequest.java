package com.amap.api.services.help;

import com.amap.api.services.core.AMapException;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search service's input-tips request (the search server can't be had): it
 * answers from a small list of places it holds, those whose name contains the keyword and, when a
 * city is given, whose district names that city. No network is used, so the proxy setting goes
 * unused.
 */
final class InputtipsRequest {
	/** Name and district of each place the stand-in knows. */
	private static final String[][] PLACES = {
			{ "北京西站", "北京市丰台区" },
			{ "北京南站", "北京市丰台区" },
			{ "中关村", "北京市海淀区" },
			{ "天安门广场", "北京市东城区" },
			{ "上海虹桥站", "上海市闵行区" },
			{ "南京东路", "上海市黄浦区" },
			{ "广州南站", "广州市番禺区" },
	};

	private final InputtipsQuery query;

	InputtipsRequest(InputtipsQuery query, Proxy proxy) {
		this.query = query;
	}

	List<Tip> execute() throws AMapException {
		String city = query.getCity();
		List<Tip> tips = new ArrayList<Tip>();
		for (String[] place : PLACES) {
			if (place[0].contains(query.getKeyword()) && (city == null || city.length() == 0 || place[1].contains(city))) {
				tips.add(new Tip(place[0], place[1]));
			}
		}
		return tips;
	}
}
