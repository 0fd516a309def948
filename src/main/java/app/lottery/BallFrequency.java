/*
 * One row of per-number draw statistics. buildTableSchema describes table_frequency, and
 * toContentValues fills every column except _id under the same names, which leaves the key to
 * autoincrement. Ordering compares lastSeen, newest first.
 */
package app.lottery;

import android.content.ContentValues;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

public class BallFrequency  implements Comparable<BallFrequency> {

    private int number;

    private String ballset;

    private int frequency;

    private long lastSeen;

    private int lastDrawId;

    public static TableBuilder buildTableSchema() {
        // Column names here must match the keys written in toContentValues, or inserted values
        // land nowhere.
        TableBuilder builder = new TableBuilder("table_frequency");
        ColumnType integer = ColumnType.INTEGER;
        // One row per number and ballset, so the key is a row id of its own.
        builder.addConstrainedColumn("_id", integer, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("number", integer);
        builder.addColumn("ballset", ColumnType.TEXT);
        builder.addColumn("frequency", integer);
        builder.addColumn("last_seen", integer);
        builder.addColumn("last_drawID", integer);
        builder.build();
        return builder;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("ballset", ballset);
        values.put("frequency", frequency);
        values.put("last_seen", lastSeen);
        values.put("last_drawID", lastDrawId);
        return values;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public int compareTo(BallFrequency another) {
        long dateThis = this.lastSeen;
        long dateThat = another.lastSeen;
        // Sorts in descending order of lastSeen. For example, if this.lastSeen is 100 and the
        // other is 200, the result is 1, so this one sorts after it. The comparisons avoid
        // subtracting the two longs, so the result cannot overflow.
        return dateThis < dateThat ? 1 : dateThis > dateThat ? -1 : 0;
    }

    public String getBallset() {
        return ballset;
    }

    public void setBallset(String ballset) {
        this.ballset = ballset;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastDrawId(int lastDrawId) {
        this.lastDrawId = lastDrawId;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
