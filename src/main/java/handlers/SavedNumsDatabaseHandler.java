/*
 * Hands corruption of the saved-lines database to Android's DefaultDatabaseErrorHandler, a new
 * instance per report, before execute rethrows.
 */
package handlers;

import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHandler;

/**
 * A corrupt saved-lines database is deleted, so the next open starts from the bundled empty one.
 */
public class SavedNumsDatabaseHandler implements DatabaseHandler {
    @Override
    public void onCorruption(SQLiteDatabase db) {
        new DefaultDatabaseErrorHandler().onCorruption(db);
    }
}
