/*
 * Shows the signed-in user's masked phone number and routes taps to the change-phone,
 * change-password and rent screens, or to logout. onCreate wires up the title bar and body views,
 * then fills the phone label, which needs those views bound first. A single shared Intent is given
 * a new target class with setClass on each tap. Logout calls the server's client-logout endpoint
 * and, whatever the result, opens the login screen, closes this one and wipes the login state held
 * on the device.
 */
package com.belvonix.bike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.control.JPushManager;
import com.belvonix.bike.control.LoginHelper;
import com.meldaza.webapi.bikemt.v1.retClientLogout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PersonInfoActivity extends BaseActivity{
	/**
	 * Reused for every navigation; each click overwrites its target class before starting it.
	 */
	Intent intent;
	private TextView right1_tv;
	private TextView right2_tv;
	private TextView right3_tv;
	private TextView uphone_tv;
	private Button loginout_btn;
	private RelativeLayout changePhone_rl;
	private RelativeLayout changepwd_rl;
	private RelativeLayout rentbiz_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_person_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		intent = new Intent();
		initTitle(new TitleClick());
		// initBody must run before getphone, since getphone writes into uphone_tv.
		initBody();
		getphone();
	}
	
	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		// Tag 1 is the value TitleClick switches on to close this screen.
		title_left.setTag(1);
		title_name.setText(R.string.personal_info);
		title_right.setVisibility(View.GONE);
	}
	
	
	private	void getphone(){
		String phone=UserInfo.getUser().personInfo.phone;
		// Keeps the first 3 characters and everything from index 7, hiding 4 characters in
		// between: the first part reduces to substring(0,3), so 12345678901 becomes 123****8901. A
		// phone shorter than 7 characters makes substring(7) throw.
		String mphone=phone.substring(0,phone.length()-phone.substring(3).length())+"****"+phone.substring(7);
		uphone_tv.setText(mphone);
	}
	private void initBody() {
		right1_tv=(TextView)this.findViewById(R.id.right1_tv);
		right2_tv=(TextView)this.findViewById(R.id.right2_tv);
		right3_tv=(TextView)this.findViewById(R.id.right3_tv);
		uphone_tv=(TextView)this.findViewById(R.id.uphone_tv);
		loginout_btn=(Button) this.findViewById(R.id.loginout_btn);
		changePhone_rl=(RelativeLayout) this.findViewById(R.id.changePhone_rl);
		changepwd_rl=(RelativeLayout) this.findViewById(R.id.changepwd_rl);
		rentbiz_rl=(RelativeLayout) this.findViewById(R.id.rentbiz_rl);
		
		changePhone_rl.setOnClickListener(new BodyClick());
		changepwd_rl.setOnClickListener(new BodyClick());
		rentbiz_rl.setOnClickListener(new BodyClick());
		loginout_btn.setOnClickListener(new BodyClick());
		
		// These labels take the iconfont typeface inherited from the base activity.
		right1_tv.setTypeface(iconfont);
		right2_tv.setTypeface(iconfont);
		right3_tv.setTypeface(iconfont);
	}

	
	class BodyClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changePhone_rl:
				intent.setClass(PersonInfoActivity.this, ChangePhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.changepwd_rl:
				intent.setClass(PersonInfoActivity.this, ChangePwdActivity.class);
				startActivity(intent);
				break;
			case R.id.rentbiz_rl:
				intent.setClass(PersonInfoActivity.this, RentBizActivity.class);
				startActivity(intent);
				break;
			case R.id.loginout_btn:
				loginout();
				break;

			default:
				break;
			}
		}

		// Local logout happens whether or not the server call succeeds
		private void loginout() {
			// The request runs on an io thread and both callbacks return on the main thread, where
			// always() can start activities.
			Bike.MtManager().userClientLogout()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<retClientLogout>() {
				@Override
				public void call(retClientLogout retClientLogout) {
					always();
				}
			},new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					always();
				}
			});
		}
		
		private void always(){
			// The login screen is started before this activity is removed and before the session
			// data is cleared.
			intent.setClass(PersonInfoActivity.this,LoginActivity.class);
			startActivity(intent);
			ActivityController.removeActivity(PersonInfoActivity.this);
			//退出本地登陆信息
			LoginHelper.clearInfo();
			//数据层用户信息清空
			UserInfo.isLogin = false;
			// Both user info blocks are emptied so that the next login starts from blank business
			// and personal data.
			UserInfo.getUser().bikeBizInfo.clrBikeBizInfo();
			UserInfo.getUser().personInfo.clrPersonInfo();

			//api清空clientid
			Bike.MtManager().clearClientid();
			//清空本地token
			SharedPreferencesUtil.put("Accesstoken"+ NetConfig.CITY_ID, "");
			// 关闭jpush推送
			JPushManager.getInstantce().stopPush();
		}
		
	}
	
	class TitleClick implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag is parsed from its string form, so any view using this listener needs a
			// numeric tag; only 1 does anything.
			switch (Integer.valueOf(v.getTag().toString())) {
				case 1:
					ActivityController.removeActivity(PersonInfoActivity.this);
					break;	
			}
		}
		
	}

}
