/*
 * Binds the date reads to table_daily and table_prize_daily.
 */
package dates;

/**
 * Daily Lotto draw and prize dates, newest first.
 */
public class DailyDateQuery extends DateQuery {
    public DailyDateQuery() {
        super("table_daily", "table_prize_daily");
    }
}
