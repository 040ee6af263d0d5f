/*
 * Background intent service that asks the global EAP runtime to sync server status unless the
 * debug entry in eap.ini says true.
 */
package com.syrotro.eap;

import android.app.IntentService;
import android.content.Intent;

import com.syrotro.eap.util.FileUtils;

/**
 * EAPService系统服务
 *   <p>
 *   非调试模式下同步服务器状态
 *   </p>
 */
public class EAPService extends IntentService {
	
	public EAPService(){
		this("EAPService");
	}
	
	public EAPService(String name) {
		super(name);
	}

	protected void onHandleIntent(Intent intent) {
		String debug = FileUtils.getAssetsPropertyValue(getApplicationContext(), EAPConstant.EAP_ASSETS_INT, "debug");
    	// Only the exact string "true" skips the sync. EAPManager.eap must already be assigned
    	// when this runs.
    	if(!"true".equals(debug)){
    		EAPManager.eap.syncServerStatus();
    	}
	}
}
