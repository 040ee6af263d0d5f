/*
 * Contract for one request or response body. It encodes itself, optionally through a given format
 * writer and key, and carries a return code and message. Its server mode decides which of the
 * session, login and access-token checks apply.
 */
package com.meldaza.webapi;

/**
 * 一个接口的请求或应答报文
 */
public interface WebAPIBody {

	/**
	 * 1 = 开放接口，2 = 需要客户端会话，0 = 需要登录或城市访问令牌，3 = 开放的网关接口
	 */
	int getServerMode();

	boolean isRequestBody();

	boolean isValid();

	void setContext(WebAPIContext context);

	String encode();

	String encode(VisitObject to);

	String encode(SecureKey secureKey);

	String encode(VisitObject to, SecureKey secureKey);

	<T extends WebAPIBody> T createResponseBody();

	<T extends WebAPIBody> T createResponseBody(String content);

	String getRetcode();

	void setRetcode(String retcode);

	String getRetmsg();

	void setRetmsg(String retmsg);

	boolean checkSession();

	boolean checkLogin();

	boolean checkAccessToken();
}
