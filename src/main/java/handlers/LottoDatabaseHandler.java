/*
 * Hands corruption of the results database to Android's DefaultDatabaseErrorHandler, a new
 * instance per report; LotteryDatabase.execute calls it before rethrowing.
 */
package handlers;

import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHandler;

/**
 * A corrupt results database is deleted, so the next open copies the bundled one again and the
 * next sync refills it.
 */
public class LottoDatabaseHandler implements DatabaseHandler {
    @Override
    public void onCorruption(SQLiteDatabase db) {
        new DefaultDatabaseErrorHandler().onCorruption(db);
    }
}
