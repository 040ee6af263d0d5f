/*
 * Null-tolerant string helpers: null, blank text and the literal "null" in any case all count as
 * empty, the replace methods return a default for such values, and equals accepts null on either
 * side.
 */
package com.meldaza.webapi.utils;

public class StringUtils {
	/**
	 * 判断一个或多个对象中有一个或一个以上为空，则结果为true;否则则为false.
	 * 
	 * @param objs
	 * @return isEmpty
	 */
	public static boolean isEmpty(final String... objs) {
		// A null array counts as empty, but a zero-length array has nothing to test and returns
		// false.
		if (null != objs) {
			for (String temp : objs) {
				if (isEmpty(temp)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 对象为null、去空格后长度为0或内容为"null"(忽略大小写)时返回true
	 */
	public static boolean isEmpty(Object str) {
		boolean isEmpty = true;
		if (null != str) {
			String tmpstr = str.toString();
			// Example: "  NULL " trims to "NULL", which matches case-insensitively, so the value
			// stays empty.
			if ((null != tmpstr) && (tmpstr.trim().length() != 0) && !("null".equalsIgnoreCase(tmpstr.trim()))) {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	public static String isEmptyReplace(Object obj, String defaultValue) {
		if (!isEmpty(obj)) {
			return obj.toString();
		} else {
			return defaultValue;
		}
	}
	public static <T> T isEmptyReplace(T obj, T defaultValue) {
		if (!isEmpty(obj)) {
			return obj;
		} else {
			return defaultValue;
		}
	}

	/**
	 * 如果两个字符串完全相同，包括长度和子字符串的所有字符相同，则返回true，否则false
	 * 
	 * @param str1
	 *            字符串1
	 * @param str2
	 *            字符串2
	 * @return equals 判断结果
	 */
	public static boolean equals(String str1, String str2) {
		// Identity covers two nulls; otherwise only a non-null str1 is asked to compare.
		return str1 == str2 || str1 != null && str1.equals(str2);
	}

}
