/*
 * Builds the whole settings screen from the R.xml.preferences resource; Android keeps each
 * checkbox's value in the default shared preferences.
 */
package maps.CarLocation;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings tab: satellite view, distance and time shown, read by the map screen on resume.
 */
public class preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
