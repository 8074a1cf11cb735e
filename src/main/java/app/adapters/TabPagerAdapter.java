/*
 * Holds fragments and their tab titles for a pager, filled through addFragment.
 */
package app.adapters;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * These are parallel lists. addFragment appends to both, so titles.get(i) labels
     * fragments.get(i), and getCount() counts fragments.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the title stored by the same addFragment call as the fragment at this position.
        return titles.get(position);
    }

    /**
     * Each call appends one page, so pages appear in the order of the calls.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }
}
