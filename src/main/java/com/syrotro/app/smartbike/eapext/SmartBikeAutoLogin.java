/*
 * Performs one client-login request in the background using the stored user credentials. The
 * parsed reply is handed back through a ValueSet, and completion is signalled on a CountDownLatch
 * that the caller waits on. The request body is built by the request context with the client id
 * taken from params, and the reply is decoded by the response context.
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
import com.meldaza.webapi.bikemt.v1.postClientLogin;
import com.meldaza.webapi.bikemt.v1.retClientLogin;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartBikeAutoLogin implements ThreadUtils.AysncProcess<retClientLogin> {
    private static Logger logger = LoggerFactory.getLogger(SmartBikeAutoLogin.class.getName());
    private final String clientLoginUrl = "/bikemt/security/clientlogin";
    private WebAPIContext requestContext;
    private WebAPIContext responseContext;
    private HttpUtils httpUtils;

    public SmartBikeAutoLogin(HttpUtils httpUtils, WebAPIContext requestContext, WebAPIContext responseContext) {
        this.requestContext = requestContext;
        this.responseContext = responseContext;
        this.httpUtils = httpUtils;
    }

    /**
     * Expects params to carry the client id under the key clientid. The latch is released on the
     * no-credentials path, on HTTP failure, on success, and when building or sending the request
     * throws.
     */
    @Override
    public void process(final CountDownLatch count, final ValueSet<retClientLogin> valueSet, Map<String, String> params) {
        try {
            final UserLoginInfo loginInfo = UserLoginInfo.getUserLoginInfo();
            // Without saved credentials nothing is sent and valueSet stays unset.
            if (loginInfo == null) {
                count.countDown();
                return;
            }
            // The login URL is this module's service base followed by the login path.
            EAPModule module = EAPManager.eap.getAppInfo().getModuleById("eapmbbb001424c38ed03");
            postClientLogin request = requestContext.createRequestBody(clientLoginUrl);
            request.setClientid(params.get("clientid"));
            request.setLoginname(loginInfo.getUserName());
            request.setPassword(loginInfo.getLoginpwd());
            RequestParams param = new RequestParams("UTF-8");
            param.setBodyEntity(new StringEntity(request.encode(), "UTF-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    String.format("%s%s", module.getServiceInfo(), clientLoginUrl),
                    param, new AsyncRequestCallBack<String>() {
                        @Override
                        public void onAsyncFailure(HttpException error, String msg) {
                            // On HTTP failure no value is set; only the latch is released.
                            count.countDown();
                        }

                        @Override
                        public void onAsyncSuccess(ResponseInfo<String> objectResponseInfo) {
                            retClientLogin login = responseContext.createResponseBody(clientLoginUrl, objectResponseInfo.result);
                            if (login.isValid()) {
                                WebAPIConstant.isSucessful(login.getRetcode());
                            }

                            // The reply is handed back whatever its return code, leaving any retry
                            // decision to the caller.
                            valueSet.setValue(login);
                            count.countDown();
                        }
                    });
        } catch (Exception e) {
            // The error is only logged, and valueSet is left unset.
            logger.error(e.getMessage());
            count.countDown();
        }
    }
}
