/*
 * Resets a forgotten login password in two steps. A verification code is first requested for the
 * typed phone number; the phone, code and new password are then sent to MtManager's reset call.
 * BodyClick routes the send-code link to getcode and the reset button to rfpwd. On retcode "0",
 * getcode starts a one-second countdown on the shared Handler, using waittime as its counter.
 * onDestroy removes that Handler's pending runnables so the countdown stops with the screen, and a
 * successful reset closes the screen through ActivityController.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrara.Bike;
import com.syrotro.eap.util.StringUtils;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.meldaza.webapi.bikemt.v1.retGetResetPwdVcode;
import com.meldaza.webapi.bikemt.v1.retResetPwd;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 忘记密码activity
 **/
public class ForgetActivity extends BaseActivity {

    private TextView sendforgetphone_tv;
    private EditText forgetphone_et;
    private EditText forgetcheckcode_et;
    private EditText forgetpwd_et;
    private EditText forgetrepwd_et;
    private Button rfpwd_btn;

    /**
     * Seconds left on the resend countdown; it counts down to 0 and is put back to 30 when the
     * link is re-enabled, so the next send starts from 30 again.
     */
    private int waittime = 30;
    /**
     * Carries only the countdown runnable, which onDestroy clears by passing a null token.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android takes window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_forget);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        initTitle(new TitleClick());
        initBody();
    }

    @Override
    protected void onDestroy() {
        // A running countdown stops with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        // TitleClick closes the screen when it reads this tag of 1.
        title_left.setTag(1);
        title_name.setText(R.string.loginpwd_reset);
        title_right.setVisibility(View.GONE);
    }

    /**
     * Looks up the form views and gives the send link and the reset button their BodyClick
     * listeners.
     */
    private void initBody() {
        sendforgetphone_tv = (TextView) findViewById(R.id.sendforgetphone_tv);
        forgetphone_et = (EditText) findViewById(R.id.forgetphone_et);
        forgetcheckcode_et = (EditText) findViewById(R.id.forgetcheckcode_et);
        forgetpwd_et = (EditText) findViewById(R.id.forgetpwd_et);
        forgetrepwd_et = (EditText) findViewById(R.id.forgetrepwd_et);
        rfpwd_btn = (Button) findViewById(R.id.rfpwd_btn);
        sendforgetphone_tv.setOnClickListener(new BodyClick());
        sendforgetphone_tv.setOnClickListener(new BodyClick());
        rfpwd_btn.setOnClickListener(new BodyClick());
    }

    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    ActivityController.removeActivity(ForgetActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送验证码和重置密码
     */
    class BodyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches by view id, so one class serves both the send link and the reset button.
            switch (v.getId()) {
                case R.id.sendforgetphone_tv:
                    getcode();
                    break;
                case R.id.rfpwd_btn:
                    rfpwd();
                    break;
                default:
                    break;
            }
        }

        /**
         * An empty phone only shows the hint toast. Otherwise the link is greyed out and stays
         * unclickable until the countdown ends or the request fails.
         */
        private void getcode() {
            String phone = forgetphone_et.getText().toString();
            if (phone.isEmpty()) {
                ShowToast(R.string.phonehint);
            } else {
                //防止快速点击
                sendforgetphone_tv.setClickable(false);
                sendforgetphone_tv.setTextColor(getApplicationContext().getResources().getColor(R.color.font_gray2));
                Bike.MtManager().userResetPwdVcode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<retGetResetPwdVcode>() {
                                       @Override
                                       public void call(retGetResetPwdVcode response) {
                                           // Only retcode "0" counts as sent; any other code shows
                                           // the server's retmsg and restores the link at once.
                                           if ("0".equals(response.getRetcode())) {
                                               //接口返回成功就启动循环
                                               ShowToast(R.string.codehasbeensent);
                                               // The Handler is bound to the main looper because
                                               // the screen is made on the main thread, so the
                                               // countdown can update the view directly.
                                               handler.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       // With waittime at 30, the first tick, one second
                                                       // after the code is sent, shows (30s) and leaves 29.
                                                       // The tick that shows (1s) leaves 0, and the next
                                                       // tick restores the link, about 31 seconds after
                                                       // sending.
                                                       if (waittime == 0) {
                                                           sendforgetphone_tv.setClickable(true);
                                                           sendforgetphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                                                           sendforgetphone_tv.setText(R.string.sendcode);
                                                           waittime = 30;
                                                       } else {
                                                           // The postfix decrement prints the current value and
                                                           // then lowers it, so showing "(5s)" leaves waittime
                                                           // at 4.
                                                           sendforgetphone_tv.setText(String.format("%s(%ss)", getString(R.string.sendcodeag), waittime--));
                                                           // Reposts itself until the counter reaches zero or
                                                           // the screen is destroyed.
                                                           handler.postDelayed(this, 1000);
                                                       }
                                                   }
                                               }, 1000);
                                           } else {
                                               //接口返回失败就恢复状态
                                               ShowToast(response.getRetmsg());
                                               sendforgetphone_tv.setClickable(true);
                                               sendforgetphone_tv.setText(R.string.sendcode);
                                               sendforgetphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                                           }

                                       }

                                   }
                                , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The link text is not changed before the request is sent, so only
                                // clickability and colour need restoring here.
                                ShowToast(R.string.error);
                                sendforgetphone_tv.setClickable(true);
                                sendforgetphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                            }
                        });
            }
        }

        /**
         * Checks phone, code, password, confirmation and then whether the two passwords match, and
         * toasts only the first problem found. The request is sent only when every check passes,
         * with its arguments ordered phone, password, code.
         */
        private void rfpwd() {
            String phone = forgetphone_et.getText().toString();
            String code = forgetcheckcode_et.getText().toString();
            String pwd = forgetpwd_et.getText().toString();
            String repwd = forgetrepwd_et.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                ShowToast(R.string.phonehint);
            } else if (StringUtils.isEmpty(code)) {
                ShowToast(R.string.hint_code);
            } else if (StringUtils.isEmpty(pwd)) {
                ShowToast(R.string.hint_pwd);
            } else if (StringUtils.isEmpty(repwd)){
                ShowToast(R.string.pwdsure);
            }
            else if (!pwd.equals(repwd)) {
                ShowToast(R.string.pwd_diff);
            } else {
                Bike.MtManager().userResetPwd(phone, pwd, code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<retResetPwd>() {
                                       @Override
                                       public void call(retResetPwd response) {

                                           // On retcode "0" the screen closes; any other code
                                           // shows retmsg and leaves the form as typed for another
                                           // try.
                                           if ("0".equals(response.getRetcode())) {
                                               ShowToast(getString(R.string.hint_reset_success));
                                               ActivityController.removeActivity(ForgetActivity.this);
                                           } else {
                                               ShowToast(response.getRetmsg());
                                           }
                                           
                                       }

                                   }
                                , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                 // Any error from the request shows the generic error string and
                                 // keeps the form open.
                                 ShowToast(R.string.error);
                            }
                        });

            }
        }
    }
}
