package app.adapters;

import androidx.fragment.app.Fragment;

import b.l.a.i;
import b.l.a.p;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends p {
    /**
     * These are parallel lists. addFragment appends to both, so titles.get(i) labels
     * fragments.get(i), and a() counts fragments.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment b(int pos) {
        return fragments.get(pos);
    }
}
