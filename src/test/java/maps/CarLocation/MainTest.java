/*
 * Checks that the launcher screen builds two tabs, Map then Settings, and that the Map tab's
 * location screen is already resumed after setup.
 */
package maps.CarLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class MainTest extends AppTest {
	@Test
	public void startShowsMapAndSettingsTabsWithTheMapScreenInside() {
		location map = startMap();
		TabWidget tabs = app.get().getTabHost().getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Map", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Settings", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
		// This proves the tab host passed its resume on to the embedded activity.
		assertTrue(map.isResumed());
	}
}
