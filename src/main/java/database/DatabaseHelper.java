/*
 * Base for the per-file openers that LotteryDatabase asks for a connection and, when SQLite
 * reports corruption, for the handler to notify.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens one of the app's database files for {@link LotteryDatabase}; subclasses say how.
 */
public abstract class DatabaseHelper {
    private final DatabaseHandler handler;

    public DatabaseHelper(Context context, DatabaseHandler handler) {
        this.handler = handler;
    }

    public abstract SQLiteDatabase getWritableDatabase();

    public DatabaseHandler getHandler() {
        return handler;
    }
}
