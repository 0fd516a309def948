/*
 * Work on an open connection, which execute closes once run returns.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on an open database, run by {@link LotteryDatabase#execute(DbOperation)}.
 */
public interface DbOperation {
    void run(SQLiteDatabase db);
}
