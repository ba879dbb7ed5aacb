package com.melraro.base.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders country rows (maps with a "title") by the pinyin of their titles, so Chinese names sort
 * alphabetically, e.g. 阿根廷 (agenting) before 巴西 (baxi).
 */
public class CountryComparator implements Comparator<Map<String, String>> {

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String left = PingYinUtil.getPingYin(lhs.get("title"));
		String right = PingYinUtil.getPingYin(rhs.get("title"));
		return left.compareTo(right);
	}
}
