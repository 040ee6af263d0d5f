// Stand-in for the Baidu map SDK's initializer: keeps the application context that the map's
// bitmap factory reads resources from. No key check and no map service are reached.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}
}
