package maps.CarLocation;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SaveWidgetTest extends AppTest {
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
		fix(GPS_PROVIDER, 40.5, -3.25);
		assertSavedNow("40500000", "-3250000");
		assertFalse(photo.exists());
		assertEquals(context.getString(R.string.locationSaved), ShadowToast.getTextOfLatestToast());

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
	}
}
