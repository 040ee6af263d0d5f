/*
 * Runs the hybrid program through its real activities under Robolectric. start() launches
 * GuideActivity, waits for the activity it starts or for an error dialog, and builds MainActivity
 * from that intent. The MainActivity WebView shows the launcher module's page from the unpacked
 * assets. The tests call the page's JavaScript bridge by reflection through js(). They read
 * asynchronous answers with answer(), which waits until the WebView loads a
 * javascript:eap.callback URL for the call id. The eap.server property points the assets' service
 * addresses at the shared server. reset() clears EAPManager.eap and the parser's static stores so
 * each test starts as a new process would.
 */
package com.syrotro.eap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.belvonix.bike.R;
import com.fenrara.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrotro.app.smartbike.eapext.CityInfo;
import com.syrotro.app.smartbike.eapext.UserLoginInfo;
import com.syrotro.eap.activity.CaptureActivity;
import com.syrotro.eap.activity.GuideActivity;
import com.syrotro.eap.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bikeserver.EapCalls;

/** The hybrid program through its real activities, started from the assets. */
@RunWith(RobolectricTestRunner.class)
public class HybridAppTest {
    /**
     * Passed as the calling module in bridge calls; sysInfoAndAppInfo expects it as the launcher
     * in the app info.
     */
    static final String MODULE = "eapmbbb001424c38ed03";

    @BeforeClass
    public static void pointAtServer() {
        TestSupport.reset();
        String url = TestSupport.server().url();
        // The server URL ends in a slash, and the property takes it without that last character.
        System.setProperty("eap.server", url.substring(0, url.length() - 1));
    }

    @After
    public void reset() {
        // the application's own start ends here, not in the next test class
        TestSupport.awaitStart(1);
        // a new process: no EAP, and the parser's stores opened anew
        EAPManager.eap = null;
        // loginInfo and citiesData are cleared to null, while cities gets an empty map.
        ReflectionHelpers.setStaticField(UserLoginInfo.class, "loginInfo", null);
        ReflectionHelpers.setStaticField(CityInfo.class, "citiesData", null);
        ReflectionHelpers.setStaticField(CityInfo.class, "cities", new HashMap<>());
        TestSupport.reset();
    }

    /** Starts GuideActivity, lets its init thread finish and opens what it starts. */
    static MainActivity start() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The wait ends with either a started activity or a dialog, which is how a failed start
        // shows. After a dialog, next is null and start() returns null, as
        // badConfigShowsTheErrorDialog expects.
        TestSupport.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestDialog() != null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static WebView webView(Activity main) {
        return main.findViewById(R.id.webview);
    }

    /** Calls the page's JavaScript bridge as the page would. */
    static Object js(Activity main, String name, Object... args) throws Exception {
        // The bridge is looked up under the name the page uses. The first public method with a
        // matching name is invoked, so overloads are not told apart and the arguments must fit
        // that method as given.
        Object bridge = shadowOf(webView(main)).getJavascriptInterface("eapBridge");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The eap.callback the page got for callId, once it came. */
    static String answer(Activity main, String callId) {
        // String.valueOf turns a not-yet-loaded null URL into "null", so the prefix test simply
        // fails and the loop goes on. Only the last loaded URL is visible, so a later load would
        // hide an earlier answer.
        TestSupport.waitUntil(() -> String.valueOf(shadowOf(webView(main)).getLastLoadedUrl()).startsWith("javascript:eap.callback('" + callId + "'"));
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    @Test
    public void startsFromAssetsAndShowsTheLauncherPage() throws Exception {
        MainActivity main = start();
        String page = shadowOf(webView(main)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/loadPath/smartbike/index.html"));
        // Reads the page file behind the URL to check that it defines the bridge's callback
        // function.
        String html = FileUtils.readFileToString(new File(page.substring("file:///".length())), "UTF-8");
        assertTrue(html.contains("callback: function"));
        assertEquals("smartbike", EAPManager.eap.getAppInfo().getLauncher().getModuleName());

        // a link to an outside page opens in the browser, the app's own pages stay in the WebView
        WebViewClient client = shadowOf(webView(main)).getWebViewClient();
        // Returning true means the WebView does not load the link itself; the test then expects an
        // intent carrying the URL.
        assertTrue(client.shouldOverrideUrlLoading(webView(main), "https://www.example.com/"));
        assertEquals("https://www.example.com/", shadowOf(main).getNextStartedActivity().getDataString());
        // A page beside index.html returns false and stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView(main), page.replace("index.html", "rent.html")));
        // Pages come from file URLs, and this Android setting keeps them from reading content of
        // any origin.
        assertFalse(webView(main).getSettings().getAllowUniversalAccessFromFileURLs());

        // restored by the system in a new process: starts again from GuideActivity
        EAPManager.eap = null;
        // With EAPManager.eap cleared, MainActivity finishes at once and starts GuideActivity.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(restored.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webApiLogsInAndCallsTheGatewayThroughTheSmartbikeParser() throws Exception {
        MainActivity main = start();
        js(main, "webApi", MODULE, "c1", "/bikemt/security/clientlogin",
                "{\"loginname\":\"13800138000\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}");
        assertTrue(answer(main, "c1"), answer(main, "c1").contains("\"retCode\" : \"0\""));
        // The gateway call runs in the session opened by c1. bizStatus 1001 is the demo member
        // before any deposit.
        js(main, "webApi", MODULE, "c2", "/bikegw/business/bizinfo", "{\"cityid\":\"4\"}");
        String bizinfo = answer(main, "c2");
        assertTrue(bizinfo, bizinfo.contains("\"retCode\" : \"0\"") && bizinfo.contains("\"bizStatus\":\"1001\""));
        // a quote in the data stays inside the callback's string
        js(main, "webApi", MODULE, "c3", "/bikemt/manager/submitMail", "{\"title\":\"Dock 7\",\"content\":\"Dock 7's lock\"}");
        answer(main, "c3");
        js(main, "webApi", MODULE, "c4", "/bikemt/manager/listMail", "{\"start\":\"0\",\"limit\":\"1\"}");
        // The apostrophe comes back escaped as \' so it cannot end the single-quoted argument of
        // the callback.
        assertTrue(answer(main, "c4"), answer(main, "c4").contains("Dock 7\\'s lock"));
    }

    @Test
    public void localCommandIsAnsweredAtOnce() throws Exception {
        MainActivity main = start();
        js(main, "webApi", MODULE, "c1", "/local/user/checkLoginPwd", "{\"password\":\"x\"}");
        // A local path is answered without the server. Since nobody is logged in, it gives 103
        // with the not-logged-in message and an empty data object.
        assertEquals("javascript:eap.callback('c1','{\"retCode\" : \"103\",\"retMsg\" : \"用户未登录\",\"data\":{}}')", answer(main, "c1"));
    }

    @Test
    public void itemsAreSetReadAndListed() throws Exception {
        MainActivity main = start();
        js(main, "setItem", "city", "4");
        js(main, "setItem", "gone", "x");
        // Setting an empty value removes the item, so getAll lists only city.
        js(main, "setItem", "gone", "");
        assertEquals("4", js(main, "getItem", "city"));
        assertEquals("{\"city\":\"4\"}", js(main, "getAll"));
    }

    @Test
    public void sysInfoAndAppInfo() throws Exception {
        MainActivity main = start();
        // Platform name, release and API level as Robolectric reports them: Android 15 is API
        // level 35.
        assertEquals("android 15 35", js(main, "sysInfo"));
        String app = (String) js(main, "getEAPAppInfo");
        assertTrue(app, app.contains("\"launcher\":\"" + MODULE + "\""));
    }

    @Test
    public void lastKnownLocationAndPushSettings() throws Exception {
        MainActivity main = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2716);
        fix.setLongitude(120.1637);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running the main looper delivers the simulated fix to the activity's listener. The
        // answer joins latitude and longitude with a comma.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30.2716,120.1637", js(main, "getLastKnownLocation"));
        // back from the background the fix is updated again
        ReflectionHelpers.callInstanceMethod(main, "onStop");
        // Calling onStop and onRestart directly mimics leaving and returning; a fix sent
        // afterwards must still reach the page.
        ReflectionHelpers.callInstanceMethod(main, "onRestart");
        fix.setLatitude(30.28);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30.28,120.1637", js(main, "getLastKnownLocation"));

        js(main, "stopPush");
        assertTrue(JPushInterface.isPushStopped(main));
        js(main, "resumePush");
        assertFalse(JPushInterface.isPushStopped(main));
        js(main, "setAlias", "13800138000");
        // The alias is applied on the main looper and then read from JPushInterface's static
        // field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
    }

    @Test
    public void firstBackKeyWarnsBeforeExit() throws Exception {
        MainActivity main = start();
        // on an inner page back goes back to the launcher page
        String page = shadowOf(webView(main)).getLastLoadedUrl();
        shadowOf(webView(main)).pushEntryToHistory(page);
        // Two history entries put the WebView on rent.html with index.html behind it.
        shadowOf(webView(main)).pushEntryToHistory(page.replace("index.html", "rent.html"));
        // On the inner page the first back key goes back in history and shows no toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(page, webView(main).getUrl());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Back at the launcher page the key is still consumed, and the exit warning toast appears.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("双击返回退出程序 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeReachesThePage() throws Exception {
        MainActivity main = start();
        js(main, "handlerScanner", MODULE, "c7", "scan", "{}");
        // The scanner call starts CaptureActivity for a result.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame has the camera's preview size, so it fills a whole preview buffer; decoding it
        // finishes CaptureActivity.
        shadowOf(camera).invokePreviewCallback(frame("10023,7", size.width, size.height));
        assertTrue(capture.isFinishing());
        // Handing CaptureActivity's result back as RESULT_OK makes MainActivity answer c7 with the
        // scanned text.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("javascript:eap.callback('c7','{\"retCode\" : \"0\",\"retMsg\" : \"操作成功\",\"data\":\"10023,7\"}')", answer(main, "c7"));
        // a cancelled scan answers the waiting call
        js(main, "handlerScanner", MODULE, "c8", "scan", "{}");
        // Cancelling the waiting scan answers retCode -1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:eap.callback('c8','{\"retCode\" : \"-1\",\"retMsg\" : \"操作失败\",\"data\":{}}')", answer(main, "c8"));
    }

    /** A camera preview frame (NV21) showing a QR code of text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full luminance plane followed by interleaved chroma at a quarter
        // resolution, width*height*3/2 bytes in all; a 640x480 frame takes 460800. Only luminance
        // is filled, and the chroma bytes stay 0.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark QR modules become luminance 0 and light ones 255.
                nv21[y * width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void badConfigShowsTheErrorDialog() throws Exception {
        MainActivity main = start();
        String page = shadowOf(webView(main)).getLastLoadedUrl().substring("file:///".length());
        // Writes a lone "{" to eap.cfg two levels up from index.html, in loadPath, leaving the
        // config unparsable.
        FileUtils.write(new File(new File(page).getParentFile().getParentFile(), "eap.cfg"), "{", "UTF-8");
        EAPManager.eap = null;
        // Cleared so the next start reads the config again. The failed start opens no activity, so
        // start() returns null.
        assertEquals(null, start());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败", shadowOf(dialog).getTitle());
    }

    @Test
    public void statusSyncAndModuleUpgradeAtTheNextStart() throws Exception {
        MainActivity main = start();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("smartbike/index.html"));
            out.write("<title>新版</title>".getBytes("UTF-8"));
        }
        // Publishes version 1.1 of the module as a zip that holds only a new index.html.
        EapCalls.publish(TestSupport.server(), MODULE, "1.1", zip.toByteArray());
        // a module property the server keeps unchanged stays
        TestSupport.server().data.getAsJsonObject("eapApp").getAsJsonArray("modules").get(0).getAsJsonObject().getAsJsonObject("properties").addProperty("area", "4");
        EAPManager.eap.getAppInfo().getLauncher().getProperties().put("area", "4");
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as active before the update service runs.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // MainActivity has started EAPService; the test builds the service from that intent and
        // runs one command.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(EAPService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(EAPService.class, service).create().startCommand(0, 1);
        File updates = new File(Environment.getExternalStorageDirectory(), "EAP/com_belvonix_bike/upatePath/" + MODULE);
        // Waits for the one zip the service downloads into the module's update directory, named
        // upatePath as it stands.
        TestSupport.waitUntil(() -> updates.list() != null && updates.list().length == 1 && updates.list()[0].endsWith(".zip"));
        // After the sync, the update site is the server URL with eap/ appended, and the area
        // property is still 4.
        assertEquals(TestSupport.server().url() + "eap/", EAPManager.eap.getAppInfo().getAppUpdateSite());
        assertEquals("4", EAPManager.eap.getAppInfo().getLauncher().getProperty("area"));

        EAPManager.eap = null;
        // The next start installs the waiting package: version 1.1, the new page content, and an
        // empty update directory.
        main = start();
        assertEquals("1.1", EAPManager.eap.getAppInfo().getLauncher().getVersion());
        String page = shadowOf(webView(main)).getLastLoadedUrl().substring("file:///".length());
        assertEquals("<title>新版</title>", FileUtils.readFileToString(new File(page), "UTF-8"));
        assertEquals(0, updates.list().length);
    }
}
