/*
 * Launch screen that builds the EAP framework once per process: when EAPManager.eap is still null
 * it shows the guide layout and initializes on a background thread, and otherwise it just
 * finishes. The thread reads the class name stored under "initProcessHandler" in the EAP assets
 * properties, instantiates that EAPInitProcess reflectively and asks it to build the EAP. On
 * success it stores both the EAP and the initializer in EAPManager for MainActivity. The result is
 * posted to the main looper, which either opens MainActivity or shows a non-cancelable error
 * dialog that exits the process.
 */
package com.syrotro.eap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.syrotro.eap.EAP;
import com.syrotro.eap.EAPConstant;
import com.syrotro.eap.EAPManager;
import com.syrotro.eap.process.EAPInitProcess;
import com.syrotro.eap.util.FileUtils;
import com.syrotro.eap.util.Return;
import com.lidroid.xutils.util.LogUtils;
import com.belvonix.bike.R;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (EAPManager.eap == null) {
			View startView = View.inflate(this, R.layout.activity_guide, null);
			setContentView(startView);
			EAPInitThread thread = new EAPInitThread();
			// context must be set before start, because init reads the assets through it.
			thread.context = this;
			thread.start();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private class EAPInitThread extends Thread {
		Context context;

		@Override
		public void run() {
			final boolean successful = init();
			// Switches to the main thread, where starting activities and showing dialogs must
			// happen; the result is kept in a final local so the Runnable can read it.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (successful) {
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						GuideActivity.this.finish();
					} else {
						showErrorInfo();
					}
				}
			});
		}

		private void showErrorInfo() {
			AlertDialog.Builder dialog = new AlertDialog.Builder(GuideActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			dialog.setTitle("初始化失败").setMessage("遇到一个问题,请重新进入程序。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			dialog.setCancelable(false).create().show();
		}

		private boolean init() {
			boolean success = false;
			String initProcessHandler = FileUtils.getAssetsPropertyValue(context,
					EAPConstant.EAP_ASSETS_INT, "initProcessHandler");
			if (StringUtils.isEmpty(initProcessHandler)) {
				success = false;
			} else {
				EAPInitProcess initProcess = null;
				try {
					// Any reflective failure, such as a missing class, no public no-argument
					// constructor or a wrong type, is logged and leaves initProcess null, which
					// counts as failure.
					initProcess = (EAPInitProcess) ClassUtils.getClass(
							initProcessHandler).newInstance();
				} catch (Exception e) {
					LogUtils.e(e.toString());
				}
				if (initProcess == null) {
					success = false;
				} else {
					Return<EAP> ret = initProcess.initEAPFramework(context);
					if (ret.getRetObject() == null) {
						success = false;
						LogUtils.e(ret.getRetMsg());
					} else {
						// Both are published only after a non-null EAP is returned, and
						// MainActivity uses both.
						EAPManager.eap = ret.getRetObject();
						EAPManager.initor = initProcess;
						success = true;
					}
				}
			}
			return success;
		}
	}
}
