/*
 * Models a member-info response with a return code, message, login name, phone and registration
 * date. When the source carries a non-empty sign, the constructor checks it as the MD5 hex of a
 * login-name and phone string. On mismatch it sets isValid false and stops before reading any
 * field. Otherwise it reads the fields, decrypting three of them when an "AES" key is in the map.
 * encode mirrors this: it encrypts the same three fields, recomputes sign over the encrypted text,
 * stores it, and emits six fields.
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

public class retGetMemberInfo extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private String retcode;
	private String retmsg;
	private String loginname;
	private String phone;
	private String regdate;

	public retGetMemberInfo() {
		
	}
	
	/**
	 * When sign is empty, no check runs and isValid keeps whatever value it already had.
	 */
	public retGetMemberInfo(VisitSource context,Map<String,SecureKey> secureKeys)
	{
		if (isEmpty(context.getValue("sign"))) {
		} else {
			// The signed text covers only loginname and phone, as received and before decryption.
			// This matches encode, which signs the encrypted values. For example, loginname a and
			// phone 1 give the MD5 hex of "loginname=a&phone=1". A missing value is appended as
			// the text null.
			StringBuffer md5String = new StringBuffer();
			md5String.append("loginname=").append(context.getValue("loginname"));
			md5String.append("&").append("phone=").append(context.getValue("phone"));
			this.isValid = DigestUtils.md5Hex(md5String.toString()).equals(context.getValue("sign"));
			// Returning here leaves all five fields null, so only isValid distinguishes a failed
			// check from absent data.
			if (this.isValid == false) {
				return;
			}
		}
		
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		// The key must be stored under exactly "AES"; without it, loginname, phone and regdate are
		// taken as received. retcode and retmsg are never decrypted.
		this.loginname = secureKeys.get("AES")==null?context.getValue("loginname"):secureKeys.get("AES").decrypt(context.getValue("loginname"));
		this.phone = secureKeys.get("AES")==null?context.getValue("phone"):secureKeys.get("AES").decrypt(context.getValue("phone"));
		this.regdate = secureKeys.get("AES")==null?context.getValue("regdate"):secureKeys.get("AES").decrypt(context.getValue("regdate"));
	}
	@Override
	public int getServerMode() {
		return 0;
	}


	@Override
	public String encode() {
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject visitObject) {
		return encode(1, 1, visitObject, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(),secureKey);
		// The one-entry map is keyed by the key's own name, so encryption happens only if that
		// name is "AES".
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(),secureKeys );
	}
	@Override
	public String encode(VisitObject visitObject, SecureKey secureKey) {
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1, 1, visitObject,secureKeys);
		
	}
	
	
	private String encode(int abstractIdx,int abstractTotal,VisitObject visitObject,Map<String,SecureKey> secureKeys)
	{
		String _retcode = this.retcode;
		String _retmsg = this.retmsg;
		// Encryption happens before signing so the sign covers the same ciphertext the receiving
		// constructor sees.
		String _loginname = secureKeys.get("AES")==null?this.loginname:secureKeys.get("AES").encrypt(this.loginname);
		String _phone = secureKeys.get("AES")==null?this.phone:secureKeys.get("AES").encrypt(this.phone);
		String _regdate = secureKeys.get("AES")==null?this.regdate:secureKeys.get("AES").encrypt(this.regdate);
		{
			StringBuffer md5String = new StringBuffer();
			md5String.append("loginname=").append(_loginname);
			md5String.append("&").append("phone=").append(_phone);
			// Writing this.sign is a side effect: each encode call overwrites the stored sign with
			// one derived from the current key map.
			this.sign = DigestUtils.md5Hex(md5String.toString());
		}
		
		StringBuffer encodeContent = new StringBuffer();
		encodeContent.append(visitObject.onObjectBegion(abstractIdx, abstractTotal, "retGetMemberInfo"));
		
		// Field positions run 1 to 6 against a total of 6, with sign last.
		encodeContent.append(visitObject.onFieldBegin(1, 1,6,"retcode")).append(visitObject.onFieldValue(1, 1,6, _retcode)).append(visitObject.onFieldEnd(1, 1,6,"retcode"));
		encodeContent.append(visitObject.onFieldBegin(1, 2,6,"retmsg")).append(visitObject.onFieldValue(1, 2,6, _retmsg)).append(visitObject.onFieldEnd(1, 2,6,"retmsg"));
		encodeContent.append(visitObject.onFieldBegin(1, 3,6,"loginname")).append(visitObject.onFieldValue(1, 3,6, _loginname)).append(visitObject.onFieldEnd(1, 3,6,"loginname"));
		encodeContent.append(visitObject.onFieldBegin(1, 4,6,"phone")).append(visitObject.onFieldValue(1, 4,6, _phone)).append(visitObject.onFieldEnd(1, 4,6,"phone"));
		encodeContent.append(visitObject.onFieldBegin(1, 5,6,"regdate")).append(visitObject.onFieldValue(1, 5,6, _regdate)).append(visitObject.onFieldEnd(1, 5,6,"regdate"));
		encodeContent.append(visitObject.onFieldBegin(1, 6,6,"sign")).append(visitObject.onFieldValue(1, 6,6, this.sign)).append(visitObject.onFieldEnd(1, 6,6,"sign"));
		encodeContent.append(visitObject.onObjectEnd(abstractIdx, abstractTotal, "retGetMemberInfo"));
		
		return encodeContent.toString();
	}


	@Override
	public boolean isRequestBody() {
		return false;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody is false, so this always throws before the path below is used.
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikemt/member/getmemberinfo");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikemt/member/getmemberinfo",content);
	}
	
	@Override
	public String getRetcode() {
		return retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	@Override
	public String getRetmsg() {
		return retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	
	/**
	 * Treats null, whitespace-only text and any casing of "null" as empty. Only the sign value is
	 * tested, to decide whether verification runs.
	 */
	private boolean isEmpty(Object obj) {
		boolean returnValue = true;
		if (obj != null) {
			String content = obj.toString();
			if (content != null) {
				if (content.trim().length() != 0) {
					if (!"null".equalsIgnoreCase(content.trim())) {
						returnValue = false;
					}
				}
			}
		}
		return (returnValue);
	}

}
