/*
 * Holds either a result object with the message "ok", or only an error message with a null object.
 */
package com.syrotro.eap.util;

/**
 * 处理结果：成功时带结果对象，失败时带错误信息
 */
public class Return<T> {
	private T retObject;
	private String retMsg;

	public Return(String retMsg) {
		this.retMsg = retMsg;
	}

	public Return(T retObject) {
		this.retObject = retObject;
		this.retMsg = "ok";
	}

	public T getRetObject() {
		return retObject;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
