/*
 * Drives the ride-record, order and mail lists through the real ListActivity, DetailActivity,
 * PaymentActivity and WriteMailActivity screens under Robolectric. Before each test, a fresh
 * BikeServer is started and the demo member is logged in. The tests then shape that server's state
 * through the gateway and the server's own helpers (markPaid, returnBike). Screens are built by
 * hand from the intents that earlier screens started, and results are passed back with
 * receiveResult. The helpers at the end open a list by title, wait for its first row, open an
 * order's detail and run the payment screen.
 */
package com.belvonix.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belvonix.bike.activity.AccountScreensTest.await;
import static com.belvonix.bike.activity.AccountScreensTest.awaitToast;
import static com.belvonix.bike.activity.AccountScreensTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.TestSupport;
import com.fenrara.model.UserInfo;
import com.fenrara.service.ServiceImpl;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import bikeserver.BikeServer;

/** Ride records, orders with their payment, and mails, through the real screens, each test against a server of its own. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndPaymentTest {

    /**
     * Extra key under which the detail screen hands the charge JSON to the payment screen; pay()
     * reads it to check the chosen channel.
     */
    private static final String CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    private BikeServer server;
    private ServiceImpl.BikeGateWay gw;
    /**
     * Captured at construction because one test switches NetConfig.CITY_ID to an unknown city, and
     * tearDown puts it back.
     */
    private final String city = NetConfig.CITY_ID;

    @BeforeClass
    public static void serverDownAtFirstStart() {
        TestSupport.reset(TestSupport.deadUrl());
    }

    @Before
    public void startAndLogIn() {
        // Every test gets a server of its own, so orders, rides and mails from one test never show
        // in another.
        server = TestSupport.restartWithOwnServer();
        // A retcode other than "0" fails the test here, before any screen is opened.
        assertEquals("0", Bike.MtManager().userLogin("13800138000", "123456").toBlocking().single().getRetcode());
        UserInfo.isLogin = true;
        gw = Bike.GwManager();
    }

    @After
    public void tearDown() {
        // Restored even if the test failed between switching the city and switching it back.
        NetConfig.CITY_ID = city;
        server.stop();
        TestSupport.reset(TestSupport.deadUrl());
    }

    @Test
    public void recordsListedAfterARideEndedAtADockOnceARetryFollowsAFailure() {
        // Paying the enable-trade order first is what lets getBike below answer bizstatus "0".
        server.markPaid(gw.getEnableTrade().toBlocking().single().getOrderid());
        assertEquals("0", gw.getBike("101", "2").toBlocking().single().getBizstatus());
        // The ride ends 90 × 60000 ms = 90 minutes after now, which the row shows as 1 hour 30
        // minutes; the returned string is the fee order's id, paid further down.
        String fee = server.returnBike("B1010002", "102", 3, System.currentTimeMillis() + 90 * 60000);

        NetConfig.CITY_ID = "999"; // no such city: the server refuses the token and the list fails
        // The title extra picks the ride-record list.
        ListActivity list = open(R.string.rent_reocrds).get();
        await(() -> list.findViewById(R.id.failed_ll).getVisibility() == View.VISIBLE);
        // The city comes back before the retry, so only the first load fails.
        NetConfig.CITY_ID = city;
        list.findViewById(R.id.ref_tv).performClick();
        View row = firstRow(list);
        assertEquals(View.GONE, list.findViewById(R.id.failed_ll).getVisibility());
        // All four texts are joined into one assertion so a mismatch shows every field at once.
        assertEquals("车号：B1010002 武林广场 环城北路 ￥ 1.00", text(row, R.id.bikeno_tv) + " " + text(row, R.id.startname_tv)
                + " " + text(row, R.id.endname_tv) + " " + text(row, R.id.money_tv));
        assertTrue(text(row, R.id.time_tv), text(row, R.id.time_tv).startsWith("用时：1小时30分钟"));

        // a row drawn for one order and reused for the other shows that one's pay link and status: the fee unpaid, the deposit paid
        ListView orders = open(R.string.order_info).get().findViewById(R.id.list_lv);
        // Two orders exist by now: the business deposit and the ride fee.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        ListAdapter o = orders.getAdapter();
        // Each row is drawn into a view first made for the other position, which checks that
        // getView resets the status image and pay link instead of keeping the old ones.
        View unpaid = o.getView(0, o.getView(1, null, orders), orders), paid = o.getView(1, o.getView(0, null, orders), orders);
        assertEquals(R.drawable.no_pay, shadowOf(((ImageView) unpaid.findViewById(R.id.status_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, paid.findViewById(R.id.gopay_tv).getVisibility());

        // a row drawn for the returned ride and reused for a ride still out shows no end, time of return or fee
        assertTrue(server.markPaid(fee));
        assertEquals("0", gw.getBike("101", "3").toBlocking().single().getBizstatus());
        ListView lv = list.findViewById(R.id.list_lv);
        // Refresh installs a new adapter, so waiting for a different instance is how the reload is
        // detected.
        ListAdapter before = lv.getAdapter();
        list.findViewById(R.id.ref_tv).performClick();
        await(() -> lv.getAdapter() != before);
        // Row 0 is the ride still out, drawn into the view made for row 1, the returned ride.
        View out = lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv);
        // The "|" separators make the three empty fields visible in the expected string.
        assertEquals("暂未还车 ||", text(out, R.id.time_tv) + " " + text(out, R.id.endname_tv) + "|" + text(out, R.id.endtime_tv)
                + "|" + text(out, R.id.money_tv));
    }

    @Test
    public void anOrderOpenedAndPaidWithTheStandInStaysUnpaid() {
        // Only the order exists; no payment is marked on the server.
        String order = gw.getEnableTrade().toBlocking().single().getOrderid();
        // the title RentBikeActivity sends for an order to pay
        ListActivity list = open(R.string.pay_order_).get();
        View row = firstRow(list);
        // The first row of the to-pay list is the enable-trade order.
        assertEquals("开通租车业务 ￥200.0", text(row, R.id.subject_tv) + " " + text(row, R.id.money_tv));
        DetailActivity detail = detail(list, row);
        assertEquals("￥200.0元", text(detail, R.id.money_tv));

        detail.findViewById(R.id.alipay_rl).performClick();
        // pay() runs the payment screen with no answer set, unlike the paid test, and returns the
        // charge the detail screen sent.
        assertTrue(pay(detail).contains("\"channel\":\"alipay\""));
        awaitToast(detail.getString(R.string.hint_pay_fail));
        // The server still reports status 1012 for the order, so nothing marked it paid.
        assertEquals("1012", gw.getOrderStatus(order).toBlocking().single().getOrderstatus());
    }

    @Test
    public void anOrderTheTestMarksPaidShowsPaid() {
        String order = gw.getEnableTrade().toBlocking().single().getOrderid();
        ListActivity list = open(R.string.order_info).get();
        DetailActivity detail = detail(list, firstRow(list));
        detail.findViewById(R.id.wxpay_rl).performClick();
        // paid while the payment screen shows
        await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        assertTrue(server.markPaid(order));
        // Set before pay() builds PaymentActivity, whose setup then returns this answer as its
        // result.
        PaymentActivity.answer("success");
        assertTrue(pay(detail).contains("\"channel\":\"wx\""));
        awaitToast(detail.getString(R.string.hint_pay_success));
        // On success the detail screen closes itself.
        assertTrue(detail.isFinishing());

        // pulled down, the list loads again and shows the order paid
        Object before = ((ListView) list.findViewById(R.id.list_lv)).getAdapter();
        View swipe = list.findViewById(R.id.swipeRef_ly);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // DOWN at y 5, then MOVE and UP at y 600, a 595-pixel downward pull at x 100; each
            // event uses the same time for down and event time.
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, action == MotionEvent.ACTION_DOWN ? 5 : 600, 0));
        }
        await(() -> ((ListView) list.findViewById(R.id.list_lv)).getAdapter() != before);
        View row = firstRow(list);
        // The drawable is checked by the resource it was created from, through its Robolectric
        // shadow.
        assertEquals(R.drawable.is_pay, shadowOf(((ImageView) row.findViewById(R.id.status_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.gopay_tv).getVisibility());
    }

    @Test
    public void aMailWrittenIsRefusedEmptyKeptAsDraftSentAndListed() {
        ActivityController<ListActivity> mails = open(R.string.personal_email);
        ListActivity list = mails.get();
        // A new member has no mails, so the empty-list view shows.
        await(() -> list.findViewById(R.id.view_nodata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.title_right).performClick();
        // The same intent is reused below to open the write screen a second time.
        Intent writeMail = shadowOf(list).getNextStartedActivity();
        ActivityController<WriteMailActivity> first = Robolectric.buildActivity(WriteMailActivity.class, writeMail).setup();
        // Only the title is typed; submitting without content must be refused.
        type(first.get(), R.id.titleET, "车锁");
        first.get().findViewById(R.id.submitTV).performClick();
        awaitToast(first.get().getString(R.string.writemail_toast));
        // Destroying this screen and building a new one from the same intent shows that the typed
        // title is kept as a draft.
        first.pause().stop().destroy();

        WriteMailActivity write = Robolectric.buildActivity(WriteMailActivity.class, writeMail).setup().get();
        assertEquals("车锁", text(write, R.id.titleET));
        type(write, R.id.contentET, "101站2号车柱的锁松了");
        write.findViewById(R.id.submitTV).performClick();
        // With title and content both filled, the mail is accepted and the screen finishes.
        awaitToast(write.getString(R.string.writemail_commit_success));
        assertTrue(write.isFinishing());

        // Takes the list through stop and restart, as when returning from the write screen;
        // firstRow then waits for the row to appear.
        mails.pause().stop().restart().start().resume();
        View row = firstRow(list);
        assertEquals(View.GONE, list.findViewById(R.id.view_nodata).getVisibility());
        // With no reply yet, reply_tv shows its no-reply text.
        assertEquals("车锁 101站2号车柱的锁松了 暂未回复", text(row, R.id.title_tv) + " " + text(row, R.id.content_tv) + " " + text(row, R.id.reply_tv));
    }

    /**
     * The title extra decides which list ListActivity shows; setup runs create, start and resume.
     */
    private static ActivityController<ListActivity> open(int title) {
        Intent intent = new Intent().putExtra("title", RuntimeEnvironment.getApplication().getString(title));
        return Robolectric.buildActivity(ListActivity.class, intent).setup();
    }

    /** The list's first row, once the list has one. */
    private static View firstRow(ListActivity list) {
        // Waits for an adapter with at least one item, because loading is asynchronous.
        ListView lv = list.findViewById(R.id.list_lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Robolectric does not lay out the ListView by itself; populateItems creates its children
        // so getChildAt(0) is not null.
        shadowOf(lv).populateItems();
        return lv.getChildAt(0);
    }

    /**
     * The order's detail screen, opened with the row's pay link. Robolectric logs every start among the starts for
     * a result too: taking it from there leaves none that pay() could mistake for the payment screen.
     */
    private static DetailActivity detail(ListActivity list, View row) {
        row.findViewById(R.id.gopay_tv).performClick();
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Runs the payment screen the detail screen started, hands its result back, and returns the charge it got. */
    private static String pay(DetailActivity detail) {
        // The payment screen is started asynchronously after the click, so pay() waits for it.
        await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // Read before the screen is built, from the same intent the detail screen started.
        String charge = started.intent.getStringExtra(CHARGE);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Feeds the payment screen's result code and intent back to the detail screen, as its
        // onActivityResult would get them.
        shadowOf(detail).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return charge;
    }

    /**
     * Accepts an Activity or a View; for an Activity it searches the decor view, so ids anywhere
     * in the window are found.
     */
    private static String text(Object view, int id) {
        View root = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
