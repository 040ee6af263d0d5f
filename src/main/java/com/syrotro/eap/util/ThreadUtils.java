/*
 * Calls a callback-style process on the caller's thread, then blocks until the process counts down
 * a one-shot latch or 30 seconds pass. It then returns whatever the process stored in the
 * ValueSet.
 */
package com.syrotro.eap.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具：把异步处理转成同步调用
 */
public class ThreadUtils {
	/** 等待异步结果的最长时间(秒) */
	private static final int TIMEOUT = 30;

	/**
	 * 异步处理：完成后把结果放入valueSet，并且无论成败都要count.countDown()
	 */
	public interface AysncProcess<T> {
		public void process(CountDownLatch count, ValueSet<T> valueSet, Map<String, String> params);
	}

	public static <T> T asyncToSync(AysncProcess<T> process) {
		return asyncToSync(process, new HashMap<String, String>());
	}

	/**
	 * 启动异步处理并等待其完成
	 *
	 * @return 处理结果；失败或超时时为null
	 */
	public static <T> T asyncToSync(AysncProcess<T> process, Map<String, String> params) {
		CountDownLatch count = new CountDownLatch(1);
		ValueSet<T> valueSet = new ValueSet<T>();
		// process is called directly. If it counts down before returning, await returns at once;
		// otherwise the counting down must happen on another thread.
		process.process(count, valueSet, params);
		try {
			// The boolean from await is ignored, so on timeout the method returns whatever value
			// is present, usually null.
			count.await(TIMEOUT, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, then falls through to return the current value.
			Thread.currentThread().interrupt();
		}
		return valueSet.getValue();
	}
}
