/*
 * Wraps only an access token for a city-info request, signed as the MD5 hex of
 * accessToken=<token>. A VisitSource-based construction verifies a supplied sign before copying
 * the token, and encode re-signs the token and emits it with the sign as a two-field object.
 * Unlike the sibling request bodies, it reports server mode 3, and its responses come from the
 * context under /bikegw/business/cityinfo.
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

public class PostCityinfo extends AbstractWebAPIBody{
	private static final long serialVersionUID = 1;
	private String accessToken;

	public PostCityinfo(){
	}

	/**
	 * If sign is non-empty, it must match the lowercase MD5 hex of accessToken=<token>. Token abc
	 * is hashed as accessToken=abc, and a missing token as accessToken=null. On mismatch the token
	 * stays null.
	 */
	public PostCityinfo(VisitSource context,Map<String, SecureKey> secureKeys) {
		if(!isEmpty(context.getValue("sign"))) {
			StringBuffer md5=new StringBuffer();
			md5.append("accessToken=").append(context.getValue("accessToken"));
			isValid=DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			if(!isValid) return;
		}
		accessToken = context.getValue("accessToken");
	}

	@Override
	public int getServerMode() {
		return 3;
	}

	
	@Override
	public String encode() {
		// Every overload encodes with index 1 and length 1; key-taking variants build a one-entry
		// map named after the key.
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return encode(1,1,to,context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys=new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys=new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,to,secureKeys);
	}

	/**
	*节点:PostCityinfo
	*/
	@SuppressWarnings("unused")
	private String encode(int index,int length,VisitObject to, Map<String, SecureKey> secureKeys) {
		// Re-signs the token as it is at call time, overwriting the inherited sign field before it
		// is written out.
		String accessTokenValue =  accessToken; //签名 访问令牌
		StringBuffer md5=new StringBuffer();
		md5.append("accessToken=").append(accessTokenValue);
		sign=DigestUtils.md5Hex(md5.toString());

		StringBuffer result=new StringBuffer();
		result.append(to.onObjectBegion(index,length,"PostCityinfo"));//开始节点:PostCityinfo
		// Two entries are emitted, the token at 1/2 and sign at 2/2.
		result.append(to.onFieldBegin(1,1,2,"accessToken")).append(to.onFieldValue(1,1,2,accessTokenValue)).append(to.onFieldEnd(1,1,2,"accessToken")); //签名 访问令牌
		result.append(to.onFieldBegin(1,2,2,"sign")).append(to.onFieldValue(1,2,2,sign)).append(to.onFieldEnd(1,2,2,"sign")); //签名 签名
		result.append(to.onObjectEnd(index,length,"PostCityinfo"));//结束节点:PostCityinfo
		return result.toString();
	}

	@Override
	public boolean isRequestBody() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// Cannot throw here, since isRequestBody returns true unless a subclass overrides it.
		if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return (T) context.createResponseBody("/bikegw/business/cityinfo");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return (T) context.createResponseBody("/bikegw/business/cityinfo",content);
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Null, blank text and the word null in any case after trimming all count as empty, so such a
	 * sign skips verification.
	 */
	private boolean isEmpty(Object obj) {
		boolean empty=true;
		if(obj!=null) {
			String s=obj.toString();
			if(s!=null) if(s.trim().length()!=0) if(!"null".equalsIgnoreCase(s.trim())) empty=false;
		}
		return empty;
	}
}
