/*
 * volatile makes a value set on a worker thread visible to the thread waiting in asyncToSync.
 */
package com.syrotro.eap.util;

/**
 * 异步处理中存放结果的容器
 */
public class ValueSet<T> {
	private volatile T value;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
