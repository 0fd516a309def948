/*
 * A base tab whose subclasses differ only in the column and direction they pass to the
 * constructor. onCreateView inflates the layout and builds a FrequencyRepository over the lottery
 * database with that sort. It then fills the last-draw and last-seen texts and hands the
 * repository's rows to a FrequencyAdapter, which also receives the last draw id, the ball set and
 * the sort column.
 */
package stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lottery.FrequencyAdapter;
import app.lottery.FrequencyRepository;
import app.lottery.GameConstants;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;

/**
 * One statistics tab: the chosen ball set's numbers from table_frequency in the tab's order, with
 * the last draw and its date above them.
 */
abstract class StatsListFragment extends Fragment {
    private final String sortColumn;
    private final String sortOrder;

    /**
     * The constructor is package-private, so only subclasses in this package can supply a sort.
     * The two values reach the repository and the adapter without any check.
     */
    StatsListFragment(String sortColumn, String sortOrder) {
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_list, container, false);
        // Every tab reads the default ball set; nothing on this screen chooses another one.
        String ballset = GameConstants.DEFAULT_BALLSET;
        FrequencyRepository repository = new FrequencyRepository(LotteryDatabase.INSTANCE_LOTTERY,
                ballset, sortColumn, sortOrder);
        ((TextView) view.findViewById(R.id.stats_last_draw)).setText(
                getString(R.string.stats_last_draw, repository.getLastDrawId()));
        ((TextView) view.findViewById(R.id.stats_last_date)).setText(repository.getLastSeenText());
        ((ListView) view.findViewById(R.id.stats_list)).setAdapter(new FrequencyAdapter(requireContext(),
                repository.getFrequencies(), repository.getLastDrawId(), ballset, sortColumn));
        return view;
    }
}
