/*
 * Models the request body for the order listing at /bikegw/payment/getorders, carrying an access
 * token, an order type and status, and start and limit values held as text. When the incoming data
 * carries a non-empty sign, the VisitSource constructor accepts the values only if that sign
 * equals the MD5 hex digest of a query-style string of the five values. The private encode
 * recomputes sign from the current fields and writes six fields through the VisitObject callbacks.
 * All four public encode overloads delegate to it with index 1 and length 1.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class PostGetOrders extends AbstractWebAPIBody 
{
	private static final long serialVersionUID = 1L;
	
	private String accessToken;
	private String ordertype;
	private String orderstatus;
	private String start;
	private String limit;

	
	public PostGetOrders()
	{
	}
	
	public PostGetOrders(VisitSource context,Map<String,SecureKey> secureKeys){
			// Verification happens only when a sign is supplied; a missing, blank or "null" sign
			// lets the values through unchecked.
			if(!isEmpty(context.getValue("sign"))){
				StringBuffer md5 = new StringBuffer();			
				// Key order is fixed and must equal the order in encode; accessToken abc,
				// ordertype 1, orderstatus 2, start 0 and limit 20 give
				// accessToken=abc&ordertype=1&orderstatus=2&start=0&limit=20.
				md5.append("accessToken=").append(context.getValue("accessToken"));
				md5.append("&ordertype=").append(context.getValue("ordertype"));
				md5.append("&orderstatus=").append(context.getValue("orderstatus"));
				md5.append("&start=").append(context.getValue("start"));
				md5.append("&limit=").append(context.getValue("limit"));
				
				this.isValid = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));		
				// A failed check returns before any assignment, leaving every field null and
				// isValid false.
				if(!this.isValid){
					return;
				}
			}
			this.accessToken = context.getValue("accessToken");
			this.ordertype = context.getValue("ordertype");
			this.orderstatus = context.getValue("orderstatus");
			// start and limit are stored exactly as received; nothing here parses them or checks
			// their range.
			this.start = context.getValue("start");
			this.limit = context.getValue("limit");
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
	 * Each field callback takes the field's position (1 to 6) and the field total of six, sign
	 * included; both must be updated together if a field is added, removed or reordered.
	 */
	private String encode(int index,int length,VisitObject to,Map<String,SecureKey> secureKeys)
	{
		String __accessToken = this.accessToken;
		String __ordertype = this.ordertype;
		String __orderstatus = this.orderstatus;
		String __start = this.start;
		String __limit = this.limit;
		
		StringBuffer md5 = new StringBuffer();			
		md5.append("accessToken=").append(__accessToken);
		md5.append("&ordertype=").append(__ordertype);
		md5.append("&orderstatus=").append(__orderstatus);
		md5.append("&start=").append(__start);
		md5.append("&limit=").append(__limit);
	
		// Recomputed on every encode, so changing a field through a setter and encoding again
		// yields a matching sign; null fields are hashed as the text "null".
		this.sign = org.apache.commons.codec.digest.DigestUtils.md5Hex(md5.toString());
		
		StringBuffer result = new StringBuffer();

		// index and length describe this object's place among siblings and are passed only to the
		// object begin and end callbacks.
		result.append(to.onObjectBegion(index, length, "PostGetOrders"));	
		result.append(to.onFieldBegin(1, 1, 6, "accessToken")).append(to.onFieldValue(1, 1, 6, __accessToken)).append(to.onFieldEnd(1, 1, 6, "accessToken"));
		result.append(to.onFieldBegin(1, 2, 6, "ordertype")).append(to.onFieldValue(1, 2, 6, __ordertype)).append(to.onFieldEnd(1, 2, 6, "ordertype"));
		result.append(to.onFieldBegin(1, 3, 6, "orderstatus")).append(to.onFieldValue(1, 3, 6, __orderstatus)).append(to.onFieldEnd(1, 3, 6, "orderstatus"));
		result.append(to.onFieldBegin(1, 4, 6, "start")).append(to.onFieldValue(1, 4, 6, __start)).append(to.onFieldEnd(1, 4, 6, "start"));
		result.append(to.onFieldBegin(1, 5, 6, "limit")).append(to.onFieldValue(1, 5, 6, __limit)).append(to.onFieldEnd(1, 5, 6, "limit"));
		result.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, this.sign)).append(to.onFieldEnd(1, 6, 6, "sign"));
		result.append(to.onObjectEnd(index, length, "PostGetOrders"));	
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
		// Both createResponseBody overloads map to the same endpoint path, so a response always
		// pairs with this request type.
		return context.createResponseBody("/bikegw/payment/getorders");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if(!isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return context.createResponseBody("/bikegw/payment/getorders",content);
	}
	
	public String getAccessToken(){
		  return  this.accessToken;
	}
	public void setAccessToken(String accessToken){
	    this.accessToken = accessToken;
	}	
	public String getOrdertype(){
		  return  this.ordertype;
	}
	public void setOrdertype(String ordertype){
	    this.ordertype = ordertype;
	}	
	public String getOrderstatus(){
		  return  this.orderstatus;
	}
	public void setOrderstatus(String orderstatus){
	    this.orderstatus = orderstatus;
	}	
	public String getStart(){
		  return  this.start;
	}
	public void setStart(String start){
	    this.start = start;
	}	
	public String getLimit(){
		  return  this.limit;
	}
	public void setLimit(String limit){
	    this.limit = limit;
	}	
	
	
	private boolean isEmpty(Object value){
		if(value == null){
			return true;
		}
		String avalue = value.toString();
		// Text is trimmed before the test, so "  Null  " counts as empty.
		return (avalue == null || avalue.trim().length() == 0 || "null".equalsIgnoreCase(avalue.trim()) )?true:false;
	}
	
}
