/*
 * Each constant holds its own helper, which must be set before execute or query is called; execute
 * serializes work per constant and reports corruption to the helper's handler before rethrowing.
 */
package database;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

/**
 * The app's two databases: the results (lotto_sa_db) and the user's saved lines (saved_nums_db).
 * Each runs its work on a connection from the helper bound to it, and closes it afterwards.
 */
public enum LotteryDatabase {
    INSTANCE_LOTTERY, INSTANCE_SAVED_NUMS;

    private DatabaseHelper helper;

    public synchronized void setHelper(DatabaseHelper helper) {
        this.helper = helper;
    }

    public synchronized DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Runs the operation to its end before returning.
     */
    public synchronized void execute(DbOperation operation) {
        // A new connection per call; the lock is the constant itself, so operations on one
        // database run one at a time while the two databases do not block each other.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            operation.run(db);
        } catch (SQLiteDatabaseCorruptException e) {
            // The handler runs first and the exception is then rethrown, so callers still see the
            // failure.
            helper.getHandler().onCorruption(db);
            throw e;
        } finally {
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    public void execSQL(final String sql) {
        execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                db.execSQL(sql);
            }
        });
    }

    /**
     * The rows of a raw query, on a connection of its own that closes with the cursor.
     */
    public Cursor query(String sql) {
        // This path holds the lock only inside getHelper, and the caller must close the cursor,
        // since that is what closes this connection.
        final SQLiteDatabase db = getHelper().getWritableDatabase();
        return new CursorWrapper(db.rawQuery(sql, null)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }
}
