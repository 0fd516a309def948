/*
 * Works in two ways. With the no-argument constructor, fetchStatistics and fetchStatisticsForDate
 * download statistics over HTTPS and turn them into BallFrequency objects through FrequencyParser.
 * The four-argument constructor instead reads table_frequency for one ballset into NumberStatistic
 * objects. It records the highest last_drawID and the latest last_seen, and formats that time as a
 * display date. Its getters return those results once construction is done.
 */
package app.lottery;

import android.database.Cursor;
import android.net.Uri;

import database.LotteryDatabase;
import http.HttpClient;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FrequencyRepository {
    /**
     * Both formats use the Africa/Johannesburg zone, so dates break on that zone's midnight rather
     * than the device's.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    LotteryDatabase database;
    ArrayList<NumberStatistic> frequencies;
    String lastSeenText;
    long lastSeen;
    int lastDrawId;

    static {
        DISPLAY_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        ISO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    public List<BallFrequency> fetchStatistics() {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("api.draw-statistics.example");
        uri.appendPath("southafrica");
        uri.appendPath("results");
        uri.appendPath("statistics.php");
        uri.appendQueryParameter("ver", "3.1.7");
        uri.build();

        InputStream stream = HttpClient.openStream(uri);

        // The parser returns an empty list for a null stream. On malformed JSON it logs the error
        // and returns the rows parsed so far, so callers get a list rather than an exception.
        return new FrequencyParser().parse(stream);
    }

    public List<BallFrequency> fetchStatisticsForDate(String date) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("api.draw-statistics.example");
        uri.appendPath("southafrica");
        uri.appendPath("results");
        uri.appendPath("statistics.php");
        // The date string is sent as given; its format is not checked here.
        uri.appendQueryParameter("date",date);
        uri.appendQueryParameter("ver", "3.1.7");
        uri.build();

        InputStream stream = HttpClient.openStream(uri);

        return new FrequencyParser().parse(stream);
    }

    public FrequencyRepository() {
    }

    public FrequencyRepository(LotteryDatabase db, String ballset, String sortColumn, String sortOrder) {

        database = db;

        frequencies = new ArrayList<>();

        frequencies.clear();

        // Starts at 0, so any positive id replaces it, and an empty result leaves it at 0.
        lastDrawId = 0;

        // ballset, sortColumn and sortOrder go into the SQL text as given, so sortColumn must be a
        // table_frequency column and sortOrder a valid direction for the query to work.
        String sql = "SELECT * FROM table_frequency"
                + " where ballset =\"" + ballset + "\" order by " + sortColumn + " " + sortOrder;

        // Lorlavan sets also load their bonus rows. Ordering by ballset first puts "lorlavan"
        // rows before "lorlavan_bonus" rows, because the shorter prefix sorts first. The adapter
        // relies on that order.
        if (ballset.equals("lorlavan")) {
            sql = "SELECT * FROM table_frequency"
                    + " where ballset =\"lorlavan\" or ballset =\"lorlavan_bonus\" " +
                    "order by ballset, " + sortColumn + " " + sortOrder;
        } else if (ballset.equals("powerballplus")) {
            sql = "SELECT * FROM table_frequency"
                    + " where ballset =\"powerballplus\" or ballset =\"powerballplus_bonus\" " +
                    "order by ballset, " + sortColumn + " " + sortOrder;
        }



        // The query may return null; in that case no rows are loaded and both maxima stay 0.
        Cursor c =  db.query(sql);
        long maxSeen = 0;

        if(c != null) {
            if(c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        NumberStatistic temp = new NumberStatistic();

                        // Keeps the largest draw id across all rows. For example, rows with 1995,
                        // 2000 and 1998 leave lastDrawId at 2000.
                        if(c.getInt(c.getColumnIndex("last_drawID")) > lastDrawId)
                            lastDrawId = c.getInt(c.getColumnIndex("last_drawID"));

                        if(c.getLong(c.getColumnIndex("last_seen")) > maxSeen)
                            maxSeen = c.getLong(c.getColumnIndex("last_seen"));

                        // last_seen is used only for the maximum and is not stored per statistic.
                        temp.setNumber(c.getInt(c.getColumnIndex("number")));
                        temp.setFrequency(c.getInt(c.getColumnIndex("frequency")));
                        temp.setLastDrawId(c.getInt(c.getColumnIndex("last_drawID")));

                        frequencies.add(temp);
                    }
                    while (c.moveToNext());
                }
            }
            c.close();
        }

        lastSeen = maxSeen;

        // With no rows, lastSeen is 0, which formats as "01 January 1970" in this zone.
        lastSeenText  = DISPLAY_DATE_FORMAT.format(new Date(lastSeen));

    }

    public int getLastDrawId() {
        return lastDrawId;
    }

    public ArrayList<NumberStatistic> getFrequencies() {
        return frequencies;
    }

    public String getLastSeenText() {
        return lastSeenText;
    }

}
