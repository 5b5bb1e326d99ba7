package callavan.suba.afki;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import utils.AlarmManagerWebsites;

/**
 * The app's settings, kept in the default shared preferences where SharedPreferencesManager reads
 * them.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// Automatic refresh on sets every site's alarm, off cancels them.
		findPreference("prefUsername2").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				AlarmManagerWebsites alarms = new AlarmManagerWebsites(getApplicationContext());
				if ((Boolean) newValue) {
					alarms.setAllAlarms();
				} else {
					alarms.cancelAllAlarms();
				}
				return true;
			}
		});
	}
}
