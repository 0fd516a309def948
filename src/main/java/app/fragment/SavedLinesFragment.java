/*
 * Shows the saved lottery lines for the game picked in the shared `BaseActivity` index and lets
 * the user add lines, delete them or jump to results. `onActivityCreated` builds the title and
 * label arrays and the game-picker dialog, then calls `refreshScreen`. `onResume` calls
 * `refreshScreen` again. `refreshScreen` logs the analytics screen, sets the header, starts
 * `loadLines` and rewires the two bottom buttons. `loadLines` queries `LineStore` off the UI
 * thread, and `showLines` groups and labels the rows into the static `DrawLinesAdapter`. The
 * adapter reports checked groups through `onSelectionChanged`, which turns the same two buttons
 * into delete-selected and delete-all, or back to results and add.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import query.CursorCallback;
import lines.DrawRow;
import lines.LineStore;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.dialog.LoadingDialog;
import app.ui.menu.GameMode;
import logging.Logger;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import lottery.results.ui.DrawLinesAdapter;
import lottery.results.ui.OnSelectionChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedLinesFragment extends Fragment implements View.OnClickListener, OnSelectionChangedListener {

    /**
     * Game index from 0 to 5, copied from `BaseActivity`'s selected index; it picks the query
     * table, the title, the analytics screen and the extra passed to `AddLineActivity`.
     */
    private static int selectedGame;
    /**
     * Row counts written by the background query's `onComplete`: `game3Count` for index 3,
     * `game5Count` for index 5, and `generalCount` for every other index, including 4.
     */
    private static int game5Count;
    private static int game3Count;
    private static int generalCount;
    /**
     * Six titles indexed by `selectedGame`; built in `setupSavedLinesDialog`, and `refreshScreen`
     * reads its length.
     */
    private String[] gameTitles;
    /**
     * Game-picker dialog, opened from the header and from the spinner; it stays null until
     * `setupSavedLinesDialog` runs while the fragment is attached.
     */
    private AlertDialog savedLinesDialog;
    Context themedContext;
    private static boolean shouldReset;
    /**
     * Static so it outlives a single fragment instance; created by the first `showLines` whose
     * list view has no adapter, and read by `addLine` and the delete handlers.
     */
    private static DrawLinesAdapter lineAdapter;
    /**
     * Shown in `onPreExecute` and dismissed in `onPostExecute` of every load.
     */
    private final LoadingDialog progressDialog = new LoadingDialog();
    /**
     * When true, tapping the header does not open the game picker.
     */
    boolean dialogSuppressed = false;
    /**
     * Three labels for the game picker.
     */
    private String[] spinnerLabels;
    OnSelectionChangedListener selectionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Themed context used later to build the game-picker dialog.
        themedContext = new ContextThemeWrapper(requireActivity(), R.style.AppTheme);
        selectionListener = this;

        // The saved index goes back into `BaseActivity` before it is read, so a recreated fragment
        // keeps the game that was showing.
        if (savedInstanceState != null) {
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
        }

        selectedGame = BaseActivity.getSelectedIndex();

        /*
         * Inflate the layout for this fragment
         */
        Logger.info("fragment onCreateView(MyNumbers)");
        return inflater.inflate(R.layout.savedlines, container, false);
    }

    /**
     * Stores the shared game index under the key that `onCreateView` reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
    }

    /**
     * Reloading on every resume makes lines added in `AddLineActivity` show once the user comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshScreen();
    }

    /**
     * Re-reads the shared index, so any value set in the picker takes effect here. It needs
     * `gameTitles` already built by `setupSavedLinesDialog`, and it resets both bottom buttons to
     * results and add, which drops any delete mode.
     */
    private void refreshScreen() {
        selectedGame = BaseActivity.getSelectedIndex();

        // Indexes 1 and 2 log the same screen name, as do 3 and 4; an index outside 0 to 5 logs
        // nothing.
        switch (selectedGame) {
            case 0:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersLottery), null /* class override */);
                }
                break;
            case 1:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersLotteryPlus), null /* class override */);
                }
                break;
            case 2:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersLotteryPlus), null /* class override */);
                }
                break;
            case 3:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersEuroMillions), null /* class override */);
                }
                break;
            case 4:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersEuroMillions), null /* class override */);
                }
                break;
            case 5:
                if (MainFragmentActivity.analytics != null && BaseActivity.currentActivity != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, getString(R.string.SavedNumbersSetForLife), null /* class override */);
                }
                break;
        }

        // An index past the titles falls back to the first game: with six titles, index 6 shows
        // `gameTitles[0]` and sets `selectedGame` to 0. The shared index in `BaseActivity` is left
        // unchanged.
        if (selectedGame > gameTitles.length - 1) {
            setScreenTitle(gameTitles[0]);
            selectedGame = 0;

        } else {
            setScreenTitle(gameTitles[selectedGame]);
        }

        // The load runs asynchronously, so the buttons are wired before the rows arrive.
        loadLines();
        updateAdVisibility();
        setupResultsButton();
        setupAddButton();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLines() {
        // The progress dialog opens on the UI thread, the query runs in the background, and the
        // result comes back to the UI thread for display.
        new AsyncTask<Void, List<DrawRow>, List<DrawRow>>() {
            @Override
            protected List<DrawRow> doInBackground(Void... params) {

                // Filled one row at a time by the callback, then handed to `onPostExecute`.
                final List<DrawRow> rows = new ArrayList<>();

                // `onRow` turns each cursor row into a `DrawRow`; `onComplete` records how many
                // rows were read for the current game.
                CursorCallback callback = new CursorCallback<Cursor>() {
                    @Override
                    public void onComplete() {
                        if (selectedGame == 3) {
                            game3Count = rows.size();
                        } else if (selectedGame == 5) {
                            game5Count = rows.size();
                        } else {
                            generalCount = rows.size();
                        }

                        Logger.debug("SIZE " + rows.size());
                    }

                    @Override
                    public void onRow(Cursor cursor) {
                        DrawRow line = new DrawRow();
                        line.loadFromCursor(cursor);
                        rows.add(line);
                    }
                };

                LineStore store = new LineStore();

                //get the proper saved numbers for the current game type
                switch (selectedGame) {
                    // Indexes 0 to 2 share query table 0, indexes 3 and 4 share table 2, and index
                    // 5 uses table 8.
                    case 0:
                        store.query(callback, 0);
                        break;
                    case 1:
                        store.query(callback, 0);
                        break;
                    case 2:
                        store.query(callback, 0);
                        break;
                    case 3:
                        store.query(callback, 2);
                        break;
                    case 4:
                        store.query(callback, 2);
                        break;
                    case 5:
                        store.query(callback, 8);
                        break;
                }

                // For an index outside 0 to 5 no query runs and the list comes back empty, so the
                // empty-lines warning shows.
                return rows;

            }

            protected void onPreExecute() {
                progressDialog.show(requireActivity(), "Loading..");
            }

            protected void onPostExecute(List<DrawRow> rowsList) {

                // The rows are shown only when isAdded() holds. The progress dialog is dismissed in
                // every case so it never stays on screen.
                if (isAdded()) {
                    showLines(rowsList);
                }
                progressDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Informational dialog whose single OK button only dismisses it.
     */
    private void showMaxLinesDialog(String msg) {

        android.app.AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

        AlertDialog dialog = builder.setTitle("Maximum Lines Entered")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * "Not Now" only dismisses; "Upgrade" dismisses and opens `UpgradeActivity` from the
     * application context.
     */
    private void showUpgradeDialog(String msg) {

        android.app.AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

        AlertDialog dialog = builder.setTitle("Upgrade to PRO")
                .setMessage(msg).setNeutralButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(requireActivity()
                                .getApplicationContext(), UpgradeActivity.class);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Needs `lineAdapter` set by an earlier `showLines`. It compares the adapter's grouped-line
     * count with the limit from `LineLimits`, then either opens `AddLineActivity` or shows one of
     * two dialogs.
     */
    private void addLine() {

        if (lineAdapter.getLines().size() < LineLimits.getMaxLines()) {

            Intent intent = new Intent(requireActivity()
                    .getApplicationContext(), AddLineActivity.class);
            // The game extra follows the same grouping as the query: indexes 0 to 2 send 0, 3 and
            // 4 send 3, and 5 sends 5. For example, index 4 sends 3; any other index sends no
            // extra.
            switch (selectedGame) {
                case 0:
                    intent.putExtra(GameMode.GAME.name(), 0);
                    break;
                case 1:
                    intent.putExtra(GameMode.GAME.name(), 0);
                    break;
                case 2:
                    intent.putExtra(GameMode.GAME.name(), 0);
                    break;
                case 3:
                    intent.putExtra(GameMode.GAME.name(), 3);
                    break;
                case 4:
                    intent.putExtra(GameMode.GAME.name(), 3);
                    break;
                case 5:
                    intent.putExtra(GameMode.GAME.name(), 5);
                    break;
            }
            startActivity(intent);
        } else {
            // At the limit, non-PRO users get the upgrade prompt and PRO users get the
            // maximum-lines notice.
            if (!PrefStore.isProVersion(requireActivity())) {
                showUpgradeDialog("Please Upgrade to PRO to save more than " + LineLimits.getMaxLines() + " lines per game");
            } else
                showMaxLinesDialog("You have added the maximum number of lines. To delete a line, tap the check box to the right and select one of the Delete options.");
        }
    }

    /**
     * Does nothing when the menu controller is null.
     */
    private void setScreenTitle(String v) {

        if (MainFragmentActivity.menuController != null) {
            MainFragmentActivity.menuController.setHeaderText(v);
        }
    }

    /**
     * Builds the label and title arrays, wires the spinner to this fragment's `onClick`, and
     * creates the picker. All of it is skipped when the fragment is detached, and then
     * `gameTitles` stays unset.
     */
    private void setupSavedLinesDialog() {

        if (isAdded()) {

            spinnerLabels =   new String[] { getString(R.string.MegaMillions) + " & " + getString(R.string.megaBall),
                                             getString(R.string.LorlaVan) + " & " + getString(R.string.lorlaVan),
                                             getString(R.string.SetForLife) };

            gameTitles =       new String[] { getString(R.string.MegaMillions),
                                              getString(R.string.MegaMillions),
                                              getString(R.string.MegaMillions),
                                              getString(R.string.LorlaVan),
                                              getString(R.string.LorlaVan),
                                              getString(R.string.SetForLife)};

            TextView spinner = requireActivity().findViewById(R.id.winnersSpinner);

            spinner.setOnClickListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            builder.setTitle("Saved Lines");
            builder.setItems(spinnerLabels, new DialogInterface.OnClickListener() {
                // Traced through the code: a `which` of 0 or 1 sets the shared index to 0, a
                // `which` of 2 sets it to 3, and a `which` of 3 or more sets it to 5.
                // `refreshScreen` then re-reads that shared index, which overwrites
                // `selectedGame`.
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item

                    if (which == 0)
                        selectedGame = 0;
                    else {
                        selectedGame = which - 1;
                    }

                    if (selectedGame == 1) {
                        BaseActivity.setSelectedIndex(3);
                    } else if (selectedGame == 0) {
                        BaseActivity.setSelectedIndex(0);
                    } else {
                        BaseActivity.setSelectedIndex(5);
                    }

                    refreshScreen();

                }

            });
            savedLinesDialog = builder.create();

            // The list is styled after `create()` because the dialog's list view is taken from the
            // created dialog.
            ListView listView = savedLinesDialog.getListView();
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.track_grey))); // set color
            listView.setDividerHeight(1); // set height

            //add a small free space before the separator
            View view = new View(LotteryApplication.getAppContext());
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 1));

            listView.addHeaderView(view);

            shouldReset = false;
            // First refresh, run only once the title array it reads exists.
            refreshScreen();
        }
    }

    /**
     * The same `btnNeg` button also serves as delete-all. This restores the add icon and handler.
     * The `isAdded` check guards `addLine`'s calls to `requireActivity`.
     */
    private void setupAddButton() {
        Button addButton = requireActivity().findViewById(R.id.btnNeg);
        addButton.setBackgroundResource(R.drawable.ic_triple_green);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isAdded()) {
                    addLine();
                }

            }
        });
    }

    /**
     * Non-PRO users see the banner container, which is made visible only when it is currently
     * gone; PRO users always have it hidden.
     */
    private void updateAdVisibility() {

        LinearLayout bannerLayout = requireActivity().findViewById(R.id.ad_container);
        AdView mAdView = requireActivity()
                .findViewById(R.id.adView);
        boolean isPro = PrefStore.isProVersion(LotteryApplication.getAppContext());

        if (!isPro) {

            if (bannerLayout.getVisibility() == View.GONE) {
                bannerLayout.setVisibility(View.VISIBLE);
            }

        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * `btnPos` doubles as delete-selected. This restores the results icon and a handler that opens
     * `ResultsFragment`.
     */
    private void setupResultsButton() {

        Button resultsButton = requireActivity().findViewById(R.id.btnPos);
        resultsButton.setBackgroundResource(R.drawable.ic_results);
        resultsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                // When the first back-stack entry is named "Results", popBackStack() is called instead of
                // stacking a second ResultsFragment.
                if (fm.getBackStackEntryCount() > 1) {
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
                    if ("Results".equals(entry.getName())) {
                        fm.popBackStack();

                    } else {

                        showFragment(BaseActivity.getCurrentActivity(),
                                new ResultsFragment(), "Results");
                    }
                } else {

                    showFragment(BaseActivity.getCurrentActivity(),

                            new ResultsFragment(), "Results");
                }

            }
        });
    }

    /**
     * Assumes `menuController` is non-null, because it is used without the null check that
     * `setScreenTitle` makes. The header click opens the game picker.
     */
    private void setupToolbar() {

        MainFragmentActivity.menuController.hideAllItems();
        MainFragmentActivity.menuController.showDescription(getString(R.string.saved_numbers_title_text));
        MainFragmentActivity.menuController.showBackButton();
        MainFragmentActivity.menuController.showHeader(new View.OnClickListener() {
            public void onClick(View v) {
                // savedLinesDialog stays null until setupSavedLinesDialog has run with isAdded() true.
                if (!dialogSuppressed) {
                    savedLinesDialog.show();
                }
            }
        });
    }

    /**
     * Sorts the rows by `DrawRow`'s natural order, labels them by position, splits them into
     * groups of equal group key, and pushes the groups into the shared adapter.
     */
    private void showLines(List<DrawRow> lines) {

        Collections.sort(lines);

        // Fifty-two labels, A. to Z. and then A1. to Z1.; each row takes the label at its
        // position, so the list must hold at most 52 rows.
        String[] alpha = {"A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.",
                          "A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.", "K1.", "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.", "W1.", "X1.", "Y1.", "Z1."};

        List<DrawRow> list = new ArrayList<>();
        List<List<DrawRow>> all = new ArrayList<>();

        // A key of 0 means no previous row, which keeps the first row from closing an empty group.
        long currentGroupKey = 0;

        // consecutive lines sharing the same group key are collected into one group
        for (int i = 0; i < lines.size(); i++) {
            DrawRow line = lines.get(i);
            line.setLabel(alpha[i]);

            // Keys [7,7,9] give [[7,7],[9]]. At the last row, 9 differs from 7, so [7,7] is
            // closed; then 9 is added and its group is closed. The add at the bottom of the loop
            // then goes into a new list that is never stored. A single row with key 4 gives [[4]].
            if (i == lines.size() - 1) {
                if (currentGroupKey != 0 && currentGroupKey != line.getGroupKey()) {
                    all.add(list);
                    list = new ArrayList<>();
                }

                list.add(line);
                all.add(list);
                list = new ArrayList<>();

            } else if (currentGroupKey != 0 && currentGroupKey != line.getGroupKey()) {
                all.add(list);
                list = new ArrayList<>();
            }

            list.add(line);
            currentGroupKey = line.getGroupKey();

        }

        ListView myNumsListView = requireActivity().findViewById(R.id.drawLinesListView);

        // The adapter is built once per list view; later loads clear and replace its groups in
        // place and then notify the list.
        boolean initialized = myNumsListView.getAdapter() != null;
        if (!initialized) {
            lineAdapter = new DrawLinesAdapter(requireActivity(), all, this);
            myNumsListView.setAdapter(lineAdapter);
        } else {
            lineAdapter.getLines().clear();
            lineAdapter.setLines(all);
            lineAdapter.notifyDataSetChanged();
        }

        LinearLayout warning = requireActivity().findViewById(R.id.linesWarning);
        // The warning shows when no group was loaded.
        if (lineAdapter.getLines().isEmpty()) {
            warning.setVisibility(View.VISIBLE);
        } else {
            warning.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the add button with delete-all. On YES it calls `delete` with the group key of
     * every row in every adapter item, so a group of three rows passes its key three times. It
     * then reloads and restores the results and add buttons.
     */
    private void setupDeleteAllButton(List<List<DrawRow>> selectedLines) {
        Button addButton = requireActivity().findViewById(R.id.btnNeg);
        addButton.setBackgroundResource(R.drawable.ic_delete_all);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

                AlertDialog alertDialog = builder.setTitle("Delete ALL Lines")
                        .setMessage("Are you sure?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LineStore store = new LineStore();

                                for (int line = 0; line < lineAdapter.getLines().size(); line++) {
                                    for (DrawRow game : lineAdapter.getItem(line)) {
                                        store.delete(game.getGroupKey());
                                    }
                                }

                                LinearLayout warning = requireActivity().findViewById(R.id.linesWarning);
                                // This uses the count from before the reload; `showLines` sets the
                                // warning again once the reload finishes.
                                if (lineAdapter.getLines().size() <= 1) {
                                    warning.setVisibility(View.VISIBLE);
                                } else {
                                    warning.setVisibility(View.GONE);
                                }

                                loadLines();
                                dialog.dismiss();

                                setupResultsButton();
                                setupAddButton();

                            }
                        }).setNeutralButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                alertDialog.show();
            }
        });
    }

    /**
     * On YES it calls `delete` with the group key of each row in the groups that were selected
     * when this button was wired, then reloads and restores the results and add buttons.
     */
    private void setupDeleteSelectedButton(List<List<DrawRow>> selectedLines) {
        Button deleteSelectedButton = requireActivity().findViewById(R.id.btnPos);
        deleteSelectedButton.setBackgroundResource(R.drawable.ic_delete_selected);
        deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.AppTheme));

                AlertDialog alertDialog = builder.setTitle("Delete Selected Lines")
                        .setMessage("Are you sure?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LineStore store = new LineStore();

                                for (int line = 0; line < selectedLines.size(); line++) {
                                    for (DrawRow game : selectedLines.get(line)) {
                                        store.delete(game.getGroupKey());
                                    }
                                }

                                LinearLayout warning = requireActivity().findViewById(R.id.linesWarning);
                                if (lineAdapter.getLines().size() <= 1) {
                                    warning.setVisibility(View.VISIBLE);
                                } else {
                                    warning.setVisibility(View.GONE);
                                }

                                loadLines();
                                dialog.dismiss();

                                setupResultsButton();
                                setupAddButton();

                            }
                        }).setNeutralButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                alertDialog.show();
            }
        });
    }

    /**
     * The transaction name matches the tag, and `setupResultsButton` checks that name when it
     * decides whether to pop the back stack.
     */
    public void showFragment(Activity mainActivity, Fragment f, String s) {

        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.fragments_container, f, s);
        transaction.addToBackStack(s);
        transaction.commit();
    }

    /**
     * The toolbar comes first. `setupSavedLinesDialog` then builds `gameTitles` before its own
     * `refreshScreen` call, which comes ahead of the one in `onResume`.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("fragment onActivityCreated(Results)");

        setupToolbar();
        setupSavedLinesDialog();
    }

    /**
     * Called by the adapter, which receives this fragment as its listener. Any selection wires
     * both buttons into delete mode with that selection; an empty one switches them back to
     * results and add.
     */
    @Override
    public void onSelectionChanged(List<List<DrawRow>> selectedLines) {

        int size = selectedLines.size();

        if (size > 0) {
            setupDeleteSelectedButton(selectedLines);
            setupDeleteAllButton(selectedLines);
        } else if (size == 0) {
            setupResultsButton();
            setupAddButton();
        }

    }

    /**
     * The spinner opens the picker only once it has been built; the `btnPos` case here only logs
     * an event.
     */
    @Override
    public void onClick(View v) {

        int btnID = v.getId();

        switch (btnID) {
            case R.id.winnersSpinner:
                if (savedLinesDialog != null) {
                    savedLinesDialog.show();
                }
                break;

            case R.id.btnPos:
                Logger.event("Pressing check nums button");
                break;
        }

    }
}
