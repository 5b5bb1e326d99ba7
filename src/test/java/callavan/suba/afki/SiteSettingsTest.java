/*
 * Sets up a site with minutes, a description, one link, a stored page and a minisite.jpg picture,
 * then opens its settings from the gear on its row. The test then checks how fields are loaded,
 * how saved minutes are bounded and trimmed, how the alarm interval follows, and that deleting
 * history removes links and files but keeps the site. It also checks that confirmed deletion
 * removes the site, its alarms and the screen.
 */
package callavan.suba.afki;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import classes.ConstantValues;
import classes.Repo;
import classes.WebSite;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A site's settings screen, opened from the gear on its row. */
public class SiteSettingsTest extends AppTestBase {

    @Test
    public void saveDeleteHistoryAndDeleteSite() throws Exception {
        int id = (int) db.addSiteToDb("http://www.example.com/");
        // The arguments are minutes, description and site id, as the fields read back below show.
        db.updateSiteAttributes(30, "Daily news", String.valueOf(id));
        db.addSiteLinksToDb("A story", "http://www.example.com/story", id);
        File folder = writeFile(id + "/1.html", "<p>story</p>").getParentFile();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "minisite.jpg"))) {
            // An 8×8 JPEG is enough for the settings screen to have a bitmap to show.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainActivity activity = startMain();
        ListView sites = populated((ListView) activity.findViewById(R.id.frag_web_lists_listView));
        // The gear on the row opens SettingsSite in the container instead of the site's tabs.
        sites.getChildAt(0).findViewById(R.id.item_web_site_imgSettings).performClick();
        idle();

        assertTrue(shown(activity) instanceof SettingsSite);
        assertEquals("http://www.example.com/", ((TextView) activity.findViewById(R.id.site_settings_tv_site_url)).getText().toString());
        EditText description = (EditText) activity.findViewById(R.id.site_settings_edDescription);
        EditText minutes = (EditText) activity.findViewById(R.id.site_settings_minutes);
        assertEquals("Daily news", description.getText().toString());
        assertEquals("30", minutes.getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.site_settings_imgSite)).getDrawable()).getBitmap());

        description.setText("Morning news");
        // A value of 2 is saved as 5, so minutes below that floor are raised to 5.
        minutes.setText("2");
        activity.findViewById(R.id.site_settings_btnSaveChanges).performClick();
        WebSite saved = db.getCurrentListWebSites().get(0);
        assertEquals(5, saved.getMinutes());
        assertEquals("Morning news", saved.getDescription());
        assertEquals(5, Repo.getSiteArrayList().get(0).getMinutes());
        assertEquals("Morning news", Repo.getSiteArrayList().get(0).getDescription());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 5 minutes becomes an alarm interval of 5 × 60 × 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        // Surrounding spaces are trimmed, so " 12 " is saved as 12.
        minutes.setText(" 12 ");
        activity.findViewById(R.id.site_settings_btnSaveChanges).performClick();
        assertEquals(12, db.getCurrentListWebSites().get(0).getMinutes());

        // Deleting history clears the site's links and removes its folder, but the site row stays.
        activity.findViewById(R.id.site_settings_btnDeleteHistory).performClick();
        assertTrue(db.getAllCurrentLinks(id).isEmpty());
        assertFalse(folder.exists());
        assertEquals(1, db.getCurrentListWebSites().size());

        activity.findViewById(R.id.site_settings_btnDeleteSite).performClick();
        // Deletion happens only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(db.getCurrentListWebSites().isEmpty());
        assertTrue(Repo.getSiteArrayList().isEmpty());
        assertFalse(shown(activity) instanceof SettingsSite);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
