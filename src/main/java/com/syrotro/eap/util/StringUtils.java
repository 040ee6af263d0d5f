/*
 * Adds a varargs builder that pairs its arguments into a HashMap.
 */
package com.syrotro.eap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具：isEmpty等沿用webapi的StringUtils
 */
public class StringUtils extends com.meldaza.webapi.utils.StringUtils {

	/**
	 * 将"键,值,键,值..."依次组成Map
	 */
	public static Map<String, String> stringToMap(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Example: ("a","1","b") gives {a=1}. A trailing unpaired key is dropped, and a repeated
		// key keeps its last value.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
