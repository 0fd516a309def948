/*
 * Binds the date reads to table_lottoplus and table_prize_lottoplus.
 */
package dates;

/**
 * Lotto Plus draw and prize dates, newest first.
 */
public class LottoPlusDateQuery extends DateQuery {
    public LottoPlusDateQuery() {
        super("table_lottoplus", "table_prize_lottoplus");
    }
}
