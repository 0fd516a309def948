/*
 * Binds the date reads to table_lorlavan and table_prize_lorlavan.
 */
package dates;

/**
 * Lorlavan draw and prize dates, newest first.
 */
public class PowerballDateQuery extends DateQuery {
    public PowerballDateQuery() {
        super("table_lorlavan", "table_prize_lorlavan");
    }
}
