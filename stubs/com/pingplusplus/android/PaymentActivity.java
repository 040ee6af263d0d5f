/*
 * Ping++ 支付 SDK 的替身（billing stand-in）：不连任何支付渠道，不收钱。
 * 打开后立即以 RESULT_OK 返回 "pay_result"，为未支付的 "fail"；
 * 只有测试自己调用 answer(...) 才能让下一次支付返回别的结果。
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static String next = "fail";

	/** Only a test calls this: the pay_result of the next payment screen (then "fail" again). */
	public static void answer(String payResult) {
		next = payResult;
	}

	/**
	 * The charge in the incoming intent is ignored, while Ping++ starts a real payment from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", next);
		next = "fail";
		setResult(RESULT_OK, data);
		finish();
	}
}
