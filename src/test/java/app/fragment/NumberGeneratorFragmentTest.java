/*
 * Drives the number generator screen inside MainFragmentActivity under Robolectric: it opens the
 * screen from Home, picks a game and a line count, swings to regenerate, and saves lines through
 * the dialogs. Every helper shares the main field set by open, and each click is followed by
 * idling the main looper so that posted work, dialogs and fragment changes settle before any
 * assertion. Saved rows are read back through AddLineActivityTest.stored. The tests also call
 * generateLines directly to check number ranges, and they check the per-game free limit and the
 * pro limit that counts duplicate lines once.
 */
package app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import lines.DrawRow;
import lines.LineStore;

import static ie.welsavik.mylottosa.activities.AddLineActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NumberGeneratorFragmentTest {
    /**
     * Only open assigns this, so tap and the other screen checks work only after open has been
     * called in the same test.
     */
    private MainFragmentActivity main;

    /** Home's Number Generator button, then the game's row (1 Lotto, 2 Lorlavan, 3 Daily) of its dialog. */
    private NumberGeneratorFragment open(int gameRow) {
        // setup() takes the activity through create, start and resume before the Home button is
        // clicked.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        main.findViewById(R.id.button_numberGenerator).performClick();
        pick(gameRow);
        // The fragment is found by its "Generator" tag after the game pick has been idled through.
        return (NumberGeneratorFragment) main.getSupportFragmentManager().findFragmentByTag("Generator");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Returns only the most recent dialog, so each check reads the dialog opened by the latest
        // click.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps a row of the latest list dialog (row 0 is its 1 px header). */
    private static void pick(int row) {
        shadowOf(dialog().getListView()).performItemClick(row);
        idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }


    /** The numbers shown on the visible rows, one string a line as DrawRow.getNumbers writes them. */
    private static List<String> shown(NumberGeneratorFragment f) {
        List<String> lines = new ArrayList<>();
        for (TextView[] row : new TextView[][]{f.row1Numbers, f.row2Numbers, f.row3Numbers, f.row4Numbers, f.row5Numbers}) {
            // Rows whose container is hidden are skipped, so the list's size is the number of
            // lines on screen.
            if (((View) row[0].getParent()).getVisibility() != View.VISIBLE) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                if (row[i].getVisibility() == View.VISIBLE) {
                    // When view 6 is visible, view 5 holds the bonus and gets "+" in front of it.
                    // Lorlavan reads like "3 12 20 33 41+7", Daily hides view 5 and gives "3 12 20
                    // 33 41", and Lotto shows six numbers separated by spaces.
                    line.append(row[6].getVisibility() == View.VISIBLE && i == 5 ? "+" : i > 0 ? " " : "").append(row[i].getText());
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Test
    public void generateAndSaveFromHome() {
        LineLimits.applyFreeLimits();
        NumberGeneratorFragment f = open(1);
        assertEquals("Lotto Numbers", ((TextView) main.findViewById(R.id.txt_games_number_header)).getText().toString());

        // This panel opens the line-count list, and picking row 3 both stores 3 in the preferences
        // and shows three rows.
        tap(R.id.panel_item6);
        pick(3);
        assertEquals(3, PrefStore.getGeneratorLines(RuntimeEnvironment.getApplication()));
        List<String> first = shown(f);
        assertEquals(3, first.size());

        // The swing, fade and bounce-in end as the looper's clock moves on.
        main.findViewById(R.id.swingButton).performClick();
        // No idling has happened yet, so the animation is still running right after the click.
        assertTrue(f.isAnimating);
        idle();
        assertFalse(f.isAnimating);
        assertEquals(1f, main.findViewById(R.id.line1).getAlpha(), 0f);
        List<String> second = shown(f);
        assertNotEquals(first, second);

        // Ball 1's text must read "R" after this tap, and the numbers shown must change.
        tap(R.id.swingCR);
        assertEquals("R", ((TextView) main.findViewById(R.id.btnBall1)).getText().toString());
        List<String> third = shown(f);
        assertNotEquals(second, third);

        tap(R.id.saveButton);
        assertEquals("3 Lines Saved!", shadowOf(dialog()).getTitle().toString());
        List<String> saved = new ArrayList<>();
        // Every row must be a Lotto row, game type 0. Inserting each row at index 0 reverses the
        // stored order, so the list can match the on-screen order.
        for (DrawRow row : stored()) {
            assertEquals(0, row.getGameType());
            saved.add(0, row.getNumbers());
        }
        assertEquals(third, saved);

        // The positive button of the saved dialog must leave the "Saved Numbers" fragment visible.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Saved Numbers").isVisible());
    }

    @Test
    public void eachGameKeepsItsRangesWithoutRepeatsInAscendingOrder() {
        NumberGeneratorFragment f = open(2);
        assertEquals("Lorlavan Numbers", ((TextView) main.findViewById(R.id.txt_games_number_header)).getText().toString());
        assertTrue(shown(f).get(0).matches("\\d+( \\d+){4}\\+\\d+"));
        // The game name reopens the game list, and row 3 switches to Daily.
        tap(R.id.txt_games_selected);
        pick(3);
        assertEquals("Daily Lotto Numbers", ((TextView) main.findViewById(R.id.txt_games_number_header)).getText().toString());
        assertTrue(shown(f).get(0).matches("\\d+( \\d+){4}"));

        // Each entry is main count, bonus count, main maximum and bonus maximum. Lotto is 6 of
        // 1..52, Lorlavan is 5 of 1..50 plus 1 of 1..20, and Daily is 5 of 1..36.
        int[][] games = {{6, 0, 52, 52}, {5, 1, 50, 20}, {5, 0, 36, 36}};
        for (int[] g : games) {
            // Cleared first so that savedLines index n is the n-th line of this call.
            f.savedLines.clear();
            List<String> numbers = f.generateLines(500, g[0], g[1], g[2], g[3]);
            int stride = g[0] + g[1];
            // The result is one flat list with stride numbers per line. For Lorlavan that is 500 ×
            // 6 = 3000 strings.
            assertEquals(500 * stride, numbers.size());
            boolean[] seen = new boolean[g[2] + 1];
            for (int line = 0; line < 500; line++) {
                for (int i = 0; i < g[0]; i++) {
                    int n = Integer.parseInt(numbers.get(line * stride + i));
                    assertTrue(n >= 1 && n <= g[2]);
                    seen[n] = true;
                    if (i > 0) {
                        // Strictly rising numbers also prove that no line repeats a number.
                        assertTrue(n > Integer.parseInt(numbers.get(line * stride + i - 1)));
                    }
                }
                int bonus = f.savedLines.get(line).getLorlavan();
                // The bonus kept on the row must equal the string right after the main numbers,
                // and it is 0 for games without a bonus.
                assertEquals(g[1] == 0 ? 0 : Integer.parseInt(numbers.get(line * stride + g[0])), bonus);
                assertTrue(g[1] == 0 || bonus >= 1 && bonus <= g[3]);
            }
            // Over 500 lines, both 1 and the maximum must appear, which catches an off-by-one at
            // either end of the range.
            assertTrue(seen[1] && seen[g[2]]);
        }
    }

    @Test
    public void freeUsersAreOfferedTheUpgradeAtTenLinesAGame() {
        LineLimits.applyFreeLimits();
        // With five lines per generate, two saves reach the free limit of ten for Daily.
        PrefStore.setGeneratorLines(RuntimeEnvironment.getApplication(), 5);
        open(3);
        for (int save = 0; save < 2; save++) {
            tap(R.id.saveButton);
            assertEquals("5 Lines Saved!", shadowOf(dialog()).getTitle().toString());
            // The neutral button dismisses the dialog. The swing after it produces new lines, so
            // the next save is not a repeat.
            dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            tap(R.id.swingButton);
        }
        // A third save would make 15, so it is refused and exactly 10 rows stay stored.
        tap(R.id.saveButton);
        assertEquals("Limit Reached!", shadowOf(dialog()).getTitle().toString());
        assertEquals("Please Upgrade to PRO to save more than 10 lines per game", shadowOf(dialog()).getMessage().toString());
        assertEquals(10, stored().size());
        // Clearing first makes the next started activity the one the upgrade button starts.
        shadowOf(main).clearNextStartedActivities();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        // The limit counts each game apart: Lotto still saves.
        tap(R.id.txt_games_selected);
        pick(1);
        tap(R.id.saveButton);
        assertEquals("5 Lines Saved!", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void proUsersCountEachLineOnceTowardTheirLimit() {
        PrefStore.setGeneratorLines(RuntimeEnvironment.getApplication(), 1);
        open(1);
        // Pro mode and the pro limits are switched on after the screen is open, and the save path
        // must pick them up.
        PrefStore.setProVersion(main, true);
        LineLimits.applyProLimits();
        tap(R.id.saveButton);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Saving the same line again shows "Already Saved!", and confirming with the positive
        // button stores the repeat anyway.
        tap(R.id.saveButton);
        assertEquals("Already Saved!", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 Line Saved!", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The same line twice counts once: 49 lines, and one more fits the 50.
        List<DrawRow> rows = new ArrayList<>();
        // n / 52 keeps ball 0 at 1 for all 48 rows, while ball 1 runs from 1 to 48, so the rows
        // differ from each other and from the generated line.
        for (int n = 0; n < 48; n++) {
            DrawRow row = new DrawRow();
            row.setBall(0, 1 + n / 52);
            row.setBall(1, 1 + n % 52);
            rows.add(row);
        }
        new LineStore().insert(rows);
        // The first swing-and-save brings the count to 50 and is accepted. The next one would pass
        // 50 and is refused.
        for (String title : new String[]{"1 Line Saved!", "Limit Reached!"}) {
            tap(R.id.swingButton);
            tap(R.id.saveButton);
            assertEquals(title, shadowOf(dialog()).getTitle().toString());
        }
        assertEquals("It's not possible to save more than the maximum number of 50 lines", shadowOf(dialog()).getMessage().toString());
        // 51 rows are stored: the two copies of the first line, the 48 inserted rows, and the line
        // saved just before the limit.
        assertEquals(51, stored().size());
    }
}
