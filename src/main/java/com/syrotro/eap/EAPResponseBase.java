/*
 * Plain EAPResponse that holds the three values given to its constructor.
 */
package com.syrotro.eap;

public class EAPResponseBase implements EAPResponse {

	public EAPResponseBase(String retCode, String retMsg, String data){
		this.retCode = retCode;
		this.retMsg = retMsg;
		this.data = data;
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
	public String getData() {
		return data;
	}

	@Override
	public boolean isOk() {
		// Same rule as EAPRequestBase: only the exact code "0" is success.
		return "0".equals(getRetCode());
	}

	private String retCode;
	private String retMsg;
	private String data;
	
}
