/*
 * Carries the appid of a /bikemt/manager/listAnnc request. The VisitSource constructor reads it
 * in, and encode writes it out through a VisitObject. No digest is checked or computed in this
 * class. Reading copies appid as given, and encoding emits appid followed by whatever value
 * this.sign already holds. The key map never changes the output, since appid is not encrypted.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/********************************************
* WebAPI Interface Object, for WebAPI reqest body.
*********************************************/
public class postListAnnc extends AbstractWebAPIBody {
private static final  long serialVersionUID = 1L;

	private String  appid;

	public  postListAnnc() {
	}

	public  postListAnnc(VisitSource context ,Map<String,SecureKey> secureKeys) {
		// Whether sign is present or not, appid is assigned the same way, and this constructor
		// does not set isValid.
		if(!isEmpty(context.getValue("sign"))){
			
		}
		this.appid = context.getValue("appid");
		
	}

	public	int getServerMode(){
		return 1;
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
	 * The key is wrapped in a one-entry map only to fit the shared encode signature; nothing in
	 * this body reads it.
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
	 * Emits two fields, appid then sign, as positions 1 and 2 of 2. Sign is taken from this.sign
	 * without recomputing it.
	 */
	private String encode(int  index, int  length,
		VisitObject to,
			Map<String,SecureKey> secureKeys
			) {
		String  appid =  this.appid;

		StringBuffer result = new StringBuffer() ;
		result.append(to.onObjectBegion(index, length, "postListAnnc")) ;
		
		result.append(to.onFieldBegin(1, 1,2,"appid")) ;
		result.append(to.onFieldValue(1, 1,2,appid)) ;
		result.append(to.onFieldEnd(1, 1,2,"appid")) ;
		
		result.append(to.onFieldBegin(1, 2,2,"sign")) ;
		result.append(to.onFieldValue(1, 2,2,this.sign)) ;
		result.append(to.onFieldEnd(1, 2,2,"sign")) ;


		result.append(to.onObjectEnd(index, length, "postListAnnc")) ;
		return result.toString() ;
	}

	public	boolean isRequestBody() {
		return true;
	}

	/**
	 * isRequestBody returns true here, so this builds the response for the listAnnc path.
	 */
	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody() {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/manager/listAnnc") ;
	}

	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/manager/listAnnc", content) ;
	}

	public	String	getAppid() {
		return this.appid ;
	}

	public	void setAppid(String appid) {
		this.appid = appid;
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
