/*
 * Models the request body for point information at /bikegw/netpoints/posinfo, holding one pointid
 * that may travel encrypted. The VisitSource constructor verifies an optional sign against the
 * pointid as received, which is the ciphertext when an AES key is supplied. Only after that check
 * does it decrypt with the key stored under "AES". encode mirrors this: it encrypts a local copy
 * first, then signs the encrypted value, so the sign always covers the form sent.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class PostNetpointInfo extends AbstractWebAPIBody 
{
	private static final long serialVersionUID = 1L;
	
	private String pointid;
	
	public PostNetpointInfo()
	{
	}
	
	public PostNetpointInfo(VisitSource context,Map<String,SecureKey> secureKeys){
			// No sign, or a blank or "null" one, skips the check entirely.
			if(!isEmpty(context.getValue("sign"))){
				StringBuffer md5 = new StringBuffer();
      			md5.append("pointid=").append(context.getValue("pointid"));

				// For a pointid of P7 the digest input is pointid=P7, taken before decryption.
				this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));		
				if(!this.isValid){
					return;
				}
			}
			this.pointid = context.getValue("pointid");
			// Runs only after a passing or skipped check; secureKeys must not be null here, since
			// get is called on it directly.
			if(secureKeys.get("AES")!=null){
				this.pointid = secureKeys.get("AES").decrypt(this.pointid);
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
	 * Only a key stored under the name "AES" changes the output. With encode(SecureKey) the map is
	 * keyed by getName(), so a key with another name leaves pointid in plain text. this.pointid
	 * itself stays plaintext and only the local copy is encrypted.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys){
		String __pointid = null;
		if(secureKeys.get("AES")==null){
			__pointid = this.pointid;
		}else{
			__pointid = secureKeys.get("AES").encrypt(this.pointid);
		}
		
		StringBuffer md5 = new StringBuffer();			
		md5.append("pointid=").append(__pointid);

		this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		result.append(to.onObjectBegion(index, length, "PostNetpointInfo"));	
		// Position 1 of 2 fields; sign is the second.
		result.append(to.onFieldBegin(1, 1, 2, "pointid")).append(to.onFieldValue(1, 1, 2, __pointid)).append(to.onFieldEnd(1, 1, 2, "pointid"));
		result.append(to.onFieldBegin(1, 2, 2, "sign")).append(to.onFieldValue(1, 2, 2, this.sign)).append(to.onFieldEnd(1, 2, 2, "sign"));
		result.append(to.onObjectEnd(index, length, "PostNetpointInfo"));	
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
		return context.createResponseBody("/bikegw/netpoints/posinfo");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if(!isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/netpoints/posinfo",content);
	}
	public String getPointid(){
		  return  this.pointid;
	}
	public void setPointid(String pointid){
	    this.pointid = pointid;
	}	
	
	private boolean isEmpty(Object value){
		if(value == null){
			return true;
		}
		String avalue = value.toString();
		return (avalue == null || avalue.trim().length() == 0 || "null".equalsIgnoreCase(avalue.trim()) )?true:false;
	}
	
}
