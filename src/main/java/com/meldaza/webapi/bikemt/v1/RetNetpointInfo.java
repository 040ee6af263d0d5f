/*
 * Holds a response body made of a return code, a message and a posinfos string, read from a
 * VisitSource and written back out through a VisitObject. The constructor reads each field by name
 * and runs only posinfos through the "AES" key's decrypt when the key map holds one. Every encode
 * overload funnels into the private encode, which encrypts posinfos the same way and emits the
 * four fields in a fixed order. The no-argument overloads take the visitor and key map from the
 * inherited context, which this class never assigns itself.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class RetNetpointInfo extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	public RetNetpointInfo(){}
	public RetNetpointInfo(VisitSource context,Map<String,SecureKey> secureKeys){
		if (!isEmpty(context.getValue("sign"))) { }
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		// Only posinfos goes through the key. retcode and retmsg are kept as sent, which mirrors
		// the private encode so a decoded body re-encodes the same way.
		this.posinfos =  secureKeys.get("AES")==null ? context.getValue("posinfos") : secureKeys.get("AES").decrypt(context.getValue("posinfos"));
	}

	@Override
	public int getServerMode(){ return 3;}
	
	@Override
	public String encode(){
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to){
		return encode(1,1,to,context.getSecureKeys());
	}

	/**
	 * The single key is filed under its own getName(), but the private encode looks up "AES". A
	 * key with any other name therefore leaves posinfos in plain text.
	 */
	@Override
	public String encode(SecureKey secureKey){
		Map<String, SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey){
		Map<String, SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,to,secureKeys);
	}

	/**
	 * Emits retcode, retmsg, posinfos and sign, each tagged with its position 1 to 4 out of a
	 * total of 4. Adding or reordering a field means updating every position and the total.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){
		String _retcode = this.retcode;
		String _retmsg = this.retmsg;
		String _posinfos =  secureKeys.get("AES")==null ? this.posinfos : secureKeys.get("AES").encrypt(this.posinfos);    
		StringBuffer result=new StringBuffer();
		result.append(to.onObjectBegion(index, length, "RetNetpointInfo"));
		result.append(to.onFieldBegin(1, 1, 4, "retcode")).append(to.onFieldValue(1, 1, 4, _retcode)).append(to.onFieldEnd(1, 1, 4, "retcode"));
		result.append(to.onFieldBegin(1, 2, 4, "retmsg")).append(to.onFieldValue(1, 2, 4, _retmsg)).append(to.onFieldEnd(1, 2, 4, "retmsg"));
		result.append(to.onFieldBegin(1, 3, 4, "posinfos")).append(to.onFieldValue(1, 3, 4, _posinfos)).append(to.onFieldEnd(1, 3, 4, "posinfos"));
		// sign is the inherited field, emitted as stored and never encrypted.
		result.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign"));
		result.append(to.onObjectEnd(index, length, "RetNetpointInfo"));
		return result.toString();
	}

	@Override
	public boolean isRequestBody(){ return false; }

	@Override
	public <T extends WebAPIBody> T createResponseBody(){
		// isRequestBody always returns false here, so both createResponseBody overloads always
		// throw before reaching the path.
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/netpoints/posinfo");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/netpoints/posinfo",content);
	}

	@Override
	public String getRetcode() { return this.retcode; }

	@Override
	public void setRetcode(String retcode_){ this.retcode = retcode_; }
  
	@Override
	public String getRetmsg() { return this.retmsg; }

	@Override
	public void setRetmsg(String retmsg_){ this.retmsg = retmsg_; }
  
	public String getPosinfos(){ return this.posinfos; }

	/**
	 * Returns true for null, empty or whitespace-only text, and for the word "null" in any case.
	 * For example, " NULL " and "  " give true, while "0" gives false.
	 */
	private boolean isEmpty(Object obj){
		boolean result = true;
		if( obj != null ){
			String strVal = obj.toString();
			result = strVal==null || strVal.trim().length()==0 || "null".equalsIgnoreCase(strVal.trim());
		}
		return result;
	}

	public void setPosinfos(String posinfos_){ this.posinfos = posinfos_; }


	//==[Fields Define.]=========================
	private String retcode;
	private String retmsg;
	private String posinfos;
}
