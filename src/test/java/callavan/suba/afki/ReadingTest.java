/*
 * Stores a site with three links, passes one of them to updateLinkDb and writes its HTML file,
 * then opens the site's tabs from the site list. As asserted, that link lists under the downloaded
 * tab and the other two under pending. Tests choose rows, press Open All to build WebPagination
 * from the intent it sends, and check the read flags, the paging, loading the stored file without
 * Wi-Fi, and the per-site text zoom.
 */
package callavan.suba.afki;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.AdapterWebPages;

import classes.Repo;
import classes.WebLink;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A site's link tabs, reading the chosen links, and the text size. */
public class ReadingTest extends AppTestBase {
    private int site;
    private long stored;
    private MainActivity activity;

    @Before
    public void siteWithOneStoredAndTwoPendingLinks() throws Exception {
        // The helper returns a long row id; it is cast to int because the link methods and the
        // file folder use it as an int.
        site = (int) db.addSiteToDb("http://www.example.com/");
        stored = db.addSiteLinksToDb("Stored story", "http://www.example.com/stored", site);
        db.addSiteLinksToDb("Second story", "http://www.example.com/second", site);
        db.addSiteLinksToDb("Third story", "http://www.example.com/third", site);
        db.updateLinkDb(String.valueOf(stored));
        // Named <siteId>/<linkId>.html, the path the reader is expected to load when Wi-Fi is off.
        writeFile(site + "/" + stored + ".html", "<p>stored</p>");
        activity = startMain();
        ListView sites = populated((ListView) activity.findViewById(R.id.frag_web_lists_listView));
        // The only row is at position 0. Tapping it makes this site current and shows its tab
        // fragment.
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        idle();
    }

    /**
     * The shown fragment's root view is the FragmentTabHost, and each tab's fragment is a child
     * fragment found by the same tag.
     */
    private ListView tab(String tag) {
        ((FragmentTabHost) shown(activity).getView()).setCurrentTabByTag(tag);
        idle();
        Fragment links = shown(activity).getChildFragmentManager().findFragmentByTag(tag);
        return populated((ListView) links.getView().findViewById(R.id.frag_web_links_lists_lv));
    }

    /**
     * rowId differs by tab: rl_item_web_link_onlylink in pending and rl_item_web_link_downloaded
     * in downloaded. Rows are rebuilt first because earlier taps may have redrawn them.
     */
    private static void tapRow(ListView links, int position, int rowId) {
        populated(links).getChildAt(position).findViewById(rowId).performClick();
    }

    /** Presses Open All on the tab and starts the reader with what it sends. */
    private WebPagination openAll(ListView links) {
        ((View) links.getParent()).findViewById(R.id.frag_web_links_lists_btnOpenAll).performClick();
        // Open All does not start the reader itself under Robolectric. The intent it sent is taken
        // here and used to build WebPagination.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        WebPagination pagination = Robolectric.buildActivity(WebPagination.class, reader).setup().get();
        idle();
        return pagination;
    }

    private static View page(WebPagination pagination, int position) {
        // Each pager item is a fragment whose view holds one link's page, title and page counters.
        return ((AdapterWebPages) ((ViewPager) pagination.findViewById(R.id.viewPager)).getAdapter()).getItem(position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSplitStoredFromPendingLinksAndRowsToggleForReading() {
        ListView downloaded = tab("downloaded");
        // Only the link passed to updateLinkDb counts as stored.
        assertEquals(1, downloaded.getCount());
        assertEquals("Stored story", text(downloaded.getChildAt(0), R.id.item_web_link_tvLinkDescription));
        ListView pending = tab("pending");
        assertEquals(2, pending.getCount());

        // The first tap marks the row for reading, with icon file_read_now. A second tap unmarks
        // it, with icon file_read_future. The list is populated again after each tap because the
        // row is redrawn.
        tapRow(pending, 0, R.id.rl_item_web_link_onlylink);
        ImageView icon = (ImageView) populated(pending).getChildAt(0).findViewById(R.id.item_web_link_onlylink_fileRead);
        assertEquals(R.drawable.file_read_now, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tapRow(pending, 0, R.id.rl_item_web_link_onlylink);
        icon = (ImageView) populated(pending).getChildAt(0).findViewById(R.id.item_web_link_onlylink_fileRead);
        assertEquals(R.drawable.file_read_future, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openAllMarksTheChosenLinksReadAndPagesThroughThemAroundTheEnds() {
        ListView pending = tab("pending");
        // Both pending rows are chosen. The list is populated again before Open All so the button
        // sees the current rows.
        tapRow(pending, 0, R.id.rl_item_web_link_onlylink);
        tapRow(pending, 1, R.id.rl_item_web_link_onlylink);
        populated(pending);
        WebPagination reader = openAll(pending);

        // Every link in the first list the helper returns must carry isRead 1 after Open All.
        for (WebLink link : db.getCurrentListWebLinks(site)[0]) {
            assertEquals(1, link.getIsRead());
        }
        View row = populated(pending).getChildAt(0).findViewById(R.id.rl_item_web_link_onlylink);
        // A read row is drawn on an opaque grey background, 0xFFD6D6D6.
        assertEquals(0xFFD6D6D6, ((ColorDrawable) row.getBackground()).getColor());
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        // Two chosen links give two pages. Titles are compared as a set because the test does not
        // fix their order.
        assertEquals(2, pager.getAdapter().getCount());
        View first = page(reader, 0), second = page(reader, 1);
        assertEquals(new HashSet<>(Arrays.asList("Second story", "Third story")), new HashSet<>(Arrays.asList(
                text(first, R.id.frag_browser_for_pagination_tvTitle), text(second, R.id.frag_browser_for_pagination_tvTitle))));
        // Page numbers start at 1, and every page shows the same total, 2 here.
        assertEquals("1", text(first, R.id.frag_browser_for_pagination_tvCurrentPage));
        assertEquals("2", text(second, R.id.frag_browser_for_pagination_tvCurrentPage));
        assertEquals("2", text(first, R.id.frag_browser_for_pagination_tvTotalPages));

        // The button bar is the first child of the pager's parent. Child 0 moves forward, from
        // page 0 to 1. Child 1 moves back, from 1 to 0, and from page 0 it wraps to the last page,
        // 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        buttons.getChildAt(1).performClick();
        assertEquals(0, pager.getCurrentItem());
        buttons.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aStoredPageOpensFromItsFileWithoutWifi() {
        // With Wi-Fi reported off, the stored link must load from its file rather than from the
        // web.
        turnWifiOff();
        ListView downloaded = tab("downloaded");
        tapRow(downloaded, 0, R.id.rl_item_web_link_downloaded);

        WebView web = (WebView) page(openAll(downloaded), 0).findViewById(R.id.webView_for_pagination);

        // The expected URL is the same folder and file name that setup wrote through writeFile.
        assertEquals("file:///data/data/callavan.suba.afki/files/" + site + "/" + stored + ".html", web.getUrl());
    }

    @Test
    public void textSizeButtonsChangeTheZoomAndKeepItForTheSite() {
        ListView pending = tab("pending");
        tapRow(pending, 0, R.id.rl_item_web_link_onlylink);
        View first = page(openAll(pending), 0);
        WebView web = (WebView) first.findViewById(R.id.webView_for_pagination);
        int start = web.getSettings().getTextZoom();

        first.findViewById(R.id.frag_browser_for_pagination_btnTrash).performClick();
        assertEquals(start + 2, web.getSettings().getTextZoom());
        assertEquals(start + 2, db.getCurrentListWebSites().get(0).getFontSize());
        assertEquals(start + 2, Repo.getSiteArrayList().get(0).getFontSize());
        // The row is chosen again and a second reader is opened, which must start at the zoom
        // saved for the site.
        tapRow(pending, 0, R.id.rl_item_web_link_onlylink);
        WebView later = (WebView) page(openAll(pending), 0).findViewById(R.id.webView_for_pagination);
        assertEquals(start + 2, later.getSettings().getTextZoom());

        first.findViewById(R.id.frag_browser_for_pagination_btnSave).performClick();
        assertEquals(start, web.getSettings().getTextZoom());
        assertEquals(start, db.getCurrentListWebSites().get(0).getFontSize());
    }
}
