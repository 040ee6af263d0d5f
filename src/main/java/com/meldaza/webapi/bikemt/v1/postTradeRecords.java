/*
 * Carries the request body for the trade-records call: an access token, a time range, a start
 * index, a return count and a feature code, all kept as strings. The constructor checks an MD5
 * signature over the wire values when one is sent. It then fills the fields and decrypts every
 * field but the access token with the "AES" key when the map has one. The encode methods do the
 * reverse: they encrypt the same five fields, recompute and store the signature, and stream the
 * object through a VisitObject. createResponseBody ties this request to the response path
 * "/bikegw/business/records".
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class postTradeRecords extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String accessToken;
	private String starttime;
	private String endtime;
	private String beginindex;
	private String retcount;
	private String featurecode;

	public postTradeRecords() {
	}

	/**
	 * Reads one request from context. If a sign is present, the string
	 * "accessToken=..&starttime=..&...&featurecode=.." is built from the raw, still-encrypted
	 * values in the same order encode uses, and its MD5 hex must equal sign. On a mismatch isValid
	 * is set false and all six fields stay null. When isEmpty reports sign as empty, isValid is
	 * left untouched and the fields load unchecked.
	 */
	public postTradeRecords(VisitSource context, Map<String, SecureKey> secureKeys) {
		if(isEmpty(context.getValue("sign")) == false) {
			StringBuffer md5 = new StringBuffer();
			md5.append("accessToken=").append(context.getValue("accessToken"));
			md5.append("&starttime=").append(context.getValue("starttime"));
			md5.append("&endtime=").append(context.getValue("endtime"));
			md5.append("&beginindex=").append(context.getValue("beginindex"));
			md5.append("&retcount=").append(context.getValue("retcount"));
			md5.append("&featurecode=").append(context.getValue("featurecode"));
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			if(this.isValid == false) {
				return;
			}
		}
		this.accessToken = context.getValue("accessToken");
		// Each of the five non-token fields is decrypted only when the map holds a key named
		// exactly "AES"; otherwise the wire value is stored as is, while accessToken is never
		// decrypted.
		this.starttime = secureKeys.get("AES") == null ? context.getValue("starttime") : secureKeys.get("AES").decrypt(context.getValue("starttime"));
		this.endtime = secureKeys.get("AES") == null ? context.getValue("endtime") : secureKeys.get("AES").decrypt(context.getValue("endtime"));
		this.beginindex = secureKeys.get("AES") == null ? context.getValue("beginindex") : secureKeys.get("AES").decrypt(context.getValue("beginindex"));
		this.retcount = secureKeys.get("AES") == null ? context.getValue("retcount") : secureKeys.get("AES").decrypt(context.getValue("retcount"));
		this.featurecode = secureKeys.get("AES") == null ? context.getValue("featurecode") : secureKeys.get("AES").decrypt(context.getValue("featurecode"));
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	@Override
	public String encode() {
		// Index 1 and length 1 mark a lone object; when no visitor or key is given, the overloads
		// fall back to the context's visitor and key map.
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		// Wraps the single key in a map under its own name, so encryption happens only if that
		// name is "AES"; a key with any other name leaves the fields in plain text.
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return this.encode(1, 1, to, secureKeys);
	}

	/**
	 * Builds the encoded form and, as a side effect, overwrites the inherited sign field. The
	 * signature covers the values after encryption, which matches what the constructor verifies on
	 * the receiving side.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String accessToken_ = this.accessToken;
		String starttime_ = secureKeys.get("AES") == null ? this.starttime : secureKeys.get("AES").encrypt(this.starttime);
		String endtime_ = secureKeys.get("AES") == null ? this.endtime : secureKeys.get("AES").encrypt(this.endtime);
		String beginindex_ = secureKeys.get("AES") == null ? this.beginindex : secureKeys.get("AES").encrypt(this.beginindex);
		String retcount_ = secureKeys.get("AES") == null ? this.retcount : secureKeys.get("AES").encrypt(this.retcount);
		String featurecode = secureKeys.get("AES") == null ? this.featurecode : secureKeys.get("AES").encrypt(this.featurecode);
		StringBuffer md5 = new StringBuffer();
		md5.append("accessToken=").append(accessToken_);
		md5.append("&starttime=").append(starttime_);
		md5.append("&endtime=").append(endtime_);
		md5.append("&beginindex=").append(beginindex_);
		md5.append("&retcount=").append(retcount_);
		md5.append("&featurecode=").append(featurecode);
		// md5Hex yields 32 lowercase hex characters, and the constructor compares with equals, so
		// a sign sent in upper case would not match.
		this.sign = DigestUtils.md5Hex(md5.toString());
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postTradeRecords"));
		// Each field call passes depth 1, its 1-based position and a total of 7 (six data fields
		// plus sign), so sign is always last at 7 of 7.
		result.append(to.onFieldBegin(1, 1, 7, "accessToken")).append(to.onFieldValue(1, 1, 7, accessToken_)).append(to.onFieldEnd(1, 1, 7, "accessToken"));
		result.append(to.onFieldBegin(1, 2, 7, "starttime")).append(to.onFieldValue(1, 2, 7, starttime_)).append(to.onFieldEnd(1, 2, 7, "starttime"));
		result.append(to.onFieldBegin(1, 3, 7, "endtime")).append(to.onFieldValue(1, 3, 7, endtime_)).append(to.onFieldEnd(1, 3, 7, "endtime"));
		result.append(to.onFieldBegin(1, 4, 7, "beginindex")).append(to.onFieldValue(1, 4, 7, beginindex_)).append(to.onFieldEnd(1, 4, 7, "beginindex"));
		result.append(to.onFieldBegin(1, 5, 7, "retcount")).append(to.onFieldValue(1, 5, 7, retcount_)).append(to.onFieldEnd(1, 5, 7, "retcount"));
		result.append(to.onFieldBegin(1, 6, 7, "featurecode")).append(to.onFieldValue(1, 6, 7, featurecode)).append(to.onFieldEnd(1, 6, 7, "featurecode"));
		result.append(to.onFieldBegin(1, 7, 7, "sign")).append(to.onFieldValue(1, 7, 7, this.sign)).append(to.onFieldEnd(1, 7, 7, "sign"));
		result.append(to.onObjectEnd(index, length, "postTradeRecords"));
		return result.toString();
	}

	@Override
	public boolean isRequestBody() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		// isRequestBody is always true here, so this guard never throws and the context builds the
		// response for this path.
		return (T)this.context.createResponseBody("/bikegw/business/records");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T)this.context.createResponseBody("/bikegw/business/records", content);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getBeginindex() {
		return beginindex;
	}

	public void setBeginindex(String beginindex) {
		this.beginindex = beginindex;
	}

	public String getRetcount() {
		return retcount;
	}

	public void setRetcount(String retcount) {
		this.retcount = retcount;
	}

	public String getFeaturecode() {
		return featurecode;
	}

	public void setFeaturecode(String featurecode) {
		this.featurecode = featurecode;
	}

	/**
	 * Treats null, whitespace-only text and the literal "null" in any case as empty; for example "
	 * NULL " counts as empty, so such a sign skips verification.
	 */
	private boolean isEmpty(Object value) {
		return value == null || value.toString() == null || value.toString().trim().length() == 0 ||"null".equalsIgnoreCase(value.toString().trim()) ?
				true : false;
	}
}
