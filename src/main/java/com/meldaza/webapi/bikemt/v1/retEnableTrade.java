/*
 * Models a response holding a return code, message, business status and two order identifiers. The
 * VisitSource constructor copies each value from the source by key. Every public encode overload
 * calls the private encode, which wraps five fields plus the inherited sign in object-begin and
 * object-end callbacks on a VisitObject. No value is encrypted or decrypted here, and sign is
 * written as currently held rather than recomputed. isRequestBody returns false, so both
 * createResponseBody overloads throw.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retEnableTrade extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private String retcode;
	private String retmsg;
	private String bizstatus;
	private String orderid;
	private String orderno;

	public retEnableTrade() {
		
	}
	
	/**
	 * Each field is read by its own key from context. The secureKeys map is not consulted, so
	 * values are stored exactly as received.
	 */
	public retEnableTrade(VisitSource context,Map<String,SecureKey> secureKeys)
	{
		if (isEmpty(context.getValue("sign"))) {
		} else {
		}
		
		this.retcode = context.getValue("retcode");
		this.retmsg = context.getValue("retmsg");
		this.bizstatus = context.getValue("bizstatus");
		this.orderid = context.getValue("orderid");
		this.orderno = context.getValue("orderno");
	}
	@Override
	public int getServerMode() {
		return 0;
	}


	@Override
	public String encode() {
		// Takes both the visitor and the key map from the inherited context.
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(), this.context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject visitObject) {
		return encode(1, 1, visitObject, this.context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		// Builds a one-entry map keyed by the key's own name. The private encode never reads the
		// map, so the key does not change the output of this class.
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1, 1, this.context.getVisitPair().getVisitorObject(),secureKeys );
	}
	@Override
	public String encode(VisitObject visitObject, SecureKey secureKey) {
		Map<String,SecureKey> secureKeys = new HashMap<String,SecureKey>();
		secureKeys.put(secureKey.getName(),secureKey);
		return encode(1, 1, visitObject,secureKeys);
		
	}
	
	
	/**
	 * abstractIdx and abstractTotal go unchanged to onObjectBegion and onObjectEnd; every public
	 * overload passes 1 and 1.
	 */
	private String encode(int abstractIdx,int abstractTotal,VisitObject visitObject,Map<String,SecureKey> secureKeys)
	{
		String _retcode = this.retcode;
		String _retmsg = this.retmsg;
		String _bizstatus = this.bizstatus;
		String _orderid = this.orderid;
		String _orderno = this.orderno;
		
		StringBuffer encodeContent = new StringBuffer();
		encodeContent.append(visitObject.onObjectBegion(abstractIdx, abstractTotal, "retEnableTrade"));
		
		// Each field call passes 1, its position and the total of 6, which is the five data fields
		// plus sign. Positions run 1 to 6 with sign last, so adding a field means renumbering and
		// raising the total on every line.
		encodeContent.append(visitObject.onFieldBegin(1, 1,6,"retcode")).append(visitObject.onFieldValue(1, 1,6, _retcode)).append(visitObject.onFieldEnd(1, 1,6,"retcode"));
		encodeContent.append(visitObject.onFieldBegin(1, 2,6,"retmsg")).append(visitObject.onFieldValue(1, 2,6, _retmsg)).append(visitObject.onFieldEnd(1, 2,6,"retmsg"));
		encodeContent.append(visitObject.onFieldBegin(1, 3,6,"bizstatus")).append(visitObject.onFieldValue(1, 3,6, _bizstatus)).append(visitObject.onFieldEnd(1, 3,6,"bizstatus"));
		encodeContent.append(visitObject.onFieldBegin(1, 4,6,"orderid")).append(visitObject.onFieldValue(1, 4,6, _orderid)).append(visitObject.onFieldEnd(1, 4,6,"orderid"));
		encodeContent.append(visitObject.onFieldBegin(1, 5,6,"orderno")).append(visitObject.onFieldValue(1, 5,6, _orderno)).append(visitObject.onFieldEnd(1, 5,6,"orderno"));
		// this.sign is emitted as held; nothing in this class assigns it.
		encodeContent.append(visitObject.onFieldBegin(1, 6,6,"sign")).append(visitObject.onFieldValue(1, 6,6, this.sign)).append(visitObject.onFieldEnd(1, 6,6,"sign"));
		encodeContent.append(visitObject.onObjectEnd(abstractIdx, abstractTotal, "retEnableTrade"));
		
		return encodeContent.toString();
	}


	@Override
	public boolean isRequestBody() {
		return false;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody returns false, so this check always throws and the return below is never
		// reached.
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikegw/business/enabletrade");
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if(!isRequestBody())
		{
			throw new RuntimeException("this object is not a WebAPI RequestBody");
		}
		return this.context.createResponseBody("/bikegw/business/enabletrade",content);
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
	
	public String getBizstatus() {
		return bizstatus;
	}
	public void setBizstatus(String bizstatus) {
		this.bizstatus = bizstatus;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	
	/**
	 * Returns true for null, for text that is blank after trimming, and for the word null in any
	 * letter case. For example, " Null " trims to "Null" and gives true, while "0" gives false.
	 */
	private boolean isEmpty(Object obj) {
		boolean returnValue = true;
		if (obj != null) {
			String content = obj.toString();
			if (content != null) {
				if (content.trim().length() != 0) {
					if (!"null".equalsIgnoreCase(content.trim())) {
						returnValue = false;
					}
				}
			}
		}
		return (returnValue);
	}

}
