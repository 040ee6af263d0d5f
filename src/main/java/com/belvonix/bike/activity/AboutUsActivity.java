/*
 * Shows the About page in a full-screen WebView under a custom title bar, with a progress bar that
 * stays visible until the page has finished loading. The title's back button and the hardware back
 * key work the same way. Each first steps back through the WebView's history and closes the screen
 * only when no history is left. onCreate must run its window steps in order: request the custom
 * title, set the content view, then install title_bar, before initTitle can fill in the title
 * views.
 */
package com.belvonix.bike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private WebView abus_wv;
    private ProgressBar load_pb;
    /**
     * Created in onCreate but never read in the code shown.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, and setFeatureInt has to
        // come after it, or the custom title bar is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_about_us);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        initTitle(new TitleClick());
        intent = new Intent();
        initBody();
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        // Tag 1 is what TitleClick switches on to recognise the back button.
        title_left.setTag(1);
        title_name.setText(R.string.aboutus);
        title_right.setVisibility(View.GONE);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBody() {
        abus_wv = (WebView) findViewById(R.id.webview);
        load_pb = (ProgressBar) findViewById(R.id.load_pb);
        abus_wv.loadUrl(NetConfig.ABOUT_URL);
        abus_wv.getSettings().setJavaScriptEnabled(true);
        abus_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is shown for every value below 100 and hidden at 100, so it
                // reappears whenever a new page in the WebView starts loading.
                if (newProgress == 100) {
                    load_pb.setVisibility(View.GONE);
                } else {
                    load_pb.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with WebView history is consumed by returning true. Otherwise the activity
        // is handed to ActivityController.removeActivity, and the event still goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (abus_wv.canGoBack()) {
                abus_wv.goBack();
                return true;
            } else
                ActivityController.removeActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    //头部的监听器
    class TitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag set in initTitle is the Integer 1, so it is turned into a string and parsed
            // back here; a view without a tag would fail on getTag().toString().
            switch (Integer.valueOf(v.getTag().toString())) {
                case 1:
                    if (abus_wv.canGoBack())
                        abus_wv.goBack();
                    else
                        ActivityController.removeActivity(AboutUsActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
