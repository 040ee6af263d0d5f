package com.syrotro.eap;

import static org.robolectric.Shadows.shadowOf;

import com.belvonix.bike.NativeAppStart;
import com.syrotro.eap.activity.MainActivity;

import java.io.File;
import java.net.URI;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hybrid program's start (README): the server replacement on loopback, the assets' service
 * addresses pointed at it (eap.server), GuideActivity launched until it opens MainActivity. Prints
 * the loaded page and writes target/hybrid-app.png.
 * Run: mvn -B -q test -Dtest=HybridAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HybridAppStart {

    @BeforeClass
    public static void pointAtServer() {
        // Uses the same server setup as HybridAppTest.
        HybridAppTest.pointAtServer();
    }

    @Test
    public void start() throws Exception {
        // eap.server holds the server url without its trailing slash.
        System.out.println("server replacement at " + System.getProperty("eap.server"));
        MainActivity main = HybridAppTest.start();
        String page = shadowOf(HybridAppTest.webView(main)).getLastLoadedUrl();
        System.out.println("loaded page: " + page);
        // The page is a file: URL, so its path is read as a local file.
        System.out.println(FileUtils.readFileToString(new File(URI.create(page).getPath()), "UTF-8"));
        // The NATIVE graphics mode lets the decor view render real pixels.
        NativeAppStart.screenshot(main.getWindow().getDecorView(), "target/hybrid-app.png");
        System.out.println("screenshot: target/hybrid-app.png");
    }
}
