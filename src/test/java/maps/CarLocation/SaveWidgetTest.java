/*
 * Presses the home-screen widget's button through Robolectric's widget manager. The app then waits
 * for a GPS fix, saves it to loc.dat, deletes the old photo and toasts, all as the map screen
 * does. Without a provider the press only toasts; with one, listening has stopped by 35 seconds.
 */
package maps.CarLocation;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SaveWidgetTest extends AppTest {
	/**
	 * Each call creates a new widget instance and clicks its button, so two calls make two
	 * widgets.
	 */
	private void pressWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = widgets.createWidget(SaveWidget.class, R.layout.widget_layout);
		widgets.getViewFor(id).findViewById(R.id.btnWidget).performClick();
		idle();
	}

	@Test
	public void buttonSavesTheNextFixWhereTheMapScreenFindsIt() throws Exception {
		photo.createNewFile();
		pressWidget();
		// The press stays pending, so the process is kept, until the fix is saved.
		BroadcastReceiver widget = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)).get(0);
		BroadcastReceiver.PendingResult press = shadowOf(widget).getOriginalPendingResult();
		assertFalse(shadowOf(press).getFuture().isDone());
		fix(GPS_PROVIDER, 40.5, -3.25);
		assertTrue(shadowOf(press).getFuture().isDone());
		assertSavedNow("40500000", "-3250000");
		assertFalse(photo.exists());
		assertEquals(context.getString(R.string.locationSaved), ShadowToast.getTextOfLatestToast());

		// A map screen started afterwards reads the widget's save as its own.
		location map = startMap();
		assertEquals(1, count(map, location.MapOverlay.class));
		assertCentre(map, 40500000, -3250000);
	}

	@Test
	public void withoutProviderToastsAndAfter35SecondsStopsListening() {
		locationManager.setLocationEnabled(false);
		pressWidget();
		assertEquals(context.getString(R.string.noDeviceConected), ShadowToast.getTextOfLatestToast());

		locationManager.setLocationEnabled(true);
		pressWidget();
		assertFalse(locationManager.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
		// Moves the looper clock 35 s ahead, running the delayed work that removes the listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
	}
}
