/*
 * Drives AddLineActivity through its number grid, quick pick and save button, then reads what
 * LineStore kept. Each test opens the screen with a GAME extra, picks numbers by clicking boxes or
 * the header button, and saves. It then checks the toast, whether the screen finished, and the
 * stored rows. The setup starts every test under the free line limits.
 */
package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import lines.DrawRow;
import lines.LineStore;
import query.CursorCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddLineActivityTest {

    @Before
    public void notFirstLine() {
        PrefStore.setFirstLine(RuntimeEnvironment.getApplication(), false);
        LineLimits.applyFreeLimits();
    }

    /**
     * The GAME extra selects which game's grid and rules the screen uses.
     */
    private static AddLineActivity open(int game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLineActivity.class).putExtra("GAME", game);
        return Robolectric.buildActivity(AddLineActivity.class, intent).setup().get();
    }

    /** The number boxes of the grid (the Lorlavan row's "+" and Lorlavan box last). */
    public static List<CheckBox> boxes(Activity activity) {
        // Walks the grid row by row and left to right, so list indexes follow the on-screen order.
        List<CheckBox> boxes = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.lln_boxes);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                boxes.add((CheckBox) row.getChildAt(c));
            }
        }
        return boxes;
    }

    private static String save(AddLineActivity activity) {
        // Idling the main looper lets the work posted by the click run before the latest toast is
        // read.
        activity.findViewById(R.id.add_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every saved line, newest save first. */
    public static List<DrawRow> stored() {
        // Rows are collected through the callback, and the list is returned as soon as query
        // returns, so it holds only the rows delivered by then.
        final List<DrawRow> rows = new ArrayList<>();
        new LineStore().query(new CursorCallback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                DrawRow row = new DrawRow();
                row.loadFromCursor(cursor);
                rows.add(row);
            }

            @Override
            public void onComplete() {
            }
        });
        return rows;
    }

    @Test
    public void incompleteLineShowsWhatIsMissingAndStays() {
        AddLineActivity activity = open(0);
        List<CheckBox> boxes = boxes(activity);
        // Picks four of game 0's six numbers, leaving 2 missing.
        for (int i = 0; i < 4; i++) {
            boxes.get(i).performClick();
        }
        assertEquals("Select 2 more numbers", save(activity));
        assertFalse(activity.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void quickPickFillsAndSavesALineOfEachGame() {
        // Parallel arrays, one entry per game: the GAME extra, the numbers in a line, the highest
        // number, and the game type stored with the line. For example, extra 3 is stored as type 2
        // and extra 5 as type 8.
        int[] games = {0, 3, 5};
        int[] counts = {6, 5, 5};
        int[] highest = {52, 50, 36};
        int[] stored = {0, 2, 8};
        for (int g = 0; g < games.length; g++) {
            AddLineActivity activity = open(games[g]);
            activity.findViewById(R.id.header_button).performClick();
            int checked = 0;
            for (CheckBox box : boxes(activity)) {
                checked += box.isChecked() && box.isEnabled() ? 1 : 0;
            }
            // Lorlavan: its five numbers plus the Lorlavan box.
            assertEquals(counts[g] + (games[g] == 3 ? 1 : 0), checked);
            assertTrue(save(activity).endsWith("Line Saved"));
            DrawRow row = stored().get(0);
            assertEquals(stored[g], row.getGameType());
            // The "+" is dropped so that the Lorlavan number parses as the sixth token, after the
            // five main ones.
            String[] numbers = row.getNumbers().replace("+", "").split(" ");
            assertEquals(counts[g] + (games[g] == 3 ? 1 : 0), numbers.length);
            for (int i = 0; i < counts[g]; i++) {
                int n = Integer.parseInt(numbers[i]);
                // Main numbers must lie in 1..highest and rise strictly, which also rules out
                // repeats.
                assertTrue(n >= 1 && n <= highest[g] && (i == 0 || n > Integer.parseInt(numbers[i - 1])));
            }
            if (games[g] == 3) {
                int lorlavan = Integer.parseInt(numbers[5]);
                assertTrue(lorlavan >= 1 && lorlavan <= 20);
            }
        }
    }

    @Test
    public void saveIsRefusedWhenTheGameHasItsLimitOfLines() {
        List<DrawRow> full = new ArrayList<>();
        // Fills game type 0 up to the current limit, giving each row its own timestamp and first
        // ball.
        for (int i = 0; i < LineLimits.getMaxLines(); i++) {
            DrawRow row = new DrawRow();
            row.setGameType(0);
            row.setTimestamp(i + 1);
            row.setBall(0, i + 1);
            full.add(row);
        }
        new LineStore().insert(full);

        AddLineActivity lotto = open(0);
        lotto.findViewById(R.id.header_button).performClick();
        // A full game refuses the save and closes the screen, and the store still holds exactly
        // the 10 free lines.
        assertEquals("Saved Numbers Full!", save(lotto));
        assertTrue(lotto.isFinishing());
        assertEquals(10, stored().size());

        // The limit is per game, and PRO has a higher one.
        AddLineActivity daily = open(5);
        daily.findViewById(R.id.header_button).performClick();
        assertEquals("Daily Lotto Line Saved", save(daily));
        LineLimits.applyProLimits();
        AddLineActivity pro = open(0);
        pro.findViewById(R.id.header_button).performClick();
        assertEquals("Lotto Line Saved", save(pro));
        // The total is the 10 filled lines, plus one daily line, plus one lotto line saved after
        // the switch to PRO limits.
        assertEquals(12, stored().size());
    }
}
