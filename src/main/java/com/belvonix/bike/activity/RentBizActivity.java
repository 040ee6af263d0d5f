/*
 * Shows the user's rental-service status and lets them open or cancel it. onCreate binds the views
 * and sets the button from the cached bizStatus in UserInfo. It then requests city info, which
 * fills the city, carrier and deposit fields and stores the deposit amount in openmoney. A click
 * dispatches on the status code: several codes only show a toast, "1001" and "1006" confirm and
 * then send an enable-trade request that opens DetailActivity with a deposit Order, and "1003"
 * confirms and then sends a disable-trade request. Every request runs on the io scheduler and
 * reports back on the main thread.
 */
package com.belvonix.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.model.UserInfo;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Order;
import com.belvonix.bike.view.CustomDialog;
import com.meldaza.webapi.bikemt.v1.RetCityinfo;
import com.meldaza.webapi.bikemt.v1.retDisableTrade;
import com.meldaza.webapi.bikemt.v1.retEnableTrade;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RentBizActivity extends BaseActivity {

	private Button rentbiz_tv;
	private TextView ok_tv;
	private TextView warning_tv;
	private TextView city_tv;

	private TextView copy_tv;

	private TextView money_tv;

	/**
	 * Deposit amount exactly as city info returns it, in the unit that loadCityinfo divides by 100
	 * for display; it stays null until a city info reply with retcode "0" arrives, and enabletrade
	 * stops early while it is null.
	 */
	private String openmoney;
	/**
	 * Status code copied from UserInfo by initBody; the click switch reads this field, so it
	 * changes only when initBody runs again.
	 */
	private String biz;

	private Intent intent;
	// The pending city info and opening requests, dropped when the screen is destroyed; a
	// confirmed cancel still completes and updates the cached status.
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_rentbiz);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new TitleClick());
		initView();
		initBody();
		// City info loads after initBody, so the cancel dialog reads city_tv's current text,
		// which is empty until this request returns.
		loadCityinfo();
	}

	private void initView() {
		warning_tv = (TextView) findViewById(R.id.warning_tv);
		city_tv = (TextView) findViewById(R.id.city_tv);
		copy_tv = (TextView) findViewById(R.id.copy_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		rentbiz_tv = (Button) findViewById(R.id.rentbiz_tv);
		ok_tv = (TextView) findViewById(R.id.ok_tv);
		warning_tv.setTypeface(iconfont);
	}

	private void initBody() {
		// A missing or empty status closes the screen with an error toast and leaves the button
		// unset.
		biz = UserInfo.getUser().bikeBizInfo.bizStatus;
		if (biz == null || "".equals(biz)) {
			ShowToast(R.string.error_msg);
			ActivityController.removeActivity(this);
		} else {
			rentbiz_tv.setVisibility(View.VISIBLE);
			// Codes 1003, 1004 and 1005 all get the red cancel look, but only 1003 sends a cancel
			// request; for example, "1004" shows the red button, and a click only toasts
			// rent_ready.
			if(biz.equals("1003") || biz.equals("1004") || biz.equals("1005")){
				rentbiz_tv.setBackgroundResource(R.drawable.redbtn_shape);
				rentbiz_tv.setText(getString(R.string.cancel_rental));
			}else{
				rentbiz_tv.setBackgroundResource(R.drawable.btn_shape);
				rentbiz_tv.setText(getString(R.string.rent_open_));
			}		
			// initBody runs again after a successful cancel and puts a new listener in place of
			// this one; because the listener reads the biz field, the new status takes effect
			// either way.
			rentbiz_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A String switch would throw on null, but biz was checked for null and empty
					// above.
					switch (biz) {
					case "1005":
						ShowToast(R.string.rent_timeout);
						break;
					case "1008":
						ShowToast(R.string.rent_account_lock);
						break;
					case "1007":
						ShowToast(R.string.rent_account_exception);
						break;
					case "1009":
						ShowToast(R.string.rent_account_noexits);
						break;
					case "1006":
					// "1006" is the status written locally after a successful cancel, so the user
					// can reopen the service from this same screen.
					case "1001":
						enabletrade();
						break;
					case "1002":
						ShowToast(R.string.rent_paying);
						break;
					case "1003":
						disabletrade();
						break;
					case "1004":
						ShowToast(R.string.rent_ready);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	
	private void disabletrade() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.show_notice));
		// The city name comes from city_tv, so it is blank if city info has not arrived yet.
		builder.setMessage(getString(R.string.cancel_rental_city,city_tv.getText()));
		builder.setPositiveButton(getString(R.string.show_sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bike.GwManager().getdisabletrade()
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<retDisableTrade>() {

									@Override
									public void call(retDisableTrade disableTrade) {
											// Retcode "0" counts as success: the cached status is
											// set to "1006" locally, with no refetch, and initBody
											// redraws the button for it.
											if("0".equals(disableTrade.getRetcode())){
												UserInfo.getUser().bikeBizInfo.bizStatus = "1006";
												initBody();
											}	
											// The server's message is shown whether or not the
											// cancel succeeded.
											ShowToast(disableTrade.getRetmsg());
									}
								}, new Action1<Throwable>() {

									@Override
									public void call(Throwable throwable) {
										// When the request fails, the cached business info is
										// asked to refresh through refBikeBiz instead of being
										// changed here.
										UserInfo.getUser().bikeBizInfo.refBikeBiz();
										ShowToast(R.string.error);
									}
								});
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.show_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * @Description 启用账户
	 * **/
	private void enabletrade() {
		// The deposit order needs the amount from the city info, which may not have arrived or
		// may have failed.
		if (openmoney == null) {
			ShowToast(R.string.error);
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.show_notice));
		builder.setMessage(getString(R.string.pay_open_rent,city_tv.getText()));
		builder.setPositiveButton(getString(R.string.show_sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subscriptions.add(Bike.GwManager().getEnableTrade()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<retEnableTrade>() {
									@Override
									public void call(retEnableTrade enableTrade) {
										// The order screen opens only when the reply has retcode
										// "0" and an order id that is not the empty string; any
										// other reply shows the server's message.
										if ("0".equals(enableTrade.getRetcode()) && !"".equals(enableTrade.getOrderid())) {
											Order order = new Order();
											order.setSubject("开通租车业务");
											order.setBody("开通" + city_tv.getText()+ "租车业务保证金");
											// openmoney was checked before the request was sent.
											order.setOrdermoney(openmoney);
											order.setOrderid(enableTrade
													.getOrderid());
											order.setOrderstatus("1");
											intent = new Intent(RentBizActivity.this,DetailActivity.class);
											intent.putExtra("title", "订单信息详情");
											Bundle bundle = new Bundle();
											bundle.putSerializable("order", order);
											intent.putExtras(bundle);
											startActivity(intent);
											rentbiz_tv.setClickable(true);
										}else{
											ShowToast(enableTrade.getRetmsg());
										}
									}
								}, new Action1<Throwable>() {

									@Override
									public void call(Throwable throwable) {
										ShowToast(R.string.error);
									}
								}));
						dialog.dismiss();
					}
				});

		// Declining only closes the dialog, and no request is sent.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 获取城市信息
	 **/
	private void loadCityinfo() {
		subscriptions.add(Bike.GwManager().getCityinfo()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RetCityinfo>() {
							@Override
							public void call(RetCityinfo retCityinfo) {
								// A non-zero retcode changes nothing and shows nothing, so
								// openmoney stays null and enabletrade keeps refusing.
								if ("0".equals(retCityinfo.getRetcode())) {
									city_tv.setText(retCityinfo.getCityname());
									copy_tv.setText(retCityinfo.getCarriername());
									// Example: an openmoney of "20000" gives 20000 / 100.0 =
									// 200.0, shown as "￥200.0元"; openmoney is set only after this
									// text has been built.
									money_tv.setText("￥"+ Double.valueOf(retCityinfo.getOpenmoney())/ 100.0+ "元");
									openmoney = retCityinfo.getOpenmoney();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								ShowToast(R.string.error);
							}
						}));
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing drops the pending city info and enable-trade callbacks, so they cannot
		// touch this activity's views after it is destroyed.
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		// Tag 1 is the key TitleClick switches on to close the screen.
		title_left.setTag(1);
		title_name.setText("租车业务");
		title_right.setVisibility(View.GONE);
	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The title views are told apart by their tag parsed as an integer, not by their view
			// id.
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(RentBizActivity.this);
				break;
			default:
				break;
			}
		}
	}
}
