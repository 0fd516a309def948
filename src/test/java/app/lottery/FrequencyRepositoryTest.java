/*
 * Writes ball-frequency rows for several ball sets in one batch, then reads them back through
 * FrequencyRepository, which is given a ball set, a column to sort by and a direction. Only rows
 * of the named set are returned, and rows of its matching "_bonus" set come after them whatever
 * the sort order. getLastDrawId() reports the highest draw id within the named set.
 */
package app.lottery;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import database.DbBatch;
import database.LotteryDatabase;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FrequencyRepositoryTest {

    /**
     * Builds the row through BallFrequency so the ContentValues use the table's own column names.
     */
    private static ContentValues row(String ballset, int number, int frequency, long lastSeen, int lastDrawId) {
        BallFrequency row = new BallFrequency();
        row.setBallset(ballset);
        row.setNumber(number);
        row.setFrequency(frequency);
        row.setLastSeen(lastSeen);
        row.setLastDrawId(lastDrawId);
        return row.toContentValues();
    }

    private static String numbers(String ballset, String column, String order) {
        StringBuilder numbers = new StringBuilder();
        for (NumberStatistic statistic : new FrequencyRepository(LotteryDatabase.INSTANCE_LOTTERY, ballset, column, order)
                .getFrequencies()) {
            numbers.append(statistic.getNumber()).append(' ');
        }
        return numbers.toString().trim();
    }

    @Test
    public void eachOrderReadsOneBallSetWithItsBonusBallsLast() {
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(row("lotto", 1, 30, 2000, 12));
        rows.add(row("lotto", 2, 50, 1000, 11));
        rows.add(row("lotto", 3, 40, 3000, 13));
        rows.add(row("lottoplus", 1, 99, 9000, 19));
        rows.add(row("powerballplus_bonus", 1, 90, 500, 5));
        rows.add(row("powerballplus", 2, 20, 800, 8));
        rows.add(row("powerballplus", 1, 10, 700, 7));
        // Inserts every row into the BallFrequency table in one batch.
        LotteryDatabase.INSTANCE_LOTTERY.execute(DbBatch.batch(BallFrequency.buildTableSchema().getTableName(), rows));

        assertEquals("1 2 3", numbers("lotto", "number", "ASC"));
        // By frequency, descending: 2 (50), 3 (40), 1 (30). By last seen, ascending: 2 (1000), 1
        // (2000), 3 (3000). The lottoplus row never appears.
        assertEquals("2 3 1", numbers("lotto", "frequency", "DESC"));
        assertEquals("2 1 3", numbers("lotto", "last_seen", "ASC"));
        // 13 is the highest lotto draw id; lottoplus's 19 is excluded.
        assertEquals(13, new FrequencyRepository(LotteryDatabase.INSTANCE_LOTTERY, "lotto", "number", "ASC").getLastDrawId());
        // The bonus number 1 comes last, even though its frequency of 90 is the highest and its
        // last-seen time of 500 is the earliest.
        assertEquals("2 1 1", numbers("powerballplus", "frequency", "DESC"));
        assertEquals("1 2 1", numbers("powerballplus", "last_seen", "ASC"));
    }
}
