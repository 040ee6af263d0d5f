/*
 * Holds the reply to the bind-new-phone call: a return code and a message, both kept as plain
 * strings. Unlike the request bodies, it neither verifies nor computes a signature and never uses
 * the key map. encode writes retcode, retmsg and the current sign through a VisitObject. Because
 * isRequestBody returns false, both createResponseBody methods always throw.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retBindNewPhone extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;

	public retBindNewPhone() {
	}

	/**
	 * Copies retcode and retmsg from context with no decryption; isValid is not changed and the
	 * key map is not read.
	 */
	public retBindNewPhone(VisitSource context, Map<String, SecureKey> secureKeys) {
		if(isEmpty(context.getValue("sign")) == false) {
			
		}
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	@Override
	public String encode() {
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		// The key is wrapped in a map only to reach the shared private encode, which ignores it.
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
	 * Emits three fields in order, 1 to 3 of 3. sign is whatever the inherited field holds, since
	 * this method does not compute it.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String retcode_ = this.retcode;
		String retmsg_ = this.retmsg;
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "retBindNewPhone"));
		result.append(to.onFieldBegin(1, 1, 3, "retcode")).append(to.onFieldValue(1, 1, 3, retcode_)).append(to.onFieldEnd(1, 1, 3, "retcode"));
		result.append(to.onFieldBegin(1, 2, 3, "retmsg")).append(to.onFieldValue(1, 2, 3, retmsg_)).append(to.onFieldEnd(1, 2, 3, "retmsg"));
		result.append(to.onFieldBegin(1, 3, 3, "sign")).append(to.onFieldValue(1, 3, 3, this.sign)).append(to.onFieldEnd(1, 3, 3, "sign"));
		result.append(to.onObjectEnd(index, length, "retBindNewPhone"));
		return result.toString();
	}

	@Override
	public boolean isRequestBody() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody is false, so this throws before the path is used; the same holds for the
		// overload below.
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T)this.context.createResponseBody("/bikemt/member/bindnewphone");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T)this.context.createResponseBody("/bikemt/member/bindnewphone", content);
	}

	@Override
	public String getRetcode() {
		return this.retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	@Override
	public String getRetmsg() {
		return this.retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	/**
	 * Returns true for null, whitespace-only text or the literal "null" in any case, after
	 * trimming.
	 */
	private boolean isEmpty(Object value) {
		return value == null || value.toString() == null || value.toString().trim().length() == 0 ||"null".equalsIgnoreCase(value.toString().trim()) ?
				true : false;
	}
}
