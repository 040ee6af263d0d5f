/*
 * Carries the result of a network-point query: a return code, a message, a record count and a list
 * of NetpointBaseInfo entries, each holding a number, name, longitude, latitude and address. The
 * VisitSource constructor reads a received message into these fields. When the key map holds an
 * "AES" entry, it decrypts the count and every entry field, while retcode and retmsg are kept as
 * read. The encode methods write the same fields back out through a VisitObject in a fixed order,
 * re-encrypting the same fields, and call each entry's encode in list order between the data
 * field's begin and end events.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
查询网点信息返回
*/
public class retNetpointQuery extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	private String datacount;
	/**
	 * Starts empty and is never reassigned, so a result with no entries still encodes a data field
	 * with nothing inside it; addNetpointBaseInfo and getNetpointBaseInfo both work on this same
	 * list.
	 */
	private List<NetpointBaseInfo> data = new ArrayList<NetpointBaseInfo>();
	
	public retNetpointQuery() {
		super();
	}
	
	/**
	 * Builds the result from a parsed message. secureKeys must be non-null because it is queried
	 * for "AES", and each element under "data" becomes one entry, decoded with the same key map in
	 * the order the source yields them.
	 */
	public retNetpointQuery(VisitSource context, Map<String,SecureKey> secureKeys) {
		super();
		
		if(!isEmpty(context.getValue("sign"))) {}
		retcode = context.getValue("retcode");
		retmsg = context.getValue("retmsg");
		// Only datacount is decrypted at this level; retcode and retmsg stay exactly as received.
		datacount = secureKeys.get("AES")==null?context.getValue("datacount"):secureKeys.get("AES").decrypt(context.getValue("datacount"));
		for(VisitSource visitSource : context.getNestVisitSources("data")) {
			data.add(new NetpointBaseInfo(visitSource,secureKeys));
		}
	}
	
	public int getServerMode() {
		return 3;
	}
	
	/**
	 * The no-argument forms take the visitor from the inherited context, and the forms without a
	 * key also take its key map; all four emit this object as item 1 of 1.
	 */
	public String encode() {
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}
	
	public String encode(VisitObject to) {
		return encode(1,1,to,context.getSecureKeys());
	}
	
	/**
	 * The one-entry map is keyed by the key's own name, so fields are encrypted only when that
	 * name is "AES"; a key with any other name leaves every field as plain text.
	 */
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}
	
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1,1,to,secureKeys);
	}
	
	/**
	 * index and length place this object within an enclosing list and go unchanged to
	 * onObjectBegion and onObjectEnd.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String retcodeValue;
		String retmsgValue;
		String datacountValue;
		
		retcodeValue = retcode;
		retmsgValue = retmsg;
		// Matches the decoding constructor: of the top-level fields, only datacount goes through
		// the "AES" key.
		datacountValue = secureKeys.get("AES")==null?datacount:secureKeys.get("AES").encrypt(datacount);
		
	    StringBuffer result = new StringBuffer();
	    result.append(to.onObjectBegion(index,length,"retNetpointQuery"));
	    // In each field call the middle two arguments are the field's position and the field
	    // total, so retcode is 1 of 5 and sign is 5 of 5; every total must change if a field is
	    // added.
	    result.append(to.onFieldBegin(1,1,5,"retcode")).append(to.onFieldValue(1,1,5,retcodeValue)).append(to.onFieldEnd(1,1,5,"retcode"));
		result.append(to.onFieldBegin(1,2,5,"retmsg")).append(to.onFieldValue(1,2,5,retmsgValue)).append(to.onFieldEnd(1,2,5,"retmsg"));
		result.append(to.onFieldBegin(1,3,5,"datacount")).append(to.onFieldValue(1,3,5,datacountValue)).append(to.onFieldEnd(1,3,5,"datacount"));
		// The list field passes 2 as its first argument, where every scalar field passes 1.
		result.append(to.onFieldBegin(2,4,5,"data"));
		int i=1;
		int n=data.size();
		// Entries get 1-based positions out of the list size, so three entries encode as 1 of 3, 2
		// of 3 and 3 of 3; an empty list emits nothing between the field's begin and end.
		for(NetpointBaseInfo object : data) { result.append(object.encode(i,n,to,secureKeys)); i++; }
		result.append(to.onFieldEnd(2,4,5,"data"));
		// sign is inherited rather than declared here and is written without encryption.
		result.append(to.onFieldBegin(1,5,5,"sign")).append(to.onFieldValue(1,5,5,sign)).append(to.onFieldEnd(1,5,5,"sign"));
	    result.append(to.onObjectEnd(index,length,"retNetpointQuery"));
	    return result.toString();
	}
	
	public boolean isRequestBody() {
	    return false;
	}
	
	/**
	 * isRequestBody returns false, so this and the overload below always throw RuntimeException
	 * before the context is reached.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
	    if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikegw/netpoints/query");
	}
	
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
	    if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikegw/netpoints/query",content);
	}
	
	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getDatacount() {
		return datacount;
	}

	public void setDatacount(String datacount) {
		this.datacount = datacount;
	}

	public void addNetpointBaseInfo(NetpointBaseInfo object) {
		data.add(object);
	}
	
	/**
	 * Returns the backing list itself, so changes made through it appear in the next encode.
	 */
	public List<NetpointBaseInfo> getNetpointBaseInfo() {
		return data;
	}
	
	/**
	 * A non-static inner class, so code outside retNetpointQuery needs an enclosing instance to
	 * create one; the decoding loop supplies the current result implicitly.
	 */
	public class NetpointBaseInfo extends AbstractWebAPIBody {
		private static final long serialVersionUID = 1L;
		private String number;
		private String name;
		private String lon;
		private String lat;
		private String address;
		
		public NetpointBaseInfo() {
			super();
		}
		
		/**
		 * All five fields are decrypted with the "AES" key when present, unlike the outer result,
		 * where only the count is; secureKeys must be non-null.
		 */
		public NetpointBaseInfo(VisitSource context, Map<String,SecureKey> secureKeys) {
			super();
			
			if(!isEmpty(context.getValue("sign"))) {}
			number = secureKeys.get("AES")==null?context.getValue("number"):secureKeys.get("AES").decrypt(context.getValue("number"));
			name = secureKeys.get("AES")==null?context.getValue("name"):secureKeys.get("AES").decrypt(context.getValue("name"));
			lon = secureKeys.get("AES")==null?context.getValue("lon"):secureKeys.get("AES").decrypt(context.getValue("lon"));
			lat = secureKeys.get("AES")==null?context.getValue("lat"):secureKeys.get("AES").decrypt(context.getValue("lat"));
			address = secureKeys.get("AES")==null?context.getValue("address"):secureKeys.get("AES").decrypt(context.getValue("address"));
		}
		
		public int getServerMode() {
			return 0;
		}
		
		public String encode() {
			return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
		}
		
		public String encode(VisitObject to) {
			return encode(1,1,to,context.getSecureKeys());
		}
		
		public String encode(SecureKey secureKey) {
			Map<String, SecureKey> secureKeys = new HashMap<>();
			secureKeys.put(secureKey.getName(),secureKey);
			return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
		}
		
		public String encode(VisitObject to, SecureKey secureKey) {
			Map<String, SecureKey> secureKeys = new HashMap<>();
			secureKeys.put(secureKey.getName(),secureKey);
			return encode(1,1,to,secureKeys);
		}
		
		private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
			String numberValue;
			String nameValue;
			String lonValue;
			String latValue;
			String addressValue;
			
			// Each field is encrypted whenever the map holds "AES", the reverse of the decoding
			// constructor.
			numberValue = secureKeys.get("AES")==null?number:secureKeys.get("AES").encrypt(number);
			nameValue = secureKeys.get("AES")==null?name:secureKeys.get("AES").encrypt(name);
			lonValue = secureKeys.get("AES")==null?lon:secureKeys.get("AES").encrypt(lon);
			latValue = secureKeys.get("AES")==null?lat:secureKeys.get("AES").encrypt(lat);
			addressValue = secureKeys.get("AES")==null?address:secureKeys.get("AES").encrypt(address);
			
		    StringBuffer result = new StringBuffer();
		    result.append(to.onObjectBegion(index,length,"NetpointBaseInfo"));
		    // Positions run 1 to 6 out of 6, with sign last, and every field is marked with a
		    // leading 1.
		    result.append(to.onFieldBegin(1,1,6,"number")).append(to.onFieldValue(1,1,6,numberValue)).append(to.onFieldEnd(1,1,6,"number"));
			result.append(to.onFieldBegin(1,2,6,"name")).append(to.onFieldValue(1,2,6,nameValue)).append(to.onFieldEnd(1,2,6,"name"));
			result.append(to.onFieldBegin(1,3,6,"lon")).append(to.onFieldValue(1,3,6,lonValue)).append(to.onFieldEnd(1,3,6,"lon"));
			result.append(to.onFieldBegin(1,4,6,"lat")).append(to.onFieldValue(1,4,6,latValue)).append(to.onFieldEnd(1,4,6,"lat"));
			result.append(to.onFieldBegin(1,5,6,"address")).append(to.onFieldValue(1,5,6,addressValue)).append(to.onFieldEnd(1,5,6,"address"));
			result.append(to.onFieldBegin(1,6,6,"sign")).append(to.onFieldValue(1,6,6,sign)).append(to.onFieldEnd(1,6,6,"sign"));
		    result.append(to.onObjectEnd(index,length,"NetpointBaseInfo"));
		    return result.toString();
		}
		
		public boolean isRequestBody() {
		    return false;
		}
		
		public String getNumber() {
			return number;
		}
	
		public void setNumber(String number) {
			this.number = number;
		}
	
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
	
		public String getLon() {
			return lon;
		}
	
		public void setLon(String lon) {
			this.lon = lon;
		}
	
		public String getLat() {
			return lat;
		}
	
		public void setLat(String lat) {
			this.lat = lat;
		}
	
		public String getAddress() {
			return address;
		}
	
		public void setAddress(String address) {
			this.address = address;
		}
		
		/**
		 * Returns true for null, for a blank string, or for the text null in any letter case after
		 * trimming, so " NULL " counts as empty but "0" does not.
		 */
		private boolean isEmpty(Object value) {
			boolean flag = true;
			if (value != null) {
				String v = value.toString();
				if (v != null && v.trim().length() != 0 && !"null".equalsIgnoreCase(v.trim()))
					flag = false;
			}
			return flag;
		}
	}
	
	private boolean isEmpty(Object value) {
		boolean flag = true;
		if (value != null) {
			String v = value.toString();
			if (v != null && v.trim().length() != 0 && !"null".equalsIgnoreCase(v.trim()))
				flag = false;
		}
		return flag;
	}
}
