/*
 * Holds a system-information response and converts it both ways. Its fields are a status code and
 * message, version strings, and one announcement's id, title, content, creation time and type. The
 * VisitSource constructor reads each field by name as plain text and never consults the key map it
 * is given. The private encode walks the fields in a fixed order through a VisitObject, which
 * produces each fragment, and joins the fragments into one string. The public encode overloads
 * only choose the visitor and key map, defaulting either one from the inherited context, before
 * delegating.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

public class retSysInfo extends AbstractWebAPIBody {

	private static final long serialVersionUID = 1L;

	private String retcode;	/*业务错误码*/
	private String retmsg;	/*业务返回值*/
	private String bizlistver;	/*各个服务的版本号*/
	private String appver;	/*系统APP版本号*/
	private String suminfo;	/*系统公告栏描述*/
	private String anncId;	/*系统公告ID*/
	private String title;	/*公告标题名*/
	private String content;	/*公告内容*/
	private String createTime;	/*创建时间*/
	private String type;
	
	public retSysInfo() {
	}

	/**
	 * Each field is copied from the source value with the same name, with no defaulting or
	 * trimming here. secureKeys is never read, so values are kept exactly as received. sign is not
	 * assigned by this constructor.
	 */
	public retSysInfo(VisitSource context, Map<String, SecureKey> secureKeys) {
		if (!this.isEmpty(context.getValue("sign"))) {
		}
		retcode = context.getValue("retcode");
		retmsg = context.getValue("retmsg");
		bizlistver = context.getValue("bizlistver");
		appver = context.getValue("appver");
		suminfo = context.getValue("suminfo");
		anncId = context.getValue("anncId");
		title = context.getValue("title");
		content = context.getValue("content");
		createTime = context.getValue("createTime");
		type = context.getValue("type");
	}
	
	@Override
	public int getServerMode() {
		return 1;
	}
	@Override
	public String encode() {
		// Takes both the visitor and the key map from the inherited context, so that context must
		// already be set when this is called.
		return encode(1, 1, context.getVisitPair().getVisitorObject(), context.getSecureKeys());
	}
	@Override
	public String encode(VisitObject to) {
		return encode(1, 1, to, context.getSecureKeys());
	}
	@Override
	public String encode(SecureKey secureKey) {
		// Wraps the single key in a map keyed by its own name, giving it the same shape as the
		// context's key map. This class encodes without reading the map, so the key does not
		// change the output.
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
	 * index and length place this object among its siblings and reach only the object begin and
	 * end events; the public overloads pass 1 and 1. Each field event carries the constant 1, the
	 * field's 1-based position and a total of 11, and that total includes the sign field written
	 * last. Adding a field means raising every 11 and renumbering the positions after it.
	 */
	private String encode(int index, int length, VisitObject to,  Map<String, SecureKey> secureKeys) {
		String retcode = this.retcode;
		String retmsg = this.retmsg;
		String bizlistver = this.bizlistver;
		String appver = this.appver;
		String suminfo = this.suminfo;
		String anncId = this.anncId;
		String title = this.title;
		String content = this.content;
		String createTime = this.createTime;
		String type = this.type;
		StringBuffer result = new StringBuffer();
		result.append(to.onObjectBegion(index, length, "retSysInfo"));

		result.append(to.onFieldBegin(1, 1, 11, "retcode")).append(to.onFieldValue(1, 1, 11, retcode)).append(to.onFieldEnd(1, 1, 11, "retcode"));
		result.append(to.onFieldBegin(1, 2, 11, "retmsg")).append(to.onFieldValue(1, 2, 11, retmsg)).append(to.onFieldEnd(1, 2, 11, "retmsg"));
		result.append(to.onFieldBegin(1, 3, 11, "bizlistver")).append(to.onFieldValue(1, 3, 11, bizlistver)).append(to.onFieldEnd(1, 3, 11, "bizlistver"));
		result.append(to.onFieldBegin(1, 4, 11, "appver")).append(to.onFieldValue(1, 4, 11, appver)).append(to.onFieldEnd(1, 4, 11, "appver"));
		result.append(to.onFieldBegin(1, 5, 11, "suminfo")).append(to.onFieldValue(1, 5, 11, suminfo)).append(to.onFieldEnd(1, 5, 11, "suminfo"));
		result.append(to.onFieldBegin(1, 6, 11, "anncId")).append(to.onFieldValue(1, 6, 11, anncId)).append(to.onFieldEnd(1, 6, 11, "anncId"));
		result.append(to.onFieldBegin(1, 7, 11, "title")).append(to.onFieldValue(1, 7, 11, title)).append(to.onFieldEnd(1, 7, 11, "title"));
		result.append(to.onFieldBegin(1, 8, 11, "content")).append(to.onFieldValue(1, 8, 11, content)).append(to.onFieldEnd(1, 8, 11, "content"));
		result.append(to.onFieldBegin(1, 9, 11, "createTime")).append(to.onFieldValue(1, 9, 11, createTime)).append(to.onFieldEnd(1, 9, 11, "createTime"));
		result.append(to.onFieldBegin(1, 10, 11, "type")).append(to.onFieldValue(1, 10, 11, type)).append(to.onFieldEnd(1, 10, 11, "type"));

		// sign is the inherited value. The constructor does not assign it, so it is written as
		// whatever was set on this object.
		result.append(to.onFieldBegin(1, 11, 11, "sign")).append(to.onFieldValue(1, 11, 11, this.sign)).append(to.onFieldEnd(1, 11, 11, "sign"));

		result.append(to.onObjectEnd(index, length, "retSysInfo"));
		return result.toString();
	}

	@Override
	public boolean isRequestBody() {
		return false;
	}

	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody returns false in this class, so this check throws on every call and the
		// context below is not reached.
		if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikemt/manager/sysinfo");
	}
	
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!this.isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return context.createResponseBody("/bikemt/manager/sysinfo", content);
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

	public String getBizlistver() {
		return bizlistver;
	}
	
	public void setBizlistver(String bizlistver) {
		this.bizlistver = bizlistver;
	}
	
	public String getAppver() {
		return appver;
	}
	
	public void setAppver(String appver) {
		this.appver = appver;
	}
	
	public String getSuminfo() {
		return suminfo;
	}
	
	public void setSuminfo(String suminfo) {
		this.suminfo = suminfo;
	}
	
	public String getAnncId() {
		return anncId;
	}
	
	public void setAnncId(String anncId) {
		this.anncId = anncId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Treats null, a blank or whitespace-only string, and the text null in any letter case after
	 * trimming as empty. For example " NULL " trims to NULL and counts as empty, while "0" does
	 * not.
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
