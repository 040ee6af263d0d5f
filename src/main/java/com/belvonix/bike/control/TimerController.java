/*
 * Drives a status bar that shows either the running fare or the elapsed ride time, using static
 * views and a static Handler shared by all callers. setTimer binds the views and asks the server
 * for business info. The reply selects time mode or money mode, or hides the bar. Time mode ticks
 * once a second through a self-reposting Runnable until stoptimer removes it.
 */
package com.belvonix.bike.control;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrara.Bike;
import com.syrotro.eap.util.StringUtils;
import com.belvonix.bike.R;
import com.belvonix.bike.activity.BaseApplication;
import com.belvonix.bike.util.DateUtils;
import com.meldaza.webapi.bikemt.v1.RetBizinfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimerController {
	private static LinearLayout timer;
	private static TextView timerinfo;
	private static TextView timeicon;
	private static Handler handler = new Handler();
	/**
	 * Elapsed seconds, advanced by one on each tick.
	 */
	private static long tm;

	public static void setTimer(LinearLayout timer1) {
		timer = timer1;
		timerinfo = (TextView) timer.findViewById(R.id.timerinfo_tv);
		timeicon = (TextView) timer.findViewById(R.id.timericon_tv);

		Bike.GwManager().getBizinfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RetBizinfo>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(RetBizinfo retBizinfo) {
				// Replies with any retcode other than "0" leave the bar as it was.
				if ("0".equals(retBizinfo.getRetcode())) {
					if (StringUtils.isEmpty(retBizinfo.getElapsedTime()) && (retBizinfo.getElapsedTime().equals("null") || !"1004".equals(retBizinfo.getBizStatus()))) {
						if (StringUtils.isEmpty(retBizinfo.getMoney()) && (retBizinfo.getMoney().equals("null") || !"1005".equals(retBizinfo.getBizStatus()))) {
							timer.setVisibility(View.GONE);
						} else { // 格式化当前费用
							setmoney(retBizinfo.getMoney());
						}
					} else {// 格式化时间
						settime(retBizinfo.getElapsedTime());
					}
				}
			}
		});
	}

	// 开始费用计时
	private static void setmoney(String money) {
		timer.setVisibility(View.VISIBLE);
		// The amount is divided by 100 before display, e.g. "250" shows as 2.5元.
		timerinfo.setText(String.format("%s%s", Double.valueOf(money) / 100, "元"));
		timerinfo.setTextColor(BaseApplication.getContext().getResources()
				.getColor(R.color.orange_timer));
		timeicon.setText(BaseApplication.getResourceStr(R.string.money));
		timeicon.setTextColor(BaseApplication.getContext().getResources()
				.getColor(R.color.orange_timer));
		// The tag records which mode the bar is in.
		timer.setTag("money");
	}

	// 开始时间计时
	private static void settime(String time) {
		timer.setVisibility(View.VISIBLE);
		timeicon.setText(BaseApplication.getResourceStr(R.string.time));
		timer.setTag("time");
		// The server value is divided by 1000 and truncated, e.g. "65400" gives 65 seconds.
		tm = Long.valueOf(time) / 1000;
		handler.post(runnable);
	}

	// 停止计时
	public static void stoptimer() {
		handler.removeCallbacks(runnable);

	}

	private static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// From 3600 seconds on, both texts turn orange; below that their colour is left as it
			// was.
			if (tm >= 3600) {
				timerinfo.setTextColor(BaseApplication.getContext()
						.getResources().getColor(R.color.orange_timer));
				timeicon.setTextColor(BaseApplication.getContext()
						.getResources().getColor(R.color.orange_timer));
			}
			timerinfo.setText(dataformat(DateUtils.gettime(tm++)));// 显示计时
			// Reposting itself keeps the count going every second until stoptimer removes it.
			handler.postDelayed(this, 1000);
		}
	};

	// 时间格式化
	private static String dataformat(String data) {
		// Turns the unit words from DateUtils.gettime into ":", "'" and "''" for a compact clock.
		return data.replaceAll("小时", ":").replaceAll("分钟", "'")
				.replaceAll("秒", "''");
	}
}
