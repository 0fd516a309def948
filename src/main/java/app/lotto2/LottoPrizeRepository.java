/*
 * Loads Lotto prize tiers and draw numbers either from the local database or from a remote results
 * service. The database methods run a query whose callback collects each row, then sorts and
 * groups the rows by draw date into an insertion-ordered map. The fetch methods build an HTTPS
 * URL, open it as a stream and hand it to LottoJsonParser, optionally limiting results to one day.
 */
package app.lotto2;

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
import http.HttpClient;
import logging.Logger;
import lottery.draws.DrawRepository;
import query.CursorCallback;
import query.DbQueries;
import prizes.PrizeTier;

public class LottoPrizeRepository implements DrawRepository<LottoDraw> {

    /**
     * Dates sent as the date query parameter are formatted in this zone, which is two hours ahead
     * of UTC, so an instant at 23:30 UTC becomes the following calendar day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }


    @Override
    public Map<Long, List<PrizeTier>> getPrizesByDate() {

        /* Get data */
        final Map<Long, List<PrizeTier>> grouped = new LinkedHashMap<>();
        final List<PrizeTier> data = new ArrayList<>();

        // onRow runs once per row and fills data; grouping waits for onComplete so it sees every
        // row.
        DbOperation op = DbQueries.query("table_prize_lotto", new CursorCallback<Cursor>() {

            @Override
            public void onComplete() {

                // Sorting before grouping lets the LinkedHashMap keep keys in PrizeTier's sort
                // order; rows sharing a draw date end up in one list in that same order.
                Collections.sort(data);
                for (PrizeTier d : data) {
                    final long t = d.getDrawDate();
                    List<PrizeTier> teams = grouped.get(t);
                    if (teams == null) {
                        teams = new ArrayList<>();
                        teams.add(d);
                        grouped.put(t, teams);
                    } else {
                        teams.add(d);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {

                PrizeTier item = new PrizeTier();
                item.readFromCursor(cursor);
                data.add(item);
            }
        });

        // grouped is returned as soon as execute returns, so it holds results only if the
        // callbacks have already run by then.
        LotteryDatabase.INSTANCE_LOTTERY.execute(op);
        return grouped;
    }

    public List<PrizeTier> fetchPrizes() {


        Uri.Builder upUrl = new Uri.Builder();
        upUrl.scheme("https");
        upUrl.authority("api.drawresults.example");
        upUrl.appendPath("southafrica");
        upUrl.appendPath("results");
        upUrl.appendPath("lottoPrizes.php");
        upUrl.appendQueryParameter("ver", "3.1.7");

        upUrl.build();
        Logger.debug("Loading url: " + upUrl.toString());
        InputStream is = HttpClient.openStream(upUrl);

        LottoJsonParser<LottoDraw> parser = new LottoJsonParser<>(LottoDraw.class);
        return parser.parsePrizes(is);
    }

    public List<PrizeTier> fetchPrizesByDate(Date date) {

        Uri.Builder upUrl = new Uri.Builder();
        upUrl.scheme("https");
        upUrl.authority("api.drawresults.example");
        upUrl.appendPath("southafrica");
        upUrl.appendPath("results");
        upUrl.appendPath("lottoPrizes.php");
        // Adds the day as yyyy-MM-dd; otherwise the URL matches the one in fetchPrizes.
        upUrl.appendQueryParameter("date", dateFormat.format(date));
        upUrl.appendQueryParameter("ver", "3.1.7");

        upUrl.build();
        Logger.debug("Loading url: " + upUrl.toString());
        InputStream is = HttpClient.openStream(upUrl);

        LottoJsonParser<LottoDraw> p = new LottoJsonParser<>(LottoDraw.class);
        return p.parsePrizes(is);
    }


    public List<LottoDraw> fetchDrawNumbers() {

        Uri.Builder upUrl = new Uri.Builder();
        upUrl.scheme("https");
        upUrl.authority("api.drawresults.example");
        upUrl.appendPath("southafrica");
        upUrl.appendPath("results");
        upUrl.appendPath("lottoDrawNumbers.php");
        upUrl.appendQueryParameter("ver", "3.1.7");

        upUrl.build();
        Logger.debug("Loading url: " + upUrl.toString());
        InputStream is = HttpClient.openStream(upUrl);

        LottoJsonParser<LottoDraw> parser = new LottoJsonParser<>(LottoDraw.class);
        // parseDraws returns an empty list when the stream is null and a partial list if parsing
        // fails midway.
        return parser.parseDraws(is);
    }

    public List<LottoDraw> fetchDrawNumbersByDate(Date date) {

        Uri.Builder upUrl = new Uri.Builder();
        upUrl.scheme("https");
        upUrl.authority("api.drawresults.example");
        upUrl.appendPath("southafrica");
        upUrl.appendPath("results");
        upUrl.appendPath("lottoDrawNumbers.php");
        upUrl.appendQueryParameter("ver", "3.1.7");
        // Same URL as fetchDrawNumbers plus the day, formatted yyyy-MM-dd in the shared zone.
        upUrl.appendQueryParameter("date", dateFormat.format(date));

        upUrl.build();
        Logger.debug("Loading url: " + upUrl.toString());
        InputStream is = HttpClient.openStream(upUrl);

        LottoJsonParser<LottoDraw> parser = new LottoJsonParser<>(LottoDraw.class);

        List<LottoDraw> data = parser.parseDraws(is);
        Logger.debug("Lotta data: " + data);

        return data;

    }


    /**
     * Same sort-then-group as getPrizesByDate; LottoDraw sorts newest first, so map keys iterate from
     * the latest draw time down. The map stays empty unless onComplete has run when execute
     * returns.
     */
    @Override
    public Map<Long, List<LottoDraw>> getDrawsByDate() {
        /* Get data */
        final Map<Long, List<LottoDraw>> grouped = new LinkedHashMap<>();
        final List<LottoDraw> data = new ArrayList<>();

        CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {

            @Override
            public void onComplete() {

                Collections.sort(data);
                // Rows with times 300, 100, 300 sort to 300, 300, 100 and group as 300 with two
                // draws, then 100 with one draw.
                for (LottoDraw d : data) {
                    final long t = d.getDrawTime();
                    List<LottoDraw> teams = grouped.get(t);
                    if (teams == null) {
                        teams = new ArrayList<>();
                        teams.add(d);
                        grouped.put(t, teams);
                    } else {
                        teams.add(d);
                    }
                }
            }

            @Override
            public void onRow(Cursor cursor) {

                LottoDraw item = new LottoDraw();
                item.readFromCursor(cursor);
                data.add(item);
            }
        };

        // The table name is taken from LottoDraw.schema(), so it matches the name that schema
        // defines for plain Lotto draws.
        DbOperation op = DbQueries.query(LottoDraw.schema().getTableName(), callback);

        LotteryDatabase.INSTANCE_LOTTERY.execute(op);
        return grouped;
    }
}
