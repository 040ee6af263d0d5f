/*
 * Reads a body's fields by key, with nested sources under a key.
 */
package com.meldaza.webapi;

import java.util.List;

/**
 * 按字段名读取报文(XML或Json)的访问源
 */
public interface VisitSource {

	String getValue(String key);

	List<VisitSource> getNestVisitSources(String key);
}
