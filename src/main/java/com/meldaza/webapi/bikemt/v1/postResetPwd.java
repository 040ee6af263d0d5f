/*
 * Holds a password reset request of client id, phone, new password and check code, decoded from
 * posted values and encoded back through a visitor. Decoding first verifies an MD5 sign when one
 * is posted. It then decrypts phone, newpassword and checkcode with the "AES" key if present,
 * while clientid is never encrypted. Encoding mirrors this by encrypting those three fields,
 * signing, and emitting five fields with sign last. The sign covers only clientid, phone and
 * newpassword, so checkcode does not enter the digest.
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

public class postResetPwd extends AbstractWebAPIBody {
	private static final long 	serialVersionUID = 1L;
	
	private String clientid;
	private String phone;
	private String newpassword;
	private String checkcode;
	
	public postResetPwd(){
		super();
	}
	
	/**
	 * The digest string joins the raw posted values in a fixed order, for example
	 * clientid=c1&phone=p&newpassword=x, and its hex MD5 must equal sign exactly. On a mismatch
	 * the constructor returns with every field still null.
	 */
	public postResetPwd(VisitSource context, Map<String, SecureKey> secureKeys){
		// Verify the sign value posted by the client.
		// An empty sign value skips the check.
		if (!isEmpty(context.getValue("sign"))){
			StringBuffer md5 = new StringBuffer();
			md5.append("clientid=").append(context.getValue("clientid"));
			md5.append("&phone=").append(context.getValue("phone"));
			md5.append("&newpassword=").append(context.getValue("newpassword"));
			
			super.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			
			if(!super.isValid){
				return;
			}
		}
		
		// Read the content data from the posted data
		this.clientid = context.getValue("clientid");
		// Each of these three values is decrypted separately with the same "AES" key. A missing
		// key leaves the posted text unchanged.
		this.phone = secureKeys.get("AES") != null ? secureKeys.get("AES").decrypt(context.getValue("phone")) : context.getValue("phone");
		this.newpassword = secureKeys.get("AES") != null ? secureKeys.get("AES").decrypt(context.getValue("newpassword")) : context.getValue("newpassword");
		this.checkcode = secureKeys.get("AES") != null ? secureKeys.get("AES").decrypt(context.getValue("checkcode")) : context.getValue("checkcode");
	}
	
	@Override
	public int getServerMode() {
		return 2;
	}
	
	/**
	 * @see com.meldaza.webapi.AbstractWebAPIBody#encode()
	 */
	@Override
	public String encode(){
		return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return encode(1, 1, to, context.getSecureKeys());
	}
	
	/**
	 * The single key is stored under its own name, so encryption happens only if that name is
	 * "AES". Any other key name yields plaintext fields. The overload below behaves the same way.
	 */
	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		
		return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		
		return encode(1, 1, to, secureKeys);
	}
	
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){
		String clientid_ 	= 	this.clientid;
		// Encryption runs before signing because the digest is built from these outgoing values,
		// which matches the digest the constructor computes from posted values.
		String phone_ 	= 	secureKeys.get("AES") == null ? this.phone 	: 	secureKeys.get("AES").encrypt(this.phone);
		String newpassword_ 	= 	secureKeys.get("AES") == null ? this.newpassword 	: 	secureKeys.get("AES").encrypt(this.newpassword);
		String checkcode_ 	= 	secureKeys.get("AES") == null ? this.checkcode 	: 	secureKeys.get("AES").encrypt(this.checkcode);
		
		StringBuffer md5 = new StringBuffer();
		md5.append("clientid=").append(clientid_);
		md5.append("&phone=").append(phone_);
		md5.append("&newpassword=").append(newpassword_);
		// The sign is stored on the inherited field and rewritten on each encode call.
		this.sign = DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		result.append(to.onObjectBegion(index, length, "postResetPwd"));
		
			// Field positions run 1 to 5 against a total of 5. Adding a field means changing the
			// total in every call here.
			result.append(to.onFieldBegin(1, 1, 5, "clientid")).append(to.onFieldValue(1, 1, 5, clientid_)).append(to.onFieldEnd(1, 1, 5, "clientid"));
			
			result.append(to.onFieldBegin(1, 2, 5, "phone")).append(to.onFieldValue(1, 2, 5, phone_)).append(to.onFieldEnd(1, 2, 5, "phone"));
			
			result.append(to.onFieldBegin(1, 3, 5, "newpassword")).append(to.onFieldValue(1, 3, 5, newpassword_)).append(to.onFieldEnd(1, 3, 5, "newpassword"));
			
			/* TYPE_STRING */
			result.append(to.onFieldBegin(1, 4, 5, "checkcode")).append(to.onFieldValue(1, 4, 5, checkcode_)).append(to.onFieldEnd(1, 4, 5, "checkcode"));
			
			/* TYPE_STRING */
			result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));
			
		result.append(to.onObjectEnd(index, length, "postResetPwd"));
		
		return result.toString();
	}
	
	@Override
	public boolean isRequestBody(){
		return true;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/member/resetpwd");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/member/resetpwd", content);
	}

	/**
	 * @return the clientid
	 */
	public String getClientid() {
		return clientid;
	}

	/**
	 * @param clientid the clientid to set
	 */
	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the newpassword
	 */
	public String getNewpassword() {
		return newpassword;
	}

	/**
	 * @param newpassword the newpassword to set
	 */
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	/**
	 * @return the checkcode
	 */
	public String getCheckcode() {
		return checkcode;
	}

	/**
	 * @param checkcode the checkcode to set
	 */
	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	/**
	 * Returns true for null, for blank text or for the word null in any case after trimming, so
	 * such a sign value bypasses verification.
	 */
	private boolean isEmpty(Object objectValue) {
		
		boolean empty = true;
        
        if (objectValue != null) {
        	
            String value = objectValue.toString();
            
            if(value != null && value.trim().length() != 0  && !"null".equalsIgnoreCase(value.trim())) {
            	
                empty = false;
            }
        }
        return empty;
    }
}
