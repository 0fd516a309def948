/*
 * Sorts the shared statistics list by the frequency column, descending.
 */
package stats;

/**
 * The most drawn numbers first.
 */
public class FrequentFragment extends StatsListFragment {
    public FrequentFragment() {
        super("frequency", "DESC");
    }
}
