package lottery.picker;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import ie.welsavik.mylottosa.activities.AddLineActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pickers on the add-line screen's grid: when a line is complete, what the status says. */
@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {
    private final AddLineActivity screen = Robolectric.buildActivity(AddLineActivity.class).setup().get();

    private <T extends NumberPickerBase> T onGrid(T picker) {
        picker.reset();
        picker.createBoxes();
        return picker;
    }

    private List<CheckBox> grid() {
        return AddLineActivityTest.boxes(screen);
    }

    private static void tick(List<CheckBox> boxes, int... numbers) {
        for (int n : numbers) {
            boxes.get(n - 1).performClick();
        }
    }

    @Test
    public void sixAndFiveNumberGridsCompleteAtTheirCountAndLockTheRest() {
        SixFromFiftyTwoPicker lotto = onGrid(new SixFromFiftyTwoPicker(screen));
        List<CheckBox> boxes = grid();
        assertEquals(52, boxes.size());
        assertEquals("Select 6 numbers", lotto.getStatusText());
        tick(boxes, 3, 14, 15, 22, 40);
        assertFalse(lotto.isComplete());
        assertEquals("Select 1 more number", lotto.getStatusText());
        tick(boxes, 51);
        assertTrue(lotto.isComplete());
        assertFalse(boxes.get(0).isEnabled());
        assertEquals(Arrays.asList(3, 14, 15, 22, 40, 51), lotto.getTickets().get(0).getNumbers());
        tick(boxes, 51);
        assertTrue(boxes.get(0).isEnabled());

        FiveNumberPicker daily = onGrid(new FiveNumberPicker(screen));
        boxes = grid();
        assertEquals(36, boxes.size());
        tick(boxes, 1, 2, 3);
        assertEquals("Select 2 more numbers", daily.getStatusText());
        tick(boxes, 35, 36);
        assertTrue(daily.isComplete());
        assertFalse(boxes.get(3).isEnabled());
        assertEquals(Arrays.asList(1, 2, 3, 35, 36), daily.getTickets().get(0).getNumbers());
    }

    @Test
    public void lorlavanLineNeedsTheBallChosenInItsDialog() {
        LorlavanPicker lorlavan = onGrid(new LorlavanPicker(screen));
        List<CheckBox> boxes = grid();
        CheckBox ball = boxes.get(boxes.size() - 1);
        assertEquals(52, boxes.size());
        tick(boxes, 1, 2, 3, 4);
        assertEquals("Select 1 more number & the Lorlavan", lorlavan.getStatusText());
        tick(boxes, 50);
        assertFalse(lorlavan.isComplete());
        assertEquals("Select the Lorlavan", lorlavan.getStatusText());

        // Cancel before a number is chosen leaves the ball unticked.
        ball.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.btn2_lorlavan_picker_cancel).performClick();
        assertFalse(ball.isChecked());
        assertFalse(lorlavan.isComplete());

        ball.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TableRow second = (TableRow) ((ViewGroup) dialog.findViewById(R.id.tlo2_numbers)).getChildAt(1);
        Button seven = (Button) second.getChildAt(1);
        assertEquals("7", seven.getText().toString());
        seven.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ball.isChecked());
        assertEquals("7", ball.getText().toString());
        assertTrue(lorlavan.isComplete());
        assertEquals(7, lorlavan.getTickets().get(0).getLorlavan());
        assertEquals(Arrays.asList(1, 2, 3, 4, 50), lorlavan.getTickets().get(0).getNumbers());

        // a grid built again shows no Lorlavan and holds none
        onGrid(lorlavan);
        tick(grid(), 1, 2, 3, 4, 50);
        assertFalse(lorlavan.isComplete());
        assertEquals("Select the Lorlavan", lorlavan.getStatusText());
    }
}
