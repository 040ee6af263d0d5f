/*
 * Screen for setting the rental password. It builds the custom title bar with a back button and
 * the reset-rental-password title; initBody adds nothing to the body. The list, adapter and title
 * fields are declared but not filled by the code shown, apart from title.
 */
package com.belvonix.bike.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

/**
 * 设置租车密码
 */
public class ChangeRentpwdActivity extends BaseActivity {
    private ListView list_lv;
    BaseAdapter adapter;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_rentpwd);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        initTitle(new TitleClick());
        initBody();
    }

    private void initBody() {
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        // title takes the launching Intent's MIME type, which may be null; the title text shown
        // comes from a fixed string resource instead.
        title = getIntent().getType();
        title_left.setText(R.string.back);
        title_left.setTag(1);
        title_name.setText(R.string.reset_rentpwd);
        title_right.setVisibility(View.GONE);

    }

    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The title tag is parsed back to an int, and case 1, the back button, closes the
            // screen.
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    ActivityController.removeActivity(ChangeRentpwdActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
