/*
 * Fragment for editing one site, which arrives as a serialized WebSite under "webSite" in its
 * arguments. Its buttons open the site in WebBrowser, save the description and refresh interval,
 * delete the site's link history, or delete the site after confirmation. Saving writes the changes
 * to the database and to the Repo copy, then reschedules the site's alarm with the new interval.
 * Deleting cancels the alarm, removes the site from both the database and Repo, and goes back.
 */
package callavan.suba.afki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import classes.DatabaseHelper;
import classes.Repo;
import classes.WebSite;

import utils.FileManagerW;
import utils.SampleAlarmReceiver;

public class SettingsSite extends Fragment implements View.OnClickListener {

	Button btnDeleteHistory, btnDeleteSite, btnSaveAllChanges, btnOpenUrl;

	DatabaseHelper db;
	EditText edtSiteDescription, edtMinutes;

	/**
	 * Switches
	 */
	RadioButton rbShowMinisite, rbShowFavicon;

	ImageView imgSite;
	TextView tvSiteLink;
	Context mContext;

	WebSite webSite;
	View myView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.site_settings, container, false);
		// Must be read before initializeControls, which fills the fields from webSite; a missing
		// "webSite" argument makes the later calls fail.
		webSite = (WebSite) getArguments().getSerializable("webSite");
		initializeControls();

		tvSiteLink.setText(webSite.getUrlName());

		mContext = getActivity().getApplicationContext();
		// Created after initializeControls, which does not use the database; the click handlers
		// below do.
		db = new DatabaseHelper(mContext);

		return myView;
	}

	public void initializeControls() {

		btnDeleteHistory = (Button) myView.findViewById(R.id.site_settings_btnDeleteHistory);
		btnDeleteSite = (Button) myView.findViewById(R.id.site_settings_btnDeleteSite);
		btnSaveAllChanges = (Button) myView.findViewById(R.id.site_settings_btnSaveChanges);
		btnOpenUrl = (Button) myView.findViewById(R.id.site_settings_btnOpenUrl);

		tvSiteLink = (TextView) myView.findViewById(R.id.site_settings_tv_site_url);

		edtSiteDescription = (EditText) myView.findViewById(R.id.site_settings_edDescription);

		edtMinutes = (EditText) myView.findViewById(R.id.site_settings_minutes);

		imgSite = (ImageView) myView.findViewById(R.id.site_settings_imgSite);

		btnDeleteHistory.setOnClickListener(this);
		btnDeleteSite.setOnClickListener(this);
		btnSaveAllChanges.setOnClickListener(this);
		btnOpenUrl.setOnClickListener(this);

		edtSiteDescription.setText(webSite.getDescription());
		edtMinutes.setText(String.valueOf(webSite.getMinutes()));

		FileManagerW fmw = new FileManagerW();
		imgSite.setImageBitmap(fmw.LoadImageFromPath(webSite.getPathToMinipicture()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.site_settings_btnOpenUrl:
			Bundle bundleSite = new Bundle();
			bundleSite.putString("startUrl", webSite.getUrlName());
			// Tells WebBrowser that it was opened from site settings.
			bundleSite.putBoolean("urlToModify", true);
			Fragment fragmentNameToInsert = new WebBrowser();
			fragmentNameToInsert.setArguments(bundleSite);
			FragmentManager manager = getFragmentManager();
			manager.beginTransaction().replace(R.id.container, fragmentNameToInsert)
					.addToBackStack("WebBrowser").commit();
			break;
		case R.id.site_settings_btnSaveChanges:
			// Blank input or a value under 5 is replaced with 5 before parsing, e.g. "2" → 5, so
			// the stored interval is never below 5 minutes.
			if (edtMinutes.getText().toString().trim().isEmpty()
					|| Integer.parseInt(edtMinutes.getText().toString().trim()) < 5) {
				edtMinutes.setText("5");
			}
			int sMinutes = Integer.parseInt(edtMinutes.getText().toString().trim());

			String sDescription = edtSiteDescription.getText().toString();
			db.updateSiteAttributes(sMinutes, sDescription, String.valueOf(webSite.getWebs_id()));
			/* updating repo collection */
			webSite.setDescription(sDescription);
			webSite.setMinutes(sMinutes);
			// Keeps the in-memory site list in step with the database row just updated.
			Repo.updateWebSiteAttributes(webSite);

			/* Hide keyboard */
			setHideSoftKeyboard(edtMinutes);

			/* Update Alarm */
			SampleAlarmReceiver sar = new SampleAlarmReceiver();
			// The old alarm is cancelled before a new one is set with the updated minutes, so only
			// the new interval stays scheduled.
			sar.cancelAlarmWebsite(mContext, webSite.getWebs_id());
			sar.setAlarmWebsite(mContext, webSite.getUrlName(), webSite.getWebs_id(), webSite.getMinutes());

			break;
		case R.id.site_settings_btnDeleteSite:
			/* Delete Site */
			askDeleteSite();
			break;
		case R.id.site_settings_btnDeleteHistory:
			// Removes the site's stored links at once, without the confirmation that site deletion
			// asks for.
			db.deleteAllLinksWebSite(String.valueOf(webSite.getWebs_id()));
			break;
		}
	}

	private void setHideSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void deleteSite() {
		/* Cancel Alarm */
		SampleAlarmReceiver sar = new SampleAlarmReceiver();
		// The alarm is cancelled first, while the site id is still valid, then the site is removed
		// from the database and from Repo.
		sar.cancelAlarmWebsite(mContext, webSite.getWebs_id());

		db.deleteWebSite(String.valueOf(webSite.getWebs_id()));
		Repo.removeWebSite(webSite);

	}

	public void askDeleteSite() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
		mDialog.setTitle("Delete site");
		mDialog.setMessage("Are you sure?");
		mDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				deleteSite();
				// Leaves the settings screen once the site is gone, going back through the
				// fragment back stack.
				getActivity().onBackPressed();
			}
		});
		mDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = mDialog.create();
		alert.show();
	}

}
