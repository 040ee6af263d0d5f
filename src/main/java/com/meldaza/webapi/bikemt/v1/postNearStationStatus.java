/*
 * Carries the lon, lat and len of a /bikegw/netpoints/nearstationstatus request. The VisitSource
 * constructor checks an optional MD5 sign over the three values as received. It then stores each
 * one, decrypting it when an "AES" key is supplied. The private encode does the reverse: it
 * encrypts each value when an "AES" key is present, signs the encrypted values, and emits them
 * with sign through a VisitObject. The digest therefore always covers the values as they appear on
 * the wire.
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
public class postNearStationStatus extends AbstractWebAPIBody {
private static final  long serialVersionUID = 1L;

	private String  lon;
	private String  lat;
	private String  len;

	public  postNearStationStatus() {
	}

	public  postNearStationStatus(VisitSource context ,Map<String,SecureKey> secureKeys) {
		// A null, blank or "null" sign skips verification, and the values are read with no check.
		if(!isEmpty(context.getValue("sign"))){
			StringBuffer  md5 = new StringBuffer() ;
			// The signed text is lon=<v>&lat=<v>&len=<v> in that order, using the received and
			// possibly encrypted values. For example, lon 1, lat 2 and len 3 give
			// "lon=1&lat=2&len=3".
			md5.append("lon").append("=").append(context.getValue("lon")) ;
			md5.append("&").append("lat").append("=").append(context.getValue("lat")) ;
			md5.append("&").append("len").append("=").append(context.getValue("len")) ;
			this.isValid = DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign")) ;
			// On a mismatch, lon, lat and len all stay null.
			if(!this.isValid) return ;
		}
		// Each value is decrypted separately, and only when a key is stored under the name "AES";
		// otherwise the received text is kept.
		this.lon = secureKeys.get("AES")==null?context.getValue("lon"):secureKeys.get("AES").decrypt(context.getValue("lon"));
		this.lat = secureKeys.get("AES")==null?context.getValue("lat"):secureKeys.get("AES").decrypt(context.getValue("lat"));
		this.len = secureKeys.get("AES")==null?context.getValue("len"):secureKeys.get("AES").decrypt(context.getValue("len"));
	}

	public	int getServerMode(){
		return 3;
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
	 * The single key is filed under its own name, so encryption applies only if that name is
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
	 * Encryption happens before signing, so the digest is taken over the encrypted values,
	 * matching the reading constructor's check. Each call overwrites this.sign, and fields go out
	 * as positions 1 to 4 of 4, with sign last.
	 */
	private String encode(int  index, int  length,
		VisitObject to,
			Map<String,SecureKey> secureKeys
			) {
		String  lon =  secureKeys.get("AES")==null?this.lon:secureKeys.get("AES").encrypt(this.lon);
		String  lat =  secureKeys.get("AES")==null?this.lat:secureKeys.get("AES").encrypt(this.lat);
		String  len =  secureKeys.get("AES")==null?this.len:secureKeys.get("AES").encrypt(this.len);


		StringBuffer  md5 = new StringBuffer() ;
		md5.append("lon").append("=").append(lon) ;
		md5.append("&").append("lat").append("=").append(lat) ;
		md5.append("&").append("len").append("=").append(len) ;
		this.sign = DigestUtils.md5Hex(md5.toString()) ;		

		StringBuffer result = new StringBuffer() ;
		result.append(to.onObjectBegion(index, length, "postNearStationStatus")) ;
		
		result.append(to.onFieldBegin(1, 1,4,"lon")) ;
		result.append(to.onFieldValue(1, 1,4,lon)) ;
		result.append(to.onFieldEnd(1, 1,4,"lon")) ;
		
		result.append(to.onFieldBegin(1, 2,4,"lat")) ;
		result.append(to.onFieldValue(1, 2,4,lat)) ;
		result.append(to.onFieldEnd(1, 2,4,"lat")) ;
		
		result.append(to.onFieldBegin(1, 3,4,"len")) ;
		result.append(to.onFieldValue(1, 3,4,len)) ;
		result.append(to.onFieldEnd(1, 3,4,"len")) ;
		
		result.append(to.onFieldBegin(1, 4,4,"sign")) ;
		result.append(to.onFieldValue(1, 4,4,this.sign)) ;
		result.append(to.onFieldEnd(1, 4,4,"sign")) ;


		result.append(to.onObjectEnd(index, length, "postNearStationStatus")) ;
		return result.toString() ;
	}

	public	boolean isRequestBody() {
		return true;
	}

	/**
	 * isRequestBody returns true here, so this builds the response for the nearstationstatus path.
	 */
	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody() {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikegw/netpoints/nearstationstatus") ;
	}

	@SuppressWarnings("unchecked")
	public	<T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()){
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.createResponseBody("/bikegw/netpoints/nearstationstatus", content) ;
	}

	public	String	getLon() {
		return this.lon ;
	}

	public	void setLon(String lon) {
		this.lon = lon;
	}

	public	String	getLat() {
		return this.lat ;
	}

	public	void setLat(String lat) {
		this.lat = lat;
	}

	public	String	getLen() {
		return this.len ;
	}

	public	void setLen(String len) {
		this.len = len;
	}


	/**
	 * Null, blank after trimming, or the word null in any case all count as empty; for example, "
	 * Null" is empty.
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
