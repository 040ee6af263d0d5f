package com.belvonix.bike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belvonix.bike.activity.MapActivity;
import com.fenrara.NetConfig;
import com.fenrara.TestSupport;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The native program's start (README): the server replacement on loopback, the app pointed at it
 * (and at its about page) before the application class starts, MapActivity launched and given a location fix near the
 * seeded stations. Writes target/native-app.png and prints the texts on screen.
 * Run: mvn -B -q test -Dtest=NativeAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NativeAppStart {

	@BeforeClass
	public static void pointAtServer() {
		TestSupport.reset();
		// The about page is served by the replacement at MT_URL and is set here, before the
		// application class starts in the test.
		NetConfig.ABOUT_URL = NetConfig.MT_URL + "bikegw/resthtml/aboutus/smartbike/index.html";
	}

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + NetConfig.MT_URL);
		// The map is started only once GW_URL is set, so that its first requests reach the
		// replacement.
		TestSupport.waitUntil(() -> NetConfig.GW_URL != null);
		MapActivity map = Robolectric.setupActivity(MapActivity.class);
		// some 100 m south of the first station, whose marker then shows above the notice
		MapScreenTest.fix(new LatLng(MapScreenTest.nearStations().latitude - 0.0012, MapScreenTest.nearStations().longitude));
		// The app waits for the first marker so that the screenshot is not taken of an empty map.
		TestSupport.waitUntil(() -> !map.mMap.getOverlays(Marker.class).isEmpty());
		View root = map.getWindow().getDecorView();
		screenshot(root, "target/native-app.png");
		System.out.println("screenshot: target/native-app.png; on screen:");
		print(root);
	}

	/** Draws the view into a PNG file. */
	public static void screenshot(View root, String file) throws IOException {
		// The bitmap is sized from the laid-out root. Native graphics mode lets draw produce real
		// pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View v) {
		// Only shown, non-empty texts are printed, depth-first in child order.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
