import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import database.DbOperation;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.IntroActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import server.ResultsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the host does (mvn -Pstart test, see README): Robolectric creates the
 * Application from the manifest, then the launcher activity is started and every screen it reaches
 * is printed (activity, visible texts) and saved as a PNG under target/start/. The results server
 * stand-in runs on localhost with the data in stubs/data, and the setting "results.server" points
 * the app's HTTP client at it before the Application starts (-Dstart.server=off stops it first).
 * The walk: LoadingActivity (sync) -> IntroActivity on a first run (Continue) -> MainFragmentActivity
 * (Home); each screen's tour from Home is one method called at the end of start().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int screens;
    private int toasts;
    private static ResultsServer resultsServer;

    @BeforeClass
    public static void startResultsServer() throws Exception {
        resultsServer = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", resultsServer.url());
        System.out.println("== Results server stand-in: " + resultsServer.url() + " serving stubs/data"
                + " (results.server=" + System.getProperty("results.server") + ")");
        if ("off".equals(System.getProperty("start.server"))) {
            resultsServer.stop();
            System.out.println("== Results server stand-in stopped (start.server=off): nothing answers there");
        }
    }

    @AfterClass
    public static void stopResultsServer() {
        System.out.println("== Results server stand-in answered " + resultsServer.requests().size() + " requests: "
                + resultsServer.requests());
        resultsServer.stop();
        System.clearProperty("results.server");
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        printDatabase(LotteryDatabase.INSTANCE_LOTTERY, "lotto_sa_db");
        printDatabase(LotteryDatabase.INSTANCE_SAVED_NUMS, "saved_nums_db");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        screen = follow(screen);
        printDatabase(LotteryDatabase.INSTANCE_LOTTERY, "lotto_sa_db");
        System.out.println("== Purchase check: PRO " + PrefStore.isProVersion(app) + ", saved lines per game "
                + LineLimits.getMaxLines());
        if (screen instanceof IntroActivity) {
            press(screen, app.getString(R.string.intro_continue));
            screen = follow(screen);
        }
        MainFragmentActivity main = (MainFragmentActivity) screen;
        // the tours of the screens opened from Home follow here
        tourStatistics(main);
        tourGenerator(main);
        tourUpgrade(main);
    }

    /**
     * Builds the activity an intent names, shows it on screen and prints it.
     */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    /**
     * Runs the app (main thread tasks in turn, the clock at real speed, background work as it
     * comes) until the activity starts another one, printing each new text and toast on the way;
     * then opens and returns that one (null when the activity ends without one).
     */
    private Activity follow(Activity activity) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String shown = texts(activity).toString();
        for (int waited = 0; waited < 90_000; ) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
            if (activity.isDestroyed()) {
                return null;
            }
            if (looper.isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                waited += 10;
            } else {
                looper.runOneTask();
            }
            if (!texts(activity).toString().equals(shown)) {
                shown = texts(activity).toString();
                System.out.println("   " + activity.getClass().getSimpleName() + ": " + shown);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " opened nothing in 90 s");
        return null;
    }

    /**
     * Clicks the view showing this text, as a user's tap.
     */
    private static void press(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        System.out.println("   press \"" + text + "\"");
        views.get(0).performClick();
    }

    private void printDatabase(LotteryDatabase database, String name) {
        final List<String> tables = new ArrayList<>();
        database.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%' ORDER BY name", null)) {
                    while (c.moveToNext()) {
                        tables.add(c.getString(0));
                    }
                }
                for (int i = 0; i < tables.size(); i++) {
                    tables.set(i, tables.get(i) + "=" + DatabaseUtils.queryNumEntries(db, tables.get(i)));
                }
            }
        });
        File file = RuntimeEnvironment.getApplication().getDatabasePath(name);
        System.out.println("== " + database + ": " + file + " (copied from assets: " + file.exists()
                + ", open, " + tables.size() + " tables: " + tables + ")");
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== Screen " + name + ": " + texts(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog: " + texts);
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("   starts " + next.getComponent().getShortClassName() + " " + next.getExtras());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Issue 9: Statistics from Home's button and game list for Lotto Plus 1 and Lorlavan Plus, each tab. */
    private void tourStatistics(MainFragmentActivity home) throws Exception {
        for (int game : new int[]{1, 4}) {
            home.findViewById(R.id.button_statistics).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView games = ShadowAlertDialog.getLatestAlertDialog().getListView();
            shadowOf(games).performItemClick(game + 1); // row 0 is the list's header
            shadowOf(Looper.getMainLooper()).idle();
            TitlePageIndicator tabs = home.findViewById(R.id.stats_indicator);
            for (int tab = 0; tab < 3; tab++) {
                tabs.getChildAt(tab).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides in
                show(home);
                List<String> texts = new ArrayList<>();
                collectTexts(home.getSupportFragmentManager().findFragmentByTag("Stats").getChildFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.stats_pager + ":" + tab).getView(), texts);
                System.out.println("   tab " + ((TextView) tabs.getChildAt(tab)).getText() + ": " + texts);
            }
            home.findViewById(R.id.header_back_button).performClick();
        }
    }

    /** Issue 8: Home's Number Generator button and game dialog for each game; Generate, then Save. */
    private void tourGenerator(MainFragmentActivity main) throws Exception {
        for (int game = 1; game <= 3; game++) {
            main.findViewById(R.id.button_numberGenerator).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(game);
            shadowOf(Looper.getMainLooper()).idle();
            if (game == 1) {
                main.findViewById(R.id.panel_item6).performClick();
                shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(3);
            }
            show(main);
            main.findViewById(R.id.swingButton).performClick();
            show(main);
            main.findViewById(R.id.saveButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog saved = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            System.out.println("== Dialog: " + shadowOf(saved).getTitle() + " " + shadowOf(saved).getMessage());
            saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            show(main);
            main.findViewById(R.id.header_back_button).performClick();
            main.findViewById(R.id.header_back_button).performClick();
        }
    }

    /** Issue 11: Home's Go PRO opens the PRO plans; the billing stand-in sells none, so no plan is shown. */
    private void tourUpgrade(MainFragmentActivity home) throws Exception {
        System.out.println("   press \"" + home.getString(R.string.get_pro_title) + "\" on Home");
        home.findViewById(R.id.button_go_pro).performClick();
        Activity upgrade = open(shadowOf(home).getNextStartedActivity());
        press(upgrade, upgrade.getString(R.string.upgrade_back));
        System.out.println("== Back from " + upgrade.getClass().getSimpleName() + ": finishing " + upgrade.isFinishing());
    }
}
