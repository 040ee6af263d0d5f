/*
 * Carries the city token reply fields retcode, retmsg, cityid and accesstoken, read from a
 * VisitSource and written back out through a VisitObject. The reading constructor decrypts cityid
 * and accesstoken with the key stored under "AES" when there is one. The private encode encrypts
 * them again through the same lookup, so both directions agree only when the key map uses that
 * name. Every public encode overload funnels into the private one and differs only in where the
 * visitor and key map come from. Because isRequestBody is false, both createResponseBody overloads
 * throw.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取城市访问令牌/retCityToken
 */
public class retCityToken extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	private String cityid;
	private String accesstoken;

	public retCityToken() {
	}

	/**
	 * Fills the fields by name from the source, keeping retcode and retmsg as plain text. The
	 * secureKeys map must be non-null, since it is queried for each encrypted field.
	 */
	public retCityToken(VisitSource context, Map<String, SecureKey> secureKeys) {

		String _sign = context.getValue("sign");
		if (!this.isEmpty(_sign)) {
			// 签名校验未实现
		}

		this.retcode =  context.getValue("retcode");

		this.retmsg =  context.getValue("retmsg");

		// When an "AES" entry exists, the received cityid text passes through decrypt and the
		// result is stored; without one, the raw text is kept as is.
		this.cityid =  secureKeys.get("AES") == null ? context.getValue("cityid") : secureKeys.get("AES").decrypt(context.getValue("cityid"));

		this.accesstoken =  secureKeys.get("AES") == null ? context.getValue("accesstoken") : secureKeys.get("AES").decrypt(context.getValue("accesstoken"));

	}
	
	@Override
	public int getServerMode() {
		return 0;
	}

	/**
	 * Takes both the visitor that shapes the output and the key map from the inherited context, so
	 * that context must be set before the call.
	 */
	public String encode() {
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(),this.context.getSecureKeys());
	}

	public String encode(VisitObject to) {
		return encode(1, 1, to,this.context.getSecureKeys());
	}

	/**
	 * Wraps the single key in a fresh map under its own name. Only a key whose getName returns
	 * "AES" causes cityid and accesstoken to be encrypted; a key named "RSA", for example, leaves
	 * them in plain text.
	 */
	public String encode(SecureKey secureKey) {
		
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(), secureKeys);
	}
	
	public String encode(VisitObject to, SecureKey secureKey) {
		
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		
		return encode(1, 1, to, secureKeys);
	}

	/**
	 * Asks the visitor for an object opening, then a begin, value and end piece for each of five
	 * fields in fixed order with sign last, then a closing, and concatenates the returned strings.
	 * The second argument of each field call is its position from 1 to 5 and the third is the
	 * field count, so adding a field means renumbering every call.
	 */
	private String encode(int n, int s, VisitObject to, Map<String, SecureKey> secureKeys) {

		String _retcode = this.retcode;

		String _retmsg = this.retmsg;

		String _cityid = secureKeys.get("AES") == null ? this.cityid : secureKeys.get("AES").encrypt(this.cityid);

		String _accesstoken = secureKeys.get("AES") == null ? this.accesstoken : secureKeys.get("AES").encrypt(this.accesstoken);

		// sign is an inherited field and is written as it stands, neither encrypted nor
		// recomputed.
		String _sign = this.sign;

		StringBuffer s_ = new StringBuffer();

		// 指定输出格式
		s_.append(to.onObjectBegion(n, s, "retCityToken"));
		
		// field
		s_.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, _retcode))
				.append(to.onFieldEnd(1, 1, 5, "retcode"));
		
		// field
		s_.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, _retmsg))
				.append(to.onFieldEnd(1, 2, 5, "retmsg"));
		
		// field
		s_.append(to.onFieldBegin(1, 3, 5, "cityid")).append(to.onFieldValue(1, 3, 5, _cityid))
				.append(to.onFieldEnd(1, 3, 5, "cityid"));
		
		// field
		s_.append(to.onFieldBegin(1, 4, 5, "accesstoken")).append(to.onFieldValue(1, 4, 5, _accesstoken))
				.append(to.onFieldEnd(1, 4, 5, "accesstoken"));
		
		// field
		s_.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, _sign))
				.append(to.onFieldEnd(1, 5, 5, "sign"));
		
		s_.append(to.onObjectEnd(n, s, "retCityToken"));

		return s_.toString();

	}

	public boolean isRequestBody() {
		return false;
	}

	/**
	 * isRequestBody always returns false in this class, so this check throws every time and the
	 * path below is never reached.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		
		if (!isRequestBody()) {
			throw new java.lang.RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T) context.createResponseBody("/bikemt/security/getcitytoken");
	}

	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		
		if (!isRequestBody()) {
			throw new java.lang.RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T) context.createResponseBody("/bikemt/security/getcitytoken",content);
	}
	
	public String getRetcode() {
		return this.retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return this.retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getCityid() {
		return this.cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getAccesstoken() {
		return this.accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	/**
	 * Treats null, whitespace-only text and the word null in any letter case as empty. For
	 * example, " NULL " trims to "NULL" and counts as empty, while "0" does not.
	 */
	private boolean isEmpty(Object obj) {
		boolean ret = true;

		if (obj == null)
			return ret;

		String _val = obj.toString();
		if (_val == null || _val.trim().length() == 0 || "null".equalsIgnoreCase(_val.trim())) {
			return ret;
		}

		return !ret;
	}

}
