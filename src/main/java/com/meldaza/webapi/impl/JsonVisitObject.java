/*
 * Writes JSON fragments for the encode callbacks, and uses index and length to decide where commas
 * go between sibling fields and objects.
 */
package com.meldaza.webapi.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldaza.webapi.VisitObject;

public class JsonVisitObject implements VisitObject {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public JsonVisitObject() {}

	@Override
	public String onFieldBegin(int type, int index, int length, String field) {
		// Type 2 opens an array after the key; the field name is written as given, without
		// escaping.
		return String.format("\"%s\":%s", field, (type == 2) ? "[" : "");
	}

	@Override
	public String onFieldValue(int type, int index, int length, String value) {
		// Gson quotes and escapes the value and renders null as null. HTML escaping is off, so
		// characters such as < and = stay literal.
		return GSON.toJson(value);
	}

	@Override
	public String onFieldEnd(int type, int index, int length, String field) {
		// A comma follows unless index equals length, so the last of three fields ends with no
		// separator.
		return String.format("%s%s", (type == 2) ? "]" : "", (index == length) ? "" : ",");
	}

	@Override
	public String onObjectBegion(int index, int length, String objName) {
		return "{";
	}

	@Override
	public String onObjectEnd(int index, int length, String objName) {
		return String.format("}%s", (index == length) ? "" : ",");
	}

}
