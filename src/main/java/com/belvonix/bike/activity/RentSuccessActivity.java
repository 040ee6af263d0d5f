/*
 * Shows a summary of the rider's latest trade. loadView requests trade records with argument "1",
 * takes the first record, and fills in the start and end stations, times, bike id and amount. The
 * ride length is split into a free part of at most one hour and a charged remainder. Both the
 * title back button and loginout_btn close the screen.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrara.Bike;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.util.DateUtils;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RentSuccessActivity extends BaseActivity {

	TextView startname_tv;
	TextView starttime_tv;
	TextView endname_tv;
	TextView endtime_tv;
	TextView bikeno_tv;
	TextView freetime_tv;
	TextView paytime_tv;
	TextView totalmoney_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_rent_success);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new TitleClick());
		initView();
		loadView();
	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(RentSuccessActivity.this);
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		startname_tv = (TextView) findViewById(R.id.startname_tv);
		starttime_tv = (TextView) findViewById(R.id.starttime_tv);
		endname_tv = (TextView) findViewById(R.id.endname_tv);
		endtime_tv = (TextView) findViewById(R.id.endtime_tv);
		bikeno_tv = (TextView) findViewById(R.id.bikeno_tv);
		freetime_tv = (TextView) findViewById(R.id.freetime_tv);
		paytime_tv = (TextView) findViewById(R.id.paytime_tv);
		totalmoney_tv = (TextView) findViewById(R.id.totalmoney_tv);
		findViewById(R.id.loginout_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityController.removeActivity(RentSuccessActivity.this);
					}
				});
	}

	private void loadView() {
		// The subscription is not stored, and the result is delivered on the main thread; onError
		// only prints the stack trace, so on failure the views keep their layout text.
		Bike.GwManager().getTradeRecords("1")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<retTradeRecords>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(retTradeRecords tradeRecords) {
						// A null or empty record list leaves every field as the layout set it.
						if (tradeRecords.getTradeRecrod() == null || tradeRecords.getTradeRecrod().size()<=0) {
						}else{
							// Only the first record in the list is shown.
							retTradeRecords.TradeRecrod tradeRecrod = tradeRecords.getTradeRecrod().get(0);
							startname_tv.setText(tradeRecrod.getHirestationnm());
							starttime_tv.setText(tradeRecrod.getRenttime());
							endname_tv.setText(tradeRecrod.getRestorestationnm());
							endtime_tv.setText(tradeRecrod.getRestoretime());
							bikeno_tv.setText(tradeRecrod.getBikeid());
							// The amount is shown exactly as returned, with a "￥" prefix and no
							// scaling.
							totalmoney_tv.setText(String.format("%s%s", "￥",tradeRecrod.getMoney()));
							// The value from DateUtils.getpaytime is divided by 1000 before it is
							// compared with 3600, which the branch below labels as one hour.
							long time = DateUtils.getpaytime(tradeRecrod.getRestoretime(), tradeRecrod.getRenttime()) / 1000;
							// Example: a time of 5400 shows "1" plus the hour string as free time
							// and gettime(1800) as paid time; exactly 3600 takes the else branch,
							// which shows gettime(3600) as free time and "—" as paid time.
							if (time > 3600) {
								freetime_tv.setText(String.format("%s%s", 1, getString(R.string.hour)));
								paytime_tv.setText(DateUtils.gettime(time - 3600));
							} else {
								freetime_tv.setText(DateUtils.gettime(time));
								paytime_tv.setText("—");
							}
						}
					}
				});
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		title_left.setTag(1);
		title_name.setText(R.string.rent_success);
		title_right.setVisibility(View.GONE);
	}
}
