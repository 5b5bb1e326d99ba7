/*
 * Feeds a ViewPager from a fixed list of fragments and labels the pages around the position
 * recorded by set_current_position. The list is held by reference. Titles depend on
 * current_position, so set_current_position must be called before the titles are read again.
 */
package adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class AdapterWebPages extends FragmentPagerAdapter {

    Activity act;
    View layout;
    Button click;

    private int current_position=0;

    private List<Fragment> fragments;

    public AdapterWebPages(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void set_current_position(int position) {
        this.current_position=position;}

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // With current_position 3, page 2 is "Previous", page 4 is "Next", and every other page, 3
        // or 0 alike, is "da -3".
        return position==current_position-1 ? "Previous":
                position==current_position+1 ? "Next": "da -"+String.valueOf(current_position);

    }
}
