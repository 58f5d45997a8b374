package maps.CarLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void startShowsMapAndSettingsTabsWithTheMapScreenInside() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		TabWidget tabs = m.getTabHost().getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Map", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Settings", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
		assertTrue(m.getCurrentActivity() instanceof location);
		assertTrue(m.getCurrentActivity().isResumed());
	}
}
