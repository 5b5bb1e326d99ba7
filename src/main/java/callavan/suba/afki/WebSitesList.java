/*
 * Shows the saved sites and routes the user onward: tapping a site opens its tab view, and the
 * search field opens the browser. The site list is built once through Common and cached in Repo,
 * so later views reuse it. Choosing a site clears its news flag in memory and in the database. It
 * also records the site and its index as Repo's current ones, which the pagination pages read for
 * text zoom.
 */
package callavan.suba.afki;

import adapters.AdapterWebSiteList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import classes.DatabaseHelper;
import classes.Repo;
import classes.WebSite;

public class WebSitesList extends Fragment implements View.OnClickListener{

    View myView;
    Context mContext;

    private DrawerLayout mDrawerLayout;
    public DatabaseHelper db;
    Button btnSearch;
    EditText edtSearchUrl;
    GridView gridView;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext        = getActivity().getApplicationContext();
        myView = inflater.inflate(R.layout.frag_web_sites_list, container, false);

        db              = new DatabaseHelper(mContext);

        btnSearch       = (Button) myView.findViewById(R.id.frag_browser_btnUrlOpen);
        btnSearch.setOnClickListener(this);

        edtSearchUrl    = (EditText) myView.findViewById(R.id.frag_browser_edtUrlToOpen);
        // The field is emptied each time the view is built.
        edtSearchUrl.setText("");


        edtSearchUrl.setOnEditorActionListener (new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action opens the browser. Returning false lets the keyboard's
                // default handling run as well.
                if ( actionId == EditorInfo.IME_ACTION_DONE ){
                    launchBrowser();
                }
                return false;
            }
        });


        listView = (ListView) myView.findViewById(R.id.frag_web_lists_listView);

        generateWebList();

        return myView;

    }

    public void generateWebList() {

        // The list is loaded only when Repo has none yet, so an existing list is reused as it is.
        if(Repo.getSiteArrayList() == null)
            Repo.setSiteArrayList(new Common(mContext).generateWebList());

        // The browser opens with no arguments, so it loads nothing until a URL is typed. It is not
        // put on the back stack, so that Back does not return to this list, which would open it
        // again.
        if(Repo.getSiteArrayList().size() == 0) {
            Fragment fragment = new WebBrowser();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
        else {
            // The activity is cast to MainActivity for the adapter, so this fragment must be
            // hosted there.
            AdapterWebSiteList adapter = new AdapterWebSiteList(mContext, Repo.getSiteArrayList(), (MainActivity)getActivity());

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    WebSite webSite = (WebSite) parent.getItemAtPosition(position);
                    webSite.setBadgeVisibility(View.GONE);

                    // Finds the tapped site's position in Repo's list, which the adapter was built
                    // from, so the index stored below matches that list.
                    int i = Repo.getSiteArrayList().indexOf(webSite);

                    webSite.setHasNews(0);
                    db.updateSiteHasNews(String.valueOf(webSite.getWebs_id()), 0);

                    Repo.getSiteArrayList().set(i,webSite);
                    Repo.setCurrentSiteIndex(i);

                    Repo.setCurrentWebSite(webSite);

                    Bundle bundleSite = new Bundle();

                    // StartTabsFragment receives the site's address and id. The transaction goes
                    // on the back stack, so Back returns to this list.
                    bundleSite.putString("startUrl", webSite.getUrlName());
                    bundleSite.putInt("webs_id", webSite.getWebs_id());

                    Fragment fragment = new StartTabsFragment();
                    fragment.setArguments(bundleSite);
                    FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                            .replace(R.id.container, fragment)
                            .addToBackStack("StartTabsFragmen")
                            .commit();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_browser_btnUrlOpen :
                launchBrowser();
                break;
        }
    }

    public void launchBrowser() {
        Bundle bundleSite = new Bundle();

        bundleSite.putString("startUrl", edtSearchUrl.getText().toString());

        Fragment fragment = new WebBrowser();
        fragment.setArguments(bundleSite);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("WebBrowser")
                .commit();
    }
}
