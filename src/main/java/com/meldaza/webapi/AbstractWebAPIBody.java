/*
 * Base for message bodies. It holds the context, signature and validity flag, and leaves return
 * code and message unset. Its three access checks come from getServerMode, which subclasses
 * supply. Both createResponseBody methods throw here, so only subclasses that override them can
 * make responses.
 */
package com.meldaza.webapi;

import java.io.Serializable;

/**
 * 报文的公共部分：所属上下文、签名和签名校验结果
 */
public abstract class AbstractWebAPIBody implements WebAPIBody, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * transient, so context is not serialized and is null after deserialization until setContext
	 * runs again.
	 */
	protected transient WebAPIContext context;

	protected String sign;

	/**
	 * 签名校验失败时为false
	 */
	protected boolean isValid = true;

	@Override
	public void setContext(WebAPIContext context) {
		this.context = context;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		throw new RuntimeException("this object is not a WebAPI RequestBody");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		throw new RuntimeException("this object is not a WebAPI RequestBody");
	}

	@Override
	public String getRetcode() {
		return null;
	}

	@Override
	public void setRetcode(String retcode) {
	}

	@Override
	public String getRetmsg() {
		return null;
	}

	@Override
	public void setRetmsg(String retmsg) {
	}

	@Override
	public boolean checkSession() {
		// Mode 0 needs login and also a session, so it passes here along with 2. Open modes 1 and
		// 3 return false.
		return getServerMode() == 2 || getServerMode() == 0;
	}

	@Override
	public boolean checkLogin() {
		return getServerMode() == 0;
	}

	@Override
	public boolean checkAccessToken() {
		return getServerMode() == 0;
	}
}
