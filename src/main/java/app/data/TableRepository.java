/*
 * Runs one query over a table and builds an object from each row. It sorts the rows by their
 * natural order and groups them into a LinkedHashMap keyed by date. Draws are keyed by dateOf and
 * prize tiers by their own getDrawDate, so the two maps line up only when both give the same value
 * for one draw.
 */
package app.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import database.LotteryDatabase;
import lottery.draws.DrawRepository;
import prizes.PrizeTier;
import query.CursorCallback;
import query.DbQueries;

/**
 * Reads a game's draw table and prize table, each grouped by draw date, for the games whose
 * download classes have no reader of their own.
 */
abstract class TableRepository<T extends Comparable<? super T>> implements DrawRepository<T> {
    private final String drawTable;
    private final String prizeTable;

    TableRepository(String drawTable, String prizeTable) {
        this.drawTable = drawTable;
        this.prizeTable = prizeTable;
    }

    /**
     * Builds one object from the cursor's current row.
     */
    abstract T read(Cursor cursor);

    abstract long dateOf(T draw);

    @Override
    public Map<Long, List<T>> getDrawsByDate() {
        final List<T> rows = new ArrayList<>();
        LotteryDatabase.INSTANCE_LOTTERY.execute(DbQueries.query(drawTable, new CursorCallback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                rows.add(read(cursor));
            }

            @Override
            public void onComplete() {
                // Rows are sorted on completion so grouping meets them in natural order; the
                // LinkedHashMap then keeps dates in the order they first appear.
                Collections.sort(rows);
            }
        }));
        Map<Long, List<T>> grouped = new LinkedHashMap<>();
        for (T row : rows) {
            group(grouped, dateOf(row), row);
        }
        return grouped;
    }

    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        final List<PrizeTier> rows = new ArrayList<>();
        LotteryDatabase.INSTANCE_LOTTERY.execute(DbQueries.query(prizeTable, new CursorCallback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                PrizeTier tier = new PrizeTier();
                tier.readFromCursor(cursor);
                rows.add(tier);
            }

            @Override
            public void onComplete() {
                Collections.sort(rows);
            }
        }));
        Map<Long, List<PrizeTier>> grouped = new LinkedHashMap<>();
        for (PrizeTier row : rows) {
            group(grouped, row.getDrawDate(), row);
        }
        return grouped;
    }

    /**
     * Appends the row to its date's list, creating the list the first time that date is seen: rows
     * dated A, A, B give {A=[r1, r2], B=[r3]}.
     */
    private static <R> void group(Map<Long, List<R>> grouped, long date, R row) {
        if (!grouped.containsKey(date)) {
            grouped.put(date, new ArrayList<R>());
        }
        grouped.get(date).add(row);
    }
}
