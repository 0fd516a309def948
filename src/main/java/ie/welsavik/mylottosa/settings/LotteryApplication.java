/*
 * Sets up process-wide services when the app starts and holds static flags for ads, activity and a
 * session flag that other classes read and set. onCreate records the application context, derives
 * the databases directory and configures remote config, the purchases SDK and the ad network. When
 * the stored version code is below the installed one, it deletes the bundled lotto database so
 * that file is copied again, and it migrates a schedule. Each database is reached through a helper
 * set on a LotteryDatabase instance; the two nested helpers open their SQLite file directly and
 * copy it from assets first when it is missing. deleteRecordsSince trims the fourteen draw and
 * prize tables from a given value of column d onward.
 */
package ie.welsavik.mylottosa.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.fcm.MyFirebaseInstanceIdService;

import app.prefs.PrefStore;

import base.BaseApplication;

import billing.PurchaseChecker;

import lines.DrawRow;

import database.DatabaseHandler;
import database.DatabaseHelper;
import database.LotteryDatabase;

import handlers.LottoDatabaseHandler;
import handlers.SavedNumsDatabaseHandler;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import games.GameSchedule;
import games.GameType;

public class LotteryApplication extends BaseApplication {
    /**
     * Set once in onCreate and null until the application has been created.
     */
    private static Context appContext;
    private static String databaseDir;
    private static boolean sessionFlag;
    /**
     * Starts true while active starts false; disableAds and enableAds change both flags together,
     * but deactivate clears only active.
     */
    private static boolean adsEnabled = true;
    private static boolean active;
    public static FirebaseRemoteConfig remoteConfig;
    final List<DrawRow> listeners = new ArrayList<>();
    
    public static void disableAds() {
        adsEnabled = false;
        active = false;
    }
    public static void enableAds() {
        active = true;
        adsEnabled = true;
    }
    /**
     * Removes the lotto database file so the next openLottoDatabase copies a fresh one from
     * assets; if the file is already missing, nothing happens.
     */
    public static void deleteLottoDatabase(Context context) {
        Logger.debug("deleting lotto database");
        File lotto_database = context.getDatabasePath("lotto_sa_db");
        if (lotto_database.exists()) {
            lotto_database.delete();
        }
    }
    /**
     * Installs a fresh helper first so the deletes run against the lotto file, then removes from
     * each draw table and its prize table every row whose d is at or after date; date is
     * concatenated into the SQL as a number, so date 100 keeps only rows with d of 99 and below.
     */
    public static void deleteRecordsSince(Context context, long date) {
        Logger.debug("deleting lotto database using date " + date);
        LotteryDatabase.INSTANCE_LOTTERY
                .setHelper(new LottoDatabase(context, new LottoDatabaseHandler()));
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_lotto WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_lotto WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_lottoplus WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_lottoplus WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_lottoplus2 WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_lottoplus2 WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_lorlavan WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_lorlavan WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_powerballplus WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_powerballplus WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_pick3 WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_pick3 WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_daily WHERE d >= " + date);
        LotteryDatabase.INSTANCE_LOTTERY.execSQL(
                "DELETE from table_prize_daily WHERE d >= " + date);
    }
    /**
     * Only sets the helper; the file is opened, and copied from assets if absent, when
     * getWritableDatabase is called on that helper.
     */
    public static void initLotteryDatabase(Context context) {
        LotteryDatabase.INSTANCE_LOTTERY
                .setHelper(new LottoDatabase(context, new LottoDatabaseHandler()));
    }
    public static void initSavedNumsDatabase(Context context) {
        LotteryDatabase.INSTANCE_SAVED_NUMS
                .setHelper(new SavedNumsDatabase(context, new SavedNumsDatabaseHandler()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // databases directory sits next to the files directory
        databaseDir = getFilesDir().getPath();
        // Cuts the last path segment and appends databases, so a files path of /x/app/files gives
        // /x/app/databases; copyAssetDatabase creates this directory before writing.
        databaseDir = databaseDir.substring(0, databaseDir.lastIndexOf("/")) + "/databases";
        remoteConfig = FirebaseRemoteConfig.getInstance();
        String userId = "$MLv1:" + PurchaseChecker.getUserId();
        Purchases.setLogLevel(LogLevel.DEBUG);
        Purchases.configure(new PurchasesConfiguration.Builder(this, "goog_REVENUECAT_API_KEY")
                .appUserID(userId)
                .observerMode(true)
                .build());
        // Remote config may refetch at most once an hour, and keys missing from fetched values
        // fall back to the XML defaults set below.
        FirebaseRemoteConfigSettings mFirebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(mFirebaseRemoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.default_values);
        AudienceNetworkAds.initialize(this);
        try {//checking if new version installed
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Runs only on the first start after an upgrade, when the stored version code is lower
            // than the installed one.
            if (PrefStore.getVersionCode(this) < pInfo.versionCode) {
                initLotteryDatabase(appContext);
                initSavedNumsDatabase(appContext);
                // Deleting the lotto file forces its next open to copy the newer bundled asset;
                // the saved numbers file is not deleted, so the user's saved numbers survive the
                // upgrade.
                deleteLottoDatabase(appContext);
                PrefStore.setDatabaseVersion(this, 4442);
                // Checked before setVersionCode below, so it still sees the version the user
                // upgraded from; upgrades from below 36 copy the SPORT schedule's days onto
                // SPORT8.
                if (PrefStore.getVersionCode(this) < 36) {
                    GameSchedule sport8 = PrefStore.loadSchedule(this, GameType.SPORT8);
                    GameSchedule schedule = PrefStore.loadSchedule(this, GameType.SPORT);
                    sport8.setDays(schedule.getDays());
                    PrefStore.saveSchedule(this, sport8);
                }
                // Storing the new version code stops this block from running again until the next
                // upgrade.
                PrefStore.setVersionCode(this, pInfo.versionCode);
                PrefStore.setUpdateFrequency(this, "2015-11-28");
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Error reading versionCode");
            e.printStackTrace();
        }
        // Runs on every start, after any upgrade deletion, so both helpers point at the current
        // files.
        initLotteryDatabase(this);
        initSavedNumsDatabase(this);
    }
    public static void deactivate() {
        active = false;
    }
    public static Context getAppContext() {
        return appContext;
    }
    public static boolean getSessionFlag() {
        return sessionFlag;
    }
    public static boolean isAdsEnabled() {
        return adsEnabled;
    }
    public static boolean isActive() {
        return active;
    }
    public static void setSessionFlag(boolean sessionFlag) {
        LotteryApplication.sessionFlag = sessionFlag;
    }
    /**
     * Helper whose getWritableDatabase skips the parent implementation and opens the lotto file
     * read-write from its own path, copying the bundled asset in first when the file is absent.
     */
    static class LottoDatabase extends DatabaseHelper {
        private Context context;
        public LottoDatabase(Context context, DatabaseHandler errorHandler) {
            super(context, errorHandler);
            this.context = context;
        }
        @Override
        public synchronized SQLiteDatabase getWritableDatabase(){
            return openLottoDatabase();
        }
        /**
         * Streams the asset in 1024-byte chunks; mkdirs is needed because FileOutputStream does
         * not create missing parent directories, and try-with-resources closes both streams even
         * when a read or write fails.
         */
        private void copyAssetDatabase(File db_source) throws IOException {
            File db_source_dir = new File(databaseDir);
            db_source_dir.mkdirs();
            try (InputStream in = context.getAssets().open("databases/lotto_sa_db");
                 OutputStream out = new FileOutputStream(db_source)) {
                byte[] buffer = new byte[1024];
                int bytes;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((bytes = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytes);
                }
                out.flush();
            }
        }

        public SQLiteDatabase openLottoDatabase() {
            // try to get LOTTO DATABASE
            File db_source = context.getDatabasePath("lotto_sa_db");
            if (!db_source.exists()) {
                // database not created yet so try copying from assets
                try {
                    copyAssetDatabase(db_source);
                } catch (IOException e) {
                    // An asset that cannot be copied is treated as fatal, so callers never get a
                    // half-initialised database; a partly written file is removed, so the next
                    // open copies it again.
                    db_source.delete();
                    throw new RuntimeException("Error creating source DATABASE", e);
                }
            }
            // No schema version check or upgrade runs here; the file is opened exactly as it is on
            // disk.
            return SQLiteDatabase.openDatabase(db_source.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }
    /**
     * Same open-or-copy scheme as LottoDatabase, applied to the saved numbers file and its own
     * asset.
     */
    static class SavedNumsDatabase extends DatabaseHelper {
        private Context context;
        public SavedNumsDatabase(Context context, DatabaseHandler errorHandler) {
            super(context, errorHandler);
            this.context = context;
        }
        @Override
        public synchronized SQLiteDatabase getWritableDatabase(){
            Logger.debug("opening saved nums database from lottery application class");
            return openSavedNumsDatabase();
        }
        public SQLiteDatabase openSavedNumsDatabase() {

            File db_source = context.getDatabasePath("saved_nums_db");
            if (!db_source.exists()) {
                try {
                    copyAssetDatabase(db_source);
                    Logger.debug("copying saved nums db to device");
                } catch (IOException e) {
                    db_source.delete();
                    throw new RuntimeException("Error creating source DATABASE", e);
                }
            }
            return SQLiteDatabase.openDatabase(db_source.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        private void copyAssetDatabase(File db_source) throws IOException {
            File db_source_dir = new File(databaseDir);
            db_source_dir.mkdirs();
            try (InputStream in = context.getAssets().open("databases/saved_nums_db");
                 OutputStream out = new FileOutputStream(db_source)) {
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytes);
                }
                out.flush();
            }
        }
    }
}
