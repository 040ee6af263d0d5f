/*
 * Formats the Baidu map distance between two points as metres or kilometres.
 */
package com.belvonix.bike.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 两点间距离的文字
 */
public class DistanceUtils {
	// 1000米以内按米，超过按公里保留一位小数，如 "350米"、"1.2公里"
	public static String getdistance(LatLng from, LatLng to) {
		double distance = DistanceUtil.getDistance(from, to);
		if (distance < 0) {
			return "";
		}
		// Exactly 1000 takes the metre branch and gives "1000米", while 1049.6 gives "1.0公里".
		return distance > 1000 ? String.format("%.1f公里", distance / 1000) : Math.round(distance) + "米";
	}
}
