/*
 * Models the request body for station status at /bikegw/netpoints/status, holding a single
 * stationId. When the incoming data has a non-empty sign, the VisitSource constructor checks the
 * received stationId against it as an MD5 hex digest. It then decrypts the id when a key named
 * "AES" is supplied. encode works in the opposite order: it encrypts a local copy when an "AES"
 * key is present, computes sign over that wire value, and writes both fields through the
 * VisitObject callbacks.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class PostStationStatus extends AbstractWebAPIBody 
{
	private static final long serialVersionUID = 1L;
	
	private String stationId;
	
	public PostStationStatus()
	{
	}
	
	public PostStationStatus(VisitSource context,Map<String,SecureKey> secureKeys){
			// Verification is optional: a null, blank or "null" sign means the stationId is
			// accepted without a digest comparison.
			if(!isEmpty(context.getValue("sign"))){
				StringBuffer md5 = new StringBuffer();
      			md5.append("stationId=").append(context.getValue("stationId"));

				// The digest covers stationId=<value as received>, so with AES the sign is over
				// the ciphertext, not the decrypted id.
				this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));		
				// On mismatch the stationId stays null and no decryption is attempted.
				if(!this.isValid){
					return;
				}
			}
			this.stationId = context.getValue("stationId");
			// Decryption happens only after verification, because the sign was computed over the
			// encrypted form.
			if(secureKeys.get("AES")!=null){
				this.stationId = secureKeys.get("AES").decrypt(this.stationId);
			}
	}			 

	@Override
	public int getServerMode(){
		return  3;
	}		

	@Override
	public String encode(){
		return this.encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}

    @Override
	public String encode(VisitObject to){
		return this.encode(1, 1, to, context.getSecureKeys());
	}
	
	@Override
	public String encode(SecureKey secureKey){
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);	
		return this.encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}
	
	@Override
	public	String encode(VisitObject to,SecureKey secureKey){
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);	
		return this.encode(1, 1, to, secureKeys);
	}
	
	/**
	 * The field keeps the plain id between calls; encryption applies only to what is emitted.
	 * Passing a SecureKey whose getName() is not "AES" to the single-key overloads leaves the id
	 * unencrypted.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys){
		String __stationId = null;
		if(secureKeys.get("AES")==null){
			__stationId = this.stationId;
		}else{
			__stationId = secureKeys.get("AES").encrypt(this.stationId);
		}
		
		StringBuffer md5 = new StringBuffer();			
		md5.append("stationId=").append(__stationId);

		// Replaces any earlier sign each time encode runs.
		this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		result.append(to.onObjectBegion(index, length, "PostStationStatus"));	
		// Middle argument is the field position (1 or 2) and the last is the field total of two.
		result.append(to.onFieldBegin(1, 1, 2, "stationId")).append(to.onFieldValue(1, 1, 2, __stationId)).append(to.onFieldEnd(1, 1, 2, "stationId"));
		result.append(to.onFieldBegin(1, 2, 2, "sign")).append(to.onFieldValue(1, 2, 2, this.sign)).append(to.onFieldEnd(1, 2, 2, "sign"));
		result.append(to.onObjectEnd(index, length, "PostStationStatus"));	
		return result.toString();
	}

	@Override
	public boolean isRequestBody(){
		return true;
	}	
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(){
		if(!isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/netpoints/status");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if(!isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/netpoints/status",content);
	}
	public String getStationId(){
		  return  this.stationId;
	}
	public void setStationId(String stationId){
	    this.stationId = stationId;
	}	
	
	private boolean isEmpty(Object value){
		if(value == null){
			return true;
		}
		String avalue = value.toString();
		return (avalue == null || avalue.trim().length() == 0 || "null".equalsIgnoreCase(avalue.trim()) )?true:false;
	}
	
}
