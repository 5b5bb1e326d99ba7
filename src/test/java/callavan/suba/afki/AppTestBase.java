/*
 * Gives every Robolectric test of the app a new DatabaseHelper, an emptied Repo and an empty local
 * storage folder before it runs, and stops any HTTP server the test started once it ends.
 * Subclasses publish pages with serve and launch MainActivity with startMain. They run posted
 * main-thread work with idle, or with waitFor when a background task must finish first, and read
 * the fragment in the container with shown. The registered TabHost shadow lets a FragmentTabHost
 * reach the widget it created.
 */
package callavan.suba.afki;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import classes.ConstantValues;
import classes.DatabaseHelper;
import classes.Repo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import utils.FileManagerW;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fresh state for each test, and the steps that the tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.OwnTabWidget.class)
public abstract class AppTestBase {
    /** Robolectric's TabHost looks its TabWidget up in the activity; a device's gives its own. */
    @Implements(TabHost.class)
    public static class OwnTabWidget extends ShadowTabHost {
        /**
         * Robolectric injects the real TabHost that this shadow stands beside.
         */
        @RealObject TabHost host;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            // Returns the widget that the real host stored in its private field, so no lookup by
            // id in the activity is needed.
            return ReflectionHelpers.getField(host, "mTabWidget");
        }
    }

    protected Application app;
    protected DatabaseHelper db;
    protected HttpServer server;

    @Before
    public void freshState() {
        // Repo keeps its site list and current site in static fields that outlive a test, and the
        // storage folder stays on disk, so both are cleared here. Otherwise one test's sites or
        // files would show up in the next.
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        Repo.setSiteArrayList(null);
        Repo.setCurrentWebSite(null);
        FileManagerW.DeleteRecursive(new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES));
    }

    @After
    public void stopServer() {
        // server is only set by serve. stop(0) closes it without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Serves each page's HTML on 127.0.0.1 at a free port; returns the server's root URL. */
    protected String serve(final String... pathsAndPages) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments come in pairs of path and page. For example, serve("/", "<a href=\"/one\">…",
        // "/one", "<p>one</p>") creates two contexts. An odd count throws
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < pathsAndPages.length; i += 2) {
            final byte[] body = pathsAndPages[i + 1].getBytes("UTF-8");
            server.createContext(pathsAndPages[i], exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // The body is encoded once, so the declared length matches the bytes written.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            });
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected MainActivity startMain() {
        // setup() runs the activity through create, start, resume and visible, and idle then runs
        // whatever those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks run, handing their results to the main thread, until done. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Makes up to 200 tries 50 ms apart, about ten seconds in all. Each idle lets an
        // AsyncTask's onPostExecute run on the main looper.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    protected void turnWifiOff() {
        // Reports Wi-Fi as available but DISCONNECTED, so code that checks the connection takes
        // its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    protected static ListView populated(ListView listView) {
        // A Robolectric ListView has no child rows until they are built here, so getChildAt would
        // return null without this step.
        shadowOf(listView).populateItems();
        return listView;
    }

    protected static File writeFile(String path, String text) throws Exception {
        // path is relative to the storage folder. For example, "3/7.html" is written into folder
        // 3, and the parent folders are made first.
        File file = new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES + path);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) { out.write(text); }
        return file;
    }
}
