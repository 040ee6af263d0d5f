/*
 * Callbacks an encoder calls while writing a body out. Each returns the text to append for that
 * field, value or object boundary.
 */
package com.meldaza.webapi;

/**
 * 报文组装：type 1 = 普通字段，2 = 列表字段；index/length为位置和总数
 */
public interface VisitObject {

	String onFieldBegin(int type, int index, int length, String field);

	String onFieldValue(int type, int index, int length, String value);

	String onFieldEnd(int type, int index, int length, String field);

	String onObjectBegion(int index, int length, String objName);

	String onObjectEnd(int index, int length, String objName);
}
