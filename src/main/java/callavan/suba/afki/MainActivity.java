/*
 * Main screen: shows the site list and opens the other screens as fragments in one container.
 * onCreate sets up Common's static state, prunes old links, schedules alarms when the preference
 * allows, and clears the news notification. Menu items replace the container fragment and push the
 * change onto the back stack; Settings opens a separate activity instead. showSettingsDialog opens
 * SettingsSite for one site.
 */
package callavan.suba.afki;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import classes.ConstantValues;
import classes.DatabaseHelper;
import classes.WebSite;

import utils.AlarmManagerWebsites;
import utils.SharedPreferencesManager;

public class MainActivity extends ActionBarActivity {
	/**
	 * Fields controls
	 */

	private CharSequence mTitle;

	DatabaseHelper db;
	boolean loadingFinished = true;
	boolean redirect = false;
	SharedPreferencesManager spm;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContext = getApplicationContext();
		spm = new SharedPreferencesManager(mContext);
		db = new DatabaseHelper(getApplicationContext());

		// Must come before cleanDB, which reads the static preferences and database that this
		// constructor assigns.
		new Common(mContext);
		Common.cleanDB();
		// Only on first creation. After recreation the fragment manager restores the list, so
		// adding it again would duplicate it. It is not on the back stack, so Back on it leaves the
		// app.
		if (savedInstanceState == null) {

			getSupportFragmentManager().beginTransaction().add(R.id.container, new WebSitesList())
					.commit();
		}
		/**
		 * Start or not alarm according to saved settings
		 */
		boolean isSetAlarm = spm.getBooleanValue("prefUsername2", true);
		String delayRefreshNotificationTimeString = spm.getStringValue("prefNotificationDelays", "7");
		if (isSetAlarm) {
			new AlarmManagerWebsites(this).setAllAlarms();
		}
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the news notification of Common.sendNotification once the app is opened.
		mNotificationManager.cancel(ConstantValues.NOTIFICATION_ID);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// inflante action bar according to main.xml file
		getMenuInflater().inflate(R.menu.main, menu);

		super.onCreateOptionsMenu(menu);

		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Fragment fragmentNameToInsert = null;
		String tagToInsert = "";
		switch (id) {
		case R.id.action_open_browser:
			fragmentNameToInsert = new WebBrowser();
			tagToInsert = "WebBrowser";
			break;
		case R.id.action_websites:
			fragmentNameToInsert = new WebSitesList();
			tagToInsert = "WebSitesList";

			break;
		case R.id.menuSettings:
			Intent intent = new Intent(this, PreferencesActivity.class);
			startActivity(intent);
			break;
		case R.id.action_how_to_use:
			fragmentNameToInsert = new HowToUse();
			tagToInsert = "HowToUse";

			break;
		case R.id.action_about_developer:
			fragmentNameToInsert = new AboutDevelopers();
			tagToInsert = "AboutDevelopers";

			break;

		default:
			break;
		}
		// The Settings and unknown cases leave this null, so no fragment transaction runs for
		// them.
		if (fragmentNameToInsert != null) {
			FragmentManager manager = getSupportFragmentManager();
			// Named back-stack entries let Back return to the previous fragment in the container.
			manager.beginTransaction().replace(R.id.container, fragmentNameToInsert).addToBackStack(tagToInsert)
					.commit();

		}
		return super.onOptionsItemSelected(item);
	}

	public void showSettingsDialog(WebSite webSite) {
		Fragment fragmentNameToInsert = new SettingsSite();

		Bundle bundleSite = new Bundle();
		// The key "webSite" must match what SettingsSite reads from its arguments.
		bundleSite.putSerializable("webSite", webSite);
		FragmentManager manager = getSupportFragmentManager();
		fragmentNameToInsert.setArguments(bundleSite);
		manager.beginTransaction().replace(R.id.container, fragmentNameToInsert).addToBackStack("SettingsSite")
				.commit();

	}
}
