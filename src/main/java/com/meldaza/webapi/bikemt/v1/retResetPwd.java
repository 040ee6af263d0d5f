/*
 * Carries the outcome of a password reset as a return code and a message. The VisitSource
 * constructor copies both values from a received message without decryption, and the encode
 * methods write them back through a VisitObject, followed by the inherited sign field. No field
 * here passes through a SecureKey, so the key maps given to the constructor or to encode have no
 * effect on the output.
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
重设密码返回
*/
public class retResetPwd extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	
	public retResetPwd() {
		super();
	}
	
	/**
	 * secureKeys is never read, so only context has to be non-null here.
	 */
	public retResetPwd(VisitSource context, Map<String,SecureKey> secureKeys) {
		super();
		
		if(!isEmpty(context.getValue("sign"))) {}
		retcode = context.getValue("retcode");
		retmsg = context.getValue("retmsg");
	}
	
	public int getServerMode() {
		return 2;
	}
	
	/**
	 * The no-argument forms take the visitor and key map from the inherited context; every form
	 * emits this object as item 1 of 1.
	 */
	public String encode() {
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}
	
	public String encode(VisitObject to) {
		return encode(1,1,to,context.getSecureKeys());
	}
	
	/**
	 * The key is placed in a map under its own name, but the private encode never reads the map.
	 */
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}
	
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1,1,to,secureKeys);
	}
	
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String retcodeValue;
		String retmsgValue;
		
		retcodeValue = retcode;
		retmsgValue = retmsg;
		
	    StringBuffer result = new StringBuffer();
	    result.append(to.onObjectBegion(index,length,"retResetPwd"));
	    // The middle arguments are position and total: retcode is 1 of 3, retmsg 2 of 3 and sign 3
	    // of 3.
	    result.append(to.onFieldBegin(1,1,3,"retcode")).append(to.onFieldValue(1,1,3,retcodeValue)).append(to.onFieldEnd(1,1,3,"retcode"));
		result.append(to.onFieldBegin(1,2,3,"retmsg")).append(to.onFieldValue(1,2,3,retmsgValue)).append(to.onFieldEnd(1,2,3,"retmsg"));
		result.append(to.onFieldBegin(1,3,3,"sign")).append(to.onFieldValue(1,3,3,sign)).append(to.onFieldEnd(1,3,3,"sign"));
	    result.append(to.onObjectEnd(index,length,"retResetPwd"));
	    return result.toString();
	}
	
	public boolean isRequestBody() {
	    return false;
	}
	
	/**
	 * isRequestBody is false, so both createResponseBody forms always throw RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
	    if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikemt/member/resetpwd");
	}
	
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
	    if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikemt/member/resetpwd",content);
	}
	
	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	
	/**
	 * True for null, a blank string, or "null" ignoring letter case and surrounding spaces.
	 */
	private boolean isEmpty(Object value) {
		boolean flag = true;
		if (value != null) {
			String v = value.toString();
			if (v != null && v.trim().length() != 0 && !"null".equalsIgnoreCase(v.trim()))
				flag = false;
		}
		return flag;
	}
}
