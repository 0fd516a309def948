/*
 * Shows the statistics screen: a ViewPager of StatisticsPagerAdapter tabs under a title indicator,
 * and a menu with a back button and a header naming the game of GameConstants.DEFAULT_BALLSET. The
 * layout is inflated first and wired in onViewCreated, once the views exist.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.Arrays;
import java.util.List;

import app.lottery.GameConstants;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import lottery.results.ui.StatisticsPagerAdapter;

/**
 * Ball statistics of the ball set chosen in the Statistics menu: the overview, most frequent and
 * most overdue tabs.
 */
public class StatisticsFragment extends Fragment {
    /** The Statistics menu's ball sets and the names of their games, in the menu's order. */
    private static final List<String> BALLSETS = Arrays.asList("lotto", "lottoplus", "lottoplus2", "lorlavan",
            "powerballplus", "daily");
    /**
     * Matched to BALLSETS by position, so both lists must keep the same order and length; "daily"
     * at index 5 maps to latest_results_daily.
     */
    private static final int[] GAMES = {R.string.latest_results_lotto, R.string.latest_results_lottoplus_1,
            R.string.latest_results_lottoplus_2, R.string.latest_results_lorlavan, R.string.latest_results_lorlavan_plus,
            R.string.latest_results_daily};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.stats_pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        pager.setAdapter(new StatisticsPagerAdapter(getChildFragmentManager()));
        ((TitlePageIndicator) view.findViewById(R.id.stats_indicator)).setViewPager(pager);

        MainFragmentActivity.menuController.hideAllItems();
        MainFragmentActivity.menuController.showBackButton();
        // Example: a default ball set of "lottoplus2" is index 2, giving
        // latest_results_lottoplus_2; a value not in BALLSETS gives -1 and throws
        // ArrayIndexOutOfBoundsException.
        MainFragmentActivity.menuController.setHeaderText(getString(R.string.stats_title,
                getString(GAMES[BALLSETS.indexOf(GameConstants.DEFAULT_BALLSET)])));
        MainFragmentActivity.menuController.showHeader(null);
        MainFragmentActivity.menuController.showDescription(getString(R.string.stats_description));
    }
}
