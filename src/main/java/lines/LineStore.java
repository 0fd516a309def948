/*
 * Reads, inserts and deletes saved lines, each as one operation passed to the saved-numbers
 * database's execute. A read walks a cursor and hands each row to the callback, so the callback
 * must copy what it needs in onRow before the cursor moves on. Groups exist only as shared
 * timestamps.
 */
package lines;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import database.DbOperation;
import database.LotteryDatabase;
import query.CursorCallback;

/**
 * The user's saved lines in the saved-numbers database. Reads hand every row to the callback
 * before they return.
 */
public class LineStore {

    /** All saved lines, newest save first. */
    public void query(CursorCallback<Cursor> callback) {
        read(callback, null, null);
    }

    /** The saved lines of one stored game code (0 Lotto, 1 Lotto Plus, 2 Lorlavan, 8 Daily). */
    public void query(CursorCallback<Cursor> callback, int game) {
        // The game code is bound as an argument rather than joined into the where text.
        read(callback, "game = ?", new String[]{String.valueOf(game)});
    }

    private void read(final CursorCallback<Cursor> callback, final String where, final String[] args) {
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor cursor = db.query(DrawRow.TABLE, null, where, args, null, null,
                        "timestamp DESC, _id")) {
                    while (cursor.moveToNext()) {
                        callback.onRow(cursor);
                    }
                }
                // Also called when no rows matched, so a caller can always rely on it to end the
                // read.
                callback.onComplete();
            }
        });
    }

    /** Saves the lines in one transaction. */
    public void insert(final List<DrawRow> rows) {
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                // If any insert throws, endTransaction runs without setTransactionSuccessful and
                // the whole batch rolls back.
                db.beginTransaction();
                try {
                    for (DrawRow row : rows) {
                        db.insert(DrawRow.TABLE, null, row.toContentValues());
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /** Deletes the lines saved together under this group key. */
    public void delete(final long groupKey) {
        LotteryDatabase.INSTANCE_SAVED_NUMS.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                // Every row carrying this timestamp goes, so all lines saved together are removed
                // at once.
                db.delete(DrawRow.TABLE, "timestamp = ?", new String[]{String.valueOf(groupKey)});
            }
        });
    }
}
