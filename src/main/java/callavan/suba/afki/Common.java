/*
 * Keeps the app's shared database, preferences and notification context in static fields, so the
 * constructor must run before any static method here is called. A refresh starts in
 * refreshWebLinksByWebsId, which compares the download-mode preference against the current
 * connection and, when they match, starts ParseURL. ParseURL fetches the site with Jsoup, stores
 * each anchor not already known, and hands the new links to onPostExecute. That method fetches
 * each linked page through HttpHandler, writes it to disk with writeToFile, and can then post a
 * notification. cleanDB prunes stored links older than the configured history window.
 */
package callavan.suba.afki;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import classes.ConstantValues;
import classes.DatabaseHelper;
import classes.HttpHandler;
import classes.Repo;
import classes.WebLink;
import classes.WebSite;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import utils.ConnectionUtils;
import utils.SharedPreferencesManager;

public class Common {
	public static DatabaseHelper db;
	public Context mContext;
	static boolean showNotification, showLightNotification;
	static SharedPreferencesManager spm;
	static Context nContext; // used to show notification
	static NotificationManager mNotificationManager;

	public Common(Context context) {
		mContext = context;
		// sendNotification builds its notification from this static copy, so the most recently
		// constructed Common supplies the context.
		nContext = context;
		spm = new SharedPreferencesManager(mContext);
		db = new DatabaseHelper(mContext);
	}

	/**
	 * updates font index for current site
	 */
	public void saveFontSize(int index) {
		String s_web_id = String.valueOf(Repo.getCurrentWebSite().getWebs_id());
		db.updateSiteFontSize(index, s_web_id);
	}

	public static void cleanDB() {
		long time_now = new Date().getTime();
		// The preference holds hours as a string; a value that is not a number makes parseInt
		// throw.
		String periodToLeaveLinksStr = spm.getStringValue("prefHoursToKeepHistory", "48");
		int periodToLeaveLinksInt = Integer.parseInt(periodToLeaveLinksStr);
		// Hours become milliseconds, e.g. 48 → 3600 * 1000 * 48 = 172,800,000, and links older
		// than now minus that are deleted; the 3600L literal keeps the product in long arithmetic.
		long periodToLeaveLinks = 3600L * 1000 * periodToLeaveLinksInt;
		db.deleteOldLinks(time_now - periodToLeaveLinks);
	}

	/**
	 * starts thread to download new links
	 */
	public void refreshWebLinksByWebsId(String toUpdateURL, int webs_id) {
		// Notification flags are re-read from preferences on every refresh and left in static
		// fields, where onPostExecute and sendNotification read them later.
		spm = new SharedPreferencesManager(mContext);
		String downloadMode = spm.getStringValue("prefDownloadType", "1");
		showNotification = spm.getBooleanValue("prefShowNotification", true);
		showLightNotification = spm.getBooleanValue("prefShowLight", true);

		// && binds tighter than ||, so each mode is tested only against its own check: "1" (the
		// default) needs WiFi, "2" needs mobile, "3" needs either. Any other value downloads
		// nothing.
		if (downloadMode.equals("3") && ConnectionUtils.isWiFiMobileConnected(mContext)
				|| downloadMode.equals("1") && ConnectionUtils.isWiFiConnected(mContext)
				|| downloadMode.equals("2") && ConnectionUtils.isMobileConnected(mContext)) {
			Common.refreshCategoriesAndLinks(toUpdateURL, webs_id);
		}
	}

	/**
	 * 
	 * @return array list of web sites
	 */
	public ArrayList<WebSite> generateWebList() {
		return db.getCurrentListWebSites();
	}

	/**
	 * starts parsing the site for new links
	 */
	public static void refreshCategoriesAndLinks(String toUpdateURL, int webs_id) {
		// Both arguments travel as strings; doInBackground reads the URL from arg0[0] and parses
		// the site id back from arg0[1].
		new ParseURL().execute(toUpdateURL, String.valueOf(webs_id));
	}

	private static class ParseURL extends AsyncTask<String, Void, ArrayList<WebLink>> {

		public ParseURL() {
		}

		@Override
		protected ArrayList<WebLink> doInBackground(String... arg0) {
			// Set on the first successful insert only, so the site's has-news flag is written once
			// per run rather than once per new link.
			boolean firstTime = true;
			StringBuffer bufferLogData = new StringBuffer();
			ArrayList<WebLink> allLinksRequested = new ArrayList<WebLink>();
			try {
				Document doc = Jsoup.connect(arg0[0]).get();
				Elements links = doc.select("a[href]");
				Log.i("link", " links total:: " + links.size());
				Set<WebLink> setW = new HashSet<WebLink>();
				// Seeded with every URL already stored for the site and extended during the loop,
				// so a URL repeated on the same page is inserted only once.
				List<String> checkDatabase = new ArrayList<String>();
				int webs_id = Integer.parseInt(arg0[1]);
				List<String> stringsToAdd = db.getAllCurrentLinks(webs_id);
				checkDatabase.addAll(stringsToAdd);

				// for each link get title(name)
				for (Element link : links) {
					// Get the value from href attribute
					String absHref = link.attr("abs:href");
					/* preventing "grabbing" those which have duplicats */

					if (!checkDatabase.contains(link.attr("abs:href")) && link.text().trim().length() > 1
							&& link.attr("abs:href").trim().length() > 1) {
						// A link is taken only when its trimmed text and its absolute href are
						// each longer than one character and the URL has not been seen.
						checkDatabase.add(link.attr("abs:href"));
						long id = db.addSiteLinksToDb(link.text().trim(), link.attr("abs:href"), webs_id);
						// Only a positive row id from the insert becomes a WebLink in the returned
						// set.
						if (id > 0) {
							WebLink wln = new WebLink();
							wln.setLinkId((int) id);
							wln.setLinkUrl(link.attr("abs:href"));
							wln.setLinkTitle(link.text().trim());
							wln.setWebsId(webs_id);
							setW.add(wln);
							if (firstTime) {
								db.updateSiteHasNews(String.valueOf(webs_id), 1);
								firstTime = false;
							}
						}
					}
					Log.i("link", absHref + " :: " + link.text().trim());
				}
				// The result list is filled only here, after the loop, so an exception thrown
				// earlier yields an empty result. Links already inserted into the database before
				// the exception stay there.
				allLinksRequested.addAll(setW);
			} catch (Throwable t) {

				t.printStackTrace();
			}
			return allLinksRequested;
		}

		@Override
		protected void onPostExecute(ArrayList<WebLink> result) {
			// show notification

			if (result.size() > 0) {
				// Runs on the UI thread; pages are downloaded and the notification shown only when
				// at least one new link was stored.
				downloadAllPagesFromLinkList(result);
				if (showNotification)
					sendNotification("Read updated news");
			}

		}
	}

	public static void downloadAllPagesFromLinkList(final ArrayList<WebLink> webLinkArrayList) {

		for (int i = 0; i < webLinkArrayList.size(); i++) {
			// Each call starts its own HttpHandler request, so pages are fetched independently and
			// can finish in any order.
			savePageToFile(webLinkArrayList.get(i));
		}
	}

	/**
	 * Downloads an html page into a file
	 */
	public static void savePageToFile(WebLink webLink) {
		// Captured as finals so the anonymous HttpHandler can use them when its response arrives.
		final String WebUrl = webLink.getLinkUrl();
		final String linkId = String.valueOf(webLink.getLinkId());
		final String folderId = String.valueOf(webLink.getWebsId());
		new HttpHandler() {

			@Override
			public HttpUriRequest getHttpRequestMethod() {
				return new HttpGet(WebUrl);
			}

			@Override
			public void onResponse(String response) {
				Common.writeToFile(response, linkId, folderId);
			}
		}.execute();
	}

	private static void writeToFile(String data, String fileId, String folderId) {
		// One folder per site and one file per link id, e.g. site 3 and link 17 give
		// PATH_TO_LOCAL_STORAGE_FILES + "3/17.html".
		String directoryName = ConstantValues.PATH_TO_LOCAL_STORAGE_FILES + folderId + File.separator;

		File exportDir = new File(directoryName);
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		final String filetoSave = fileId + ".html";

		try {
			// The result of mkdirs is not checked, so this test is what catches a directory that
			// could not be created. The IOException is logged below and nothing is written.
			if (!exportDir.isDirectory()) {
				throw new IOException("Unable to create directory EZ_time_tracker. Maybe the SD card is mounted?");
			}
			File newFile = new File(exportDir.toString(), filetoSave);

			// FileWriter replaces any existing file, and the try-with-resources closes the writer
			// even if write fails.
			try (Writer output = new BufferedWriter(new FileWriter(newFile))) {
				output.write(data);
			}

			// An empty response still produces an empty file, but only non-empty data marks the
			// link through updateLinkDb.
			if (!data.isEmpty()) {
				db.updateLinkDb(fileId);
			} else
				Log.i("dataEmpty : ", data);
			Log.i("newFile: ", filetoSave);

		} catch (IOException e) {
			Log.w("eztt", e.getMessage(), e);
		}

	}

	/**
	 * show notification
	 */
	public static void sendNotification(String msg) {
		// Relies on nContext from the constructor.
		mNotificationManager = (NotificationManager) nContext.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(nContext, 0, new Intent(nContext, MainActivity.class),
				0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(nContext)
				.setSmallIcon(R.drawable.afki64).setContentTitle("AfKi")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

		/* Setting up the light */
		if (showLightNotification) {
			// Blue LED, 500 ms on and 3000 ms off, added only when the light preference is on.
			mBuilder.setLights(Color.BLUE, 500, 3000);
		}

		// Tapping the notification opens MainActivity through contentIntent and dismisses the
		// notification.
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		// Fixed id, so each update replaces the previous notification. MainActivity cancels
		// this id on start.
		mNotificationManager.notify(ConstantValues.NOTIFICATION_ID, mBuilder.build());
	}
}
