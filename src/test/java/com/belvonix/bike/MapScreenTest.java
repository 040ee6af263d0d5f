package com.belvonix.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.belvonix.bike.activity.MapActivity;
import com.fenrara.NetConfig;
import com.fenrara.TestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map screen's jobs, through MapActivity against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	@BeforeClass
	public static void pointAtServer() {
		TestSupport.reset();
	}

	@Before
	public void started() {
		TestSupport.waitUntil(() -> NetConfig.GW_URL != null);
	}

	@After
	public void tearDown() {
		com.belvonix.bike.control.ActivityController.activities.clear();
		MapActivity.mLocation = null;
		TestSupport.reset();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A location near the seeded stations. */
	static LatLng nearStations() {
		return new LatLng(30.598426, 114.311831);
	}

	/** Feeds a GPS fix to the device. */
	static void fix(LatLng at) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(at.latitude);
		l.setLongitude(at.longitude);
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static String text(MapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	@Test
	public void noticeShowsOncePerAnnouncementAndANewerVersionAsksToUpdate() {
		JsonObject sysinfo = TestSupport.server().data.getAsJsonObject("sysinfo");
		String anncId = sysinfo.get("anncId").getAsString(), appver = sysinfo.get("appver").getAsString();
		try {
			MapActivity map = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> map.findViewById(R.id.shownotic_ll).getVisibility() == View.VISIBLE);
			assertEquals(sysinfo.get("title").getAsString(), text(map, R.id.showtitle_tv));
			map.findViewById(R.id.getit_tv).performClick();
			assertEquals(View.GONE, map.findViewById(R.id.shownotic_ll).getVisibility());

			MapActivity again = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> text(again, R.id.showtitle_tv).length() > 0);
			assertEquals(View.GONE, again.findViewById(R.id.shownotic_ll).getVisibility());

			sysinfo.addProperty("anncId", anncId + "1");
			MapActivity next = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> next.findViewById(R.id.shownotic_ll).getVisibility() == View.VISIBLE);

			sysinfo.addProperty("appver", "android:9.0:0");
			sysinfo.addProperty("anncId", anncId + "2");
			MapActivity old = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(old.getString(R.string.ver_updated), shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, old.findViewById(R.id.shownotic_ll).getVisibility());
		} finally {
			sysinfo.addProperty("anncId", anncId);
			sysinfo.addProperty("appver", appver);
		}
	}

	@Test
	public void firstBackPressWarnsBeforeExit() {
		MapActivity map = Robolectric.setupActivity(MapActivity.class);
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushesOpenTheirScreensAndTheAppWhenNoScreenIsOpen() {
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		assertEquals("com.belvonix.bike.activity.SuccessActivity", pushed(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "租车成功"));
		assertEquals("com.belvonix.bike.activity.RentSuccessActivity", pushed(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您已还车成功"));
		screen.pause().stop().destroy();
		assertEquals("com.syrotro.eap.activity.GuideActivity", pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, "租车成功"));
	}

	private static String pushed(String action, String alert) {
		app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, alert));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertNotNull(started);
		return started.getComponent().getClassName();
	}
}
