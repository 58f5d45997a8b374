/*
 * Base class for the app's Robolectric tests. Before each test it points at the location manager
 * and at the two storage files the app shares between screens. A test then seeds storage, calls
 * startMap, and drives the app with fix and click, which both idle the main looper so posted work
 * runs before the asserts. fix reaches whichever manager locationManager holds at that moment: the
 * application's before startMap, as the widget tests need, or the map screen's after it. writeCar
 * lays down the four-line loc.dat format that assertSavedNow reads back.
 */
package maps.CarLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the app from its launcher activity and drives it as a user would. The shadows without
 * methods below, named in robolectric.properties, let the real TabActivity, ActivityGroup and
 * TabHost run, so the tabs' activities start inside main as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The Robolectric application for the current test.
	 */
	protected Context context;
	/** The application's location manager; after startMap, the map screen's own, as Robolectric keeps one a context. */
	protected ShadowLocationManager locationManager;
	/**
	 * loc.dat at the external storage root: the saved car as four lines.
	 */
	protected File locFile;
	/**
	 * myCar.png, the car photo the camera writes and Photo shows; a new save deletes it.
	 */
	protected File photo;
	/**
	 * Controller of the tab host activity main, set by startMap; tests pause and resume the whole
	 * app through it and reach its TabHost.
	 */
	protected ActivityController<main> app;
	/**
	 * Fixes sent so far in this test; fix stamps the nth one at n times 10 s of elapsed realtime
	 * (10 s, 20 s, ...), so consecutive fixes are always 10 s apart.
	 */
	private long fixes;

	/**
	 * locationManager starts as the application's, so a test can switch location off before
	 * startMap creates the map screen.
	 */
	@Before
	public void setUpStorage() {
		context = RuntimeEnvironment.getApplication();
		locationManager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locFile = new File(Environment.getExternalStorageDirectory(), "loc.dat");
		photo = new File(Environment.getExternalStorageDirectory(), "myCar.png");
	}

	/**
	 * setup() runs create, start, post-create, resume and visible on main, which starts the Map
	 * tab's activity; getCurrentActivity returns that embedded screen, and the cast fails if the
	 * current tab's activity is not location.
	 */
	protected location startMap() {
		app = Robolectric.buildActivity(main.class).setup();
		location map = (location) app.get().getCurrentActivity();
		locationManager = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
		return map;
	}

	/**
	 * Writes the four lines as latitude and longitude in microdegrees, title, then save time in
	 * epoch milliseconds, with no trailing newline; e.g. (40416800, -3703800, "t", 1) gives
	 * "40416800\n-3703800\nt\n1".
	 */
	protected void writeCar(int latitudeE6, int longitudeE6, String title, long time) throws IOException {
		FileWriter w = new FileWriter(locFile);
		w.write(latitudeE6 + "\n" + longitudeE6 + "\n" + title + "\n" + time);
		w.close();
	}

	/**
	 * Builds a fix with only provider and coordinates set, hands it to the shadow manager as a fix
	 * from that provider, then idles so the app's handlers run before the caller asserts.
	 */
	protected void fix(String provider, double latitude, double longitude) {
		Location l = new Location(provider);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Robolectric drops a fix that comes sooner than the request's 2500 ms after the last one.
		l.setElapsedRealtimeNanos(++fixes * 10000000000L);
		locationManager.simulateLocation(l);
		idle();
	}

	/**
	 * Clicks the view with this id on the map screen, then idles so work the click posts has run;
	 * an id missing from the layout ends in a NullPointerException.
	 */
	protected static void click(location map, int id) {
		map.findViewById(id).performClick();
		idle();
	}

	/** Checks loc.dat's four lines for a spot saved just now and returns them. */
	protected List<String> assertSavedNow(String latitudeE6, String longitudeE6) throws IOException {
		List<String> lines = Files.readAllLines(locFile.toPath());
		assertEquals(latitudeE6, lines.get(0));
		assertEquals(longitudeE6, lines.get(1));
		// The title line is the label that save writes, not a title passed in by the caller.
		assertTrue(lines.get(2).startsWith("Last Update: "));
		// The stamp must be under a minute old: a stamp 59 s old passes, one 61 s old fails.
		assertTrue(System.currentTimeMillis() - Long.parseLong(lines.get(3)) < 60000);
		return lines;
	}

	/**
	 * Runs every task due now on the main looper without moving the clock; delayed tasks stay
	 * queued.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(location map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	protected static MapView mapView(location map) {
		return (MapView) map.findViewById(R.id.mapView);
	}

	/**
	 * Compares exact microdegree integers, so the map must sit on the very point, not near it.
	 */
	protected static void assertCentre(location map, int latitudeE6, int longitudeE6) {
		GeoPoint centre = mapView(map).getMapCenter();
		assertEquals(latitudeE6, centre.getLatitudeE6());
		assertEquals(longitudeE6, centre.getLongitudeE6());
	}

	/**
	 * Counts overlays in the MapView's live list that are instances of type, subclasses included.
	 */
	protected static int count(location map, Class<?> type) {
		int n = 0;
		for (Overlay o : mapView(map).getOverlays())
			if (type.isInstance(o))
				n++;
		return n;
	}

	@Implements(TabActivity.class)
	public static class Tab extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * Every intent, whatever the context, is reported as not a sandbox activity intent.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}
}
