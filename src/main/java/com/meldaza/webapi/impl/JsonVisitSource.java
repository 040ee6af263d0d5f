/*
 * Parses JSON text into a map with Gson. It serves top-level values as strings and arrays of
 * objects as a list of nested sources.
 */
package com.meldaza.webapi.impl;

import com.google.gson.Gson;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonVisitSource implements VisitSource {

	private Gson gson;
	private Map<String, Object> map;
	
	public JsonVisitSource(final String source) {
		gson = new Gson();
		// A null source makes Gson return null, so later lookups on this source would throw
		// NullPointerException.
		map = gson.fromJson(source, Map.class);
	}
	
	public JsonVisitSource(final Map<String, Object> map) {
		gson = new Gson();
		this.map = map;
	}

	@Override
	public String getValue(final String key) {
		return String.valueOf(StringUtils.isEmptyReplace(this.map.get(key), ""));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<VisitSource> getNestVisitSources(final String key) {
		// The value must be a JSON array of objects. A missing key yields an empty list; any other
		// shape fails with ClassCastException.
		List<Map<String, Object>> list = (List<Map<String, Object>>) this.map.get(key);
		List<VisitSource> result = new ArrayList<VisitSource>();
		if (list == null) {
			return result;
		}
		for (Map<String, Object> temp : list) {
			result.add(new JsonVisitSource(temp));
		}
		return result;
	}

}
