/*
 * Builds a DbOperation that deletes matching rows from one table.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes by a condition.
 */
public class DbQuery {
    /**
     * Deletes the table's rows that match the where clause.
     */
    public static DbOperation where(final String table, final String whereClause) {
        return new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                // No arguments are bound, so the clause cannot use ? placeholders; a null clause
                // deletes every row.
                db.delete(table, whereClause, null);
            }
        };
    }
}
