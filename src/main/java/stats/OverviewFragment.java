/*
 * Sorts the shared statistics list by the number column, ascending.
 */
package stats;

/**
 * Every number of the ball set, in number order.
 */
public class OverviewFragment extends StatsListFragment {
    public OverviewFragment() {
        super("number", "ASC");
    }
}
