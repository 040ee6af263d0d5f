/*
 * Holds a reply made of a return code, a message and a list of per-city records, and converts it
 * to and from a text form built by a visitor. The constructor reads values from a VisitSource and
 * builds one BizInfo for each nested "data" source, giving each the same key map. The encode
 * overloads walk the fields in a fixed order through a VisitObject, whose begin, value and end
 * callbacks produce the text. When the key map holds an entry named "AES", BizInfo decrypts
 * cityname, citycode and status on read and encrypts them on write; the other fields pass through
 * as plain strings.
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

public class retMemberBizInfo extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	/**
	 * The list fills in the order the nested sources arrive, or through addBizInfo, and encode
	 * emits items in this list order.
	 */
	private List<BizInfo> data = new ArrayList<BizInfo>();
	public retMemberBizInfo() { }
	/**
	 * Only retcode, retmsg and the nested data records are read here. Every BizInfo receives
	 * securekeys unchanged, so a null map fails with a NullPointerException as soon as the first
	 * record looks up the AES key.
	 */
	public retMemberBizInfo(VisitSource context, Map<String, SecureKey> securekeys) {
		if (isEmpty(context.getValue("sign"))) // sign
		{
		}
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		for (VisitSource visitSource : context.getNestVisitSources("data")) {
			data.add(new BizInfo(visitSource, securekeys));
		}
	}
	public int getServerMode() {
		return 0;
	}
	/**
	 * Encodes this reply as a single top-level object at position 1 of 1, using the visitor and
	 * keys from the inherited context.
	 */
	public String encode() {
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}
	/**
	 * Wraps the key in a one-entry map under its own name, so only a key named "AES" turns on
	 * encryption of the BizInfo fields; a key with any other name leaves every value plain.
	 */
	public String encode(SecureKey securekey) {
		Map<String, SecureKey> securekeys = new HashMap<String, SecureKey>();
		securekeys.put(securekey.getName(), securekey);
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), securekeys);
	}
	public String encode(VisitObject to, SecureKey securekey) {
		Map<String, SecureKey> securekeys = new HashMap<String, SecureKey>();
		securekeys.put(securekey.getName(), securekey);
		return this.encode(1, 1, to, securekeys);
	}
	/**
	 * index and length tell the visitor where this object sits among its siblings. Each onField
	 * call passes a kind code, the field's 1-based position and the field total of 4, which counts
	 * sign.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> securekeys) {
		String f_retcode = this.retcode;
		String f_retmsg = this.retmsg;
		StringBuffer sb = new StringBuffer();
		sb.append(to.onObjectBegion(index, length, "retMemberBizInfo"));
		sb.append(to.onFieldBegin(1, 1, 4, "retcode")).append(to.onFieldValue(1, 1, 4, f_retcode)).append(to.onFieldEnd(1, 1, 4, "retcode")); 
		sb.append(to.onFieldBegin(1, 2, 4, "retmsg")).append(to.onFieldValue(1, 2, 4, f_retmsg)).append(to.onFieldEnd(1, 2, 4, "retmsg")); 
		sb.append(to.onFieldBegin(2, 3, 4, "data")); // 2 - Vector
		// Items are numbered from 1, with the list size as length, so three records encode as
		// (1,3), (2,3) and (3,3); an empty list yields only the begin and end of data.
		int itemIndex = 1;
		int itemLength = data.size();
		for (BizInfo bizInfo : data) {
			sb.append(bizInfo.encode(itemIndex ++, itemLength, to, securekeys));
		}
		sb.append(to.onFieldEnd(2, 3, 4, "data"));
		// sign is not declared in this class and comes from AbstractWebAPIBody; it is written
		// as-is, never encrypted, and always last.
		sb.append(to.onFieldBegin(1, 4, 4, "sign")).append(to.onFieldValue(1, 4, 4, this.sign)).append(to.onFieldEnd(1, 4, 4, "sign")); 
		sb.append(to.onObjectEnd(index, length, "retMemberBizInfo"));
		return sb.toString();
	}
	public boolean isRequestBody() {
		return false;
	}
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody returns false for this class, so this guard throws on every call and the
		// context is never asked for a response body.
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<retMemberBizInfo>createResponseBody("/bikemt/business/memberbizinfo");
	}
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<retMemberBizInfo>createResponseBody("/bikemt/business/memberbizinfo", content);
	}
	public String getRetcode() {
		return this.retcode;
	}
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}
	public String getRetmsg() {
		return this.retmsg;
	}
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}
	public void addBizInfo(BizInfo object) {
		this.data.add(object);
	}
	/**
	 * Returns the live list rather than a copy, so changes made through it show up in the next
	 * encode.
	 */
	public List<BizInfo> getBizInfo() {
		return this.data;
	}
	/**
	 * Treats null, an all-blank string and the text "null" in any letter case (after trimming) as
	 * empty; for example "  NULL " is empty while " 0 " is not.
	 */
	private boolean isEmpty(Object value) {
		boolean bReturn = true;
		if (value != null) {
			String v = value.toString();
			if ((v != null) && (!v.trim().equals(""))) {
				if (!"null".equalsIgnoreCase(v.trim()))	bReturn = false;
			}
		}
		return bReturn;
	}
	/**
	 * This is an inner class, not a static one, so each instance is tied to an enclosing
	 * retMemberBizInfo; code outside must create one with outer.new BizInfo().
	 */
	public class BizInfo extends AbstractWebAPIBody {
		private static final long serialVersionUID = 1L;
		private String carrierid;
		private String cityid;
		private String cityname;
		private String citycode;
		private String status;
		public BizInfo() { }
		/**
		 * cityid and carrierid are copied as received. cityname, citycode and status are decrypted
		 * only when securekeys has an "AES" entry. That lookup runs even when the map is empty, so
		 * securekeys must not be null.
		 */
		public BizInfo(VisitSource context, Map<String, SecureKey> securekeys) {
			if (isEmpty(context.getValue("sign"))) // sign
			{
			}
			this.cityid = context.getValue("cityid");
			this.cityname = (securekeys.get("AES") == null) ? context.getValue("cityname") : securekeys.get("AES").decrypt(context.getValue("cityname"));
			this.citycode = (securekeys.get("AES") == null) ? context.getValue("citycode") : securekeys.get("AES").decrypt(context.getValue("citycode"));
			this.status = (securekeys.get("AES") == null) ? context.getValue("status") : securekeys.get("AES").decrypt(context.getValue("status"));
			this.carrierid = context.getValue("carrierid");
		}
		public int getServerMode() {
			return 0;
		}
		public String encode() {
			return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
		}
		public String encode(VisitObject to) {
			return this.encode(1, 1, to, this.context.getSecureKeys());
		}
		public String encode(SecureKey securekey) {
			Map<String, SecureKey> securekeys = new HashMap<String, SecureKey>();
			securekeys.put(securekey.getName(), securekey);
			return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), securekeys);
		}
		public String encode(VisitObject to, SecureKey securekey) {
			Map<String, SecureKey> securekeys = new HashMap<String, SecureKey>();
			securekeys.put(securekey.getName(), securekey);
			return this.encode(1, 1, to, securekeys);
		}
		/**
		 * Mirrors the constructor: the same three fields are encrypted with the AES entry when it
		 * is present. The six fields, sign last, are then written as positions 1 to 6 of 6, inside
		 * this item's begin and end, at the index and length the parent loop supplies.
		 */
		private String encode(int index, int length, VisitObject to, Map<String, SecureKey> securekeys) {
			String f_cityid = this.cityid;
			String f_cityname = (securekeys.get("AES") == null) ? this.cityname : securekeys.get("AES").encrypt(this.cityname);
			String f_citycode = (securekeys.get("AES") == null) ? this.citycode : securekeys.get("AES").encrypt(this.citycode);
			String f_status = (securekeys.get("AES") == null) ? this.status : securekeys.get("AES").encrypt(this.status);
			String f_carrierid = this.carrierid;
			StringBuffer sb = new StringBuffer();
			sb.append(to.onObjectBegion(index, length, "BizInfo"));
			sb.append(to.onFieldBegin(1, 1, 6, "cityid")).append(to.onFieldValue(1, 1, 6, f_cityid)).append(to.onFieldEnd(1, 1, 6, "cityid")); 
			sb.append(to.onFieldBegin(1, 2, 6, "cityname")).append(to.onFieldValue(1, 2, 6, f_cityname)).append(to.onFieldEnd(1, 2, 6, "cityname")); 
			sb.append(to.onFieldBegin(1, 3, 6, "citycode")).append(to.onFieldValue(1, 3, 6, f_citycode)).append(to.onFieldEnd(1, 3, 6, "citycode")); 
			sb.append(to.onFieldBegin(1, 4, 6, "status")).append(to.onFieldValue(1, 4, 6, f_status)).append(to.onFieldEnd(1, 4, 6, "status")); 
			sb.append(to.onFieldBegin(1, 5, 6, "carrierid")).append(to.onFieldValue(1, 5, 6, f_carrierid)).append(to.onFieldEnd(1, 5, 6, "carrierid")); 
			sb.append(to.onFieldBegin(1, 6, 6, "sign")).append(to.onFieldValue(1, 6, 6, this.sign)).append(to.onFieldEnd(1, 6, 6, "sign")); 
			sb.append(to.onObjectEnd(index, length, "BizInfo"));
			return sb.toString();
		}
		public boolean isRequestBody() {
			return false;
		}
		public String getCityid() {
			return this.cityid;
		}
		public void setCityid(String cityid) {
			this.cityid = cityid;
		}
		public String getCityname() {
			return this.cityname;
		}
		public void setCityname(String cityname) {
			this.cityname = cityname;
		}
		public String getCitycode() {
			return this.citycode;
		}
		public void setCitycode(String citycode) {
			this.citycode = citycode;
		}
		public String getStatus() {
			return this.status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getCarrierid() {
			return this.carrierid;
		}
		public void setCarrierid(String carrierid) {
			this.carrierid = carrierid;
		}
		private boolean isEmpty(Object value) {
			boolean bReturn = true;
			if (value != null) {
				String v = value.toString();
				if ((v != null) && (!v.trim().equals(""))) {
					if (!"null".equalsIgnoreCase(v.trim())) bReturn = false;
				}
			}
			return bReturn;
		}
	}
}
