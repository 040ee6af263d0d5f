/*
 * Writes XML for the encode callbacks: objects and fields become elements named after them, and
 * values go into CDATA sections. The type, index and length arguments are ignored.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.VisitObject;

public class XMLVisitObject implements VisitObject {

	public XMLVisitObject() {}

	@Override
	public String onFieldBegin(int type, int index, int length, String field) {
		return String.format("<%s>", field);
	}

	@Override
	public String onFieldValue(int type, int index, int length, String value) {
		// A value containing ]]> is split across two CDATA sections, so a]]>b becomes
		// <![CDATA[a]]]]><![CDATA[>b]]>. A null value is formatted as the text null.
		return String.format("<![CDATA[%s]]>", value == null ? null : value.replace("]]>", "]]]]><![CDATA[>"));
	}

	@Override
	public String onFieldEnd(int type, int index, int length, String field) {
		return String.format("</%s>", field);
	}

	@Override
	public String onObjectBegion(int index, int length, String objName) {
		return String.format("<%s>", objName);
	}

	@Override
	public String onObjectEnd(int index, int length, String objName) {
		return String.format("</%s>", objName);
	}

}
