/*
 * Generates random lottery lines for the game chosen in a selector, shows them as coloured balls
 * in up to five rows, and saves them to a line store up to a per-game cap. onActivityCreated sets
 * things up in a fixed order: toolbar, then views and dialogs, then buttons, then the number
 * lists, then a first updateView. updateView is the hub. It reads the selected index into gameType
 * and empties savedLines. It then calls generateLines, which returns a flat list of numbers for
 * display and refills savedLines with one Ticket per line, and it colours and fills the ball
 * views. The save button checks the cap through canSaveLines before saveLines stores savedLines,
 * and isAnimating and canSave gate repeated taps.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import animation.AnimationRunner;
import animation.AnimationType;
import animator.AnimatorHost;
import query.CursorCallback;
import lines.DrawRow;
import lines.LineFactory;
import lines.LineStore;
import logging.Logger;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import ie.welsavik.mylottosa.views.FontTextView;
import lottery.picker.NumberPickerBase;
import lottery.picker.Ticket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements OnClickListener only for the game selector text view; every other click goes to an
 * anonymous listener.
 */
public class NumberGeneratorFragment extends Fragment implements View.OnClickListener{

    /**
     * Both dialogs are built once in initViews and shown later from the toolbar listeners and
     * onClick, so they are null until initViews has run.
     */
    private AlertDialog numberDialog, linesCountDialog;
    /**
     * Display names in the order the game dialog lists them; the dialog's position-to-index
     * mapping assumes Lotto, Lorlavan, Daily.
     */
    private String[] gameNames;
    /**
     * Holds the selector index: 0 or 1 is Lotto, 3 or 4 is Lorlavan, 5 is Daily. Any other value
     * draws nothing and refuses saving.
     */
    private int gameType = 0;
    /**
     * Static and only read in this class. At 0, its default, generateLines uses its plain random
     * branch and getBallColour uses fixed number bands. Any other value switches both to the
     * custom, hot and cold lists.
     */
    public static int currentGame;

    /**
     * Each row array holds seven views in a fixed order: slots 0 to 5 are the six ball views and
     * slot 6 is the row's bonus view. The show and hide helpers and updateView index these slots
     * directly.
     */
    TextView[] row1Numbers;
    TextView[] row2Numbers;
    TextView[] row3Numbers;
    TextView[] row4Numbers;
    TextView[] row5Numbers;

    FontTextView row1Ball1, row1Ball2, row1Ball3, row1Ball4, row1Ball5, row1Ball6;
    FontTextView row2Ball1, row2Ball2, row2Ball3, row2Ball4, row2Ball5, row2Ball6;
    FontTextView row3Ball1, row3Ball2, row3Ball3, row3Ball4, row3Ball5, row3Ball6;
    FontTextView row4Ball1, row4Ball2, row4Ball3, row4Ball4, row4Ball5, row4Ball6;
    FontTextView row5Ball1, row5Ball2, row5Ball3, row5Ball4, row5Ball5, row5Ball6;
    TextView row1Bonus, row2Bonus, row3Bonus, row4Bonus, row5Bonus;

    /**
     * The five row containers, animated as whole units and shown or hidden by displayBalls
     * according to the line count.
     */
    LinearLayout row1Layout, row2Layout, row3Layout, row4Layout, row5Layout;

    /**
     * The last generation as strings, one per ball, line after line; displayBalls reads it with an
     * offset of ballsPerLine per line.
     */
    List<String> generatedNumbers;
    /**
     * isAnimating blocks every button from the tap until the first row's bounce-in ends. canSave
     * turns false once the current lines are saved and back to true when updateView generates new
     * ones, which is how a second save tap on the same lines is detected.
     */
    boolean isAnimating = false, canSave = true;


    /**
     * The Tickets for the lines on screen, not for stored lines. updateView clears it and
     * generateLines appends one per generated line, so its size equals the current line count. It
     * is created in initViews.
     */
    List<Ticket> savedLines;
    /**
     * Slots for the custom branch of generateLines. Values 100, 101 and 102 mark a random, hot or
     * cold pick, and any other value is used as it is. hotNumbers and coldNumbers supply the hot
     * and cold picks, and initCustomNumbers fills all three.
     */
    List<Integer> customNumbers = new ArrayList<Integer>();
    List<Integer> coldNumbers = new ArrayList<Integer>();
    List<Integer> hotNumbers = new ArrayList<Integer>();

    /**
     * Public no-argument constructor, as the platform needs to recreate a fragment.
     */
    public NumberGeneratorFragment() {}

    /**
     * Turns each Ticket into a DrawRow, tags it with the game label and a stored game code, and
     * inserts all rows in one call. The codes are 0 for Lotto, 2 for Lorlavan and 8 for Daily, the
     * same codes canSaveLines counts by. canSave is cleared first, so a later save tap asks before
     * storing the same lines again.
     */
    private void saveLines(List<Ticket> ticketList) {
        canSave = false;
        LineStore lineStore = new LineStore();
        Logger.d("All lines size: " + ticketList.size());
        List<DrawRow> drawRows = new ArrayList<>();

        // One base time for the batch. Adding the loop index gives each row its own timestamp in
        // line order; for example, five lines at time T get T to T+4.
        long timestamp = new Date().getTime();
        for (int i = 0; i < ticketList.size(); i ++) {
            DrawRow row = LineFactory.create(ticketList.get(i));
            // For a gameType outside the listed cases no label or game code is set, and the row is
            // still inserted.
            switch (gameType) {
                case 0:
                case 1:
                    row.setLabel(getString(R.string.lottery_games_lotto));
                    row.setGameType(0);
                    break;
                case 3:
                case 4:
                    row.setLabel(getString(R.string.lottery_games_lorlavan));
                    row.setGameType(2);
                    break;
                case 5:
                    row.setLabel(getString(R.string.lottery_games_daily));
                    row.setGameType(8);
                    break;
            }

            row.setNote(NumberPickerBase.ballLabels[i]);
            row.setTimestamp(timestamp+i);
            drawRows.add(row);
        }
        lineStore.insert(drawRows);
    }

    /**
     * Shown when the lines on screen were already saved. Yes stores them again through saveLines
     * and then offers to open the saved lines; Cancel only closes.
     */
    private void showAlreadySavedDialog(String message) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(themedContext);
        dBuilder.setTitle("Already Saved!").setMessage(message);

        dBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                saveLines(savedLines);
                showSavedDialog("Would you like to see your saved lines?");


            }
        })
            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        AlertDialog alertDialog = dBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown to pro users who hit the cap. View Lines opens SavedLinesFragment through
     * replaceFragment, and OK only closes.
     */
    private void showLimitReachedDialog(String message) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(themedContext);
        dBuilder.setTitle("Limit Reached!").setMessage(message);

        dBuilder.setNeutralButton("View Lines", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                replaceFragment(BaseActivity.getCurrentActivity(), new SavedLinesFragment(), "Saved Numbers");
            }
        })
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
        });

        AlertDialog alertDialog = dBuilder.create();
        alertDialog.show();
    }

    /**
     * Confirms a save and offers to open the saved lines. The title counts savedLines, so three
     * lines give "3 Lines Saved!" and one line gives the singular title.
     */
    private void showSavedDialog(String message) {

        ContextThemeWrapper themedContext = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(themedContext);
        if(savedLines.size() == 1)
            dBuilder.setTitle("1 Line Saved!").setMessage(message);
        else
            dBuilder.setTitle(savedLines.size() + " Lines Saved!").setMessage(message);

        // OK leads to the saved lines screen; Not Now just closes.
        dBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                replaceFragment(BaseActivity.getCurrentActivity(), new SavedLinesFragment(), "Saved Numbers");
            }
        })
        .setNeutralButton("Not Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown to non-pro users who hit the cap; Upgrade starts UpgradeActivity with the application
     * context.
     */
    private void showUpgradeDialog(String message) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(themedContext);
        dBuilder.setTitle("Limit Reached!").setMessage(message);

        dBuilder.setNeutralButton("Not Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
            .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    startActivity(new Intent(requireActivity().getApplicationContext(), UpgradeActivity.class));
                }
            });

        AlertDialog alertDialog = dBuilder.create();
        alertDialog.show();
    }

    /**
     * Regenerates and redraws everything for the selected game. It resets savedLines and canSave
     * before generating, so the lines on screen and the Tickets that get saved come from the same
     * generateLines call. Views are only touched while the fragment is added; otherwise only the
     * first three assignments take effect.
     */
    private void updateView() {
        // The selector index is the source of truth; gameType is refreshed from it on every call.
        gameType = BaseActivity.getSelectedIndex();
        savedLines.clear();
        canSave = true;

        // Stays empty when gameType matches no case and is then passed to the toolbar as it is.
        String description = "";
        if(isAdded()) {
            TextView numbersHeader = (TextView) getView().findViewById(R.id.txt_games_number_header);
            // Read on every call, so a count chosen in the lines dialog takes effect at once; the
            // branches below handle counts 1 to 5.
            int numberOfLines = PrefStore.getGeneratorLines(LotteryApplication.getAppContext());
            switch(gameType) {
                case 0:
                case 1:
                    Logger.d("updating view - changing to lotto");
                    // The screen is reported only when both statics are set; the drawing below
                    // runs either way.
                    if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.screen_generator_lotto), null);
                    }

                    description = getString(R.string.lottery_games_lotto);
                    numbersHeader.setText("Lotto Numbers");
                    // Six balls from 1 to 52 per line and no bonus (third argument 0), so each
                    // line takes six entries and rows two to five start at 6, 12, 18 and 24.
                    generatedNumbers = generateLines(numberOfLines, 6, 0, 52, 52);
                    // Only the rows in use are coloured, and with one line only row 1 is. For
                    // example, in a two-line draw the value at entry 8 colours row2Numbers[2] by
                    // its band.
                    for(int i = 0; i < 6; i ++) {
                        row1Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i))));
                        if(numberOfLines == 2)
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+6))));
                        else if(numberOfLines == 3) {
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+6))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                        }
                        else if(numberOfLines == 4){
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+6))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                            row4Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+18))));
                        }
                        else if(numberOfLines == 5) {
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+6))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                            row4Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+18))));
                            row5Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+24))));
                        }
                        // Shadows go on all five rows whatever the line count; displayBalls hides
                        // the rows not in use.
                        row1Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row2Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row3Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row4Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row5Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                    }

                    // For Lotto the sixth slot is a normal ball. The bonus view is hidden, and
                    // slot 5 gets grey text and is made visible before displayBalls writes six
                    // values per row.
                    hideBonusBall();
                    setSixthBallTextGrey();
                    showSixthBall();
                    displayBalls(numberOfLines, 6);
                    break;
                case 3:
                case 4:
                    Logger.d("updating view - changing to lorlavan");
                    if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.screen_generator_lorlavan), null);
                    }

                    description = getString(R.string.lottery_games_lorlavan);
                    numbersHeader.setText("Lorlavan Numbers");
                    // Five balls from 1 to 50 plus one bonus from 1 to 20 per line.
                    generatedNumbers = generateLines(numberOfLines, 5, 1, 50, 20);
                    // Each Lorlavan line takes six entries (five balls, then its bonus), so rows
                    // two to five start at 6 (i+5+1), 12, 18 and 24. Only the five main balls are
                    // coloured here; index 5 of each line is the bonus and is styled below.
                    for(int i = 0; i < 5; i ++) {
                        row1Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i))));
                        if(numberOfLines == 2)
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+5+1))));
                        else if(numberOfLines == 3) {
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+5+1))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                        }
                        else if(numberOfLines == 4){
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+5+1))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                            row4Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+18))));
                        }
                        else if(numberOfLines == 5) {
                            row2Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+5+1))));
                            row3Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i+12))));
                            row4Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i + 18))));
                            row5Numbers[i].setBackgroundResource(getBallColour(Integer.parseInt(generatedNumbers.get(i + 24))));
                        }

                        row1Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row2Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row3Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row4Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row5Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                    }

                    // showBonusBall makes slot 6 visible, but displayBalls below writes six values
                    // per row, so each line's bonus entry lands in slot 5, the sixth ball view.
                    showBonusBall();
                    setSixthBallTextWhite();
                    // The Lorlavan sixth slot is the bonus: its own shape, white text, and a
                    // zero-radius shadow that clears the one set on the main balls.
                    row1Ball6.setBackgroundResource(R.drawable.shape_balls_lorlavan);
                    row2Ball6.setBackgroundResource(R.drawable.shape_balls_lorlavan);
                    row3Ball6.setBackgroundResource(R.drawable.shape_balls_lorlavan);
                    row4Ball6.setBackgroundResource(R.drawable.shape_balls_lorlavan);
                    row5Ball6.setBackgroundResource(R.drawable.shape_balls_lorlavan);

                    row1Ball6.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#50000000"));
                    row2Ball6.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#50000000"));
                    row3Ball6.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#50000000"));
                    row4Ball6.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#50000000"));
                    row5Ball6.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#50000000"));

                    showSixthBall();
                    displayBalls(numberOfLines, 6);
                    break;
                case 5:
                    Logger.d("updating view - changing to daily");
                    if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.screen_generator_daily), null);
                    }
                    description = getString(R.string.lottery_games_daily);
                    numbersHeader.setText("Daily Lotto Numbers");
                    // Five balls from 1 to 36 per line and no bonus, so rows start every five
                    // entries.
                    generatedNumbers = generateLines(numberOfLines, 5, 0, 36, 36);
                    // Daily balls all use the same red shape, so getBallColour is not consulted
                    // here.
                    for(int i = 0; i < 5; i ++) {
                        row1Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                        if(numberOfLines == 2)
                            row2Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                        else if(numberOfLines == 3) {
                            row2Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row3Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                        }
                        else if(numberOfLines == 4){
                            row2Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row3Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row4Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                        }
                        else if(numberOfLines == 5) {
                            row2Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row3Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row4Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                            row5Numbers[i].setBackgroundResource(R.drawable.shape_ball_red);
                        }
                        row1Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row2Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row3Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row4Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                        row5Numbers[i].setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#50000000"));
                    }

                    // Slots 5 and 6 are both hidden, leaving five visible balls per row.
                    hideBonusBall();
                    hideSixthBall();
                    displayBalls(numberOfLines, 5);
                    break;
            }

            // Reached for every gameType, including ones matching no case.
            setToolbarTitle(description);
        }
    }

    /**
     * Counts the distinct number strings already stored for each game code and checks that adding
     * the current savedLines stays within LineLimits.getMaxLines(). Stored duplicates count once
     * because they go through a set. Example with a cap of 10 and 8 distinct Lotto lines stored: 2
     * lines on screen give 10 and are allowed, 3 give 11 and are refused. A gameType outside 0, 1,
     * 3, 4 and 5 is refused.
     */
    private boolean canSaveLines() {
        LineStore lineStore = new LineStore();
        final List<DrawRow> rows = new ArrayList<>();
        // The counts below use whatever rows the callback has added by the time query returns.
        lineStore.query(new CursorCallback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                DrawRow row = new DrawRow();
                row.loadFromCursor(cursor);
                rows.add(row);
            }

            @Override
            public void onComplete() {
                Logger.i("SIZE " + rows.size());
            }
        });

        Set<String> uniqueLotteryLines = new HashSet<>();
        Set<String> uniqueLorlavanLines = new HashSet<>();
        Set<String> uniqueDailyLines = new HashSet<>();

        for(DrawRow row : rows) {
            if(row.getGameType() == 0) {
                uniqueLotteryLines.add(row.getNumbers());
            }
            else if(row.getGameType() == 2) {
                uniqueLorlavanLines.add(row.getNumbers());
                Logger.d("lorlavan line: " + uniqueLorlavanLines);
            }
            else if(row.getGameType() == 8) {
                uniqueDailyLines.add(row.getNumbers());
                Logger.d("daily line: " + uniqueDailyLines);
            }
        }

        Logger.d("Num lines saved " + uniqueLorlavanLines.size());
        Logger.d("Num lines allowed to save " + LineLimits.getMaxLines());
        Logger.d("Num lines trying to save " + savedLines.size());

        // Uses a strict less-than, so a total exactly equal to the cap is allowed.
        if(((gameType == 0) || (gameType == 1))) {
            return !(LineLimits.getMaxLines() < (uniqueLotteryLines.size()) + savedLines.size());
        }
        else if((gameType == 3) || (gameType == 4)) {
            if(LineLimits.getMaxLines() < (uniqueLorlavanLines.size()) + savedLines.size())
                return false;
            else
                return true;
        } else if(gameType == 5) {
            return !(LineLimits.getMaxLines() < (uniqueDailyLines.size()) + savedLines.size());
        }

        return false;
    }

    /**
     * Skipped silently when the menu controller is not set.
     */
    private void setToolbarTitle(String title) {
        if(MainFragmentActivity.menuController != null) {
            MainFragmentActivity.menuController.setHeaderText(title);
        }
    }

    /**
     * Bounces all five rows in over 800 ms and regenerates the lines at once, since updateView
     * runs right after the animations start. Only the first row's animation carries the listener,
     * so isAnimating is cleared when that one ends.
     */
    private void animateBallsIn() {
        AnimatorHost.AnimatorListener l = new AnimatorHost.AnimatorListener() {
            @Override
            public void onAnimationStart(AnimatorHost animator) {

            }

            @Override
            public void onAnimationEnd(AnimatorHost animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(AnimatorHost animator) {

            }
        };

        // All five layouts share the same animation type and duration.
        AnimationRunner.create(AnimationType.BounceIn)
                .duration(800)
                .listener(l)
                .start(row1Layout);

        AnimationRunner.create(AnimationType.BounceIn)
                .duration(800)
                .start(row2Layout);

        AnimationRunner.create(AnimationType.BounceIn)
                .duration(800)
                .start(row3Layout);

        AnimationRunner.create(AnimationType.BounceIn)
                .duration(800)
                .start(row4Layout);

        AnimationRunner.create(AnimationType.BounceIn)
                .duration(800)
                .start(row5Layout);

        updateView();
    }

    /**
     * Shows the ad container for non-pro users if it was GONE, and hides it for pro users.
     */
    private void updateAdVisibility() {
        LinearLayout adHolderLayout = (LinearLayout) requireActivity().findViewById(R.id.ad_container);
        AdView mAdView = (AdView) requireActivity().findViewById(R.id.adView);

        if (!PrefStore.isProVersion(LotteryApplication.getAppContext())) {
            if (adHolderLayout.getVisibility() == View.GONE)
                adHolderLayout.setVisibility(View.VISIBLE);
        } else {
            adHolderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the animation buttons and the save button. Each handler first checks isAnimating, so
     * taps during a cycle are ignored. A cycle swings the switch button for 1000 ms while the rows
     * fade out over 700 ms; when the swing ends, animateBallsIn brings the rows back with new
     * numbers.
     */
    private void setupButtons() {
        Button swing = (Button)getView().findViewById(R.id.swingButton);
        Button save = (Button) getView().findViewById(R.id.saveButton);
        Button r = (Button) getView().findViewById(R.id.swingCR);
        Button h = (Button) getView().findViewById(R.id.swingCH);
        Button c = (Button) getView().findViewById(R.id.swingCC);
        Button b1 = (Button) getView().findViewById(R.id.btnBall1);
        Button b2 = (Button) getView().findViewById(R.id.btnBall2);
        Button b3 = (Button) getView().findViewById(R.id.btnBall3);
        Button b4 = (Button) getView().findViewById(R.id.btnBall4);
        Button b5 = (Button) getView().findViewById(R.id.btnBall5);
        Button b6 = (Button) getView().findViewById(R.id.btnBall6);

        // Shared by the three animation buttons and attached only to the switch button's swing, so
        // the 1000 ms swing, not the 700 ms fades, decides when new lines appear.
        final AnimatorHost.AnimatorListener l = new AnimatorHost.AnimatorListener() {
            @Override
            public void onAnimationStart(AnimatorHost animator) {

            }

            @Override
            public void onAnimationEnd(AnimatorHost animator) {
                animateBallsIn();
            }

            @Override
            public void onAnimationCancel(AnimatorHost animator) {

            }
        };

        swing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before any animation starts, so a second tap in the same cycle
                // is ignored.
                if(!isAnimating) {
                    isAnimating = true;
                    AnimationRunner.create(AnimationType.Swing)
                            .duration(1000)
                            .listener(l)
                            .start(requireActivity().findViewById(R.id.switchSwingButton));

                    // The fades end 300 ms before the swing, so rows are already faded out when
                    // new numbers are drawn.
                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row1Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row2Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row3Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row4Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row5Layout);
                }
            }
        });

        // Runs the same cycle as the swing button, but first sets the text "R" on the six ball
        // buttons.
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isAnimating) {
                    isAnimating = true;
                    String num = "R";
                    b1.setText(num);
                    b2.setText(num);
                    b3.setText(num);
                    b4.setText(num);
                    b5.setText(num);
                    b6.setText(num);

                    AnimationRunner.create(AnimationType.Swing)
                            .duration(1000)
                            .listener(l)
                            .start(requireActivity().findViewById(R.id.switchSwingButton));

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row1Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row2Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row3Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row4Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row5Layout);
                }
            }
        });

        // Runs the same cycle as the swing button, but first sets the text "H" on the six ball
        // buttons.
        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAnimating) {
                    isAnimating = true;
                    String num = "H";
                    b1.setText(num);
                    b2.setText(num);
                    b3.setText(num);
                    b4.setText(num);
                    b5.setText(num);
                    b6.setText(num);

                    AnimationRunner.create(AnimationType.Swing)
                            .duration(1000)
                            .listener(l)
                            .start(requireActivity().findViewById(R.id.switchSwingButton));

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row1Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row2Layout);

                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row3Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row4Layout);


                    AnimationRunner.create(AnimationType.FadeOut)
                            .duration(700)
                            .start(row5Layout);
                }
            }
        });

        // Does nothing while animating. If the cap allows the lines and they are not yet saved,
        // they are stored and a confirmation is shown. If they were already saved, the user is
        // asked before a second copy is stored. If the cap is exceeded, non-pro users get the
        // upgrade dialog and pro users the limit dialog.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isAnimating) {
                    if (canSaveLines()) {
                        if (canSave) {
                            saveLines(savedLines);

                            String extraInfo = "";

                            // The flag is cleared right after, so the notice is added to only one
                            // save confirmation.
                            if(PrefStore.isFirstLine(LotteryApplication.getAppContext())) {
                                extraInfo = "\n\n(Please note: Adding lines through the app does not enter you into a draw. You can only claim a prize if you own a valid winning ticket.)";
                                PrefStore.setFirstLine(LotteryApplication.getAppContext(), false);
                            }

                            showSavedDialog("Would you like to see your saved lines?" + extraInfo);
                        } else if(savedLines.size() == 1)
                            showAlreadySavedDialog("Are you sure you want to save this line again?");
                        else
                            showAlreadySavedDialog("Are you sure you want to save these lines again?");
                    } else {
                        // Pro status decides which dialog explains the cap.
                        if(!PrefStore.isProVersion(requireActivity()))
                            showUpgradeDialog("Please Upgrade to PRO to save more than "  + LineLimits.getMaxLines() + " lines per game");
                        else
                            showLimitReachedDialog("It's not possible to save more than the maximum number of " + LineLimits.getMaxLines() + " lines");
                    }
                }
            }
        });
    }

    /**
     * Calls menuController without a null check, unlike setToolbarTitle, so the controller must be
     * set before onActivityCreated runs.
     */
    private void setupToolbar() {
        // The listeners below read the dialogs only when tapped, so it is enough that initViews
        // builds them later in the same onActivityCreated call.
        MainFragmentActivity.menuController.hideAllItems();
        MainFragmentActivity.menuController.hideProgress();
        MainFragmentActivity.menuController.showBackButton();
        MainFragmentActivity.menuController.showDescription(getString(R.string.lottery_menu_number_generator));
        MainFragmentActivity.menuController.showHeader(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberDialog.show();
            }
        });
        MainFragmentActivity.menuController.showSettingsItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linesCountDialog.show();
            }
        });
    }
    
    /**
     * Creates savedLines and both dialogs and binds every ball view and row layout. It must run
     * before setupButtons and updateView, which use savedLines, the row arrays and the layouts.
     */
    private void initViews() {
        savedLines = new ArrayList<Ticket>();
        gameNames = new String[] {getString(R.string.lottery_games_lotto), getString(R.string.lottery_games_lorlavan), getString(R.string.lottery_games_daily)};
        TextView gameSelector = (TextView)requireActivity().findViewById(R.id.txt_games_selected);
        gameSelector.setOnClickListener(this);

        TextView gamesHeader = (TextView)requireActivity().findViewById(R.id.txt_games_number_header);
        //Apply font
        Typeface customFont = Typeface.createFromAsset(requireActivity().getAssets(), "Roboto-Light.ttf");
        gamesHeader.setTypeface(customFont);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

        builder.setTitle("Number Generator");
        // Dialog positions map to selector indexes: 1 to 0 (Lotto), 2 to 3 (Lorlavan) and 3 to 5
        // (Daily). updateView then reads the index back into gameType. A position of 0 would give
        // -1, which matches no game.
        builder.setItems(gameNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list has a header view, so item positions are shifted by one

                gameType = which-1;

                if(gameType == 1)
                    BaseActivity.setSelectedIndex(3);
                else if(gameType == 2)
                    BaseActivity.setSelectedIndex(5);
                else
                    BaseActivity.setSelectedIndex(gameType);

                updateView();
            }
        });

        // Created here so its list view can be styled and given the blank header before the dialog
        // is first shown.
        numberDialog = builder.create();
        ListView numberListView = numberDialog.getListView();
        numberListView.setDivider(new ColorDrawable(getResources().getColor(R.color.colorCyan)));
        numberListView.setDividerHeight(1);

        View v = new View(LotteryApplication.getAppContext());
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        numberListView.addHeaderView(v);

        row1Ball1 = (FontTextView)requireActivity().findViewById(R.id.row1Ball1);
        row1Ball2 = (FontTextView)requireActivity().findViewById(R.id.row1Ball2);
        row1Ball3 = (FontTextView)requireActivity().findViewById(R.id.row1Ball3);
        row1Ball4 = (FontTextView)requireActivity().findViewById(R.id.row1Ball4);
        row1Ball5 = (FontTextView)requireActivity().findViewById(R.id.row1Ball5);
        row1Ball6 = (FontTextView)requireActivity().findViewById(R.id.row1Ball6);
        row2Ball1 = (FontTextView)requireActivity().findViewById(R.id.row2Ball1);
        row2Ball2 = (FontTextView)requireActivity().findViewById(R.id.row2Ball2);
        row2Ball3 = (FontTextView)requireActivity().findViewById(R.id.row2Ball3);
        row2Ball4 = (FontTextView)requireActivity().findViewById(R.id.row2Ball4);
        row2Ball5 = (FontTextView)requireActivity().findViewById(R.id.row2Ball5);
        row2Ball6 = (FontTextView)requireActivity().findViewById(R.id.row2Ball6);
        row3Ball1 = (FontTextView)requireActivity().findViewById(R.id.row3Ball1);
        row3Ball2 = (FontTextView)requireActivity().findViewById(R.id.row3Ball2);
        row3Ball3 = (FontTextView)requireActivity().findViewById(R.id.row3Ball3);
        row3Ball4 = (FontTextView)requireActivity().findViewById(R.id.row3Ball4);
        row3Ball5 = (FontTextView)requireActivity().findViewById(R.id.row3Ball5);
        row3Ball6 = (FontTextView)requireActivity().findViewById(R.id.row3Ball6);
        row4Ball1 = (FontTextView)requireActivity().findViewById(R.id.row4Ball1);
        row4Ball2 = (FontTextView)requireActivity().findViewById(R.id.row4Ball2);
        row4Ball3 = (FontTextView)requireActivity().findViewById(R.id.row4Ball3);
        row4Ball4 = (FontTextView)requireActivity().findViewById(R.id.row4Ball4);
        row4Ball5 = (FontTextView)requireActivity().findViewById(R.id.row4Ball5);
        row4Ball6 = (FontTextView)requireActivity().findViewById(R.id.row4Ball6);
        row5Ball1 = (FontTextView)requireActivity().findViewById(R.id.row5Ball1);
        row5Ball2 = (FontTextView)requireActivity().findViewById(R.id.row5Ball2);
        row5Ball3 = (FontTextView)requireActivity().findViewById(R.id.row5Ball3);
        row5Ball4 = (FontTextView)requireActivity().findViewById(R.id.row5Ball4);
        row5Ball5 = (FontTextView)requireActivity().findViewById(R.id.row5Ball5);
        row5Ball6 = (FontTextView)requireActivity().findViewById(R.id.row5Ball6);
        row1Bonus = (TextView)requireActivity().findViewById(R.id.row1Bonus);
        row2Bonus = (TextView)requireActivity().findViewById(R.id.row2Bonus);
        row3Bonus = (TextView)requireActivity().findViewById(R.id.row3Bonus);
        row4Bonus = (TextView)requireActivity().findViewById(R.id.row4Bonus);
        row5Bonus = (TextView)requireActivity().findViewById(R.id.row5Bonus);

        // The arrays hold the view references found above, so they are built only after every
        // lookup.
        row1Numbers = new TextView[] {row1Ball1, row1Ball2, row1Ball3, row1Ball4, row1Ball5, row1Ball6, row1Bonus};
        row2Numbers = new TextView[] {row2Ball1, row2Ball2, row2Ball3, row2Ball4, row2Ball5, row2Ball6, row2Bonus};
        row3Numbers = new TextView[] {row3Ball1, row3Ball2, row3Ball3, row3Ball4, row3Ball5, row3Ball6, row3Bonus};
        row4Numbers = new TextView[] {row4Ball1, row4Ball2, row4Ball3, row4Ball4, row4Ball5, row4Ball6, row4Bonus};
        row5Numbers = new TextView[] {row5Ball1, row5Ball2, row5Ball3, row5Ball4, row5Ball5, row5Ball6, row5Bonus};

        row1Layout = (LinearLayout)requireActivity().findViewById(R.id.line1);
        row2Layout = (LinearLayout)requireActivity().findViewById(R.id.line2);
        row3Layout = (LinearLayout)requireActivity().findViewById(R.id.line3);
        row4Layout = (LinearLayout)requireActivity().findViewById(R.id.line4);
        row5Layout = (LinearLayout)requireActivity().findViewById(R.id.line5);

        // Five choices, matching the five row layouts that displayBalls can show.
        String[] nOfLines = {"1 Line", "2 Lines", "3 Lines", "4 Lines", "5 Lines"};

        AlertDialog.Builder linesBuilder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

        linesBuilder.setTitle("How Many Lines?");
        // Positions 1 to 5 map straight to 1 to 5 lines, and position 0 is moved to 1. The count
        // goes to preferences, and updateView then reads it back and draws.
        linesBuilder.setItems(nOfLines, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list has a header view, so item positions start at one

                if(which == 0)
                    which += 1;

                PrefStore.setGeneratorLines(LotteryApplication.getAppContext(), which);
                updateView();
            }
        });

        linesCountDialog = linesBuilder.create();
        ListView countListView = linesCountDialog.getListView();
        countListView.setDivider(new ColorDrawable(getResources().getColor(R.color.colorCyan)));
        countListView.setDividerHeight(1);

        View v1 = new View(LotteryApplication.getAppContext());
        v1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        countListView.addHeaderView(v1);
    }

    /**
     * Makes slot 5's text white in all five rows; used when that slot shows the Lorlavan bonus.
     */
    public void setSixthBallTextWhite() {
        row1Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        row2Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        row3Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        row4Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        row5Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
    }

    /**
     * Makes slot 5's text grey in all five rows; used when that slot is a normal Lotto ball.
     */
    public void setSixthBallTextGrey() {
        row1Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.darkerGrey));
        row2Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.darkerGrey));
        row3Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.darkerGrey));
        row4Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.darkerGrey));
        row5Numbers[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.darkerGrey));
    }

    /**
     * Makes slot 5 visible in all five rows, including rows whose container is hidden.
     */
    public void showSixthBall() {
        row1Numbers[5].setVisibility(View.VISIBLE);
        row2Numbers[5].setVisibility(View.VISIBLE);
        row3Numbers[5].setVisibility(View.VISIBLE);
        row4Numbers[5].setVisibility(View.VISIBLE);
        row5Numbers[5].setVisibility(View.VISIBLE);
    }

    /**
     * Writes ballsPerLine values into each row in use and shows exactly the first numberOfLines
     * row containers. Row k, counting from 0, reads entries ballsPerLine*k onward; with three
     * lines of five, row 3 reads entries 10 to 14. generatedNumbers needs at least
     * numberOfLines*ballsPerLine entries. A count outside 1 to 5 changes nothing, and row 1 is
     * never hidden here.
     */
    public void displayBalls(int numberOfLines, int ballsPerLine) {
        Logger.d("num balls: " + ballsPerLine);
        if(numberOfLines == 1) {
            for(int i = 0; i < ballsPerLine; i ++) {
                Logger.d("Showing ball: " + i + ", val: " + generatedNumbers.get(i));
                row1Numbers[i].setText(generatedNumbers.get(i));
            }

            row2Layout.setVisibility(View.GONE);
            row3Layout.setVisibility(View.GONE);
            row4Layout.setVisibility(View.GONE);
            row5Layout.setVisibility(View.GONE);
        } else if(numberOfLines == 2) {
            for(int i = 0; i < ballsPerLine; i ++) {
                row1Numbers[i].setText(generatedNumbers.get(i));
                row2Numbers[i].setText(generatedNumbers.get(i+ballsPerLine));
            }

            row2Layout.setVisibility(View.VISIBLE);
            row3Layout.setVisibility(View.GONE);
            row4Layout.setVisibility(View.GONE);
            row5Layout.setVisibility(View.GONE);
        } else if(numberOfLines == 3) {
            for(int i = 0; i < ballsPerLine; i ++) {
                row1Numbers[i].setText(generatedNumbers.get(i));
                row2Numbers[i].setText(generatedNumbers.get(i+ballsPerLine));
                row3Numbers[i].setText(generatedNumbers.get(ballsPerLine*2+i));
            }

            row2Layout.setVisibility(View.VISIBLE);
            row3Layout.setVisibility(View.VISIBLE);
            row4Layout.setVisibility(View.GONE);
            row5Layout.setVisibility(View.GONE);
        } else if(numberOfLines == 4) {
            for(int i = 0; i < ballsPerLine; i ++) {
                row1Numbers[i].setText(generatedNumbers.get(i));
                row2Numbers[i].setText(generatedNumbers.get(i+ballsPerLine));
                row3Numbers[i].setText(generatedNumbers.get(ballsPerLine*2+i));
                row4Numbers[i].setText(generatedNumbers.get(ballsPerLine*3+i));
            }

            row2Layout.setVisibility(View.VISIBLE);
            row3Layout.setVisibility(View.VISIBLE);
            row4Layout.setVisibility(View.VISIBLE);
            row5Layout.setVisibility(View.GONE);
        } else if(numberOfLines == 5) {
            for(int i = 0; i < ballsPerLine; i ++) {
                row1Numbers[i].setText(generatedNumbers.get(i));
                row2Numbers[i].setText(generatedNumbers.get(i+ballsPerLine));
                row3Numbers[i].setText(generatedNumbers.get(ballsPerLine*2+i));
                row4Numbers[i].setText(generatedNumbers.get(ballsPerLine*3+i));
                row5Numbers[i].setText(generatedNumbers.get(ballsPerLine*4+i));
            }

            row2Layout.setVisibility(View.VISIBLE);
            row3Layout.setVisibility(View.VISIBLE);
            row4Layout.setVisibility(View.VISIBLE);
            row5Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes slot 6, the bonus view, visible in all five rows.
     */
    public void showBonusBall() {
        row1Numbers[6].setVisibility(View.VISIBLE);
        row2Numbers[6].setVisibility(View.VISIBLE);
        row3Numbers[6].setVisibility(View.VISIBLE);
        row4Numbers[6].setVisibility(View.VISIBLE);
        row5Numbers[6].setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the selection that onSaveInstanceState stores under "CURRENT_GAME". This happens before the view
        // exists, so updateView reads it.
        if (savedInstanceState != null)
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));

        return inflater.inflate(R.layout.fragment_number_generator, container, false);
    }

    /**
     * Replaces the fragment container with the given fragment, using slide animations for enter,
     * exit and pop, and adds it to the back stack under the same tag so Back returns here.
     */
    public void replaceFragment(Activity activity, Fragment mFragment, String tag) {
        FragmentTransaction transaction;

        transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        transaction.replace(R.id.fragments_container, mFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Keeps the selector index across recreation; onCreateView puts it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d("fragment activity onSaveInstanceState(Generator)");
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
    }

    /**
     * Only the game selector text is routed here; it opens the game dialog once initViews has
     * built it.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txt_games_selected) {
            if(numberDialog != null)
                numberDialog.show();
        }
    }



    /**
     * Builds the lines as one flat list of strings and appends one Ticket per line to savedLines.
     * maxbonus is only a flag: 1 or more appends a bonus. maxBonus is the size of the bonus pool
     * (1..maxBonus). Each line adds ballsPerLine entries, plus one when maxbonus >= 1. For
     * example, 3 Lorlavan lines (5 balls plus a bonus) give 18 entries, and line three starts at
     * index 12.
     */
    public List<String> generateLines(int lines, int ballsPerLine, int maxbonus, int maxNumber, int maxBonus) {
        Logger.d("generating " + lines + " lines");
        List<String> list = new ArrayList<String>();
        List<Integer> pool = new ArrayList<Integer>();
        List<Integer> t = new ArrayList<Integer>();
        List<Integer> bonuspool = new ArrayList<Integer>();

        // Only logs; it changes no state used further down.
        for(int k = 0; k < customNumbers.size(); k ++) {
            int randomNums = 0;
            if(( customNumbers.get(k) == 100)) {
                randomNums ++;
            }

            Logger.d("number of random nums is " + randomNums);
            if(randomNums < 6)
                Logger.d("switching to custom mode");
        }

        // At currentGame's default of 0 every line is drawn fresh. Numbers within a line are
        // distinct because they come from one shuffled pool, but lines are independent and may
        // share numbers.
        if(currentGame == 0) {
            for(int i = 0; i < lines; i ++) {
                pool.clear();
                t.clear();
                bonuspool.clear();
                Ticket ticket = new Ticket();

                // Both pools are rebuilt for each line, so maxNumber must be at least
                // ballsPerLine, and maxBonus at least 1 when a bonus is wanted.
                for(int j = 0; j < maxNumber; j ++) {
                    pool.add(j+1);
                }

                for(int j = 0; j < maxBonus; j ++) {
                    bonuspool.add(j+1);
                }

                Collections.shuffle(pool);
                Collections.shuffle(bonuspool);

                for(int j = 0; j < ballsPerLine; j ++) {
                    t.add(pool.get(j));
                }

                //sort low to high
                Collections.sort(t);

                for(int j = 0; j < ballsPerLine; j ++) {
                    list.add(String.valueOf(t.get(j)));
                    Logger.d("adding " + t.get(j) + " to list");

                    ticket.addNumber(t.get(j), false);
                }

                // Without a bonus the ticket's bonus is set to 0 and the list gets nothing extra,
                // so the line stays at ballsPerLine entries.
                if(maxbonus >= 1) {
                    list.add(String.valueOf(bonuspool.get(0)));
                    ticket.setLorlavan(bonuspool.get(0));
                }
                else if(maxbonus == 0)
                    ticket.setLorlavan(0);

                // Appends to the shared savedLines, so callers clear it first, as updateView does.
                savedLines.add(ticket);
            }
        } else {
            Logger.d("generating " + lines + " lines");
            // Sorting puts the 100, 101 and 102 markers after any smaller values, grouped in that
            // order; the loops below start at customNums and customNums+randomNums on that basis.
            Collections.sort(customNumbers);
            int randomNums = Collections.frequency(customNumbers, 100);
            int hotNums = Collections.frequency(customNumbers, 101);
            int coldNums = Collections.frequency(customNumbers, 102);
            // With initCustomNumbers' six 100 markers this gives randomNums 6, hotNums 0, coldNums
            // 0 and customNums 0.
            int customNums = customNumbers.size() - (randomNums+hotNums+coldNums);

            Logger.d("Number of random numbers: " + randomNums);
            Logger.d("Number of hot numbers: " + hotNums);
            Logger.d("Number of cold numbers: " + coldNums);
            Logger.d("Number of custom numbers: " + customNums);

            for(int i = 0; i < lines; i ++) {
                pool.clear();
                t.clear();
                bonuspool.clear();
                Ticket ticket = new Ticket();

                for(int j = 0; j < maxNumber; j ++) {
                    pool.add(j+1);
                }

                for(int j = 0; j < maxBonus; j ++) {
                    bonuspool.add(j+1);
                }

                // Hot and cold lists are reshuffled for every line, so different lines can take
                // different hot and cold values.
                Collections.shuffle(pool);
                Collections.shuffle(bonuspool);
                Collections.shuffle(hotNumbers);
                Collections.shuffle(coldNumbers);

                //add custom numbers
                for(int j = 0; j < ballsPerLine; j ++) {
                    Logger.d("adding custom number, " + customNumbers.get(j) + ", at index " + j);
                    t.add(customNumbers.get(j));
                }

                //remove custom numbers from pool
                for(int j = 0; j < customNums; j ++) {
                    Logger.d("removing number " + customNumbers.get(j) + " at index " + j);
                    // Boxing the value makes remove find an element equal to it instead of
                    // removing by position; a value not in the pool is left alone.
                    pool.remove(new Integer(customNumbers.get(j)));
                }

                //remove hot numbers from pool
                for(int j = 0; j < hotNums; j ++) {
                    Logger.d("removing number " + hotNumbers.get(j) + " at index " + j);
                    pool.remove(new Integer(hotNumbers.get(j)));
                }

                //remove cold numbers from pool
                for(int j = 0; j < coldNums; j ++) {
                    Logger.d("removing number " + coldNumbers.get(j) + " at index " + j);
                    pool.remove(new Integer(coldNumbers.get(j)));
                }

                //add random numbers
                for(int j = customNums; j < ballsPerLine-customNums; j ++) {
                    Logger.d("adding random number, " + pool.get(j) + ", at index " + j);
                    t.set(j, pool.get(j));
                }

                //add hot numbers
                int y = 0;
                for(int j = customNums+randomNums; j < customNumbers.size(); j ++) {
                    if(customNumbers.get(j) == 101) {
                        Logger.d("adding hot number, " + hotNumbers.get(y) + ", at index " + j);
                        t.set(j, hotNumbers.get(y));
                        y ++;
                    }
                }

                //add cold numbers
                int z = 0;
                for(int j = customNums+randomNums+hotNums; j < customNumbers.size(); j ++) {
                    if(customNumbers.get(j) == 102) {
                        Logger.d("adding cold number, " + coldNumbers.get(z) + ", at index " + j);
                        t.set(j, coldNumbers.get(z));
                        z ++;
                    }
                }

                //sort low to high
                Collections.sort(t);

                for(int j = 0; j < ballsPerLine; j ++) {
                    list.add(String.valueOf(t.get(j)));
                    Logger.d("adding " + t.get(j) + " to list");

                    ticket.addNumber(t.get(j), false);
                }

                if(maxbonus >= 1) {
                    list.add(String.valueOf(bonuspool.get(0)));
                    ticket.setLorlavan(bonuspool.get(0));
                }
                else if(maxbonus == 0)
                    ticket.setLorlavan(0);

                savedLines.add(ticket);
            }
        }
        return list;
    }

    /**
     * In the default mode the colour follows fixed bands: 0 to 13 red, 14 to 25 blue, 26 to 37
     * yellow, 38 to 53 green; for example 30 gives yellow and 45 green. In the other mode, a value
     * found at the same index in customNumbers, hotNumbers or coldNumbers gives blue, red or
     * green, checked in that order, and anything else gives yellow.
     */
    public int getBallColour(int number) {
        Logger.d("Setting ball colour for number: " + number);
        if(currentGame == 0) {
            if((number >= 0) && (number < 14))
                return R.drawable.shape_ball_red;
            else if((number >= 14) && (number < 26))
                return R.drawable.shape_ball_blue;
            else if((number >= 26) && (number < 38))
                return R.drawable.shape_ball_yellow;
            else if((number >= 38) && (number <= 53))
                return R.drawable.shape_ball_green;

            // Fallback for values outside every band, such as negatives.
            return R.drawable.shape_ball_red;
        } else {
            for(int i = 0; i < customNumbers.size(); i ++) {
                if(number == customNumbers.get(i))
                    return R.drawable.shape_ball_blue;
                if(number == hotNumbers.get(i))
                    return R.drawable.shape_ball_red;
                if(number == coldNumbers.get(i))
                    return R.drawable.shape_ball_green;
            }

            return R.drawable.shape_ball_yellow;
        }
    }

    /**
     * Appends six random markers (100), hot values 20 to 25 and cold values 47 to 52 to the
     * existing lists.
     */
    public void initCustomNumbers() {
        customNumbers.add(100);
        customNumbers.add(100);
        customNumbers.add(100);
        customNumbers.add(100);
        customNumbers.add(100);
        customNumbers.add(100);

        hotNumbers.add(20);
        hotNumbers.add(21);
        hotNumbers.add(22);
        hotNumbers.add(23);
        hotNumbers.add(24);
        hotNumbers.add(25);

        coldNumbers.add(47);
        coldNumbers.add(48);
        coldNumbers.add(49);
        coldNumbers.add(50);
        coldNumbers.add(51);
        coldNumbers.add(52);
    }

    /**
     * Hides slot 5 in all five rows; used for Daily.
     */
    public void hideSixthBall() {
        row1Numbers[5].setVisibility(View.GONE);
        row2Numbers[5].setVisibility(View.GONE);
        row3Numbers[5].setVisibility(View.GONE);
        row4Numbers[5].setVisibility(View.GONE);
        row5Numbers[5].setVisibility(View.GONE);
    }

    /**
     * Hides slot 6, the bonus view, in all five rows; used for Lotto and Daily.
     */
    public void hideBonusBall() {
        row1Numbers[6].setVisibility(View.GONE);
        row2Numbers[6].setVisibility(View.GONE);
        row3Numbers[6].setVisibility(View.GONE);
        row4Numbers[6].setVisibility(View.GONE);
        row5Numbers[6].setVisibility(View.GONE);
    }

    /**
     * initViews must precede setupButtons and updateView because it creates savedLines and the
     * views they use. initCustomNumbers must precede updateView so the custom branch of
     * generateLines has its lists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initViews();

        setupButtons();

        initCustomNumbers();
        updateView();

        updateAdVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
