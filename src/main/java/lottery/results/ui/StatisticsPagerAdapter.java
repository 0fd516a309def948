/*
 * Feeds a ViewPager with three statistics tabs. getCount fixes the page count, getPageTitle names
 * each position, and getItem builds the fragment for each position. The three methods must stay in
 * step: a position added to one but not the others would get an empty title or a FrequentFragment.
 */
package lottery.results.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import stats.FrequentFragment;
import stats.OverdueFragment;
import stats.OverviewFragment;

/**
 * Pager adapter for the overview, most frequent and most overdue tabs.
 */
public class StatisticsPagerAdapter extends FragmentPagerAdapter {

    public StatisticsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Three tabs, matching the position cases below.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0-2 get an empty title.
        String title = "";
        switch (position) {
            case 0:
                title = "OVERVIEW";
                break;
            case 1:
                title = "MOST FREQUENT";
                break;
            case 2:
                title = "MOST OVERDUE";
                break;
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions outside 0-2 fall back to FrequentFragment.
        Fragment fragment = new FrequentFragment();
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // each call must return a new instance.
        switch (position) {
            case 0:
                fragment = new OverviewFragment();
                break;
            case 1:
                fragment = new FrequentFragment();
                break;
            case 2:
                fragment = new OverdueFragment();
                break;
        }

        return fragment;
    }
}
