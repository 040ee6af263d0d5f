/* Ping++ 支付 SDK 的替身（billing stand-in）：只有日志开关。 */
package com.pingplusplus.android;

public class PingppLog {
	public static boolean DEBUG = false;
}
