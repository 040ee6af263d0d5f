/*
 * Shows one order passed in through the intent and lets the user pay for it or check whether it
 * has been paid. Tapping a pay row first asks the GwManager for charge data, then launches a
 * payment screen for a result. onActivityResult turns the returned pay_result into a toast or a
 * server status check. If no OK result arrives, onResume re-checks once through the orderid field.
 * CheckOrder is where the order status is read back from the server. Its requests and the charge
 * requests are held in subscriptions and dropped in onDestroy.
 */
package com.belvonix.bike.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrara.Bike;
import com.fenrara.model.UserInfo;
import com.syrotro.eap.util.StringUtils;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Order;
import com.meldaza.webapi.bikemt.v1.RetCheckOrderStatus;
import com.meldaza.webapi.bikemt.v1.RetGetCharge;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DetailActivity extends BaseActivity {

    /**
     * Read from the "order" intent extra in loadOrder; its orderid feeds the charge requests and
     * the status checks.
     */
    Order order;

    /**
     * Spinner shown by loadCharge while a charge request runs; every callback of that request
     * dismisses it.
     */
    ProgressDialog dialog;

    /**
     * Matched in onActivityResult so that only results from the payment screens started here are
     * handled.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private TextView ispay_tv;

    /**
     * Set just before the payment screen starts and cleared when an OK result comes back; while
     * set, the next onResume re-checks the order once, which covers a payment flow that returns
     * without reaching onActivityResult or with a result that is not OK.
     */
    private String orderid;

    /**
     * Spinner for a status check the user asks for; only the ispay_tv click creates it, and
     * CheckOrder's callbacks dismiss it and reset it to null when it is set.
     */
    ProgressDialog checkdialog;

    // The pending requests, dropped when the screen is destroyed.
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window features only before the
        // content is set; setFeatureInt then fills the custom title with the title_bar layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_order_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        initTitle(new TitleClick());
        loadOrder();
        PingppLog.DEBUG = true;
        // The paid-check button gets its listener whatever the order status, unlike the two pay
        // rows in loadOrder.
        ispay_tv = (TextView) findViewById(R.id.ispay_tv);
        ispay_tv.setOnClickListener(new PayClick());
    }


    /**
     * Fills subject, body and amount from the order extra. The alipay and wx pay rows get
     * listeners and icon fonts only when orderstatus is "1" or "2"; for any other status tapping
     * them does nothing.
     */
    private void loadOrder() {
        TextView subject_tv = (TextView) findViewById(R.id.subject_tv);
        TextView body_tv = (TextView) findViewById(R.id.body_tv);
        TextView money_tv = (TextView) findViewById(R.id.money_tv);
        order = (Order) getIntent().getSerializableExtra("order");
        if (order.getOrderstatus().equals("1") || order.getOrderstatus().equals("2")) {
            TextView wxright = (TextView) findViewById(R.id.wxright);
            TextView aliright = (TextView) findViewById(R.id.aliright);
            RelativeLayout alipay_rl = (RelativeLayout) findViewById(R.id.alipay_rl);
            RelativeLayout wxpay_rl = (RelativeLayout) findViewById(R.id.wxpay_rl);
            alipay_rl.setOnClickListener(new PayClick());
            wxpay_rl.setOnClickListener(new PayClick());
            wxright.setTypeface(iconfont);
            aliright.setTypeface(iconfont);
        }
        subject_tv.setText(order.getSubject());
        body_tv.setText(order.getBody());
        // ordermoney is divided by 100 as a double, so 1250 shows as 12.5 and 1200 as 12.0, placed
        // between the ￥ sign and the unit string.
        money_tv.setText("￥" + Double.valueOf(order.getOrdermoney()) / 100 + getString(R.string.pay_monetary_unit));
    }

    /**
     * Shows a spinner that neither back nor an outside touch can cancel; PayClick issues the
     * charge request right after this call, and that request's callbacks dismiss it.
     */
    private void loadCharge() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);  //设置进度条是否可以按退回建取消。
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.hint_request_paying));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays -1 when pay_result is none of the four known strings, which falls through both
        // switches and shows nothing.
        int status = -1;
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Cleared here because Android delivers onActivityResult before onResume, so once
                // an OK result arrives the onResume re-check is skipped.
                orderid = null;
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                switch (result) {
                    case "success":
                        status = 0;
                        break;
                    case "fail":
                        status = 1;
                        break;
                    case "cancel":
                        status = 2;
                        break;
                    case "invalid":
                        status = 3;
                        break;
                    default:
                        break;
                }

                // Only success goes back to the server for confirmation; fail, cancel and invalid
                // just show their toast.
                switch (status) {
                    case 0:
                        CheckOrder(order.getOrderid());
                        break;
                    case 1:
                        ShowToast(R.string.hint_pay_fail);
                        break;
                    case 2:
                        ShowToast(R.string.hint_pay_cancel);
                        break;
                    case 3:
                        ShowToast(R.string.hint_pay_noclient);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-empty only while a payment launched from here has not reported an OK result
        // through onActivityResult; it is checked once.
        if (!StringUtils.isEmpty(orderid)) {
            CheckOrder(orderid);
            orderid = null;
        }
    }


    /**
     * Asks the GwManager for the order's status. With retmsg "ok", orderstatus "1013" shows the
     * success toast and closes the screen, while any other status shows the fail toast; both paths
     * then call refBikeBiz on the current user's bikeBizInfo. A retmsg other than "ok" is shown to
     * the user as it stands.
     */
    private void CheckOrder(String orderid) {
        subscriptions.add(Bike.GwManager().getOrderStatus(orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetCheckOrderStatus>() {
                               @Override
                               public void call(RetCheckOrderStatus retCheckOrderStatus) {
                                   // Checks started from onActivityResult or onResume never create
                                   // this dialog, hence the null test.
                                   if (checkdialog != null) {
                                       checkdialog.dismiss();
                                       checkdialog = null;
                                   }
                                   if (retCheckOrderStatus.getRetmsg().equals("ok")) {
                                       if (retCheckOrderStatus.getOrderstatus().equals("1013")) {
                                           ShowToast(R.string.hint_pay_success);
                                           ActivityController.removeActivity(DetailActivity.this);
                                       } else {
                                           ShowToast(R.string.hint_pay_fail);
                                       }
                                       UserInfo.getUser().bikeBizInfo.refBikeBiz();
                                   } else {
                                       ShowToast(retCheckOrderStatus.getRetmsg());
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (checkdialog != null) {
                            checkdialog.dismiss();
                            checkdialog = null;
                        }
                        ShowToast(R.string.error);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps pending charge and status callbacks from touching views after the
        // screen is gone.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        // Tag 1 is the value TitleClick switches on to close the screen.
        title_left.setTag(1);
        title_name.setText(R.string.order_detail);
        title_right.setVisibility(View.GONE);
    }

    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is read back through toString and parsed; any tag other than 1 is ignored.
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    ActivityController.removeActivity(DetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One listener class serves the alipay row, the wx row and the paid-check button, telling them
     * apart by view id.
     */
    class PayClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alipay_rl:
                    loadCharge();
                    // Charge data for the "alipay" channel goes to the Ping++ PaymentActivity
                    // under its CHARGE extra key.
                    subscriptions.add(Bike.GwManager().getCharge("alipay", order.getOrderid())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RetGetCharge>() {
                                @Override
                                public void call(RetGetCharge retGetCharge) {
                                    if (retGetCharge.getRetmsg().equals("ok")) {
                                        // 启动支付
                                        Intent intent = new Intent(DetailActivity.this, PaymentActivity.class);
                                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", retGetCharge.getChargedata());
                                        // Set before the payment screen starts, so onResume can
                                        // re-check this order if no OK result comes back.
                                        orderid = order.getOrderid();
                                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                    } else {
                                        ShowToast(retGetCharge.getRetmsg());
                                    }
                                    // Dismissed on both branches; when the charge was ok, the
                                    // payment screen has already been started by this point.
                                    dialog.dismiss();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    ShowToast(R.string.error);
                                    dialog.dismiss();
                                }
                            }));
                    break;
                case R.id.wxpay_rl:
                    loadCharge();
                    subscriptions.add(Bike.GwManager().getCharge("wx", order.getOrderid())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RetGetCharge>() {
                                @Override
                                public void call(RetGetCharge retGetCharge) {
                                    if (retGetCharge.getRetmsg().equals("ok")) {
                                        // 启动支付
                                        String packageName = getPackageName();
                                        // The wx payment runs in an activity named from this app's
                                        // package plus ".wxapi.WXPayEntryActivity". For example, a
                                        // package name of com.belvonix.bike gives
                                        // com.belvonix.bike.wxapi.WXPayEntryActivity. It carries
                                        // the same charge extra as the alipay path.
                                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                                        Intent intent = new Intent();
                                        intent.setComponent(componentName);
                                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", retGetCharge.getChargedata());
                                        orderid = order.getOrderid();
                                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                        dialog.dismiss();
                                    } else {
                                        ShowToast(retGetCharge.getRetmsg());
                                        dialog.dismiss();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    ShowToast(R.string.error);
                                    dialog.dismiss();
                                }
                            }));
                    break;
                case R.id.ispay_tv:
                    // A new spinner for each click; CheckOrder's callbacks dismiss it and set the
                    // field back to null.
                    checkdialog = new ProgressDialog(DetailActivity.this);
                    checkdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    checkdialog.setCancelable(false);

                    checkdialog.setCanceledOnTouchOutside(false);
                    checkdialog.setMessage(getString(R.string.hint_checkodering));
                    checkdialog.show();
                    CheckOrder(order.getOrderid());
                    break;
                default:
                    break;
            }
        }
    }
}
