/*
 * Supplies exactly four onboarding pages, each a new OnboardingFragment that learns its 1-based
 * section number from its arguments under "section_number". Pages report no title.
 */
package app.adapters;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.OnboardingFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int tab) {
        Fragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        // Converts the 0-based tab to a 1-based number, so tabs 0 to 3 become sections 1 to 4.
        args.putInt("section_number", tab + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }


}
