/*
 * Holds one draw's six balls, bonus, draw time and prize details, and moves them between a SQLite
 * row and the object. schema, toContentValues and readFromCursor all use the same column names, so
 * a row written by toContentValues can be read back by readFromCursor, while the JSON parser fills
 * instances through the setters. Instances order by draw time, newest first, and the repository
 * relies on that order when grouping draws.
 */
package app.lotto2;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

public class LottoDraw implements Comparable<LottoDraw> {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /**
     * Ball values are stored as given; no range or ordering among them is enforced here.
     */
    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int ball6;
    private String ballset;
    private int bonus;
    /**
     * Draw time as produced by the parser's date parsing; it is both the sort key and the
     * repository's grouping key, and is stored in column "d".
     */
    private long drawTime;
    private int prize;
    private int drawId;
    private int wins;
    private int rolloverCount;
    private int nextJackpot;
    private String machine;

    /**
     * Default table for plain Lotto draws; other draw types pass their own table name to the
     * overload.
     */
    public static TableBuilder schema() {
        return schema("table_lotto");
    }

    /**
     * The Lotto Plus tables have the same columns.
     */
    protected static TableBuilder schema(String table) {

        // _id is an autoincrementing primary key that toContentValues never sets, so the database
        // assigns it on insert.
        TableBuilder t = new TableBuilder(table);
        t.addConstrainedColumn("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        t.addColumn("ball1", ColumnType.INTEGER);
        t.addColumn("ball2", ColumnType.INTEGER);
        t.addColumn("ball3", ColumnType.INTEGER);
        t.addColumn("ball4", ColumnType.INTEGER);
        t.addColumn("ball5", ColumnType.INTEGER);
        t.addColumn("ball6", ColumnType.INTEGER);
        t.addColumn("bonus", ColumnType.INTEGER);
        t.addColumn("d", ColumnType.INTEGER);
        t.addColumn("prize", ColumnType.INTEGER);
        t.addColumn("drawID", ColumnType.INTEGER);
        t.addColumn("wins", ColumnType.INTEGER);
        t.addColumn("rollovercount", ColumnType.TEXT);
        t.addColumn("next_jackpot", ColumnType.TEXT);
        t.addColumn("machine", ColumnType.TEXT);
        t.addColumn("ballset", ColumnType.TEXT);

        // The builder is returned after build(), so callers such as getDrawsByDate can read its
        // table name.
        t.build();
        return t;
    }

    /**
     * Keys are exactly the schema's column names apart from _id; renaming a column means changing
     * schema, this method and readFromCursor together.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("ball6", ball6);
        values.put("bonus", bonus);
        values.put("d", drawTime);
        values.put("prize", prize);
        values.put("drawID", drawId);
        values.put("wins", wins);
        values.put("rollovercount", rolloverCount);
        values.put("next_jackpot", nextJackpot);
        values.put("machine", machine);
        values.put("ballset", ballset);
        return values;
    }

    /**
     * The cursor must already be positioned on a row and include all fifteen columns;
     * getColumnIndex returns -1 for a missing column, and the getter calls below then fail.
     */
    public void readFromCursor(Cursor c) {
        int ball1Index = c.getColumnIndex("ball1");
        int ball2Index = c.getColumnIndex("ball2");
        int ball3Index = c.getColumnIndex("ball3");
        int ball4Index = c.getColumnIndex("ball4");
        int ball5Index = c.getColumnIndex("ball5");
        int ball6Index = c.getColumnIndex("ball6");
        int bonusIndex = c.getColumnIndex("bonus");
        int drawTimeIndex = c.getColumnIndex("d");
        int prizeIndex = c.getColumnIndex("prize");
        int drawIdIndex = c.getColumnIndex("drawID");
        int winsIndex = c.getColumnIndex("wins");
        int rolloverCountIndex = c.getColumnIndex("rollovercount");
        int nextJackpotIndex = c.getColumnIndex("next_jackpot");
        int machineIndex = c.getColumnIndex("machine");
        int ballSetIndex = c.getColumnIndex("ballset");

        this.ball1 = c.getInt(ball1Index);
        this.ball2 = c.getInt(ball2Index);
        this.ball3 = c.getInt(ball3Index);
        this.ball4 = c.getInt(ball4Index);
        this.ball5 = c.getInt(ball5Index);
        this.ball6 = c.getInt(ball6Index);
        this.bonus = c.getInt(bonusIndex);
        // Read as long to match the drawTime field and the long value written by toContentValues.
        this.drawTime = c.getLong(drawTimeIndex);
        this.prize = c.getInt(prizeIndex);
        this.drawId = c.getInt(drawIdIndex);
        this.wins = c.getInt(winsIndex);
        this.rolloverCount = c.getInt(rolloverCountIndex);
        this.nextJackpot = c.getInt(nextJackpotIndex);
        this.machine = c.getString(machineIndex);
        this.ballset = c.getString(ballSetIndex);
    }

    public int getDrawId() {
        return drawId;
    }

    public int getPrize() {
        return prize;
    }

    public String getMachine() {
        return machine;
    }

    public int getNextJackpot() {
        return nextJackpot;
    }

    public int getRolloverCount() {
        return rolloverCount;
    }

    public int getWins() {
        return wins;
    }

    /**
     * The setters are how LottoJsonParser fills each field from its JSON object.
     */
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

    public void setBall6(int ball6) {
        this.ball6 = ball6;
    }

    public void setBallset(String ballset) {
        this.ballset = ballset;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public void setNextJackpot(int nextJackpot) {
        this.nextJackpot = nextJackpot;
    }

    public void setRolloverCount(int rolloverCount) {
        this.rolloverCount = rolloverCount;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }


    // Newest draws sort first
    @Override
    public int compareTo(LottoDraw other) {
        // With this draw at 200 and other at 100 the result is -1, so this draw comes earlier;
        // equal times give 0 and keep no particular order between them.
        return drawTime < other.drawTime ? 1 : (drawTime > other.drawTime) ? -1 : 0;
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

    public int getBall6() {
        return ball6;
    }

    public String getBallset() {
        return this.ballset;
    }

    public int getBonus() {
        return this.bonus;
    }

    public long getDrawTime() {
        return this.drawTime;
    }
}
