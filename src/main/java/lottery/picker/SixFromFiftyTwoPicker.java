/*
 * Picks six numbers from a 52-box grid, keeping the inherited pickCount of 6 and base tick
 * handling; it adds only a red box background, a hint and a status message.
 */
package lottery.picker;

import android.app.Activity;

import ie.welsavik.mylottosa.R;
import logging.Logger;

public class SixFromFiftyTwoPicker extends NumberPickerBase {

    public SixFromFiftyTwoPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.background_rounded_red;
    }

    @Override
    public String getStatusText() {
        Logger.log("missing nums: "+getRemaining());
        // Nothing ticked gives 6 remaining; four ticked gives "Select 2 more numbers".
        if (getRemaining() == pickCount) {
            return "Select 6 numbers";
        } else {
            if (getRemaining() == 1) {
                return "Select 1 more number";
            } else {
                return "Select " + getRemaining() + " more numbers";
            }
        }
    }

    @Override
    protected int getBoxCount() {
        return 52;
    }

    @Override
    public String getHint() {
        return getActivity().getResources().getString(R.string.enter_numbers_hint_oneforme);
    }
}
