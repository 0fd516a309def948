package database;

import android.database.DatabaseErrorHandler;

/**
 * What a database does when SQLite reports its file corrupt.
 */
public interface DatabaseHandler extends DatabaseErrorHandler {
}
