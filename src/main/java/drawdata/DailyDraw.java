/*
 * Holds one daily draw result of five ball numbers, a draw timestamp and a draw id, and maps it to
 * and from a database table. createSchema, readFromCursor and toContentValues all use the same
 * column names, so a column renamed in one must be renamed in all three. compareTo orders draws
 * newest first by timestamp.
 */
package drawdata;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * Daily draw data.
 */
public class DailyDraw implements Comparable<DailyDraw> {

	/**
	 * Draw timestamps are kept as long values; this formatter is fixed to Africa/Johannesburg by
	 * the static block.
	 */
	private static final SimpleDateFormat drawDateFormat =
			new SimpleDateFormat("dd MM yyyy");

	static {
		drawDateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
	}

	private int ball1;
	private int ball2;
	private int ball3;
	private int ball4;
	private int ball5;
	/**
	 * Timestamp in milliseconds, stored under column d and read back with getLong.
	 */
	private long drawDate;
	private int drawId;

	public static TableBuilder createSchema() {
		// Besides the seven data columns the table gets an autoincrementing _id key, which
		// toContentValues leaves out so the database assigns it on insert.
		TableBuilder builder = new TableBuilder("table_daily");
		builder.addConstrainedColumn("_id",
				ColumnType.INTEGER,
				ColumnConstraint.PRIMARY_KEY,
				ColumnConstraint.AUTOINCREMENT);
		builder.addColumn("ball1", ColumnType.INTEGER);
		builder.addColumn("ball2", ColumnType.INTEGER);
		builder.addColumn("ball3", ColumnType.INTEGER);
		builder.addColumn("ball4", ColumnType.INTEGER);
		builder.addColumn("ball5", ColumnType.INTEGER);
		builder.addColumn("d", ColumnType.INTEGER);
		builder.addColumn("drawID", ColumnType.INTEGER);
		builder.build();
		return builder;
	}

	/**
	 * Reads the row the cursor is currently positioned on, so the caller must move the cursor
	 * first; columns are found by name, not position.
	 */
	public void readFromCursor(Cursor data) {
		int ball1Index = data.getColumnIndex("ball1");
		int ball2Index = data.getColumnIndex("ball2");
		int ball3Index = data.getColumnIndex("ball3");
		int ball4Index = data.getColumnIndex("ball4");
		int ball5Index = data.getColumnIndex("ball5");
		int drawDateIndex = data.getColumnIndex("d");
		int drawIdIndex = data.getColumnIndex("drawID");

		ball1 = data.getInt(ball1Index);
		ball2 = data.getInt(ball2Index);
		ball3 = data.getInt(ball3Index);
		ball4 = data.getInt(ball4Index);
		ball5 = data.getInt(ball5Index);
		drawDate = data.getLong(drawDateIndex);
		drawId = data.getInt(drawIdIndex);
	}

	/**
	 * Puts every field except _id under the same column names createSchema declares.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("ball1", ball1);
		values.put("ball2", ball2);
		values.put("ball3", ball3);
		values.put("ball4", ball4);
		values.put("ball5", ball5);
		values.put("d", drawDate);
		values.put("drawID", drawId);
		return values;
	}

	public void setBall1(int ball1) {
		this.ball1 = ball1;
	}

	public void setBall2(int ball2) {
		this.ball2 = ball2;
	}

	public void setBall3(int ball3) {
		this.ball3 = ball3;
	}

	public void setBall4(int ball4) {
		this.ball4 = ball4;
	}

	public void setBall5(int ball5) {
		this.ball5 = ball5;
	}

	public void setDrawDate(long drawDate) {
		this.drawDate = drawDate;
	}

	public void setDrawId(int drawId) {
		this.drawId = drawId;
	}

	@Override
	public int compareTo(DailyDraw another) {
		// Larger timestamps sort first: if this draw is at 200 and another at 100, the result is
		// -1, so this draw comes before it; equal timestamps give 0.
		return (drawDate < another.drawDate) ? 1 :
				(drawDate > another.drawDate) ? -1 : 0;
	}

	public int getBall1() {
		return ball1;
	}

	public int getBall2() {
		return ball2;
	}

	public int getBall3() {
		return ball3;
	}

	public int getBall4() {
		return ball4;
	}

	public int getBall5() {
		return ball5;
	}

	public long getDrawDate() {
		return drawDate;
	}

	public int getDrawId() {
		return drawId;
	}
}
