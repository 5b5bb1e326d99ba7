/*
 * Robolectric tests of background refreshing. A site's alarm fires a receiver, which starts
 * SampleSchedulingService with the site url. The service fetches the page, stores new links and
 * their pages under the site's folder, marks the site as having news and posts a notification.
 * Sites are served through serve(), whose returned root becomes the site url. Polling, fixed
 * sleeps and idle() let the background work and the main-looper posts finish before the assertions
 * run. Other tests cover links that are already known, a page that cannot be fetched, the
 * Wi-Fi-only setting, and re-arming every site's alarm after a reboot.
 */
package utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import callavan.suba.afki.AppTestBase;
import callavan.suba.afki.Common;
import classes.ConstantValues;
import classes.WebLink;
import classes.WebSite;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A site's alarm refreshes it in the background; a reboot sets the alarms again. */
public class BackgroundRefreshTest extends AppTestBase {

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Fires the site's alarm and runs the service that its receiver starts. */
    private void fireAlarmOf(String url, int id) {
        // The test that sets an earlier alarm for another url relies on this call making the fired
        // alarm carry the url given here.
        new SampleAlarmReceiver().setAlarmWebsite(app, url, id, 30);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms());
        // fireAlarm delivers the pending broadcast; idle() then runs the receiver on the main
        // looper.
        shadowAlarms.fireAlarm(shadowAlarms.peekNextScheduledAlarm());
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleSchedulingService.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("websUrl"));
        // Robolectric does not run the started service by itself, so it is built from the captured
        // intent and its command is run directly.
        Robolectric.buildIntentService(SampleSchedulingService.class, started).create().startCommand(0, 1);
    }

    /** Sets the download type, with Wi-Fi off. */
    private void downloadOver(String type) {
        // commit() writes synchronously, so the service reads the new value. The test names show
        // that "1" means Wi-Fi only; with Wi-Fi off, "3" still downloads.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefDownloadType", type).commit();
        turnWifiOff();
    }

    @Test
    public void alarmStoresNewLinksAndTheirPagesAndNotifies() throws Exception {
        String root = serve("/", "<a href=\"/one\">First story</a> <a href=\"/two\">Second story</a>",
                "/one", "<p>one</p>", "/two", "<p>two</p>");
        final int id = (int) db.addSiteToDb(root);
        downloadOver("3");
        // An alarm for a different url, as set before the site was edited; firing must use the
        // newer url instead.
        new SampleAlarmReceiver().setAlarmWebsite(app, "http://www.example.com/", id, 30); // before an edit

        fireAlarmOf(root, id);

        // Index 1 of the result holds links whose pages are saved; polling waits until both
        // background downloads finish.
        waitFor(() -> db.getCurrentListWebLinks(id)[1].size() == 2);
        ArrayList<WebLink> stored = db.getCurrentListWebLinks(id)[1];
        for (WebLink link : stored) {
            // Pages are named by link id inside a folder named by site id. For example, site 1 and
            // link 4 give 1/4.html under the storage path.
            File page = new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES + id + "/" + link.getLinkId() + ".html");
            String expected = link.getLinkUrl().endsWith("/one") ? "<p>one</p>" : "<p>two</p>";
            assertEquals(expected, new String(Files.readAllBytes(page.toPath()), "UTF-8"));
        }
        // hasNews set to 1 marks the site as updated, and the notification under id 12 carries the
        // news text.
        assertEquals(1, db.getCurrentListWebSites().get(0).getHasNews());
        Notification news = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(12);
        assertEquals("Read updated news", shadowOf(news).getContentText().toString());
    }

    @Test
    public void knownLinksAreNotAddedAgainAndAPageThatFailsStaysPending() throws Exception {
        // Binding to port 0 and then closing the socket leaves a port with nothing listening, so
        // the second link's page download fails.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        String root = serve("/", "<a href=\"/one\">First story</a> <a href=\"http://127.0.0.1:" + closedPort
                + "/gone\">Lost story</a>", "/one", "<p>one</p>");
        final int id = (int) db.addSiteToDb(root);
        downloadOver("3");
        Common common = new Common(app);

        common.refreshWebLinksByWebsId(root, id);
        waitFor(() -> db.getCurrentListWebLinks(id)[1].size() == 1);
        // The failing download leaves no state to poll for, so a fixed sleep followed by idle()
        // gives it time to finish.
        Thread.sleep(500);
        idle();
        // Index 0 holds links whose page is still pending.
        assertEquals("Lost story", db.getCurrentListWebLinks(id)[0].get(0).getLinkTitle());
        // Clearing the flag lets the second refresh show that it does not set the flag again.
        db.updateSiteHasNews(String.valueOf(id), 0);

        common.refreshWebLinksByWebsId(root, id);
        Thread.sleep(500);
        idle();
        // The second refresh finds both links already known, so there are still two rows and no
        // news.
        assertEquals(2, db.getAllCurrentLinks(id).size());
        assertEquals(0, db.getCurrentListWebSites().get(0).getHasNews());
    }

    @Test
    public void wifiOnlyFetchesNothingWithoutWifi() throws Exception {
        String root = serve("/", "<a href=\"/one\">First story</a>");
        int id = (int) db.addSiteToDb(root);
        // Wi-Fi-only with Wi-Fi off must fetch nothing; since there is nothing to poll for, the
        // test sleeps instead.
        downloadOver("1");

        fireAlarmOf(root, id);
        Thread.sleep(500);
        idle();

        assertTrue(db.getAllCurrentLinks(id).isEmpty());
    }

    @Test
    public void rebootSetsEverySitesAlarmAgain() {
        db.addSiteToDb("http://www.example.com/");
        db.addSiteToDb("http://www.example.org/");
        new SampleAlarmReceiver().setAlarmWebsite(app, "http://www.example.com/", 1, 30);
        // Clears the scheduled alarms so that only the ones set on boot are counted.
        ShadowAlarmManager.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        ArrayList<WebSite> sites = db.getCurrentListWebSites();
        // One alarm per stored site, each repeating every hour rather than at the value passed
        // before the reboot.
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        }
        assertEquals(2, sites.size());
    }
}
