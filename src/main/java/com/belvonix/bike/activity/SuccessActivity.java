/*
 * Confirmation screen shown after a bike rental. It shows the user name from UserInfo together
 * with the station name, rent date and bike number read from SharedPreferences under "rent_name",
 * "rent_date" and "rent_bikeno". initTitle also binds the body views, so it must run before
 * loadinfo.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

public class SuccessActivity extends BaseActivity {

	private TextView userno_tv;
	private TextView siteno_tv;
	private TextView renttime_tv;
	private TextView bikeno_tv;
	private TextView ok_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_success);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new click());
		loadinfo();
	}

	/**
	 * Unlike the other screens, this listener tells views apart by their id rather than by their
	 * tag; the title back button and ok_tv both close the screen.
	 */
	class click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				ActivityController.removeActivity(SuccessActivity.this);
				break;
			case R.id.ok_tv:
				ActivityController.removeActivity(SuccessActivity.this);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		// The body views are bound here instead of in onCreate, because the listener set on ok_tv
		// below needs them and loadinfo runs right after.
		userno_tv = (TextView) findViewById(R.id.userno_tv);
		siteno_tv = (TextView) findViewById(R.id.siteno_tv);
		renttime_tv = (TextView) findViewById(R.id.renttime_tv);
		bikeno_tv = (TextView) findViewById(R.id.bikeno_tv);
		ok_tv = (TextView) findViewById(R.id.ok_tv);
		title_left.setText(R.string.back);
		title_name.setText(R.string.success);
		title_right.setVisibility(View.GONE);
		ok_tv.setOnClickListener(click);
	}

	private void loadinfo() {
		userno_tv.setText(UserInfo.getUser().personInfo.uname);
		siteno_tv.setText(SharedPreferencesUtil.get("rent_name"));
		renttime_tv.setText(SharedPreferencesUtil.get("rent_date"));
		bikeno_tv.setText(SharedPreferencesUtil.get("rent_bikeno"));
	}
}
