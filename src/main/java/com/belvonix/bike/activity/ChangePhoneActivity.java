/*
 * Lets a signed-in user bind a new phone number in two steps. First, getcode asks the server for a
 * verification code for the typed number. On success it starts a once-a-second countdown on the
 * main-thread Handler, which keeps the send link disabled. Second, changePhone sends the number
 * and the code. On success it clears both fields and writes the new number into the cached
 * UserInfo. Each server call runs on the RxJava io scheduler and delivers its result on the
 * Android main thread, so its callbacks can touch views directly.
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
import com.fenrara.model.UserInfo;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.meldaza.webapi.bikemt.v1.retBindNewPhone;
import com.meldaza.webapi.bikemt.v1.retGetRegistVcode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity {
    private EditText changephone_et;
    private EditText changecheckcode_et;
    private TextView changesendphone_tv;
    private Button changephone_btn;
    /**
     * Seconds left on the resend countdown; the tick reads and decrements it and puts it back to
     * 30 when it reaches zero.
     */
    int waittime = 30;
    /**
     * Created on the main thread, so the countdown Runnables it posts also run there and may
     * update the TextView.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_change_phone);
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

    private void initBody() {
        changephone_et = (EditText) findViewById(R.id.changephone_et);
        changecheckcode_et = (EditText) findViewById(R.id.changecheckcode_et);
        changesendphone_tv = (TextView) findViewById(R.id.changesendphone_tv);
        changephone_btn = (Button) findViewById(R.id.changephone_btn);

        changesendphone_tv.setOnClickListener(new BodyClick());
        changephone_btn.setOnClickListener(new BodyClick());
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_left.setTag(1);
        title_name.setText(getString(R.string.changephone));
        title_right.setVisibility(View.GONE);

    }

    /**
     * Disables the send link first, then requests a code. It is re-enabled on a non-zero retcode,
     * on a network error, or when the countdown ends.
     */
    private void getcode() {
        final String phone = changephone_et.getText().toString();
        // Only emptiness is checked; the number's format is left to the server.
        if (phone.isEmpty()) {
            ShowToast(getString(R.string.phonehint));
        } else {
            // Not clickable until the countdown ends, so only one code request and one countdown run.
            changesendphone_tv.setClickable(false);
            changesendphone_tv.setTextColor(getResources().getColor(R.color.font_gray2));
            Bike.MtManager().userRegistVcode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<retGetRegistVcode>() {
                @Override
                public void call(retGetRegistVcode retGetRegistVcode) {
                    // A retcode of "0" means success; any other value shows the server's retmsg.
                    if ("0".equals(retGetRegistVcode.getRetcode())) {
                        ShowToast(getString(R.string.codehasbeensent));
                        // Worked example starting at 30: one second after success the tick shows
                        // 30 and waittime becomes 29. Each later second shows the next lower
                        // value, down to 1, which leaves waittime at 0. The tick after that, 31
                        // seconds after success, re-enables the link and restores the text and 30.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (waittime == 0) {
                                    changesendphone_tv.setClickable(true);
                                    changesendphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                                    changesendphone_tv.setText(getString(R.string.sendcode));
                                    waittime = 30;
                                } else {
                                    // The post-decrement formats the current value before lowering
                                    // it.
                                    changesendphone_tv.setText(String.format("%s(%ss)", getString(R.string.sendcodeag), waittime--));
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 1000);
                    } else {
                        // The link is enabled again without a countdown, so the user can retry at
                        // once.
                        ShowToast(retGetRegistVcode.getRetmsg());
                        changesendphone_tv.setClickable(true);
                        changesendphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Covers network and parsing failures; the link is re-enabled as on a refused
                    // request.
                    ShowToast(R.string.error);
                    changesendphone_tv.setClickable(true);
                    changesendphone_tv.setTextColor(getResources().getColor(R.color.blue_dark));
                }
            });
        }
    }

    /**
     * Checks the phone field before the code field, so an empty phone is reported first.
     */
    private void changePhone() {
        final String phone = changephone_et.getText().toString();
        String code = changecheckcode_et.getText().toString();
        if (phone.isEmpty()) {
            ShowToast(getString(R.string.phonehint));
        } else if (code.isEmpty()) {
            ShowToast(getString(R.string.hint_code));
        } else {
            Bike.MtManager().userBindNewPhone(phone, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<retBindNewPhone>() {
                @Override
                public void call(retBindNewPhone retBindNewPhone) {
                    // Only on retcode "0" are the inputs cleared and the cached UserInfo phone
                    // replaced; the screen stays open either way.
                    if ("0".equals(retBindNewPhone.getRetcode())) {
                        changephone_et.setText("");
                        changecheckcode_et.setText("");
                        UserInfo.getUser().personInfo.phone = phone;
                    }
                    // The server's message is shown for both success and failure.
                    ShowToast(retBindNewPhone.getRetmsg());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ShowToast(R.string.error);
                }
            });
        }
    }

    //body监听器
    class BodyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One BodyClick instance per view; it dispatches on view id, so the same class serves
            // both the send link and the submit button.
            switch (v.getId()) {
                case R.id.changesendphone_tv:
                    getcode();
                    break;
                case R.id.changephone_btn:
                    changePhone();
                    break;
                default:
                    break;
            }
        }
    }

    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tag 1 is the back button set in initTitle.
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    ActivityController.removeActivity(ChangePhoneActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
