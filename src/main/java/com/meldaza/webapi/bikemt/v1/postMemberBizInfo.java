/*
 * Carries the single clientid of a /bikemt/business/memberbizinfo request. The VisitSource
 * constructor reads it, checking an optional MD5 sign over "clientid=<v>" first. The private
 * encode rebuilds that same digest from the current clientid and emits clientid and sign through a
 * VisitObject. No value is encrypted, so the key map has no effect.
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

/********************************************
* WebAPI Interface Object, for WebAPI reqest body.
*********************************************/
public class postMemberBizInfo extends AbstractWebAPIBody {
private static final  long serialVersionUID = 1L;

	private String  clientid;

	public  postMemberBizInfo() {
	}

	public  postMemberBizInfo(VisitSource context ,Map<String,SecureKey> secureKeys) {
		// A null, blank or "null" sign skips the check, and clientid is copied as given.
		if(!isEmpty(context.getValue("sign"))){
			StringBuffer  md5 = new StringBuffer() ;
			// With clientid 42, the digest is taken over the string "clientid=42".
			md5.append("clientid").append("=").append(context.getValue("clientid")) ;
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign")) ;
			// On a mismatch, clientid stays null.
			if(!this.isValid) return ;
		}
		this.clientid = context.getValue("clientid");
		
	}

	public	int getServerMode(){
		return 0;
	}

	public	String	encode() {
		return encode(1, 1,
				this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys()
				) ;
	}

	public	String	encode(VisitObject to) {
		return encode(1, 1,
				to, this.context.getSecureKeys()
				) ;
	}

	/**
	 * The one-entry map only fits the shared encode signature; this body does not look up any key.
	 */
	public	String	encode(SecureKey secureKey) {
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>() ;
		secureKeys.put(secureKey.getName(), secureKey) ;
		return encode(1, 1,
			this.context.getVisitPair().getVisitorObject(), secureKeys
			) ;
	}

	public	String	encode(VisitObject to,SecureKey secureKey) {
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>() ;
		secureKeys.put(secureKey.getName(), secureKey) ;
		return encode(1, 1,
			to, secureKeys
			) ;
	}

	/**
	 * Recomputes this.sign from clientid on every call, then emits clientid and sign as positions
	 * 1 and 2 of 2.
	 */
	private String encode(int  index, int  length,
		VisitObject to,
			Map<String,SecureKey> secureKeys
			) {
		String  clientid =  this.clientid;


		StringBuffer  md5 = new StringBuffer() ;
		md5.append("clientid").append("=").append(clientid) ;
		this.sign = DigestUtils.md5Hex(md5.toString()) ;		

		StringBuffer result = new StringBuffer() ;
		result.append(to.onObjectBegion(index, length, "postMemberBizInfo")) ;
		
		result.append(to.onFieldBegin(1, 1,2,"clientid")) ;
		result.append(to.onFieldValue(1, 1,2,clientid)) ;
		result.append(to.onFieldEnd(1, 1,2,"clientid")) ;
		
		result.append(to.onFieldBegin(1, 2,2,"sign")) ;
		result.append(to.onFieldValue(1, 2,2,this.sign)) ;
		result.append(to.onFieldEnd(1, 2,2,"sign")) ;


		result.append(to.onObjectEnd(index, length, "postMemberBizInfo")) ;
		return result.toString() ;
	}

	public	boolean isRequestBody() {
		return true;
	}

	/**
	 * isRequestBody returns true here, so this builds the response for the memberbizinfo path.
	 */
	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody() {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/business/memberbizinfo") ;
	}

	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/business/memberbizinfo", content) ;
	}

	public	String	getClientid() {
		return this.clientid ;
	}

	public	void setClientid(String clientid) {
		this.clientid = clientid;
	}


	/**
	 * Null, blank after trimming, or the word null in any case all count as empty.
	 */
	private  boolean  isEmpty(Object value) {
		boolean blank = true;
		if ((value != null)) {
			String checkStr = value.toString() ;
			blank = ((checkStr == null) || (checkStr.trim().length() == 0) || "null".equalsIgnoreCase(checkStr.trim())) ? true : false;
		}
		return blank;
	}
}
