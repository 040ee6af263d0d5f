/*
 * Client for a bike-service backend. Each public method creates a request body for a fixed path
 * from a WebAPIContext, fills its fields, encodes it and hands it to the MtApiService or
 * GwApiService proxy built by HttpClientFactory, then returns an RxJava 1 Observable of the typed
 * reply. The outer singleton talks to the MT endpoint, and most of its calls first need a client
 * id from a key handshake that puts an RSA key, then an AES key, on its request and response
 * contexts. The nested BikeGateWay singleton talks to the GW endpoint with its own context, and
 * its account-bound calls first need a per-city access token, which in turn needs the client id.
 * The client id lives only in memory and the token in shared preferences, so clearing one leaves
 * the other in place.
 */
package com.fenrara.service;

import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.factory.HttpClientFactory;
import com.fenrara.util.SharedPreferencesUtil;
import com.meldaza.webapi.WebAPIContext;
import com.meldaza.webapi.bikemt.v1.BikemtWebAPIContext;
import com.meldaza.webapi.bikemt.v1.PostBizinfo;
import com.meldaza.webapi.bikemt.v1.PostCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.PostCityinfo;
import com.meldaza.webapi.bikemt.v1.PostGWRequest;
import com.meldaza.webapi.bikemt.v1.PostGetCharge;
import com.meldaza.webapi.bikemt.v1.PostGetOrders;
import com.meldaza.webapi.bikemt.v1.PostNetpointInfo;
import com.meldaza.webapi.bikemt.v1.PostStationStatus;
import com.meldaza.webapi.bikemt.v1.RetBizinfo;
import com.meldaza.webapi.bikemt.v1.RetCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.RetCityinfo;
import com.meldaza.webapi.bikemt.v1.RetGWRequest;
import com.meldaza.webapi.bikemt.v1.RetGetCharge;
import com.meldaza.webapi.bikemt.v1.RetGetOrders;
import com.meldaza.webapi.bikemt.v1.RetNetpointInfo;
import com.meldaza.webapi.bikemt.v1.RetStationStatus;
import com.meldaza.webapi.bikemt.v1.postBindNewPhone;
import com.meldaza.webapi.bikemt.v1.postCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.postCityListInfo;
import com.meldaza.webapi.bikemt.v1.postCityToken;
import com.meldaza.webapi.bikemt.v1.postClientKey;
import com.meldaza.webapi.bikemt.v1.postClientLogin;
import com.meldaza.webapi.bikemt.v1.postClientLogout;
import com.meldaza.webapi.bikemt.v1.postDisableTrade;
import com.meldaza.webapi.bikemt.v1.postEnableTrade;
import com.meldaza.webapi.bikemt.v1.postGetMemberInfo;
import com.meldaza.webapi.bikemt.v1.postGetRegistVcode;
import com.meldaza.webapi.bikemt.v1.postGetResetPwdVcode;
import com.meldaza.webapi.bikemt.v1.postListAnnc;
import com.meldaza.webapi.bikemt.v1.postListMail;
import com.meldaza.webapi.bikemt.v1.postMemberBizInfo;
import com.meldaza.webapi.bikemt.v1.postNearStationStatus;
import com.meldaza.webapi.bikemt.v1.postNetpointQuery;
import com.meldaza.webapi.bikemt.v1.postResetPwd;
import com.meldaza.webapi.bikemt.v1.postSubmitMail;
import com.meldaza.webapi.bikemt.v1.postSysInfo;
import com.meldaza.webapi.bikemt.v1.postTradeRecords;
import com.meldaza.webapi.bikemt.v1.postUpdatePwd;
import com.meldaza.webapi.bikemt.v1.postUserReg;
import com.meldaza.webapi.bikemt.v1.retBindNewPhone;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityListInfo;
import com.meldaza.webapi.bikemt.v1.retCityToken;
import com.meldaza.webapi.bikemt.v1.retClientKey;
import com.meldaza.webapi.bikemt.v1.retClientLogin;
import com.meldaza.webapi.bikemt.v1.retClientLogout;
import com.meldaza.webapi.bikemt.v1.retDisableTrade;
import com.meldaza.webapi.bikemt.v1.retEnableTrade;
import com.meldaza.webapi.bikemt.v1.retGetMemberInfo;
import com.meldaza.webapi.bikemt.v1.retGetRegistVcode;
import com.meldaza.webapi.bikemt.v1.retGetResetPwdVcode;
import com.meldaza.webapi.bikemt.v1.retListAnnc;
import com.meldaza.webapi.bikemt.v1.retListMail;
import com.meldaza.webapi.bikemt.v1.retMemberBizInfo;
import com.meldaza.webapi.bikemt.v1.retNearStationStatus;
import com.meldaza.webapi.bikemt.v1.retNetpointQuery;
import com.meldaza.webapi.bikemt.v1.retResetPwd;
import com.meldaza.webapi.bikemt.v1.retSubmitMail;
import com.meldaza.webapi.bikemt.v1.retSysInfo;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;
import com.meldaza.webapi.bikemt.v1.retUpdatePwd;
import com.meldaza.webapi.bikemt.v1.retUserReg;
import com.meldaza.webapi.impl.AESSecureKey;
import com.meldaza.webapi.impl.RSASecureKey;

import org.apache.commons.codec.digest.DigestUtils;

import rx.Observable;
import rx.functions.Func1;

public class ServiceImpl {
    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance
     * publishes a fully constructed instance to other threads.
     */
    private static volatile ServiceImpl service;
    /**
     * Static and exposed through getContext. During the handshake it receives the same RSA and
     * then AES key as requestContext, so both contexts hold the same key once a handshake
     * completes.
     */
    private static WebAPIContext responseContext = new BikemtWebAPIContext();
    /**
     * Context that every MT request body is created from. Its secure key changes during
     * getCilentid, so when a body is created decides which key it gets.
     */
    private WebAPIContext requestContext = new BikemtWebAPIContext();
    /**
     * Both fields are set once in the constructor, and every MT call goes through mtApiService.
     */
    private HttpClientFactory mtHttpClient = null;
    private MtApiService mtApiService = null;
    /**
     * Client id from the last successful handshake. Null means the next getCilentid call runs the
     * handshake again; clearClientid resets it.
     */
    private String clientid = null;

    /**
     * Private, so instances come only from getInstance. The HTTP client for NetConfig.MT_URL must
     * exist first because the service proxy is created from it.
     */
    private ServiceImpl() {
        mtHttpClient = HttpClientFactory.createMt(NetConfig.MT_URL);
        mtApiService = mtHttpClient.createmtService(MtApiService.class);

    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static ServiceImpl getInstance() {
        if (service == null) {
            synchronized (ServiceImpl.class) {
                if (service == null) {
                    service = new ServiceImpl();
                }
            }
        }
        return service;
    }

    /**
     * Static access to the shared response context, whose key follows the handshake state.
     */
    public static WebAPIContext getContext() {
        return responseContext;
    }

    /**
     * The next call that needs a client id redoes the handshake and replaces the keys on both
     * contexts. The cached city token in shared preferences is not touched.
     */
    public void clearClientid() {
        clientid = null;
    }

    /**
     * The choice between the cached id and a handshake is made when this method is called, not
     * when the result is subscribed. With clientid set it emits that value at once; otherwise it
     * builds the RSA request right away.
     */
    private Observable<String> getCilentid() {
        Observable<String> observable;
        if (clientid != null) {
            observable = Observable.just(clientid);
        } else {
            String url = "/bikemt/security/getclientkey";
            // A new RSA key is made for each handshake. It is installed on both contexts before
            // the body is created and encoded, so this request is built with that key in place.
            RSASecureKey ras = new RSASecureKey();
            requestContext.setSecureKey(ras);
            responseContext.setSecureKey(ras);
            postClientKey request = requestContext.createRequestBody(url);
            // Only the public half of the RSA key goes into the request body.
            request.setPubkey(ras.getPublicKeyAsString());
            observable = mtApiService.getClientKey(request.encode()).flatMap(new Func1<retClientKey, Observable<String>>() {
                @Override
                public Observable<String> call(retClientKey retClientKey) {
                    // Any retcode other than "0", including a null one, throws. Inside flatMap
                    // RxJava delivers this as onError, clientid stays null, and both contexts keep
                    // the RSA key.
                    if (!"0".equals(retClientKey.getRetcode())) {
                        throw new RuntimeException("clientKey 获取失败");
                    }
                    // The AES key built from the returned key replaces the RSA key on both
                    // contexts before clientid is cached. Later calls that skip the handshake
                    // because clientid is set therefore build their bodies with the AES key.
                    AESSecureKey aesKey = new AESSecureKey(retClientKey.getKey());
                    requestContext.setSecureKey(aesKey);
                    responseContext.setSecureKey(aesKey);
                    clientid = retClientKey.getClientid();
                    return Observable.just(retClientKey.getClientid());
                }
            });
        }
        return observable;
    }

    /**
     * The token is stored under "Accesstoken" plus the city id. With NetConfig.CITY_ID set to
     * "12", for example, it reads and writes the key "Accesstoken12", so each city keeps its own
     * token.
     */
    private Observable<String> getCityTokey() {
        String token = SharedPreferencesUtil.get("Accesstoken" + NetConfig.CITY_ID);
        // If the stored value is any string other than "", it is reused without contacting the
        // server. Otherwise a client id is obtained first, and the token request is built inside
        // flatMap, after the handshake keys are in place.
        return !"".equals(token) ? Observable.just(token) : getCilentid().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                String url = "/bikemt/security/getcitytoken";
                postCityToken request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setCityid(NetConfig.CITY_ID);
                return mtApiService.getCityToken(request.encode()).flatMap(new Func1<retCityToken, Observable<String>>() {
                    @Override
                    public Observable<String> call(retCityToken retCityToken) {
                        // A non-"0" retcode throws, which reaches subscribers as onError. Nothing
                        // is stored, so the next call tries again.
                        if (!"0".equals(retCityToken.getRetcode())) {
                            throw new RuntimeException("Token 获取失败");
                        }
                        // Stored under the same city-specific key read above, so later calls here
                        // and in BikeGateWay reuse it until the preference changes.
                        SharedPreferencesUtil.put("Accesstoken" + NetConfig.CITY_ID, retCityToken.getAccesstoken());
                        return Observable.just(retCityToken.getAccesstoken());
                    }
                });
            }
        });
    }

    /**
     * No handshake runs here. The body is created with whatever key requestContext holds at the
     * moment of the call, which depends on whether getCilentid has already completed.
     */
    public Observable<retSysInfo> getSysInfo() {
        String url = "/bikemt/manager/sysinfo";
        postSysInfo request = requestContext.createRequestBody(url);
        request.setAppid(NetConfig.APP_KEY);
        return mtApiService.getSysInfo(request.encode());
    }

    /**
     * Same pattern as getSysInfo: no client id is needed, and businesstype is passed on unchanged.
     */
    public Observable<retCityListInfo> getCityListInfo(String businesstype) {
        String url = "/bikemt/business/citylistinfo";
        postCityListInfo request = requestContext.createRequestBody(url);
        request.setAppid(NetConfig.APP_KEY);
        request.setBusinesstype(businesstype);
        return mtApiService.getCityListInfo(request.encode());
    }

    /**
     * Uses this instance's getCilentid. The body is created inside flatMap, so on a first call it
     * is built only after the AES key has replaced the RSA key.
     */
    public Observable<retCityBaseInfo> getCityBaseInfo() {
        return getCilentid().flatMap(new Func1<String, Observable<retCityBaseInfo>>() {
            @Override
            public Observable<retCityBaseInfo> call(String s) {
                String url = "/bikemt/business/citybaseinfo";
                postCityBaseInfo request = requestContext.createRequestBody(url);
                request.setAppid(NetConfig.APP_KEY);
                request.setClientid(s);
                request.setCityid(NetConfig.CITY_ID);
                return mtApiService.getCityBaseInfo(request.encode());
            }
        });
    }

    /**
     * Sends the body as createRequestBody produces it, with no fields set here and no handshake.
     */
    public Observable<retListAnnc> getListAnnc() {
        String url = "/bikemt/manager/listAnnc";
        postListAnnc request = requestContext.createRequestBody(url);
        return mtApiService.getListAnnc(request.encode());
    }

    /**
     * The client id comes through Bike.MtManager(), but the body is built with this instance's
     * requestContext inside flatMap, after the id has been emitted.
     */
    public Observable<retClientLogin> userLogin(final String name, final String pwd) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retClientLogin>>() {
            @Override
            public Observable<retClientLogin> call(String s) {
                String url = "/bikemt/security/clientlogin";
                postClientLogin request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setLoginname(name);
                // The password is never sent as typed. It becomes the MD5 of its default-charset
                // bytes as 32 lowercase hex characters. A null pwd throws when flatMap runs, and
                // this surfaces as onError.
                request.setPassword(DigestUtils.md5Hex(pwd.getBytes()));
                return mtApiService.userLogin(request.encode());
            }
        });

    }

    /**
     * Registration follows the login chain. The password is hashed the same way, while phone and
     * the check code are sent as given.
     */
    public Observable<retUserReg> userReg(final String phone, final String pwd, final String code) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retUserReg>>() {
            @Override
            public Observable<retUserReg> call(String s) {
                String url = "/bikemt/member/register";
                postUserReg request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setPhone(phone);
                request.setPassword(DigestUtils.md5Hex(pwd.getBytes()));
                request.setCheckcode(code);
                return mtApiService.userReg(request.encode());
            }
        });
    }

    /**
     * Asks for a registration verification code, sending only the client id and the phone number.
     */
    public Observable<retGetRegistVcode> userRegistVcode(final String phone) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retGetRegistVcode>>() {
            @Override
            public Observable<retGetRegistVcode> call(String s) {
                String url = "/bikemt/security/getregistvcode";
                postGetRegistVcode request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setPhone(phone);
                return mtApiService.userRegistVcode(request.encode());
            }
        });
    }

    /**
     * Same shape as userRegistVcode, but on the reset-password code path.
     */
    public Observable<retGetResetPwdVcode> userResetPwdVcode(final String phone) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retGetResetPwdVcode>>() {
            @Override
            public Observable<retGetResetPwdVcode> call(String s) {
                String url = "/bikemt/security/getresetpwdvcode";
                postGetResetPwdVcode request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setPhone(phone);
                return mtApiService.userResetPwdVcode(request.encode());
            }
        });
    }

    /**
     * Pairs the phone with its check code and sends the new password as an MD5 hex string, like
     * userLogin.
     */
    public Observable<retResetPwd> userResetPwd(final String phone, final String newpwd, final String code) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retResetPwd>>() {
            @Override
            public Observable<retResetPwd> call(String s) {
                String url = "/bikemt/member/resetpwd";
                postResetPwd request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setPhone(phone);
                request.setCheckcode(code);
                request.setNewpassword(DigestUtils.md5Hex(newpwd.getBytes()));
                return mtApiService.userResetPwd(request.encode());
            }
        });
    }

    /**
     * Both the old and the new password are hashed with MD5 hex before sending, the same way as at
     * login, so neither goes out in plain form.
     */
    public Observable<retUpdatePwd> userUpdatePwd(final String oldpwd, final String newpwd) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retUpdatePwd>>() {
            @Override
            public Observable<retUpdatePwd> call(String s) {
                String url = "/bikemt/member/updatepwd";
                postUpdatePwd request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setPassword(DigestUtils.md5Hex(oldpwd.getBytes()));
                request.setNewpassword(DigestUtils.md5Hex(newpwd.getBytes()));
                return mtApiService.userUpdatePwd(request.encode());
            }
        });
    }

    /**
     * Unlike the password calls, newphone and checkcode are sent unhashed.
     */
    public Observable<retBindNewPhone> userBindNewPhone(final String newphone, final String checkcode) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retBindNewPhone>>() {
            @Override
            public Observable<retBindNewPhone> call(String s) {
                String url = "/bikemt/member/bindnewphone";
                postBindNewPhone request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setNewphone(newphone);
                request.setCheckcode(checkcode);
                return mtApiService.userBindNewPhone(request.encode());
            }
        });
    }

    /**
     * The only field set is the client id.
     */
    public Observable<retGetMemberInfo> userMemberInfo() {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retGetMemberInfo>>() {
            @Override
            public Observable<retGetMemberInfo> call(String s) {
                String url = "/bikemt/member/getmemberinfo";
                postGetMemberInfo request = requestContext.createRequestBody(url);
                request.setClientid(s);
                return mtApiService.userGetMemberInfo(request.encode());
            }
        });
    }

    /**
     * Same shape as userMemberInfo, but on the business path.
     */
    public Observable<retMemberBizInfo> userMemberbizinfo() {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retMemberBizInfo>>() {
            @Override
            public Observable<retMemberBizInfo> call(String s) {
                String url = "/bikemt/business/memberbizinfo";
                postMemberBizInfo request = requestContext.createRequestBody(url);
                request.setClientid(s);
                return mtApiService.getMemberbizinfo(request.encode());
            }
        });
    }

    /**
     * The text is cleaned inside flatMap, so a null title or content errors through onError
     * instead of throwing from this method.
     */
    public Observable<retSubmitMail> userSubmitMail(final String title, final String content) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retSubmitMail>>() {
            @Override
            public Observable<retSubmitMail> call(String s) {
                // Removes newlines, straight and curly double quotes, and apostrophes. For
                // example, He said "hi" followed by a newline becomes He said hi.
                String tt = title.replaceAll("\\n", "").replaceAll("\\'", "").replaceAll("\"", "").replaceAll("\\“", "").replaceAll("\\”", "");
                // The content gets the same cleaning. Only "\n" is removed, so carriage returns
                // and tabs stay in both fields.
                String ct = content.replaceAll("\\n", "").replaceAll("'", "").replaceAll("\"", "").replaceAll("\\“", "").replaceAll("\\”", "");
                String url = "/bikemt/manager/submitMail";
                postSubmitMail request = requestContext.createRequestBody(url);
                request.setClientid(s);
                // Combines the city id and app id from NetConfig with the cleaned text.
                request.setCityId(NetConfig.CITY_ID);
                request.setAppid(NetConfig.APP_KEY);
                request.setTitle(tt);
                request.setContent(ct);
                return mtApiService.userSubmitMail(request.encode());
            }
        });
    }

    /**
     * start and limit are passed through as strings with no range check.
     */
    public Observable<retListMail> userListMail(final String start, final String limit) {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retListMail>>() {
            @Override
            public Observable<retListMail> call(String s) {
                String url = "/bikemt/manager/listMail";
                postListMail request = requestContext.createRequestBody(url);
                request.setClientid(s);
                request.setStart(start);
                request.setLimit(limit);
                return mtApiService.userListMail(request.encode());
            }
        });
    }

    /**
     * Sends the logout with the current client id. It does not clear clientid or the stored city
     * token; clearClientid is a separate call.
     */
    public Observable<retClientLogout> userClientLogout() {
        return Bike.MtManager().getCilentid().flatMap(new Func1<String, Observable<retClientLogout>>() {
            @Override
            public Observable<retClientLogout> call(String s) {
                String url = "/bikemt/security/clientlogout";
                postClientLogout request = requestContext.createRequestBody(url);
                request.setClientid(s);
                return mtApiService.userClientLogout(request.encode());
            }
        });
    }

    /**
     * Gateway client with its own endpoint and context. Its account calls borrow the city token
     * from ServiceImpl, while its netpoint queries need none.
     */
    public static class BikeGateWay {
        /**
         * Separate from both ServiceImpl contexts. Its key is set only through setExchangeKey, so
         * gateway bodies created before that use the context's initial state.
         */
        private static WebAPIContext webAPIContext = new BikemtWebAPIContext();
        /**
         * Volatile for the same double-checked locking as the outer singleton.
         */
        private static volatile BikeGateWay bikeGateWay = null;
        private HttpClientFactory gwHttpClient = null;
        private GwApiService gwApiService = null;

        /**
         * Private. It builds the gateway HTTP client for NetConfig.GW_URL, then the GwApiService
         * proxy from that client.
         */
        private BikeGateWay() {
            gwHttpClient = HttpClientFactory.createGw(NetConfig.GW_URL);
            gwApiService = gwHttpClient.creategwService(GwApiService.class);
        }

        public static WebAPIContext getWebContext() {
            return webAPIContext;
        }

        /**
         * The two null checks work as in ServiceImpl.getInstance: the outer one skips the lock
         * once built, the inner one stops a second construction.
         */
        public static BikeGateWay getInstance() {
            if (bikeGateWay == null) {
                synchronized (BikeGateWay.class) {
                    if (bikeGateWay == null) {
                        bikeGateWay = new BikeGateWay();
                    }
                }
            }
            return bikeGateWay;
        }

        /**
         * Replaces the gateway context's key with an AES key built from the given string. It
         * applies to every gateway body created afterwards, including those built later inside
         * pending flatMaps.
         */
        public void setExchangeKey(String key) {
            AESSecureKey AESKey = new AESSecureKey(key);
            webAPIContext.setSecureKey(AESKey);
        }

        /**
         * Gets the token through ServiceImpl.getInstance(), while the other gateway calls use
         * Bike.MtManager(). Both call getCityTokey, so a stored token is shared either way.
         */
        public Observable<RetCityinfo> getCityinfo() {
            return ServiceImpl.getInstance().getCityTokey().flatMap(new Func1<String, Observable<RetCityinfo>>() {
                @Override
                public Observable<RetCityinfo> call(String s) {
                    String url = "/bikegw/business/cityinfo";
                    PostCityinfo request = webAPIContext.createRequestBody(url);
                    // The token goes inside the encoded body, and NetConfig.Tenant_ID is passed as
                    // a separate argument on each gateway call.
                    request.setAccessToken(s);
                    return gwApiService.getCityinfo(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Same token-then-request chain as getCityinfo, on the bizinfo path.
         */
        public Observable<RetBizinfo> getBizinfo() {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<RetBizinfo>>() {
                @Override
                public Observable<RetBizinfo> call(String s) {
                    String url = "/bikegw/business/bizinfo";
                    PostBizinfo request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    return gwApiService.getBizinfo(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Sends fixed terminal and request type values with the caller's site and park numbers,
         * after the city token is available.
         */
        public Observable<RetGWRequest> getBike(final String siteNum, final String parkNum) {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<RetGWRequest>>() {
                @Override
                public Observable<RetGWRequest> call(String s) {
                    String url = "/bikegw/bike/request";
                    PostGWRequest request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    request.setTerminalType("5");
                    request.setRequestType("0");
                    request.setSiteNum(siteNum);
                    request.setParkNum(parkNum);
                    return gwApiService.getBike(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Sends only the access token; the body is built inside flatMap after any token fetch.
         */
        public Observable<retEnableTrade> getEnableTrade() {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<retEnableTrade>>() {
                @Override
                public Observable<retEnableTrade> call(String s) {
                    String url = "/bikegw/business/enabletrade";
                    postEnableTrade request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    return gwApiService.getEnableTrade(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Same shape as getEnableTrade, on the disabletrade path.
         */
        public Observable<retDisableTrade> getdisabletrade() {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<retDisableTrade>>() {
                @Override
                public Observable<retDisableTrade> call(String s) {
                    String url = "/bikegw/business/disabletrade";
                    postDisableTrade request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    return gwApiService.getdisabletrade(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * channel and orderId are passed unchanged alongside the token.
         */
        public Observable<RetGetCharge> getCharge(final String channel, final String orderId) {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<RetGetCharge>>() {
                @Override
                public Observable<RetGetCharge> call(String s) {
                    String url = "/bikegw/payment/getcharge";
                    PostGetCharge request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    request.setOrderId(orderId);
                    request.setChannel(channel);
                    return gwApiService.getCharge(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Sends the token and the order id only.
         */
        public Observable<RetCheckOrderStatus> getOrderStatus(final String orderId) {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<RetCheckOrderStatus>>() {
                @Override
                public Observable<RetCheckOrderStatus> call(String s) {
                    String url = "/bikegw/payment/checkOrderStatus";
                    PostCheckOrderStatus request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    request.setOrderId(orderId);
                    return gwApiService.getOrderStatus(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Sends the token with no further fields.
         */
        public Observable<RetGetOrders> getOrders() {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<RetGetOrders>>() {
                @Override
                public Observable<RetGetOrders> call(String s) {
                    String url = "/bikegw/payment/getorders";
                    PostGetOrders request = webAPIContext.createRequestBody(url);
                    request.setAccessToken(s);
                    return gwApiService.getOrders(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }

        /**
         * Needs no token, so the body is built and encoded when the method is called. lon and lat
         * are strings passed through unchanged.
         */
        public Observable<retNearStationStatus> getNearStation(String lon, String lat) {
            String url = "/bikegw/netpoints/nearstationstatus";
            postNearStationStatus request = webAPIContext.createRequestBody(url);
            request.setLon(lon);
            request.setLat(lat);
            return gwApiService.getNearStation(request.encode(), NetConfig.Tenant_ID);
        }

        /**
         * Like getNearStation, it needs no token and sends only the station id.
         */
        public Observable<RetStationStatus> getStationStatus(String stationId) {
            String url = "/bikegw/netpoints/status";
            PostStationStatus request = webAPIContext.createRequestBody(url);
            request.setStationId(stationId);
            return gwApiService.getStationStatus(request.encode(), NetConfig.Tenant_ID);
        }

        /**
         * Token-free name search. The name is sent as given, with no trimming or escaping.
         */
        public Observable<retNetpointQuery> getNetpointQuery(String name) {
            String url = "/bikegw/netpoints/query";
            postNetpointQuery request = webAPIContext.createRequestBody(url);
            request.setName(name);
            return gwApiService.getNetpointQuery(request.encode(), NetConfig.Tenant_ID);
        }

        /**
         * Token-free lookup of one point by its id.
         */
        public Observable<RetNetpointInfo> getNetpointInfo(String pointid) {
            String url = "/bikegw/netpoints/posinfo";
            PostNetpointInfo request = webAPIContext.createRequestBody(url);
            request.setPointid(pointid);
            return gwApiService.getNetpointInfo(request.encode(), NetConfig.Tenant_ID);
        }

        /**
         * retcount is set before the token. The field order does not matter because encode runs
         * only after both are set.
         */
        public Observable<retTradeRecords> getTradeRecords(final String retcount) {
            return Bike.MtManager().getCityTokey().flatMap(new Func1<String, Observable<retTradeRecords>>() {
                @Override
                public Observable<retTradeRecords> call(String s) {
                    String url = "/bikegw/business/records";
                    postTradeRecords request = webAPIContext.createRequestBody(url);
                    request.setRetcount(retcount);
                    request.setAccessToken(s);
                    return gwApiService.getTradeRecords(request.encode(), NetConfig.Tenant_ID);
                }
            });
        }
    }
}
