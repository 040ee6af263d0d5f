package com.syrotro.eap.process;

import android.content.Context;

import com.syrotro.eap.EAP;
import com.syrotro.eap.util.Return;

public interface EAPInitProcess {
	/**
	 * 初始化EAPFramework ,初始化项包括‘WEBAPI解析器’
	 * 
	 * @param context
	 *            Android环境
	 * @return 初始化成功时包含 EAP对象; 初始化失败时包含错误信息.
	 */
	public Return<EAP> initEAPFramework(Context context);
	
	/**
	 * Only starts EAPService. It does not initialise the framework.
	 */
	public void startEAPFramework(Context context);
}
