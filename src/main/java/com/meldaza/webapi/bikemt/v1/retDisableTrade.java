/*
 * Carries the disable-trade reply with retcode, retmsg and bizstatus, read by name from a
 * VisitSource and rendered through a VisitObject. None of these fields is encrypted, so the key
 * maps passed to the constructor and to encode go unread. Each public encode overload supplies a
 * visitor and key map and defers to the private encode, which fixes the field order. isRequestBody
 * returns false, so both createResponseBody overloads throw before the path is used.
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
 * 禁止交易/retDisableTrade
 */
public class retDisableTrade extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	private String bizstatus;

	public retDisableTrade() {
	}

	/**
	 * Reads retcode, retmsg and bizstatus by name and stores each exactly as received; secureKeys
	 * is not used.
	 */
	public retDisableTrade(VisitSource context, Map<String, SecureKey> secureKeys) {

		String _sign = context.getValue("sign");
		if (!this.isEmpty(_sign)) {
			// 签名校验未实现
		}

		this.retcode =  context.getValue("retcode");

		this.retmsg =  context.getValue("retmsg");

		this.bizstatus =  context.getValue("bizstatus");

	}
	
	@Override
	public int getServerMode() {
		return 0;
	}

	/**
	 * Both the visitor and the key map come from the inherited context, which must be set before
	 * this call.
	 */
	public String encode() {
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(),this.context.getSecureKeys());
	}

	public String encode(VisitObject to) {
		return encode(1, 1, to,this.context.getSecureKeys());
	}

	/**
	 * The key is stored in a fresh map under its own name, but nothing here reads that map, so the
	 * output is the same as encode().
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
	 * Concatenates the visitor's object opening, four fields at positions 1 to 4 of 4 in the order
	 * retcode, retmsg, bizstatus, sign, and the object closing. Inserting a field means
	 * renumbering every later call and raising the count in all of them.
	 */
	private String encode(int n, int s, VisitObject to, Map<String, SecureKey> secureKeys) {

		String _retcode = this.retcode;

		String _retmsg = this.retmsg;

		String _bizstatus = this.bizstatus;

		// The inherited sign field is emitted unchanged, after the three body fields.
		String _sign = this.sign;

		StringBuffer s_ = new StringBuffer();

		// 指定输出格式
		s_.append(to.onObjectBegion(n, s, "retDisableTrade"));
		
		// field
		s_.append(to.onFieldBegin(1, 1, 4, "retcode")).append(to.onFieldValue(1, 1, 4, _retcode))
				.append(to.onFieldEnd(1, 1, 4, "retcode"));
		
		// field
		s_.append(to.onFieldBegin(1, 2, 4, "retmsg")).append(to.onFieldValue(1, 2, 4, _retmsg))
				.append(to.onFieldEnd(1, 2, 4, "retmsg"));
		
		// field
		s_.append(to.onFieldBegin(1, 3, 4, "bizstatus")).append(to.onFieldValue(1, 3, 4, _bizstatus))
				.append(to.onFieldEnd(1, 3, 4, "bizstatus"));
		
		// field
		s_.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, _sign))
				.append(to.onFieldEnd(1, 4, 4, "sign"));
		
		s_.append(to.onObjectEnd(n, s, "retDisableTrade"));

		return s_.toString();

	}

	public boolean isRequestBody() {
		return false;
	}

	/**
	 * The guard always fails for this class because isRequestBody returns false, so a
	 * RuntimeException is thrown.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		
		if (!isRequestBody()) {
			throw new java.lang.RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T) context.createResponseBody("/bikegw/business/disabletrade");
	}

	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		
		if (!isRequestBody()) {
			throw new java.lang.RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T) context.createResponseBody("/bikegw/business/disabletrade",content);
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

	public String getBizstatus() {
		return this.bizstatus;
	}

	public void setBizstatus(String bizstatus) {
		this.bizstatus = bizstatus;
	}

	/**
	 * Counts null, whitespace-only text and the word null in any letter case as empty; for
	 * instance "\tnull" trims to "null" and is empty.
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
