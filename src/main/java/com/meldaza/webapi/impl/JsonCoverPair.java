/*
 * Pairs the JSON reader and writer: each call returns a new JsonVisitSource parsing the given
 * text, or a new JsonVisitObject for output.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitPair;
import com.meldaza.webapi.VisitSource;

/**
 * Json格式访问和对象组装对
 */
public class JsonCoverPair implements VisitPair {

	@Override
	public VisitSource getVisitorSource(String source) {
		return new JsonVisitSource(source);
	}

	@Override
	public VisitObject getVisitorObject() {
		return new JsonVisitObject();
	}

}
