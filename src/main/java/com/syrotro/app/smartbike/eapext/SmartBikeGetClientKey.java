/*
 * Exchanges keys with the server: it posts the public half of an RSA key to a fixed EAP module
 * and, from a valid and successful reply, builds an AES key. That key is installed on both the
 * request and the response WebAPIContext, so anything later encoded or parsed through those same
 * context objects uses it. Completion is signalled by counting down the CountDownLatch, and the
 * ValueSet is set only for a successful reply. Requests sharing these contexts should therefore
 * run only after this latch is released.
 */
package com.syrotro.app.smartbike.eapext;

import com.syrotro.eap.EAPManager;
import com.syrotro.eap.EAPModule;
import com.syrotro.eap.http.AsyncRequestCallBack;
import com.syrotro.eap.util.ThreadUtils;
import com.syrotro.eap.util.ValueSet;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meldaza.webapi.WebAPIConstant;
import com.meldaza.webapi.WebAPIContext;
import com.meldaza.webapi.bikemt.v1.postClientKey;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.impl.AESSecureKey;
import com.meldaza.webapi.impl.RSASecureKey;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartBikeGetClientKey implements ThreadUtils.AysncProcess<retClientKey> {
	private static Logger logger = LoggerFactory.getLogger(SmartBikeGetClientKey.class.getName());
	private final String clientKeyUrl = "/bikemt/security/getclientkey";
	private HttpUtils httpUtils;
	private WebAPIContext requestContext;
	private WebAPIContext responseContext;
	/**
	 * The key whose public part, as a string, is sent to the server in the request.
	 */
	private RSASecureKey ras;

	public SmartBikeGetClientKey(HttpUtils httpUtils,WebAPIContext requestContext,WebAPIContext responseContext,
			RSASecureKey ras) {
		this.httpUtils = httpUtils;
		this.requestContext = requestContext;
		this.responseContext = responseContext;
		this.ras = ras;
	}

	@Override
	public void process(final CountDownLatch count,final ValueSet<retClientKey> valueSet,
			Map<String, String> params) {
		try {
			EAPModule module = EAPManager.eap.getAppInfo().getModuleById("eapmbbb001424c38ed03");
			postClientKey request = requestContext
					.createRequestBody(clientKeyUrl);
			request.setPubkey(ras.getPublicKeyAsString());
			RequestParams param = new RequestParams("UTF-8");
			param.setBodyEntity(new StringEntity(request.encode()));
			// The URL is service info followed by the path, so a service info S gives S +
			// "/bikemt/security/getclientkey".
			httpUtils.send(HttpRequest.HttpMethod.POST, String.format("%s%s",
					module.getServiceInfo(),clientKeyUrl), param,
					new AsyncRequestCallBack<String>() {
						@Override
						public void onAsyncFailure(HttpException exception,
								String info) {
							// Failure releases the latch without setting a value or changing
							// either context's key.
							count.countDown();
						}

						@Override
						public void onAsyncSuccess(
								ResponseInfo<String> responseInfo) {
							retClientKey response = responseContext.createResponseBody(clientKeyUrl, responseInfo.result);
							if (response.isValid() && WebAPIConstant.isSucessful(response.getRetcode())) {
								AESSecureKey AESKey = new AESSecureKey(response.getKey());
								// The same AES key goes to both contexts, so outgoing bodies and
								// incoming replies that pass through them agree on the key.
								requestContext.setSecureKey(AESKey);
								responseContext.setSecureKey(AESKey);
								valueSet.setValue(response);
							}
							// The latch is released whether or not the reply succeeded; an invalid
							// or failing reply leaves the ValueSet unset by this call.
							count.countDown();
						}
					});
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Counting down on an exception keeps the waiting caller from blocking forever.
			count.countDown();
		}
	}

}
