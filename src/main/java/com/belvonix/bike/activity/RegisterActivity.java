/*
 * Registers a new account from a phone number, a texted verification code and a password typed
 * twice. Requesting a code disables its trigger label, and on success a Handler countdown
 * re-enables it after about 31 one-second ticks; the Handler's pending callbacks are dropped in
 * onDestroy. Registration checks the form locally, shows a non-cancelable spinner and sends the
 * request off the main thread. The spinner is dismissed on every outcome, and the screen closes
 * only when the server's return code is "0".
 */
package com.belvonix.bike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrara.Bike;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.meldaza.webapi.bikemt.v1.retGetRegistVcode;
import com.meldaza.webapi.bikemt.v1.retUserReg;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity{
	Intent intent;
	ProgressDialog dialog;
	private TextView sendphone_tv;
	private TextView loginnow_tv;
	private TextView agreement_tv;
	private CheckBox agreement_cb;
	private EditText phone_et;
	private EditText checkcode_et;
	private EditText pwd_et;
	private EditText repwd_et;
	private Button reg_btn;
	/**
	 * Seconds left before another code may be requested; reset to 30 when the countdown ends.
	 */
	private int waittime=30;
	/**
	 * Created during construction on the main thread, so the countdown runnables run there and may
	 * touch views.
	 */
	Handler mhandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_reg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		initTitle(new TitleClick());
		initBody();
		// intent is only read by click handlers, which cannot fire before onCreate returns, so
		// creating it last still leaves it ready in time.
		intent=new Intent();
	}

	@Override
	protected void onDestroy() {
		// A running countdown stops with the screen.
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		title_left.setTag(1);
		title_name.setText(R.string.rent_register);
		title_right.setVisibility(View.GONE);
	}

	private void initBody() {
		sendphone_tv=(TextView) this.findViewById(R.id.sendphone_tv);
		loginnow_tv=(TextView) this.findViewById(R.id.loginnow_tv);
		agreement_tv=(TextView) this.findViewById(R.id.agreement_tv);
		agreement_cb=(CheckBox) this.findViewById(R.id.agreement_cb);
		phone_et=(EditText) this.findViewById(R.id.phone_et);
		checkcode_et=(EditText) this.findViewById(R.id.checkcode_et);
		pwd_et=(EditText) this.findViewById(R.id.pwd_et);
		repwd_et=(EditText) this.findViewById(R.id.repwd_et);
		reg_btn=(Button) this.findViewById(R.id.reg_btn);

		agreement_tv.setOnClickListener(new BodyClick());
		sendphone_tv.setOnClickListener(new BodyClick());
		reg_btn.setOnClickListener(new BodyClick());
		loginnow_tv.setOnClickListener(new BodyClick());
	}

	class BodyClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendphone_tv:
				getCheckCode();
				break;
			case R.id.reg_btn:
				reg();
				break;
			case R.id.loginnow_tv:
				ActivityController.removeActivity(RegisterActivity.this);
				break;
			case R.id.agreement_tv:
				intent.setClass(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
				break;
			}
		}
		private void loginload(){
			dialog=new ProgressDialog(RegisterActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Neither back nor an outside tap dismisses the spinner, so it stays until a response
			// or error callback closes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.rent_registing));
			dialog.show();
		}

		private void reg(){
			String phone=phone_et.getText().toString();
			String checkcode=checkcode_et.getText().toString();
			String pwd=pwd_et.getText().toString();
			String repwd=repwd_et.getText().toString();
			// Checks run in this order and only the first failure is shown: agreement box, each
			// empty field in turn, then a password mismatch.
			if(!agreement_cb.isChecked())
				ShowToast(R.string.hint_read_agreement);
			else if("".equals(phone))
				ShowToast(R.string.phonehint);
			else if("".equals(checkcode))
				ShowToast(R.string.hint_code);
			else if("".equals(pwd))
				ShowToast(R.string.hint_pwd);
			else if("".equals(repwd))
				ShowToast(R.string.pwdsure);
			else if(!pwd.equals(repwd))
				ShowToast(R.string.pwd_diff);
			else{
				loginload();
				// The request runs on an io thread and the callbacks run on the main thread, where
				// toasts and the dialog can be used.
				Bike.MtManager().userReg(phone,pwd, checkcode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<retUserReg>() {
					@Override
					public void call(retUserReg response) {
						// Return code "0" is treated as success; any other code shows the server's
						// message and keeps the form open.
						if("0".equals(response.getRetcode())){
							ShowToast(R.string.rent_register_success);
							ActivityController.removeActivity(RegisterActivity.this);
							dialog.dismiss();
						}
						else{
							ShowToast(response.getRetmsg());
							dialog.dismiss();
						}
					}
				},new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ShowToast(R.string.error);
						dialog.dismiss();
					}
				});
			}
		}

		private void getCheckCode(){
			String phone=phone_et.getText().toString();
			if("".equals(phone))
			    ShowToast(R.string.phonehint);
			else{
				// Disabled before the request so repeated taps cannot send several codes; each
				// failure path turns it back on.
				sendphone_tv.setClickable(false);
				Bike.MtManager().userRegistVcode(phone)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<retGetRegistVcode>() {
					@Override
					public void call(retGetRegistVcode response) {
						if("0".equals(response.getRetcode())){						
							sendphone_tv.setClickable(false);
							sendphone_tv.setTextColor(getResources().getColor(R.color.font_gray3));
							// Count down once per second until the code can be requested again
							mhandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(waittime==0 ){
										sendphone_tv.setClickable(true);
										sendphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
										sendphone_tv.setText(R.string.sendcode);
										waittime=30;
									}else{
										// The post-decrement shows the current value first: ticks
										// display 30s down to 1s, and the tick after 1s finds 0
										// and restores the label, about 31 seconds after the
										// reply.
										sendphone_tv.setText(String.format("%s(%ss)",getString(R.string.sendcodeag),waittime--));
										// Reposting this same runnable keeps a single chain alive,
										// which onDestroy removes.
										mhandler.postDelayed(this, 1000);
									}
								}
							}, 1000); 
						}
						else{
							sendphone_tv.setClickable(true);
							ShowToast(response.getRetmsg());
						}
					}
				},new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ShowToast(R.string.error);
						sendphone_tv.setClickable(true);
					}
				});
			}	
		}
	}

	class TitleClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only tag 1, set in initTitle, closes the screen; other tags are ignored.
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(RegisterActivity.this);
				break;	
			}
		}
	}
}
