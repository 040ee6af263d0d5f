/*
 * The common code, message and data shape that service replies are converted into.
 */
package com.syrotro.eap;

/**
 * 全功能服务响应结果定义，由于第三方服务的结果无法做统一，所以这里格式需要统一
 */
public interface EAPResponse {
	public String getRetCode();
	public String getRetMsg();
	public String getData();
	public boolean isOk();
}
