/*
 * Hosts a swipe view with one WebBrowserForPagination page per link, in list order, for each link
 * in the intent whose pagination flag is set. initializePaging numbers the kept links from 1. It
 * records their count in Repo before any page builds its view, and hands the fragments to
 * AdapterWebPages. jumpRight and jumpLeft move one page and use that stored count to wrap around
 * at either end.
 */
package callavan.suba.afki;

import adapters.AdapterWebPages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import classes.Repo;
import classes.WebLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WebPagination extends FragmentActivity
        implements  View.OnClickListener, ViewPager.OnPageChangeListener {

    ViewPager mViewPager;

    PagerAdapter mPagerAdapter;


    ArrayList<WebLink> webLinkArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_swipe);

        webLinkArrayList = (ArrayList<WebLink>)getIntent().getSerializableExtra("selectedLinks");

        initializePaging();
    }

    public void initializePaging() {
        int j=0;

        List<Fragment> fragments = new Vector<Fragment>();

        for(int i=0; i<webLinkArrayList.size(); i++) {

            WebLink wl = webLinkArrayList.get(i);
            // Links without flag 1 get no page and do not advance the page number.
            if(wl.getFlagToShowInPagination() == 1) {
                j+=1;

                Bundle bundleWeb = new Bundle();
                bundleWeb.putSerializable("webLink",wl);
                bundleWeb.putString("webl_url",wl.getLinkUrl());
                bundleWeb.putString("webl_title",wl.getLinkTitle());
                bundleWeb.putString("currentPage",String.valueOf(j));

                fragments.add(Fragment.instantiate(this, WebBrowserForPagination.class.getName(), bundleWeb));
            }
        }

        // Each page reads this total in onCreateView to show "page of total", and the wrap-around
        // arithmetic below uses it. It equals the number of fragments created.
        Repo.setTotalPages(j);

        mPagerAdapter = new AdapterWebPages(getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });

        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void jumpRight(View view) {
        mViewPager.setCurrentItem(getNextPosition());
    }

    public int getNextPosition() {
        int i = mViewPager.getCurrentItem();
        // Example: with 3 pages, position 2 goes to 0; any other position goes to position+1.
        return (i==Repo.getTotalPages()-1) ? 0 : i+1;
    }

    public int getPrevPosition() {
        int i = mViewPager.getCurrentItem();
        // Example: with 3 pages, position 0 goes to 2; any other position goes to position-1.
        return (i==0) ? Repo.getTotalPages()-1 : i-1;
    }

    public void jumpLeft(View view) {
        mViewPager.setCurrentItem(getPrevPosition());
    }

}
