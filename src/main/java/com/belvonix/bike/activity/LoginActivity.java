/*
 * Logs a user in with a name and password, filling both fields from stored preferences on start. A
 * successful server reply marks UserInfo as logged in, saves the credentials for the next autofill
 * and starts refreshing the member and bike info. It then polls once a second until that info
 * arrives, resumes push and closes the screen. A modal progress dialog stays up from the request
 * until a failure, a timeout or that success closes it.
 */
package com.belvonix.bike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.control.JPushManager;
import com.meldaza.webapi.bikemt.v1.retClientLogin;
import com.meldaza.webapi.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

	private EditText uname_et;
	private EditText upwd_et;
	private TextView uesr_tv, delete_tv, pwd_tv, reg_tv, forget_tv;
	private Button login_btn;
	/**
	 * Shared by the body click handlers, which retarget it with setClass before each start.
	 */
	Intent intent;
	ProgressDialog dialog;
	/**
	 * Created with the activity on the main thread, so the polling runnable posted to it runs
	 * there.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		intent = new Intent();
		initTitle(new TitleClick());
		initBody();
		autofill();
	}

	private void autofill() {
		// Reads back the pair that a successful login stores under the same keys.
		uname_et.setText(SharedPreferencesUtil.get("name"));
		upwd_et.setText(SharedPreferencesUtil.get("pwd"));
	}

	private void loginload() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Neither back nor an outside touch can dismiss the dialog; only the cancel calls in
		// login's callbacks close it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.logining));
		dialog.show();
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		title_left.setTag(1);
		title_name.setText(R.string.login);
		title_right.setVisibility(View.GONE);
	}

	private void initBody() {
		uesr_tv = (TextView) findViewById(R.id.user_tv);
		delete_tv = (TextView) findViewById(R.id.delete_tv);
		pwd_tv = (TextView) findViewById(R.id.pwd_tv);
		reg_tv = (TextView) findViewById(R.id.reg_tv);
		forget_tv = (TextView) findViewById(R.id.forget_tv);
		login_btn = (Button) findViewById(R.id.login_btn);
		uname_et = (EditText) findViewById(R.id.uname_et);
		upwd_et = (EditText) findViewById(R.id.pwd_et);
		delete_tv.setOnClickListener(new BodyClick());
		reg_tv.setOnClickListener(new BodyClick());
		forget_tv.setOnClickListener(new BodyClick());
		login_btn.setOnClickListener(new BodyClick());
		uesr_tv.setTypeface(iconfont);
		delete_tv.setTypeface(iconfont);
		pwd_tv.setTypeface(iconfont);
	}

	public void login(String name, String pwd) {
		// Empty name is checked before empty password, so with both empty only the account prompt
		// shows; no request is sent until both are filled.
		if (name.isEmpty()) {
			ShowToast(R.string.login_account);
		} else if (pwd.isEmpty()) {
			ShowToast(R.string.login_pwd);
		} else {
			loginload();
			Bike.MtManager().userLogin(name, pwd)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<retClientLogin>() {
						@Override
						public void call(retClientLogin response) {
							// Any retcode other than "0" counts as a refusal: its retmsg is shown
							// and the dialog closed.
							if ("0".equals(response.getRetcode())) {
								UserInfo.isLogin = true;
								// name and pwd are the method's parameters, captured by this
								// callback, and become the values autofill reads next time.
								SharedPreferencesUtil.put("name", name);
								SharedPreferencesUtil.put("pwd", pwd);
								UserInfo.getUser().bikeBizInfo.refBikeBiz();
								UserInfo.getUser().personInfo.refmemberInfo();
								// Poll until the user's profile or bike status has loaded, for ten seconds at most
								Runnable runnable = new Runnable() {
									int polls;

									@Override
									public void run() {
										// Trace: polls starts at 0 and the first run comes one
										// second after success. While both fields stay empty,
										// ++polls gives 1 to 9 and reposts; on the tenth run it
										// reaches 10, the test fails and the next branch reports
										// failure. Once either field is filled, the short-circuit
										// skips ++polls, polls stays below 10 and the last branch
										// runs.
										if (StringUtils
												.isEmpty(UserInfo.getUser().personInfo.phone)
												&& StringUtils
														.isEmpty(UserInfo
																.getUser().bikeBizInfo.bizStatus) && ++polls < 10) {
											handler.postDelayed(this, 1000);
										} else if (polls == 10) {
											// A timeout clears the login flag set above, while the
											// saved credentials remain.
											UserInfo.isLogin = false;
											ShowToast(R.string.login_fail);
											dialog.cancel();
										} else {
											dialog.cancel();
											// Push resumes only once the phone or bike status is
											// present, and then the screen is removed through
											// ActivityController.
											JPushManager.getInstantce()
											.resumePush();
											ActivityController
													.removeActivity(LoginActivity.this);
										}
									}
								};
								handler.postDelayed(runnable, 1000);
							} else {
								ShowToast(response.getRetmsg());
								dialog.cancel();
							}
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// Any error from the request ends in the same message as the polling
							// timeout.
							ShowToast(R.string.login_fail);
							dialog.cancel();
						}
					});
		}
	}

	class BodyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_tv:
				// Clears only the account name; the password field keeps its text.
				uname_et.setText("");
				break;
			case R.id.reg_tv:
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forget_tv:
				intent.setClass(LoginActivity.this, ForgetActivity.class);
				startActivity(intent);
				break;
			case R.id.login_btn:
				String name = uname_et.getText().toString();
				String pwd = upwd_et.getText().toString();
				login(name, pwd);
				break;
			}
		}

	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(LoginActivity.this);
				break;
			}
		}

	}
}
