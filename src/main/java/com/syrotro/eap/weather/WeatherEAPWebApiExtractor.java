/*
 * Adapts the default web-API extractor for a weather endpoint. Requests go out as GET with UTF-8
 * parameters and a JSON content type but no fields. A response counts as a success only when its
 * top-level JSON object has a "weatherinfo" key.
 */
package com.syrotro.eap.weather;

import com.syrotro.eap.EAPModule;
import com.syrotro.eap.EAPRequest;
import com.syrotro.eap.EAPRequestBase;
import com.syrotro.eap.EAPResponse;
import com.syrotro.eap.EAPResponseBase;
import com.syrotro.eap.impl.DefaultEAPWebApiExtractor;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherEAPWebApiExtractor extends DefaultEAPWebApiExtractor {
	
	@Override
    public EAPRequest parseRequest(EAPModule curModule, String command, String params) {
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.setContentType("application/json;charset=utf-8");
        // Ignores the command and params and always reports status "0" with "ok".
        return new EAPRequestBase("0", "ok", requestParams);
    }
	
	@Override
	public HttpRequest.HttpMethod getHttpMethod(EAPModule curModule, String command, String params) {
		return HttpRequest.HttpMethod.GET;
	}
	
	@Override
    public EAPResponse parseResponse(EAPModule curModule, String command, String params, String respStr) {
		EAPResponse result;
		try {
			JSONObject jo = new JSONObject(respStr);
			if (jo.has("weatherinfo")){
				// Returns the whole object re-serialised, not just the weatherinfo part.
				result = new EAPResponseBase("0", "操作成功", jo.toString());
			} else {
				result = new EAPResponseBase("-1", "操作失败", null);
			}
		} catch (JSONException e) {
			// Unparsable text yields "-1" with the exception message and empty data, while valid
			// JSON without the key yields "-1" with null data.
			result = new EAPResponseBase("-1", e.getMessage(), "");
		}
        return result;
    }

}
