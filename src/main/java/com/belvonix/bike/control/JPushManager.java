/*
 * Singleton wrapper that initialises JPush with a notification style and sets the device alias
 * used for targeted pushes. init stores the Context that stopPush, resumePush and the alias
 * handler all reuse, so it must run before them. Alias requests go through a Handler. When the SDK
 * reports status 6002 and the network is up, the same alias is re-sent after one minute, and this
 * repeats for as long as that status comes back.
 */
package com.belvonix.bike.control;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenrara.NetConfig;
import com.syrotro.eap.util.StringUtils;
import com.belvonix.bike.util.NetUtils;

import java.util.Set;

public class JPushManager {
	private Context context;
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Created eagerly when the class loads, so the Handler field below is built at that time too.
	 */
	private static JPushManager jpm=new JPushManager();
	private JPushManager(){
		
	}
	
	public static JPushManager getInstantce(){
		return jpm;
	}
	public void init(int icon,Context context) {
		this.context=context;
		JPushInterface.init(context);
		JPushInterface.setDebugMode(NetConfig.IS_DEBUG);
		setStyleBasic(context,icon);
	}

	private void setStyleBasic(Context context,int icon) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
	
	public void stopPush(){
		JPushInterface.stopPush(context);
	}
	public void resumePush(){
		JPushInterface.resumePush(context);
	}
	
	public void setAlias(String account) {
		// Accounts that StringUtils.isEmpty rejects are dropped without a request.
		if(!StringUtils.isEmpty(account)){
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, account));
		}
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Tags are passed as null, so only the alias is set.
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null, new TagAliasCallback() {
					@Override
					public void gotResult(int status, String alias, Set<String> tags) {
						switch (status) {
						case 6002:
							if (NetUtils.isNetworkConnected(context)) {
								// 1000 * 60 ms is one minute; with no network the retry is
								// dropped.
								mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
							}
							break;
						}
					}
				});

				break;
			default:
				break;
			}
		}
	};
}
