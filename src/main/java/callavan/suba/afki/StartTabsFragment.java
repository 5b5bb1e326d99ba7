/*
 * Shows one site's stored links in two tabs. The site id from the arguments is used to load an
 * array of link lists from the database. Index 1 goes to the "Downloaded" tab and index 0 to
 * "Pending"; both tabs use WebLinksList, told apart by typeAdapter 1 and 0.
 */
package callavan.suba.afki;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import classes.DatabaseHelper;
import classes.WebLink;

import java.util.ArrayList;

public class StartTabsFragment extends Fragment {

	private FragmentTabHost mTabHost;

	Context mContext;
	String webUrl;
	int webs_id;
	ArrayList<WebLink>[] webLinkArrayList;
	DatabaseHelper db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater.inflate(R.layout.activity_tabs, container, false);
		mContext = getActivity().getApplicationContext();
		Bundle b = getArguments();
		db = new DatabaseHelper(mContext);
		Bundle bundleDownloaded = new Bundle();
		Bundle bundleOnlyLinks = new Bundle();
		// Without arguments, no links are loaded and each tab receives only its typeAdapter.
		if (b != null) {
			webUrl = b.getString("startUrl");
			webs_id = b.getInt("webs_id");
			selectWebLinks(b.getInt("webs_id"));
			bundleDownloaded.putSerializable("links", webLinkArrayList[1]);
			bundleOnlyLinks.putSerializable("links", webLinkArrayList[0]);

		}
		bundleDownloaded.putInt("typeAdapter", 1);
		bundleOnlyLinks.putInt("typeAdapter", 0);

		/**
		 * Add tabs
		 */
		mTabHost = new FragmentTabHost(getActivity());
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		// FragmentTabHost creates each WebLinksList with its bundle when that tab is selected.
		mTabHost.addTab(mTabHost.newTabSpec("downloaded").setIndicator("Downloaded"), WebLinksList.class, bundleDownloaded);
		mTabHost.addTab(mTabHost.newTabSpec("pending").setIndicator("Pending"), WebLinksList.class, bundleOnlyLinks);

		TabWidget widget = mTabHost.getTabWidget();
		for (int i = 0; i < widget.getChildCount(); i++) {
			View v = widget.getChildAt(i);
			TextView tv = (TextView) v.findViewById(android.R.id.title);
			// Only tab views that contain a title TextView get the custom indicator background.
			if (tv == null) {
				continue;
			}
			v.setBackgroundResource(R.drawable.action_bar_tab_indicator);
		}

		return mTabHost;
	}

	public void selectWebLinks(int webs_id) {

		webLinkArrayList = db.getCurrentListWebLinks(webs_id);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTabHost = null;
	}
}
