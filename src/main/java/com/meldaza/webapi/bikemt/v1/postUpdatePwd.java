/*
 * Models the password-change request: a client id, the current password and a new one. The
 * constructor verifies an optional MD5 signature over the wire values and then stores the fields,
 * decrypting both passwords with the "AES" key when the map holds one. encode encrypts them again,
 * re-signs, and emits four fields, sign last, through a VisitObject. Its response is created for
 * "/bikemt/member/updatepwd".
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

public class postUpdatePwd extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String clientid;
	private String password;
	private String newpassword;

	public postUpdatePwd() {
	}

	/**
	 * The signature check runs only when sign is non-empty: the MD5 of
	 * "clientid=..&password=..&newpassword=.." over the raw, undecrypted values must equal sign. A
	 * mismatch sets isValid false and returns early, leaving all three fields null.
	 */
	public postUpdatePwd(VisitSource context, Map<String, SecureKey> secureKeys) {
		if(isEmpty(context.getValue("sign")) == false) {
			StringBuffer md5 = new StringBuffer();
			md5.append("clientid=").append(context.getValue("clientid"));
			md5.append("&password=").append(context.getValue("password"));
			md5.append("&newpassword=").append(context.getValue("newpassword"));
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			if(this.isValid == false) {
				return;
			}
		}
		// clientid is always taken as sent; only the two passwords go through the AES key.
		this.clientid = context.getValue("clientid");
		this.password = secureKeys.get("AES") == null ? context.getValue("password") : secureKeys.get("AES").decrypt(context.getValue("password"));
		this.newpassword = secureKeys.get("AES") == null ? context.getValue("newpassword") : secureKeys.get("AES").decrypt(context.getValue("newpassword"));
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
		// A lone key encrypts only if its name is "AES"; a key under any other name yields plain
		// passwords in the output.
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
	 * Encrypts before signing, so the digest covers the same ciphertext the constructor would
	 * verify, and stores it in the inherited sign field.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String clientid_ = this.clientid;
		String password_ = secureKeys.get("AES") == null ? this.password : secureKeys.get("AES").encrypt(this.password);
		String newpassword = secureKeys.get("AES") == null ? this.newpassword : secureKeys.get("AES").encrypt(this.newpassword);
		StringBuffer md5 = new StringBuffer();
		md5.append("clientid=").append(clientid_);
		md5.append("&password=").append(password_);
		md5.append("&newpassword=").append(newpassword);
		this.sign = DigestUtils.md5Hex(md5.toString());
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postUpdatePwd"));
		// Positions run 1 to 4 out of a total of 4: three data fields followed by sign.
		result.append(to.onFieldBegin(1, 1, 4, "clientid")).append(to.onFieldValue(1, 1, 4, clientid_)).append(to.onFieldEnd(1, 1, 4, "clientid"));
		result.append(to.onFieldBegin(1, 2, 4, "password")).append(to.onFieldValue(1, 2, 4, password_)).append(to.onFieldEnd(1, 2, 4, "password"));
		result.append(to.onFieldBegin(1, 3, 4, "newpassword")).append(to.onFieldValue(1, 3, 4, newpassword)).append(to.onFieldEnd(1, 3, 4, "newpassword"));
		result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index, length, "postUpdatePwd"));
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
		// isRequestBody returns true, so the guard passes and the context builds the matching
		// response for this path.
		return (T)this.context.createResponseBody("/bikemt/member/updatepwd");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T)this.context.createResponseBody("/bikemt/member/updatepwd", content);
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	/**
	 * Returns true for null, whitespace-only text or the literal "null" in any case; for example
	 * "Null" after trimming counts as empty and disables the signature check.
	 */
	private boolean isEmpty(Object value) {
		return value == null || value.toString() == null || value.toString().trim().length() == 0 ||"null".equalsIgnoreCase(value.toString().trim()) ?
				true : false;
	}
}
