/*
 * Loads LorlavanPlusDraw results and prize tiers from a remote results service and from the local
 * lottery database. Each fetch method builds a fixed HTTPS URL, optionally adds a date, opens it
 * with HttpClient and hands the stream to LorlavanParser. The two getBy methods run a table query
 * whose callback collects one object per row, then sorts the list and groups it by draw date into
 * insertion-ordered maps.
 */
package lorlavan;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import database.DbOperation;
import database.LotteryDatabase;
import lottery.draws.DrawRepository;
import prizes.PrizeTier;
import query.CursorCallback;
import query.DbQueries;
import http.HttpClient;
import logging.Logger;

public class LorlavanRepository implements DrawRepository<LorlavanPlusDraw> {

    /**
     * Shared year-month-day formatter for the date query parameter. The static block fixes its
     * time zone, so a Date maps to the same calendar day whatever the device's zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /**
     * Reads rows of the prize table into PrizeTier objects and returns them keyed by draw date.
     * The map is returned as soon as execute returns, and it holds the groups only after
     * onComplete has run.
     */
    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {
        // LinkedHashMap keeps the keys in the order each date first appears in the sorted list.
        final Map<Long, List<PrizeTier>> prizesByDate = new LinkedHashMap<>();

        final List<PrizeTier> prizeTiers = new ArrayList<>();
        final DbOperation op = DbQueries.query(
                "table_prize_powerballplus",
                new CursorCallback<Cursor>() {
            @Override
            public void onComplete() {
                // Sorting runs once, after the last row, in PrizeTier's own ordering, and the
                // map's key order follows it.
                Collections.sort(prizeTiers);
                for (PrizeTier prizeTier : prizeTiers) {
                    // Tiers are grouped by draw date, like the draws in getDrawsByDate, so several tiers
                    // of one draw end up in one list.
                    long drawDate = prizeTier.getDrawDate();
                    List<PrizeTier> byDate = prizesByDate.get(drawDate);
                    if (byDate == null) {
                        byDate = new ArrayList<>();
                        byDate.add(prizeTier);
                        prizesByDate.put(drawDate, byDate);
                    } else {
                        byDate.add(prizeTier);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                // Called once per row. Each row gets its own PrizeTier, which is added to the list
                // that onComplete sorts.
                PrizeTier data = new PrizeTier();
                data.readFromCursor(cursor);

                prizeTiers.add(data);
            }
        });

        LotteryDatabase.INSTANCE_LOTTERY.execute(op);

        return prizesByDate;
    }

    /**
     * Fetches the latest prize tiers without a date parameter and parses them with a
     * LorlavanParser typed for LorlavanPlusDraw.
     */
    public List<PrizeTier> fetchLatestPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawresults.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("lorlavanPlusPrizes.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Uri uri = builder.build();
        Logger.info("Loading url: " + uri.toString());

        InputStream in = HttpClient.openStream(builder);
        return new LorlavanParser<>(LorlavanPlusDraw.class).parsePrizes(in);
    }

    /**
     * Sends the same request as fetchLatestPrizes, plus a date parameter formatted with the shared
     * formatter.
     */
    public List<PrizeTier> fetchPrizesOn(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawresults.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("lorlavanPlusPrizes.php");
        builder.appendQueryParameter("date", dateFormat.format(date));
        builder.appendQueryParameter("ver", "3.1.7");

        Uri uri = builder.build();
        Logger.info("Loading url: " + uri.toString());

        InputStream in = HttpClient.openStream(builder);
        return new LorlavanParser<>(LorlavanPlusDraw.class).parsePrizes(in);
    }

    /**
     * Fetches draw numbers without a date. If the stream is null, parse returns an empty list.
     */
    public List<LorlavanPlusDraw> fetchDrawNumbers() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawresults.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("lorlavanPlusDrawNumbers.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Uri uri = builder.build();
        Logger.info("Loading url: " + uri.toString());

        InputStream in = HttpClient.openStream(builder);
        return new LorlavanParser<>(LorlavanPlusDraw.class).parse(in);
    }

    /**
     * Date-specific variant of fetchDrawNumbers. The parsed list is also logged before it is
     * returned.
     */
    public List<LorlavanPlusDraw> fetchDrawNumbersOn(Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.drawresults.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("lorlavanPlusDrawNumbers.php");
        builder.appendQueryParameter("date", dateFormat.format(date));
        builder.appendQueryParameter("ver", "3.1.7");

        Uri uri = builder.build();
        Logger.info("Loading url: " + uri.toString());

        InputStream in = HttpClient.openStream(builder);
        List<LorlavanPlusDraw> items = new LorlavanParser<>(LorlavanPlusDraw.class).parse(in);
        Logger.info("Lorlavan data: " + items);
        return items;
    }

    /**
     * Queries the draw table and groups the rows by draw date, newest date first. As in
     * getPrizesByDate, the returned map is filled only once onComplete has run.
     */
    @Override
    public Map<Long, List<LorlavanPlusDraw>> getDrawsByDate() {
        final Map<Long, List<LorlavanPlusDraw>> drawsByDate = new LinkedHashMap<>();
        final List<LorlavanPlusDraw> draws = new ArrayList<>();
        final CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {
            @Override
            public void onComplete() {
                // LorlavanDraw sorts newest first, so the map keys run from the latest draw date
                // backwards. Draws on the same date share one list and keep their row order.
                Collections.sort(draws);
                for (LorlavanPlusDraw draw : draws) {
                    long drawDate = draw.getDrawDate();
                    List<LorlavanPlusDraw> group = drawsByDate.get(drawDate);
                    if (group == null) {
                        group = new ArrayList<>();
                        group.add(draw);
                        drawsByDate.put(drawDate, group);
                    } else {
                        group.add(draw);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {
                // Each row becomes a new LorlavanPlusDraw whose fields are read by column name.
                LorlavanPlusDraw data = new LorlavanPlusDraw();
                data.readFromCursor(cursor);

                draws.add(data);
            }
        };
        // The table name comes from the schema built for LorlavanPlusDraw, so the query follows
        // the table that class declares.
        final DbOperation op = DbQueries.query(
                LorlavanPlusDraw.buildSchema().getTableName(),
                callback
        );

        LotteryDatabase.INSTANCE_LOTTERY.execute(op);

        return drawsByDate;
    }
}
