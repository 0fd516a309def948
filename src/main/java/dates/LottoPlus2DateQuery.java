/*
 * Binds the date reads to table_lottoplus2 and table_prize_lottoplus2.
 */
package dates;

/**
 * Lotto Plus 2 draw and prize dates, newest first.
 */
public class LottoPlus2DateQuery extends DateQuery {
    public LottoPlus2DateQuery() {
        super("table_lottoplus2", "table_prize_lottoplus2");
    }
}
