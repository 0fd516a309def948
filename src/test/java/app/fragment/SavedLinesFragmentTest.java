/*
 * Robolectric tests of the saved-numbers screen, reached through home's Saved Numbers button and a
 * game-choice dialog. Before each test, AsyncTask background work is made to run inline, free line
 * limits are applied and home is built. After each action, idle() drains the main looper, so the
 * posted results of a load have landed before assertions. list() lays out the ListView so its rows
 * exist as child views, and confirm() presses a dialog's positive button. The tests cover adding a
 * first line through AddLineActivity, keeping the chosen game across a rebuild, the two delete
 * commands and a pro user's full list.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import ie.welsavik.mylottosa.activities.AddLineActivityTest;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import lines.DrawRow;
import lines.LineStore;
import lottery.results.ui.DrawLinesAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedLinesFragmentTest {
    private ActivityController<MainFragmentActivity> home;

    @Before
    public void startHome() {
        // Saved Lines loads in an AsyncTask: run its background part at once.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Line limits are set through static calls, so every test starts from the free limits
        // whatever an earlier test applied.
        LineLimits.applyFreeLimits();
        home = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        idle();
    }

    private static void idle() {
        // With the inline executor, a load's background part has already run; this runs its posted
        // result and any other queued main-thread work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's Saved Numbers button, then the game at this menu position (1 Lotto, 2 Lorlavan, 3 Daily). */
    private void openSavedLines(int position) {
        home.get().findViewById(R.id.button_savedNumbers).performClick();
        idle();
        // Menu position 2, for example, leaves BaseActivity's selected index at 3, as the rebuild
        // test asserts.
        ListView menu = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        menu.performItemClick(null, position, 0);
        idle();
    }

    private ListView list() {
        ListView list = home.get().findViewById(R.id.drawLinesListView);
        // A ListView creates child rows only after a layout pass. measure(0, 0) passes UNSPECIFIED
        // specs, and the 1080 by 1920 box is large enough for the rows used here. It is redone on
        // each call so freshly loaded data gets its views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static DrawRow row(int game, long timestamp, int... balls) {
        DrawRow row = new DrawRow();
        row.setGameType(game);
        row.setTimestamp(timestamp);
        for (int i = 0; i < balls.length; i++) {
            row.setBall(i, balls[i]);
        }
        return row;
    }

    @Test
    public void lineAddedThroughAddLineIsListedUnderItsGame() {
        openSavedLines(1);
        // The warning is shown while the game has no saved lines.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.linesWarning).getVisibility());
        // Both loads of the first visit are over: no "Loading.." is left on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }

        // The negative button starts AddLineActivity for game 0, Lotto.
        home.get().findViewById(R.id.btnNeg).performClick();
        Intent add = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("GAME", -1));
        // Home is paused as it would be under the started activity, so the resume below reloads
        // the list.
        home.pause();
        AddLineActivity addLine = Robolectric.buildActivity(AddLineActivity.class, add).setup().get();
        addLine.findViewById(R.id.header_button).performClick();
        addLine.findViewById(R.id.add_line).performClick();
        idle();
        // The first line ever is saved from the notice's button.
        assertEquals("Please Note", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        confirm();
        assertEquals("Lotto Line Saved", ShadowToast.getTextOfLatestToast());
        // Saving also finishes AddLineActivity.
        assertTrue(addLine.isFinishing());

        // On resume the screen reloads and now lists the one saved line, labelled "A.", and hides
        // the warning.
        home.resume();
        idle();
        ListView list = list();
        assertEquals(1, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("A.", ((TextView) row.findViewById(R.id.row_label)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ball_6).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.linesWarning).getVisibility());

        // The game dialog switches to Lorlavan, which has no lines.
        home.get().findViewById(R.id.winnersSpinner).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // After switching games, list() is called again so the emptied adapter is read.
        idle();
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.linesWarning).getVisibility());

        // The positive button here replaces the fragment in fragments_container with the results
        // screen.
        home.get().findViewById(R.id.btnPos).performClick();
        idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.fragments_container) instanceof ResultsFragment);
    }

    @Test
    public void screenBuiltAgainFromItsSavedStateKeepsTheChosenGame() {
        openSavedLines(2);
        assertEquals(3, BaseActivity.getSelectedIndex());
        // recreate() runs the full destroy-and-rebuild cycle; the selected game index is still 3
        // afterwards.
        home.recreate();
        idle();
        assertEquals(3, BaseActivity.getSelectedIndex());
    }

    @Test
    public void deleteSelectedAndDeleteAllRemoveWhatTheySay() {
        // Three Lotto lines (type 0) with timestamps 1000 to 3000, and one type-8 line that the
        // Lotto list never shows.
        new LineStore().insert(Arrays.asList(
                row(0, 1000, 1, 2, 3, 4, 5, 6), row(0, 2000, 7, 8, 9, 10, 11, 12),
                row(0, 3000, 13, 14, 15, 16, 17, 18), row(8, 4000, 1, 2, 3, 4, 5)));
        openSavedLines(1);
        assertEquals(3, list().getAdapter().getCount());

        // Newest first: ticking row A. selects the line saved last.
        ((CheckBox) list().getChildAt(0).findViewById(R.id.line_check)).performClick();
        // The positive button asks to delete only the ticked lines; confirming removes the line
        // saved at 3000, balls 13 to 18.
        home.get().findViewById(R.id.btnPos).performClick();
        assertEquals("Delete Selected Lines", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        confirm();
        assertEquals(Arrays.asList("0:1 2 3 4 5 6", "0:7 8 9 10 11 12", "8:1 2 3 4 5"), sortedStored());
        assertEquals(2, list().getAdapter().getCount());

        ((CheckBox) list().getChildAt(1).findViewById(R.id.line_check)).performClick();
        // Although one row is ticked, Delete ALL removes both remaining Lotto lines and leaves the
        // type-8 line.
        home.get().findViewById(R.id.btnNeg).performClick();
        assertEquals("Delete ALL Lines", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        confirm();
        // Only the shown game's lines go.
        assertEquals(Arrays.asList("8:1 2 3 4 5"), sortedStored());
        assertEquals(0, list().getAdapter().getCount());
        // Emptying the list leaves the activity running.
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void fullListOfAProUserIsLabelledAndRefusesAnotherLine() {
        PrefStore.setProVersion(home.get(), true);
        LineLimits.applyProLimits();
        List<DrawRow> full = new ArrayList<>();
        // Exactly the maximum number of lines for game type 2, each with one ball; for example, i
        // = 0 gives timestamp 1 and ball 1.
        for (int i = 0; i < LineLimits.getMaxLines(); i++) {
            full.add(row(2, i + 1, i + 1));
        }
        new LineStore().insert(full);
        openSavedLines(2);
        ListView list = list();
        int last = list.getAdapter().getCount() - 1;
        // The last index equals max lines minus one, so every stored line is listed.
        assertEquals(LineLimits.getMaxLines() - 1, last);
        assertEquals("X1.", ((DrawLinesAdapter) list.getAdapter()).getItem(last).get(0).getLabel());

        // With the list full, the add button shows the limit dialog. The loop below drains every
        // started activity to prove none is AddLineActivity.
        home.get().findViewById(R.id.btnNeg).performClick();
        assertEquals("Maximum Lines Entered", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        for (Intent started; (started = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("AddLineActivity"));
        }
    }

    /**
     * Formats every stored line, across all games, as game type, a colon and its numbers, then
     * sorts them as strings, so the order of storage and deletion does not matter. For example,
     * "0:1 2 3 4 5 6" sorts before "0:7 8 9 10 11 12", which sorts before "8:1 2 3 4 5".
     */
    private static List<String> sortedStored() {
        List<String> lines = new ArrayList<>();
        for (DrawRow row : AddLineActivityTest.stored()) {
            lines.add(row.getGameType() + ":" + row.getNumbers());
        }
        lines.sort(null);
        return lines;
    }
}
