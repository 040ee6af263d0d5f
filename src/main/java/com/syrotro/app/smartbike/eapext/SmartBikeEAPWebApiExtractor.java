/*
 * Turns framework commands into encrypted HTTP requests for the bike service and decodes its
 * replies, renewing the client id, login session and per-city access tokens along the way.
 * Commands under /bikegw/ go to a city's own service address and are encrypted with that city's
 * AES key; other commands go to the module's address. Four background processes share one
 * HttpUtils to fetch the client key, log in, fetch city info and fetch city tokens. Each one is
 * run synchronously through ThreadUtils.asyncToSync. The clientId and isLogin fields cache session
 * state across calls and are reset when a renewal is needed or on logout.
 */
package com.syrotro.app.smartbike.eapext;

import com.syrotro.eap.EAPModule;
import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPRequestBase;
import com.syrotro.eap.EAPResponse;
import com.syrotro.eap.EAPResponseBase;
import com.syrotro.eap.EAPServiceParser;
import com.syrotro.eap.pay.PingppPayManager;
import com.syrotro.eap.util.EAPUtils;
import com.syrotro.eap.util.JsonUtils;
import com.syrotro.eap.util.StringUtils;
import com.syrotro.eap.util.ThreadUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitPair;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;
import com.meldaza.webapi.WebAPIConstant;
import com.meldaza.webapi.WebAPIContext;
import com.meldaza.webapi.bikemt.v1.BikemtWebAPIContext;
import com.meldaza.webapi.bikemt.v1.RetGetCharge;
import com.meldaza.webapi.bikemt.v1.postClientLogin;
import com.meldaza.webapi.bikemt.v1.postUpdatePwd;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityToken;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.bikemt.v1.retClientLogin;
import com.meldaza.webapi.impl.JsonVisitObject;
import com.meldaza.webapi.impl.JsonVisitSource;
import com.meldaza.webapi.impl.NoneSecureKey;
import com.meldaza.webapi.impl.RSASecureKey;
import com.meldaza.webapi.impl.XMLVisitObject;
import com.meldaza.webapi.impl.XMLVisitSource;

import org.apache.http.entity.StringEntity;

public class SmartBikeEAPWebApiExtractor implements EAPServiceParser {
    private WebAPIContext requestContext;
    private WebAPIContext responseContext;
    private ThreadUtils.AysncProcess<retClientKey> getClientKey;
    private ThreadUtils.AysncProcess<retClientLogin> autoLogin;
    private ThreadUtils.AysncProcess<retCityBaseInfo> getCityInfo;
    private ThreadUtils.AysncProcess<retCityToken> getCityToken;
    /**
     * Set only by a successful auto-login, and cleared by refreshLogin or logout.
     */
    private boolean isLogin = false;
    /**
     * Empty or null means a new client key must be fetched before any session request.
     */
    private String clientId;
    /**
     * A single RSA key shared by both contexts and the client-key process.
     */
    private RSASecureKey rsaSecureKey;

    public SmartBikeEAPWebApiExtractor() {
        this.rsaSecureKey = new RSASecureKey();
        this.requestContext = new BikemtWebAPIContext();
        // Requests read JSON parameters and are written out as XML.
        this.requestContext.setVisitPair(new VisitPair() {
            @Override
            public VisitSource getVisitorSource(String content) {
                return new JsonVisitSource(content) {
                    @Override
                    public String getValue(String name) {
                        // Fills in fields the caller does not supply. accessToken comes from the
                        // stored or freshly fetched token for the params' cityid, which may
                        // trigger network calls, and clientid comes from the cached client id.
                        switch (name) {
                            case "accessToken":
                                return getCityAccessToken(super.getValue("cityid"));

                            case "clientid":
                                return clientId;
                        }
                        return super.getValue(name);
                    }
                };
            }

            @Override
            public VisitObject getVisitorObject() {
                return new XMLVisitObject();
            }
        });
        this.requestContext.setSecureKey(rsaSecureKey);
        this.responseContext = new BikemtWebAPIContext();
        // Replies are read as XML and written back to the caller as JSON.
        this.responseContext.setVisitPair(new VisitPair() {
            @Override
            public VisitSource getVisitorSource(String content) {
                return new XMLVisitSource(content);
            }

            @Override
            public VisitObject getVisitorObject() {
                return new JsonVisitObject();
            }
        });
        this.responseContext.setSecureKey(rsaSecureKey);

        HttpUtils utils = new HttpUtils();
        this.getClientKey = new SmartBikeGetClientKey(utils, this.requestContext, this.responseContext, this.rsaSecureKey);
        this.autoLogin = new SmartBikeAutoLogin(utils, this.requestContext, this.responseContext);
        this.getCityInfo = new SmartBikeGetCityInfo(utils, this.requestContext, this.responseContext);
        this.getCityToken = new SmartBikeGetCityToken(utils, this.requestContext, this.responseContext);
    }

    /**
     * Fetches a client key only when none is cached; a failed fetch leaves clientId null and
     * returns false.
     */
    private boolean getClientKey() {
        if (StringUtils.isEmpty(clientId)) {
            retClientKey clientKey = ThreadUtils.asyncToSync(this.getClientKey);
            clientId = (clientKey == null) ? null : clientKey.getClientid();
        }
        return !StringUtils.isEmpty(clientId);
    }

    /**
     * Forces a new client key by discarding the cached one.
     */
    private boolean refreshClientKey() {
        clientId = null;
        return getClientKey();
    }

    /**
     * Returns the cached login state unless a login is needed, and any login requires a client id
     * first.
     */
    private boolean autoLogin() {
        if (!isLogin) {
            if (!getClientKey()) return false;
            retClientLogin clientLogin = ThreadUtils.asyncToSync(this.autoLogin,
                    StringUtils.stringToMap("clientid", clientId));
            if (clientLogin == null) return false;
            // For example, if the first login replies 101, a new client id is fetched and the
            // login is sent once more with it; a second 101 is not retried.
            if ("101".equals(clientLogin.getRetcode())) {//密钥失效刷新clientid，然后重新登录
                if (!refreshClientKey()) return false;
                clientLogin = ThreadUtils.asyncToSync(this.autoLogin,
                        StringUtils.stringToMap("clientid", clientId));
            }
            // Only a successful return code from the last attempt marks the session as logged in.
            isLogin = clientLogin != null && WebAPIConstant.isSucessful(clientLogin.getRetcode());
        }
        return isLogin;
    }

    /**
     * Drops the login state so autoLogin sends a new login; the client id is kept unless that
     * login replies 101.
     */
    private boolean refreshLogin() {
        isLogin = false;
        return autoLogin();
    }

    /**
     * Serves the city from the CityInfo cache, otherwise fetches it with the current client id,
     * retrying once with a new client id after a 101 reply.
     */
    private CityInfo getCityInfo(String cityid) {
        CityInfo info = CityInfo.getCityInfo(cityid);
        if (info == null) {
            if (!getClientKey()) return null;
            retCityBaseInfo cityBaseInfo = ThreadUtils.asyncToSync(this.getCityInfo,
                    StringUtils.stringToMap("cityid", cityid, "clientid", clientId));
            if (cityBaseInfo != null && "101".equals(cityBaseInfo.getRetcode())) {//密钥失效刷新clientid，然后重新获取城市信息
                if (!refreshClientKey()) return null;
                cityBaseInfo = ThreadUtils.asyncToSync(this.getCityInfo,
                        StringUtils.stringToMap("cityid", cityid, "clientid", clientId));
            }
            // The fetched body is not read here; the city is read back from CityInfo, so null is
            // returned unless the fetch stored it there.
            info = CityInfo.getCityInfo(cityid);
        }
        return info;
    }

    /**
     * Returns the saved token when present. Otherwise it logs in, fetches a token and reads the
     * saved one back, returning null when the login or the fetch fails.
     */
    private String getCityAccessToken(String cityid) {
        String accessToken = CityInfo.getCityToken(cityid);
        if (StringUtils.isEmpty(accessToken)) {
            if (!autoLogin()) return null;
            retCityToken cityToken = ThreadUtils.asyncToSync(this.getCityToken,
                    StringUtils.stringToMap("cityid", cityid, "clientid", clientId));
            if (cityToken == null || cityToken.getRetcode() == null) return null;
            // Replies 101 and 103 are handled alike: the login is redone and the token request is
            // sent once more.
            switch (cityToken.getRetcode()) {
                case "101": {//clientid 过期或者错误
                    if (!refreshLogin()) return null;
                    cityToken = ThreadUtils.asyncToSync(this.getCityToken,
                            StringUtils.stringToMap("cityid", cityid, "clientid", clientId));
                }
                break;
                case "103": {//用户未登录
                    if (!refreshLogin()) return null;
                    cityToken = ThreadUtils.asyncToSync(this.getCityToken,
                            StringUtils.stringToMap("cityid", cityid, "clientid", clientId));
                }
            }
            // The value comes from the stored token, not from the reply, so an empty string is
            // returned if nothing was stored.
            accessToken = CityInfo.getCityToken(cityid);
        }
        return accessToken;
    }

    /**
     * Discards the stored token for the city so that a new one is fetched.
     */
    public String refreshCityAccessToken(String cityid) {
        CityInfo.clearCityToken(cityid);
        return getCityAccessToken(cityid);
    }

    private boolean isGwRequest(String command) {
        return command.startsWith("/bikegw/");
    }

    private String getCityid(String params) {
        return JsonUtils.getString(params, "cityid");
    }

    /**
     * Gateway commands use the cached city's service address and yield null when that city is not
     * cached; this method does not fetch it.
     */
    @Override
    public String getHttpURL(EAPModule module, String command, String params) {
        if (!isGwRequest(command)) {
            return String.format("%s%s", module.getServiceInfo(), command);
        } else {
            CityInfo info = CityInfo.getCityInfo(getCityid(params));
            if (info == null) return null;
            return String.format("%s%s", info.getServiceInfo(), command);
        }
    }

    @Override
    public HttpRequest.HttpMethod getHttpMethod(EAPModule module, String command, String params) {
        return HttpRequest.HttpMethod.POST;
    }

    /**
     * Three local commands are answered directly without an HTTP call; every other command becomes
     * a text/xml POST body.
     */
    @Override
    public EAPRequest parseRequest(EAPModule module, String command, String params) {
        final RequestParams param = new RequestParams("UTF-8");
        switch (command) {
            case "/local/user/getUserName": {
                UserLoginInfo info = UserLoginInfo.getUserLoginInfo();
                String userName = (info == null) ? "" : info.getUserName();
                return EAPUtils.createResponse("0", "ok", String.format("\"%s\"", userName));
            }

            case "/local/user/checkLoginPwd": {
                String password = JsonUtils.getString(params, "password");
                UserLoginInfo info = UserLoginInfo.getUserLoginInfo();
                if (info == null) {
                    return EAPUtils.createResponse("103", "用户未登录", null);
                }
                boolean checkResult = (info != null) && info.passwdMath(password);
                return EAPUtils.createResponse("0", "ok",
                        String.format("\"%s\"", checkResult));
            }

            case "/local/setting/clearcache":
                CityInfo.clearCityInfo();
                return EAPUtils.createResponse("0", "ok", null);
        }

        try {
            param.setContentType("text/xml");
            // This body is built from the command alone, only to read which checks the command
            // needs.
            WebAPIBody requestBody = requestContext.createRequestBody(command);
            if (!isGwRequest(command)) {
                // Commands that need a session first need a client id. Those that also need a
                // login need saved credentials and a working auto-login, and each failure returns
                // an error request instead of a body.
                if (requestBody.checkSession()) {
                    if (!getClientKey()) return new EAPRequestBase("101", "与服务器失去连接，请稍候再试", null);
                    if (requestBody.checkLogin()) {
                        if (!UserLoginInfo.canAutoLogin()) {
                            return new EAPRequestBase("103", "用户未登录", null);
                        }
                        if (!autoLogin()) {//回话失效，需要重新登录
                            return new EAPRequestBase("103", "回话失效，请重新登录", null);
                        }
                    }
                }

                // The body is rebuilt with the real parameters, and non-gateway bodies are encoded
                // without the city key.
                requestBody = requestContext.createRequestBody(command, params, new NoneSecureKey("AES"));
                param.setBodyEntity(new StringEntity(requestBody.encode(), "UTF-8"));
            } else {
                String cityid = getCityid(params);
                if (StringUtils.isEmpty(cityid)) {
                    return new EAPRequestBase("101", "城市ID不能为空", null);
                }
                // Unlike getHttpURL, this fetches city info when it is not cached.
                CityInfo city = getCityInfo(cityid);
                if (city == null) {
                    return new EAPRequestBase("101", "获取城市信息失败", null);
                }

                // Ensures a token exists before encoding, where the accessToken lookup calls
                // getCityAccessToken again for the same city.
                if (requestBody.checkAccessToken()) {//获取城市运营accessToken
                    if (!UserLoginInfo.canAutoLogin()) {
                        return new EAPRequestBase("103", "用户未登录", null);
                    }
                    if (StringUtils.isEmpty(getCityAccessToken(cityid))) {
                        return new EAPRequestBase("101", "获取城市访问令牌失败", null);
                    }
                }

                SecureKey secureKey = city.getSecureKey();
                if (secureKey == null) {
                    return new EAPRequestBase("101", "获取城市对称加密密钥失败", null);
                }
                requestBody = requestContext.createRequestBody(command, params, new NoneSecureKey("AES"));
                // Gateway bodies are encrypted with the city's AES key.
                param.setBodyEntity(new StringEntity(requestBody.encode(secureKey), "UTF-8"));
            }

            return new EAPRequestBase("0", "ok", param);
        } catch (Exception error) {
            return new EAPRequestBase("109", error.getMessage(), null);
        }
    }

    /**
     * Decodes a reply and renews the client id, login or city token when its return code asks for
     * it. It also applies the side effects of successful login, logout, password-change and charge
     * commands.
     */
    @Override
    public EAPResponse parseResponse(EAPModule module, String command, String params, String content) {
        try {
            if (!isGwRequest(command)) {
                WebAPIBody response = responseContext.createResponseBody(command, content);
                if (response.isValid()) {
                    // After a successful renewal the switch breaks out and the reply still carries
                    // the server's 101 or 103 code; only the next call benefits from the new
                    // client id or session.
                    switch (response.getRetcode()) {
                        case "101":
                            if (!refreshClientKey()) return new EAPResponseBase("101", "与服务器失去连接，请稍候再试", response.encode());
                            break;

                        case "103":
                            if (!refreshLogin()) return new EAPResponseBase("103", "会话失效，请重新登录", response.encode());
                            break;
                    }

                    // The reply is re-encoded without a key into the JSON form given to the
                    // caller.
                    EAPResponse responseBase = new EAPResponseBase(response.getRetcode(), response.getRetmsg(), response.encode(new NoneSecureKey("AES")));
                    if (responseBase.isOk()) {
                        switch (command) {
                            case "/bikemt/security/clientlogin": {
                                // Credentials are re-read from the original request params and
                                // saved for later auto-login.
                                postClientLogin clientLogin = requestContext.createRequestBody(command, params, new NoneSecureKey("AES"));
                                UserLoginInfo.saveUserLoginInfo(clientLogin.getLoginname(), clientLogin.getPassword());
                            }
                            break;

                            // Logout resets every cached session value, and clearCityInfo also
                            // removes saved city tokens.
                            case "/bikemt/security/clientlogout":
                                clientId = null;
                                isLogin = false;
                                UserLoginInfo.clearUserLoginInfo();
                                CityInfo.clearCityInfo();
                                break;

                            case "/bikemt/member/updatepwd": {
                                postUpdatePwd pwd = requestContext.createRequestBody(command, params, new NoneSecureKey("AES"));
                                UserLoginInfo.changePwd(pwd.getNewpassword());
                            }
                            break;
                        }
                    }
                    return responseBase;
                } else {
                    return new EAPResponseBase("104", "消息校验失败", response.encode());
                }
            } else {
                String cityid = getCityid(params);
                // Gateway replies can only be decrypted with the key of a city that is already
                // cached.
                CityInfo city = CityInfo.getCityInfo(cityid);
                if (city == null) {
                    return new EAPResponseBase("101", "获取城市信息失败", null);
                }

                WebAPIBody response = responseContext.createResponseBody(command, content, city.getSecureKey());
                if (response.isValid()) {
                    switch (response.getRetcode()) {
                        // A 105 reply discards and refetches the city token; when the refetch
                        // succeeds, the reply itself is still returned with code 105.
                        case "105":
                            if (StringUtils.isEmpty(refreshCityAccessToken(cityid))) return new EAPResponseBase("101", "城市访问令牌失效", null);
                            break;
                    }

                    EAPResponse responseBase = new EAPResponseBase(response.getRetcode(), response.getRetmsg(), response.encode(new NoneSecureKey("AES")));
                    if (responseBase.isOk()) {
                        switch (command) {
                            case "/bikegw/payment/getcharge": {
                                // The gateway reply for this command is cast to RetGetCharge, and
                                // non-empty charge data starts the payment flow.
                                RetGetCharge charge = (RetGetCharge)response;
                                if (!StringUtils.isEmpty(charge.getChargedata())) {
                                    PingppPayManager.callup(charge.getChargedata());
                                }
                            }
                            break;
                        }
                    }

                    return responseBase;
                } else {
                    return new EAPResponseBase("104", "消息校验失败", response.encode());
                }
            }
        } catch (Exception error) {
            // Decoding failures become a 109 reply with an empty data payload.
            return new EAPResponseBase("109", error.getMessage(), "");
        }
    }
}
