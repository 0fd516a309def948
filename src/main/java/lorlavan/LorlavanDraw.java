/*
 * Maps one lottery draw between a SQLite table, Android ContentValues and Cursor rows, and orders
 * draws by date. buildSchema declares the columns, toContentValues writes the fields under those
 * same column names, and readFromCursor reads them back by name, so all three must list matching
 * keys when a column is added or renamed. LorlavanParser fills instances through the setters, and
 * the repository sorts them with compareTo and groups them by getDrawDate.
 */
package lorlavan;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnConstraint;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * Holds one row of table_lorlavan (LorlavanPlusDraw: of table_powerballplus). Natural order is by
 * drawDate alone, newest first. Draws on the same date compare equal, so a stable sort keeps them in
 * their input order.
 */
public class LorlavanDraw implements Comparable<LorlavanDraw> {
    /**
     * Builds the schema for this class's own table by passing its fixed table name to buildSchema.
     */
    public static TableBuilder schema() {
        return buildSchema("table_lorlavan");
    }

    /**
     * Declares the shared column set under any table name, which lets a subclass reuse the same
     * columns for a different table. _id is an autoincrementing primary key that no other method
     * here reads or writes, and the draw date lives in the column named d. The builder is returned
     * after build() has already run on it.
     */
    protected static TableBuilder buildSchema(String table) {
        TableBuilder builder = new TableBuilder(table);
        builder.addConstrainedColumn("_id", ColumnType.INTEGER, ColumnConstraint.PRIMARY_KEY, ColumnConstraint.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("lorlavan", ColumnType.INTEGER);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.INTEGER);
        builder.addColumn("drawID", ColumnType.INTEGER);
        builder.addColumn("wins", ColumnType.INTEGER);
        builder.addColumn("rollovercount", ColumnType.TEXT);
        builder.addColumn("next_jackpot", ColumnType.TEXT);
        builder.addColumn("machine", ColumnType.TEXT);
        builder.addColumn("machine_pb", ColumnType.TEXT);
        builder.addColumn("ballset", ColumnType.TEXT);
        builder.addColumn("ballset_pb", ColumnType.TEXT);
        builder.build();
        return builder;
    }

    /**
     * Copies every field except _id into a new ContentValues keyed by column name, so on insert
     * the database assigns the key itself. drawDate is written under d, matching buildSchema and
     * readFromCursor.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("lorlavan", lorlavan);
        values.put("d", drawDate);
        values.put("prize", prize);
        values.put("drawID", drawId);
        values.put("wins", wins);
        values.put("rollovercount", rolloverCount);
        values.put("next_jackpot", nextJackpot);
        values.put("machine", machine);
        values.put("machine_pb", machinePb);
        values.put("ballset", ballset);
        values.put("ballset_pb", ballsetPb);
        return values;
    }

    /**
     * Fills this object from the row the cursor currently points at, so the cursor must already be
     * moved to a valid row. Column indexes are looked up by name on each call, so the order of
     * columns in the query does not matter.
     */
    public void readFromCursor(Cursor cursor) {
        int ball1Col = cursor.getColumnIndex("ball1");
        int ball2Col = cursor.getColumnIndex("ball2");
        int ball3Col = cursor.getColumnIndex("ball3");
        int ball4Col = cursor.getColumnIndex("ball4");
        int ball5Col = cursor.getColumnIndex("ball5");
        int lorlavanCol = cursor.getColumnIndex("lorlavan");
        int drawDateCol = cursor.getColumnIndex("d");
        int prizeCol = cursor.getColumnIndex("prize");
        int drawIdCol = cursor.getColumnIndex("drawID");
        int winsCol = cursor.getColumnIndex("wins");
        int rolloverCountCol = cursor.getColumnIndex("rollovercount");
        int nextJackpotCol = cursor.getColumnIndex("next_jackpot");
        int machineCol = cursor.getColumnIndex("machine");
        int machinePbCol = cursor.getColumnIndex("machine_pb");
        int ballsetCol = cursor.getColumnIndex("ballset");
        int ballsetPbCol = cursor.getColumnIndex("ballset_pb");

        ball1 = cursor.getInt(ball1Col);
        ball2 = cursor.getInt(ball2Col);
        ball3 = cursor.getInt(ball3Col);
        ball4 = cursor.getInt(ball4Col);
        ball5 = cursor.getInt(ball5Col);
        lorlavan = cursor.getInt(lorlavanCol);
        // The draw date is the only value read as a long, since it is the field compareTo sorts
        // on.
        drawDate = cursor.getLong(drawDateCol);
        prize = cursor.getInt(prizeCol);
        drawId = cursor.getInt(drawIdCol);
        wins = cursor.getInt(winsCol);
        rolloverCount = cursor.getInt(rolloverCountCol);
        nextJackpot = cursor.getInt(nextJackpotCol);
        machine = cursor.getString(machineCol);
        machinePb = cursor.getString(machinePbCol);
        ballset = cursor.getString(ballsetCol);
        ballsetPb = cursor.getString(ballsetPbCol);
    }

    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int lorlavan;
    /**
     * Draw date held as a long and stored in column d. It is the only field compareTo looks at and
     * the key the repository groups draws by.
     */
    private long drawDate;
    private int prize;
    private int drawId;
    private int wins;
    private int rolloverCount;
    private int nextJackpot;
    private String machine;
    private String machinePb;
    private String ballset;
    private String ballsetPb;

    public int getPrize() {
        return prize;
    }

    public String getMachine() {
        return machine;
    }

    public String getMachinePb() {
        return machinePb;
    }

    public int getNextJackpot() {
        return nextJackpot;
    }

    public int getLorlavan() {
        return lorlavan;
    }

    public int getRolloverCount() {
        return rolloverCount;
    }

    public int getWins() {
        return wins;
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

    public void setBallset(String ballset) {
        this.ballset = ballset;
    }

    public void setBallsetPb(String ballsetPb) {
        this.ballsetPb = ballsetPb;
    }

    /**
     * Changing the date after a sort moves where this draw belongs in the order and which date
     * group it falls into.
     */
    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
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

    public void setMachinePb(String machinePb) {
        this.machinePb = machinePb;
    }

    public void setNextJackpot(int nextJackpot) {
        this.nextJackpot = nextJackpot;
    }

    public void setLorlavan(int lorlavan) {
        this.lorlavan = lorlavan;
    }

    public void setRolloverCount(int rolloverCount) {
        this.rolloverCount = rolloverCount;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    // Newest draws first
    @Override
    public int compareTo(LorlavanDraw o) {
        // Explicit comparisons avoid the overflow that subtracting two longs and narrowing to int
        // could cause. A draw dated 100 compared with one dated 200 returns 1, so the older draw
        // sorts after the newer one. Equal dates return 0.
        if (drawDate < o.drawDate) {
            return 1;
        } else if (drawDate > o.drawDate) {
            return -1;
        }
        return 0;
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

    public String getBallset() {
        return ballset;
    }

    public String getBallsetPb() {
        return ballsetPb;
    }

    /**
     * The repository uses this value as the map key when it groups draws by date.
     */
    public long getDrawDate() {
        return drawDate;
    }

    public int getDrawId() {
        return drawId;
    }
}
