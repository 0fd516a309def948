/*
 * Shared logic for grid pickers: createBoxes fills lln_boxes with numbered check boxes, each
 * stored in boxes and wired to this object as its check listener. Subclasses supply the grid size,
 * box background, hint and status text, while pickCount is the number of ticks required. Each tick
 * re-counts the grid, disabling the other boxes once pickCount is reached and re-enabling them
 * when one is removed. The listening flag lets code change boxes without that reaction, and
 * quickPick ticks a random set by matching box labels to drawn strings.
 */
package lottery.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ie.welsavik.mylottosa.R;
import logging.Logger;
import util.NumberParser;

/**
 * Base class for the individual lottery number pickers
 */
public abstract class NumberPickerBase implements CompoundButton.OnCheckedChangeListener {

    protected final Activity activity;
    public static final String[] ballLabels = {
            "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.", "V.", "W.",
            "X.", "Y.", "Z.", "A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.", "K1.", "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.", "R1.",
            "S1.", "T1.", "U1.", "V1.", "W1.", "X1.", "Y1.", "Z1." };
    /**
     * Read by the initialiser of selected below, so a subclass that changes it in its constructor
     * has to resize selected itself.
     */
    protected int pickCount = 6;
    final List<String> numberNames = Arrays.asList("1", "2", "3", "4", "5");
    final List<Integer> numberValues = Arrays.asList(1, 2, 3, 4, 5);
    protected int[] selected = new int[pickCount];
    protected final List<CompoundButton> boxes;
    /**
     * While false, onCheckedChanged returns at once; callers clear it around setChecked calls that
     * should not trigger the reaction.
     */
    protected boolean listening = true;

    /**
     * Null until quickPick assigns it, which must happen before checkLuckyNumbers reads it.
     */
    List<String> luckyNumbers=null;

    /**
     * Instantiates a new picker for the given activity.
     *
     * @param activity The initialising activity.
     */
    public NumberPickerBase(Activity activity) {
        this.activity = activity;
        boxes = new ArrayList<>();
    }

    /*
    tick off the chosen numbers in the grid
     */
    private void checkLuckyNumbers() {
        for (int i = 0; i < luckyNumbers.size(); i++) {
            Logger.log("lotto "+i+": "+luckyNumbers.get(i));
        }

        // uncheck all
        for (int i=0; i< boxes.size(); i++) {
            // Everything is unticked first so no tick from an earlier pick survives.
            boxes.get(i).setChecked(false);
        }

        // check match
        for (int i=0; i <boxes.size(); i++){
            for (int ii=0 ; ii<luckyNumbers.size(); ii++){
                // Labels from Integer.toString and drawn strings from String.valueOf are both
                // plain decimals, so "7" matches "7".
                if (boxes.get(i).getText().toString().trim().equals(luckyNumbers.get(ii))){
                    boxes.get(i).setChecked(true);
                }
            }
        }
    }

    /**
     * Resets the numberPicker
     */
    public void reset() {
        // Clears the box list as well as the views; createBoxes appends to both, so without this a
        // rebuild would stack a second grid after the first.
        boxes.clear();
        ((LinearLayout) getActivity().findViewById(R.id.lln_boxes)).removeAllViews();
        LinearLayout inputIdentifier = (LinearLayout) getActivity().findViewById(R.id.lln_ticket_input);
        inputIdentifier.removeAllViews();
        inputIdentifier.setBackgroundDrawable(null);
    }

    /**
     * Adds the numbered check boxes to the grid, eight per row.
     */
    public void createBoxes() {
        LinearLayout boxesLayout = (LinearLayout) getActivity().findViewById(R.id.lln_boxes);

        LinearLayout row = new LinearLayout(getActivity());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater i = getActivity().getLayoutInflater();

        // Counting from 1 makes each label equal its number, and that label text is what
        // getTickets parses back.
        for (int ctr = 1; ctr <= getBoxCount(); ++ctr) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 3, 3, 3);

            CheckBox numbox = (CheckBox) i.inflate(R.layout.linear_wrapper_check_box, null);
            numbox.setLayoutParams(params);

            numbox.setText(Integer.toString(ctr));
            numbox.setBackgroundResource(getBoxBackground());
            numbox.setOnCheckedChangeListener(this);

            row.addView(numbox);

            boxes.add(numbox);

            // A row is flushed after every eighth box and after the last one: 52 boxes give six
            // rows of eight and one of four, 36 give four of eight and one of four.
            if ((ctr % 8) == 0 || ctr == getBoxCount()) {
                boxesLayout.addView(row);
                row = new LinearLayout(getActivity());
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Disables unchecked number boxes.
     */
    public void disableUnchecked() {
        // Called once pickCount boxes are ticked, so nothing more can be picked by tapping.
        for (int ctr = 0; ctr < boxes.size(); ++ctr) {
            if (!(boxes.get(ctr)).isChecked()) {
                boxes.get(ctr).setEnabled(false);
            }
        }
    }

    /**
     * Enables all number boxes.
     */
    public void enableAll() {
        for (int ctr = 0; ctr < boxes.size(); ++ctr) {
            boxes.get(ctr).setEnabled(true);
        }
    }

    public List<Ticket> getTickets() {
        List<Ticket> tickets = new ArrayList<>();

        // Builds a single ticket.
        for (int ctr = 0; ctr < 1; ++ctr) {
            Ticket ticket = new Ticket();

            for (int idx = 0; idx < getBoxCount(); ++idx) {
                if (boxes.get(idx).isChecked()) {
                    ticket.addNumber(NumberParser.parseInt(boxes.get(idx).getText().toString().trim(), -1), false);
                }
            }

            // Pads to five entries: three ticks give [a, b, c, 99, 99], while a six-number pick
            // gets no padding.
            while (ticket.getNumbers().size() < 5) {
                // 99 fills the slots of numbers not picked
                ticket.addNumber(99, false);
            }

            tickets.add(ticket);
        }

        return tickets;
    }

    /**
     * Count of checked elements in the range.
     *
     * @return The number of checked boxes counted.
     */
    protected int countChecked() {
        int amount = 0;
        for (int ctr = 0; ctr < boxes.size(); ++ctr) {
            if (boxes.get(ctr).isChecked()) {
                ++amount;
            }
        }

        return amount;
    }

    /**
     * Codes 0 and 1 both draw six of 52; any code not listed leaves the grid as it is.
     */
    public void quickPick(int lotterycode) {
        switch (lotterycode) {
            case 0:
            case 1: // pick six of 52
                luckyNumbers = QuickPick.drawSixOfFiftyTwo(1);
                checkLuckyNumbers();
                break;
            case 2: // pick five of 50
                luckyNumbers = QuickPick.drawFiveOfFifty(1);
                checkLuckyNumbers();
                break;
            case 5: // pick five of 36
                luckyNumbers = QuickPick.drawFiveOfThirtySix(1);
                checkLuckyNumbers();
                break;
            default:
                break;
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    protected abstract int getBoxCount();

    public abstract String getHint();

    protected abstract int getBoxBackground();

    public abstract String getStatusText();

    public int getRemaining() {
        // With pickCount 6 and four ticked this is 2.
        return pickCount - countChecked();
    }

    public boolean isComplete() {
        return countChecked() == pickCount;
    }

    /**
     * Invoked when the checked state of a compound button changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!listening) return;

        // With pickCount 6, the sixth tick disables the other boxes and unticking one (count 5)
        // enables them all; lower counts need no action because the boxes were already enabled at
        // 5.
        if (countChecked() == pickCount) {
            resumeListening();
            Logger.log("all numbers entered");
            disableUnchecked();
        } else {
            if (countChecked() == pickCount - 1) {
                enableAll();
            }
        }
    }

    protected void resumeListening() {
        listening = true;
    }
}
