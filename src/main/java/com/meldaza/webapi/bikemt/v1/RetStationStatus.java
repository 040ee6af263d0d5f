/*
 * Holds a station status response: a return code and message plus ten descriptive strings (number,
 * name, coordinates, address, status, update time and three counts). It is read from a VisitSource
 * and written out through a VisitObject. The constructor pulls each value by name and, when the
 * key map holds an "AES" entry, decrypts the ten descriptive fields but not retcode or retmsg. All
 * four public encode overloads delegate to the private encode, which applies the matching
 * encryption and emits thirteen fields in a fixed order. The no-argument overloads rely on the
 * inherited context for the visitor and key map.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class RetStationStatus extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;
	
	public RetStationStatus(){}

	/**
	 * The key map is looked up once per field, so the same "AES" key (or its absence) decides
	 * every descriptive field. A map without that entry leaves all ten values exactly as received.
	 */
	public RetStationStatus(VisitSource context,Map<String,SecureKey> secureKeys){
		if (!isEmpty(context.getValue("sign"))) { }
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		// Each of the ten descriptive fields is decrypted individually, so the sender must have
		// encrypted each one separately rather than the body as a whole.
		this.number =  secureKeys.get("AES")==null ? context.getValue("number") : secureKeys.get("AES").decrypt(context.getValue("number"));
		this.name =  secureKeys.get("AES")==null ? context.getValue("name") : secureKeys.get("AES").decrypt(context.getValue("name"));
		this.lon =  secureKeys.get("AES")==null ? context.getValue("lon") : secureKeys.get("AES").decrypt(context.getValue("lon"));
		this.lat =  secureKeys.get("AES")==null ? context.getValue("lat") : secureKeys.get("AES").decrypt(context.getValue("lat"));
		this.address =  secureKeys.get("AES")==null ? context.getValue("address") : secureKeys.get("AES").decrypt(context.getValue("address"));
		this.status =  secureKeys.get("AES")==null ? context.getValue("status") : secureKeys.get("AES").decrypt(context.getValue("status"));
		this.updatetime =  secureKeys.get("AES")==null ? context.getValue("updatetime") : secureKeys.get("AES").decrypt(context.getValue("updatetime"));
		this.totalcount =  secureKeys.get("AES")==null ? context.getValue("totalcount") : secureKeys.get("AES").decrypt(context.getValue("totalcount"));
		this.rentcount =  secureKeys.get("AES")==null ? context.getValue("rentcount") : secureKeys.get("AES").decrypt(context.getValue("rentcount"));
		// retcode and retmsg stay outside encryption, so a caller can read the outcome even
		// without the key.
		this.restorecount =  secureKeys.get("AES")==null ? context.getValue("restorecount") : secureKeys.get("AES").decrypt(context.getValue("restorecount"));
	}

	@Override
	public int getServerMode(){ return 3; }
	
	@Override
	public String encode(){
		// Uses both the visitor and the key map held by the inherited context, so encryption
		// follows whatever keys that context carries.
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to){
		return encode(1,1,to,context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey){
		// The one-entry map is keyed by the key's own name. Only a key named "AES" turns on
		// encryption in the private encode; any other name sends every field in plain text.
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
	 * Builds the output by wrapping the fields between onObjectBegion and onObjectEnd for the
	 * given index and length. The public overloads always pass 1 and 1, marking a single top-level
	 * object.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys){
		String _retcode = this.retcode;
		String _retmsg = this.retmsg;
		// The encrypted set here must match the decrypted set in the constructor field for field.
		// A field encrypted on one side but not the other would not round-trip.
		String _number =  secureKeys.get("AES")==null ? this.number : secureKeys.get("AES").encrypt(this.number);           
		String _name =  secureKeys.get("AES")==null ? this.name : secureKeys.get("AES").encrypt(this.name);           
		String _lon =  secureKeys.get("AES")==null ? this.lon : secureKeys.get("AES").encrypt(this.lon);           
		String _lat =  secureKeys.get("AES")==null ? this.lat : secureKeys.get("AES").encrypt(this.lat);           
		String _address =  secureKeys.get("AES")==null ? this.address : secureKeys.get("AES").encrypt(this.address);           
		String _status =  secureKeys.get("AES")==null ? this.status : secureKeys.get("AES").encrypt(this.status);           
		String _updatetime =  secureKeys.get("AES")==null ? this.updatetime : secureKeys.get("AES").encrypt(this.updatetime);           
		String _totalcount =  secureKeys.get("AES")==null ? this.totalcount : secureKeys.get("AES").encrypt(this.totalcount);           
		String _rentcount =  secureKeys.get("AES")==null ? this.rentcount : secureKeys.get("AES").encrypt(this.rentcount);           
		String _restorecount =  secureKeys.get("AES")==null ? this.restorecount : secureKeys.get("AES").encrypt(this.restorecount);           
		StringBuffer result=new StringBuffer();
		result.append(to.onObjectBegion(index, length, "RetStationStatus"));
		// Each field is tagged with its position (1 to 13) and the total of 13. The total must
		// equal the number of fields emitted, including sign.
		result.append(to.onFieldBegin(1, 1, 13, "retcode")).append(to.onFieldValue(1, 1, 13, _retcode)).append(to.onFieldEnd(1, 1, 13, "retcode"));
		result.append(to.onFieldBegin(1, 2, 13, "retmsg")).append(to.onFieldValue(1, 2, 13, _retmsg)).append(to.onFieldEnd(1, 2, 13, "retmsg"));
		result.append(to.onFieldBegin(1, 3, 13, "number")).append(to.onFieldValue(1, 3, 13, _number)).append(to.onFieldEnd(1, 3, 13, "number"));
		result.append(to.onFieldBegin(1, 4, 13, "name")).append(to.onFieldValue(1, 4, 13, _name)).append(to.onFieldEnd(1, 4, 13, "name"));
		result.append(to.onFieldBegin(1, 5, 13, "lon")).append(to.onFieldValue(1, 5, 13, _lon)).append(to.onFieldEnd(1, 5, 13, "lon"));
		result.append(to.onFieldBegin(1, 6, 13, "lat")).append(to.onFieldValue(1, 6, 13, _lat)).append(to.onFieldEnd(1, 6, 13, "lat"));
		result.append(to.onFieldBegin(1, 7, 13, "address")).append(to.onFieldValue(1, 7, 13, _address)).append(to.onFieldEnd(1, 7, 13, "address"));
		result.append(to.onFieldBegin(1, 8, 13, "status")).append(to.onFieldValue(1, 8, 13, _status)).append(to.onFieldEnd(1, 8, 13, "status"));
		result.append(to.onFieldBegin(1, 9, 13, "updatetime")).append(to.onFieldValue(1, 9, 13, _updatetime)).append(to.onFieldEnd(1, 9, 13, "updatetime"));
		// totalcount, rentcount and restorecount are kept and sent as strings, so no numeric
		// parsing or range check happens here.
		result.append(to.onFieldBegin(1, 10, 13, "totalcount")).append(to.onFieldValue(1, 10, 13, _totalcount)).append(to.onFieldEnd(1, 10, 13, "totalcount"));
		result.append(to.onFieldBegin(1, 11, 13, "rentcount")).append(to.onFieldValue(1, 11, 13, _rentcount)).append(to.onFieldEnd(1, 11, 13, "rentcount"));
		result.append(to.onFieldBegin(1, 12, 13, "restorecount")).append(to.onFieldValue(1, 12, 13, _restorecount)).append(to.onFieldEnd(1, 12, 13, "restorecount"));
		// sign closes the field list as position 13. It comes from the inherited field, is not
		// encrypted and is not computed by this class.
		result.append(to.onFieldBegin(1, 13, 13, "sign")).append(to.onFieldValue(1, 13, 13, this.sign)).append(to.onFieldEnd(1, 13, 13, "sign"));
		result.append(to.onObjectEnd(index, length, "RetStationStatus"));
		return result.toString();
	}

	/**
	 * A false result marks this as a response body, which makes both createResponseBody overloads
	 * below always throw.
	 */
	@Override
	public boolean isRequestBody(){ return false; }

	@Override
	public <T extends WebAPIBody> T createResponseBody(){
		// Because isRequestBody is false, this check always fires, and the status path is never
		// passed to the context.
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/netpoints/status");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content){
		if( !this.isRequestBody() ) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/netpoints/status",content);
	}

	@Override
	public String getRetcode() { return this.retcode; }

	@Override
	public void setRetcode(String retcode_){ this.retcode = retcode_; }
  
	@Override
	public String getRetmsg() { return this.retmsg; }

	@Override
	public void setRetmsg(String retmsg_){ this.retmsg = retmsg_; }
  
	public String getNumber() { return this.number; }

	public void setNumber(String number_){ this.number = number_; }
  
	public String getName() { return this.name; }

	public void setName(String name_){ this.name = name_; }
  
	public String getLon() { return this.lon; }

	public void setLon(String lon_){ this.lon = lon_; }
  
	public String getLat() { return this.lat; }

	public void setLat(String lat_){ this.lat = lat_; }
  
	public String getAddress() { return this.address; }

	public void setAddress(String address_){ this.address = address_; }
  
	public String getStatus() { return this.status; }

	public void setStatus(String status_){ this.status = status_; }
  
	public String getUpdatetime() { return this.updatetime; }

	public void setUpdatetime(String updatetime_){ this.updatetime = updatetime_; }
  
	public String getTotalcount() { return this.totalcount; }

	public void setTotalcount(String totalcount_){ this.totalcount = totalcount_; }
  
	public String getRentcount() { return this.rentcount; }

	public void setRentcount(String rentcount_){ this.rentcount = rentcount_; }
  
	public String getRestorecount() { return this.restorecount; }

	public void setRestorecount(String restorecount_){ this.restorecount = restorecount_; }

	/**
	 * Treats null, blank text and the literal "null" in any letter case as empty. For example, "
	 * Null " and "" both return true.
	 */
	private boolean isEmpty(Object obj){
		boolean result = true;
		if( obj != null ){
			String strVal = obj.toString();
			result = strVal==null || strVal.trim().length()==0 || "null".equalsIgnoreCase(strVal.trim());
		}
		return result;
	}


	//==[Fields Define.]=========================
	private String retcode;
	private String retmsg;
	/**
	 * Fields hold decrypted or plain values in memory; encryption exists only in the encoded
	 * output.
	 */
	private String number;
	private String name;
	private String lon;
	private String lat;
	private String address;
	private String status;
	private String updatetime;
	private String totalcount;
	private String rentcount;
	private String restorecount;
}
