/*
 * Drives the map screen through its lifecycle and buttons: reading a saved car from loc.dat,
 * turning fixes into a distance, saving, deleting, centring, and applying settings. Each test
 * seeds storage or preferences first, then calls startMap, then feeds fixes or clicks. It then
 * reads the views, overlays, toasts, dialogs and started intents.
 */
package maps.CarLocation;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class MapScreenTest extends AppTest {
	/**
	 * One hour in milliseconds, used to backdate save stamps.
	 */
	private static final long HOUR = 3600000;

	/**
	 * Clicks the given button, BUTTON_POSITIVE or BUTTON_NEGATIVE, on the newest alert dialog,
	 * then idles so the button's handler has run.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void gpsOffAsksToOpenLocationSettingsAndNoProviderToasts() {
		locationManager.setLocationEnabled(false);
		location map = startMap();
		// Runs the tasks posted during startup before the toast is checked.
		idle();
		assertEquals(context.getString(R.string.noDeviceConected), ShadowToast.getTextOfLatestToast());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
	}

	@Test
	public void savedCarIsShownCentredWithItsTitleAndTimeSinceParking() throws Exception {
		// Backdates the save by 2 h 30 min 5 s, which the screen must show as 2 hours and 30
		// minutes, dropping the seconds.
		writeCar(40416800, -3703800, "Last Update: 9:5 - 3/3", System.currentTimeMillis() - 2 * HOUR - 30 * 60000 - 5000);
		location map = startMap();
		assertEquals(1, count(map, location.MapOverlay.class));
		// The map opens centred exactly on the car, and the activity title is the saved title
		// line.
		assertCentre(map, 40416800, -3703800);
		assertEquals("Last Update: 9:5 - 3/3", map.getTitle().toString());
		assertEquals("2 hours and 30 minutes", text(map, R.id.time_text));
	}

	@Test
	public void savedFileWithoutNumbersShowsNoCar() throws Exception {
		// A non-numeric latitude line must not stop startup; the car is just not drawn.
		Files.write(locFile.toPath(), "north\n-3703800\nt\n1".getBytes());
		location map = startMap();
		assertEquals(0, count(map, location.MapOverlay.class));
	}

	@Test
	public void networkFixThenGpsFixesMoveMeAndMeasureTheCar() throws Exception {
		writeCar(40000000, -3000000, "t", System.currentTimeMillis());
		location map = startMap();
		// The network provider is enabled only after the map runs, so the pause and resume below
		// are what register the screen for it; pause must leave no listeners at all.
		locationManager.setProviderEnabled(NETWORK_PROVIDER, true);
		app.pause();
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
		app.resume();
		// The network fix sits on the car, giving 0 Km; after it, the screen has stopped listening
		// to the network provider.
		fix(NETWORK_PROVIDER, 40, -3);
		assertEquals("0 Km", text(map, R.id.distance_text));
		assertTrue(locationManager.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
		// One degree of latitude is about 111.2 km, so 40.01 gives 1.11 Km and 40.02 gives 2.22 Km
		// from the car at 40.
		fix(GPS_PROVIDER, 40.01, -3);
		assertEquals("1.11 Km", text(map, R.id.distance_text));
		fix(GPS_PROVIDER, 40.02, -3);
		assertEquals("2.22 Km", text(map, R.id.distance_text));
		// Repeated fixes move the single me marker instead of adding one per fix.
		assertEquals(1, count(map, MeOverlay.class));
	}

	@Test
	public void distanceIsNotAvailableWithoutCarOrWhenHidden() throws Exception {
		location map = startMap();
		fix(GPS_PROVIDER, 40, -3);
		assertEquals("N/A Km", text(map, R.id.distance_text));

		writeCar(40000000, -3000000, "t", System.currentTimeMillis());
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DISTANCE_VIEW", false).commit();
		app.pause().resume();
		fix(GPS_PROVIDER, 40.01, -3);
		assertEquals("N/A Km", text(map, R.id.distance_text));
	}

	@Test
	public void saveWritesTheFixAndPutsTheCarThere() throws Exception {
		// An old photo is planted so the test can check that the save removes it.
		photo.createNewFile();
		location map = startMap();
		click(map, R.id.guardarLoc);
		assertEquals(context.getString(R.string.notLocation), ShadowToast.getTextOfLatestToast());
		assertFalse(locFile.exists());

		fix(GPS_PROVIDER, 40.5, -3.25);
		click(map, R.id.guardarLoc);
		assertEquals(assertSavedNow("40500000", "-3250000").get(2), map.getTitle().toString());
		assertEquals(1, count(map, location.MapOverlay.class));
		assertEquals("0 hours and 0 minutes", text(map, R.id.time_text));
		// Right after a save the label reads lowercase "0 km", unlike the "Km" that fix updates
		// show.
		assertEquals("0 km", text(map, R.id.distance_text));
		assertFalse(photo.exists());
		assertEquals(context.getString(R.string.locationSaved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAsksThenNoKeepsAndYesRemovesTheCar() throws Exception {
		writeCar(40000000, -3000000, "t", System.currentTimeMillis());
		location map = startMap();
		click(map, R.id.delete);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(locFile.exists());
		assertEquals(1, count(map, location.MapOverlay.class));

		click(map, R.id.delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(locFile.exists());
		assertEquals(0, count(map, location.MapOverlay.class));
		assertEquals(context.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCarAndMeCentreTheMapOnTheirPoints() throws Exception {
		writeCar(40000000, -3000000, "t", System.currentTimeMillis());
		location map = startMap();
		fix(GPS_PROVIDER, 40.5, -3.25);
		click(map, R.id.my);
		assertCentre(map, 40500000, -3250000);
		click(map, R.id.mycar);
		assertCentre(map, 40000000, -3000000);
	}

	@Test
	public void myCarAndMeToastWhenThereIsNoPoint() {
		location map = startMap();
		click(map, R.id.mycar);
		assertEquals(context.getString(R.string.noSaved), ShadowToast.getTextOfLatestToast());
		click(map, R.id.my);
		assertEquals("Wait to location!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsTabShowsDefaultsAndTheMapAppliesChangesOnResume() {
		location map = startMap();
		app.get().getTabHost().setCurrentTab(1);
		preferences settings = (preferences) app.get().getCurrentActivity();
		CheckBoxPreference satellite = (CheckBoxPreference) settings.findPreference("VIEW");
		CheckBoxPreference distance = (CheckBoxPreference) settings.findPreference("DISTANCE_VIEW");
		assertFalse(satellite.isChecked());
		assertTrue(distance.isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("TIME_VIEW")).isChecked());
		satellite.setChecked(true);
		distance.setChecked(false);

		app.get().getTabHost().setCurrentTab(0);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.layoutDistance).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.layoutTime).getVisibility());
		assertTrue(mapView(map).isSatellite());
	}
}
