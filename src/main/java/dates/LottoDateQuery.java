/*
 * Binds the date reads to table_lotto and table_prize_lotto.
 */
package dates;

/**
 * Lotto draw and prize dates, newest first.
 */
public class LottoDateQuery extends DateQuery {
    public LottoDateQuery() {
        super("table_lotto", "table_prize_lotto");
    }
}
