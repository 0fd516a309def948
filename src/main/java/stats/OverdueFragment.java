/*
 * Sorts the shared statistics list by the last_seen column, ascending.
 */
package stats;

/**
 * The numbers not drawn for longest first.
 */
public class OverdueFragment extends StatsListFragment {
    public OverdueFragment() {
        super("last_seen", "ASC");
    }
}
