/*
 * Models the request body for the charge lookup at /bikegw/payment/getcharge, carrying an access
 * token, an order id and a channel. The VisitSource constructor reads the three values. When a
 * sign is present, it first checks the sign against an MD5 hex digest of a query-style string
 * built from those values. Every public encode overload ends in the private encode, which
 * recomputes sign from the current fields and emits the object through the VisitObject callbacks
 * in a fixed field order.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class PostGetCharge extends AbstractWebAPIBody 
{
	private static final long serialVersionUID = 1L;
	
	private String accessToken;
	private String orderId;
	private String channel;

	
	public PostGetCharge()
	{
	}
	
	public PostGetCharge(VisitSource context,Map<String,SecureKey> secureKeys){
			// A sign that is null, blank or the literal word "null" skips verification, so the
			// fields are filled with no check and isValid is not assigned here.
			if(!isEmpty(context.getValue("sign"))){
				StringBuffer md5 = new StringBuffer();			
				// This string must match the one encode builds, key order included; accessToken
				// abc, orderId 42 and channel wx give accessToken=abc&orderId=42&channel=wx.
				md5.append("accessToken=").append(context.getValue("accessToken"));
				md5.append("&orderId=").append(context.getValue("orderId"));
				md5.append("&channel=").append(context.getValue("channel"));
				
				this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));		
				// On a mismatch the constructor stops here, so all three fields stay null and
				// callers must consult isValid before using them.
				if(!this.isValid){
					return;
				}
			}
			this.accessToken = context.getValue("accessToken");
			this.orderId = context.getValue("orderId");
			this.channel = context.getValue("channel");
	}			 

	@Override
	public int getServerMode(){
		return  0;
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
	 * index and length reach only the object begin and end callbacks. In each field callback the
	 * middle number is the field's position from 1 to 4, and the last is the total of four
	 * including sign, so adding a field means renumbering every line below.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys)
	{
		String __accessToken = this.accessToken;
		String __orderId = this.orderId;
		String __channel = this.channel;
		
		StringBuffer md5 = new StringBuffer();			
		md5.append("accessToken=").append(__accessToken);
		md5.append("&orderId=").append(__orderId);
		md5.append("&channel=").append(__channel);
	
		// sign is overwritten on each call, so it always matches the fields at encode time; a null
		// field is appended by StringBuffer as the text "null" and hashed that way.
		this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		result.append(to.onObjectBegion(index, length, "PostGetCharge"));	
		result.append(to.onFieldBegin(1, 1, 4, "accessToken")).append(to.onFieldValue(1, 1, 4, __accessToken)).append(to.onFieldEnd(1, 1, 4, "accessToken"));
		result.append(to.onFieldBegin(1, 2, 4, "orderId")).append(to.onFieldValue(1, 2, 4, __orderId)).append(to.onFieldEnd(1, 2, 4, "orderId"));
		result.append(to.onFieldBegin(1, 3, 4, "channel")).append(to.onFieldValue(1, 3, 4, __channel)).append(to.onFieldEnd(1, 3, 4, "channel"));
		result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index, length, "PostGetCharge"));	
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
		// The response type is resolved through the inherited context by this fixed path; the
		// overload below also passes the raw response content.
		return context.createResponseBody("/bikegw/payment/getcharge");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if(!isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/getcharge",content);
	}
	
	public String getAccessToken(){
		  return  this.accessToken;
	}
	public void setAccessToken(String accessToken){
	    this.accessToken = accessToken;
	}	
	public String getOrderId(){
		  return  this.orderId;
	}
	public void setOrderId(String orderId){
	    this.orderId = orderId;
	}	
	public String getChannel(){
		  return  this.channel;
	}
	public void setChannel(String channel){
	    this.channel = channel;
	}	
	
	
	private boolean isEmpty(Object value){
		if(value == null){
			return true;
		}
		String avalue = value.toString();
		// A sign of "NULL" or "  null " counts as absent, just like null or whitespace.
		return (avalue == null || avalue.trim().length() == 0 || "null".equalsIgnoreCase(avalue.trim()) )?true:false;
	}
	
}
