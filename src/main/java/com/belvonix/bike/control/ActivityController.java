/*
 * Static list of open activities in creation order. BaseActivity adds each one in onCreate and
 * removes it in onDestroy, and removeActivity also finishes it.
 */
package com.belvonix.bike.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面，按打开的顺序；界面在创建时加入，关闭时移除。
 */
public class ActivityController {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 移除并关闭界面
	public static void removeActivity(Activity activity) {
		activities.remove(activity);
		// The isFinishing check keeps finish from being called on an activity that is already
		// closing.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	// 关闭所有界面
	public static void finishAll() {
		// The loop walks a copy because removeActivity shrinks the live list, which would break
		// iteration over it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			removeActivity(activity);
		}
	}
}
