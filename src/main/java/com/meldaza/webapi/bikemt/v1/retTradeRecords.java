/*
 * Carries a list of trade records together with a status code, message and record count, and
 * converts it from a VisitSource and back through a VisitObject. When the key map holds an entry
 * named AES, the count and every field of every record are decrypted as they are read and
 * encrypted as they are written, while retcode, retmsg and sign stay plain. The outer constructor
 * builds one inner TradeRecrod per nested source under data and hands each the same key map. The
 * outer encode writes the plain fields, then each record in list order, by calling the record's
 * own encode with its position and the list size. Between reading and writing, the stored values
 * stay in decrypted form.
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

public class retTradeRecords extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;
	
	private String retcode;	/*业务错误码*/
	private String retmsg;	/*业务返回值*/
	/**
	 * Held as text, separately from data: adding records does not update it, and encode writes it
	 * as stored rather than counting the list.
	 */
	private String datacount;	/*交易记录笔数*/
	/**
	 * Starts empty and is never reassigned. getTradeRecrod returns this same list, so changes made
	 * through that reference show up in the next encode.
	 */
	private List<TradeRecrod> data = new ArrayList<TradeRecrod>();	/*交易记录列表*/

	public retTradeRecords(){
	}
	/**
	 * secureKeys must not be null, because get is called on it directly. Records are added in the
	 * order getNestVisitSources yields them, and an empty nested list leaves data empty.
	 */
	public retTradeRecords(VisitSource context, Map<String, SecureKey> secureKeys) {
		if (!this.isEmpty(context.getValue("sign"))) {
		}
		retcode = context.getValue("retcode");
		retmsg = context.getValue("retmsg");
		// Only an entry stored under the exact name AES triggers decryption. A map built by
		// encode(SecureKey) is keyed by the key's own name, so a key with another name leaves the
		// values as they are.
		datacount = secureKeys.get("AES") == null ? context.getValue("datacount") : secureKeys.get("AES").decrypt(context.getValue("datacount"));
		for (VisitSource item : context.getNestVisitSources("data")) {
			// TradeRecrod is an inner, non-static class, so each record created here is bound to
			// this retTradeRecords instance.
			data.add(new TradeRecrod(item, secureKeys));
		}
	}
	
	@Override
	public int getServerMode() {
		return 0;
	}
	@Override
	public String encode() {
		return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}
	@Override
	public String encode(VisitObject to) {
		return encode(1, 1, to, context.getSecureKeys());
	}
	@Override
	public String encode(SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
	}
	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1, 1, to, secureKeys);
	}
	/**
	 * Encrypts datacount when an AES key is present and leaves retcode and retmsg plain. The
	 * object has five encoded fields: three plain ones, the data list at position 4 and sign at
	 * position 5. The list field is the only one that passes 2 as its first argument and has no
	 * value event; its items appear between its begin and end events.
	 */
	private String encode(int index, int length, VisitObject to,  Map<String, SecureKey> secureKeys) {
		String retcode = this.retcode;
		String retmsg = this.retmsg;
		String datacount =  secureKeys.get("AES") == null ? this.datacount : secureKeys.get("AES").encrypt(this.datacount);
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "retTradeRecords"));

		result.append(to.onFieldBegin(1, 1, 5, "retcode")).append(to.onFieldValue(1, 1, 5, retcode)).append(to.onFieldEnd(1, 1, 5, "retcode"));
		result.append(to.onFieldBegin(1, 2, 5, "retmsg")).append(to.onFieldValue(1, 2, 5, retmsg)).append(to.onFieldEnd(1, 2, 5, "retmsg"));
		result.append(to.onFieldBegin(1, 3, 5, "datacount")).append(to.onFieldValue(1, 3, 5, datacount)).append(to.onFieldEnd(1, 3, 5, "datacount"));

		result.append(to.onFieldBegin(2, 4, 5, "data"));
		// Items are numbered from 1. With three records the calls receive (1,3), (2,3) and (3,3),
		// and each record passes that pair to its own object begin and end events. When data is
		// empty, the data begin and end events are still written with nothing between them.
		int itemIndex = 1;
		int itemCount = data.size();
		for (TradeRecrod item : data) {
			// The same visitor and key map are passed down, so records are encrypted exactly when
			// the outer count is.
			result.append(item.encode(itemIndex, itemCount, to, secureKeys));
			itemIndex ++;
		}
		result.append(to.onFieldEnd(2, 4, 5, "data"));
		result.append(to.onFieldBegin(1, 5, 5, "sign")).append(to.onFieldValue(1, 5, 5, this.sign)).append(to.onFieldEnd(1, 5, 5, "sign"));

		result.append(to.onObjectEnd(index, length, "retTradeRecords"));
		return result.toString();
	}
	
	@Override
	public boolean isRequestBody() {
		return false;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody is false here, so this guard throws on every call and the context line
		// below is not reached.
		if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/business/records");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikegw/business/records", content);
	}
	
	@Override
	public String getRetcode() {
		return retcode;
	}

	@Override
	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	@Override
	public String getRetmsg() {
		return retmsg;
	}

	@Override
	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getDatacount() {
		return datacount;
	}
	
	public void setDatacount(String datacount) {
	  this.datacount = datacount;
	}

	/**
	 * Appends to the same list that encode walks. datacount is left unchanged.
	 */
	public void addTradeRecrod(TradeRecrod item) {
		data.add(item);
	}

	public List<TradeRecrod> getTradeRecrod(){
		return data;
	}
	
	/**
	 * Uses the same emptiness rule as the record class: null, a blank string, or the word null in
	 * any letter case once surrounding spaces are trimmed.
	 */
	private boolean isEmpty(Object value) {
		boolean result = true;
		if (value == null) {
			result = true;
		} else {
			String sValue = value.toString();
			if (sValue != null && sValue.trim().length() != 0 && !"null".equalsIgnoreCase(sValue.trim())) result = false;
		}
		return result;
	}

	/**
	 * One trade record of thirteen text fields. When the key map holds an AES key, each field
	 * passes through that key on the way in and on the way out. When the record is encoded, its
	 * own sign field is written as the fourteenth field.
	 */
	public class TradeRecrod  extends AbstractWebAPIBody {

		private static final long serialVersionUID = 1L;
		
		private String bikeid;	/*车辆编号*/
		private String hirestatus;	/*借车状态*/
		private String renttime;	/*借车时间*/
		private String restoretime;	/*还车时间*/
		private String hirestationid;	/*借车点*/
		private String hirestationnm;	/*借车点名称*/
		private String hireparkNum;	/*借车点停车柱编号*/
		private String restorestationid;	/*还车点编号*/
		private String restorestationnm;	/*还车点名称*/
		private String restoreparkNum;	/*还车点停车柱编号*/
		private String money;	/*行程费用*/
		private String orderid;	/*订单号*/
		private String orderstatus;	/*订单状态*/
		
		/**
		 * Because this is an inner class, outside code must create it through an existing
		 * retTradeRecords instance, as in outer.new TradeRecrod(). It can then be filled with
		 * setters and added with addTradeRecrod.
		 */
		public TradeRecrod(){
		}
		
		/**
		 * The AES lookup is repeated for each field, but it reads the same map every time, so
		 * either all thirteen values are decrypted or none are. secureKeys must not be null. sign
		 * is not assigned here.
		 */
		public TradeRecrod(VisitSource context, Map<String, SecureKey> secureKeys) {
			if (!this.isEmpty(context.getValue("sign"))) {
			}
			this.bikeid = secureKeys.get("AES") == null ? context.getValue("bikeid") : secureKeys.get("AES").decrypt(context.getValue("bikeid"));
			this.hirestatus = secureKeys.get("AES") == null ? context.getValue("hirestatus") : secureKeys.get("AES").decrypt(context.getValue("hirestatus"));
			this.renttime = secureKeys.get("AES") == null ? context.getValue("renttime") : secureKeys.get("AES").decrypt(context.getValue("renttime"));
			this.restoretime = secureKeys.get("AES") == null ? context.getValue("restoretime") : secureKeys.get("AES").decrypt(context.getValue("restoretime"));
			this.hirestationid = secureKeys.get("AES") == null ? context.getValue("hirestationid") : secureKeys.get("AES").decrypt(context.getValue("hirestationid"));
			this.hirestationnm = secureKeys.get("AES") == null ? context.getValue("hirestationnm") : secureKeys.get("AES").decrypt(context.getValue("hirestationnm"));
			this.hireparkNum = secureKeys.get("AES") == null ? context.getValue("hireparkNum") : secureKeys.get("AES").decrypt(context.getValue("hireparkNum"));
			this.restorestationid = secureKeys.get("AES") == null ? context.getValue("restorestationid") : secureKeys.get("AES").decrypt(context.getValue("restorestationid"));
			this.restorestationnm = secureKeys.get("AES") == null ? context.getValue("restorestationnm") : secureKeys.get("AES").decrypt(context.getValue("restorestationnm"));
			this.restoreparkNum = secureKeys.get("AES") == null ? context.getValue("restoreparkNum") : secureKeys.get("AES").decrypt(context.getValue("restoreparkNum"));
			this.money = secureKeys.get("AES") == null ? context.getValue("money") : secureKeys.get("AES").decrypt(context.getValue("money"));
			this.orderid = secureKeys.get("AES") == null ? context.getValue("orderid") : secureKeys.get("AES").decrypt(context.getValue("orderid"));
			this.orderstatus = secureKeys.get("AES") == null ? context.getValue("orderstatus") : secureKeys.get("AES").decrypt(context.getValue("orderstatus"));
		}
	
		@Override
		public int getServerMode() {
			return 0;
		}
		@Override
		public String encode() {
			// Used when a record is encoded on its own. index and length are then 1, and the
			// visitor and keys come from the record's own context rather than from the parent's.
			return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
		}
		@Override
		public String encode(VisitObject to) {
			return encode(1, 1, to, context.getSecureKeys());
		}
		@Override
		public String encode(SecureKey secureKey) {
			Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return encode(1, 1, context.getVisitPair().getVisitorObject(), secureKeys);
		}
		@Override
		public String encode(VisitObject to, SecureKey secureKey) {
			Map<String, SecureKey> secureKeys = new HashMap<String, SecureKey>();
			secureKeys.put(secureKey.getName(), secureKey);
			return encode(1, 1, to, secureKeys);
		}
		/**
		 * Encrypted values go into locals, so the stored fields stay in decrypted form and a
		 * second encode does not encrypt them twice. Positions run from 1 to 14 with 14 as the
		 * total on every field event. Adding a field means changing every 14 and shifting sign's
		 * position.
		 */
		private String encode(int index, int length, VisitObject to,  Map<String, SecureKey> secureKeys) {
			String bikeid =  secureKeys.get("AES") == null ? this.bikeid : secureKeys.get("AES").encrypt(this.bikeid);
			String hirestatus =  secureKeys.get("AES") == null ? this.hirestatus : secureKeys.get("AES").encrypt(this.hirestatus);
			String renttime =  secureKeys.get("AES") == null ? this.renttime : secureKeys.get("AES").encrypt(this.renttime);
			String restoretime =  secureKeys.get("AES") == null ? this.restoretime : secureKeys.get("AES").encrypt(this.restoretime);
			String hirestationid =  secureKeys.get("AES") == null ? this.hirestationid : secureKeys.get("AES").encrypt(this.hirestationid);
			String hirestationnm =  secureKeys.get("AES") == null ? this.hirestationnm : secureKeys.get("AES").encrypt(this.hirestationnm);
			String hireparkNum =  secureKeys.get("AES") == null ? this.hireparkNum : secureKeys.get("AES").encrypt(this.hireparkNum);
			String restorestationid =  secureKeys.get("AES") == null ? this.restorestationid : secureKeys.get("AES").encrypt(this.restorestationid);
			String restorestationnm =  secureKeys.get("AES") == null ? this.restorestationnm : secureKeys.get("AES").encrypt(this.restorestationnm);
			String restoreparkNum =  secureKeys.get("AES") == null ? this.restoreparkNum : secureKeys.get("AES").encrypt(this.restoreparkNum);
			String money =  secureKeys.get("AES") == null ? this.money : secureKeys.get("AES").encrypt(this.money);
			String orderid =  secureKeys.get("AES") == null ? this.orderid : secureKeys.get("AES").encrypt(this.orderid);
			String orderstatus =  secureKeys.get("AES") == null ? this.orderstatus : secureKeys.get("AES").encrypt(this.orderstatus);
			StringBuffer result = new StringBuffer();
			result.append(to.onObjectBegion(index, length, "TradeRecrod"));
			result.append(to.onFieldBegin(1, 1, 14, "bikeid")).append(to.onFieldValue(1, 1, 14, bikeid)).append(to.onFieldEnd(1, 1, 14, "bikeid"));
			result.append(to.onFieldBegin(1, 2, 14, "hirestatus")).append(to.onFieldValue(1, 2, 14, hirestatus)).append(to.onFieldEnd(1, 2, 14, "hirestatus"));
			result.append(to.onFieldBegin(1, 3, 14, "renttime")).append(to.onFieldValue(1, 3, 14, renttime)).append(to.onFieldEnd(1, 3, 14, "renttime"));
			result.append(to.onFieldBegin(1, 4, 14, "restoretime")).append(to.onFieldValue(1, 4, 14, restoretime)).append(to.onFieldEnd(1, 4, 14, "restoretime"));
			result.append(to.onFieldBegin(1, 5, 14, "hirestationid")).append(to.onFieldValue(1, 5, 14, hirestationid)).append(to.onFieldEnd(1, 5, 14, "hirestationid"));
			result.append(to.onFieldBegin(1, 6, 14, "hirestationnm")).append(to.onFieldValue(1, 6, 14, hirestationnm)).append(to.onFieldEnd(1, 6, 14, "hirestationnm"));
			result.append(to.onFieldBegin(1, 7, 14, "hireparkNum")).append(to.onFieldValue(1, 7, 14, hireparkNum)).append(to.onFieldEnd(1, 7, 14, "hireparkNum"));
			result.append(to.onFieldBegin(1, 8, 14, "restorestationid")).append(to.onFieldValue(1, 8, 14, restorestationid)).append(to.onFieldEnd(1, 8, 14, "restorestationid"));
			result.append(to.onFieldBegin(1, 9, 14, "restorestationnm")).append(to.onFieldValue(1, 9, 14, restorestationnm)).append(to.onFieldEnd(1, 9, 14, "restorestationnm"));
			result.append(to.onFieldBegin(1, 10, 14, "restoreparkNum")).append(to.onFieldValue(1, 10, 14, restoreparkNum)).append(to.onFieldEnd(1, 10, 14, "restoreparkNum"));
			result.append(to.onFieldBegin(1, 11, 14, "money")).append(to.onFieldValue(1, 11, 14, money)).append(to.onFieldEnd(1, 11, 14, "money"));
			result.append(to.onFieldBegin(1, 12, 14, "orderid")).append(to.onFieldValue(1, 12, 14, orderid)).append(to.onFieldEnd(1, 12, 14, "orderid"));
			result.append(to.onFieldBegin(1, 13, 14, "orderstatus")).append(to.onFieldValue(1, 13, 14, orderstatus)).append(to.onFieldEnd(1, 13, 14, "orderstatus"));
			// sign is neither read from the source nor encrypted. It is written as the inherited
			// value.
			result.append(to.onFieldBegin(1, 14, 14, "sign")).append(to.onFieldValue(1, 14, 14, this.sign)).append(to.onFieldEnd(1, 14, 14, "sign"));
	
			result.append(to.onObjectEnd(index, length, "TradeRecrod"));
			return result.toString();
		}
		
		@Override
		public boolean isRequestBody() {
			return false;
		}
		
		public String getBikeid() {
			return bikeid;
		}
		
		public void setBikeid(String bikeid) {
			this.bikeid = bikeid;
		}
		
		public String getHirestatus() {
			return hirestatus;
		}
		
		public void setHirestatus(String hirestatus) {
			this.hirestatus = hirestatus;
		}
		
		public String getRenttime() {
			return renttime;
		}
		
		public void setRenttime(String renttime) {
			this.renttime = renttime;
		}
		
		public String getRestoretime() {
			return restoretime;
		}
		
		public void setRestoretime(String restoretime) {
			this.restoretime = restoretime;
		}
		
		public String getHirestationid() {
			return hirestationid;
		}
		
		public void setHirestationid(String hirestationid) {
			this.hirestationid = hirestationid;
		}
		
		public String getHirestationnm() {
			return hirestationnm;
		}
		
		public void setHirestationnm(String hirestationnm) {
			this.hirestationnm = hirestationnm;
		}
		
		public String getHireparkNum() {
			return hireparkNum;
		}
		
		public void setHireparkNum(String hireparkNum) {
			this.hireparkNum = hireparkNum;
		}
		
		public String getRestorestationid() {
			return restorestationid;
		}
		
		public void setRestorestationid(String restorestationid) {
			this.restorestationid = restorestationid;
		}
		
		public String getRestorestationnm() {
			return restorestationnm;
		}
		
		public void setRestorestationnm(String restorestationnm) {
			this.restorestationnm = restorestationnm;
		}
		
		public String getRestoreparkNum() {
			return restoreparkNum;
		}
		
		public void setRestoreparkNum(String restoreparkNum) {
			this.restoreparkNum = restoreparkNum;
		}
		
		public String getMoney() {
			return money;
		}
		
		public void setMoney(String money) {
			this.money = money;
		}
		
		public String getOrderid() {
			return orderid;
		}
		
		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}
		
		public String getOrderstatus() {
			return orderstatus;
		}
		
		public void setOrderstatus(String orderstatus) {
			this.orderstatus = orderstatus;
		}
		
		/**
		 * Empty means null, blank, or the word null in any letter case after trimming. For example
		 * "null" is empty, while "nil" is not.
		 */
		private boolean isEmpty(Object value) {
			boolean result = true;
			if (value == null) {
				result = true;
			} else {
				String sValue = value.toString();
				if (sValue != null && sValue.trim().length() != 0 && !"null".equalsIgnoreCase(sValue.trim())) result = false;
			}
			return result;
		}
	}

}
