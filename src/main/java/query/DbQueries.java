/*
 * Wraps a whole-table read as a DbOperation whose run passes each row to a CursorCallback.
 */
package query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DbOperation;

/**
 * Reads of whole tables.
 */
public class DbQueries {
    /**
     * Every row of the table, handed to the callback in table order; onComplete follows the last.
     */
    public static DbOperation query(final String table, final CursorCallback<Cursor> callback) {
        return new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                // The all-null arguments select every column of every row, with no filter and no
                // ordering. Try-with-resources closes the cursor even if onRow throws, and in that
                // case onComplete is never called.
                try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        // The same cursor object is passed on every call, moved to the current
                        // row, so the callback must read what it needs before it returns.
                        callback.onRow(cursor);
                    }
                }
                callback.onComplete();
            }
        };
    }
}
