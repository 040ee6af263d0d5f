/*
 * Represents a registration request made of a client id, phone number, login password and check
 * code. On input it checks an optional MD5 signature, then decrypts phone, password and check code
 * with the "AES" key when one is supplied. On output it encrypts those three, signs, and writes
 * five fields through a VisitObject. The signature string lists only clientid, phone and password,
 * so checkcode travels outside it in both directions. Responses are created for
 * "/bikemt/member/register".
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

public class postUserReg extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String clientid;
	// 手机号
	private String phone;
	// 登录密码
	private String password;
	// 验证码
	private String checkcode;

	public postUserReg() {
	}

	/**
	 * When sign is present, the MD5 of "clientid=..&phone=..&password=.." over the raw values must
	 * match it. Otherwise the constructor sets isValid false and returns with no fields set; an
	 * empty sign skips the check entirely.
	 */
	public postUserReg(VisitSource context, Map<String, SecureKey> secureKeys) {
		if(isEmpty(context.getValue("sign")) == false) {
			StringBuffer md5 = new StringBuffer();
			md5.append("clientid=").append(context.getValue("clientid"));
			md5.append("&phone=").append(context.getValue("phone"));
			md5.append("&password=").append(context.getValue("password"));
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			if(this.isValid == false) {
				return;
			}
		}
		this.clientid = context.getValue("clientid");
		this.phone = secureKeys.get("AES") == null ? context.getValue("phone") : secureKeys.get("AES").decrypt(context.getValue("phone"));
		this.password = secureKeys.get("AES") == null ? context.getValue("password") : secureKeys.get("AES").decrypt(context.getValue("password"));
		// checkcode is decrypted like the other fields even though the check above never reads it.
		this.checkcode = secureKeys.get("AES") == null ? context.getValue("checkcode") : secureKeys.get("AES").decrypt(context.getValue("checkcode"));
	}

	@Override
	public int getServerMode() {
		// Returns 2, where the other bodies in this package return 0.
		return 2;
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
		// The single key is mapped under its own name, so only a key named "AES" causes phone,
		// password and checkcode to be encrypted.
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
	 * Encrypts phone, password and checkcode first, then signs clientid with the encrypted phone
	 * and password and stores the digest in sign; the value of checkcode has no effect on the
	 * sign.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String clientid_ = this.clientid;
		String phone_ = secureKeys.get("AES") == null ? this.phone : secureKeys.get("AES").encrypt(this.phone);
		String password_ = secureKeys.get("AES") == null ? this.password : secureKeys.get("AES").encrypt(this.password);
		String checkcode_ = secureKeys.get("AES") == null ? this.checkcode : secureKeys.get("AES").encrypt(this.checkcode);
		StringBuffer md5 = new StringBuffer();
		md5.append("clientid=").append(clientid_);
		md5.append("&phone=").append(phone_);
		md5.append("&password=").append(password_);
		this.sign = DigestUtils.md5Hex(md5.toString());
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postUserReg"));
		// Positions run 1 to 5 out of 5, with sign last at position 5.
		result.append(to.onFieldBegin(1, 1, 5, "clientid")).append(to.onFieldValue(1, 1, 5, clientid_)).append(to.onFieldEnd(1, 1, 5, "clientid"));
		result.append(to.onFieldBegin(1, 2, 5, "phone")).append(to.onFieldValue(1, 2, 5, phone_)).append(to.onFieldEnd(1, 2, 5, "phone"));
		result.append(to.onFieldBegin(1, 3, 5, "password")).append(to.onFieldValue(1, 3, 5, password_)).append(to.onFieldEnd(1, 3, 5, "password"));
		result.append(to.onFieldBegin(1, 4, 5, "checkcode")).append(to.onFieldValue(1, 4, 5, checkcode_)).append(to.onFieldEnd(1, 4, 5, "checkcode"));
		result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));
		result.append(to.onObjectEnd(index, length, "postUserReg"));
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
		// The guard always passes here because isRequestBody returns true.
		return (T)this.context.createResponseBody("/bikemt/member/register");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(this.isRequestBody() == false) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T)this.context.createResponseBody("/bikemt/member/register", content);
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	/**
	 * Treats null, blank text and the literal "null" in any letter case as empty, so any of these
	 * in the sign field skips verification.
	 */
	private boolean isEmpty(Object value) {
		return value == null || value.toString() == null || value.toString().trim().length() == 0 ||"null".equalsIgnoreCase(value.toString().trim()) ?
				true : false;
	}
}
