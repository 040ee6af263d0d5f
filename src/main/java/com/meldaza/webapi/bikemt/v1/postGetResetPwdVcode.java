/*
 * Carries the appid, clientid and phone of a /bikemt/security/getresetpwdvcode request. The
 * VisitSource constructor reads it in, and encode writes it out through a VisitObject. Reading
 * checks an optional MD5 sign over clientid and phone, then stores the fields, decrypting phone
 * when an "AES" key is given. Every public encode overload only picks the visitor and key map,
 * then hands off to the private encode, which encrypts phone, recomputes sign and emits the fields
 * in a fixed order.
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
public class postGetResetPwdVcode extends AbstractWebAPIBody {
private static final  long serialVersionUID = 1L;

	private String  appid;
	private String  clientid;
	private String  phone;

	public  postGetResetPwdVcode() {
	}

	public  postGetResetPwdVcode(VisitSource context ,Map<String,SecureKey> secureKeys) {
		// A sign that is null, blank or the text "null" skips verification, and the fields are
		// copied without any check.
		if(!isEmpty(context.getValue("sign"))){
			StringBuffer  md5 = new StringBuffer() ;
			// The signed text is clientid=<v>&phone=<v>, built from the values as received; with
			// clientid 7 and phone abc, the digest is taken over "clientid=7&phone=abc". With AES
			// the signed phone is the ciphertext.
			md5.append("clientid").append("=").append(context.getValue("clientid")) ;
			md5.append("&").append("phone").append("=").append(context.getValue("phone")) ;
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign")) ;
			// On a mismatch the assignments below are skipped, so appid, clientid and phone stay
			// null.
			if(!this.isValid) return ;
		}
		this.appid = context.getValue("appid");
		this.clientid = context.getValue("clientid");
		// Only a key stored under the name "AES" triggers decryption; otherwise phone is kept
		// exactly as received.
		this.phone = secureKeys.get("AES")==null?context.getValue("phone"):secureKeys.get("AES").decrypt(context.getValue("phone"));
		
	}

	public	int getServerMode(){
		return 2;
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
	 * The single key is filed under its own name, so phone is encrypted only when that name is
	 * "AES".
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
	 * Each call overwrites this.sign. The digest covers the encrypted phone, which matches what
	 * the reading constructor checks. Fields go out as positions 1 to 4 of 4, with sign last.
	 */
	private String encode(int  index, int  length,
		VisitObject to,
			Map<String,SecureKey> secureKeys
			) {
		String  appid =  this.appid;
		String  clientid =  this.clientid;
		String  phone =  secureKeys.get("AES")==null?this.phone:secureKeys.get("AES").encrypt(this.phone);


		StringBuffer  md5 = new StringBuffer() ;
		md5.append("clientid").append("=").append(clientid) ;
		md5.append("&").append("phone").append("=").append(phone) ;
		this.sign = DigestUtils.md5Hex(md5.toString()) ;		

		StringBuffer result = new StringBuffer() ;
		result.append(to.onObjectBegion(index, length, "postGetResetPwdVcode")) ;
		
		result.append(to.onFieldBegin(1, 1,4,"appid")) ;
		result.append(to.onFieldValue(1, 1,4,appid)) ;
		result.append(to.onFieldEnd(1, 1,4,"appid")) ;
		
		result.append(to.onFieldBegin(1, 2,4,"clientid")) ;
		result.append(to.onFieldValue(1, 2,4,clientid)) ;
		result.append(to.onFieldEnd(1, 2,4,"clientid")) ;
		
		result.append(to.onFieldBegin(1, 3,4,"phone")) ;
		result.append(to.onFieldValue(1, 3,4,phone)) ;
		result.append(to.onFieldEnd(1, 3,4,"phone")) ;
		
		result.append(to.onFieldBegin(1, 4,4,"sign")) ;
		result.append(to.onFieldValue(1, 4,4,this.sign)) ;
		result.append(to.onFieldEnd(1, 4,4,"sign")) ;


		result.append(to.onObjectEnd(index, length, "postGetResetPwdVcode")) ;
		return result.toString() ;
	}

	public	boolean isRequestBody() {
		return true;
	}

	/**
	 * isRequestBody returns true here, so this builds the response paired with the same path.
	 */
	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody() {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/security/getresetpwdvcode") ;
	}

	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikemt/security/getresetpwdvcode", content) ;
	}

	public	String	getAppid() {
		return this.appid ;
	}

	public	void setAppid(String appid) {
		this.appid = appid;
	}

	public	String	getClientid() {
		return this.clientid ;
	}

	public	void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public	String	getPhone() {
		return this.phone ;
	}

	public	void setPhone(String phone) {
		this.phone = phone;
	}


	/**
	 * Null, an all-whitespace string, and the word null in any case after trimming all count as
	 * empty; for example, " NULL " is empty.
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
