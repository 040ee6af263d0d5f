/*
 * Base class for the app's screens. onCreate loads the icon font from assets and registers the
 * activity with ActivityController, and onDestroy removes it again, so the controller's list holds
 * only live screens. Subclasses that use the custom title bar call initTitle after the title
 * layout is set, because initTitle looks up the three title views by id.
 */
package com.belvonix.bike.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;

/**
 * 所有界面的基类：登记到 ActivityController，提供图标字体、标题栏和提示。
 */
public class BaseActivity extends Activity {
	/**
	 * These stay null until initTitle runs.
	 */
	protected TextView title_left, title_name, title_right;
	protected Typeface iconfont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconfont = Typeface.createFromAsset(getAssets(), "ux/iconfont.ttf");
		ActivityController.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The activity is taken out of the list without calling finish, since it is already being
		// destroyed.
		ActivityController.activities.remove(this);
		super.onDestroy();
	}

	// 标题栏（title_bar）：左右两个按钮共用一个点击监听
	protected void initTitle(View.OnClickListener click) {
		title_left = (TextView) findViewById(R.id.title_left);
		title_name = (TextView) findViewById(R.id.title_name);
		title_right = (TextView) findViewById(R.id.title_right);
		title_left.setOnClickListener(click);
		title_right.setOnClickListener(click);
	}

	public void ShowToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
