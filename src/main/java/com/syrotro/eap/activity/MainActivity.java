/*
 * Hosts the app's web UI in one WebView and exposes native services to its pages through a
 * JavaScript object named "eapBridge". onCreate sends the user back to GuideActivity while
 * EAPManager.eap is unset. Otherwise it starts the framework through the stored initializer,
 * configures the WebView and loads the startup page, then starts the location and push managers.
 * Page calls reach the EAP web API, key-value items and app info, as well as location, push and
 * the QR scanner. Scan results return in onActivityResult and are passed back to the page through
 * callJs with the caller's callId.
 */
package com.syrotro.eap.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrotro.eap.EAPManager;
import com.syrotro.eap.location.EAPLocationManager;
import com.syrotro.eap.push.JPushManager;
import com.syrotro.eap.util.JsonUtils;
import com.belvonix.bike.R;

import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Time of the last back press on the root page that only showed the hint, in milliseconds;
	 * starting at 0 makes the first press only show the hint.
	 */
	private long firstTime = 0;
	/**
	 * callId of the latest scan request, used to answer the page when the scan fails or is
	 * cancelled and the result intent may carry nothing.
	 */
	private String scanCallId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (EAPManager.eap == null) {
			// 进程被回收后由系统直接恢复本页面时EAP尚未初始化，从引导页重新启动
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		initNotification();
		initEAP();
		initWebView();
		
		EAPLocationManager.getInstantce().init(getApplicationContext());
		JPushManager.getInstantce().init(R.drawable.icon);
	}

	/**
	 * 初始化状态栏，使状态栏和导航栏透明。
	 */
	private void initNotification() {
		// 设置沉浸式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@SuppressLint("NewApi")
	private void initEAP() {
		// The framework starts before requestFeature, and the feature is requested before
		// setContentView in initWebView, since window features must be requested before content is
		// set.
		EAPManager.initor.startEAPFramework(MainActivity.this);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		setContentView(R.layout.activity_main);

		webView = ((WebView) findViewById(R.id.webview));
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Geolocation permission data is kept in an app-private directory named "database".
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		// Pages can call the bridge's @JavascriptInterface methods as eapBridge.methodName(...).
		webView.addJavascriptInterface(new EAPJsBridge(this), "eapBridge");
		// Handing the WebView to EAP lets callJs deliver results back to these pages.
		EAPManager.eap.setWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// 应用自己的页面(file:)由本WebView加载；外部页面交给浏览器打开，不让其调用eapBridge
				if (url.startsWith("file:")) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});

				builder.setCancelable(false);
				builder.create().show();
				return true;
			}
		});
		webView.loadUrl(EAPManager.eap.getStartupPage());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Away from the startup page and with history, Back navigates the WebView; on the
			// startup page it falls through to the exit check.
			if (!EAPManager.eap.getStartupPage().equals(webView.getUrl()) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			long secondTime = System.currentTimeMillis();
			// A second press less than 1000 ms after the first exits: presses at 5000 and 5800
			// exit, while presses at 5000 and 6200 only show the hint again.
			if (secondTime - firstTime >= 1000) {
				Toast.makeText(this, "双击返回退出程序 ", Toast.LENGTH_SHORT).show();
				firstTime = secondTime; // 更新firstTime
				return true;
			} else {
				System.exit(0); // 否则退出程序
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String callId = scanCallId;
		switch (requestCode) {
		case REQUEST_CODE_QR:
			if (resultCode == RESULT_OK) {
				// The callId from the scanner's extras is used here, and JSONObject.quote turns
				// the scanned text into a JSON string literal for the page.
				callId = data.getExtras().getString("callId");
				String result = data.getStringExtra("RESULT");
				EAPManager.eap.callJs(callId, "0", "操作成功", JSONObject.quote(result));
			} else {
				EAPManager.eap.callJs(callId, "-1", "操作失败", null);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// The location is saved before the page leaves the foreground.
		EAPLocationManager.getInstantce().saveLocation();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Updates stop when the activity is hidden and resume in onRestart.
		EAPLocationManager.getInstantce().stop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EAPLocationManager.getInstantce().start();
	}

	private class EAPJsBridge {
		private Context context;

		public EAPJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public String sysInfo() {
			// For example, release 4.4 with SDK 19 gives "android 4.4 19".
			return String.format("android %s %s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
		}

		@JavascriptInterface
		public String getEAPAppInfo() {
			return JsonUtils.toJson(EAPManager.eap.getAppInfo());
		}

		@JavascriptInterface
		public void webApi(String moduleId, String callId, String command, String params) {
			EAPManager.eap.webApi(moduleId, callId, command, params);
		}

		@JavascriptInterface
		public String getLastKnownLocation() {
			return EAPLocationManager.getInstantce().getLastKnownLocation();
		}

		/**
		 * 启动扫码插件
		 */
		@JavascriptInterface
		public void handlerScanner(String moduleId, String callId, String command, String options) {
			Intent intent = new Intent(context, CaptureActivity.class);
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("callId", callId);
			// Stored before launching so onActivityResult can still answer this call if the
			// scanner returns no data.
			scanCallId = callId;
			startActivityForResult(intent, REQUEST_CODE_QR);
		}

		@JavascriptInterface
		public String getItem(String key) {
			return EAPManager.eap.getItem(key);
		}

		@JavascriptInterface
		public String getAll() {
			return JsonUtils.toJson(EAPManager.eap.getItems());
		}

		@JavascriptInterface
		public void setItem(String key, String value) {
			EAPManager.eap.setItem(key, value);
		}

		@JavascriptInterface
		public void stopPush() {
			JPushManager.getInstantce().stopPush();
		}

		@JavascriptInterface
		public void resumePush() {
			JPushManager.getInstantce().resumePush();
		}

		@JavascriptInterface
		public void setAlias(String alias) {
			JPushManager.getInstantce().setAlias(alias);
		}
	}

	/**
	 * Request code that onActivityResult matches to recognise scan results.
	 */
	private static final int REQUEST_CODE_QR = 2;// 二维码扫描
	private WebView webView;

}
