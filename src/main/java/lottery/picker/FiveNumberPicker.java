/*
 * Grid of 36 numbered boxes from which exactly five are picked. The count lives in requiredCount
 * rather than the inherited pickCount, which stays at 6, so the remaining count, completeness and
 * the reaction to each tick are all overridden to use 5. The inherited getTickets and quickPick
 * still apply.
 */
package lottery.picker;

import android.app.Activity;
import android.widget.CompoundButton;

import ie.welsavik.mylottosa.R;
import logging.Logger;

public class FiveNumberPicker extends NumberPickerBase {

    final int requiredCount = 5;

    public FiveNumberPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.background_rounded_blue;
    }

    @Override
    public String getStatusText() {
        Logger.log("missing nums: "+getRemaining());
        // All five still missing means nothing is ticked yet.
        if (getRemaining() == requiredCount) {
            return "Select 5 numbers";
        } else {
            if (getRemaining() == 1) {
                return "Select 1 more number";
            } else {
                return "Select " + getRemaining() + " more numbers";
            }
        }
    }

    @Override
    protected int getBoxCount() { return 36; }

    @Override
    public String getHint() {
        return getActivity().getResources().getString(R.string.enter_numbers_hint_euromillions);
    }

    @Override
    public boolean isComplete() {
        return countChecked() == requiredCount;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!listening) return;

        // The fifth tick locks every untouched box, and dropping back to four ticks unlocks them
        // all again.
        if (countChecked() == requiredCount) {
            resumeListening();
            Logger.log("all numbers entered");
            disableUnchecked();
        } else {
            if (countChecked() == requiredCount - 1) {
                enableAll();
            }
        }
    }

    /**
     * Returns the number of remaining required selections.
     *
     * @return Required selections remaining.
     */
    @Override
    public int getRemaining() {
        // Two ticked gives 5 - 2 = 3, which getStatusText shows as "Select 3 more numbers".
        return requiredCount - countChecked();
    }

}
