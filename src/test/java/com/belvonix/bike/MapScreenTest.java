/*
 * Robolectric tests that drive MapActivity against the data in TestSupport.server(). Each test
 * starts the screen, feeds simulated GPS fixes and checks what the map shows: markers, the detail
 * panel, search, the station list, favourites, locate-me, the route guide, notices with the
 * version check, the back key and push routing. TestSupport.reset runs before the class and after
 * each test. Teardown also empties the app's static activity list and MapActivity's static
 * location, so every test begins with no fix. fix and nearStations are package-visible, so other
 * tests can reuse them.
 */
package com.belvonix.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.belvonix.bike.activity.MapActivity;
import com.belvonix.bike.activity.SitesActivity;
import com.belvonix.bike.entity.Site;
import com.fenrara.NetConfig;
import com.fenrara.TestSupport;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
		// Screens here call the gateway, so each test waits until NetConfig.GW_URL is non-null.
		TestSupport.waitUntil(() -> NetConfig.GW_URL != null);
	}

	@After
	public void tearDown() {
		// activities is a static list, so it is emptied to keep one test's screens from reaching
		// the next.
		com.belvonix.bike.control.ActivityController.activities.clear();
		// mLocation is static as well. A fix left over from one test would change the no-fix paths
		// that searchBy and locateMe check.
		MapActivity.mLocation = null;
		TestSupport.reset();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static JsonObject station(int i) {
		// Reads the seeded station list from the server's data, in seeded order.
		return TestSupport.server().data.getAsJsonArray("stations").get(i).getAsJsonObject();
	}

	/** A location some 30 m from the first seeded station. */
	static LatLng nearStations() {
		// Worked number: one degree of latitude is about 111,320 m, so 0.0003 degrees is about
		// 33.4 m. That is the "33米" the detail panel shows for the first station.
		return new LatLng(station(0).get("lat").getAsDouble() + 0.0003, station(0).get("lon").getAsDouble());
	}

	/** Feeds a GPS fix to the device. */
	static void fix(LatLng at) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(at.latitude);
		l.setLongitude(at.longitude);
		l.setAccuracy(30);
		// The fix is stamped now by both the wall clock and elapsed realtime, so it reads as
		// current either way.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to the listeners registered with the shadow
		// LocationManager.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static String text(MapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** The map after a location fix near the stations, once their markers show. */
	private static MapActivity located() {
		MapActivity map = Robolectric.setupActivity(MapActivity.class);
		fix(nearStations());
		// Markers appear only after the station query answers, so the wait is on them rather than
		// on the fix.
		TestSupport.waitUntil(() -> !markers(map).isEmpty());
		return map;
	}

	private static List<Marker> markers(MapActivity map) {
		return map.mMap.getOverlays(Marker.class);
	}

	private static Site site(Marker marker) {
		// Each marker carries its Site in the extra-info bundle under "site".
		return (Site) marker.getExtraInfo().getSerializable("site");
	}

	/** A finger tap on the marker's image. */
	private static void tap(MapActivity map, Marker marker) {
		// The marker's position is projected to screen pixels on the map view.
		Point p = map.mMap.toScreenLocation(marker.getPosition());
		View view = map.findViewById(R.id.bmapView);
		// The tap aims at the middle of the icon, half its bitmap height above the projected
		// point.
		int y = p.y - marker.getIcon().getBitmap().getHeight() / 2;
		// A down and an up at the same point form a tap, which the map turns into a marker click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, y, 0));
	}

	private static void click(MapActivity map, int id) {
		map.findViewById(id).performClick();
	}

	@Test
	public void nearbyStationsShowAsMarkersAndATapOpensTheirDetails() {
		MapActivity map = located();
		Marker nearest = markers(map).get(0);
		Site site = site(nearest);
		// Marker 0 is the first seeded station, the one nearStations lies 33 m from.
		assertEquals(station(0).get("name").getAsString(), site.getName());
		tap(map, nearest);
		assertEquals(View.VISIBLE, map.findViewById(R.id.siteview).getVisibility());
		assertEquals(site.getName(), text(map, R.id.sitename_tv));
		assertEquals(String.valueOf(site.getRentcount()), text(map, R.id.bikenum_tv));
		// The 0.0003-degree offset, rounded to whole metres.
		assertEquals("33米", text(map, R.id.distance_tv));
		// Tapping the same marker again toggles the detail panel off.
		tap(map, nearest);
		assertEquals(View.GONE, map.findViewById(R.id.siteview).getVisibility());
	}

	@Test
	public void searchByNameListsStationsAndShowsThePickedOne() {
		MapActivity map = Robolectric.setupActivity(MapActivity.class);
		EditText search = (EditText) map.findViewById(R.id.search_et);
		// A search with an empty field is refused with a toast.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
		String name = station(1).get("name").getAsString();
		search.setText(name);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) map.findViewById(R.id.searchrs_lv);
		// The result list shows once the server answers; its adapter holds Site objects.
		TestSupport.waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
		assertEquals(name, ((Site) results.getAdapter().getItem(0)).getName());
		// Picking a result hides the list and puts that station in the detail panel.
		results.performItemClick(null, 0, 0);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(name, text(map, R.id.sitename_tv));
		// with no location fix yet the guide draws no route, and a second tap has none to clear
		click(map, R.id.guide_tv);
		click(map, R.id.guide_tv);
		assertTrue(map.mMap.getOverlays(Polyline.class).isEmpty());
	}

	@Test
	public void stationListPicksAStationBackToTheMap() {
		MapActivity map = located();
		// The station list is started for a result. The test builds SitesActivity from the
		// recorded intent and feeds its result back with receiveResult, because Robolectric does
		// not deliver it by itself.
		click(map, R.id.tab_tv);
		Intent list = shadowOf(map).getNextStartedActivityForResult().intent;
		SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, list).setup().get();
		ListView lv = (ListView) sites.findViewById(R.id.sites_lv);
		// The list holds the same stations as the markers, so the counts match.
		assertEquals(markers(map).size(), lv.getAdapter().getCount());
		Site picked = (Site) lv.getAdapter().getItem(1);
		lv.performItemClick(null, 1, 0);
		assertTrue(sites.isFinishing());
		shadowOf(map).receiveResult(list, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
		assertEquals(picked.getName(), text(map, R.id.sitename_tv));
	}

	@Test
	public void favouritesAreAddedListedRemovedAndCleared() {
		MapActivity map = located();
		Site first = site(markers(map).get(0));
		tap(map, markers(map).get(0));
		// The favourite button on the panel is a toggle: it reads 已收藏 while the shown station is
		// saved and 收藏 otherwise.
		click(map, R.id.sitecollect_tv);
		assertEquals("已收藏", text(map, R.id.sitecollect_tv));
		tap(map, markers(map).get(1));
		click(map, R.id.sitecollect_tv);
		// Opens the favourites list, which now holds both stations.
		click(map, R.id.bottomcollect_ll);
		ListView favourites = (ListView) map.findViewById(R.id.collected_lv);
		assertEquals(2, favourites.getAdapter().getCount());
		// The panel still shows the second station, so this click unsaves it and the list drops to
		// one.
		click(map, R.id.sitecollect_tv);
		assertEquals("收藏", text(map, R.id.sitecollect_tv));
		assertEquals(1, favourites.getAdapter().getCount());
		// The remaining entry is the first station, still marked as saved.
		favourites.performItemClick(null, 0, 0);
		assertEquals(first.getName(), text(map, R.id.sitename_tv));
		assertEquals("已收藏", text(map, R.id.sitecollect_tv));
		// Clearing empties the list and also resets the button for the station on show.
		click(map, R.id.clrclt_tv);
		assertEquals(0, favourites.getAdapter().getCount());
		assertEquals("收藏", text(map, R.id.sitecollect_tv));
	}

	@Test
	public void locateMeCentresTheMapOnTheNewestFix() {
		// a tap before the first fix leaves the map as it is
		click(Robolectric.setupActivity(MapActivity.class), R.id.location_ll);
		MapActivity map = located();
		// The second fix lies 0.001 degrees, about 111 m, north of the first.
		LatLng moved = new LatLng(nearStations().latitude + 0.001, nearStations().longitude);
		// The main looper's clock moves one second before the second fix is fed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		fix(moved);
		ShadowLooper.idleMainLooper();
		// The new fix does not recentre the map; the target stays on the first fix until locate-me
		// is tapped.
		assertEquals(nearStations().latitude, map.mMap.getMapStatus().target.latitude, 1e-9);
		click(map, R.id.location_ll);
		assertEquals(moved.latitude, map.mMap.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void routeGuideDrawsTheWayToTheStationAndClearsIt() {
		MapActivity map = located();
		Marker nearest = markers(map).get(0);
		tap(map, nearest);
		click(map, R.id.guide_tv);
		// The route is a polyline: point 0 is MapActivity.mLocation itself and point 1 is the
		// station's position.
		List<LatLng> route = map.mMap.getOverlays(Polyline.class).get(0).getPoints();
		assertEquals(MapActivity.mLocation, route.get(0));
		assertEquals(nearest.getPosition().latitude, route.get(1).latitude, 1e-9);
		// A second tap on the guide removes the line again.
		click(map, R.id.guide_tv);
		assertTrue(map.mMap.getOverlays(Polyline.class).isEmpty());
		// The station markers are still there after the route is cleared.
		TestSupport.waitUntil(() -> !markers(map).isEmpty());
	}

	@Test
	public void noticeShowsOncePerAnnouncementAndANewerVersionAsksToUpdate() {
		// sysinfo is edited in place on the server, so the finally block restores anncId and
		// appver for later tests.
		JsonObject sysinfo = TestSupport.server().data.getAsJsonObject("sysinfo");
		String anncId = sysinfo.get("anncId").getAsString(), appver = sysinfo.get("appver").getAsString();
		try {
			MapActivity map = Robolectric.setupActivity(MapActivity.class);
			// A new announcement shows the notice panel, and getit_tv dismisses it.
			TestSupport.waitUntil(() -> map.findViewById(R.id.shownotic_ll).getVisibility() == View.VISIBLE);
			assertEquals(sysinfo.get("title").getAsString(), text(map, R.id.showtitle_tv));
			map.findViewById(R.id.getit_tv).performClick();
			assertEquals(View.GONE, map.findViewById(R.id.shownotic_ll).getVisibility());

			MapActivity again = Robolectric.setupActivity(MapActivity.class);
			// The second screen waits for the title to load. The same anncId then leaves the panel
			// hidden, so the seen id is remembered across activities.
			TestSupport.waitUntil(() -> text(again, R.id.showtitle_tv).length() > 0);
			assertEquals(View.GONE, again.findViewById(R.id.shownotic_ll).getVisibility());

			// Changing anncId makes the notice show again.
			sysinfo.addProperty("anncId", anncId + "1");
			MapActivity next = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> next.findViewById(R.id.shownotic_ll).getVisibility() == View.VISIBLE);

			// versions compare part by part: 1.10 is newer than the installed 1.9
			shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
			// appver android:1.10:0 carries 1.10. Compared part by part with 1.9, 10 > 9 makes it
			// newer, though as plain text "1.10" would sort before "1.9".
			sysinfo.addProperty("appver", "android:1.10:0");
			sysinfo.addProperty("anncId", anncId + "2");
			MapActivity old = Robolectric.setupActivity(MapActivity.class);
			TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A newer version brings up the update dialog in place of the notice panel, even for a
			// new announcement.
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
		// Only one back press is sent, so the test checks the warning toast, not an exit.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushesOpenTheirScreensAndTheAppWhenNoScreenIsOpen() {
		// While a MapActivity is open, a received notification starts the screen that matches its
		// alert text. After that screen is destroyed, opening a notification starts GuideActivity
		// instead.
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		assertEquals("com.belvonix.bike.activity.SuccessActivity", pushed(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "租车成功"));
		assertEquals("com.belvonix.bike.activity.RentSuccessActivity", pushed(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您已还车成功"));
		screen.pause().stop().destroy();
		assertEquals("com.syrotro.eap.activity.GuideActivity", pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, "租车成功"));
	}

	private static String pushed(String action, String alert) {
		// A plain broadcast reaches the push receiver; idling the main looper delivers it and runs
		// whatever it starts.
		app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_ALERT, alert));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertNotNull(started);
		return started.getComponent().getClassName();
	}
}
