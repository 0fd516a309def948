/*
 * A receiver for rows with an end signal; DbQueries.query drives it one row at a time.
 */
package query;

/**
 * Receives the rows of a query one at a time, then hears that the query is done.
 */
public interface CursorCallback<T> {
    void onRow(T row);

    void onComplete();
}
