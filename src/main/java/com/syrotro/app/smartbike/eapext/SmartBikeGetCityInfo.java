/*
 * Posts a city base-info request, carrying the "clientid" and "cityid" entries of params, to the
 * service address of a fixed EAP module. It returns the parsed reply through the ValueSet and
 * signals completion by counting down the CountDownLatch. The two WebAPIContext objects encode the
 * request body and parse the reply for the same path. A valid reply with a successful retcode is
 * also stored through CityInfo.saveCityInfo. The caller awaits the latch and then reads the
 * ValueSet; this code sets no value when sending throws or the HTTP call fails.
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
import com.meldaza.webapi.bikemt.v1.postCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartBikeGetCityInfo implements ThreadUtils.AysncProcess<retCityBaseInfo>{
	private static Logger logger = LoggerFactory.getLogger(SmartBikeAutoLogin.class.getName());
	/**
	 * Appended to the module's service address to form the POST URL, and also passed to both
	 * contexts as the key for building the body and parsing the reply.
	 */
	private final String cityBaseInfoUrl = "/bikemt/business/citybaseinfo";
	private WebAPIContext requestContext;
	private WebAPIContext responseContext;
	private HttpUtils httpUtils;

	public SmartBikeGetCityInfo(HttpUtils httpUtils,WebAPIContext requestContext,WebAPIContext responseContext) {
		this.requestContext = requestContext;
		this.responseContext = responseContext;
		this.httpUtils = httpUtils;
	}

	@Override
	public void process(final CountDownLatch count,final ValueSet<retCityBaseInfo> valueSet,
			Map<String, String> params) {
		try {
			EAPModule module = EAPManager.eap.getAppInfo().getModuleById("eapmbbb001424c38ed03");
			postCityBaseInfo request = requestContext
					.createRequestBody(cityBaseInfoUrl);
			request.setClientid(params.get("clientid"));
			request.setCityid(params.get("cityid"));
			RequestParams param = new RequestParams("UTF-8");
			param.setBodyEntity(new StringEntity(request.encode()));
			// The URL is service info followed by the path, so a service info S gives S +
			// "/bikemt/business/citybaseinfo".
			httpUtils.send(HttpRequest.HttpMethod.POST, String.format("%s%s",
					module.getServiceInfo(),cityBaseInfoUrl), param,
					new AsyncRequestCallBack<String>() {
						@Override
						public void onAsyncFailure(HttpException exception,
								String info) {
							// Releasing the latch here keeps a waiting caller from blocking on a
							// failed request.
							count.countDown();
						}

						@Override
						public void onAsyncSuccess(
								ResponseInfo<String> responseInfo) {
							retCityBaseInfo response = responseContext.createResponseBody(cityBaseInfoUrl, responseInfo.result);
							if (response.isValid() && WebAPIConstant.isSucessful(response.getRetcode())) {
								CityInfo.saveCityInfo(response);
							}
							// The reply is handed back even when invalid or unsuccessful, so the
							// caller must check it; only the CityInfo cache is limited to
							// successful replies.
							valueSet.setValue(response);
							count.countDown();
						}
					});
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Counting down here too keeps the latch from waiting forever when building or sending
			// throws, for example on a null module.
			count.countDown();
		}
	}

}
