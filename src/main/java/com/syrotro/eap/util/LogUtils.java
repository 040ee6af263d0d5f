package com.syrotro.eap.util;

import android.util.Log;

/**
 * 日志工具，交给android.util.Log
 */
public class LogUtils {
	private static final String TAG = "EAP";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
