/*
 * Posts a city-token request, carrying the "clientid" and "cityid" entries of params, to the
 * service address of a fixed EAP module. It returns the parsed reply through the ValueSet and
 * signals completion by counting down the CountDownLatch. The two WebAPIContext objects encode the
 * request body and parse the reply for the same path. From a valid reply with a successful
 * retcode, the city id and access token are also stored through CityInfo.saveCityToken. The caller
 * awaits the latch and then reads the ValueSet; this code sets no value when sending throws or the
 * HTTP call fails.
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
import com.meldaza.webapi.bikemt.v1.postCityToken;
import com.meldaza.webapi.bikemt.v1.retCityToken;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartBikeGetCityToken  implements ThreadUtils.AysncProcess<retCityToken>{
	private static Logger logger = LoggerFactory.getLogger(SmartBikeAutoLogin.class.getName());
	/**
	 * Appended to the module's service address to form the POST URL, and also the key both
	 * contexts use for the body and the reply.
	 */
	private final String cityTokenUrl = "/bikemt/security/getcitytoken";
	private WebAPIContext requestContext;
	private WebAPIContext responseContext;
	private HttpUtils httpUtils;

	public SmartBikeGetCityToken(HttpUtils httpUtils,WebAPIContext requestContext,WebAPIContext responseContext) {
		this.requestContext = requestContext;
		this.responseContext = responseContext;
		this.httpUtils = httpUtils;
	}

	@Override
	public void process(final CountDownLatch count,final ValueSet<retCityToken> valueSet,
			Map<String, String> params) {
		try {
			EAPModule module = EAPManager.eap.getAppInfo().getModuleById("eapmbbb001424c38ed03");
			postCityToken request = requestContext
					.createRequestBody(cityTokenUrl);
			request.setClientid(params.get("clientid"));
			request.setCityid(params.get("cityid"));
			RequestParams param = new RequestParams("UTF-8");
			param.setBodyEntity(new StringEntity(request.encode()));
			// The URL is service info followed by the path, so a service info S gives S +
			// "/bikemt/security/getcitytoken".
			httpUtils.send(HttpRequest.HttpMethod.POST, String.format("%s%s",
					module.getServiceInfo(),cityTokenUrl), param,
					new AsyncRequestCallBack<String>() {
						@Override
						public void onAsyncFailure(HttpException exception,
								String info) {
							// Releasing the latch on failure keeps the waiting caller from
							// blocking forever.
							count.countDown();
						}

						@Override
						public void onAsyncSuccess(
								ResponseInfo<String> responseInfo) {
							retCityToken response = responseContext.createResponseBody(cityTokenUrl, responseInfo.result);
							if (response.isValid() && WebAPIConstant.isSucessful(response.getRetcode())) {
								CityInfo.saveCityToken(response.getCityid(),response.getAccesstoken());
							}
							// The reply is returned whatever its retcode, so the caller must check
							// it; the token is cached only for successful replies.
							valueSet.setValue(response);
							count.countDown();
						}
					});
		} catch (Exception e) {
			logger.error(e.getMessage());
			// The latch is also released when building or sending throws, for example on a null
			// module.
			count.countDown();
		}
	}

}
