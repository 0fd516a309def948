/*
 * Binds the date reads to table_powerballplus and table_prize_powerballplus.
 */
package dates;

/**
 * Lorlavan Plus draw and prize dates, newest first.
 */
public class PowerballPlusDateQuery extends DateQuery {
    public PowerballPlusDateQuery() {
        super("table_powerballplus", "table_prize_powerballplus");
    }
}
