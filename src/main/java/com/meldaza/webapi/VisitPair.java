/*
 * Pairs a reader over given text with a writer for the same format.
 */
package com.meldaza.webapi;

/**
 * 同一格式的访问源和组装对象
 */
public interface VisitPair {

	VisitSource getVisitorSource(String source);

	VisitObject getVisitorObject();
}
