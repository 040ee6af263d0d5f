/*
 * Only the exact return code "0" counts as success; null or any other code fails.
 */
package com.meldaza.webapi;

public class WebAPIConstant {

	public static boolean isSucessful(String retcode) {
		return "0".equals(retcode);
	}
}
