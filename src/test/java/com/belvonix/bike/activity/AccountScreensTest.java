/*
 * Robolectric tests for login, registration, password reset and change, phone rebinding, the
 * personal hub and auto-login from saved credentials. Each test drives the real activities, then
 * confirms the outcome on the server through Bike.MtManager, or reads the codes BikeServer
 * recorded. Fresh phone numbers come from a counter, so they differ from the demo number and from
 * each other. The await helper moves the main looper's clock in 200 ms steps while it polls, so
 * timers and countdowns in the screens run.
 */
package com.belvonix.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.TestSupport;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bikeserver.BikeServer;
import cn.jpush.android.api.JPushInterface;

/** The account screens, each doing its job against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The seeded member the server accepts with the password 123456.
     */
    private static final String DEMO = "13800138000";
    /**
     * static so numbers keep rising across tests, since JUnit creates a new instance for each
     * test.
     */
    private static int phones;
    private final BikeServer server = TestSupport.server();

    @BeforeClass
    public static void pointAtServer() {
        TestSupport.reset();
    }

    @Before
    public void started() {
        TestSupport.awaitStart(1);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void loginRefusesAWrongPasswordAndKeepsTheRightOne() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.uname_et, DEMO);
        type(login, R.id.pwd_et, "654321");
        click(login, R.id.login_btn);
        // A wrong password shows the refusal toast and leaves isLogin false.
        awaitToast("用户名或密码错误");
        assertFalse(UserInfo.isLogin);

        type(login, R.id.pwd_et, "123456");
        click(login, R.id.login_btn);
        // On success the screen closes, the password is saved in preferences, and the ride status
        // arrives later, hence the extra wait.
        await(login::isFinishing);
        assertTrue(UserInfo.isLogin);
        assertEquals(DEMO, UserInfo.getUser().personInfo.phone);
        assertEquals("123456", SharedPreferencesUtil.get("pwd"));
        await(() -> UserInfo.getUser().bikeBizInfo.bizStatus != null);

        // when neither the profile nor the ride status loads, the login gives up after ten seconds
        BikeServer own = BikeServer.start();
        // own answers the profile call with a failure.
        own.route("/bikemt/member/getmemberinfo", (c, q, a) -> c.fail("1", "down"));
        TestSupport.reset(own.url());
        NetConfig.GW_URL = TestSupport.deadUrl();
        login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.login_btn);
        // login_fail is the toast shown when the login gives up.
        awaitToast(login.getString(R.string.login_fail));
        assertFalse(UserInfo.isLogin);
        own.stop();
    }

    @Test
    public void registerChecksItsFieldsThenTakesTheCodeTheServerSent() {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        click(reg, R.id.reg_btn);
        // The agreement box is checked first: with nothing filled in, the agreement hint shows,
        // and once it is ticked the empty phone is reported.
        awaitToast(reg.getString(R.string.hint_read_agreement));
        click(reg, R.id.agreement_cb);
        click(reg, R.id.reg_btn);
        awaitToast(reg.getString(R.string.phonehint));

        String phone = newPhone();
        type(reg, R.id.phone_et, phone);
        click(reg, R.id.sendphone_tv);
        // The code reaches the test only through the server; smsCode reads what BikeServer
        // recorded for the number, so the test waits until it exists.
        await(() -> server.smsCode(phone) != null);
        type(reg, R.id.checkcode_et, server.smsCode(phone));
        type(reg, R.id.pwd_et, "secret");
        // The passwords secret and secre differ, so the screen shows pwd_diff.
        type(reg, R.id.repwd_et, "secre");
        click(reg, R.id.reg_btn);
        awaitToast(reg.getString(R.string.pwd_diff));

        type(reg, R.id.repwd_et, "secret");
        click(reg, R.id.reg_btn);
        await(reg::isFinishing);
        // The agreement link still starts AgreementActivity after the register screen has
        // finished, and next() opens it from the recorded intent.
        click(reg, R.id.agreement_tv);
        AgreementActivity agreement = next(reg, AgreementActivity.class);
        // the page shows the agreement's text under a title bar whose window keeps its whole height
        ViewGroup page = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(reg.getString(R.string.agreement_content), ((TextView) page.getChildAt(0)).getText().toString());
        View bar = (View) agreement.findViewById(R.id.title_name).getParent();
        // The bar's parent is at least as tall as the bar, so the title bar is not clipped.
        assertTrue(((View) bar.getParent()).getHeight() >= bar.getHeight());
        // The success toast shown on registration is still the latest one.
        assertEquals(reg.getString(R.string.rent_register_success), ShadowToast.getTextOfLatestToast());
        // The new member logs in with the chosen password, checked straight against the server
        // with a blocking call.
        assertEquals("0", Bike.MtManager().userLogin(phone, "secret").toBlocking().single().getRetcode());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        String phone = registered("secret");
        ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
        type(forget, R.id.forgetphone_et, phone);
        click(forget, R.id.sendforgetphone_tv);
        awaitToast(forget.getString(R.string.codehasbeensent));
        // The code is read right after the toast without a further wait, so the test relies on it
        // being recorded by then.
        type(forget, R.id.forgetcheckcode_et, server.smsCode(phone));
        type(forget, R.id.forgetpwd_et, "second");
        type(forget, R.id.forgetrepwd_et, "second");
        click(forget, R.id.rfpwd_btn);
        await(forget::isFinishing);
        // A login with the new password shows the reset reached the server.
        assertEquals("0", Bike.MtManager().userLogin(phone, "second").toBlocking().single().getRetcode());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        String phone = loggedIn();
        ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
        type(change, R.id.changepwd_et, "wrong");
        type(change, R.id.changenewpwd_et, "second");
        type(change, R.id.changerenewpwd_et, "second");
        click(change, R.id.changepwd_btn);
        // A wrong old password shows the toast and the screen stays open.
        awaitToast("原密码错误");
        assertFalse(change.isFinishing());

        type(change, R.id.changepwd_et, "secret");
        click(change, R.id.changepwd_btn);
        await(change::isFinishing);
        // The server now accepts only the new password.
        assertEquals("0", Bike.MtManager().userLogin(phone, "second").toBlocking().single().getRetcode());
    }

    @Test
    public void changePhoneBindsTheNewNumberWithItsCode() {
        loggedIn();
        String phone = newPhone();
        ChangePhoneActivity change = Robolectric.setupActivity(ChangePhoneActivity.class);
        type(change, R.id.changephone_et, phone);
        click(change, R.id.changesendphone_tv);
        awaitToast(change.getString(R.string.codehasbeensent));
        // the send text takes no more taps while its countdown runs
        assertFalse(change.findViewById(R.id.changesendphone_tv).isClickable());
        type(change, R.id.changecheckcode_et, server.smsCode(phone));
        click(change, R.id.changephone_btn);
        awaitToast("手机号绑定成功");
        // The app's cached user and the server's member record both carry the new number.
        assertEquals(phone, UserInfo.getUser().personInfo.phone);
        assertEquals(phone, Bike.MtManager().userMemberInfo().toBlocking().single().getPhone());
    }

    @Test
    public void hubLogsInShowsPersonalInfoAndLogsOut() throws IOException {
        // Built through a controller so the test can pause and resume it after logging in, which
        // shows the new user.
        var hub = Robolectric.buildActivity(MyAboutActivity.class).setup();
        MyAboutActivity about = hub.get();
        assertEquals(about.getString(R.string.hint_nologin), text(about, R.id.userid_tv));
        click(about, R.id.myinfo_rl);
        logIn(next(about, LoginActivity.class), DEMO, "123456");
        hub.pause().resume();
        // The phone is masked: 13800138000 shows as 138****8000, keeping the first three and last
        // four digits.
        assertEquals("138****8000", text(about, R.id.userphone_tv));

        click(about, R.id.myinfo_rl);
        PersonInfoActivity info = next(about, PersonInfoActivity.class);
        assertEquals("138****8000", text(info, R.id.uphone_tv));
        click(info, R.id.loginout_btn);
        // Logging out closes the info screen and opens login. It also empties the saved name and
        // password and stops push.
        await(info::isFinishing);
        next(info, LoginActivity.class);
        assertFalse(UserInfo.isLogin);
        assertEquals("", SharedPreferencesUtil.get("name"));
        assertEquals("", SharedPreferencesUtil.get("pwd"));
        assertTrue(JPushInterface.isPushStopped(info));

        // Set before the click, so the page the about screen loads comes from the test server.
        NetConfig.ABOUT_URL = server.url() + "bikegw/resthtml/aboutus/smartbike/index.html";
        click(about, R.id.about_ll);
        WebView page = next(about, AboutUsActivity.class).findViewById(R.id.webview);
        assertEquals(NetConfig.ABOUT_URL, shadowOf(page).getLastLoadedUrl());
        // the notice screen, which nothing opens, loads the announcements page
        String notice = shadowOf((WebView) Robolectric.setupActivity(AnncActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.url() + "html/notice/smartbike/index.html", notice);
        // Fetches the notice page over HTTP to check that the server really serves it.
        try (InputStream in = new URL(notice).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>系统公告</h3>"));
        }
    }

    @Test
    public void mapLogsInWithTheSavedLogin() {
        SharedPreferencesUtil.put("name", DEMO);
        SharedPreferencesUtil.put("pwd", "123456");
        MapActivity map = Robolectric.setupActivity(MapActivity.class);
        // With name and pwd saved, opening the map logs in by itself; the test waits until the
        // cached user has the demo phone.
        await(() -> DEMO.equals(UserInfo.getUser().personInfo.phone));
        assertTrue(UserInfo.isLogin);
        click(map, R.id.user_tv);
        assertEquals("138****8000", text(next(map, MyAboutActivity.class), R.id.userphone_tv));
    }

    private String newPhone() {
        // Example: the third call gives 13700000003, since %04d pads the counter to four digits.
        return String.format("1370000%04d", ++phones);
    }

    /** A new member with this password. */
    private String registered(String pwd) {
        String phone = newPhone();
        // A code is requested first so the server records one, then registration uses it; both are
        // blocking calls on the test thread.
        Bike.MtManager().userRegistVcode(phone).toBlocking().single();
        assertEquals("0", Bike.MtManager().userReg(phone, pwd, server.smsCode(phone)).toBlocking().single().getRetcode());
        return phone;
    }

    /** A new member, logged in on the server with the password "secret". */
    private String loggedIn() {
        String phone = registered("secret");
        assertEquals("0", Bike.MtManager().userLogin(phone, "secret").toBlocking().single().getRetcode());
        return phone;
    }

    /** Logs in through the login screen. */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.uname_et, phone);
        type(login, R.id.pwd_et, pwd);
        click(login, R.id.login_btn);
        await(login::isFinishing);
    }

    /** The screen that from started last, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next started intent, checks its target class, then builds and sets up that
        // activity from it. If nothing was started, the null intent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Each check first moves the main looper's clock 200 ms, running posted and delayed work.
        // A ten-second timeout in a screen therefore takes about 50 checks.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
