/*
 * Reads one game's draw dates through LotteryDatabase.INSTANCE_LOTTERY; subclasses only pick the
 * two tables.
 */
package dates;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import database.DbOperation;
import database.LotteryDatabase;

/**
 * The draw dates (column d) stored for one game, newest first: in its draw table and in its
 * prize table. Each list is read when asked for.
 */
class DateQuery {
    private final String drawTable;
    private final String prizeTable;

    DateQuery(String drawTable, String prizeTable) {
        this.drawTable = drawTable;
        this.prizeTable = prizeTable;
    }

    public List<Long> getDates() {
        return readDates(drawTable);
    }

    public List<Long> getPrizeDates() {
        return readDates(prizeTable);
    }

    private static List<Long> readDates(final String table) {
        final List<Long> dates = new ArrayList<>();
        LotteryDatabase.INSTANCE_LOTTERY.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                // distinct is true, so stored values 5, 5, 3 in d come back as [5, 3];
                // try-with-resources closes the cursor before execute closes the connection.
                try (Cursor c = db.query(true, table, new String[]{"d"}, null, null, null, null, "d DESC", null)) {
                    while (c.moveToNext()) {
                        dates.add(c.getLong(0));
                    }
                }
            }
        });
        // Filled by the time it returns, since execute runs the operation first; an empty table
        // gives an empty list.
        return dates;
    }
}
