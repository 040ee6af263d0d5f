/*
 * Models the member-charge response: retcode, retmsg, bizstatus and chargedata are copied as
 * strings from a VisitSource. No signature is checked on the way in. All four public encode
 * overloads pass index 1 and count 1 into a private encode, which writes the four fields and then
 * sign as five fields in fixed order. Sign is written from the inherited field as it stands, not
 * computed here. isRequestBody returns false, so both createResponseBody methods throw for this
 * class.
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
 * &#20250;&#21592;&#20805;&#20540;
 */
public class RetMemberCharge extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	public RetMemberCharge() {
	}

	public RetMemberCharge(VisitSource context, Map<String, SecureKey> secureKeys) {
		if (!this.isEmpty(context.getValue("sign"))) {
			// 不校验签名
		}
		// All four fields are copied whether or not a sign value is present.
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		this.bizstatus = context.getValue("bizstatus");
		this.chargedata = context.getValue("chargedata");
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	@Override
	public boolean isRequestBody() {
		return false;
	}

	private String retcode;

	@Override
	public String getRetcode() {
		return retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	private String retmsg;

	@Override
	public String getRetmsg() {
		return retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	private String bizstatus;

	public String getBizstatus() {
		return bizstatus;
	}

	public void setBizstatus(String bizstatus) {
		this.bizstatus = bizstatus;
	}

	private String chargedata;

	public String getChargedata() {
		return chargedata;
	}

	public void setChargedata(String chargedata) {
		this.chargedata = chargedata;
	}

	/**
	 * Same emptiness rule as the request class: null, blank, or the text "null" in any case count
	 * as empty.
	 */
	private boolean isEmpty(Object object) {
		boolean isEmpty = true;
		if (null != object) {
			String testObject = object.toString();
			if (null != testObject) {
				if (!("null".equalsIgnoreCase(testObject.trim()))) {
					if (testObject.trim().length() != 0) {
						isEmpty = false;
					}
				}
			}
		}
		return isEmpty;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// This always throws here, because isRequestBody is false; a response body cannot spawn
		// another response.
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/membercharge");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		// Same guard as the no-argument overload, so this variant throws too.
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/membercharge", content);
	}

	// ////////////////////////以下为Codec部分/////////////////////////////////
	@Override
	public String encode() {
		// Uses the context's own visitor and key map, so the inherited context must be set before
		// encoding.
		return this.encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject serialization) {
		return this.encode(1, 1, serialization, context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject serialization, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, serialization, secureKeys);
	}

	/**
	 * Each field is sent as position i of 5 with begin, value and end callbacks, so adding a field
	 * means renumbering every total.
	 */
	private String encode(int index, int count, VisitObject serialization, Map<String, SecureKey> secureKeys) {
		// The fields are snapshotted into locals before the output is built, and only the locals
		// are written.
		String thisretcode = this.retcode;
		String thisretmsg = this.retmsg;
		String thisbizstatus = this.bizstatus;
		String thischargedata = this.chargedata;

		StringBuffer sb = new StringBuffer();
		sb.append(serialization.onObjectBegion(index, count, "RetMemberCharge"));

		sb.append(serialization.onFieldBegin(1, 1, 5, "retcode")).append(serialization.onFieldValue(1, 1, 5, thisretcode)).append(serialization.onFieldEnd(1, 1, 5, "retcode"));
		sb.append(serialization.onFieldBegin(1, 2, 5, "retmsg")).append(serialization.onFieldValue(1, 2, 5, thisretmsg)).append(serialization.onFieldEnd(1, 2, 5, "retmsg"));
		sb.append(serialization.onFieldBegin(1, 3, 5, "bizstatus")).append(serialization.onFieldValue(1, 3, 5, thisbizstatus)).append(serialization.onFieldEnd(1, 3, 5, "bizstatus"));
		sb.append(serialization.onFieldBegin(1, 4, 5, "chargedata")).append(serialization.onFieldValue(1, 4, 5, thischargedata)).append(serialization.onFieldEnd(1, 4, 5, "chargedata"));
		// This class never assigns sign, so whatever the inherited field holds at encode time is
		// emitted.
		sb.append(serialization.onFieldBegin(1, 5, 5, "sign")).append(serialization.onFieldValue(1, 5, 5, this.sign)).append(serialization.onFieldEnd(1, 5, 5, "sign"));
		sb.append(serialization.onObjectEnd(index, count, "RetMemberCharge"));
		return sb.toString();
	}

}
