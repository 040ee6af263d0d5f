/*
 * Lets the user compose a message with a title and content and send it. The draft is saved to
 * SharedPreferences under "mailtitle" and "mailcontext" on every onStop and restored in onCreate.
 * Sending shows a blocking spinner and calls userSubmitMail. A success closes the screen and
 * clears the fields, and the reply handlers close the spinner.
 */
package com.belvonix.bike.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.util.SharedPreferencesUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Mail;
import com.meldaza.webapi.bikemt.v1.retSubmitMail;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WriteMailActivity extends BaseActivity {

	private EditText title_et;
	private EditText content_et;
	private TextView submit_tv;
	/**
	 * postload creates a new dialog for each send; the success, failure and error handlers each
	 * cancel it.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_write_mail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new TitleClick());
		initBody();
		loadmail();
	}

	private void postload() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back and outside taps cannot close the dialog, so only the reply handlers can.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.writemail_commit));
		dialog.show();
	}
	
	private void initBody(){
		title_et=(EditText) findViewById(R.id.titleET);
		content_et = (EditText) findViewById(R.id.contentET);
		submit_tv = (TextView) findViewById(R.id.submitTV);
		submit_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = title_et.getText().toString();
				String context = content_et.getText().toString();
				// Both fields are required; only the exact empty string is rejected, so text made
				// only of whitespace passes.
				if("".equals(title) || "".equals(context)){
					ShowToast(R.string.writemail_toast);
				}else{
					postload();
					Mail mail = new Mail();
					mail.setTitle(title);
					mail.setContent(context);
					mail.setCityId(NetConfig.CITY_ID);
					// Only the title and content are sent; the call is not held, and its reply
					// arrives on the main thread.
					Bike.MtManager().userSubmitMail(title, context)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<retSubmitMail>() {

									@Override
									public void call(retSubmitMail submitMail) {
										if ("0".equals(submitMail.getRetcode())) {
											ShowToast(R.string.writemail_commit_success);
											dialog.cancel();
											ActivityController.removeActivity(WriteMailActivity.this);
											// Clearing the fields means the save in onStop writes
											// empty strings, so a sent message is not restored as
											// a draft next time.
											title_et.setText("");
											content_et.setText("");
										} else {
											ShowToast(submitMail.getRetmsg());
											dialog.cancel();
										}
									}
								}, new Action1<Throwable>() {

									@Override
									public void call(Throwable throwable) {
										ShowToast(R.string.error);
										dialog.cancel();
									}
								});		
				}		
			}
		});
	}
	
	@Override
	protected void onStop() {
		// The draft is saved every time the screen stops, including when the user leaves it with
		// back, so unsent text survives.
		savemail();
		super.onStop();
	}

	private void savemail(){
		String title = title_et.getText().toString();
		String context = content_et.getText().toString();
		SharedPreferencesUtil.put("mailtitle", title);
		SharedPreferencesUtil.put("mailcontext", context);
	}
	
	private void loadmail(){
		// If nothing has been saved, the fields keep their layout text.
		if(SharedPreferencesUtil.get("mailtitle")!=null){
			title_et.setText(SharedPreferencesUtil.get("mailtitle"));
		}
		if(SharedPreferencesUtil.get("mailcontext")!=null){
			content_et.setText(SharedPreferencesUtil.get("mailcontext"));
		}
	}
	

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		title_left.setTag(1);
		title_name.setText(R.string.writemail_new_message);
		title_right.setVisibility(View.GONE);
	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only tag 1 is handled, and it closes the screen; any other tag does nothing.
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(WriteMailActivity.this);
				break;
			}
		}
	}
}
