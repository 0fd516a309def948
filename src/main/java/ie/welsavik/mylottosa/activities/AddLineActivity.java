/*
 * Screen for entering lottery lines for one game, chosen by an integer intent extra that selects
 * one of four number pickers. onCreate picks the picker, then builds its boxes, the header with a
 * quick-pick button, the add and back buttons and the banner ad. When the add button is pressed
 * and the picker is complete, the tickets are sorted and turned into DrawRow records. Every stored
 * line is then read through a cursor callback to check the per-game line limit, and the new rows
 * are inserted in one batch. The first save shows a notice dialog before saving, and the screen
 * closes with a toast after any save attempt.
 */
package ie.welsavik.mylottosa.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.ui.menu.GameMode;
import app.ui.menu.MenuViewBinder;

import lines.DrawRow;
import lines.LineFactory;
import lines.LineStore;

import query.CursorCallback;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lottery.picker.FiveNumberPicker;
import lottery.picker.NumberPickerBase;
import lottery.picker.LorlavanPicker;
import lottery.picker.SixFromFiftyTwoPicker;
import lottery.picker.SixFromFiftyTwoVariantPicker;
import lottery.picker.Ticket;

public class AddLineActivity extends BaseActivity implements View.OnClickListener {

    private SixFromFiftyTwoPicker lottoView;
    private SixFromFiftyTwoVariantPicker lottoPlusView;
    private LorlavanPicker lorlavanView;
    private FiveNumberPicker dailyView;
    private AdView adView;
    /**
     * The four pickers are all built in onCreate. This field points at one of them and is compared
     * by identity wherever a label, stored game type or toast text is chosen.
     */
    private NumberPickerBase currentView;
    private MenuViewBinder header;
    /**
     * Game code read from the intent; a missing extra gives 0, which selects Lotto. It is also
     * passed to quickPick unchanged.
     */
    private int game = 0;
    boolean pending = false;
    /**
     * Set to true only when addLinesToDatabase inserts. The toast in saveLines reads it to choose
     * between the saved message and the full message.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addline);

        lottoView = new SixFromFiftyTwoPicker(this);
        lottoPlusView = new SixFromFiftyTwoVariantPicker(this);
        lorlavanView = new LorlavanPicker(this);
        dailyView = new FiveNumberPicker(this);

        game = getIntent().getIntExtra(GameMode.GAME.name(), 0);

        Logger.debug("current game is " + game);

        // Only codes 5, 3, 1 and 0 select a picker. Any other code leaves currentView null, and
        // every setup call below relies on it.
        switch (game) {
            case 5:
                currentView = dailyView;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.daily_line_saving), null /* class override */);
                }
                break;
            case 3:
                currentView = lorlavanView;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.lorlavan_line_saving), null /* class override */);
                }
                break;
            case 1:
                currentView = lottoPlusView;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.lottoplus_line_saving), null /* class override */);
                }
                break;
            case 0:
                currentView = lottoView;
                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this, getString(R.string.lotto_line_saving), null /* class override */);
                }
                break;
        }

        initLineView();
        setupLineView();
        setupAddButton();
        setupBackButton();
        setupAds();
    }

    private void setupAds() {

        LinearLayout adContainer = findViewById(R.id.ad_container);
        adView = findViewById(R.id.adView);

        // Pro users get no ad area at all. Others see the container at once, but the ad view stays
        // hidden until onAdLoaded and is hidden again if loading fails.
        if (PrefStore.isProVersion(LotteryApplication.getAppContext())) {
            adContainer.setVisibility(View.GONE);
        } else {
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i("Ads", "onAdFailedToLoad");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupBackButton() {
        Button back = findViewById(R.id.back_action_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddLineActivity.this.finish();
            }
        });
    }

    private void setupLineView() {
        header = new MenuViewBinder(this);
        header.hideAll();
        header.showBackButton();
        header.hideProgress();
        header.showMessage(currentView.getHint());
        header.showButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw intent code, for example 3 for Lorlavan, not the stored game type
                // 2.
                currentView.quickPick(game);
            }
        });
    }

    private void setupAddButton() {
        Button addButton = findViewById(R.id.add_line);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.debug("ADDLINE Pref is first line:" + PrefStore.isFirstLine(AddLineActivity.this));
                Logger.debug("ADDLINE currentView.isNumberCountValid():" + currentView.isComplete());

                // A complete line on the first save goes through the notice dialog, which saves
                // after the user accepts. An incomplete line only shows the picker's status text,
                // whatever the first-line flag is.
                if (PrefStore.isFirstLine(AddLineActivity.this) && currentView.isComplete()) {
                    String msg = "Tickets cannot be purchased with this app. Adding lines through the app does not enter you into a draw.\n\nYou can only claim a prize if you own a valid winning ticket.";

                    showWarning(msg);
                } else if (currentView.isComplete()) {
                    saveLines();
                } else {
                    Toast toast = Toast.makeText(AddLineActivity.this, currentView.getStatusText(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    private void initLineView() {

        currentView.reset();
        currentView.createBoxes();
    }

    private void saveLines() {
        // Where we save our lines
        Logger.info("saving lines");
        List<Ticket> tickets = new ArrayList<>();
        // Copied into a new list, so the reverse below reorders this list and not the picker's
        // own.
        tickets.addAll(currentView.getTickets());

        for (Ticket t : tickets) {
            // Sorts each ticket's number list ascending, so a line is stored in order however it
            // was picked.
            Collections.sort(t.getNumbers());
        }
        // Reversing makes the picker's last ticket index 0, so it gets ballLabels[0] in
        // addLinesToDatabase. With tickets A, B, C, C is labelled first and A last.
        Collections.reverse(tickets);
        // Insert lines to database
        addLinesToDatabase(tickets);

        // Show toast
        this.runOnUiThread(new Runnable() {
            public void run() {
                // The screen is finished on both branches, so it never stays open after a save
                // attempt.
                if (saved) {
                    if (currentView == lottoView) {
                        Toast.makeText(AddLineActivity.this, "Lotto Line Saved", Toast.LENGTH_SHORT).show();
                    } else if (currentView == lottoPlusView) {
                        Toast.makeText(AddLineActivity.this, "Lotto Plus Line Saved", Toast.LENGTH_SHORT).show();
                    } else if (currentView == lorlavanView) {
                        Toast.makeText(AddLineActivity.this, "Lorlavan Line Saved", Toast.LENGTH_SHORT).show();
                    } else if (currentView == dailyView) {
                        Toast.makeText(AddLineActivity.this, "Daily Lotto Line Saved", Toast.LENGTH_SHORT).show();
                    }
                    AddLineActivity.this.finish();
                } else {
                    Toast.makeText(AddLineActivity.this, "Saved Numbers Full!", Toast.LENGTH_SHORT).show();
                    AddLineActivity.this.finish();
                }
            }
        });
    }

    private void addLinesToDatabase(List<Ticket> tickets) {
        LineStore lineStore = new LineStore();
        List<DrawRow> draws = new ArrayList<>();
        // One timestamp is shared by every row in this batch.
        long insertTime = new Date().getTime();
        for (int i = 0; i < tickets.size(); i++) {
            DrawRow draw = LineFactory.create(tickets.get(i));
            // Stored game codes differ from the intent codes: Lorlavan comes in as 3 and is
            // stored as 2, and Daily comes in as 5 and is stored as 8.
            if (currentView == lottoView) {
                draw.setLabel(getString(R.string.lotto_label));
                draw.setGameType(0);
            } else if (currentView == lottoPlusView) {
                draw.setLabel(getString(R.string.lotto_plus_label));
                draw.setGameType(1);
            } else if (currentView == lorlavanView) {
                draw.setLabel(getString(R.string.lorlavan_label));
                draw.setGameType(2);
            } else if (currentView == dailyView) {
                draw.setLabel(getString(R.string.daily_label));
                draw.setGameType(8);
            }
            // The note is taken from ballLabels by position, so the number of tickets must not
            // exceed that array's length.
            draw.setNote(NumberPickerBase.ballLabels[i]);
            draw.setTimestamp(insertTime);
            draws.add(draw);
        }

        SetCursorCallback setCursorCallback = new SetCursorCallback();
        // getDraws is read right after query returns, so only rows delivered to onRow by then
        // count toward the limit.
        lineStore.query(setCursorCallback);
        List<DrawRow> draws2 = setCursorCallback.getDraws();

        // Check against lineLimits
        Set<String> lottoLines = new HashSet<>();
        Set<String> lottoPlusLines = new HashSet<>();
        Set<String> lorlavanLines = new HashSet<>();
        Set<String> dailyLines = new HashSet<>();

        for (DrawRow draw : draws2) {
            if (draw.getGameType() == 0) {
                lottoLines.add(draw.getNumbers());
            } else if (draw.getGameType() == 1) {
                lottoPlusLines.add(draw.getNumbers());
            } else if (draw.getGameType() == 2) {
                lorlavanLines.add(draw.getNumbers());
            } else if (draw.getGameType() == 8) {
                dailyLines.add(draw.getNumbers());
            }
        }

        // Only the count stored before this batch is compared. With a limit of 10 and 9 distinct
        // Lotto lines stored, the whole batch is inserted. With 10 stored, nothing is inserted and
        // saved stays false.
        if ((currentView == lottoView) && (lottoLines.size() < LineLimits.getMaxLines())) {
            lineStore.insert(draws);
            saved = true;
        } else if ((currentView == lottoPlusView) && (lottoPlusLines.size() < LineLimits.getMaxLines())) {
            lineStore.insert(draws);
            saved = true;
        } else if ((currentView == lorlavanView) && (lorlavanLines.size() < LineLimits.getMaxLines())) {
            lineStore.insert(draws);
            saved = true;
        } else if ((currentView == dailyView) && (dailyLines.size() < LineLimits.getMaxLines())) {
            lineStore.insert(draws);
            saved = true;
        }
    }

    private void showWarning(String msg) {
        ContextThemeWrapper theme = new ContextThemeWrapper(BaseActivity.getCurrentActivity(), R.style.AlertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(theme);
        builder.setTitle("Please Note").setMessage(msg).setPositiveButton("I UNDERSTAND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saving happens before the first-line flag is cleared. Closing the dialog without
                // the button keeps the flag set, so the notice appears again on the next add.
                saveLines();
                PrefStore.setFirstLine(AddLineActivity.this, false);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Our default Cursor Callback class
     */
    class SetCursorCallback implements CursorCallback<Cursor> {

        /**
         * Rows are appended in the order onRow is called. An empty store yields an empty list, so
         * every per-game count is zero.
         */
        private List<DrawRow> draws;

        /**
         * Starts with an empty list of rows
         */
        SetCursorCallback() {
            draws = new ArrayList<>();
        }

        @Override
        public void onRow(Cursor cursor) {
            // Each row gets its own DrawRow, filled from the cursor's current position.
            DrawRow draw = new DrawRow();
            draw.loadFromCursor(cursor);
            draws.add(draw);
        }

        @Override
        public void onComplete() {
            Logger.verbose("SIZE " + draws.size());
        }

        List<DrawRow> getDraws() {
            return draws;
        }
    }
}
