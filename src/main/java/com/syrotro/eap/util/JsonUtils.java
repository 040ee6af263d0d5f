/*
 * Wraps one shared Gson instance for object mapping, plus a single-property lookup that returns
 * null instead of throwing.
 */
package com.syrotro.eap.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON工具(Gson)：只处理带@Expose注解的字段
 */
public class JsonUtils {
	/**
	 * Gson instances are thread-safe, so one static instance serves every caller.
	 */
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * 取JSON对象中某个属性的字符串值；无法解析或无此属性时为null
	 */
	public static String getString(String json, String name) {
		try {
			JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(name);
			// A non-object root makes getAsJsonObject throw, and the catch turns that into null;
			// JSON null also maps to null. getAsString turns the number 12 into "12", but throws
			// for a nested object, which is also caught as null.
			return (value == null || value.isJsonNull()) ? null : value.getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
