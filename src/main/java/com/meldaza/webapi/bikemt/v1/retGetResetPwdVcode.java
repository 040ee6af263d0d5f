/*
 * Models a response with a return code, message and check code, matching the register check-code
 * response but with its own name and response path. Construction reads the three values by key,
 * decrypting checkcode when the map holds an "AES" key. Encoding reverses that step for checkcode
 * alone before emitting four fields through the VisitObject, ending with the inherited sign
 * unchanged. No signature is computed or compared in this class. Since isRequestBody is false,
 * asking it for a response body throws.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retGetResetPwdVcode extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private String retcode;
	private String retmsg;
	private String checkcode;

	public retGetResetPwdVcode() {
		
	}
	
	/**
	 * Stores retcode and retmsg as received; the sign emptiness test does not change which fields
	 * are read.
	 */
	public retGetResetPwdVcode(VisitSource context,Map<String,SecureKey> secureKeys)
	{
		if (isEmpty(context.getValue("sign"))) {
		} else {
		}
		
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		// checkcode is decrypted only under a key named exactly "AES"; otherwise the received text
		// is kept.
		this.checkcode = secureKeys.get("AES")==null?context.getValue("checkcode"):secureKeys.get("AES").decrypt(context.getValue("checkcode"));
	}
	@Override
	public int getServerMode() {
		return 2;
	}


	@Override
	public String encode() {
		// Both visitor and key map come from the inherited context.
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
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(),secureKeys );
	}
	@Override
	public String encode(VisitObject visitObject, SecureKey secureKey) {
		// Wraps the single key in a map under its own name, so a key with any other name leaves
		// checkcode unencrypted.
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1, 1, visitObject,secureKeys);
		
	}
	
	
	private String encode(int abstractIdx,int abstractTotal,VisitObject visitObject,Map<String,SecureKey> secureKeys)
	{
		String _retcode = this.retcode;
		String _retmsg = this.retmsg;
		// Only checkcode goes through the optional AES encryption.
		String _checkcode = secureKeys.get("AES")==null?this.checkcode:secureKeys.get("AES").encrypt(this.checkcode);
		
		StringBuffer encodeContent = new StringBuffer();
		encodeContent.append(visitObject.onObjectBegion(abstractIdx, abstractTotal, "retGetResetPwdVcode"));
		
		// Positions 1 to 4 against a total of 4, with sign fixed as the last field.
		encodeContent.append(visitObject.onFieldBegin(1, 1,4,"retcode")).append(visitObject.onFieldValue(1, 1,4, _retcode)).append(visitObject.onFieldEnd(1, 1,4,"retcode"));
		encodeContent.append(visitObject.onFieldBegin(1, 2,4,"retmsg")).append(visitObject.onFieldValue(1, 2,4, _retmsg)).append(visitObject.onFieldEnd(1, 2,4,"retmsg"));
		encodeContent.append(visitObject.onFieldBegin(1, 3,4,"checkcode")).append(visitObject.onFieldValue(1, 3,4, _checkcode)).append(visitObject.onFieldEnd(1, 3,4,"checkcode"));
		encodeContent.append(visitObject.onFieldBegin(1, 4,4,"sign")).append(visitObject.onFieldValue(1, 4,4, this.sign)).append(visitObject.onFieldEnd(1, 4,4,"sign"));
		encodeContent.append(visitObject.onObjectEnd(abstractIdx, abstractTotal, "retGetResetPwdVcode"));
		
		return encodeContent.toString();
	}


	@Override
	public boolean isRequestBody() {
		return false;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// Always throws, because isRequestBody returns false for this response type.
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikemt/security/getresetpwdvcode");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikemt/security/getresetpwdvcode",content);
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
	
	public String getCheckcode() {
		return checkcode;
	}
	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}
	
	/**
	 * Reports null, blank and any casing of "null" as empty. For example, "null" gives true while
	 * "n" gives false.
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
