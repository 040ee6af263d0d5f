/*
 * Builds an EAPRequestBase from "0", "ok" and null, with an EAPResponseBase attached that holds
 * the given code, message and data.
 */
package com.syrotro.eap.util;

import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPRequestBase;
import com.syrotro.eap.EAPResponseBase;

/**
 * EAP工具
 */
public class EAPUtils {

	/**
	 * 生成一个自带结果的请求：无需访问服务器，直接以该结果应答
	 */
	public static EAPRequest createResponse(String retCode, String retMsg, String data) {
		return new EAPRequestBase("0", "ok", null).setEAPResponse(new EAPResponseBase(retCode, retMsg, data));
	}
}
