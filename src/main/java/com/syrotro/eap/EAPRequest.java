/*
 * Outcome of preparing a service call: its status, xUtils request parameters and a response
 * attached later.
 */
package com.syrotro.eap;

import com.lidroid.xutils.http.RequestParams;

/**
 * 全功能服务请求结果接口定义，包括解析结果、http请求、http结果、最终结果
 *
 */
public interface EAPRequest {
	public EAPResponse getEAPResponse();
	public EAPRequest setEAPResponse(EAPResponse response);
	public String getRetCode();
	public String getRetMsg();
	public boolean isOk();
	public RequestParams getRequestParams();
}
