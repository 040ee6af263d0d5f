/*
 * Shows the logged-in user's name and a masked phone number, and routes taps to the record, order
 * and mailbox lists, to the profile or login, and to the about page. The three list entries all
 * open ListActivity and differ only in the "title" extra, which ListActivity uses to pick what to
 * load. The header info loads in onCreate and again in every onResume, so it follows login state
 * after returning from other screens.
 */
package com.belvonix.bike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrara.model.UserInfo;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

public class MyAboutActivity extends BaseActivity {

	private RelativeLayout recoder_ll, order_ll, mail_ll, about_ll, myinfo_rl;
	private TextView recoder_tv, order_tv, mail_tv, about_tv, right1_tv,
			right2_tv, right3_tv, right4_tv, right6_tv, userid_tv,
			userphone_tv;
	Intent intent;
	Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_myabout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new TitleClick());
		intent = new Intent();
		initBody();
		loadinfo();
	}

	private void loadinfo() {
		if (UserInfo.isLogin) {
			// Example: for "12345678901" the prefix is substring(0, 11 - 8) = "123", so the shown
			// text is "123****8901"; phone must be non-null and at least 7 characters long or
			// substring throws.
			String phone = UserInfo.getUser().personInfo.phone;
			userid_tv.setText(UserInfo.getUser().personInfo.uname);
			// Mask the middle digits of the phone number
			userphone_tv.setText(phone.substring(0, phone.length()
					- phone.substring(3).length())
					+ "****" + phone.substring(7));
		} else {
			// When logged out, shows a hint and blanks the phone line so values from an earlier
			// session do not stay on screen.
			userid_tv.setText(R.string.hint_nologin);
			userphone_tv.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first display loads twice; on return from
		// LoginActivity or PersonInfoActivity it picks up the new state.
		loadinfo();
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		// Tag 1 is what TitleClick reads to close this screen.
		title_left.setTag(1);
		title_name.setText(R.string.personal_info);
		title_right.setVisibility(View.GONE);
		title_right.setText(R.string.setting);
		title_right.setTag(5);
	}

	private void initBody() {
		recoder_tv = (TextView) findViewById(R.id.recoder_tv);
		order_tv = (TextView) findViewById(R.id.order_tv);
		mail_tv = (TextView) findViewById(R.id.mail_tv);
		about_tv = (TextView) findViewById(R.id.about_tv);
		userid_tv = (TextView) findViewById(R.id.userid_tv);
		userphone_tv = (TextView) findViewById(R.id.userphone_tv);
		right1_tv = (TextView) findViewById(R.id.right1_tv);
		right2_tv = (TextView) findViewById(R.id.right2_tv);
		right3_tv = (TextView) findViewById(R.id.right3_tv);
		right4_tv = (TextView) findViewById(R.id.right4_tv);
		right6_tv = (TextView) findViewById(R.id.right6_tv);
		recoder_ll = (RelativeLayout) findViewById(R.id.recoder_ll);
		order_ll = (RelativeLayout) findViewById(R.id.order_ll);
		mail_ll = (RelativeLayout) findViewById(R.id.mail_ll);
		about_ll = (RelativeLayout) findViewById(R.id.about_ll);
		myinfo_rl = (RelativeLayout) findViewById(R.id.myinfo_rl);
		myinfo_rl.setOnClickListener(new BodyClick());
		recoder_ll.setOnClickListener(new BodyClick());
		order_ll.setOnClickListener(new BodyClick());
		mail_ll.setOnClickListener(new BodyClick());
		about_ll.setOnClickListener(new BodyClick());
		recoder_tv.setTypeface(iconfont);
		order_tv.setTypeface(iconfont);
		mail_tv.setTypeface(iconfont);
		about_tv.setTypeface(iconfont);
		right1_tv.setTypeface(iconfont);
		right2_tv.setTypeface(iconfont);
		right3_tv.setTypeface(iconfont);
		right4_tv.setTypeface(iconfont);
		right6_tv.setTypeface(iconfont);
	}

	class BodyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recoder_ll:
				// The entries reuse one intent, so each tap overwrites the "title" extra, and the
				// last value also stays on the intent when the profile, login or about page is
				// opened.
				intent.putExtra("title", getString(R.string.rent_reocrds));
				intent.setClass(MyAboutActivity.this, ListActivity.class);
				startActivity(intent);
				break;
			case R.id.order_ll:
				intent.putExtra("title", getString(R.string.order_info));
				intent.setClass(MyAboutActivity.this, ListActivity.class);
				startActivity(intent);
				break;
			case R.id.mail_ll:
				intent.putExtra("title", getString(R.string.personal_email));
				intent.setClass(MyAboutActivity.this, ListActivity.class);
				startActivity(intent);
				break;
			case R.id.myinfo_rl:
				// The profile needs a session; without one the same entry opens login instead.
				if (UserInfo.isLogin) {
					intent.setClass(MyAboutActivity.this,
							PersonInfoActivity.class);
				} else {
					intent.setClass(MyAboutActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.about_ll:
				intent.setClass(MyAboutActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		}

	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(MyAboutActivity.this);
				break;
			}
		}

	}

}
