/*
 * Changes the login password. The three fields are checked on the client first: each must be
 * non-empty, and the new password must match its confirmation. Only then is the old and new pair
 * sent to the server. The request runs on the io scheduler and its result arrives on the main
 * thread, where a retcode of "0" closes the screen. The server's message is shown in every case
 * where a reply arrives.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenrara.Bike;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.meldaza.webapi.bikemt.v1.retUpdatePwd;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 更改登陆密码
 */
public class ChangePwdActivity extends BaseActivity{
    private EditText oldpwd_et;
    private EditText newpwd_et;
    private EditText renewpwd_et;
    private Button changepwd_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_change_pwd);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
        initTitle(new TitleClick());
        initBody();
    }

    private void initBody() {
        // The field ids carry a changepwd prefix and do not match the field names; changepwd_et
        // holds the old password.
        oldpwd_et = (EditText) findViewById(R.id.changepwd_et);
        newpwd_et = (EditText) findViewById(R.id.changenewpwd_et);
        renewpwd_et = (EditText) findViewById(R.id.changerenewpwd_et);
        changepwd_btn = (Button) findViewById(R.id.changepwd_btn);
        changepwd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpwd = oldpwd_et.getText().toString();
                String newpwd = newpwd_et.getText().toString();
                String renewpwd = renewpwd_et.getText().toString();
                // The checks run in order, and only the first failing one shows its hint. For
                // example, old "a", new "b", confirm "" shows the confirm hint and never reaches
                // the mismatch check.
                if(oldpwd.isEmpty()){
                    ShowToast(R.string.hint_orginalpwd);
                }else if(newpwd.isEmpty()){
                    ShowToast(R.string.hint_newpwd);
                }else if(renewpwd.isEmpty()){
                    ShowToast(R.string.hint_ensure_newpwd);
                }else if(!newpwd.equals(renewpwd)){
                    ShowToast(R.string.hint_pwd_diff);
                }else{
                    Bike.MtManager().userUpdatePwd(oldpwd,newpwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<retUpdatePwd>() {
                        @Override
                        public void call(retUpdatePwd retUpdatePwd) {
                            // On success the activity is removed before the toast below is shown;
                            // the toast still appears because it does not depend on this screen
                            // staying open.
                            if("0".equals(retUpdatePwd.getRetcode())){
                                ActivityController.removeActivity(ChangePwdActivity.this);
                            }
                            ShowToast(retUpdatePwd.getRetmsg());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A network or parsing failure shows a generic error and leaves the
                            // fields as they were for a retry.
                            ShowToast(R.string.error);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_left.setTag(1);
        title_name.setText(R.string.reset_loginpwd);
        title_right.setVisibility(View.GONE);
    }
    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tag 1 is set on title_left in initTitle; any other tag does nothing.
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    ActivityController.removeActivity(ChangePwdActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
