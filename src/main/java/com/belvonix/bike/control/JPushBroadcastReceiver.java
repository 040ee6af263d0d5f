/*
 * Reacts to JPush broadcasts. When a received notification's alert text reports a rental or a
 * return, the matching success screen is pushed on top of the first tracked activity. When a
 * notification is opened and no activity is tracked, the app is started at its guide screen.
 * ActivityController.activities is the shared record of which screens are open.
 */
package com.belvonix.bike.control;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.fenrara.model.UserInfo;
import com.belvonix.bike.activity.RentSuccessActivity;
import com.belvonix.bike.activity.SuccessActivity;

public class JPushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// Only the alert text of received notifications is inspected; other JPush actions are
			// ignored.
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			callup(context, bundle);
		}

	}

	/**
	 * If any activity is still open, nothing is started here.
	 */
	private void callup(Context context, Bundle bundle) {
		// 没有打开的界面时启动应用
		if (ActivityController.activities.size() == 0) {
			Intent i = new Intent();
			i.setComponent(new ComponentName(context.getPackageName(),
					"com.syrotro.eap.activity.GuideActivity"));
			i.putExtras(bundle);
			// NEW_TASK is needed because the activity is started from a receiver's context rather
			// than an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	// 根据推送内容打开租车/还车成功界面
	private void processCustomMessage(Context context, Bundle bundle) {
		String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
		// The rental case needs the exact text, while the return message only has to contain its
		// phrase.
		if ("租车成功".equals(msg)) {
			// 将租车成功界面压入栈中
			if (ActivityController.activities.size() > 0) {
				Context ct = ActivityController.activities.get(0);
				Intent intent = new Intent(ct, SuccessActivity.class);
				ct.startActivity(intent);
			}
		} else if (msg.indexOf("还车成功") >= 0) {
			// 将还车成功界面压入栈中
			if (ActivityController.activities.size() > 0) {
				Context ct = ActivityController.activities.get(0);
				Intent intent = new Intent(ct, RentSuccessActivity.class);
				ct.startActivity(intent);
				// After a return, the user's bike business state is reloaded.
				UserInfo.getUser().bikeBizInfo.refBikeBiz();

			}
		}
	}
}
