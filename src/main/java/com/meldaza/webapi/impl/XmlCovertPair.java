/*
 * Pairs the XML reader and writer: each call returns a new XMLVisitSource parsing the given text,
 * or a new XMLVisitObject for output.
 */
package com.meldaza.webapi.impl;

import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitPair;
import com.meldaza.webapi.VisitSource;

/**
 * Xml格式访问和对象组装对
 */
public class XmlCovertPair implements VisitPair {

	@Override
	public VisitSource getVisitorSource(final String source) {
		return new XMLVisitSource(source);
	}

	@Override
	public VisitObject getVisitorObject() {
		return new XMLVisitObject();
	}

}
