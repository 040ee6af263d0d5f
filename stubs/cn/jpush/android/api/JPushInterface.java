// Stand-in for the JPush SDK's API: keeps this device's push state (initialised, stopped, alias
// and tags, notification builders). No push service is reached, so a run or a test sends the
// push broadcasts (ACTION_NOTIFICATION_RECEIVED / _OPENED with EXTRA_ALERT) itself.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean initialised;
	private static boolean stopped;
	private static boolean debugMode;
	private static String alias;
	private static Set<String> tags;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
		initialised = true;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		builders.put(0, builder);
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Usage statistics only, which are not kept. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		alias = newAlias;
		tags = newTags;
		// Calls back at once on the calling thread with 0 (success); the JPush SDK calls back
		// later, once its server answers.
		callback.gotResult(0, alias, tags);
	}
}
