package app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import app.prefs.PrefStore;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import lines.DrawRow;
import lines.LineStore;
import lotto.update.DatabaseUpdateTask;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Results screen opened as the main menu opens it, on the draws the results-server stand-in
 * served from stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsFragmentTest {
    /**
     * Application context shared by the update task, the preferences write and the pro flag set in
     * the last test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer stub = new StandInServer();
    /**
     * Kept so a test can pause and resume the activity to force a reload; main is its activity,
     * both set by open().
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity main;

    @Before
    public void syncFromTheServer() throws Exception {
        // get() blocks until the task has run, so every test starts on a filled database; if it
        // takes over 30 seconds, the TimeoutException fails the setup.
        new DatabaseUpdateTask(context).execute().get(30, TimeUnit.SECONDS);
        // commit() writes synchronously, so lastUpdatedTime holds the current time before any
        // screen is opened.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putLong("lastUpdatedTime", System.currentTimeMillis()).commit();
    }


    /** Home, then the game's results the way the main menu opens them. */
    private void open(int game) {
        // setup() drives the activity through create, start and resume before the fragment switch.
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        // The index is set through a static call before the fragment is created, so the new
        // ResultsFragment is built with this game already selected.
        BaseActivity.setSelectedIndex(game);
        main.switchFragmentWithAd(main, new ResultsFragment(), "Results");
        settle();
    }

    /** Runs the main looper until the screen's loads (AsyncTasks, one at a time) are done. */
    private static void settle() {
        // Always at least 40 passes; while LotteryApplication.getSessionFlag() is true it keeps
        // going up to 6000 passes. At 5 ms of parking per pass that is about 200 ms minimum and
        // about 30 s maximum.
        for (int i = 0; i < 40 || (LotteryApplication.getSessionFlag() && i < 6000); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Parking the test thread gives background work time to post its results to the main
            // looper before the next idle().
            LockSupport.parkNanos(5_000_000L);
        }
    }

    /**
     * Clicks and then settles, so whatever load the click starts is finished before the caller
     * asserts.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        settle();
    }

    /**
     * An invisible or gone view hides its whole subtree. Buttons are TextViews, so their labels
     * are included too. For example, a visible group holding "Draw 2458" and "Match 3" yields
     * "Draw 2458|Match 3|".
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('|');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private String pages() {
        // The tab indicator comes first, so a startsWith check on the result sees the tab titles
        // in order.
        return texts(main.findViewById(R.id.lotto_results_indicator)) + texts(main.findViewById(R.id.lotto_results));
    }

    private static String latestDialog() {
        // Reads the whole window of the most recently shown dialog; this assumes some dialog has
        // been shown.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String winArrowOfFirstLine() {
        ((ListView) main.findViewById(R.id.linesListView)).getChildAt(0).findViewById(R.id.winImage).performClick();
        return latestDialog();
    }

    /**
     * Balls fill positions from 0 in the given order; the line is stored directly, without going
     * through any screen.
     */
    private static void saveLine(int game, long timestamp, int... balls) {
        DrawRow line = new DrawRow();
        line.setGameType(game);
        line.setTimestamp(timestamp);
        for (int i = 0; i < balls.length; i++) {
            line.setBall(i, balls[i]);
        }
        new LineStore().insert(Collections.singletonList(line));
    }

    @Test
    public void lottoShowsTheChosenDrawWithItsPrizesAndChecksTheSavedLinesAgainstIt() throws Exception {
        saveLine(0, 1, 4, 8, 27, 1, 2, 3);  // three of draw 2458's balls 4 8 27 39 46 47 + 48

        // Game index 0 opens on the newest draw, 2458.
        open(0);

        assertTrue(pages(), pages().startsWith("Results|Prizes|"));
        // The Match 3 row shows the winner count and its prize; the same prize is what the saved
        // line's three matches win below.
        assertTrue(pages(), pages().contains("Draw 2458|") && pages().contains("Match 3|8,793|R 54.69|"));
        View ball = ((ListView) main.findViewById(R.id.linesListView)).getChildAt(0).findViewById(R.id.ball_3);
        // The shadow records which drawable resource the ball's background was created from, so
        // the highlight is checked by resource id.
        assertEquals(R.drawable.blue_circle_white_surround, shadowOf(ball.getBackground()).getCreatedFromResId());
        assertTrue(winArrowOfFirstLine().contains("Amount won: R 54.69!"));

        // Next moves to an older draw, 2458 to 2457, where the same line wins nothing.
        tap(R.id.nextButton);
        assertTrue(pages(), pages().contains("Draw 2457|"));
        assertTrue(winArrowOfFirstLine().contains("No Prize"));

        ((ListView) main.findViewById(R.id.drawDatesList)).getChildAt(2).performClick();
        // A direct performClick does not settle on its own, so the load is waited for here.
        settle();
        // Row 2 of the dates list is 2456, so the list runs newest first: 2458, 2457, 2456. Next
        // is disabled because 2456 is the oldest stored draw.
        assertTrue(pages(), pages().contains("Draw 2456|"));
        assertFalse(main.findViewById(R.id.nextButton).isEnabled());
        tap(R.id.previousButton);
        assertTrue(pages(), pages().contains("Draw 2457|"));
        // Clear returns to the newest draw, where Previous is disabled.
        tap(R.id.clearButton);
        assertTrue(pages(), pages().contains("Draw 2458|"));
        assertFalse(main.findViewById(R.id.previousButton).isEnabled());
    }

    private void chooseInGameDialog(int game) {
        main.findViewById(R.id.gameTitle).performClick();
        // row 0 of the dialog's list is its 1 px header
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, game + 1, 0);
        settle();
    }

    @Test
    public void theGameDialogSwitchesToSportStakeResultsPrizesAndFixturesFromTheFeeds() throws Exception {
        open(0);

        // Game 6 replaces the draw tabs with the sport results and fixtures tabs and hides the
        // heading.
        chooseInGameDialog(6);
        String pages = pages();
        assertTrue(pages, pages.startsWith("All results|Fixtures|"));
        assertTrue(pages, pages.contains("Fixture List 1024|") && pages.contains("Karoo City|Limpopo Lions|1 - 1|"));
        assertTrue(pages, pages.contains("13 Correct|") && pages.contains("Fixture List 1025|"));
        assertEquals(View.GONE, main.findViewById(R.id.headingLayout).getVisibility());

        chooseInGameDialog(7);
        assertTrue(pages(), pages().contains("Fixture List 511|") && pages().contains("8 Correct|"));
    }

    @Test
    public void addLineOpensTheAddLineScreenUntilTheLimitAndSavedLinesShowsTheSavedNumbers() throws Exception {
        // Nine game-type-2 lines with timestamps 1 to 9; for example, i = 1 stores 1 11 21 31 40.
        for (int i = 1; i < 10; i++) {
            saveLine(2, i, i, i + 10, i + 20, i + 30, 40);
        }
        // Per the limit message after the tenth save, the screen at index 3 counts these
        // game-type-2 lines.
        open(3);
        // Drains the activities started during setup, so the next getNextStartedActivity() returns
        // the one the tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        tap(R.id.addLineButton);
        Intent addLine = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLineActivity.class.getName(), addLine.getComponent().getClassName());
        assertEquals(3, addLine.getIntExtra("GAME", -1));

        saveLine(2, 10, 1, 2, 3, 4, 5);  // saved there, the tenth line; coming back reloads
        // The pause and resume make the screen reload its lines, now ten of them, so the next tap
        // hits the free limit.
        controller.pause().resume();
        settle();
        tap(R.id.addLineButton);
        assertTrue(latestDialog(), latestDialog().contains("Please Upgrade to PRO to save more than 10 lines per game"));

        tap(R.id.showLinesButton);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Saved Numbers") instanceof SavedLinesFragment);
    }

    @Test
    public void freeUsersBrowseOnlyTheNewestFiveDraws() throws Exception {
        // four older Lotto draws, a week apart: seven in all
        LotteryDatabase.INSTANCE_LOTTERY.execute(db -> {
            // Copies draw 2456 four times, each copy a week older and one id lower. For example,
            // week 2 gives drawID 2454, dated 14 days (1,209,600,000 ms) earlier. Draws 2452 to
            // 2458 make seven in all.
            for (int week = 1; week <= 4; week++) {
                db.execSQL("INSERT INTO table_lotto (ball1, ball2, ball3, ball4, ball5, ball6, bonus, d, prize, drawID)"
                        + " SELECT ball1, ball2, ball3, ball4, ball5, ball6, bonus, d - ?, prize, drawID - ? FROM table_lotto"
                        + " WHERE drawID = 2456", new Object[]{TimeUnit.DAYS.toMillis(7 * week), week});
            }
        });
        open(0);

        // Four taps from 2458 land on 2454, the fifth-newest draw.
        for (int i = 0; i < 4; i++) {
            tap(R.id.nextButton);
        }
        assertTrue(pages(), pages().contains("Sat 06 Jul 2024|"));
        // A fifth tap is refused with the upgrade dialog, and the page stays on the fifth draw.
        tap(R.id.nextButton);
        assertTrue(latestDialog(), latestDialog().contains("Please Upgrade to PRO to browse all past results"));
        assertTrue(pages(), pages().contains("Sat 06 Jul 2024|"));

        ListView dates = main.findViewById(R.id.drawDatesList);
        // The adapter builds the sixth row directly, since it may not be laid out on screen.
        View sixth = dates.getAdapter().getView(5, null, dates);
        assertEquals(View.VISIBLE, sixth.findViewById(R.id.draw_date_lock).getVisibility());
        // Dismissed first, so the isShowing check below can only pass if the click shows a dialog
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        sixth.performClick();
        assertTrue(latestDialog(), ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pages(), pages().contains("Sat 06 Jul 2024|"));

        // With the pro flag set, the same tap now reaches the sixth draw.
        PrefStore.setProVersion(context, true);
        tap(R.id.nextButton);
        assertTrue(pages(), pages().contains("Sat 29 Jun 2024|"));
    }
}
