/*
 * Builds a DbOperation that inserts rows as a single transaction.
 */
package database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Inserts of many rows at once.
 */
public class DbBatch {
    /**
     * Inserts every row into the table in one transaction; an empty list inserts nothing.
     */
    public static DbOperation batch(final String table, final ArrayList<ContentValues> rows) {
        return new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                db.beginTransaction();
                try {
                    for (ContentValues row : rows) {
                        // insert returns -1 rather than throwing on a constraint failure, so such
                        // a row is skipped while the rest commit; anything thrown skips
                        // setTransactionSuccessful and endTransaction rolls the batch back.
                        db.insert(table, null, row);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        };
    }
}
