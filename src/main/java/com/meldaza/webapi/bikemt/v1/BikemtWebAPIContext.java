/*
 * Builds typed request and response bodies for the bike service from a URL-style mapping string,
 * and can parse raw content into them. Every public create method funnels into createBody. It
 * picks a body class by exact mapping match and by the request/response flag, then parses any
 * content through the current VisitPair and the chosen secure keys. The context keeps one shared,
 * mutable map of secure keys by name and hands itself to each body it creates. Bodies later use it
 * to reach the same VisitPair and keys when they encode or create their replies.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitPair;
import com.meldaza.webapi.WebAPIBody;
import com.meldaza.webapi.WebAPIContext;
import com.meldaza.webapi.impl.XmlCovertPair;

import java.util.HashMap;
import java.util.Map;

public class BikemtWebAPIContext implements WebAPIContext {
	public static final int APP_ID = 27;
	public static final int VERSION = 1;

	/**
	 * Parser/serializer pair that createBody uses to turn content into a VisitSource. Bodies also
	 * read it through getVisitPair at encode time, so replacing it with setVisitPair changes how
	 * already created bodies encode too.
	 */
	private VisitPair visitPair;
	/**
	 * Shared keys indexed by SecureKey.getName(); a later key with the same name replaces the
	 * earlier one. Used for parsing whenever no single key is given, and exposed live by
	 * getSecureKeys.
	 */
	private Map<String, SecureKey> secureKeys;

	/**
	 * Starts with XML conversion and an empty key map, so parsing before any setSecureKey call
	 * passes bodies an empty map.
	 */
	public BikemtWebAPIContext() {
		visitPair = new XmlCovertPair();
		secureKeys = new HashMap<>();
	}

	/**
	 * No content, so the body comes from its no-argument constructor, empty and ready to be filled
	 * through setters and encoded.
	 */
	@Override
	public <T extends WebAPIBody> T createRequestBody(String requestMapping) {
		return createBody(true, requestMapping, null, secureKeys);
	}

	/**
	 * A null content behaves like the one-argument overload; otherwise content is parsed with the
	 * current VisitPair against the shared key map.
	 */
	@Override
	public <T extends WebAPIBody> T createRequestBody(String requestMapping, String content) {
		return createBody(true, requestMapping, content, secureKeys);
	}
	
	/**
	 * A non-null key is used on its own: it goes into a fresh one-entry map, so the shared keys
	 * are neither consulted nor changed for this call. A null key falls back to the shared map.
	 * The result is cast unchecked to whatever T the caller assigns it to, so asking for the wrong
	 * type fails with ClassCastException at the call site.
	 */
	@Override
	public <T extends WebAPIBody> T createRequestBody(String requestMapping, String content, SecureKey secureKey) {
		WebAPIBody body;
		if (secureKey == null) {
			body = createBody(true, requestMapping, content, secureKeys);
		} else {
			// This local map shadows the field of the same name, which is why the shared map stays
			// untouched.
			Map<String, SecureKey> secureKeys = new HashMap<>();
			secureKeys.put(secureKey.getName(), secureKey);
			body = createBody(true, requestMapping, content, secureKeys);
		}
		return (T) body;
	}

	/**
	 * Response counterpart of createRequestBody(String): same rules, with isRequestBody false
	 * selecting the response class for the mapping.
	 */
	@Override
	public <T extends WebAPIBody> T createResponseBody(String requestMapping) {
		return createBody(false, requestMapping, null, secureKeys);
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String requestMapping, String content) {
		return createBody(false, requestMapping, content, secureKeys);
	}
	
	/**
	 * Same key rule as the request overload: a given key stands in for the shared map for this
	 * call only, and null means use the shared map.
	 */
	@Override
	public <T extends WebAPIBody> T createResponseBody(String requestMapping, String content, SecureKey secureKey) {
		WebAPIBody body;
		if (secureKey == null) {
			body = createBody(false, requestMapping, content, secureKeys);
		} else {
			Map<String, SecureKey> secureKeys = new HashMap<>();
			secureKeys.put(secureKey.getName(), secureKey);
			body = createBody(false, requestMapping, content, secureKeys);
		}
		return (T) body;
	}

	/**
	 * Matching is an exact, case-sensitive String switch, so a trailing slash or different
	 * capitalisation matches nothing. A null requestMapping throws NullPointerException at the
	 * switch. An unknown mapping leaves body null, so body.setContext throws NullPointerException.
	 * Every case ends in break, so none falls through. Example: isRequestBody false, mapping
	 * "/bikegw/business/bizinfo" and non-null content give new
	 * RetBizinfo(visitPair.getVisitorSource(content), secureKeys).
	 */
	@SuppressWarnings("unchecked")
	private <T extends WebAPIBody> T createBody(boolean isRequestBody, String requestMapping, String content,
			Map<String, SecureKey> secureKeys) {
		WebAPIBody body = null;
		// Each case has the same shape: the flag picks the request or response class, and a null
		// content picks the empty constructor over parsing.
		switch (requestMapping) {
		case "/bikemt/member/register":
			if (isRequestBody) {
				if (content == null) {
					body = new postUserReg();
				} else {
					// Parsing happens here, before the body has a context. The parsing constructor
					// is therefore handed the keys directly, because setContext runs only after
					// the switch.
					body = new postUserReg(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retUserReg();
				} else {
					body = new retUserReg(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/member/updatepwd":
			if (isRequestBody) {
				if (content == null) {
					body = new postUpdatePwd();
				} else {
					body = new postUpdatePwd(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retUpdatePwd();
				} else {
					body = new retUpdatePwd(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/member/resetpwd":
			if (isRequestBody) {
				if (content == null) {
					body = new postResetPwd();
				} else {
					body = new postResetPwd(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retResetPwd();
				} else {
					body = new retResetPwd(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/business/memberbizinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new postMemberBizInfo();
				} else {
					body = new postMemberBizInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retMemberBizInfo();
				} else {
					body = new retMemberBizInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/clientlogin":
			if (isRequestBody) {
				if (content == null) {
					body = new postClientLogin();
				} else {
					body = new postClientLogin(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retClientLogin();
				} else {
					body = new retClientLogin(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/clientlogout":
			if (isRequestBody) {
				if (content == null) {
					body = new postClientLogout();
				} else {
					body = new postClientLogout(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retClientLogout();
				} else {
					body = new retClientLogout(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/member/bindnewphone":
			if (isRequestBody) {
				if (content == null) {
					body = new postBindNewPhone();
				} else {
					body = new postBindNewPhone(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retBindNewPhone();
				} else {
					body = new retBindNewPhone(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/getregistvcode":
			if (isRequestBody) {
				if (content == null) {
					body = new postGetRegistVcode();
				} else {
					body = new postGetRegistVcode(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retGetRegistVcode();
				} else {
					body = new retGetRegistVcode(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/getresetpwdvcode":
			if (isRequestBody) {
				if (content == null) {
					body = new postGetResetPwdVcode();
				} else {
					body = new postGetResetPwdVcode(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retGetResetPwdVcode();
				} else {
					body = new retGetResetPwdVcode(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/getclientkey":
			if (isRequestBody) {
				if (content == null) {
					body = new postClientKey();
				} else {
					body = new postClientKey(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retClientKey();
				} else {
					body = new retClientKey(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/security/getcitytoken":
			if (isRequestBody) {
				if (content == null) {
					body = new postCityToken();
				} else {
					body = new postCityToken(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retCityToken();
				} else {
					body = new retCityToken(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		// Mappings under /bikegw and /bikemt are handled alike; only the full string matters for
		// the match.
		case "/bikegw/business/cityinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new PostCityinfo();
				} else {
					body = new PostCityinfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetCityinfo();
				} else {
					body = new RetCityinfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		// Handled by PostBizinfo, whose createResponseBody calls back into this context with the
		// same string to get the matching RetBizinfo.
		case "/bikegw/business/bizinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new PostBizinfo();
				} else {
					body = new PostBizinfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetBizinfo();
				} else {
					body = new RetBizinfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/business/citylistinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new postCityListInfo();
				} else {
					body = new postCityListInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retCityListInfo();
				} else {
					body = new retCityListInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/business/citybaseinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new postCityBaseInfo();
				} else {
					body = new postCityBaseInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retCityBaseInfo();
				} else {
					body = new retCityBaseInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/bike/request":
			if (isRequestBody) {
				if (content == null) {
					body = new PostGWRequest();
				} else {
					body = new PostGWRequest(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetGWRequest();
				} else {
					body = new RetGWRequest(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/business/enabletrade":
			if (isRequestBody) {
				if (content == null) {
					body = new postEnableTrade();
				} else {
					body = new postEnableTrade(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retEnableTrade();
				} else {
					body = new retEnableTrade(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/business/disabletrade":
			if (isRequestBody) {
				if (content == null) {
					body = new postDisableTrade();
				} else {
					body = new postDisableTrade(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retDisableTrade();
				} else {
					body = new retDisableTrade(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/business/records":
			if (isRequestBody) {
				if (content == null) {
					body = new postTradeRecords();
				} else {
					body = new postTradeRecords(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retTradeRecords();
				} else {
					body = new retTradeRecords(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/payment/getcharge":
			if (isRequestBody) {
				if (content == null) {
					body = new PostGetCharge();
				} else {
					body = new PostGetCharge(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetGetCharge();
				} else {
					body = new RetGetCharge(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		// Mixed-case paths such as this one and the submitMail, listMail and listAnnc ones must be
		// passed with exactly this capitalisation.
		case "/bikegw/payment/checkOrderStatus":
			if (isRequestBody) {
				if (content == null) {
					body = new PostCheckOrderStatus();
				} else {
					body = new PostCheckOrderStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetCheckOrderStatus();
				} else {
					body = new RetCheckOrderStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/payment/getorders":
			if (isRequestBody) {
				if (content == null) {
					body = new PostGetOrders();
				} else {
					body = new PostGetOrders(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetGetOrders();
				} else {
					body = new RetGetOrders(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/charge/request":
			if (isRequestBody) {
				if (content == null) {
					body = new PostChargeRequest();
				} else {
					body = new PostChargeRequest(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetChargeRequest();
				} else {
					body = new RetChargeRequest(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/netpoints/status":
			if (isRequestBody) {
				if (content == null) {
					body = new PostStationStatus();
				} else {
					body = new PostStationStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetStationStatus();
				} else {
					body = new RetStationStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/netpoints/nearstationstatus":
			if (isRequestBody) {
				if (content == null) {
					body = new postNearStationStatus();
				} else {
					body = new postNearStationStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retNearStationStatus();
				} else {
					body = new retNearStationStatus(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/netpoints/query":
			if (isRequestBody) {
				if (content == null) {
					body = new postNetpointQuery();
				} else {
					body = new postNetpointQuery(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retNetpointQuery();
				} else {
					body = new retNetpointQuery(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikegw/netpoints/posinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new PostNetpointInfo();
				} else {
					body = new PostNetpointInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new RetNetpointInfo();
				} else {
					body = new RetNetpointInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/manager/sysinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new postSysInfo();
				} else {
					body = new postSysInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retSysInfo();
				} else {
					body = new retSysInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/member/getmemberinfo":
			if (isRequestBody) {
				if (content == null) {
					body = new postGetMemberInfo();
				} else {
					body = new postGetMemberInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retGetMemberInfo();
				} else {
					body = new retGetMemberInfo(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/manager/submitMail":
			if (isRequestBody) {
				if (content == null) {
					body = new postSubmitMail();
				} else {
					body = new postSubmitMail(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retSubmitMail();
				} else {
					body = new retSubmitMail(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/manager/listMail":
			if (isRequestBody) {
				if (content == null) {
					body = new postListMail();
				} else {
					body = new postListMail(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retListMail();
				} else {
					body = new retListMail(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		case "/bikemt/manager/listAnnc":
			if (isRequestBody) {
				if (content == null) {
					body = new postListAnnc();
				} else {
					body = new postListAnnc(visitPair.getVisitorSource(content), secureKeys);
				}
			} else {
				if (content == null) {
					body = new retListAnnc();
				} else {
					body = new retListAnnc(visitPair.getVisitorSource(content), secureKeys);
				}
			}
			break;
		}
		// Attaching the context last lets a body later call encode() or createResponseBody without
		// being handed a context; it runs for parsed and empty bodies alike.
		body.setContext(this);
		return (T) body;
	}

	/**
	 * Adds or replaces the key under its name in the shared map and returns this for chaining; a
	 * null key throws NullPointerException at getName. Bodies already created see the change,
	 * since they read keys through the context when encoding.
	 */
	@Override
	public WebAPIContext setSecureKey(SecureKey secureKey) {
		secureKeys.put(secureKey.getName(), secureKey);
		return this;
	}

	/**
	 * Returns the field itself, not a copy, so callers that modify it change the keys used by
	 * every later parse and encode.
	 */
	@Override
	public Map<String, SecureKey> getSecureKeys() {
		return secureKeys;
	}

	/**
	 * Returns null when no key has that name.
	 */
	@Override
	public SecureKey getSecureKey(String name) {
		return secureKeys.get(name);
	}

	@Override
	public VisitPair getVisitPair() {
		return visitPair;
	}

	/**
	 * Later parsing, and any encode() that takes the context's pair, pick up the new pair. The
	 * value is stored without a null check.
	 */
	@Override
	public WebAPIContext setVisitPair(VisitPair visitPair) {
		this.visitPair = visitPair;
		return this;
	}

}
