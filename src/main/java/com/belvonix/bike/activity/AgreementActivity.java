/*
 * Shows the rental agreement under a custom title bar whose text is the app name followed by the
 * agreement label. The only control is the back button.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_agreement);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        initTitle(new TitleClick());
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_left.setTag(1);
        // The two strings are joined with no separator.
        title_name.setText(getString(R.string.app_name)+getString(R.string.rent_agreement));
        title_right.setVisibility(View.GONE);

    }
    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any click that reaches this listener closes the screen; the tag set in initTitle is
            // not checked.
            ActivityController.removeActivity(AgreementActivity.this);
        }
    }
}
