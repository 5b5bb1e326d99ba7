/*
 * Drives the Settings menu item into PreferencesActivity, then works its list by row position. A
 * chosen list entry must reach SharedPreferencesManager, and switching the last preference off
 * must cancel the alarms that starting MainActivity set for both sites.
 */
package callavan.suba.afki;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings menu item and the settings that the code acts on. */
public class PreferencesTest extends AppTestBase {

    @Test
    public void settingsScreenChangesWhatTheAppReads() {
        db.addSiteToDb("http://www.example.com/");
        db.addSiteToDb("http://www.example.org/");
        MainActivity main = startMain();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starting MainActivity sets one repeating alarm per stored site, so two sites give two
        // alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        shadowOf(main).clickMenuItem(R.id.menuSettings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, started).setup().get();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            keys.add(settings.getPreferenceScreen().getPreference(i).getKey());
        }
        // The order matters because the clicks below pick rows by position: row 0 is
        // prefDownloadType and row 4 is prefUsername2.
        assertEquals(Arrays.asList("prefDownloadType", "prefShowNotification", "prefShowLight",
                "prefHoursToKeepHistory", "prefUsername2"), keys);

        ListView list = populated(settings.getListView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView choices = populated(choice.getListView());
        // Picks the third entry. Its stored value, "3", is read back through
        // SharedPreferencesManager below.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        choice.dismiss(); // posted to the dialog's window on a device, which Robolectric doesn't run
        idle();
        SharedPreferencesManager read = new SharedPreferencesManager(app);
        assertEquals("3", read.getStringValue("prefDownloadType", "1"));
        // Checks that SharedPreferencesManager writes to the same store that the settings screen
        // wrote to.
        read.setStringValue("prefDownloadType", "2");
        assertEquals("2", read.getStringValue("prefDownloadType", "1"));

        // The list is populated again before the click, since rows may have been rebuilt after the
        // dialog. Clicking row 4 turns prefUsername2 from on to off, so PreferencesActivity's
        // listener cancels every alarm.
        list.performItemClick(populated(list).getChildAt(4), 4, 4);
        idle();
        assertFalse(read.getBooleanValue("prefUsername2", true));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
