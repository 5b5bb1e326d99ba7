/*
 * Robolectric tests of the launcher activity's start-up. Each test seeds the database, files or
 * notification manager through helpers inherited from AppTestBase, starts MainActivity, and then
 * checks the screen and the side effects. Together they cover pruning of old links with their
 * saved pages, alarm scheduling, clearing of the news notification, the browser shown for an empty
 * database, and opening a database left at an older schema version.
 */
package callavan.suba.afki;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher start. */
public class StartTest extends AppTestBase {

    @Test
    public void startDropsOldLinksShowsSitesSetsAlarmsAndClearsNews() throws Exception {
        int id = (int) db.addSiteToDb("http://www.example.com/");
        long old = db.addSiteLinksToDb("Old news", "http://www.example.com/old", id);
        db.addSiteLinksToDb("Fresh news", "http://www.example.com/fresh", id);
        // 49 hours back is just past two days, so the first link counts as old while the second,
        // stamped when inserted, stays fresh.
        long twoDaysAndAnHourAgo = System.currentTimeMillis() - 49L * 3600 * 1000;
        db.getWritableDatabase().execSQL("UPDATE weblinks SET timestamp = ? WHERE webl_id = ?",
                new Object[]{twoDaysAndAnHourAgo, old});
        File oldPage = writeFile(id + "/" + old + ".html", "<p>old</p>");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 12 so the test can check afterwards that start-up cancelled it.
        notifications.notify(12, new Notification());

        MainActivity activity = startMain();

        ListView sites = populated((ListView) activity.findViewById(R.id.frag_web_lists_listView));
        assertEquals("http://www.example.com/",
                ((TextView) sites.getChildAt(0).findViewById(R.id.item_web_site_tvNameSite)).getText().toString());
        // Only the fresh link survives; the old link's row is removed.
        assertEquals(Collections.singletonList("http://www.example.com/fresh"), db.getAllCurrentLinks(id));
        // The saved page of the removed link must be deleted along with its row.
        assertFalse(oldPage.exists());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // One stored site, so start-up schedules exactly one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertNull(shadowOf(notifications).getNotification(12));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithNoSiteShowsAnEmptyBrowser() {
        MainActivity activity = startMain();
        // With no site stored, start-up opens the browser with an empty address field instead of
        // the site list.
        assertTrue(shown(activity) instanceof WebBrowser);
        assertEquals("", ((TextView) activity.findViewById(R.id.frag_browser_edtUrlToOpen)).getText().toString());

        activity.onBackPressed();
        // Back from the browser is handled through the main looper, so it has to run before the
        // test checks that the activity is finishing.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startKeepsTheSitesOfAnOlderDatabase() {
        // Builds the database by hand at version 6, with a websites table that lacks the newer
        // columns, so start-up has to upgrade it rather than create it.
        SQLiteDatabase older = app.openOrCreateDatabase("WebLireManager.db", Context.MODE_PRIVATE, null);
        older.execSQL("CREATE TABLE websites(webs_id INTEGER PRIMARY KEY, webs_url TEXT, webs_description TEXT)");
        older.execSQL("INSERT INTO websites(webs_url) VALUES ('http://www.example.com/')");
        older.setVersion(6);
        older.close();

        MainActivity activity = startMain();

        ListView sites = populated((ListView) activity.findViewById(R.id.frag_web_lists_listView));
        // The site survives the upgrade and is listed with 60 minutes, although the old table had
        // no column holding that value.
        assertEquals("60", ((TextView) sites.getChildAt(0).findViewById(R.id.item_web_site_tvCountMinutes)).getText().toString());
    }
}
