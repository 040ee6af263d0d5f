package com.fenrara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvonix.bike.activity.BaseApplication;
import com.fenrara.model.UserInfo;
import com.fenrara.service.ServiceImpl;
import com.fenrara.util.SharedPreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import bikeserver.BikeServer;

/**
 * Shared by the Robolectric tests. Robolectric creates the application (which subscribes initBike)
 * before @Before runs, so a test class calls reset() in @BeforeClass and @After: the next test's
 * start then finds the client layer as a new process would, pointed at the server replacement.
 */
public final class TestSupport {

    /**
     * Lazily started, and at most one per sandbox.
     */
    private static BikeServer server;

    /** The server replacement of this sandbox, started on first use. */
    public static synchronized BikeServer server() {
        if (server == null) {
            server = BikeServer.start();
        }
        return server;
    }

    public static void reset() {
        reset(server().url());
    }

    /** Clears the client layer's singletons and points NetConfig.MT_URL at mtUrl. */
    public static void reset(String mtUrl) {
        set(ServiceImpl.class, "service", null);
        set(ServiceImpl.BikeGateWay.class, "bikeGateWay", null);
        set(SharedPreferencesUtil.class, "sp", null);
        set(SharedPreferencesUtil.class, "editor", null);
        set(UserInfo.class, "userInfo", null);
        UserInfo.isLogin = false;
        Bike.city = null;
        // Cleared, so the next start must derive the gateway address again.
        NetConfig.GW_URL = null;
        NetConfig.MT_URL = mtUrl;
    }

    /** Starts the application again against mtUrl and returns initBike's result. */
    public static boolean restart(String mtUrl) {
        // Counts the earlier start results, so the wait below is for the one this restart adds.
        int before = starts().size();
        reset(mtUrl);
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
        return awaitStart(before + 1);
    }

    /** After the application's own start, starts it again against a server of its own, and returns that server. */
    public static BikeServer restartWithOwnServer() {
        // The application's own start is awaited first. Otherwise its log entry could be taken for
        // this restart's result.
        awaitStart(1);
        BikeServer own = BikeServer.start();
        if (!restart(own.url())) {
            throw new AssertionError("start against " + own.url() + " failed");
        }
        return own;
    }

    /** Waits until the application logged its n-th start result, and returns it. */
    public static boolean awaitStart(int n) {
        waitUntil(() -> starts().size() >= n);
        // n is 1-based: the first start is entry 0.
        ShadowLog.LogItem item = starts().get(n - 1);
        if (item.throwable != null) {
            throw new AssertionError("start failed", item.throwable);
        }
        // The result is read from the log text. Anything not ending in "true" counts as false.
        return item.msg.endsWith("true");
    }

    private static List<ShadowLog.LogItem> starts() {
        return ShadowLog.getLogsForTag("BaseApplication");
    }

    /** Runs the main looper (paused under Robolectric) until the condition holds, 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is paused, so tasks posted to it run only when idle() is called.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A loopback URL where nothing listens. */
    public static String deadUrl() {
        // Port 0 takes a free port. The socket closes on return, so nothing listens there
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // The null target means only static fields can be set.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
