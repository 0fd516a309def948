package ie.welsavik.mylottosa.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefStore;
import database.DbOperation;
import database.LotteryDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LotteryApplicationTest {

    private static List<String> tables(LotteryDatabase database) {
        final List<String> tables = new ArrayList<>();
        database.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
                    while (c.moveToNext()) {
                        tables.add(c.getString(0));
                    }
                }
            }
        });
        return tables;
    }

    private static int count(String table) {
        final int[] n = new int[1];
        LotteryDatabase.INSTANCE_LOTTERY.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
                    c.moveToFirst();
                    n[0] = c.getInt(0);
                }
            }
        });
        return n[0];
    }

    @Test
    public void startBindsBothHelpersToDatabasesCopiedFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(tables(LotteryDatabase.INSTANCE_LOTTERY).containsAll(List.of(
                "table_lotto", "table_prize_lotto", "table_lorlavan", "table_powerballplus",
                "table_daily", "table_frequency")));
        assertTrue(tables(LotteryDatabase.INSTANCE_SAVED_NUMS).contains("table_saved_lines"));
        assertTrue(context.getDatabasePath("lotto_sa_db").exists());
        assertTrue(context.getDatabasePath("saved_nums_db").exists());
    }

    @Test
    public void upgradeBlockRunsOncePerNewVersionCode() throws Exception {
        LotteryApplication app = (LotteryApplication) RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The start of this install already ran it: the version code is stored.
        assertEquals(installed, PrefStore.getVersionCode(app));
        assertEquals("2015-11-28", PrefStore.getUpdateFrequency(app));

        LotteryDatabase.INSTANCE_LOTTERY.execSQL("INSERT INTO table_lotto (d) VALUES (1)");
        PrefStore.setUpdateFrequency(app, "2024-07-18");
        app.onCreate();
        // Same version: nothing is reset.
        assertEquals("2024-07-18", PrefStore.getUpdateFrequency(app));
        assertEquals(1, count("table_lotto"));

        PrefStore.setVersionCode(app, installed - 1);
        PrefStore.setDatabaseVersion(app, 5000);
        app.onCreate();
        // A new version: the results database is copied afresh and the stored state reset.
        assertEquals(0, count("table_lotto"));
        assertEquals(4442, PrefStore.getDatabaseVersion(app));
        assertEquals("2015-11-28", PrefStore.getUpdateFrequency(app));
        assertEquals(installed, PrefStore.getVersionCode(app));
    }
}
