/*
 * Holds one saved line and copies it to and from the saved-lines table. loadFromCursor reads every
 * column by name, and toContentValues writes every column except _id so the database assigns it on
 * insert. Six ball slots and a separate Lorlavan ball are stored; unused slots stay 0 and are left
 * out when the numbers are shown as text. compareTo gives the same order that LineStore asks the
 * database for.
 */
package lines;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One saved line: a row of table_saved_lines in the saved-numbers database. Lines saved together
 * share their timestamp. The stored game codes are 0 Lotto, 1 Lotto Plus, 2 Lorlavan, 8 Daily.
 */
public class DrawRow implements Comparable<DrawRow> {
    public static final String TABLE = "table_saved_lines";

    /**
     * Set only from a cursor; a new row keeps 0 until it has been saved and read back.
     */
    private long id;
    private int game;
    private String label;
    private String note;
    private long timestamp;
    /**
     * Always six slots; a 0 marks an empty one.
     */
    private final int[] balls = new int[6];
    private int lorlavan;

    public void loadFromCursor(Cursor cursor) {
        // getColumnIndexOrThrow makes a cursor that lacks any column fail here instead of reading
        // a wrong value.
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        game = cursor.getInt(cursor.getColumnIndexOrThrow("game"));
        label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        for (int i = 0; i < balls.length; i++) {
            balls[i] = cursor.getInt(cursor.getColumnIndexOrThrow("ball" + (i + 1)));
        }
        lorlavan = cursor.getInt(cursor.getColumnIndexOrThrow("lorlavan"));
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("game", game);
        values.put("label", label);
        values.put("note", note);
        values.put("timestamp", timestamp);
        for (int i = 0; i < balls.length; i++) {
            values.put("ball" + (i + 1), balls[i]);
        }
        values.put("lorlavan", lorlavan);
        return values;
    }

    /**
     * The line's numbers as text, e.g. "3 14 15 22 40 51 +7": equal lines give equal text.
     */
    public String getNumbers() {
        StringBuilder numbers = new StringBuilder();
        for (int ball : balls) {
            // Zero slots are skipped, so a five-ball line prints five numbers.
            if (ball > 0) {
                numbers.append(ball).append(' ');
            }
        }
        // With a Lorlavan ball the trailing space becomes the separator, so balls 3, 14, 15, 22,
        // 40 and Lorlavan 7 give "3 14 15 22 40 +7"; without one the trailing space is trimmed.
        return lorlavan > 0 ? numbers.append('+').append(lorlavan).toString() : numbers.toString().trim();
    }

    public int getGameType() { return game; }
    public void setGameType(int game) { this.game = game; }
    /** Lines saved together share this key, their save time. */
    public long getGroupKey() { return timestamp; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getLorlavan() { return lorlavan; }
    public void setLorlavan(int lorlavan) { this.lorlavan = lorlavan; }

    /**
     * Sets ball number index + 1 (1 to 6).
     */
    public void setBall(int index, int number) { balls[index] = number; }
    public int getBall1() { return balls[0]; }
    public int getBall2() { return balls[1]; }
    public int getBall3() { return balls[2]; }
    public int getBall4() { return balls[3]; }
    public int getBall5() { return balls[4]; }
    public int getBall6() { return balls[5]; }

    /**
     * Newest save first; within a save, in the order the lines were added.
     */
    @Override
    public int compareTo(DrawRow other) {
        if (timestamp != other.timestamp) {
            // Reversed so the larger, newer timestamp comes first: 200 sorts before 100.
            return timestamp > other.timestamp ? -1 : 1;
        }
        // Same save: ascending _id, which is insert order, matching the "timestamp DESC, _id"
        // order LineStore requests.
        return Long.compare(id, other.id);
    }
}
