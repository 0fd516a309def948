/*
 * Number picker for a game of five numbers from a 50-box grid plus one Lorlavan number taken from
 * a pop-up dialog. createBoxes builds the base grid, then appends a fixed plus sign and the
 * Lorlavan check box to its last row. Tapping that box opens the dialog, and a number button there
 * writes its value into both the box text and lorlavanValue. The listening flag is shared with the
 * base class and is turned off around programmatic setChecked calls so the listeners ignore them.
 * A pick is complete only when five numbers are ticked and lorlavanValue is non-zero.
 */
package lottery.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.NumberParser;

/**
 * Five numbers from 1 to 50 plus a Lorlavan chosen in a dialog; lorlavanValue 0 means none has
 * been chosen yet.
 */
public class LorlavanPicker extends NumberPickerBase{

    /**
     * Assigned in createBoxes and null before it, so quickPick needs createBoxes to have run
     * first.
     */
    CheckBox lorlavanBox;

    /**
     * Names which Lorlavan a dialog fills; selectLorlavan acts only on STAR1.
     */
    public enum LorlavanSlot {
        STAR1
    }

    private int lorlavanValue=0;
    /**
     * The "##" pattern prints no leading zeros, so 7 becomes "7", the same plain text the base
     * grid labels and quickPick use.
     */
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("##");

    public LorlavanPicker(Activity activity) {
        super(activity);
        // The base field initialiser already sized selected with the default pickCount of 6, so it
        // is recreated here with length 5 once pickCount changes.
        pickCount=5;
        selected = new int[pickCount];
    }

    /**
     * Creates a new number button with the given number conditions.
     *
     * @param number The button number.
     * @return The created button.
     */
    private Button createNumberButton(String number) {
        // Inflated with no parent, so the weighted TableRow params set below decide how the button
        // sits in its row.
        Button numbutton = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_inflation_button, null);

        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(0, 0, 1, 1);
        numbutton.setLayoutParams(params);
        numbutton.setText(number);

        return numbutton;
    }

    /**
     * Any slot other than STAR1 leaves lorlavanValue unchanged.
     */
    private void selectLorlavan(int number, LorlavanSlot slot) {
        if (LorlavanSlot.STAR1 == slot) {
            lorlavanValue = number;
        }
    }

    /**
     * Generates the dialog for assigning a value for the lorlavan and cancelling the selection.
     *
     * @param box        Lorlavan checkbox.
     * @param lorlavanSlot Slot of the lorlavan.
     */
    private void showLorlavanDialog(final CompoundButton box, final LorlavanSlot lorlavanSlot) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View container = inflater.inflate(R.layout.dialog_lorlavan_numpicker2, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustomStyle));

        builder.setView(container);
        // Not cancelable, so the dialog closes only through a number button or the cancel button,
        // each of which dismisses it.
        builder.setCancelable(false);

        final AlertDialog lorlavanPickerDialog = builder.create();

        TableLayout table =(TableLayout) container.findViewById(R.id.tlo2_numbers);
        // Clears whatever the layout file put in the table so only the generated buttons appear.
        table.removeAllViews();

        TableRow row = new TableRow(getActivity());

        for (int i = 1; i <= 21; ++i) {
            final String boxNumber;
            boxNumber = twoDigitFormat.format(i);

            Button numberButton = createNumberButton(boxNumber);
            // Copies i into a final local so the click listener can capture it.
            final int buttonNumber = i;

            numberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the number on the Lorlavan box and stores it before closing; reopening
                    // the dialog then shows that number disabled.
                    box.setText(boxNumber);
                    box.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.ca_batteryGreen));
                    selectLorlavan(buttonNumber, lorlavanSlot);
                    // close dialog
                    lorlavanPickerDialog.dismiss();
                }
            });

            // The current Lorlavan value is shown disabled so it cannot be picked again.
            if (i != lorlavanValue) {
                row.addView(numberButton);

                if (i == 21) {
                    numberButton.setEnabled(false);
                    numberButton.setText(null);
                }
            } else if (i == lorlavanValue) {
                numberButton.setEnabled(false);
                row.addView(numberButton);
            }

            // A row goes into the table after every fifth number, giving rows 1-5, 6-10, 11-15 and
            // 16-20.
            if (((i % 5) == 0) && (i != 26)) {
                table.addView(row);
                row = new TableRow(getActivity());
            }
        }

        // add cancel button to dialog
        Button cancelButton = (Button) container.findViewById(R.id.btn2_lorlavan_picker_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the box still reads "?", the check is undone with listening off, because
                // with listening on the box listener would re-check it and reopen this dialog.
                if (box.getText().equals("?")) {
                    listening = false;
                    box.setChecked(false);
                    listening = true;
                }

                lorlavanPickerDialog.dismiss();
            }
        });

        // show dialog
        lorlavanPickerDialog.show();
    }

    /**
     * Creates the boxes for the respective game and inserts them into the content container.
     */
    @Override
    public void createBoxes() {
        // Must run first: it fills lln_boxes and registers the 50 number boxes that the next lines
        // extend.
        super.createBoxes();

        // With 50 boxes at eight per row, the grid ends in a row holding 49 and 50, which receives
        // the extra views.
        LinearLayout mainContentLayout = ((LinearLayout) getActivity().findViewById(R.id.lln_boxes));
        // Extends the last row built by super.createBoxes, so the plus sign and Lorlavan box
        // follow the final numbers.
        LinearLayout row=(LinearLayout)mainContentLayout.getChildAt(mainContentLayout.getChildCount() - 1);
        LayoutInflater i = getActivity().getLayoutInflater();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by the plus sign and the Lorlavan box.
        params.setMargins(4, 4, 4, 4);

        /*
        add a plus sign before the lorlavan
         */
        CheckBox specialBox = (CheckBox) i.inflate(R.layout.linear_wrapper_check_box, null);
        specialBox.setLayoutParams(params);
        specialBox.setText(" + ");
        specialBox.setTextColor(getActivity().getResources().getColor(R.color.ca_lightGrey));
        specialBox.setBackgroundDrawable(null);
        // Disabled and without a background, the plus sign acts as a label; it is never added to
        // boxes, so countChecked ignores it.
        specialBox.setEnabled(false);

        row.addView(specialBox);

        lorlavanBox = (CheckBox) i.inflate(R.layout.linear_wrapper_check_box, null);
        lorlavanBox.setLayoutParams(params);

        lorlavanBox.setText(R.string.lorlavan_selection_default);
        // The new box shows no Lorlavan, so none is chosen until its dialog picks one.
        lorlavanValue = 0;
        lorlavanBox.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.ca_lightGrey));
        lorlavanBox.setBackgroundResource(R.drawable.background_rounded_green);
        lorlavanBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!listening) return;

                // A tap that checks the box opens the dialog directly.
                if (buttonView.isChecked()) {
                    showLorlavanDialog(buttonView, LorlavanSlot.STAR1);
                } else {
                    // A tap that unchecks it is reversed with listening off, so the box stays
                    // checked and the dialog still opens; only the dialog's cancel path can clear
                    // it.
                    listening = false;
                    buttonView.setChecked(true);
                    listening = true;
                    showLorlavanDialog(buttonView, LorlavanSlot.STAR1);
                }
            }
        });

        // Not added to boxes, so its check state never counts toward the five numbers or the
        // ticket numbers.
        row.addView(lorlavanBox);
    }

    @Override
    public String getStatusText() {
        // Branches are tried in order: three left and no Lorlavan gives "Select 3 numbers & the
        // Lorlavan", while three left with a Lorlavan falls through to "Select 3 more numbers".
        if (getRemaining() == 0 && lorlavanValue == 0) {
            return "Select the Lorlavan";
        } else if (getRemaining() > 1 && lorlavanValue == 0) {
            return "Select " + getRemaining() + " numbers & the Lorlavan";
        } else if (getRemaining() == 1 && lorlavanValue == 0) {
            return "Select 1 more number & the Lorlavan";
        } else if (getRemaining() == 1 && lorlavanValue != 0) {
            return "Select 1 more number";
        } else {
            return "Select " + getRemaining() + " more numbers";
        }
    }

    @Override
    protected int getBoxCount() {
        // 50 boxes at eight per row give six full rows and a last row of two.
        return 50;
    }

    @Override
    public String getHint() {
        return getActivity().getResources().getString(R.string.enter_numbers_hint_lorlavan);
    }

    @Override
    protected int getBoxBackground() {
        return R.drawable.background_rounded_yellow;
    }

    @Override
    public boolean isComplete() {
        // Needs all five numbers and a chosen Lorlavan.
        return countChecked() == pickCount && lorlavanValue != 0;
    }

    @Override
    public List<Ticket> getTickets() {
        // Builds a single ticket.
        List<Ticket> tickets = new ArrayList<>();

        for (int ctr = 0; ctr < 1; ++ctr) {
            Ticket ticket = new Ticket();
            // Unlike the base version, numbers are not padded with 99; the Lorlavan is stored
            // separately, as 0 if none was chosen.
            ticket.setLorlavan(lorlavanValue);

            // Boxes are labelled 1 to 50 in order, so the ticked numbers are added in ascending
            // order.
            for (int idx = 0; idx < getBoxCount(); ++idx) {
                if (boxes.get(idx).isChecked()) {
                    ticket.addNumber(NumberParser.parseInt(boxes.get(idx).getText().toString().trim(), -1), false);
                }
            }

            tickets.add(ticket);
        }

        return tickets;
    }

    @Override
    public void quickPick(int lotterycode) {

        List<String> myLorlavan;

        // lotterycode is not consulted; this picker always draws five of 50 and one Lorlavan from
        // 1 to 20.
        List<String> pickedNumbers = QuickPick.drawFiveOfFifty(1);
        myLorlavan = QuickPick.drawOneOfTwenty(1);

        // uncheck all
        for (int i=0; i< boxes.size(); i++) {
            // Each uncheck passes through onCheckedChanged, so dropping to four ticks re-enables
            // the grid, and the fifth match below disables the rest again.
            boxes.get(i).setChecked(false);
        }

        // check match
        for (int i=0; i <boxes.size(); i++){
            for (int ii=0 ; ii<pickedNumbers.size(); ii++){
                // Trimmed text matches because grid labels and drawn strings are both plain
                // decimals, e.g. "7".
                if (boxes.get(i).getText().toString().trim().equals(pickedNumbers.get(ii))){
                    boxes.get(i).setChecked(true);
                }
            }
        }

        // Listening is off so checking the box here does not open the dialog.
        listening = false;
        lorlavanBox.setChecked(true);
        lorlavanBox.setText(myLorlavan.get(0));
        lorlavanBox.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.ca_batteryGreen));
        // The drawn string comes from String.valueOf of a value in 1 to 20, so parsing it gives
        // that value back.
        lorlavanValue=Integer.parseInt(myLorlavan.get(0));
        listening = true;
    }
}
