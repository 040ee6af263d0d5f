/*
 * Represents a mail submission with title, content, client id, city id and app id, taken from
 * posted values as plain text and written out through a visitor. Neither direction applies a key
 * or builds a digest. The constructor copies each value directly, whatever the key map holds.
 * encode emits the five fields followed by the inherited sign as it stands, without computing it.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class postSubmitMail extends AbstractWebAPIBody {
	private static final long 	serialVersionUID = 1L;
	
	private String title;
	private String content;
	private String clientid;
	private String cityId;
	private String appid;
	
	public postSubmitMail(){
		super();
	}
	
	/**
	 * No decryption is applied here, so a value posted in encrypted form stays encrypted in its
	 * stored field.
	 */
	public postSubmitMail(VisitSource context, Map<String, SecureKey> secureKeys){
		// The sign value is not verified for this body.
		if (!isEmpty(context.getValue("sign"))){
		}
		
		// Read the content data from the posted data
    	this.title = context.getValue("title");
    	this.content = context.getValue("content");
    	this.clientid = context.getValue("clientid");
    	this.cityId = context.getValue("cityId");
    	this.appid = context.getValue("appid");
	}
	
	@Override
	public int getServerMode() {
		return 0;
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
	 * Each local simply takes its field's value, since this body applies no encryption. The sign
	 * written last is the inherited value, not one derived from these fields.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){
		String title_ 	= this.title;
		String content_ 	= this.content;
		String clientid_ 	= this.clientid;
		String cityId_ 	= this.cityId;
		String appid_ 	= this.appid;
		
		StringBuffer result = new StringBuffer();

		// Field positions run 1 to 6 against a total of 6, with sign as the sixth.
		result.append(to.onObjectBegion(index, length, "postSubmitMail"));

    		/* type string */
			result.append(to.onFieldBegin(1, 1, 6, "title")).append(to.onFieldValue(1, 1, 6, title_)).append(to.onFieldEnd(1, 1, 6, "title"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 2, 6, "content")).append(to.onFieldValue(1, 2, 6, content_)).append(to.onFieldEnd(1, 2, 6, "content"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 3, 6, "clientid")).append(to.onFieldValue(1, 3, 6, clientid_)).append(to.onFieldEnd(1, 3, 6, "clientid"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 4, 6, "cityId")).append(to.onFieldValue(1, 4, 6, cityId_)).append(to.onFieldEnd(1, 4, 6, "cityId"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 5, 6, "appid")).append(to.onFieldValue(1, 5, 6, appid_)).append(to.onFieldEnd(1, 5, 6, "appid"));
			

    		/* type string */
			result.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, this.sign)).append(to.onFieldEnd(1, 6, 6, "sign"));
			
		result.append(to.onObjectEnd(index, length, "postSubmitMail"));
		
		return result.toString();
	}
	
	@Override
	public boolean isRequestBody(){
		return true;
	}

	/**
	 * isRequestBody returns true in this class, so the guard does not throw and the call always
	 * goes to the context with the submitMail path.
	 */
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/manager/submitMail");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		
		return (T)context.createResponseBody("/bikemt/manager/submitMail", content);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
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
	 * @return the cityId
	 */
	public String getCityId() {
		return cityId;
	}

	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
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
	 * Returns false only for text that is non-blank after trimming and is not the word null in any
	 * case. For example, "abc" gives false and " Null " gives true.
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
