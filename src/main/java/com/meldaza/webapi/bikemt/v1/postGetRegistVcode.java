/*
 * Models the registration verification-code request body: appid, clientid and phone, with an MD5
 * sign over "clientid=<value>&phone=<value>". The phone value can be protected by a key named
 * "AES". On decoding, the sign is checked against the phone exactly as received, and only then is
 * the phone decrypted. On encoding, the phone is encrypted first and then signed. The public
 * encode overloads all reach the private encode, which emits four fields in order through the
 * visitor. Responses are built by the context for the /bikemt/security/getregistvcode path.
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
 * WebAPI Request Body
 * Use for Get Regist Vcode
 *
 * <p> isValid will be "true" if the sign field equals with the assignation rule when decoding the object
 */
public class postGetRegistVcode extends AbstractWebAPIBody
{
    private static final long serialVersionUID = 1L;

	public postGetRegistVcode() {}

	public postGetRegistVcode(VisitSource context, Map<String, SecureKey> secureKeys)
    {
		// A missing or blank sign skips the check, and all three fields are still copied and
		// decoded.
		if(!isEmpty(context.getValue("sign")))
		{
	    	StringBuffer md5 = new StringBuffer();
	    	md5.append("clientid=").append(context.getValue("clientid"));
	    	// phone follows clientid after "&". For clientid "c1" and a received phone "p", the
	    	// hashed text is "clientid=c1&phone=p".
	    	md5.append("&phone=").append(context.getValue("phone"));
			// The digest uses the phone exactly as it arrived, before any decryption, so the
			// sender must sign the encrypted text.
			isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			if(!isValid) return;
		}
		// appid is not part of the digest input, so its value has no effect on isValid.
		appid = context.getValue("appid");
		clientid = context.getValue("clientid");
		// The phone is decrypted only when the map has an entry named "AES"; otherwise the
		// received text is kept. A null secureKeys map throws here because get is called on it.
		phone = secureKeys.get("AES") == null ? context.getValue("phone") : secureKeys.get("AES").decrypt(context.getValue("phone"));
    }

	@Override
	public int getServerMode() {
		// The value is returned unchanged and has no effect on how this class encodes or decodes.
		return 2;
	}

	@Override
	public String encode()
	{
		return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to)
	{
		return encode(1, 1, to, context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey)
	{
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		// The key is stored under getName(), so phone is encrypted only when that name is "AES".
		return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey)
	{
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1, 1, to, secureKeys);
	}

	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys)
	{
		String appid = this.appid;
		String clientid = this.clientid;
		// Only a local copy is encrypted, so the phone field stays plain and repeated encodes
		// start from the same value.
		String phone = secureKeys.get("AES") == null ? this.phone : secureKeys.get("AES").encrypt(this.phone);

    	StringBuffer md5 = new StringBuffer();
    	md5.append("clientid=").append(clientid);
    	md5.append("&phone=").append(phone);
    	// sign covers the encrypted phone, mirroring decoding, so a receiver with the same key can
    	// verify before it decrypts.
    	sign = DigestUtils.md5Hex(md5.toString());

        StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "postGetRegistVcode"));
				// Four fields in fixed order: appid, clientid, phone, sign. Each call passes the
				// total of 4 and the field's position.
				result.append(to.onFieldBegin(1, 1, 4, "appid")).append(to.onFieldValue(1, 1, 4, appid)).append(to.onFieldEnd(1, 1, 4, "appid"));
				result.append(to.onFieldBegin(1, 2, 4, "clientid")).append(to.onFieldValue(1, 2, 4, clientid)).append(to.onFieldEnd(1, 2, 4, "clientid"));
				result.append(to.onFieldBegin(1, 3, 4, "phone")).append(to.onFieldValue(1, 3, 4, phone)).append(to.onFieldEnd(1, 3, 4, "phone"));
				result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index, length, "postGetRegistVcode"));
        return result.toString();
	}
	
	//--------------------------------------------------------------------------
	
    @Override
	public boolean isRequestBody()
    {
    	return true;
    }

	@Override
	public <T extends WebAPIBody> T createResponseBody()
    {
    	// isRequestBody always returns true in this class, so this guard does not throw.
    	if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
    	return context.createResponseBody("/bikemt/security/getregistvcode"); 
    }

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content)
	{
    	if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
    	return context.createResponseBody("/bikemt/security/getregistvcode", content); 
	}

	//--------------------------------------------------------------------------
	
	private String appid;
	private String clientid;
	/**
	 * Holds the plain-text phone; encryption is applied only to the value sent out.
	 */
	private String phone;

	public String getAppid()
	{
		return appid;
	}
	
	public void setAppid(String appid)
	{
		this.appid = appid;
	}
	
	public String getClientid()
	{
		return clientid;
	}
	
	public void setClientid(String clientid)
	{
		this.clientid = clientid;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	//--------------------------------------------------------------------------

	private boolean isEmpty(Object object)
	{
		boolean empty = true;
		if(object != null)
		{
			String checkStr = object.toString();
			// toString is called only on non-null objects. Text that is blank after trimming, or
			// equal to "null" ignoring case, stays empty.
			if(checkStr != null && checkStr.trim().length() != 0 && !"null".equalsIgnoreCase(checkStr.trim())) empty = false;
		}
		return empty;
	}
}
