/*
 * Carries a reply that lists nearby stations with their live counts, and converts it between a
 * VisitSource and the text a VisitObject builds. The outer type reads retcode, retmsg and
 * datacount and creates one StationInfoAndStatus for each nested "data" source, passing the same
 * key map down. Encoding runs the other way: the outer object opens itself and writes its scalar
 * fields. It then asks each station to encode itself at its list position and closes with sign. An
 * "AES" entry in the key map turns on encryption: datacount and all ten station fields are
 * decrypted on read and encrypted on write, while retcode, retmsg and sign stay plain.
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

public class retNearStationStatus extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String retcode;
	private String retmsg;
	/**
	 * Kept as a string and set separately from the data list, so nothing in this class makes it
	 * equal data.size().
	 */
	private String datacount;
	private List<StationInfoAndStatus> data = new ArrayList<StationInfoAndStatus>();
	public retNearStationStatus() { }
	/**
	 * securekeys is looked up directly for datacount, so a null map fails here even when there are
	 * no station records.
	 */
	public retNearStationStatus(VisitSource context, Map<String, SecureKey> securekeys) {
		if (isEmpty(context.getValue("sign"))) // sign
		{
		}
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		// Decrypts only when the map holds a key under the exact name "AES"; with a map such as
		// {"DES": k}, the raw datacount is kept.
		this.datacount = (securekeys.get("AES") == null) ? context.getValue("datacount") : securekeys.get("AES").decrypt(context.getValue("datacount"));
		for (VisitSource visitSource : context.getNestVisitSources("data")) {
			data.add(new StationInfoAndStatus(visitSource, securekeys));
		}
	}
	public int getServerMode() {
		return 3;
	}
	public String encode() {
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}
	public String encode(VisitObject to) {
		return this.encode(1, 1, to, this.context.getSecureKeys());
	}
	/**
	 * Wraps the single key in a map under its own name, so encryption happens only when that name
	 * is "AES"; the same map reaches every station item.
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
	 * Emits five fields, counting sign: retcode, retmsg and datacount at positions 1 to 3, the
	 * data vector at 4 and sign at 5. index and length place this object among its siblings and
	 * are (1,1) from every public overload.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> securekeys) {
		String f_retcode = this.retcode;
		String f_retmsg = this.retmsg;
		String f_datacount = (securekeys.get("AES") == null) ? this.datacount : securekeys.get("AES").encrypt(this.datacount);
		StringBuffer sb = new StringBuffer();
		sb.append(to.onObjectBegion(index, length, "retNearStationStatus"));
		sb.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, f_retcode)).append(to.onFieldEnd(1, 1, 5, "retcode")); 
		sb.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, f_retmsg)).append(to.onFieldEnd(1, 2, 5, "retmsg")); 
		sb.append(to.onFieldBegin(1, 3, 5, "datacount")).append(to.onFieldValue(1, 3, 5, f_datacount)).append(to.onFieldEnd(1, 3, 5, "datacount")); 
		sb.append(to.onFieldBegin(2, 4, 5, "data")); // 2 - Vector
		// Stations are numbered from 1 with the list size as length, so two stations encode as
		// (1,2) then (2,2); with no stations, the data field is opened and closed with nothing
		// between.
		int itemIndex = 1;
		int itemLength = data.size();
		for (StationInfoAndStatus station : data) {
			sb.append(station.encode(itemIndex ++, itemLength, to, securekeys));
		}
		sb.append(to.onFieldEnd(2, 4, 5, "data"));
		// sign comes from the superclass and is written without encryption even when an AES key is
		// present.
		sb.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign")); 
		sb.append(to.onObjectEnd(index, length, "retNearStationStatus"));
		return sb.toString();
	}
	public boolean isRequestBody() {
		return false;
	}
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody returns false, so both createResponseBody methods throw before they reach
		// the context.
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<retNearStationStatus>createResponseBody("/bikegw/netpoints/nearstationstatus");
	}
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) this.context.<retNearStationStatus>createResponseBody("/bikegw/netpoints/nearstationstatus", content);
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
	public String getDatacount() {
		return this.datacount;
	}
	public void setDatacount(String datacount) {
		this.datacount = datacount;
	}
	public void addStationInfoAndStatus(StationInfoAndStatus object) {
		this.data.add(object);
	}
	/**
	 * Hands out the live list, so a caller that adds or removes stations through it changes what
	 * encode writes.
	 */
	public List<StationInfoAndStatus> getStationInfoAndStatus() {
		return this.data;
	}
	/**
	 * Returns true for null, for text that is blank after trimming and for "null" in any letter
	 * case; "Null" counts as empty, "0" does not.
	 */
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
	/**
	 * A non-static inner class: each station is bound to an enclosing retNearStationStatus, and
	 * code outside must build one with outer.new StationInfoAndStatus().
	 */
	public class StationInfoAndStatus extends AbstractWebAPIBody {
		private static final long serialVersionUID = 1L;
		private String number;
		private String name;
		/**
		 * All values are strings, coordinates, times and counts included, and no numeric checks
		 * are made on them here.
		 */
		private String lon;
		private String lat;
		private String address;
		private String status;
		private String updatetime;
		private String totalcount;
		private String rentcount;
		private String restorecount;
		public StationInfoAndStatus() { }
		/**
		 * All ten values, coordinates and counts included, pass through the AES entry's decrypt
		 * when one exists. securekeys is looked up once for each field and must not be null.
		 */
		public StationInfoAndStatus(VisitSource context, Map<String, SecureKey> securekeys) {
			if (isEmpty(context.getValue("sign"))) // sign
			{
			}
			this.number = (securekeys.get("AES") == null) ? context.getValue("number") : securekeys.get("AES").decrypt(context.getValue("number"));
			this.name = (securekeys.get("AES") == null) ? context.getValue("name") : securekeys.get("AES").decrypt(context.getValue("name"));
			this.lon = (securekeys.get("AES") == null) ? context.getValue("lon") : securekeys.get("AES").decrypt(context.getValue("lon"));
			this.lat = (securekeys.get("AES") == null) ? context.getValue("lat") : securekeys.get("AES").decrypt(context.getValue("lat"));
			this.address = (securekeys.get("AES") == null) ? context.getValue("address") : securekeys.get("AES").decrypt(context.getValue("address"));
			this.status = (securekeys.get("AES") == null) ? context.getValue("status") : securekeys.get("AES").decrypt(context.getValue("status"));
			this.updatetime = (securekeys.get("AES") == null) ? context.getValue("updatetime") : securekeys.get("AES").decrypt(context.getValue("updatetime"));
			this.totalcount = (securekeys.get("AES") == null) ? context.getValue("totalcount") : securekeys.get("AES").decrypt(context.getValue("totalcount"));
			this.rentcount = (securekeys.get("AES") == null) ? context.getValue("rentcount") : securekeys.get("AES").decrypt(context.getValue("rentcount"));
			this.restorecount = (securekeys.get("AES") == null) ? context.getValue("restorecount") : securekeys.get("AES").decrypt(context.getValue("restorecount"));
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
		 * All ten fields are encrypted first when an AES entry is present, then written in the
		 * constructor's order at positions 1 to 10, with the plain sign at 11. The total 11 is
		 * passed in every call, so adding or removing a field means updating each position and
		 * total.
		 */
		private String encode(int index, int length, VisitObject to, Map<String, SecureKey> securekeys) {
			String f_number = (securekeys.get("AES") == null) ? this.number : securekeys.get("AES").encrypt(this.number);
			String f_name = (securekeys.get("AES") == null) ? this.name : securekeys.get("AES").encrypt(this.name);
			String f_lon = (securekeys.get("AES") == null) ? this.lon : securekeys.get("AES").encrypt(this.lon);
			String f_lat = (securekeys.get("AES") == null) ? this.lat : securekeys.get("AES").encrypt(this.lat);
			String f_address = (securekeys.get("AES") == null) ? this.address : securekeys.get("AES").encrypt(this.address);
			String f_status = (securekeys.get("AES") == null) ? this.status : securekeys.get("AES").encrypt(this.status);
			String f_updatetime = (securekeys.get("AES") == null) ? this.updatetime : securekeys.get("AES").encrypt(this.updatetime);
			String f_totalcount = (securekeys.get("AES") == null) ? this.totalcount : securekeys.get("AES").encrypt(this.totalcount);
			String f_rentcount = (securekeys.get("AES") == null) ? this.rentcount : securekeys.get("AES").encrypt(this.rentcount);
			String f_restorecount = (securekeys.get("AES") == null) ? this.restorecount : securekeys.get("AES").encrypt(this.restorecount);
			StringBuffer sb = new StringBuffer();
			sb.append(to.onObjectBegion(index, length, "StationInfoAndStatus"));
			sb.append(to.onFieldBegin(1, 1, 11, "number")).append(to.onFieldValue(1, 1, 11, f_number)).append(to.onFieldEnd(1, 1, 11, "number")); 
			sb.append(to.onFieldBegin(1, 2, 11, "name")).append(to.onFieldValue(1, 2, 11, f_name)).append(to.onFieldEnd(1, 2, 11, "name")); 
			sb.append(to.onFieldBegin(1, 3, 11, "lon")).append(to.onFieldValue(1, 3, 11, f_lon)).append(to.onFieldEnd(1, 3, 11, "lon")); 
			sb.append(to.onFieldBegin(1, 4, 11, "lat")).append(to.onFieldValue(1, 4, 11, f_lat)).append(to.onFieldEnd(1, 4, 11, "lat")); 
			sb.append(to.onFieldBegin(1, 5, 11, "address")).append(to.onFieldValue(1, 5, 11, f_address)).append(to.onFieldEnd(1, 5, 11, "address")); 
			sb.append(to.onFieldBegin(1, 6, 11, "status")).append(to.onFieldValue(1, 6, 11, f_status)).append(to.onFieldEnd(1, 6, 11, "status")); 
			sb.append(to.onFieldBegin(1, 7, 11, "updatetime")).append(to.onFieldValue(1, 7, 11, f_updatetime)).append(to.onFieldEnd(1, 7, 11, "updatetime")); 
			sb.append(to.onFieldBegin(1, 8, 11, "totalcount")).append(to.onFieldValue(1, 8, 11, f_totalcount)).append(to.onFieldEnd(1, 8, 11, "totalcount")); 
			sb.append(to.onFieldBegin(1, 9, 11, "rentcount")).append(to.onFieldValue(1, 9, 11, f_rentcount)).append(to.onFieldEnd(1, 9, 11, "rentcount")); 
			sb.append(to.onFieldBegin(1, 10, 11, "restorecount")).append(to.onFieldValue(1, 10, 11, f_restorecount)).append(to.onFieldEnd(1, 10, 11, "restorecount")); 
			sb.append(to.onFieldBegin(1, 11, 11, "sign")).append(to.onFieldValue(1, 11, 11, this.sign)).append(to.onFieldEnd(1, 11, 11, "sign")); 
			sb.append(to.onObjectEnd(index, length, "StationInfoAndStatus"));
			return sb.toString();
		}
		public boolean isRequestBody() {
			return false;
		}
		public String getNumber() {
			return this.number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getName() {
			return this.name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getLon() {
			return this.lon;
		}
		public void setLon(String lon) {
			this.lon = lon;
		}
		public String getLat() {
			return this.lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getAddress() {
			return this.address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getStatus() {
			return this.status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getUpdatetime() {
			return this.updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getTotalcount() {
			return this.totalcount;
		}
		public void setTotalcount(String totalcount) {
			this.totalcount = totalcount;
		}
		public String getRentcount() {
			return this.rentcount;
		}
		public void setRentcount(String rentcount) {
			this.rentcount = rentcount;
		}
		public String getRestorecount() {
			return this.restorecount;
		}
		public void setRestorecount(String restorecount) {
			this.restorecount = restorecount;
		}
		/**
		 * Applies the same empty rule as the outer isEmpty, and this private copy shadows it
		 * inside the station type, so changing one does not change the other.
		 */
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
