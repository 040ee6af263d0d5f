/*
 * Covers scanning a station code, choosing a dock, renting, the map's ride timer, the return push
 * with its result screen, and opening and cancelling the rental business, all under Robolectric.
 * Before each test, a fresh BikeServer is started and the static map location is set beside
 * station 101. The tests change the server's JSON data (members, stations, cities) to steer each
 * case. Each test then reads back toasts, dialogs and started intents through Robolectric shadows.
 * login() must come before any step that needs a given business status, and waits until the app
 * has loaded that status.
 */
package com.belvonix.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.belvonix.bike.R;
import com.belvonix.bike.control.LoginHelper;
import com.belvonix.bike.entity.Order;
import com.belvonix.bike.entity.Site;
import com.fenrara.Bike;
import com.fenrara.TestSupport;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bikeserver.BikeServer;

/** Scanning, renting, the ride's timer and result, and the rental business, each test against a server of its own. */
@RunWith(RobolectricTestRunner.class)
public class RentingTest {

    /** Beside station 101 (武林广场), and 5 km away from it. */
    private static final LatLng NEAR = new LatLng(30.2717, 120.1638), FAR = new LatLng(30.245, 120.212);
    /**
     * Replaced by a fresh server in each test; tests edit its data JSON directly.
     */
    private BikeServer server;

    @BeforeClass
    public static void pointAtServer() {
        TestSupport.reset(TestSupport.deadUrl());
    }

    @Before
    public void start() {
        server = TestSupport.restartWithOwnServer();
        // MapActivity.mLocation is the position the rent screen measures nearness from; tests
        // switch it to FAR to provoke the distance refusal.
        MapActivity.mLocation = NEAR;
    }

    @After
    public void tearDown() {
        // The app keeps its open screens in this static list; clearing it stops one test's screens
        // from staying around for the next.
        com.belvonix.bike.control.ActivityController.activities.clear();
        // Reset so a later test starts with no position unless its own setup gives one.
        MapActivity.mLocation = null;
        server.stop();
        TestSupport.reset(TestSupport.deadUrl());
    }

    @Test
    public void aScannedStationCodeOpensItsRentScreenAtTheDock() {
        CaptureActivity scan = Robolectric.setupActivity(CaptureActivity.class);
        // The capture screen's private camera field is read by reflection so frames can be fed to
        // its preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // A code whose dock part is not digits is refused with the scan_invalid toast, and the
        // screen stays open.
        shadowOf(camera).invokePreviewCallback(frame("101,A"));
        assertEquals(scan.getString(R.string.scan_invalid), ShadowToast.getTextOfLatestToast());

        // "101,002" gives station 101 and dock "2", as the assertion below checks.
        shadowOf(camera).invokePreviewCallback(frame("101,002"));
        TestSupport.waitUntil(scan::isFinishing);
        Intent rent = started(RentBikeActivity.class);
        Site site = (Site) rent.getSerializableExtra("site");
        assertEquals("101 武林广场 2", site.getNumber() + " " + site.getName() + " " + rent.getStringExtra("park"));
        RentBikeActivity screen = Robolectric.buildActivity(RentBikeActivity.class, rent).setup().get();
        // The chosen-dock label is filled once the station's docks load, so the test waits for it.
        TestSupport.waitUntil(() -> text(screen, R.id.choseinfo_tv).equals("武林广场\t2号"));

        // at a station of 48 docks the grid draws only its first rows: a scanned dock 48 is not drawn, yet a tap chooses
        JsonArray docks = server.data.getAsJsonArray("stations").get(0).getAsJsonObject().getAsJsonArray("docks");
        // Empty entries pad the station's dock list to 48.
        while (docks.size() < 48) {
            docks.add("");
        }
        RentBikeActivity far = Robolectric.buildActivity(RentBikeActivity.class, rent.putExtra("park", "48")).setup().get();
        TestSupport.waitUntil(() -> ((GridView) far.findViewById(R.id.parks_gv)).getChildCount() > 0);
        // Dock 48 was passed in but is not drawn; tapping the fourth cell still chooses dock 4.
        choose(far, 4);
    }

    @Test
    public void rentingAtTheChosenDockStartsARideThatTheMapTimes() {
        // In status 1003 the rent screen goes on to send the rent request.
        login("1003");
        RentBikeActivity rent = rentScreen(null);
        choose(rent, 2);
        rent.findViewById(R.id.rentbike_btn).performClick();
        // The rent asks for confirmation in an AlertDialog before the request goes out.
        confirm();
        awaitToast(rent.getString(R.string.rent_request_success));
        // After a successful rent, the station name, station number and bike number are kept in
        // shared preferences.
        assertEquals("武林广场 101 B1010002", SharedPreferencesUtil.get("rent_name") + " "
                + SharedPreferencesUtil.get("rent_number") + " " + SharedPreferencesUtil.get("rent_bikeno"));

        MapActivity map = Robolectric.setupActivity(MapActivity.class);
        // The map tags the timer layout "time" while a ride is out, and "money" once there is a
        // fee to show.
        TestSupport.waitUntil(() -> "time".equals(map.findViewById(R.id.timer_ll).getTag()));
        assertEquals(map.getString(R.string.time), text(map, R.id.timericon_tv));
        assertTrue(text(map, R.id.timerinfo_tv).endsWith("''"));
    }

    @Test
    public void refusalsAskForLoginADockTheBusinessAndNearness() {
        // No login yet: renting is refused and the login screen is started.
        RentBikeActivity rent = rentScreen(null);
        rent.findViewById(R.id.rentbike_btn).performClick();
        assertEquals(rent.getString(R.string.show_login), ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);

        // Logged in but with no dock chosen, the next refusal asks for a dock.
        login("1001");
        rent.findViewById(R.id.rentbike_btn).performClick();
        assertEquals(rent.getString(R.string.show_check_parknum), ShadowToast.getTextOfLatestToast());
        // With dock 2 scanned but the business in status 1001, the rent screen sends the member to
        // RentBizActivity.
        RentBikeActivity scanned = rentScreen("2");
        scanned.findViewById(R.id.rentbike_btn).performClick();
        assertEquals(rent.getString(R.string.rent_open_), ShadowToast.getTextOfLatestToast());
        started(RentBizActivity.class);

        login("1003");
        // FAR is 5 km from the station, so the rent is refused for distance before any request.
        MapActivity.mLocation = FAR;
        scanned.findViewById(R.id.rentbike_btn).performClick();
        assertEquals(rent.getString(R.string.rent_check_distance), ShadowToast.getTextOfLatestToast());

        MapActivity.mLocation = NEAR;
        choose(rent, 4);
        rent.findViewById(R.id.rentbike_btn).performClick();
        confirm();
        // Dock 4 has no bike in the server data, so the confirmed request fails.
        awaitToast(rent.getString(R.string.rent_no_bike));
    }

    @Test
    public void aReturnPushShowsTheLastRideAndTheMapWhatIsOwed() {
        login("1003");
        // A ride must be out before returnBike can end it.
        Bike.GwManager().getBike("101", "1").toBlocking().single();
        // The ride lasts 121 × 60000 ms = 121 minutes.
        server.returnBike("B1010001", "102", 3, System.currentTimeMillis() + 121 * 60000);
        // The map is set up before the broadcast, since it also reacts to the return with the
        // amount owed.
        MapActivity map = Robolectric.setupActivity(MapActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您已还车成功"));
        // The return push starts RentSuccessActivity from the application context, so started()
        // finds it on the application's queue.
        RentSuccessActivity done = Robolectric.buildActivity(RentSuccessActivity.class, started(RentSuccessActivity.class)).setup().get();
        TestSupport.waitUntil(() -> text(done, R.id.totalmoney_tv).equals("￥2.00"));
        assertEquals("武林广场 环城北路 B1010001 1小时", text(done, R.id.startname_tv) + " " + text(done, R.id.endname_tv)
                + " " + text(done, R.id.bikeno_tv) + " " + text(done, R.id.freetime_tv));
        assertTrue(text(done, R.id.paytime_tv).startsWith("1小时"));

        TestSupport.waitUntil(() -> "money".equals(map.findViewById(R.id.timer_ll).getTag()));
        assertEquals("2.0元", text(map, R.id.timerinfo_tv));
    }

    @Test
    public void openingTheBusinessOrdersTheDepositAndCancellingClosesIt() {
        login("1001");
        // the city info fails (its deposit amount missing): opening orders no deposit without an amount
        JsonObject city = server.data.getAsJsonArray("cities").get(0).getAsJsonObject();
        // The removed element is kept so it can be put back once the failing load is seen.
        JsonElement deposit = city.remove("trademoney");
        RentBizActivity failed = Robolectric.setupActivity(RentBizActivity.class);
        awaitToast(failed.getString(R.string.error));
        city.add("trademoney", deposit);
        failed.findViewById(R.id.rentbiz_tv).performClick();
        // That screen never got an amount, so tapping shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RentBizActivity biz = Robolectric.setupActivity(RentBizActivity.class);
        TestSupport.waitUntil(() -> text(biz, R.id.money_tv).equals("￥200.0元"));
        assertEquals("示范市 示范公共自行车 " + biz.getString(R.string.rent_open_), text(biz, R.id.city_tv) + " "
                + text(biz, R.id.copy_tv) + " " + text(biz, R.id.rentbiz_tv));
        biz.findViewById(R.id.rentbiz_tv).performClick();
        confirm();
        Order order = (Order) started(DetailActivity.class).getSerializableExtra("order");
        // The order carries 20000 in status 1, while the screen above shows ￥200.0.
        assertEquals("20000 1", order.getOrdermoney() + " " + order.getOrderstatus());

        // Once the deposit is paid on the server, logging in with status 1003 turns the button
        // into the cancel action.
        server.markPaid(order.getOrderid());
        login("1003");
        RentBizActivity open = Robolectric.setupActivity(RentBizActivity.class);
        assertEquals(open.getString(R.string.cancel_rental), text(open, R.id.rentbiz_tv));
        open.findViewById(R.id.rentbiz_tv).performClick();
        confirm();
        awaitToast("租车业务已取消");
        // After cancelling, the button offers opening again and the member's status is 1006.
        assertEquals(open.getString(R.string.rent_open_) + " 1006", text(open, R.id.rentbiz_tv) + " "
                + UserInfo.getUser().bikeBizInfo.bizStatus);
    }

    /** Logs the demo member in with the business in this status. */
    private void login(String status) {
        // The server answers with the status written here.
        server.data.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("bizStatus", status);
        // Stored credentials are what autoLogin reads.
        SharedPreferencesUtil.put("name", "13800138000");
        SharedPreferencesUtil.put("pwd", "123456");
        // Already logged in, only the business info is refreshed; otherwise a full auto login
        // runs.
        if (UserInfo.isLogin) {
            UserInfo.getUser().bikeBizInfo.refBikeBiz();
        } else {
            LoginHelper.autoLogin().subscribe();
        }
        // Waits until the app holds the requested status, so later steps see it.
        TestSupport.waitUntil(() -> status.equals(UserInfo.getUser().bikeBizInfo.bizStatus));
    }

    private static RentBikeActivity rentScreen(String park) {
        // The site sits a few metres from NEAR and far from FAR, so only the position decides the
        // distance check.
        Site site = new Site();
        site.setNumber(101);
        site.setName("武林广场");
        site.setLat(30.2716);
        site.setLon(120.1637);
        // A null park means no dock is chosen until the test taps one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentBikeActivity.class).putExtra("site", site).putExtra("park", park);
        RentBikeActivity rent = Robolectric.buildActivity(RentBikeActivity.class, intent).setup().get();
        // Eight drawn cells mean the grid has loaded its first rows; choose() taps among them.
        TestSupport.waitUntil(() -> ((GridView) rent.findViewById(R.id.parks_gv)).getChildCount() == 8);
        return rent;
    }

    private static void choose(RentBikeActivity rent, int dock) {
        GridView grid = rent.findViewById(R.id.parks_gv);
        // Dock numbers start at 1 and grid positions at 0, so dock 2 is position 1.
        grid.performItemClick(grid.getChildAt(dock - 1), dock - 1, dock - 1);
        assertEquals("武林广场\t" + dock + "号", text(rent, R.id.choseinfo_tv));
    }

    private static void confirm() {
        // Takes the latest dialog shown, so each call confirms the one the preceding tap opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void awaitToast(String text) {
        // Toasts can come from asynchronous replies, so this polls instead of checking once.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Class<?> screen) {
        // Waits for a start on the application's queue, then pops it and checks which screen it
        // targets.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A camera preview frame (NV21, 640x480 as the camera's default) showing the text as a QR code. */
    private static byte[] frame(String text) {
        try {
            // The QR code is rendered at the frame's full size, 640 × 480.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
            // An NV21 frame holds 640 × 480 luma bytes followed by half as many chroma bytes:
            // 460800 in all.
            byte[] frame = new byte[640 * 480 * 3 / 2];
            // 128 in the chroma bytes means no colour; the luma bytes are overwritten below.
            Arrays.fill(frame, (byte) 128);
            for (int i = 0; i < 640 * 480; i++) {
                // Byte i is the pixel at x = i % 640 and y = i / 640 (byte 641 is pixel 1,1); dark
                // modules get luma 0 and light ones 255.
                frame[i] = code.get(i % 640, i / 640) ? 0 : (byte) 255;
            }
            return frame;
        } catch (Exception e) {
            // Encoding errors fail the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
