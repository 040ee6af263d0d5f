/*
 * Bodies are created in three depths for each direction: empty, filled from content, and filled
 * from content with a SecureKey. The setters return a context, so configuration calls can be
 * chained. Keys are fetched by name from the same map that getSecureKeys exposes.
 */
package com.meldaza.webapi;

import java.util.Map;

/**
 * 按请求路径创建请求和应答报文，并保存报文格式和密钥
 */
public interface WebAPIContext {

	<T extends WebAPIBody> T createRequestBody(String requestMapping);

	<T extends WebAPIBody> T createRequestBody(String requestMapping, String content);

	<T extends WebAPIBody> T createRequestBody(String requestMapping, String content, SecureKey secureKey);

	<T extends WebAPIBody> T createResponseBody(String requestMapping);

	<T extends WebAPIBody> T createResponseBody(String requestMapping, String content);

	<T extends WebAPIBody> T createResponseBody(String requestMapping, String content, SecureKey secureKey);

	WebAPIContext setSecureKey(SecureKey secureKey);

	Map<String, SecureKey> getSecureKeys();

	SecureKey getSecureKey(String name);

	VisitPair getVisitPair();

	WebAPIContext setVisitPair(VisitPair visitPair);
}
