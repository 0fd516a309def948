/*
 * Drives the whole app under Robolectric as one long scripted session and records what it shows.
 * start opens the launcher activity and lets follow run the main looper and the clock until each
 * screen starts the next one. It then hands MainFragmentActivity to the tours, each of which
 * returns to Home. show, texts and collectTexts serve every step: they idle the looper, print
 * visible texts, dialogs and queued intents, and save a numbered PNG. The static ResultsServer is
 * started before the test and stopped after it, and its URL reaches the app only through the
 * results.server system property.
 */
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
import android.content.ComponentName;
import android.content.DialogInterface;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import android.view.KeyEvent;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.android.controller.ActivityController;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import android.webkit.WebView;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import app.data.LottoResults;
import app.lotto2.LottoDraw;
import ie.welsavik.mylottosa.activities.RaffleResults;
import lines.DrawRow;
import lines.LineStore;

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
    /**
     * The output directory comes from the start.out property and defaults to target/start; every
     * PNG written by show goes here.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));
    /**
     * Counts the screens shown so far and prefixes file names in order, so the third screen saved
     * from MainFragmentActivity becomes 03-MainFragmentActivity.png.
     */
    private int screens;
    /**
     * The number of toasts already printed. It persists across calls to follow, so each new toast
     * is printed exactly once.
     */
    private int toasts;
    private static ResultsServer resultsServer;

    @BeforeClass
    public static void startResultsServer() throws Exception {
        resultsServer = ResultsServer.start(new File("stubs/data"));
        // Set in @BeforeClass, so the property is already in place when Robolectric creates the
        // Application for the test.
        System.setProperty("results.server", resultsServer.url());
        System.out.println("== Results server stand-in: " + resultsServer.url() + " serving stubs/data"
                + " (results.server=" + System.getProperty("results.server") + ")");
        // The property still holds the server's URL after the stop, so the app keeps calling an
        // address where nothing answers.
        if ("off".equals(System.getProperty("start.server"))) {
            resultsServer.stop();
            System.out.println("== Results server stand-in stopped (start.server=off): nothing answers there");
        }
    }

    @AfterClass
    public static void stopResultsServer() {
        // requests() lists every request the server answered during the session.
        System.out.println("== Results server stand-in answered " + resultsServer.requests().size() + " requests: "
                + resultsServer.requests());
        resultsServer.stop();
        // Clearing the property keeps later tests in the same JVM from using the stopped server's
        // URL.
        System.clearProperty("results.server");
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        // Printed before the launch, so the table counts can be compared with the second print
        // after loading.
        printDatabase(LotteryDatabase.INSTANCE_LOTTERY, "lotto_sa_db");
        printDatabase(LotteryDatabase.INSTANCE_SAVED_NUMS, "saved_nums_db");

        // The launcher intent comes from the manifest, the same activity a user's tap on the app
        // icon opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        screen = follow(screen);
        // The second print shows the tables and row counts after LoadingActivity's sync has run.
        printDatabase(LotteryDatabase.INSTANCE_LOTTERY, "lotto_sa_db");
        System.out.println("== Purchase check: PRO " + PrefStore.isProVersion(app) + ", saved lines per game "
                + LineLimits.getMaxLines());
        // IntroActivity appears only on a first run; Continue moves on to Home through another
        // follow.
        if (screen instanceof IntroActivity) {
            press(screen, app.getString(R.string.intro_continue));
            screen = follow(screen);
        }
        // The cast requires the walk to end on MainFragmentActivity; any other activity throws
        // ClassCastException here.
        MainFragmentActivity main = (MainFragmentActivity) screen;
        // the tours of the screens opened from Home follow here
        tourHome();
        // Each tour starts from Home, so backToHome follows every one. tourHome runs first and
        // returns to Home itself through tourOpened.
        tourStatistics(main);
        backToHome(main);
        tourGenerator(main);
        backToHome(main);
        tourSavedLines(main);
        backToHome(main);
        tourSettings(main);
        backToHome(main);
        tourResults(main);
        backToHome(main);
        tourUpgrade(main);
        backToHome(main);
    }

    /**
     * Builds the activity an intent names, shows it on screen and prints it.
     */
    private Activity open(Intent intent) throws Exception {
        // Only an explicit component can be loaded this way; an intent without one throws
        // NullPointerException on getComponent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, then makes the window visible, so the
        // views have a size for the screenshot.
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
        // waited grows only while the looper is idle, so busy stretches of main-thread work do not
        // use up the budget. 9,000 idle steps of 10 ms end the loop.
        for (int waited = 0; waited < 90_000; ) {
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is opened only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
            if (activity.isDestroyed()) {
                return null;
            }
            if (looper.isIdle()) {
                // Sleeping in real time lets background threads finish network and database work.
                // Moving the Robolectric clock forward by the same amount makes delayed
                // main-thread messages come due.
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                waited += 10;
            } else {
                // Tasks run one at a time, so a started activity or a change of text is caught
                // right after the task that caused it.
                looper.runOneTask();
            }
            // Texts are compared as the string form of the whole list, so any change, addition or
            // removal prints the new list.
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
        // Collects every view under the decor view whose text matches, in the order the hierarchy
        // returns them.
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        System.out.println("   press \"" + text + "\"");
        // get(0) throws IndexOutOfBoundsException when no view shows the text, which stops the
        // walk at that screen.
        views.get(0).performClick();
    }

    private void printDatabase(LotteryDatabase database, String name) {
        final List<String> tables = new ArrayList<>();
        // Table names are gathered and the cursor is closed before any counting. Each entry is
        // then rewritten as its name, an equals sign and its row count, so a table with 49 rows
        // ends in =49.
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
        // file.exists is what the output labels as copied from assets; the database itself is
        // printed through its toString.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(name);
        System.out.println("== " + database + ": " + file + " (copied from assets: " + file.exists()
                + ", open, " + tables.size() + " tables: " + tables + ")");
    }

    private void show(Activity activity) throws Exception {
        // Idling first lets pending layout and posted work finish, so the texts and the drawing
        // match the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The counter is incremented before formatting, so numbering starts at 01, padded to two
        // digits.
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== Screen " + name + ": " + texts(activity));
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog: " + texts);
        }
        // peek leaves the intent in the queue, so a later follow or getNextStartedActivity still
        // sees it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("   starts " + next.getComponent().getShortClassName() + " " + next.getExtras());
        }
        // A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Under GraphicsMode NATIVE, drawing onto this canvas renders real pixels into the
            // bitmap.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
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
        // A hidden or gone view is skipped together with its whole subtree, even when its children
        // are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are added, in the order of a depth-first walk of the hierarchy.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Statistics from Home's button and game list for Lotto Plus 1 and Lorlavan Plus, each tab. */
    private void tourStatistics(MainFragmentActivity home) throws Exception {
        // Positions 1 and 4 of the game list, each clicked at game + 1 because of the header row.
        for (int game : new int[]{1, 4}) {
            home.findViewById(R.id.button_statistics).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The game list is the latest AlertDialog that button_statistics opened.
            ListView games = ShadowAlertDialog.getLatestAlertDialog().getListView();
            shadowOf(games).performItemClick(game + 1); // row 0 is the list's header
            shadowOf(Looper.getMainLooper()).idle();
            TitlePageIndicator tabs = home.findViewById(R.id.stats_indicator);
            for (int tab = 0; tab < 3; tab++) {
                tabs.getChildAt(tab).performClick();
                // idleFor moves the clock forward one second, so the pager's scroll has ended
                // before the page is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides in
                show(home);
                List<String> texts = new ArrayList<>();
                // Tags of the form android:switcher:<pager id>:<position> are the ones
                // FragmentPagerAdapter gives its pages. A missing Stats fragment or page makes
                // this throw NullPointerException.
                collectTexts(home.getSupportFragmentManager().findFragmentByTag("Stats").getChildFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.stats_pager + ":" + tab).getView(), texts);
                System.out.println("   tab " + ((TextView) tabs.getChildAt(tab)).getText() + ": " + texts);
            }
            // The header's back button leaves the statistics screen before the next game's click
            // on button_statistics.
            home.findViewById(R.id.header_back_button).performClick();
        }
    }

    /** Home's Number Generator button and game dialog for each game; Generate, then Save. */
    private void tourGenerator(MainFragmentActivity main) throws Exception {
        // Positions 1 to 3 of the game dialog; position 0 is never picked here.
        for (int game = 1; game <= 3; game++) {
            main.findViewById(R.id.button_numberGenerator).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(game);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first game also picks the fourth entry of the dialog that panel_item6
            // opens, before generating.
            if (game == 1) {
                main.findViewById(R.id.panel_item6).performClick();
                shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(3);
            }
            show(main);
            // Screens are saved before and after swingButton, and again after the save is
            // confirmed.
            main.findViewById(R.id.swingButton).performClick();
            show(main);
            main.findViewById(R.id.saveButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog after saveButton is read as the confirmation. Its title and
            // message are printed, and its positive button accepts it.
            AlertDialog saved = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            System.out.println("== Dialog: " + shadowOf(saved).getTitle() + " " + shadowOf(saved).getMessage());
            saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            show(main);
            // Two header back presses per game must bring back the screen where
            // button_numberGenerator can be clicked again.
            main.findViewById(R.id.header_back_button).performClick();
            main.findViewById(R.id.header_back_button).performClick();
        }
    }

    /**
     * Saved Numbers from Home, a quick-picked line added in AddLineActivity for each of its three
     * games (switched in the game dialog), then Saved Lines of each game with its line.
     */
    private void tourSavedLines(MainFragmentActivity home) throws Exception {
        // With InlineExecutorService, AsyncTasks run at once on the calling thread, so a save
        // finishes inside the click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        home.findViewById(R.id.button_savedNumbers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pass 0 adds one line to each game. Pass 1 opens each game again and only saves the
        // screen that lists its line.
        for (int pass = 0; pass < 2; pass++) {
            for (int game = 1; game <= 3; game++) {
                // Menu or game dialog: 1 Lotto & Lotto Plus, 2 Lorlavan & Lorlavan Plus, 3 Daily.
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, game, 0);
                shadowOf(Looper.getMainLooper()).idle();
                if (pass == 1) {
                    show(home);
                } else {
                    // btnNeg queues AddLineActivity's intent, which is taken from the queue and
                    // built by hand, since nothing else drives that activity here.
                    home.findViewById(R.id.btnNeg).performClick();
                    AddLineActivity add = Robolectric.buildActivity(AddLineActivity.class,
                            shadowOf(home).getNextStartedActivity()).setup().get();
                    // header_button fills the line before add_line stores it.
                    add.findViewById(R.id.header_button).performClick();
                    show(add);
                    add.findViewById(R.id.add_line).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                    // The latest dialog may be an older one, so its positive button is pressed
                    // only while it is showing.
                    if (notice.isShowing()) {
                        System.out.println("== Dialog: " + shadowOf(notice).getTitle() + ": " + shadowOf(notice).getMessage());
                        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    // Prints the latest toast and whether AddLineActivity is finishing after the
                    // add.
                    System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast() + " (finishing: " + add.isFinishing() + ")");
                }
                // Each iteration picks from ShadowAlertDialog.getLatestDialog, so this click must
                // leave the game dialog open for the next game.
                home.findViewById(R.id.winnersSpinner).performClick();
            }
        }
        // The executor override is cleared with null after both passes.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /**
     * Home -> Settings (the Settings button); Daily Lotto alerts are turned off and Back leaves
     * Settings, which sends the push registration to the server stand-in.
     */
    private void tourSettings(MainFragmentActivity home) throws Exception {
        home.findViewById(R.id.button_settings).performClick();
        show(home);
        // performClick toggles the checkbox, so the outcome depends on its state when Settings
        // opens.
        home.findViewById(R.id.cb_daily).performClick();
        // Leaving Settings is what sends the registration, so the wait for it comes after Back.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The device token and the daily value "0" are passed to awaitRegistration, and whatever
        // it returns is printed as it is.
        System.out.println("== Push registration the server stand-in keeps for this device: "
                + resultsServer.awaitRegistration(token, "daily", "0"));
        show(home);
    }

    /**
     * From Home, each pager page, each feature button (and the first game of its pick
     * list), the MENU key and each popup menu entry; prints the screen or intent each opens.
     */
    private void tourHome() throws Exception {
        Activity current = BaseActivity.getCurrentActivity();
        // Uses Home when it is the current activity; otherwise builds a new MainFragmentActivity
        // so the tour can still run.
        MainFragmentActivity main = current instanceof MainFragmentActivity ? (MainFragmentActivity) current
                : Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes that intent, so tourOpened does not open it later.
        System.out.println("== Home's onResume opened: " + shadowOf(main).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog is closed through btn_ok, so it no longer covers the page texts.
        if (tip != null && tip.isShowing()) {
            System.out.println("== Home tip: " + texts(tip.getWindow().getDecorView()));
            tip.findViewById(R.id.btn_ok).performClick();
        }
        ViewPager pager = main.findViewById(R.id.pg_main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Without a smooth scroll, the page's left edge equals the pager's scrollX right after
            // idling.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The pager keeps neighbouring pages as children too; only the child lined up with
                // scrollX is the page in view.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    System.out.println("== Home page " + i + ": " + texts(pager.getChildAt(c)));
                }
            }
        }
        // Returns to the first page before the screenshot and the button clicks.
        pager.setCurrentItem(0, false);
        show(main);
        int[] buttons = {R.id.button_latestResults, R.id.button_savedNumbers, R.id.button_numberGenerator,
                R.id.button_statistics, R.id.button_settings, R.id.button_about, R.id.button_go_pro};
        for (int id : buttons) {
            Button button = main.findViewById(id);
            System.out.println("== Home button " + button.getText());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog list = ShadowDialog.getLatestDialog();
            // A button that opens a game list gets position 1 picked, the first row after the
            // header.
            if (list instanceof AlertDialog && list.isShowing()) {
                ListView items = ((AlertDialog) list).getListView();
                System.out.println("== Pick list: " + texts(items));
                items.performItemClick(items.getChildAt(1), 1, 1);
            }
            tourOpened(main);
        }
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The popup is not part of the activity's window, so it is found as the application's
        // latest popup window.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("== MENU key opens the popup: " + texts(panel));
        for (int id : new int[]{R.id.panel_item6, R.id.panel_item2, R.id.panel_item1, R.id.panel_item3,
                R.id.panel_item4, R.id.upgrade_button}) {
            // menu_item reopens the popup before every entry, and the content view is fetched
            // again, so each entry is clicked on the popup that is currently showing.
            main.findViewById(R.id.menu_item).performClick();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            System.out.println("== Menu entry " + ((TextView) panel.findViewById(id)).getText());
            panel.findViewById(id).performClick();
            tourOpened(main);
        }
    }

    /** Prints the screen and the activity just opened from Home and goes back to Home. */
    private void tourOpened(MainFragmentActivity main) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment in fragments_container is the screen the click opened; its tag tells Home
        // apart from the other screens.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        System.out.println("== Opens " + screen.getClass().getSimpleName() + " (tag " + screen.getTag() + ")");
        View feedback = screen.getView().findViewById(R.id.btn_feedback);
        if (feedback != null) {
            feedback.performClick();
            // The feedback click starts a chooser, and the mail intent is read from that chooser's
            // EXTRA_INTENT extra.
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("== Feedback: " + mail + " " + mail.getExtras());
        }
        Intent started;
        // Empties the queue of started intents, so none of them carries over into the next
        // button's step.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("== Opens " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
            // the loading screen (a refresh) was shown by the walk; others are shown here
            if (started.getComponent() != null && !started.getComponent().equals(main.getComponentName())
                    && !started.getComponent().getClassName().equals(LoadingActivity.class.getName())) {
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                show(opened.setup().get());
                // The opened activity is paused and stopped, and Home is resumed by hand, as when
                // a user returns to it.
                opened.pause().stop();
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            }
        }
        if (!"Home".equals(screen.getTag())) {
            show(main);
            // Up to 200 waits of 50 ms, 10 s in all, while the session flag stays set.
            for (int i = 0; i < 200 && LotteryApplication.getSessionFlag(); i++) {
                Thread.sleep(50); // Back waits while results load
                shadowOf(Looper.getMainLooper()).idle();
            }
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * Latest Results of every game, opened from Home's Latest Results dialog as a user
     * would. On Lotto: a saved line with three of the draw's balls and its win arrow, Next, a draw
     * date, Previous, Clear, Add Line and Saved Lines. Last the raffle entry and the page it loads.
     * With no draws on the device (start.server=off) the steps that need a draw are skipped, and the
     * lines that the walk saved before are removed: Latest Results fails on a line with no draw.
     */
    private void tourResults(MainFragmentActivity main) throws Exception {
        // settle runs at least 40 rounds of about 25 ms each, roughly one second. While the
        // session flag stays set, it continues for up to 1,200 rounds, about 30 s.
        Runnable settle = () -> {
            // the app's AsyncTasks run one at a time, so a load may wait behind another task
            for (int i = 0; i < 40 || (LotteryApplication.getSessionFlag() && i < 1200); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(25_000_000L);
            }
        };
        // Whether draws are already stored decides if the Lotto steps can run. The first header
        // supplies the balls of the saved line.
        List<LottoDraw> draws = new LottoResults().getHeaders();
        if (draws.isEmpty()) {
            System.out.println("== No Lotto draw on the device: no saved line, win arrow, Next, draw date, Previous or Clear;"
                    + " the lines saved so far are removed first, as Latest Results fails on a line with no draw to check");
            // Deletes every saved line of every game from the saved-numbers database.
            LotteryDatabase.INSTANCE_SAVED_NUMS.execute(db -> db.delete(DrawRow.TABLE, null, null));
        } else {
            saveLineFrom(draws.get(0));
        }
        // Nine list positions after the header. The last one, index 8, is the raffle, which starts
        // an activity instead of showing a fragment.
        for (int game = 0; game < 9; game++) {
            main.onClickFeature(main.findViewById(R.id.button_latestResults));
            settle.run();
            // row 0 of the dialog's list is its 1 px header
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, game + 1, 0);
            settle.run();
            if (game == 8) {
                Intent raffle = shadowOf(main).getNextStartedActivity();
                Activity page = Robolectric.buildActivity(RaffleResults.class, raffle).setup().get();
                show(page);
                // Robolectric's WebView only records the URL it was asked to load, so the page is
                // fetched directly here.
                String url = shadowOf((WebView) page.findViewById(R.id.webresults_view)).getLastLoadedUrl();
                try (InputStream in = new URL(url).openStream()) {
                    System.out.println("== Raffle page " + url + ":\n" + new String(in.readAllBytes(), "UTF-8"));
                } catch (IOException e) {
                    // With the server stopped, the fetch fails and the exception is printed in
                    // place of the page.
                    System.out.println("== Raffle page " + url + ": nothing answers (" + e + ")");
                }
                // The raffle is the last entry, so the tour ends here without pressing Back.
                return;
            }
            View tipOk = ShadowDialog.getLatestDialog().findViewById(R.id.tipsDialogOKButton);
            // A tip dialog, when one is up, is closed through its OK button before the screenshot.
            if (tipOk != null && ShadowDialog.getLatestDialog().isShowing()) {
                tipOk.performClick();
            }
            show(main);
            if (game == 0) {
                if (!draws.isEmpty()) {
                    ((ListView) main.findViewById(R.id.linesListView)).getChildAt(0).findViewById(R.id.winImage).performClick();
                    List<String> texts = new ArrayList<>();
                    collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
                    System.out.println("== Win arrow of line A.: " + texts);
                    ShadowDialog.getLatestDialog().dismiss();
                    // The bare 2 is not a view id: it stands for the drawDatesList row at index 2,
                    // tapped between Next and Previous.
                    int[] steps = {R.id.nextButton, 2, R.id.previousButton, R.id.clearButton};
                    for (int step : steps) {
                        View tap = step == 2 ? ((ListView) main.findViewById(R.id.drawDatesList)).getChildAt(2)
                                : main.findViewById(step);
                        System.out.println("== Tap " + (step == 2 ? "the third draw date" : ((TextView) tap).getText()));
                        tap.performClick();
                        settle.run();
                        show(main);
                    }
                }
                // The Add Line intent is only printed; AddLineActivity is not opened from here.
                main.findViewById(R.id.addLineButton).performClick();
                Intent addLine = shadowOf(main).getNextStartedActivity();
                System.out.println("== Add Line starts " + addLine.getComponent().getShortClassName() + " " + addLine.getExtras());
                // Saved Lines opens on top of Latest Results, so it takes the extra Back below,
                // before the Back that every game gets.
                main.findViewById(R.id.showLinesButton).performClick();
                settle.run();
                show(main);
                main.onBackPressed();
                settle.run();
            }
            main.onBackPressed();
            settle.run();
        }
    }

    /** A Lotto line with three of the draw's balls, saved as AddLineActivity saves it. */
    private static void saveLineFrom(LottoDraw draw) {
        // Six main balls and the bonus, so the added numbers avoid every drawn number.
        List<Integer> drawn = Arrays.asList(draw.getBall1(), draw.getBall2(), draw.getBall3(), draw.getBall4(),
                draw.getBall5(), draw.getBall6(), draw.getBonus());
        DrawRow line = new DrawRow();
        line.setTimestamp(System.currentTimeMillis());
        // k counts the balls placed and n counts candidates. n has already reached 4 when the
        // first three balls are copied, so smaller numbers are never tried. Draw 5, 12, 19, 23,
        // 31, 44 with bonus 2 gives 5, 12, 19, then 4, 6, 7, because 5 is skipped as drawn.
        for (int k = 0, n = 1; k < 6; n++) {
            if (k < 3) {
                line.setBall(k, drawn.get(k++));
            } else if (!drawn.contains(n)) {
                line.setBall(k++, n);
            }
        }
        // Stored through LineStore as a one-item list, with the current time as its timestamp.
        new LineStore().insert(Collections.singletonList(line));
        System.out.println("== Saved a Lotto line (as AddLineActivity saves it): " + line.getNumbers());
    }

    /** Back, as the user presses it, until Home shows again. */
    private static void backToHome(MainFragmentActivity main) throws Exception {
        // At most ten Back presses, stopping as soon as the fragment back stack is empty, which is
        // Home.
        for (int i = 0; i < 10 && main.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            // Each press first waits up to 10 s while the session flag is set.
            for (int wait = 0; wait < 200 && LotteryApplication.getSessionFlag(); wait++) {
                Thread.sleep(50); // Back waits while results load
                shadowOf(Looper.getMainLooper()).idle();
            }
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Home's Go PRO opens the PRO plans; the billing stand-in sells none, so no plan is shown. */
    private void tourUpgrade(MainFragmentActivity home) throws Exception {
        System.out.println("   press \"" + home.getString(R.string.get_pro_title) + "\" on Home");
        home.findViewById(R.id.button_go_pro).performClick();
        // open builds the activity from Home's queued intent and saves its screen.
        Activity upgrade = open(shadowOf(home).getNextStartedActivity());
        press(upgrade, upgrade.getString(R.string.upgrade_back));
        // isFinishing shows whether the back button closed the upgrade screen.
        System.out.println("== Back from " + upgrade.getClass().getSimpleName() + ": finishing " + upgrade.isFinishing());
    }
}
