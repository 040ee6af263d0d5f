/*
 * Holds a city list made of three scalar fields plus a list of CityList entries, each describing
 * one city. The parsing constructor copies values from a VisitSource by name and builds one
 * CityList per nested source under "data". Nothing in this file decrypts or encrypts, even though
 * the key map is passed down. All public encode overloads route into a private encode that writes
 * fields in a fixed order to a VisitObject. It delegates each list element to that element's
 * encode, together with its position and the list size.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retCityListInfo extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private java.lang.String retcode;

	private java.lang.String retmsg;

	private java.lang.String citylistver;

	/**
	 * Created eagerly so parsing and addCityList can append at once. An empty list still yields
	 * the data begin and end callbacks.
	 */
	private java.util.List<CityList> data = new java.util.ArrayList<CityList>();

	public retCityListInfo() {
	}

	/**
	 * retcode, retmsg and citylistver are copied exactly as the source gives them. skeys is only
	 * forwarded to the element constructor, which does not read it.
	 */
	public retCityListInfo(VisitSource vs, Map<String, SecureKey> skeys) {
		if (!isEmpty(vs.getValue("sign"))) {
		}
		this.retcode = vs.getValue("retcode");
		this.retmsg = vs.getValue("retmsg");
		this.citylistver = vs.getValue("citylistver");
		// Elements keep the order in which getNestVisitSources returns them. Each CityList is an
		// inner instance bound to this object.
		for (VisitSource sub_vs : vs.getNestVisitSources("data")) {
			this.data.add(new CityList(sub_vs, skeys));
		}
	}

	public int getServerMode() {
		return 1;
	}

	public String encode() {
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	public String encode(VisitObject vo) {
		return this.encode(1, 1, vo, this.context.getSecureKeys());
	}

	/**
	 * The key is put in a fresh map under its own name. Since neither this class nor CityList
	 * encrypts, the key does not change the output.
	 */
	public String encode(SecureKey skey) {
		Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
		skeys.put(skey.getName(), skey);
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), skeys);
	}

	public String encode(VisitObject vo, SecureKey skey) {
		Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
		skeys.put(skey.getName(), skey);
		return this.encode(1, 1, vo, skeys);
	}

	/**
	 * Writes retcode, retmsg and citylistver at positions 1 to 3 of 5, then data at 4 (first
	 * argument 2) around the encoded elements, then the inherited sign at 5.
	 */
	private String encode(int index, int length, VisitObject vo, Map<String, SecureKey> skeys) {
		java.lang.String retcode = this.retcode;
		java.lang.String retmsg = this.retmsg;
		java.lang.String citylistver = this.citylistver;
		StringBuffer out = new StringBuffer();
		out.append(vo.onObjectBegion(index, length, "retCityListInfo"));
		out.append(vo.onFieldBegin(1, 1, 5, "retcode")).append(vo.onFieldValue(1, 1, 5, retcode)).append(
				vo.onFieldEnd(1, 1, 5, "retcode"));
		out.append(vo.onFieldBegin(1, 2, 5, "retmsg")).append(vo.onFieldValue(1, 2, 5, retmsg)).append(
				vo.onFieldEnd(1, 2, 5, "retmsg"));
		out.append(vo.onFieldBegin(1, 3, 5, "citylistver")).append(vo.onFieldValue(1, 3, 5, citylistver)).append(
				vo.onFieldEnd(1, 3, 5, "citylistver"));
		out.append(vo.onFieldBegin(2, 4, 5, "data"));
		// Positions start at 1, and the length is fixed before the loop. Two cities are encoded as
		// (1,2) and (2,2).
		int i = 1;
		int i_size = this.data.size();
		for (CityList subAO : this.data) {
			out.append(subAO.encode(i++, i_size, vo, skeys));
		}
		out.append(vo.onFieldEnd(2, 4, 5, "data"));
		out.append(vo.onFieldBegin(1, 5, 5, "sign")).append(vo.onFieldValue(1, 5, 5, this.sign)).append(
				vo.onFieldEnd(1, 5, 5, "sign"));
		out.append(vo.onObjectEnd(index, length, "retCityListInfo"));
		return out.toString();
	}

	@Override
	public boolean isRequestBody() {
		return false;
	}

	/**
	 * With isRequestBody returning false here, the guard throws RuntimeException. The path lookup
	 * runs only for a subclass that returns true.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/business/citylistinfo");
	}

	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/business/citylistinfo", content);
	}

	public java.lang.String getRetcode() {
		return retcode;
	}

	public void setRetcode(java.lang.String retcode) {
		this.retcode = retcode;
	}

	public java.lang.String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(java.lang.String retmsg) {
		this.retmsg = retmsg;
	}

	public java.lang.String getCitylistver() {
		return citylistver;
	}

	public void setCitylistver(java.lang.String citylistver) {
		this.citylistver = citylistver;
	}

	public void addCityList(CityList ao) {
		this.data.add(ao);
	}

	/**
	 * Hands out the backing list, so changes made through it alter later encoding.
	 */
	public java.util.List<CityList> getCityList() {
		return this.data;
	}

	/**
	 * One city row. As a non-static inner class, it needs an enclosing retCityListInfo instance.
	 * Its six fields are plain strings, read and written without key handling.
	 */
	public class CityList extends AbstractWebAPIBody {

		private static final long serialVersionUID = 1L;

		private java.lang.String cityver;

		private java.lang.String cityid;

		private java.lang.String tenantid;

		private java.lang.String cityname;

		private java.lang.String citycode;

		private java.lang.String carrierid;

		public CityList() {
		}

		public CityList(VisitSource vs, Map<String, SecureKey> skeys) {
			if (!isEmpty(vs.getValue("sign"))) {
			}
			this.cityver = vs.getValue("cityver");
			this.cityid = vs.getValue("cityid");
			this.tenantid = vs.getValue("tenantid");
			this.cityname = vs.getValue("cityname");
			this.citycode = vs.getValue("citycode");
			this.carrierid = vs.getValue("carrierid");
		}

		public int getServerMode() {
			return 0;
		}

		public String encode() {
			return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
		}

		public String encode(VisitObject vo) {
			return this.encode(1, 1, vo, this.context.getSecureKeys());
		}

		public String encode(SecureKey skey) {
			Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
			skeys.put(skey.getName(), skey);
			return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), skeys);
		}

		public String encode(VisitObject vo, SecureKey skey) {
			Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
			skeys.put(skey.getName(), skey);
			return this.encode(1, 1, vo, skeys);
		}

		/**
		 * Emits the six city fields at positions 1 to 6 of 7 and sign at 7. They are bracketed by
		 * object callbacks that use the parent loop's index and length, or 1 and 1 when called
		 * through a public overload.
		 */
		private String encode(int index, int length, VisitObject vo, Map<String, SecureKey> skeys) {
			java.lang.String cityver = this.cityver;
			java.lang.String cityid = this.cityid;
			java.lang.String tenantid = this.tenantid;
			java.lang.String cityname = this.cityname;
			java.lang.String citycode = this.citycode;
			java.lang.String carrierid = this.carrierid;
			StringBuffer out = new StringBuffer();
			out.append(vo.onObjectBegion(index, length, "CityList"));
			out.append(vo.onFieldBegin(1, 1, 7, "cityver")).append(vo.onFieldValue(1, 1, 7, cityver)).append(
					vo.onFieldEnd(1, 1, 7, "cityver"));
			out.append(vo.onFieldBegin(1, 2, 7, "cityid")).append(vo.onFieldValue(1, 2, 7, cityid)).append(
					vo.onFieldEnd(1, 2, 7, "cityid"));
			out.append(vo.onFieldBegin(1, 3, 7, "tenantid")).append(vo.onFieldValue(1, 3, 7, tenantid)).append(
					vo.onFieldEnd(1, 3, 7, "tenantid"));
			out.append(vo.onFieldBegin(1, 4, 7, "cityname")).append(vo.onFieldValue(1, 4, 7, cityname)).append(
					vo.onFieldEnd(1, 4, 7, "cityname"));
			out.append(vo.onFieldBegin(1, 5, 7, "citycode")).append(vo.onFieldValue(1, 5, 7, citycode)).append(
					vo.onFieldEnd(1, 5, 7, "citycode"));
			out.append(vo.onFieldBegin(1, 6, 7, "carrierid")).append(vo.onFieldValue(1, 6, 7, carrierid)).append(
					vo.onFieldEnd(1, 6, 7, "carrierid"));
			out.append(vo.onFieldBegin(1, 7, 7, "sign")).append(vo.onFieldValue(1, 7, 7, this.sign)).append(
					vo.onFieldEnd(1, 7, 7, "sign"));
			out.append(vo.onObjectEnd(index, length, "CityList"));
			return out.toString();
		}

		public boolean isRequestBody() {
			return false;
		}

		public java.lang.String getCityver() {
			return cityver;
		}

		public void setCityver(java.lang.String cityver) {
			this.cityver = cityver;
		}

		public java.lang.String getCityid() {
			return cityid;
		}

		public void setCityid(java.lang.String cityid) {
			this.cityid = cityid;
		}

		public java.lang.String getTenantid() {
			return tenantid;
		}

		public void setTenantid(java.lang.String tenantid) {
			this.tenantid = tenantid;
		}

		public java.lang.String getCityname() {
			return cityname;
		}

		public void setCityname(java.lang.String cityname) {
			this.cityname = cityname;
		}

		public java.lang.String getCitycode() {
			return citycode;
		}

		public void setCitycode(java.lang.String citycode) {
			this.citycode = citycode;
		}

		public java.lang.String getCarrierid() {
			return carrierid;
		}

		public void setCarrierid(java.lang.String carrierid) {
			this.carrierid = carrierid;
		}

		private boolean isEmpty(Object value) {
			boolean flag = true;
			if (value != null) {
				String v = value.toString();
				if ((v != null) && (v.trim().length() != 0) && (!"null".equalsIgnoreCase(v.trim()))) {
					flag = false;
				}
			}
			return flag;
		}
	}

	/**
	 * Returns true for null, for text that is blank after trimming, and for null in any casing.
	 * For example, "  " and "Null" count as empty, while "x" does not.
	 */
	private boolean isEmpty(Object value) {
		boolean flag = true;
		if (value != null) {
			String v = value.toString();
			if ((v != null) && (v.trim().length() != 0) && (!"null".equalsIgnoreCase(v.trim()))) {
				flag = false;
			}
		}
		return flag;
	}

}
