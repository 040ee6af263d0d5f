/*
 * Starts the Ping++ payment screen from the context held by EAPManager.eap, passing the charge
 * data under the extra key that screen reads.
 */
package com.syrotro.eap.pay;

import android.content.Context;
import android.content.Intent;

import com.pingplusplus.android.PaymentActivity;
import com.syrotro.eap.EAPManager;

/**
 * Ping++支付：用服务器返回的支付凭据(charge)打开Ping++的支付页面
 */
public class PingppPayManager {

	public static void callup(String chargeData) {
		Context context = EAPManager.eap.getContext();
		Intent intent = new Intent(context, PaymentActivity.class);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeData);
		// The context need not be an activity, so startActivity needs the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
