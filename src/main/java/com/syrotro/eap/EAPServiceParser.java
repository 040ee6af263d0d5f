package com.syrotro.eap;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * EAP服务解析器：全功能服务接口解析器，负责全功能请求响应的解析和转换（第三方接口参数和全功能接口参数的转换）及共公方法调用的封装（如GET/POST等）
 *
 */
public interface EAPServiceParser {

    /**
     * api holds the version and the interface name, and params are the page's parameters.
     */
    public HttpRequest.HttpMethod getHttpMethod(EAPModule module, String api, String params);
    public String getHttpURL(EAPModule module, String api, String params);
	public EAPRequest parseRequest(EAPModule module, String api, String params);
    public EAPResponse parseResponse(EAPModule module, String api, String params, String response);
}
