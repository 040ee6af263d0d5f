/*
 * Default service parser: it turns a flat JSON parameter object into UTF-8 query-string
 * parameters, reads retcode and retmsg from a JSON reply, and always posts to the module's service
 * address joined to the command.
 */
package com.syrotro.eap.impl;

import com.syrotro.eap.EAPModule;
import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPRequestBase;
import com.syrotro.eap.EAPResponse;
import com.syrotro.eap.EAPResponseBase;
import com.syrotro.eap.EAPServiceParser;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultEAPWebApiExtractor implements EAPServiceParser
{
	@Override
	public EAPRequest parseRequest(EAPModule curModule, String command, String params)
	{
		try
		{
			JSONObject json = new JSONObject(params);
			RequestParams p = new RequestParams("UTF-8");
			Iterator<String> keys = json.keys();
			while(keys.hasNext())
			{
				String key = keys.next();
				p.addQueryStringParameter(key,json.getString(key));
			}
			p.setContentType("text/html;charset=utf-8");  
			return new EAPRequestBase("0", "ok", p);
		}
		catch (Exception e)
		{
			// Bad JSON or any other failure gives code 109 with the exception message and no
			// parameters.
			return new EAPRequestBase("109", e.getMessage(), null);
		}
	}

	@Override
	public EAPResponse parseResponse(EAPModule curModule, String command, String params, String respStr)
	{
		try
		{
			JSONObject json = new JSONObject(respStr);
			// A reply without retcode or retmsg throws JSONException and becomes code -1; the full
			// reply text is kept as data.
			return new EAPResponseBase(String.valueOf(json.get("retcode")), String.valueOf(json.get("retmsg")), json.toString());
		}
		catch (JSONException e)
		{
			return new DefaultEAPResponse("-1", e.getMessage(), "");
		}
	}

	@Override
	public String getHttpURL(EAPModule curModule, String command, String params)
	{
		// No separator is added, e.g. base/ and api/list give base/api/list.
		return String.format("%s%s",curModule.getServiceInfo(),command);
	}
	
	@Override
	public HttpRequest.HttpMethod getHttpMethod(EAPModule curModule, String command, String params)
	{
		return HttpRequest.HttpMethod.POST;
	}
}
