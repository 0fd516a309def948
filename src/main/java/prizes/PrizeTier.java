/*
 * Carries one prize division between the feed parser and the database. toContentValues writes it
 * as a row, and readFromCursor fills it back in by column name. The draw date is stored as a long
 * in column d. Because of its sort order, a sorted list groups each draw's divisions with the top
 * division first.
 */
package prizes;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One prize division of one draw: a row of a table_prize_* table. Tier 0 is the top division.
 * Natural order: newest draw first, then by tier.
 */
public class PrizeTier implements Comparable<PrizeTier> {
    private long drawDate;
    private int drawId;
    private int tier;
    private String description;
    private int winners;
    private double amount;

    /**
     * _id is left out, so the database assigns it on insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("d", drawDate);
        values.put("drawID", drawId);
        values.put("tier", tier);
        values.put("description", description);
        values.put("winners", winners);
        values.put("amount", amount);
        return values;
    }

    public void readFromCursor(Cursor c) {
        // Columns are looked up by name on each call, so the cursor's column order does not
        // matter.
        drawDate = c.getLong(c.getColumnIndex("d"));
        drawId = c.getInt(c.getColumnIndex("drawID"));
        tier = c.getInt(c.getColumnIndex("tier"));
        description = c.getString(c.getColumnIndex("description"));
        winners = c.getInt(c.getColumnIndex("winners"));
        amount = c.getDouble(c.getColumnIndex("amount"));
    }

    @Override
    public int compareTo(PrizeTier other) {
        if (drawDate != other.drawDate) {
            // Reversed so the later draw, with the larger drawDate, comes first: 200 sorts before
            // 100.
            return drawDate < other.drawDate ? 1 : -1;
        }
        // Within the same draw, tier 0 comes before tier 1, so the top division leads its draw.
        return Integer.compare(tier, other.tier);
    }

    public long getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWinners() {
        return winners;
    }

    public void setWinners(int winners) {
        this.winners = winners;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
