/*
 * Models a member-charge request body whose only payload is an access token, signed with an MD5
 * hex digest of the string "accessToken=<token>". The VisitSource constructor reads the token and,
 * if a sign value came in, first compares it with that digest, keeping the token only on a match.
 * All four public encode overloads pass index 1 and count 1 into the private encode. That method
 * recomputes sign from the current token and emits accessToken then sign through VisitObject
 * callbacks. Response bodies are built by the inherited context with the membercharge path.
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

/**
 * &#20250;&#21592;&#20805;&#20540;
 */
public class PostMemberCharge extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	public PostMemberCharge() {
	}

	public PostMemberCharge(VisitSource context, Map<String, SecureKey> secureKeys) {
		// The signature is checked only when sign is non-blank under isEmpty's rule; with no sign
		// the token is taken as is.
		if (!this.isEmpty(context.getValue("sign"))) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("accessToken").append("=").append(context.getValue("accessToken"));
			// For token "abc" the digest input is "accessToken=abc"; md5Hex yields lowercase hex
			// and equals is case-sensitive, so an uppercase sign fails.
			isValid = DigestUtils.md5Hex(buffer.toString()).equals(context.getValue("sign"));
			if (!isValid) {
				// Returning here leaves accessToken unset after a failed signature check.
				return;
			}
		}
		this.accessToken = context.getValue("accessToken");
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	@Override
	public boolean isRequestBody() {
		return true;
	}

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Treats null, whitespace-only text and the word "null" in any case as empty, so " NULL "
	 * counts as empty.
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
		// isRequestBody returns true in this class, so this guard passes and the context builds
		// the response.
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/membercharge");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/membercharge", content);
	}

	// ////////////////////////以下为Codec部分/////////////////////////////////
	@Override
	public String encode() {
		return this.encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject serialization) {
		return this.encode(1, 1, serialization, context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		// Wraps the single key in a one-entry map keyed by its name, to match the private encode's
		// signature.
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
	 * index and count only frame the object; field positions are fixed as 1 and 2 of 2.
	 */
	private String encode(int index, int count, VisitObject serialization, Map<String, SecureKey> secureKeys) {
		String thisaccessToken = this.accessToken;

		StringBuffer buffer = new StringBuffer();
		buffer.append("accessToken").append("=").append(thisaccessToken);
		// sign is rebuilt on every encode, overwriting any earlier value, so a token changed
		// through setAccessToken is encoded with a matching sign.
		this.sign = DigestUtils.md5Hex(buffer.toString());

		StringBuffer sb = new StringBuffer();
		sb.append(serialization.onObjectBegion(index, count, "PostMemberCharge"));

		sb.append(serialization.onFieldBegin(1, 1, 2, "accessToken")).append(serialization.onFieldValue(1, 1, 2, thisaccessToken)).append(serialization.onFieldEnd(1, 1, 2, "accessToken"));
		sb.append(serialization.onFieldBegin(1, 2, 2, "sign")).append(serialization.onFieldValue(1, 2, 2, this.sign)).append(serialization.onFieldEnd(1, 2, 2, "sign"));
		sb.append(serialization.onObjectEnd(index, count, "PostMemberCharge"));
		return sb.toString();
	}

}
