/*
 * Uses the browser screen to check how typed addresses are completed and how the progress bar and
 * Done key behave. It then adds a page served on the local HTTP server and checks that the add
 * stores the site once, saves its thumbnail, sets an alarm and fetches its links in the
 * background. Further tests cover the site list's rows, tapping a row to clear its news, and the
 * menu items that swap screens.
 */
package callavan.suba.afki;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import classes.ConstantValues;
import classes.Repo;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, adding a site, the site list and the menu. */
public class SitesAndBrowserTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Types the address, presses open and runs posted work before returning the browser's WebView.
     */
    private static WebView openTyped(MainActivity activity, String typed) {
        ((EditText) activity.findViewById(R.id.frag_browser_edtUrlToOpen)).setText(typed);
        activity.findViewById(R.id.frag_browser_btnUrlOpen).performClick();
        idle();
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void typedAddressOpensInTheBrowser() {
        db.addSiteToDb("http://www.example.com/");
        MainActivity activity = startMain();

        WebView web = openTyped(activity, "example.org");
        assertEquals("http://www.example.org", web.getUrl());
        // The progress bar follows the chrome client's progress, so 40 here shows 40.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.web_progress_bar)).getProgress());
        assertEquals("http://www.example.net", openTyped(activity, "www.example.net").getUrl());
        assertEquals("http://example.net/a", openTyped(activity, "http://example.net/a").getUrl());
        assertEquals("https://example.net/b", openTyped(activity, "https://example.net/b").getUrl());

        // After Back the address field is still on screen. Pressing Done in it opens the address
        // as the open button does.
        activity.onBackPressed();
        idle();
        EditText field = (EditText) activity.findViewById(R.id.frag_browser_edtUrlToOpen);
        field.setText("example.info");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("http://www.example.info", ((WebView) activity.findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void addStoresTheShownPageOnceAndStartsWatchingIt() throws Exception {
        // The root page holds one link, to /one, which the background fetch should store as the
        // site's only link.
        String root = serve("/", "<a href=\"/one\">First story</a>", "/one", "<p>one</p>");
        MainActivity activity = startMain();
        WebView web = openTyped(activity, root);
        // Robolectric's WebView has no engine and keeps no size; a device's has the screen's.
        ReflectionHelpers.setField(web, "mRight", 120);
        // The 120×160 size gives the thumbnail something to draw. Without it, minisite.jpg would
        // have no picture to save.
        ReflectionHelpers.setField(web, "mBottom", 160);

        activity.findViewById(R.id.frag_browser_btnAddToDB).performClick();
        idle();

        assertEquals(1, db.getCurrentListWebSites().size());
        final int id = db.getCurrentListWebSites().get(0).getWebs_id();
        assertEquals(root, Repo.getSiteArrayList().get(0).getUrlName());
        // The thumbnail is saved as minisite.jpg in the new site's own folder, named by its id.
        assertTrue(new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES + id + "/minisite.jpg").length() > 0);
        assertEquals("Site added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // Links are fetched off the main thread. waitFor polls until the second list holds the
        // single link to /one.
        waitFor(() -> db.getCurrentListWebLinks(id)[1].size() == 1);

        // Pressing Add again for the same page adds neither a database row nor a Repo entry.
        activity.findViewById(R.id.frag_browser_btnAddToDB).performClick();
        idle();
        assertEquals(1, db.getCurrentListWebSites().size());
        assertEquals(1, Repo.getSiteArrayList().size());
    }

    @Test
    public void siteListShowsRowsAndTappingOneClearsItsNews() {
        // quiet keeps the defaults, so its row shows 60 minutes and no red badge. busy gets 15
        // minutes, a description and hasNews 1.
        int quiet = (int) db.addSiteToDb("http://www.example.com/");
        int busy = (int) db.addSiteToDb("http://www.example.org/");
        db.updateSiteAttributes(15, "Daily news", String.valueOf(busy));
        db.updateSiteHasNews(String.valueOf(busy), 1);
        MainActivity activity = startMain();

        ListView sites = populated((ListView) activity.findViewById(R.id.frag_web_lists_listView));
        View quietRow = sites.getChildAt(0), busyRow = sites.getChildAt(1);
        assertEquals("http://www.example.com/", text(quietRow, R.id.item_web_site_tvNameSite));
        assertEquals("60", text(quietRow, R.id.item_web_site_tvCountMinutes));
        assertEquals(View.GONE, quietRow.findViewById(R.id.item_web_site_badge_red).getVisibility());
        assertEquals("http://www.example.org/", text(busyRow, R.id.item_web_site_tvNameSite));
        assertEquals("Daily news", text(busyRow, R.id.item_web_site_tvDescription));
        assertEquals("15", text(busyRow, R.id.item_web_site_tvCountMinutes));
        assertEquals(View.VISIBLE, busyRow.findViewById(R.id.item_web_site_badge_red).getVisibility());

        // Tapping a row sets its hasNews back to 0, makes it Repo's current site and shows
        // StartTabsFragment. The list order stays as it was.
        sites.performItemClick(busyRow, 1, 1);
        idle();

        assertEquals(0, db.getCurrentListWebSites().get(1).getHasNews());
        assertEquals(busy, Repo.getCurrentWebSite().getWebs_id());
        assertTrue(shown(activity) instanceof StartTabsFragment);
        assertEquals(quiet, Repo.getSiteArrayList().get(0).getWebs_id());
    }

    @Test
    public void menuItemsPutTheirScreensIntoTheContainer() {
        db.addSiteToDb("http://www.example.com/");
        MainActivity activity = startMain();
        // items and screens are parallel arrays, so menu item i must put an instance of screens[i]
        // in the container.
        int[] items = {R.id.action_how_to_use, R.id.action_websites, R.id.action_about_developer, R.id.action_open_browser};
        Class<?>[] screens = {HowToUse.class, WebSitesList.class, AboutDevelopers.class, WebBrowser.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            idle();
            assertTrue(screens[i].isInstance(shown(activity)));
        }
    }
}
