/*
 * Carries a single app id for a request: it reads the id from posted values and writes it out with
 * an MD5 sign through a visitor. A posted sign that is not empty must equal the hex MD5 of
 * "appid=" plus the posted app id, otherwise construction stops with appid left null. The app id
 * is used as posted and sent as stored, with no key applied in either direction.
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

public class postSysInfo extends AbstractWebAPIBody {
	private static final long 	serialVersionUID = 1L;
	
	private String appid;
	
	public postSysInfo(){
		super();
	}
	
	public postSysInfo(VisitSource context, Map<String, SecureKey> secureKeys){
		// Verify the sign value posted by the client.
		// An empty sign value skips the check.
		if (!isEmpty(context.getValue("sign"))){
			StringBuffer md5 = new StringBuffer();
			md5.append("appid=").append(context.getValue("appid"));
			
			// For appid=7 the digest input is appid=7. The comparison uses equals, which is
			// case-sensitive, so the posted sign must be lowercase hex, as md5Hex produces.
			super.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			
			if(!super.isValid){
				return;
			}
		}
		
		// Read the content data from the posted data
		this.appid = context.getValue("appid");
	}
	
	@Override
	public int getServerMode() {
		return 1;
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
	
	/**
	 * The sign is computed from the same appid= text the constructor checks, so encoding and then
	 * decoding the same value verifies. It replaces the inherited sign on each call.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){
		String appid_ 	= this.appid;
		
		StringBuffer md5 = new StringBuffer();
		md5.append("appid=").append(appid_);
		this.sign = DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		// Two fields are emitted, the app id at position 1 and the sign at position 2, each with a
		// total of 2.
		result.append(to.onObjectBegion(index, length, "postSysInfo"));

    		/* type string */
			result.append(to.onFieldBegin(1, 1, 2, "appid")).append(to.onFieldValue(1, 1, 2, appid_)).append(to.onFieldEnd(1, 1, 2, "appid"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 2, 2, "sign")).append(to.onFieldValue(1, 2, 2, this.sign)).append(to.onFieldEnd(1, 2, 2, "sign"));
			
		result.append(to.onObjectEnd(index, length, "postSysInfo"));
		
		return result.toString();
	}
	
	@Override
	public boolean isRequestBody(){
		return true;
	}

	/**
	 * The guard cannot fire because isRequestBody returns true. The response is requested from the
	 * context for the sysinfo path.
	 */
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/manager/sysinfo");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/manager/sysinfo", content);
	}

	/**
	 * @return the appid
	 */
	public String getAppid() {
		return appid;
	}

	/**
	 * @param appid the appid to set
	 */
	public void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * Empty means null, whitespace only, or the text null in any letter case after trimming. Only
	 * other values make the constructor verify the sign.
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
