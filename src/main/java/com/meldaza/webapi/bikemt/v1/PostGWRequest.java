/*
 * Carries the access token, terminal type, request type, site number and park number of a gateway
 * request and protects them with an MD5 sign. Building from a VisitSource first checks any
 * supplied sign against the ordered key=value string, and copies the five values only when the
 * sign is absent or matches. Encoding recomputes that sign from the current fields, stores it in
 * the inherited sign field and emits a six-entry object through the VisitObject callbacks.
 * Response bodies are obtained from the context for the /bikegw/bike/request path.
 */
package com.meldaza.webapi.bikemt.v1;

import com.meldaza.webapi.AbstractWebAPIBody;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.VisitObject;
import com.meldaza.webapi.VisitSource;
import com.meldaza.webapi.WebAPIBody;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class PostGWRequest extends AbstractWebAPIBody{
	private static final long serialVersionUID = 1;
	private String accessToken;
	private String terminalType;
	private String requestType;
	private String siteNum;
	private String parkNum;

	public PostGWRequest(){
	}

	/**
	 * A non-empty sign must equal the lowercase MD5 hex of
	 * accessToken=..&terminalType=..&requestType=..&siteNum=..&parkNum=.. in exactly that order.
	 * For example, values a to e hash
	 * accessToken=a&terminalType=b&requestType=c&siteNum=d&parkNum=e, and any missing value
	 * contributes the text null.
	 */
	public PostGWRequest(VisitSource context,Map<String, SecureKey> secureKeys) {
		if(!isEmpty(context.getValue("sign"))) {
			StringBuffer md5=new StringBuffer();
			md5.append("accessToken=").append(context.getValue("accessToken"));
			md5.append("&terminalType=").append(context.getValue("terminalType"));
			md5.append("&requestType=").append(context.getValue("requestType"));
			md5.append("&siteNum=").append(context.getValue("siteNum"));
			md5.append("&parkNum=").append(context.getValue("parkNum"));
			isValid=DigestUtils.md5Hex(md5.toString()).equals(context.getValue("sign"));
			// A mismatch leaves all five fields null and isValid false. Without a sign the values
			// are taken as given.
			if(!isValid) return;
		}
		accessToken = context.getValue("accessToken");
		terminalType = context.getValue("terminalType");
		requestType = context.getValue("requestType");
		siteNum = context.getValue("siteNum");
		parkNum = context.getValue("parkNum");
	}

	@Override
	public int getServerMode() {
		return 0;
	}

	
	@Override
	public String encode() {
		// All overloads use index 1 and length 1; the no-argument form takes the visitor object
		// and keys from the context.
		return encode(1,1,context.getVisitPair().getVisitorObject(),context.getSecureKeys());
	}

	@Override
	public String encode(VisitObject to) {
		return encode(1,1,to,context.getSecureKeys());
	}

	@Override
	public String encode(SecureKey secureKey) {
		// A single key is placed in a new map under its own name so the private encode receives a
		// map either way.
		Map<String, SecureKey> secureKeys=new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,context.getVisitPair().getVisitorObject(),secureKeys);
	}

	@Override
	public String encode(VisitObject to, SecureKey secureKey) {
		Map<String, SecureKey> secureKeys=new HashMap<String, SecureKey>();
		secureKeys.put(secureKey.getName(), secureKey);
		return encode(1,1,to,secureKeys);
	}

	/**
	*节点:PostGWRequest
	*/
	@SuppressWarnings("unused")
	private String encode(int index,int length,VisitObject to, Map<String, SecureKey> secureKeys) {
		// The sign is recomputed from the fields at call time, matching the order the constructor
		// verifies, so a body changed through setters still carries a consistent sign.
		String accessTokenValue =  accessToken; //签名 访问令牌
		String terminalTypeValue =  terminalType; //签名 容器类型
		String requestTypeValue =  requestType; //签名 硬件启动原因
		String siteNumValue =  siteNum; //签名 场站号
		String parkNumValue =  parkNum; //签名 终端ID
		StringBuffer md5=new StringBuffer();
		md5.append("accessToken=").append(accessTokenValue);
		md5.append("&terminalType=").append(terminalTypeValue);
		md5.append("&requestType=").append(requestTypeValue);
		md5.append("&siteNum=").append(siteNumValue);
		md5.append("&parkNum=").append(parkNumValue);
		sign=DigestUtils.md5Hex(md5.toString());

		StringBuffer result=new StringBuffer();
		result.append(to.onObjectBegion(index,length,"PostGWRequest"));//开始节点:PostGWRequest
		// Each entry is framed by begin/value/end with (1, position, 6). Six counts the five data
		// fields plus sign, which closes the list at 6/6, so reordering or adding a field means
		// changing both these totals and the signed string.
		result.append(to.onFieldBegin(1,1,6,"accessToken")).append(to.onFieldValue(1,1,6,accessTokenValue)).append(to.onFieldEnd(1,1,6,"accessToken")); //签名 访问令牌
		result.append(to.onFieldBegin(1,2,6,"terminalType")).append(to.onFieldValue(1,2,6,terminalTypeValue)).append(to.onFieldEnd(1,2,6,"terminalType")); //签名 容器类型
		result.append(to.onFieldBegin(1,3,6,"requestType")).append(to.onFieldValue(1,3,6,requestTypeValue)).append(to.onFieldEnd(1,3,6,"requestType")); //签名 硬件启动原因
		result.append(to.onFieldBegin(1,4,6,"siteNum")).append(to.onFieldValue(1,4,6,siteNumValue)).append(to.onFieldEnd(1,4,6,"siteNum")); //签名 场站号
		result.append(to.onFieldBegin(1,5,6,"parkNum")).append(to.onFieldValue(1,5,6,parkNumValue)).append(to.onFieldEnd(1,5,6,"parkNum")); //签名 终端ID
		result.append(to.onFieldBegin(1,6,6,"sign")).append(to.onFieldValue(1,6,6,sign)).append(to.onFieldEnd(1,6,6,"sign")); //签名 签名
		result.append(to.onObjectEnd(index,length,"PostGWRequest"));//结束节点:PostGWRequest
		return result.toString();
	}

	@Override
	public boolean isRequestBody() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody() {
		// isRequestBody is true in this class, so the exception is only possible through a
		// subclass override.
		if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return (T) context.createResponseBody("/bikegw/bike/request");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends WebAPIBody> T createResponseBody(String content) {
		if (!isRequestBody()) throw new RuntimeException("this object is not a WebAPI RequestBody");
		return (T) context.createResponseBody("/bikegw/bike/request",content);
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	public String getSiteNum() {
		return siteNum;
	}

	public void setSiteNum(String siteNum) {
		this.siteNum = siteNum;
	}
	public String getParkNum() {
		return parkNum;
	}

	public void setParkNum(String parkNum) {
		this.parkNum = parkNum;
	}

	/**
	 * Reports empty for null, whitespace-only text and the word null in any case after trimming.
	 * For example, " NULL " is empty and "x" is not.
	 */
	private boolean isEmpty(Object obj) {
		boolean empty=true;
		if(obj!=null) {
			String s=obj.toString();
			if(s!=null) if(s.trim().length()!=0) if(!"null".equalsIgnoreCase(s.trim())) empty=false;
		}
		return empty;
	}
}
