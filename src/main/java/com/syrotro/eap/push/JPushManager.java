/*
 * Initialises JPush with a basic notification style and binds the device to a user alias. setAlias
 * posts a message to the Handler, whose handleMessage calls setAliasAndTags. When the callback
 * returns code 6002 while the network is connected, the Handler reposts the same alias one minute
 * later, so retries continue until another code arrives or the network drops. Every method takes
 * its context from EAPManager.eap.
 */
package com.syrotro.eap.push;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrotro.eap.EAPManager;
import com.syrotro.eap.util.NetUtils;
import com.syrotro.eap.util.StringUtils;

import java.util.Set;

public class JPushManager {
	private static JPushManager jpm = new JPushManager();
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that first loads this
	 * class, so that thread must have one.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = EAPManager.eap.getContext();
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            if (code == 6002) {
                            	if (NetUtils.isNetworkConnected(EAPManager.eap.getContext())){
                            		// The delay is 60000 ms. The retry reuses the alias reported
                            		// by the callback.
                            		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1 * 60 * 1000);
                            	}
                            }
                        }
                    });
                    break;
            }
        }
    };
    
	private JPushManager(){
	}
	
	public static JPushManager getInstantce(){
		return jpm;
	}
	
	public void init(int curDrawableId){
		Context context = EAPManager.eap.getContext();
		// JPush is initialised before the notification builder is registered.
		JPushInterface.init(context);
		setStyleBasic(context, curDrawableId);
	}
	
	private void setStyleBasic(Context context, int curDrawableId){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = curDrawableId;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
        // Registers the style under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
        
	}

	public void stopPush(){
		Context context = EAPManager.eap.getContext();
		JPushInterface.stopPush(context.getApplicationContext());
	}
	
	public void resumePush(){
		Context context = EAPManager.eap.getContext();
		JPushInterface.resumePush(context.getApplicationContext());
	}
	
	public void setAlias(String userId){
		// An id that StringUtils.isEmpty rejects posts no message.
		if (!StringUtils.isEmpty(userId)){
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
		}
	}
}
