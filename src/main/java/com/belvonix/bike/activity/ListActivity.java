/*
 * Shows one of three per-user lists (rent records, orders or mailbox) in a single ListView,
 * choosing which by the "title" string extra it was started with. onCreate has initTitle read that
 * extra before loadview passes control to getRecord, getOrder or getMail. The same choice runs
 * again on restart, on swipe-to-refresh and on the retry link. Each loader sends a logged-out user
 * to LoginActivity and removes this screen. Otherwise it fetches on an io thread, then on the main
 * thread hides the spinner, stops the refresh indicator, and either builds a fresh adapter or
 * shows the no-data view or the failure panel.
 */
package com.belvonix.bike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.model.UserInfo;
import com.belvonix.bike.R;
import com.belvonix.bike.adapter.MailAdapter;
import com.belvonix.bike.adapter.OrderAdapter;
import com.belvonix.bike.adapter.RecorderAdapter;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Mail;
import com.belvonix.bike.entity.Order;
import com.belvonix.bike.entity.Recoder;
import com.meldaza.webapi.bikemt.v1.RetGetOrders;
import com.meldaza.webapi.bikemt.v1.retListMail;
import com.meldaza.webapi.bikemt.v1.retTradeRecords;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ListActivity extends BaseActivity {
	private ListView list_lv;
	private String title;
	/**
	 * Holds the adapter last built by getRecord or getOrder; each reload notifies it before
	 * replacing it. getMail installs its own adapter without storing it here.
	 */
	private BaseAdapter adapter;
	private Intent intent;
	private ProgressBar load_pb;
	private TextView ref_tv;
	/**
	 * Failure panel shown by every loader's error callback; successful loads do not hide it, only
	 * the ref_tv click does.
	 */
	private LinearLayout failed_ll;
	private SwipeRefreshLayout swipeRef_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// initTitle must run before loadview because it is where title is read from the launch
		// intent; a missing "title" extra leaves title null and the equals calls in loadview would
		// throw.
		initTitle(new TitleClick());
		initBody();
		loadview();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back from being stopped, for example after returning
		// from WriteMailActivity.
		loadview();
	}

	@SuppressLint("ResourceAsColor")
	private void initBody() {
		load_pb = (ProgressBar) findViewById(R.id.load_pb);
		swipeRef_ly = (SwipeRefreshLayout) findViewById(R.id.swipeRef_ly);
		swipeRef_ly.setSize(SwipeRefreshLayout.DEFAULT);
		swipeRef_ly.setProgressBackgroundColor(R.color.blue_dark);
		swipeRef_ly.setOnRefreshListener(new OnRefresh());
		// Scales the indicator while it appears and stops it 200 pixels from the top.
		swipeRef_ly.setProgressViewEndTarget(true, 200);
		ref_tv = (TextView) findViewById(R.id.ref_tv);
		ref_tv.setOnClickListener(new click());
		failed_ll = (LinearLayout) findViewById(R.id.failed_ll);
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.setDividerHeight(0);
	}

	/**
	 * Matches title against the string resources; a title equal to none of the three loads
	 * nothing.
	 */
	private void loadview() {
		if (title.equals(getString(R.string.rent_reocrds))) {
			getRecord();
		} else if (title.equals(getString(R.string.order_info))) {
			getOrder();
		} else if (title.equals(getString(R.string.personal_email))) {
			getMail();
		}

	}

	/**
	 * Fetches the user's pay orders and shows them through an OrderAdapter, one Order per
	 * PayOrderInfo item; a null or empty list shows the no-data view instead.
	 */
	private void getOrder() {
		if (!UserInfo.isLogin) {
			ShowToast(R.string.login_please);
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			// The login redirect is the same in all three loaders: toast, start LoginActivity,
			// then drop this screen through ActivityController.
			ActivityController.removeActivity(ListActivity.this);
		} else {
			Bike.GwManager().getOrders().subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<RetGetOrders>() {

						@Override
						public void call(RetGetOrders response) {
							load_pb.setVisibility(View.GONE);
							// Hides a no-data view left from an earlier load, so only this
							// response decides whether it shows again.
							findViewById(R.id.view_nodata).setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							// Each successful order load also asks the shared user object to
							// refresh its bike business info.
							UserInfo.getUser().bikeBizInfo.refBikeBiz();
							// Notifies the previous adapter before it is replaced; on the first
							// load adapter is still null.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (response.getPayOrderInfo() != null
									&& response.getPayOrderInfo().size() != 0) {
								List<Order> list = new ArrayList<Order>();
								for (RetGetOrders.PayOrderInfo item : response
										.getPayOrderInfo()) {
									Order order = new Order(item);
									list.add(order);
								}
								// A new adapter is built for each load rather than the old list
								// being updated in place.
								adapter = new OrderAdapter(ListActivity.this,
										list);
								list_lv.setAdapter(adapter);
							} else {
								showNodataView();
							}
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							load_pb.setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							failed_ll.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Same flow as getOrder for trade records, passing null to getTradeRecords and wrapping each
	 * row in a Recoder; it does not refresh the bike business info.
	 */
	private void getRecord() {
		if (!UserInfo.isLogin) {
			ShowToast(R.string.show_login);
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			ActivityController.removeActivity(ListActivity.this);
		} else {
			Bike.GwManager().getTradeRecords(null)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<retTradeRecords>() {

						@Override
						public void call(retTradeRecords response) {
							load_pb.setVisibility(View.GONE);
							findViewById(R.id.view_nodata).setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (response.getTradeRecrod() != null
									&& response.getTradeRecrod().size() != 0) {
								List<Recoder> list = new ArrayList<>();
								for (retTradeRecords.TradeRecrod item : response
										.getTradeRecrod()) {
									list.add(new Recoder(item));
								}
								adapter = new RecorderAdapter(
										getApplicationContext(), list);
								list_lv.setAdapter(adapter);
							} else {
								showNodataView();
							}
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							load_pb.setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							failed_ll.setVisibility(View.VISIBLE);
						}
					});

		}
	}

	/**
	 * Requests the mailbox with the arguments "0" and "10". Only a retcode of "0" fills the list;
	 * any other retcode keeps the current list and shows neither the no-data view nor the failure
	 * panel.
	 */
	private void getMail() {
		if (!UserInfo.isLogin) {
			ShowToast(R.string.login_please);
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			ActivityController.removeActivity(ListActivity.this);
		} else {
			Bike.MtManager().userListMail("0", "10")
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<retListMail>() {

						@Override
						public void call(retListMail response) {
							load_pb.setVisibility(View.GONE);
							findViewById(R.id.view_nodata).setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							String retcode = response.getRetcode();
							if ("0".equals(retcode)) {
								List<retListMail.ListMail> mailList = response.getListMail();
								if (mailList != null && mailList.size() != 0) {
									ArrayList<Mail> list = new ArrayList<Mail>();
									for (retListMail.ListMail item : mailList) {
										Mail mail = new Mail();
										mail.setId(item.getId());
										mail.setContent(item.getContent());
										mail.setReply(item.getReply());
										mail.setTitle(item.getTilte());
										mail.setCreateTime(item.getCreateTime());
										list.add(mail);
									}
									// This local adapter shadows the field, so the field keeps
									// whatever adapter an earlier order or record load left there.
									MailAdapter adapter = new MailAdapter(
											getApplicationContext(), list);
									list_lv.setAdapter(adapter);
								} else {
									showNodataView();
								}
							}
						}

					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							load_pb.setVisibility(View.GONE);
							swipeRef_ly.setRefreshing(false);
							failed_ll.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Sets the view visible; every success callback hides it first, so it reflects only the latest
	 * response.
	 */
	private void showNodataView() {
		findViewById(R.id.view_nodata).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		// The same title value sets the header text and decides which loader runs.
		title = getIntent().getStringExtra("title");
		title_left.setText(R.string.back);
		// TitleClick matches these tags as numbers: 1 closes this screen, 7 opens
		// WriteMailActivity.
		title_left.setTag(1);
		title_name.setText(title);
		// Only the mailbox shows the right button, tagged 7 for writing a mail; the other lists
		// hide it.
		if (title.equals(getString(R.string.personal_email))) {
			title_right.setText(R.string.write_mail);
			title_right.setTextSize(17);
			title_right.setTag(7);
		} else {
			title_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads one second after the swipe through a Handler created in the callback; the indicator
	 * keeps spinning until the chosen loader's callback clears it.
	 */
	class OnRefresh implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// This switch compares title with fixed literal strings, not the string
					// resources loadview uses. A refresh reloads only when title equals one of
					// these literals; otherwise no loader runs and nothing calls
					// setRefreshing(false).
					switch (title) {
					case "租还记录":
						getRecord();
						break;
					case "订单信息":
						getOrder();
						break;
					case "我的信箱":
						getMail();
						break;
					}
				}
			}, 1000);
		}

	}

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is turned into text and parsed back to an int, matching the Integer tags set
			// in initTitle; any other number falls to default.
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(ListActivity.this);
				break;
			case 7:
				intent = new Intent(getApplicationContext(),
						WriteMailActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Retry handler for ref_tv: hides the failure panel and shows the spinner, then runs the same
	 * title check as loadview.
	 */
	class click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			failed_ll.setVisibility(android.view.View.GONE);
			load_pb.setVisibility(android.view.View.VISIBLE);
			if (title.equals(getString(R.string.rent_reocrds))) {
				getRecord();
			} else if (title.equals(getString(R.string.order_info))) {
				getOrder();
			} else if (title.equals(getString(R.string.personal_email))) {
				getMail();
			}
		}

	}
}
