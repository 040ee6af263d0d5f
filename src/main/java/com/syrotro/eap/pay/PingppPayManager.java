package com.syrotro.eap.pay;

import android.content.Context;
import android.content.Intent;

import com.syrotro.eap.EAPManager;

/**
 * Ping++支付：用服务器返回的支付凭据(charge)打开Ping++的支付页面
 */
public class PingppPayManager {
	private static final String PAYMENT_ACTIVITY = "com.pingplusplus.android.PaymentActivity";

	public static void callup(String chargeData) {
		Context context = EAPManager.eap.getContext();
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), PAYMENT_ACTIVITY);
		intent.putExtra(PAYMENT_ACTIVITY + ".CHARGE", chargeData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
