/*
 * Runs the start-up sync task against a local ResultsServer and checks what it leaves in the
 * lottery database and in PrefStore. Each test gets the feed files copied into a fresh temporary
 * folder, so it may rewrite them without touching the shipped data. sync() blocks until the task
 * is done and then drains the main looper. query() and count() read the database through
 * LotteryDatabase.INSTANCE_LOTTERY, and rows() reads a feed file, whose entry count is the row
 * count its table should reach.
 */
package lotto.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lotto.update.UpdateData;
import app.prefs.PrefStore;
import database.DbOperation;
import database.LotteryDatabase;
import results.DateFormats;
import server.ResultsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up sync, run as LoadingActivity runs it, against the results server stand-in serving
 * a copy of stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File data;
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("data");
        // The path is relative to the working directory, so the tests must run from the project
        // root; elsewhere listFiles gives null and the loop throws a NullPointerException.
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = ResultsServer.start(data);
        System.setProperty("results.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test never reaches a server that has already stopped.
        System.clearProperty("results.server");
    }

    private void sync() throws Exception {
        // Waits for the background work and fails with a TimeoutException after 30 seconds. In
        // Robolectric's default paused looper mode, anything posted to the main thread waits until
        // idle() runs it, so without that call work handed back to the main thread would not yet
        // be visible.
        new DatabaseUpdateTask(context).execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String query(final String sql) {
        final StringBuilder result = new StringBuilder();
        // The result is read as soon as execute returns, so this relies on execute running the
        // operation before it returns.
        LotteryDatabase.INSTANCE_LOTTERY.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery(sql, null)) {
                    c.moveToFirst();
                    result.append(c.getString(0));
                }
            }
        });
        return result.toString();
    }

    private int count(String table) {
        return Integer.parseInt(query("SELECT count(*) FROM " + table));
    }

    private JSONArray rows(String feed) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(data, feed + ".json").toPath()), StandardCharsets.UTF_8));
    }

    private void write(String name, Object json) throws Exception {
        Files.write(new File(data, name + ".json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long day(String date) throws Exception {
        return DateFormats.DATE_FORMAT.parse(date).getTime();
    }

    @Test
    public void firstStartFillsEveryTableAndMovesTheStoredDates() throws Exception {
        sync();

        // Each pair is a table and the feed that fills it. After a first sync every table must
        // hold exactly one row per feed entry.
        String[][] tables = {{"table_lotto", "lottoDrawNumbers"}, {"table_prize_lotto", "lottoPrizes"},
                {"table_lottoplus", "lottoPlusDrawNumbers"}, {"table_prize_lottoplus", "lottoPlusPrizes"},
                {"table_lottoplus2", "lottoPlus2DrawNumbers"}, {"table_prize_lottoplus2", "lottoPlus2Prizes"},
                {"table_lorlavan", "lorlavanDrawNumbers"}, {"table_prize_lorlavan", "lorlavanPrizes"},
                {"table_powerballplus", "lorlavanPlusDrawNumbers"}, {"table_prize_powerballplus", "lorlavanPlusPrizes"},
                {"table_daily", "dailyDrawNumbers"}, {"table_prize_daily", "dailyPrizes"},
                {"table_frequency", "statistics"}};
        for (String[] table : tables) {
            assertEquals(table[0], rows(table[1]).length(), count(table[0]));
        }
        // one statistics row per ball set for the same number
        assertEquals("8", query("SELECT count(*) FROM table_frequency WHERE number = 1"));
        assertEquals("Match 2 + Bonus", query("SELECT description FROM table_prize_lotto WHERE tier = 7 LIMIT 1"));

        // Each stored update date must equal the newest draw date in its game's feed, as epoch
        // milliseconds made the same way day() makes them.
        UpdateData stored = PrefStore.loadUpdateInfo(context);
        assertEquals(day("2024-07-27"), stored.getLottoNumbersUpdated());
        assertEquals(day("2024-07-27"), stored.getLottoPlus2PrizesUpdated());
        assertEquals(day("2024-07-26"), stored.getLorlavanNumbersUpdated());
        assertEquals(day("2024-07-26"), stored.getLorlavanPlusPrizesUpdated());
        assertEquals(day("2024-07-21"), stored.getDailyNumbersUpdated());
        assertEquals("2024-07-27", stored.getLastUpdated());
        assertFalse(PrefStore.isFirstLaunch(context));
    }

    @Test
    public void unchangedServerFetchesNothing() throws Exception {
        sync();
        int before = server.requests().size();

        sync();

        // Copied so that removeIf works on a separate list; removing through the subList view
        // would delete entries from the server's own record.
        List<String> requests = new ArrayList<>(server.requests().subList(before, server.requests().size()));
        requests.removeIf(r -> r.contains("/fcm/")); // the app start's push registration
        // With nothing new on the server, the second sync may only ask latestUpdate.php, and the
        // table keeps its row count with no duplicates.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/southafrica/latestUpdate.php"));
        assertEquals(rows("lottoDrawNumbers").length(), count("table_lotto"));
    }

    @Test
    public void newDatabaseVersionDeletesRowsSinceDbDateAndFetchesThemAgain() throws Exception {
        sync();
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File(data, "settings.json").toPath()),
                StandardCharsets.UTF_8));
        // A higher version with a db_date marks the data from that day on as out of date. The
        // ORDER BY d DESC check below expects the edited entry at index 2 to be the newest draw,
        // so it falls in that range.
        write("settings", settings.put("version", 4443).put("db_date", "2024-07-24"));
        JSONArray lotto = rows("lottoDrawNumbers");
        lotto.getJSONObject(2).put("machine", "RNG 9");
        write("lottoDrawNumbers", lotto);

        sync();

        assertEquals(4443, PrefStore.getDatabaseVersion(context));
        // Equal counts together with the changed machine show that the rows were deleted and
        // fetched again, rather than kept or appended.
        assertEquals(lotto.length(), count("table_lotto"));
        assertEquals("RNG 9", query("SELECT machine FROM table_lotto ORDER BY d DESC LIMIT 1"));
        assertEquals(rows("lottoPrizes").length(), count("table_prize_lotto"));
        assertEquals(rows("dailyDrawNumbers").length(), count("table_daily"));
    }

    @Test
    public void storedDateLaterThanTheTableIsLoweredSoTheMissingDrawIsFetched() throws Exception {
        sync();
        // Deleting the newest lotto draw leaves the stored date later than anything in the table.
        // The sync must then ask for draws after the newest one left, which is the date in the
        // expected request.
        LotteryDatabase.INSTANCE_LOTTERY.execSQL("DELETE FROM table_lotto WHERE d = " + day("2024-07-27"));

        sync();

        assertEquals(rows("lottoDrawNumbers").length(), count("table_lotto"));
        assertTrue(server.requests().toString(),
                server.requests().contains("/southafrica/results/lottoDrawNumbers.php?ver=3.1.7&date=2024-07-24"));
    }
}
