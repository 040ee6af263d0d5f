/*
 * Carries the reply to a mail submission: a mail identifier, a return code and a message. The
 * VisitSource constructor copies the three values as read, with no decryption. The encode methods
 * write them through a VisitObject in the order mailid, retcode and retmsg, followed by the
 * inherited sign field. Keys passed to either side are never applied to any field, so the encoded
 * values match what was stored.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

/**
提交邮件的返回结果
*/
public class retSubmitMail extends AbstractWebAPIBody {
	private static final long serialVersionUID = 1L;
	private String mailid; // String|邮件唯一标识
	private String retcode;
	private String retmsg;
	
	public retSubmitMail() {
		super();
	}
	
	/**
	 * Only context is dereferenced; secureKeys is ignored, so a null map is accepted.
	 */
	public retSubmitMail(VisitSource context, Map<String,SecureKey> secureKeys) {
		super();
		
		if(!isEmpty(context.getValue("sign"))) {}
		mailid = context.getValue("mailid");
		retcode = context.getValue("retcode");
		retmsg = context.getValue("retmsg");
	}
	
	public int getServerMode() {
		return 0;
	}
	
	/**
	 * The no-argument forms take the visitor and key map from the inherited context; each form
	 * emits this reply as item 1 of 1.
	 */
	public String encode() {
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}
	
	public String encode(VisitObject to) {
		return encode(1,1,to,context.getSecureKeys());
	}
	
	/**
	 * A key given here goes into a one-entry map that the private encode never consults, so the
	 * output is the same as without it.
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
	 * index and length reach only the object begin and end events; the fields always use their
	 * fixed positions.
	 */
	private String encode(int index, int length, VisitObject to, Map<String, SecureKey> secureKeys) {
		String mailidValue;
		String retcodeValue;
		String retmsgValue;
		
		mailidValue = mailid;
		retcodeValue = retcode;
		retmsgValue = retmsg;
		
	    StringBuffer result = new StringBuffer();
	    result.append(to.onObjectBegion(index,length,"retSubmitMail"));
	    // The middle arguments give position and total, with mailid first at 1 of 4 and sign last
	    // at 4 of 4; adding a field means updating every total.
	    result.append(to.onFieldBegin(1,1,4,"mailid")).append(to.onFieldValue(1,1,4,mailidValue)).append(to.onFieldEnd(1,1,4,"mailid"));
		result.append(to.onFieldBegin(1,2,4,"retcode")).append(to.onFieldValue(1,2,4,retcodeValue)).append(to.onFieldEnd(1,2,4,"retcode"));
		result.append(to.onFieldBegin(1,3,4,"retmsg")).append(to.onFieldValue(1,3,4,retmsgValue)).append(to.onFieldEnd(1,3,4,"retmsg"));
		result.append(to.onFieldBegin(1,4,4,"sign")).append(to.onFieldValue(1,4,4,sign)).append(to.onFieldEnd(1,4,4,"sign"));
	    result.append(to.onObjectEnd(index,length,"retSubmitMail"));
	    return result.toString();
	}
	
	public boolean isRequestBody() {
	    return false;
	}
	
	/**
	 * Always throws, since isRequestBody returns false for this reply type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody() {
	    if(!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikemt/manager/submitMail");
	}
	
	@SuppressWarnings("unchecked")
	public <T extends WebAPIBody> T createResponseBody(String content) {
	    if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
	    return (T)this.context.<T>createResponseBody("/bikemt/manager/submitMail",content);
	}
	
	public String getMailid() {
		return mailid;
	}

	public void setMailid(String mailid) {
		this.mailid = mailid;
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
	
	/**
	 * Treats null, whitespace-only text and the word null in any letter case as empty, so "Null"
	 * is empty but "none" is not.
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
