/*
 * EAPRequest holding status fields fixed at construction plus a settable response slot.
 */
package com.syrotro.eap;

import com.lidroid.xutils.http.RequestParams;

public class EAPRequestBase implements EAPRequest {

	public EAPRequestBase(String retCode, String retMsg, RequestParams params){
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.params = params;
	}
	
	@Override
	public String getRetCode() {
		return retCode;
	}

	@Override
	public String getRetMsg() {
		return retMsg;
	}

	@Override
	public RequestParams getRequestParams() {
		return params;
	}

	@Override
	public boolean isOk() {
		// Only the exact code "0" counts as success; null or any other code, such as "00", does
		// not.
		return "0".equals(getRetCode());
	}
	
	private EAPResponse response;
	
	@Override
	public EAPResponse getEAPResponse() {
		return response;
	}

	@Override
	public EAPRequest setEAPResponse(EAPResponse response) {
		this.response = response;
		return this;
	}
	
	private String retCode;
	private String retMsg;
	private RequestParams params;
}
