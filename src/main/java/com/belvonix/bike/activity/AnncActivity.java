/*
 * Shows the system announcement page in a WebView with a load progress bar, and reuses the About
 * page's layout. Both the title's back button and the hardware back key step back through the
 * WebView history first, and close the screen only when no history is left.
 */
package com.belvonix.bike.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenrara.NetConfig;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

/**
 * 系统公告
 */
public class AnncActivity extends BaseActivity {
    private WebView annc_wv;
    private ProgressBar load_pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // activity_about_us is reused, which is why the webview and load_pb ids below are found in
        // it.
        setContentView(R.layout.activity_about_us);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        initTitle(new TitleClick());
        initBody();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBody() {
        annc_wv = (WebView) findViewById(R.id.webview);
        load_pb = (ProgressBar) findViewById(R.id.load_pb);
        // The page address is the MT_URL base with a fixed relative path appended, so MT_URL has
        // to end where that path can follow directly, for example with a slash.
        annc_wv.loadUrl(String.format("%s%s", NetConfig.MT_URL, "html/notice/smartbike/index.html"));
        annc_wv.getSettings().setJavaScriptEnabled(true);
        annc_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is visible and at 100 it is hidden, so it shows again while a
                // later page in the WebView loads.
                if (newProgress == 100) {
                    load_pb.setVisibility(View.GONE);
                } else {
                    load_pb.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_left.setTag(1);
        title_name.setText(R.string.sysannc);
        title_right.setVisibility(View.GONE);

    }

    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only tag 1, set on title_left, leads to an action; any other tag is ignored.
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    if (annc_wv.canGoBack())
                        annc_wv.goBack();
                    else
                        ActivityController.removeActivity(AnncActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is consumed by returning true. Without it, the activity is removed
        // and the event also passes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (annc_wv.canGoBack()) {
                annc_wv.goBack();
                return true;
            } else
                ActivityController.removeActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
