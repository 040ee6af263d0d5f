/*
 * Holds city base information with a nested list of service entries. The data is read from a
 * VisitSource and written out through a VisitObject. The parsing constructor copies each value by
 * its wire name. It decrypts citycode, carriername, trademoney, serviceinfo and exchangeKey when
 * the key map has an entry under "AES". It builds one ServiceInfoList per nested source under
 * "data". Every public encode overload routes into the private encode, which encrypts those same
 * five fields with the same key and emits callbacks in a fixed field order. The context and sign
 * it uses are inherited from AbstractWebAPIBody.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retCityBaseInfo extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private java.lang.String retcode;

	private java.lang.String retmsg;

	private java.lang.String cityver;

	private java.lang.String cityid;

	private java.lang.String tenantid;

	private java.lang.String cityname;

	private java.lang.String citycode;

	private java.lang.String carrierid;

	private java.lang.String carriername;

	private java.lang.String trademoney;

	private java.lang.String serviceinfo;

	private java.lang.String exchangeKey;

	/**
	 * Created eagerly so the parsing constructor and addServiceInfoList can append without a null
	 * check. An empty list still produces the data begin and end callbacks.
	 */
	private java.util.List<ServiceInfoList> data = new java.util.ArrayList<ServiceInfoList>();

	/**
	 * Leaves every field null and data empty. Values are supplied through the setters and
	 * addServiceInfoList before encoding.
	 */
	public retCityBaseInfo() {
	}

	/**
	 * A key stored under the exact name "AES" replaces each of the five protected raw values with
	 * that key's decrypt result. With no such key, the raw value is kept. skeys itself must be
	 * non-null, because get is called on it for those fields.
	 */
	public retCityBaseInfo(VisitSource vs, Map<String, SecureKey> skeys) {
		if (!isEmpty(vs.getValue("sign"))) {
		}
		this.retcode = vs.getValue("retcode");
		this.retmsg = vs.getValue("retmsg");
		this.cityver = vs.getValue("cityver");
		this.cityid = vs.getValue("cityid");
		this.tenantid = vs.getValue("tenantid");
		this.cityname = vs.getValue("cityname");
		this.citycode = skeys.get("AES") == null ? vs.getValue("citycode") : skeys.get("AES").decrypt(
				vs.getValue("citycode"));
		this.carrierid = vs.getValue("carrierid");
		this.carriername = skeys.get("AES") == null ? vs.getValue("carriername") : skeys.get("AES").decrypt(
				vs.getValue("carriername"));
		this.trademoney = skeys.get("AES") == null ? vs.getValue("trademoney") : skeys.get("AES").decrypt(
				vs.getValue("trademoney"));
		this.serviceinfo = skeys.get("AES") == null ? vs.getValue("serviceinfo") : skeys.get("AES").decrypt(
				vs.getValue("serviceinfo"));
		this.exchangeKey = skeys.get("AES") == null ? vs.getValue("exchangeKey") : skeys.get("AES").decrypt(
				vs.getValue("exchangeKey"));
		// Elements keep the order in which getNestVisitSources returns them. skeys is forwarded,
		// but the element constructor reads its four fields without decrypting.
		for (VisitSource sub_vs : vs.getNestVisitSources("data")) {
			this.data.add(new ServiceInfoList(sub_vs, skeys));
		}
	}

	@Override
	public int getServerMode() {
		return 2;
	}

	/**
	 * Takes the visitor object and key map from the inherited context, so the context must be
	 * populated before this call. Index 1 of length 1 is passed because the object is encoded on
	 * its own.
	 */
	@Override
	public String encode() {
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject vo) {
		return this.encode(1, 1, vo, this.context.getSecureKeys());
	}

	/**
	 * The single key is placed in a fresh map under its own name. The five protected fields are
	 * therefore encrypted only when skey.getName() returns "AES"; any other name leaves them as
	 * stored.
	 */
	@Override
	public String encode(SecureKey skey) {
		Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
		skeys.put(skey.getName(), skey);
		return this.encode(1, 1, this.context.getVisitPair().getVisitorObject(), skeys);
	}

	@Override
	public String encode(VisitObject vo, SecureKey skey) {
		Map<String, SecureKey> skeys = new HashMap<String, SecureKey>();
		skeys.put(skey.getName(), skey);
		return this.encode(1, 1, vo, skeys);
	}

	/**
	 * Writes each plain field as begin, value, end at positions 1 to 12 of 14. It then writes data
	 * as a begin and end pair around the encoded elements, and finally the inherited sign at 14.
	 * The first argument is 2 only for data and 1 elsewhere. index and length reach the object
	 * callbacks unchanged.
	 */
	private String encode(int index, int length, VisitObject vo, Map<String, SecureKey> skeys) {
		java.lang.String retcode = this.retcode;
		java.lang.String retmsg = this.retmsg;
		java.lang.String cityver = this.cityver;
		java.lang.String cityid = this.cityid;
		java.lang.String tenantid = this.tenantid;
		java.lang.String cityname = this.cityname;
		// Encrypts into locals, so encoding never alters the stored plaintext fields, and the same
		// object can be encoded again with or without a key.
		java.lang.String citycode = skeys.get("AES") == null ? this.citycode : skeys.get("AES").encrypt(this.citycode);
		java.lang.String carrierid = this.carrierid;
		java.lang.String carriername = skeys.get("AES") == null ? this.carriername : skeys.get("AES").encrypt(
				this.carriername);
		java.lang.String trademoney = skeys.get("AES") == null ? this.trademoney : skeys.get("AES").encrypt(
				this.trademoney);
		java.lang.String serviceinfo = skeys.get("AES") == null ? this.serviceinfo : skeys.get("AES").encrypt(
				this.serviceinfo);
		java.lang.String exchangeKey = skeys.get("AES") == null ? this.exchangeKey : skeys.get("AES").encrypt(
				this.exchangeKey);
		StringBuffer out = new StringBuffer();
		out.append(vo.onObjectBegion(index, length, "retCityBaseInfo"));
		out.append(vo.onFieldBegin(1, 1, 14, "retcode")).append(vo.onFieldValue(1, 1, 14, retcode)).append(
				vo.onFieldEnd(1, 1, 14, "retcode"));
		out.append(vo.onFieldBegin(1, 2, 14, "retmsg")).append(vo.onFieldValue(1, 2, 14, retmsg)).append(
				vo.onFieldEnd(1, 2, 14, "retmsg"));
		out.append(vo.onFieldBegin(1, 3, 14, "cityver")).append(vo.onFieldValue(1, 3, 14, cityver)).append(
				vo.onFieldEnd(1, 3, 14, "cityver"));
		out.append(vo.onFieldBegin(1, 4, 14, "cityid")).append(vo.onFieldValue(1, 4, 14, cityid)).append(
				vo.onFieldEnd(1, 4, 14, "cityid"));
		out.append(vo.onFieldBegin(1, 5, 14, "tenantid")).append(vo.onFieldValue(1, 5, 14, tenantid)).append(
				vo.onFieldEnd(1, 5, 14, "tenantid"));
		out.append(vo.onFieldBegin(1, 6, 14, "cityname")).append(vo.onFieldValue(1, 6, 14, cityname)).append(
				vo.onFieldEnd(1, 6, 14, "cityname"));
		out.append(vo.onFieldBegin(1, 7, 14, "citycode")).append(vo.onFieldValue(1, 7, 14, citycode)).append(
				vo.onFieldEnd(1, 7, 14, "citycode"));
		out.append(vo.onFieldBegin(1, 8, 14, "carrierid")).append(vo.onFieldValue(1, 8, 14, carrierid)).append(
				vo.onFieldEnd(1, 8, 14, "carrierid"));
		out.append(vo.onFieldBegin(1, 9, 14, "carriername")).append(vo.onFieldValue(1, 9, 14, carriername)).append(
				vo.onFieldEnd(1, 9, 14, "carriername"));
		out.append(vo.onFieldBegin(1, 10, 14, "trademoney")).append(vo.onFieldValue(1, 10, 14, trademoney)).append(
				vo.onFieldEnd(1, 10, 14, "trademoney"));
		out.append(vo.onFieldBegin(1, 11, 14, "serviceinfo")).append(vo.onFieldValue(1, 11, 14, serviceinfo)).append(
				vo.onFieldEnd(1, 11, 14, "serviceinfo"));
		out.append(vo.onFieldBegin(1, 12, 14, "exchangeKey")).append(vo.onFieldValue(1, 12, 14, exchangeKey)).append(
				vo.onFieldEnd(1, 12, 14, "exchangeKey"));
		out.append(vo.onFieldBegin(2, 13, 14, "data"));
		// Positions are 1-based, and the length is the list size taken before the loop. Three
		// entries are encoded as (1,3), (2,3) and (3,3).
		int i = 1;
		int i_size = this.data.size();
		for (ServiceInfoList subAO : this.data) {
			out.append(subAO.encode(i++, i_size, vo, skeys));
		}
		out.append(vo.onFieldEnd(2, 13, 14, "data"));
		out.append(vo.onFieldBegin(1, 14, 14, "sign")).append(vo.onFieldValue(1, 14, 14, this.sign)).append(
				vo.onFieldEnd(1, 14, 14, "sign"));
		out.append(vo.onObjectEnd(index, length, "retCityBaseInfo"));
		return out.toString();
	}

	@Override
	public boolean isRequestBody() {
		return false;
	}

	/**
	 * Because isRequestBody here returns false, the guard throws RuntimeException before the
	 * context is touched. The path lookup is reached only if a subclass returns true.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/business/citybaseinfo");
	}

	/**
	 * Same guard as the no-argument form, with content passed along with the path.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) {
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return (T) context.createResponseBody("/bikemt/business/citybaseinfo", content);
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

	public java.lang.String getCarriername() {
		return carriername;
	}

	public void setCarriername(java.lang.String carriername) {
		this.carriername = carriername;
	}

	public java.lang.String getTrademoney() {
		return trademoney;
	}

	public void setTrademoney(java.lang.String trademoney) {
		this.trademoney = trademoney;
	}

	public java.lang.String getServiceinfo() {
		return serviceinfo;
	}

	public void setServiceinfo(java.lang.String serviceinfo) {
		this.serviceinfo = serviceinfo;
	}

	public java.lang.String getExchangeKey() {
		return exchangeKey;
	}

	public void setExchangeKey(java.lang.String exchangeKey) {
		this.exchangeKey = exchangeKey;
	}

	public void addServiceInfoList(ServiceInfoList ao) {
		this.data.add(ao);
	}

	/**
	 * Returns the backing list itself, so entries added or removed through it change what encode
	 * writes.
	 */
	public java.util.List<ServiceInfoList> getServiceInfoList() {
		return this.data;
	}

	/**
	 * One entry of the data list. As a non-static inner class, it needs an enclosing
	 * retCityBaseInfo instance. Its four fields are plain text, with no key handling even when an
	 * "AES" key is supplied.
	 */
	public class ServiceInfoList extends AbstractWebAPIBody {

		private static final long serialVersionUID = 1L;

		private java.lang.String name;

		private java.lang.String serviceinfo;

		private java.lang.String rule;

		private java.lang.String remark;

		public ServiceInfoList() {
		}

		public ServiceInfoList(VisitSource vs, Map<String, SecureKey> skeys) {
			if (!isEmpty(vs.getValue("sign"))) {
			}
			this.name = vs.getValue("name");
			this.serviceinfo = vs.getValue("serviceinfo");
			this.rule = vs.getValue("rule");
			this.remark = vs.getValue("remark");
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
		 * Emits name, serviceinfo, rule and remark at positions 1 to 4 of 5 and sign at 5. The
		 * object callbacks carry the index and length given by the parent loop, or 1 and 1 when
		 * called through a public overload.
		 */
		private String encode(int index, int length, VisitObject vo, Map<String, SecureKey> skeys) {
			java.lang.String name = this.name;
			java.lang.String serviceinfo = this.serviceinfo;
			java.lang.String rule = this.rule;
			java.lang.String remark = this.remark;
			StringBuffer out = new StringBuffer();
			out.append(vo.onObjectBegion(index, length, "ServiceInfoList"));
			out.append(vo.onFieldBegin(1, 1, 5, "name")).append(vo.onFieldValue(1, 1, 5, name)).append(
					vo.onFieldEnd(1, 1, 5, "name"));
			out.append(vo.onFieldBegin(1, 2, 5, "serviceinfo")).append(vo.onFieldValue(1, 2, 5, serviceinfo)).append(
					vo.onFieldEnd(1, 2, 5, "serviceinfo"));
			out.append(vo.onFieldBegin(1, 3, 5, "rule")).append(vo.onFieldValue(1, 3, 5, rule)).append(
					vo.onFieldEnd(1, 3, 5, "rule"));
			out.append(vo.onFieldBegin(1, 4, 5, "remark")).append(vo.onFieldValue(1, 4, 5, remark)).append(
					vo.onFieldEnd(1, 4, 5, "remark"));
			out.append(vo.onFieldBegin(1, 5, 5, "sign")).append(vo.onFieldValue(1, 5, 5, this.sign)).append(
					vo.onFieldEnd(1, 5, 5, "sign"));
			out.append(vo.onObjectEnd(index, length, "ServiceInfoList"));
			return out.toString();
		}

		public boolean isRequestBody() {
			return false;
		}

		public java.lang.String getName() {
			return name;
		}

		public void setName(java.lang.String name) {
			this.name = name;
		}

		public java.lang.String getServiceinfo() {
			return serviceinfo;
		}

		public void setServiceinfo(java.lang.String serviceinfo) {
			this.serviceinfo = serviceinfo;
		}

		public java.lang.String getRule() {
			return rule;
		}

		public void setRule(java.lang.String rule) {
			this.rule = rule;
		}

		public java.lang.String getRemark() {
			return remark;
		}

		public void setRemark(java.lang.String remark) {
			this.remark = remark;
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
	 * Treats null, a string that is blank after trimming, or the word null in any letter case as
	 * empty. For example, " NULL " gives true and "0" gives false.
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
