/*
 * Shows lottery results for one chosen game at a time: a pager of draw results, a list of draw
 * dates, and the user's saved lines grouped and checked against the shown draw. loadResults builds
 * every result source in a background task, then on the UI thread builds the date adapters and the
 * game-picker dialog and calls updateView. updateView uses the static currentGame to choose
 * currentData and currentAdapter, fills the pager, and calls loadLines, which queries LineStore
 * and passes the rows to populateLines. Next, previous and date taps (request) move the current
 * source's selection and then redraw. The loading and loaded flags block clicks and dialog choices
 * while a task runs, and reloadPending or MainMenuPresenter.resultsPending make onResume start a
 * full reload.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.AddLineActivity;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.RaffleResults;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import query.CursorCallback;
import app.data.DailyLottoData;
import app.data.LorlavanResults;
import app.data.LorlavanPlusResults;
import app.data.LottoResults;
import app.data.LottoPlusResults;
import app.data.LottoPlus2Results;
import app.data.ResultsSource;
import app.dialog.LoadingDialog;
import lines.DrawRow;
import lines.LineStore;
import rx.function.Requester;
import logging.Logger;
import app.lotto.LottoFetcher;
import network.NetworkUtils;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.selection.DrawDatesAdapter;
import app.sports.SportFeed;
import app.ui.menu.GameMode;
import app.ui.menu.MainMenuPresenter;
import app.net.ListViewUtils;
import lottery.results.ui.OnSelectionChangedListener;
import lottery.results.ui.ResultsAdapter;
import lottery.results.ui.ResultsPagerAdapter;
import lottery.results.ui.ResultsPagerFactory;

public class ResultsFragment extends Fragment implements View.OnClickListener, Requester, OnSelectionChangedListener
{
	/**
	 * Static so it outlives this instance: addLine sets it before leaving, and the next onResume reloads
	 * the results and clears it.
	 */
	private static boolean reloadPending;
	/**
	 * Cache of saved rows for the current game. loadLines queries the store only while this is
	 * empty, and a game switch or onResume clears it so the next loadLines queries again.
	 */
	private List<DrawRow> lines;

	/**
	 * True from a task's onPreExecute until its onPostExecute, and while a line query runs.
	 * onClick and the header listener ignore game, next, previous and clear taps while it is set.
	 */
	boolean loading = false;

	private LoadingDialog loadingDialog;

	private AlertDialog gameDialog;
	/**
	 * Read from currentData in populateLines and passed to ResultsAdapter. They keep their
	 * previous values when currentData is null.
	 */
	private List<?> headers, footers;

	/**
	 * The six result sources are rebuilt in loadResults' background work. reloadData reuses them
	 * as they are.
	 */
	private LottoResults lottoData;
	private LottoPlusResults lottoPlusData;
	private LottoPlus2Results lotto2Data;
	private LorlavanResults lorlavanData;
	private LorlavanPlusResults lorlavanPlusData;
	private DailyLottoData dailyData;
	/**
	 * Adapters for games 2, 4 and 5 are built only when their data has at least one draw, so they
	 * can stay null. updateView reads them only after checking getCount().
	 */
	private DrawDatesAdapter dailyAdapter;
	private List<Long> dailyIds;
	private DrawDatesAdapter lorlavanPlusAdapter;
	private List<Long> lorlavanPlusIds;

	private DrawDatesAdapter lottoAdapter;
	private DrawDatesAdapter lottoPlusAdapter;
	private DrawDatesAdapter lotto2Adapter;
	private DrawDatesAdapter lorlavanAdapter;

	/**
	 * Chosen by updateView for games 0 to 5. For games 6 and 7 both keep whatever the previously
	 * shown game left.
	 */
	private DrawDatesAdapter currentAdapter;
	private ResultsSource<?> currentData;

	/**
	 * Static game index into gameNames, shared with BaseActivity's selected index. The game dialog
	 * and onCreateView set it, and the background tasks read it to decide whether to fetch the
	 * sport pagers.
	 */
	private static int currentGame;

	TitlePageIndicator pageIndicator;

	/**
	 * Item labels for the game dialog; their order defines the game indexes used everywhere else.
	 * They are built only when the fragment is added during background work.
	 */
	private String[] gameNames;

	/**
	 * Replaced on each populateLines when the lines list exists. addLine compares its item count
	 * with LineLimits.getMaxLines().
	 */
	private ResultsAdapter lineAdapter;
	
	/**
	 * Both pagers are built only by background work that runs while currentGame is 6 or 7. While
	 * either is null, choosing game 6 or 7 starts reloadData.
	 */
	ResultsPagerAdapter sportStakeResults = null;
	ResultsPagerAdapter sportStake8Results = null;
	
	/**
	 * Created in onCreateView. createGameDialog and showUpgradeDialog build their dialogs on it,
	 * so both must run after onCreateView.
	 */
	Context themedContext;
	/**
	 * Set in onAttach and cleared in onDetach. createGameDialog wires the buttons and styles the
	 * list only while it is set.
	 */
	private Activity attachedActivity;
	
	/**
	 * Set to this fragment in onCreateView before any DrawDatesAdapter is built, so a tapped date
	 * reaches request(date).
	 */
	Requester listener;

	public ResultsFragment() {
		// Starts empty so the first loadLines queries the store.
		lines = new ArrayList<DrawRow>();
	}
	
	/**
	 * Below the line limit, opens AddLineActivity with a game code derived from currentGame. At
	 * the limit, non-PRO users get the upgrade dialog and PRO users get the maximum-lines dialog.
	 */
	private void addLine() {
		if(lineAdapter.getItems().size() < LineLimits.getMaxLines()) {
			Intent addLine = new Intent(requireActivity().getApplicationContext(), AddLineActivity.class);
			addLine.putExtra("fromResults", true);

			// Games 0 to 2 send code 0, games 3 and 4 send 3, and game 5 sends 5; for example,
			// currentGame 4 puts GAME=3. Games 6 and 7 add no GAME extra.
			switch(currentGame) {
			case 0:
				addLine.putExtra(GameMode.GAME.name(), 0);
				break;
			case 1:
				addLine.putExtra(GameMode.GAME.name(), 0);
				break;
			case 2:
				addLine.putExtra(GameMode.GAME.name(), 0);
				break;
			case 3:
				addLine.putExtra(GameMode.GAME.name(), 3);
				break;
			case 4:
				addLine.putExtra(GameMode.GAME.name(), 3);
				break;
			case 5:
				addLine.putExtra(GameMode.GAME.name(), 5);
				break;
			}

			// Set before startActivity so that the onResume after returning from AddLineActivity
			// reloads the results.
			reloadPending = true;
			startActivity(addLine);
		}
		else {
			if(!PrefStore.isProVersion(requireActivity())) {
				showUpgradeDialog("Please Upgrade to PRO to save more than " + LineLimits.getMaxLines() + " lines per game");
			}
			else {
				showMaxLinesDialog("You have added the maximum number of lines");
			}
		}
	}

	/**
	 * Skips the lookup when the fragment is not added, because this runs from async callbacks and
	 * dialog handlers that can fire after the view is gone.
	 */
	private void setPreviousEnabled(final boolean enabled) {
		if(isAdded()) {
			((Button) getView().findViewById(R.id.previousButton)).setEnabled(enabled);
		}
	}

	private void setNextEnabled(final boolean enabled) {
		if(isAdded()) {
			((Button) getView().findViewById(R.id.nextButton)).setEnabled(enabled);
		}
	}

	private void setActivityTitle(final String title) {
		// Reaches the header through the static menuController and does nothing while it is null.
		MainMenuPresenter menuController = MainFragmentActivity.menuController;
		if(menuController != null) {
			menuController.setHeaderText(title);
		}
	}

	/**
	 * onPreExecute shows the loading dialog and sets loading; the background step builds the
	 * sources, the sport pagers when needed, and the game names; onPostExecute builds the adapters
	 * and the dialog, redraws, and clears the flags.
	 */
	private void loadResults() {
		new AsyncTask <Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {
				// New instances each run, so a reload replaces every source and the old selections
				// go with them.
				lottoData = new LottoResults();
				lottoPlusData = new LottoPlusResults();
				lotto2Data = new LottoPlus2Results();
				lorlavanData = new LorlavanResults();
				lorlavanPlusData = new LorlavanPlusResults();
				dailyData = new DailyLottoData();

				// Sport pagers are fetched only while a sport game is current; otherwise they keep
				// their earlier value, which is null before the first such fetch.
				if(currentGame == 6 || currentGame == 7) {
					sportStakeResults = ResultsPagerFactory.createSportStakePager(requireActivity(), SportFeed.fetchResults(), SportFeed.fetchFixtures(), SportFeed.fetchPrizes());
					sportStake8Results = ResultsPagerFactory.createSportStake8Pager(requireActivity(), LottoFetcher.fetchResults(), LottoFetcher.fetchFixtures(), LottoFetcher.fetchPrizes());
				}

				// getString needs an attached fragment. When it is not added, gameNames keeps its
				// earlier value, which is null on the very first load.
				if(isAdded()) {
					gameNames = new String[] { getString(R.string.results_lotto), getString(R.string.results_lottoplus), getString(R.string.results_lottoplus_2), getString(R.string.results_lorlavan), getString(R.string.results_powerballplus), getString(R.string.results_dailylotto),
							getString(R.string.results_sportstake), getString(R.string.results_sportstake_8), getString(R.string.results_golden_day_raffle) };
				}

				return null;

			}

			@Override
			protected void onPostExecute(final Void result) {
				// Lotto Plus 2, Lorlavan Plus and Daily adapters stay null when their data is
				// empty. updateView and the game dialog check getCount() first for that reason.
				if(isAdded()) {
					// Each adapter gets listener, so a tapped date calls request.
					lottoAdapter = new DrawDatesAdapter(requireActivity(), lottoData, listener);
					lottoPlusAdapter = new DrawDatesAdapter(requireActivity(), lottoPlusData, listener);
					if(lotto2Data.getCount() > 0) {
						lotto2Adapter = new DrawDatesAdapter(requireActivity(), lotto2Data, listener);
					}
					lorlavanAdapter = new DrawDatesAdapter(requireActivity(), lorlavanData, listener);
					lorlavanPlusIds = lorlavanPlusData.getIds();
					if(lorlavanPlusData.getCount() > 0) {
						lorlavanPlusAdapter = new DrawDatesAdapter(requireActivity(), lorlavanPlusData, listener);
					}
					dailyIds = dailyData.getIds();
					if(dailyData.getCount() > 0) {
						dailyAdapter = new DrawDatesAdapter(requireActivity(), dailyData, listener);
					}
				}
				
				// The dialog must exist before updateView so the header and title taps can open
				// it. updateView reads the adapters just assigned above.
				createGameDialog();
				updateView();

				// dismiss can throw when the dialog's window is already gone.
				// IllegalArgumentException is logged and other exceptions are ignored, and the
				// session flag is cleared only when dismiss returns normally.
				try {
					if(loadingDialog!=null) {
						loadingDialog.dismiss();
						LotteryApplication.setSessionFlag(false);
					}
				}
				catch(IllegalArgumentException e) {
					Logger.debug("dialog already closed");

				}
				catch(Exception e) {

				}
				finally {
					// Cleared whatever happens, so the next task creates a fresh dialog.
					loadingDialog = null;
				}

				// Previous starts disabled after every load. moveNext and request enable it again.
				setPreviousEnabled(false);
				// With loaded true, a choice in the game dialog redraws at once instead of waiting
				// for a task.
				loaded = true;
				loading = false;
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the background step, so loading blocks clicks from
				// this point on.
				loaded = false;
				loading = true;

				loadingDialog = new LoadingDialog();
				if(isAdded()) {
					loadingDialog.show(requireActivity(), getString(R.string.loading));
				}
				// Set even when the dialog could not be shown. onPostExecute clears it only after
				// a successful dismiss.
				LotteryApplication.setSessionFlag(true);
			}
		}.execute();

	}
	/**
	 * False from a task's onPreExecute until its onPostExecute. The game dialog checks it before
	 * calling updateView.
	 */
	private boolean loaded = false;

	/**
	 * Makes the ad container visible for non-PRO users when it is GONE. It never hides the
	 * container.
	 */
	private void showAdBanner() {
		LinearLayout topBanner = (LinearLayout)requireActivity().findViewById(R.id.ad_container);
		AdView adView = (AdView)requireActivity().findViewById(R.id.adView);

		if(!(PrefStore.isProVersion(LotteryApplication.getAppContext())) && topBanner.getVisibility() == View.GONE) {
			topBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Installs the pager adapter and puts currentAdapter on the draw-dates list, then binds the
	 * title indicator. A null pager adapter leaves the view unchanged.
	 */
	private void showPages(final PagerAdapter lottoPagerAdapter) {
		if(isAdded()) {
			ViewPager pager = (ViewPager)getView().findViewById(R.id.lotto_results);

			if(lottoPagerAdapter != null) {
				pager.setAdapter(lottoPagerAdapter);
				((ListView)getView().findViewById(R.id.drawDatesList)).setAdapter(currentAdapter);

				pageIndicator = (TitlePageIndicator)getView().findViewById(R.id.lotto_results_indicator);
				pageIndicator.setViewPager(pager);

				// Keeps the indicator's current page, or uses page 0 when it reports -1.
				if(pageIndicator.getCurrentItem() != -1) {
					pageIndicator.setCurrentItem(pageIndicator.getCurrentItem());
				}
				else {
					pageIndicator.setCurrentItem(0);
				}
			}
		}
	}

	/**
	 * Sets up the shared menu bar for this screen. Tapping the header opens the game dialog unless
	 * a task is running.
	 */
	private void setupActionBar() {
		MainFragmentActivity.menuController.hideAllItems();
		if(isAdded()) {
			MainFragmentActivity.menuController.showDescription(getString(R.string.results));
		}
		else {
			MainFragmentActivity.menuController.showDescription("Results");
		}
		MainFragmentActivity.menuController.showBackButton();
		MainFragmentActivity.menuController.showMenuItem();
		MainFragmentActivity.menuController.showHeader(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// onActivityCreated calls loadResults right after this method, and its
				// onPreExecute sets loading, so the header cannot open gameDialog before the first
				// load has created it.
				if(!loading) {
					gameDialog.show();
				}
			}
		});
	}

	/**
	 * Adds the lines to the list view
	 * @param userLines
	 */
	private void populateLines(List<DrawRow> userLines) {
		// The views are looked up through the activity and may be absent, so each use below is
		// null-checked.
		ListView linesListView = null;
		if(requireActivity().findViewById(R.id.linesListView) != null) {
			linesListView = (ListView)requireActivity().findViewById(R.id.linesListView);
		}

		Button addLine = (Button)requireActivity().findViewById(R.id.addLineButton);
		if(addLine!=null) {
			addLine.setOnClickListener(this);
			// A null transformation method shows the button text exactly as written, without the
			// default all-caps transform.
			addLine.setTransformationMethod(null);
		}

		Button showLines = (Button)requireActivity().findViewById(R.id.showLinesButton);
		if(showLines!=null) {
			showLines.setOnClickListener(this);
			showLines.setTransformationMethod(null);
		}
		
		// Sorting puts rows with equal group keys next to each other, which the grouping loop
		// below relies on. It sorts the passed list in place.
		Collections.sort(userLines);

		// One label per row index after sorting; for example, index 27 gets "B1.". This requires
		// at most 52 rows.
		final String[] labels = { "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.",
				"Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.",
				"A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.", "K1.", "L1.", "M1.",
				"N1.", "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.", "W1.", "X1.", "Y1.", "Z1."};

		// Consecutive rows that share a group key form one inner list. An id of 0 means no
		// previous key, so the first row always joins the current group. For keys [5, 5, 9] the
		// result is [[r0, r1], [r2]]: r2 is last and differs from 5, so [r0, r1] is closed first
		// and then [r2] is added alone.
		List<List<DrawRow>> listParents = new ArrayList<List<DrawRow>>();
		List<DrawRow> listChildren = new ArrayList<DrawRow>();
		long id = 0;
		// An empty userLines skips the loop and leaves listParents empty.
		for(int i = 0; i < userLines.size(); i++) {
			DrawRow drawLine = userLines.get(i);
			drawLine.setLabel(labels[i]);
			// The last row must close its group here, because no later step pushes the open group.
			if(i == (userLines.size() - 1)) {
				if(id == 0 || (id == drawLine.getGroupKey())) {
					listChildren.add(drawLine);
					listParents.add(listChildren);
					listChildren = new ArrayList<DrawRow>();
				}
				else {
					listParents.add(listChildren);
					listChildren = new ArrayList<DrawRow>();
					listChildren.add(drawLine);
					listParents.add(listChildren);
					listChildren = new ArrayList<DrawRow>();
				}

			}
			else if(id == 0 || (id == drawLine.getGroupKey())) {
				listChildren.add(drawLine);
			}
			else {
				listParents.add(listChildren);
				listChildren = new ArrayList<DrawRow>();
				listChildren.add(drawLine);
			}
			id = drawLine.getGroupKey();
		}

		// Headers and footers of the draw being shown, which the adapter uses to check the lines
		// against that draw.
		if(currentData != null) {
			headers = currentData.getHeaders();
			footers = currentData.getFooters();
		}

		// A new adapter every time, so the lines are checked against the shown draw of the current
		// game.
		if(linesListView != null) {
			lineAdapter = new ResultsAdapter(listParents, headers, footers, this, currentGame, requireActivity());
			linesListView.setAdapter(lineAdapter);
		}

		else if(linesListView != null && linesListView.getAdapter() != null){

			lineAdapter.getItems().clear();
			lineAdapter.setItems(listParents);
			lineAdapter.notifyDataSetChanged();
		}

		// Hides the no-lines text when there are groups, and shows it with its message when there
		// are none. It is left untouched while lineAdapter is null.
		TextView noLinesAdded = (TextView)requireActivity().findViewById(R.id.noLinesAdded);
		if(lineAdapter != null) {
			if(!lineAdapter.getItems().isEmpty() && (noLinesAdded != null)) {
				noLinesAdded.setVisibility(View.GONE);
			}
			else if(noLinesAdded != null){
				noLinesAdded.setText("You have no saved lines...");
				noLinesAdded.setVisibility(View.VISIBLE);
			}
		}
		
		// The height is set only when there is at least one row.
		if(linesListView != null & userLines.size() > 0)
			ListViewUtils.setListViewHeight(linesListView);

		// Clears the flag that loadLines' onPreExecute set. This also runs on the cached path,
		// where no task ran.
		loading = false;
	}

	/**
	 * Same flow as loadResults, but it keeps the existing sources and date adapters and only
	 * refetches the sport pagers when currentGame is 6 or 7. The game dialog sets currentGame
	 * before calling this.
	 */
	private void reloadData() {
		new AsyncTask <Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {

				if(currentGame == 6 || currentGame == 7) {
					sportStakeResults = ResultsPagerFactory.createSportStakePager(requireActivity(), SportFeed.fetchResults(), SportFeed.fetchFixtures(), SportFeed.fetchPrizes());
					sportStake8Results = ResultsPagerFactory.createSportStake8Pager(requireActivity(), LottoFetcher.fetchResults(), LottoFetcher.fetchFixtures(), LottoFetcher.fetchPrizes());

				}

				return null;

			}

			@Override
			protected void onPostExecute(final Void result) {

				createGameDialog();
				updateView();

				try {
					if(loadingDialog != null) {
						loadingDialog.dismiss();
						LotteryApplication.setSessionFlag(false);
					}
				}
				catch(IllegalArgumentException e) {
					Logger.debug("dialog already closed");

				}
				catch(Exception e) {

				}
				finally {
					loadingDialog = null;
				}

				setPreviousEnabled(false);
				loaded = true;
				loading = false;
			}

			@Override
			protected void onPreExecute() {
				loaded = false;
				loading = true;

				loadingDialog = new LoadingDialog();
				if(isAdded()) {
					loadingDialog.show(requireActivity(), getString(R.string.loading));
				}
				LotteryApplication.setSessionFlag(true);
			}
		}.execute();

	}

	/**
	 * Wires the title and the navigation buttons to this fragment's onClick and builds a new game
	 * dialog. It runs after each load and reload.
	 */
	private void createGameDialog() {
		if(attachedActivity != null) {
			TextView gameTitle = (TextView)requireActivity().findViewById(R.id.gameTitle);
			gameTitle.setOnClickListener(this);
			
			Button nextButton = (Button) requireActivity().findViewById(R.id.nextButton);
			nextButton.setOnClickListener(this);
			Button previousButton = (Button) requireActivity().findViewById(R.id.previousButton);
			previousButton.setOnClickListener(this);
			Button clearButton = (Button) requireActivity().findViewById(R.id.clearButton);
			clearButton.setOnClickListener(this);

		}
		
		// themedContext must already exist, so this runs only after onCreateView.
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle("Latest Results");
		builder.setItems(gameNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int gameNumber) {
				
				// The one-pixel header added below takes list position 0, so the items start at 1.
				// Subtracting one maps them back to gameNames indexes; for example, position 4
				// becomes 3, the results_lorlavan entry.
				if(gameNumber != 0) {
					gameNumber--;
				}

				Logger.debug("gameNumber: " + gameNumber);
				boolean available = true;

				// Games 2, 4 and 5 count as unavailable while their source has no draws. Choosing
				// one shows a toast and keeps the current game.
				if(gameNumber == 2 && lotto2Data.getCount() <= 0) {
					available = false;
				}
				if(gameNumber == 4 && lorlavanPlusData.getCount() <= 0) {
					available = false;
				}
				if(gameNumber == 5 && dailyData.getCount() <= 0) {
					available = false;
				}
				// When a sport pager is missing, a reload is started. Its onPreExecute clears
				// loaded, so updateView below waits for the reload's onPostExecute.
				if(gameNumber == 6 || gameNumber == 7) {
					if(sportStakeResults == null || sportStake8Results == null) {
						currentGame = gameNumber; // read by reloadData's background work
						reloadData();
					}
				}
				if(gameNumber == 8){
					Intent goldenDay = new Intent(requireActivity(), RaffleResults.class);
					startActivity(goldenDay);
				}
				
				// A switch resets the old source's selection and clears the cached lines so
				// loadLines queries the new game. Previous is then disabled and Next enabled.
				if(available) {
					if(gameNumber != 8) {
						currentGame = gameNumber;
						BaseActivity.setSelectedIndex(currentGame);
						if(currentData != null) {
							currentData.reset();
						}
						lines.clear();

						setPreviousEnabled(false);
						setNextEnabled(true);
	
						if(loaded && isAdded()) {
							updateView();
						}
						else {
							Logger.debug("not running updateview first time");
						}
					}
				}
				else {
					Logger.debug("Not yet available!");
					Toast message = Toast.makeText(requireActivity(), "Not yet available!", Toast.LENGTH_SHORT);
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				}
			}
		});

		// The dialog is rebuilt each time, so it shows the gameNames from the latest load.
		gameDialog = builder.create();
		// A divider colour and a one-pixel header are added only when attached. That header is
		// what shifts item positions by one.
		if(isAdded() && attachedActivity != null) {
			ListView dialogList = gameDialog.getListView();
			ColorDrawable divider = new ColorDrawable(attachedActivity.getResources().getColor(R.color.divider));
			dialogList.setDivider(divider);
			dialogList.setDividerHeight(1);

			View fakeHeader = new View(LotteryApplication.getAppContext());
			fakeHeader.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					1));

			dialogList.addHeaderView(fakeHeader);
		}
	}

	/**
	 * Pops the back stack when "Saved Numbers" is one of its first two entries and there is more
	 * than one entry; otherwise it pushes a new SavedLinesFragment under that name. For example,
	 * with entries ["Saved Numbers", "Results"] it pops.
	 */
	private void showSavedNumbers() {
		FragmentManager manager = requireActivity().getSupportFragmentManager();
		if(manager.getBackStackEntryCount() > 1 && ("Saved Numbers".equals(manager.getBackStackEntryAt(0).getName()) || "Saved Numbers".equals(manager.getBackStackEntryAt(1).getName()))) {
			manager.popBackStack();
		}
		else {
			showFragment(BaseActivity.getCurrentActivity(), new SavedLinesFragment(), "Saved Numbers");
		}
	}

	/**
	 * Needs both a source and an adapter. When the source refuses the move for this adapter, the
	 * upgrade dialog is shown. After a move, Next is disabled at the last draw and Previous is
	 * enabled.
	 */
	private void moveNext() {

		if (currentData != null && currentAdapter != null) {
			if (!(currentData.isNextAllowed(currentAdapter))) {
				showUpgradeDialog("Please Upgrade to PRO to browse all past results");
			} else {
				currentData.next();
				
				if (currentData.isLast()) {
					setNextEnabled(false);
				}
				setPreviousEnabled(true);
			}
		}
	}
	
	/**
	 * Index to data: 0 lottoData, 1 lottoPlusData, 2 lotto2Data, 3 lorlavanData, 4
	 * lorlavanPlusData, 5 dailyData. For 6 and 7 currentData is left unchanged.
	 */
	private void showNextResults() {
		// select the data of the current game
		if (currentGame == 0) {
			currentData = lottoData;
		} else if (currentGame == 1) {
			currentData = lottoPlusData;
		} else if (currentGame == 2) {
			currentData = lotto2Data;
		} else if (currentGame == 3) {
			currentData = lorlavanData;
		} else if (currentGame == 4) {
			currentData = lorlavanPlusData;
		} else if (currentGame == 5) {
			currentData = dailyData;
		}
		// updateView runs even when the move was refused, so the view always reflects currentData.
		moveNext();
		updateView();
	}

	/**
	 * Expects currentData and currentAdapter to be set. Unlike moveNext, it calls updateView only
	 * after a successful move.
	 */
	private void movePrevious() {

		if (!(currentData.isPreviousAllowed(currentAdapter))) {
			showUpgradeDialog("Please Upgrade to PRO to browse all past results");

		} else {
			currentData.previous();

			if (currentData.isFirst()) {
				setPreviousEnabled(false);
			}
			setNextEnabled(true);
			updateView();
		}
	}
	
	/**
	 * Picks the source with the same mapping as showNextResults. For games 6 and 7, currentData
	 * keeps its earlier value.
	 */
	private void showPreviousResults() {
		// select the data of the current game
		if (currentGame == 0) {
			currentData = lottoData;
		} else if (currentGame == 1) {
			currentData = lottoPlusData;
		} else if (currentGame == 2) {
			currentData = lotto2Data;
		} else if (currentGame == 3) {
			currentData = lorlavanData;
		} else if (currentGame == 4) {
			currentData = lorlavanPlusData;
		} else if (currentGame == 5) {
			currentData = dailyData;
		}
		movePrevious();
	}

	/**
	 * Toggles the view with id headingLayout. updateView hides it for the sport games and for
	 * sources with at most one draw.
	 */
	private void setPagerVisible(final boolean visible) {
		if(isAdded()) {
			View pager = getView().findViewById(R.id.headingLayout);

			if(!visible) {
				pager.setVisibility(View.GONE);
			}
			else {
				pager.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A one-button notice shown when a PRO user reaches the line limit.
	 */
	private void showMaxLinesDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireActivity(), R.style.SODefaultDialog));
		builder.setTitle("Maxmimum Lines Entered").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/** Load the lines that correspond to the selected game **/
	private void loadLines() {
		// Queries only when the cache is empty; otherwise it refills the list from the cached
		// rows.
		if(lines.size() == 0) {

			new AsyncTask <Void, List<DrawRow>, List<DrawRow>>() {
				@Override
				protected List<DrawRow> doInBackground(final Void... params) {
					final List<DrawRow> slipLines = new ArrayList<DrawRow>();
					// Collects one DrawRow per cursor row into slipLines.
					CursorCallback<Cursor> cb = new CursorCallback<Cursor>() {
						@Override
						public void onRow(Cursor slipCursor) {
							DrawRow drawLine = new DrawRow();
							drawLine.loadFromCursor(slipCursor);

							slipLines.add(drawLine);
						}

						@Override
						public void onComplete() {
							Logger.info("SIZE " + slipLines.size());
						}
					};
					LineStore lineStore = new LineStore();

					// Store codes by game: 0 to 2 query 0, 3 and 4 query 2, and 5 queries 8. Games
					// 6 and 7 run no query and return an empty list.
					switch(currentGame) {
					case 0:
						lineStore.query(cb, 0);
						break;
					case 1:
						lineStore.query(cb, 0);
						break;
					case 2:
						lineStore.query(cb, 0);
						break;
					case 3:
						lineStore.query(cb, 2);
						break;
					case 4:
						lineStore.query(cb, 2);
						break;
					case 5:
						lineStore.query(cb, 8);
					}
					// The cache is filled here so later calls within the same game skip the query.
					lines = slipLines;
					return slipLines;
				}

				@Override
				protected void onPostExecute(final List<DrawRow> result) {
					// Skips populating when the fragment was detached while the query ran.
					if(isAdded()) {

						populateLines(result);
					}
				}

				@Override
				protected void onPreExecute() {
					loading = true;
				}
			}.execute();
		}
		else if(isAdded()) {
			populateLines(lines);
		}
	}

	/**
	 * Writes results_tip = 1 before showing, so the tip appears only once (onActivityCreated checks it).
	 */
	private void showTipDialog() {
		SharedPreferences settings = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("results_tip", 1);
		// commit writes the flag synchronously before the dialog appears.
		editor.commit();

		final Dialog dialog = new Dialog(requireActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.results_tip_dialog);
		Window window = dialog.getWindow();

		Button ok = (Button) dialog.findViewById(R.id.tipsDialogOKButton);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});

		// Full-screen window with a transparent background, so only the layout's own drawing
		// shows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * "Not Now" only dismisses the dialog. "Upgrade" dismisses it and opens UpgradeActivity.
	 */
	private void showUpgradeDialog(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
		builder.setTitle("Upgrade to PRO").setMessage(message).setNeutralButton("Not Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();

				Intent upgrade = new Intent(requireActivity(), UpgradeActivity.class);
				requireActivity().startActivity(upgrade);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Works in whole hours since each stored timestamp. A missing timestamp reads as 0 and so
	 * counts as very old.
	 */
	private void checkForUpdates() {
		if(isAdded()) {

			SharedPreferences settings = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
			long lastUpdated = settings.getLong("lastUpdatedTime", 0);
			Date date = new Date(System.currentTimeMillis());
			int diff = (int)(TimeUnit.MILLISECONDS.toHours(date.getTime() - lastUpdated));
			Logger.debug("Hours since last update:" + diff);

			long updatedLotto = settings.getLong("pref.update.lotto.prize", 0);
			long updatedLorlavan = settings.getLong("pref.update.lorlavan.prize", 0);

			Logger.debug("Lotto last updated" + updatedLotto);

			int diffLotto = (int)(TimeUnit.MILLISECONDS.toHours(date.getTime() - updatedLotto));
			int diffPB = (int)(TimeUnit.MILLISECONDS.toHours(date.getTime() - updatedLorlavan));

			Logger.debug("difference Lotto:" + diffLotto);
			Logger.debug("difference PB:" + diffPB);

			// When offline it only shows a toast; the check runs again on the next onResume.
			if(((diffLotto >= 71) || (diffPB >= 71)) && (diff >= 1)) {
				if(NetworkUtils.isConnected(requireActivity().getApplicationContext())) {
					Intent loading = new Intent(requireActivity().getApplicationContext(), LoadingActivity.class);
					loading.putExtra("fromResults", true);
					startActivity(loading);
				}
				else {
					Toast.makeText(requireActivity().getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			Logger.debug("can't check, not yet added to activity");
		}
	}
	
	/**
	 * For games 0 to 5 it sets the adapter and source, builds a fresh pager from the selected
	 * draw's headers and footers, logs the analytics screen and loads the lines. Games 6 and 7
	 * show the prebuilt sport pagers with the heading hidden and do not load lines.
	 */
	private void updateView() {
		String lottoResultsTitle = "";
		Logger.debug("running updateview");

		switch(currentGame) {
		case 0:
			currentAdapter = lottoAdapter;
			currentData = lottoData;

			ResultsPagerAdapter pagerAdapter = ResultsPagerFactory.createLottoPager(requireActivity(), lottoData.getHeaders(), lottoData.getFooters());
			lottoResultsTitle = (isAdded()) ? getString(R.string.results_lotto) : "Lotto";
			BaseActivity.setSelectedIndex(currentGame);
			
			if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Lotto", null);
			}

			setPagerVisible(true);
			showPages(pagerAdapter);
			loadLines();
			break;
		case 1:
			currentAdapter = lottoPlusAdapter;
			currentData = lottoPlusData;

			ResultsPagerAdapter pagerAdapterLP = ResultsPagerFactory.createLottoPlusPager(requireActivity(), lottoPlusData.getHeaders(), lottoPlusData.getFooters());
			lottoResultsTitle = (isAdded()) ? getString(R.string.results_lottoplus) : "Lotto Plus";
			BaseActivity.setSelectedIndex(currentGame);
			
			if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Lotto Plus", null);
			}

			setPagerVisible(true);
			showPages(pagerAdapterLP);
			loadLines();
			break;
		case 2:
			// Without draws, only a toast is shown, and the title stays empty.
			if(lotto2Data.getCount() > 0) {
				currentAdapter = lotto2Adapter;
				currentData = lotto2Data;

				ResultsPagerAdapter pager2Adapter = ResultsPagerFactory.createLottoPlus2Pager(requireActivity(), lotto2Data.getHeaders(), lotto2Data.getFooters());
				lottoResultsTitle = (isAdded()) ? getString(R.string.results_lottoplus_2) : "Lotto Plus 2";
				BaseActivity.setSelectedIndex(currentGame);
				
				if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
					MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Lotto Plus 2", null);
				}

				setPagerVisible(true);
				showPages(pager2Adapter);
				loadLines();

				// With a single draw, the heading layout is hidden after being shown.
				if(lotto2Data.getCount() <= 1) {
					setPagerVisible(false);
				}
			}
			else {
				Logger.debug("Lotto Plus 2 results not yet available!");
				Toast message = Toast.makeText(requireActivity(), "Lotto Plus 2 results not yet available!", Toast.LENGTH_LONG);
				message.setGravity(Gravity.CENTER, 0, 0);
				message.show();
			}
			break;
		case 3:
			currentAdapter = lorlavanAdapter;
			currentData = lorlavanData;

			ResultsPagerAdapter pagerAdapterPB = ResultsPagerFactory.createLorlavanPager(requireActivity(), lorlavanData.getHeaders(), lorlavanData.getFooters());
			lottoResultsTitle = (isAdded()) ? getString(R.string.results_lorlavan) : "Lorlavan";
			BaseActivity.setSelectedIndex(currentGame);
			
			if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Lorlavan", null);
			}

			setPagerVisible(true);
			showPages(pagerAdapterPB);
			loadLines();
			break;
		case 4:
			if(lorlavanPlusData.getCount() > 0) {
				currentAdapter = lorlavanPlusAdapter;
				currentData = lorlavanPlusData;

				ResultsPagerAdapter pagerAdapterPBP = ResultsPagerFactory.createLorlavanPlusPager(requireActivity(), lorlavanPlusData.getHeaders(), lorlavanPlusData.getFooters());
				lottoResultsTitle = (isAdded()) ? getString(R.string.results_powerballplus) : "Lorlavan Plus";
				BaseActivity.setSelectedIndex(currentGame);
				
				if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
					MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Lorlavan Plus", null);
				}

				setPagerVisible(true);
				showPages(pagerAdapterPBP);
				loadLines();

				if(lorlavanPlusData.getCount() <= 1) {
					setPagerVisible(false);
				}
			}
			else {
				Logger.debug("Lorlavan Plus results not yet available!");
				Toast message = Toast.makeText(requireActivity(), "Lorlavan Plus results not yet available!", Toast.LENGTH_LONG);
				message.setGravity(Gravity.CENTER, 0, 0);
				message.show();
			}
			break;
		case 5:
			if(dailyData.getCount() > 0) {
				currentAdapter = dailyAdapter;
				currentData = dailyData;

				ResultsPagerAdapter pagerAdapterD = ResultsPagerFactory.createDailyLottoPager(requireActivity(), dailyData.getHeaders(), dailyData.getFooters());
				lottoResultsTitle = (isAdded()) ? getString(R.string.results_dailylotto) : "Daily Lotto";
				BaseActivity.setSelectedIndex(currentGame);
				
				if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
					MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - Daily", null);
				}

				setPagerVisible(true);
				showPages(pagerAdapterD);
				loadLines();

				if(dailyData.getCount() <= 1) {
					setPagerVisible(false);
				}
			}
			else {
				Logger.debug("Daily Lotto results not yet available!");
				Toast message = Toast.makeText(requireActivity(), "Daily Lotto results not yet available!", Toast.LENGTH_LONG);
				message.setGravity(Gravity.CENTER, 0, 0);
				message.show();
			}
			break;
		case 6:
			lottoResultsTitle = (isAdded()) ? getString(R.string.results_sportstake) : "SportStake";
			BaseActivity.setSelectedIndex(currentGame);
			
			if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - SportStake 13", null);
			}

			// A null pager here means the last fetch produced nothing, so a toast replaces the
			// view.
			if(sportStakeResults != null) {
				setPagerVisible(false);
				showPages(sportStakeResults);
			}
			else {
				if(isAdded()) {
					Logger.debug("Couldn't download SportStake results!");
					Toast message = Toast.makeText(requireActivity(), "Couldn't download SportStake results!", Toast.LENGTH_LONG);
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				}
			}
			break;
		case 7:
			lottoResultsTitle = (isAdded()) ? getString(R.string.results_sportstake_8) : "SportStake 8";
			BaseActivity.setSelectedIndex(currentGame);
			
			if(MainFragmentActivity.analytics != null && BaseActivity.currentActivity!=null) {
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.currentActivity, "Latest Results - SportStake 8", null);
			}

			if(sportStake8Results != null) {
				setPagerVisible(false);
				showPages(sportStake8Results);
			}
			else {
				if(isAdded()) {
					Logger.debug("Couldn't download SportStake 8 results!");
					Toast message = Toast.makeText(requireActivity(), "Couldn't download SportStake 8 results!", Toast.LENGTH_LONG);
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				}
			}
			break;
		}
		// Runs in every case, so an unavailable game sets an empty header.
		setActivityTitle(lottoResultsTitle);
	}
	
	@Override
	public void onAttach(final Context activity) {
		super.onAttach(activity);
		// Kept as an Activity for createGameDialog's resources and its attached check.
		attachedActivity = (Activity)activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// themed context used by the dialogs
		themedContext = new ContextThemeWrapper(requireActivity(), R.style.SODefaultDialog);
		listener = this;
		// Restores the game saved in onSaveInstanceState under the same key before currentGame reads it.
		if(savedInstanceState != null) {
			// Writes the saved game back into BaseActivity so the next line picks it up.
			BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
		}

		// BaseActivity's index is shared and static, so the game chosen on other screens carries
		// over here.
		currentGame = BaseActivity.getSelectedIndex();

		Logger.debug("fragment onCreateView(Results)");
		return inflater.inflate(R.layout.lotto_results, container, false);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		attachedActivity = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.debug("fragment onPause(Results)");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. When offline it shows only a toast.
		checkForUpdates();
		Logger.debug("fragment onResume(Results)");
		// Forces the next loadLines to query again, since lines may have changed while this screen
		// was away.
		lines.clear();

		// Both flags are cleared after starting the reload, so a single resume triggers one load.
		if(reloadPending || MainMenuPresenter.resultsPending) {
			loadResults();
			reloadPending = false;
			MainMenuPresenter.resultsPending = false;
		}
	}
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		Logger.debug("fragment activity onSaveInstanceState(Results)");
		super.onSaveInstanceState(savedInstanceState);
		// The key must match the one read in onCreateView.
		savedInstanceState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
	}
	@Override
	public void onStop() {
		super.onStop();
		Logger.debug("fragment onStop(Results)");

	}

	/**
	 * Called through listener by a date adapter with the tapped draw date. When allowed, it
	 * selects that draw, redraws, and then sets Previous and Next from the draw's position.
	 */
	@Override
	public void request(final long date) {
		if(!(currentAdapter.isAllowed(date))) {
			showUpgradeDialog("Please Upgrade to PRO to browse all past results");
		}
		else {
			currentAdapter.clearSelection();
			currentData.selectDate(date);

			updateView();

			if(currentData.isFirst()) {
				setPreviousEnabled(false);
			}
			else {
				setPreviousEnabled(true);
			}

			if(currentData.isLast()) {
				setNextEnabled(false);
			}
			else {
				setNextEnabled(true);
			}
		}
	}

	public void showFragment(final Activity activity, final Fragment fragment, final String backStackName) {
		// Replaces fragments_container and adds the transaction to the back stack under
		// backStackName, which showSavedNumbers looks for.
		FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

		ft.replace(R.id.fragments_container, fragment, backStackName);
		ft.addToBackStack(backStackName);

		ft.commit();
	}

	@Override
	public void onClick(final View v) {
		// One handler for every button. The game, next, previous and clear taps wait for loading
		// to clear; add-line and show-lines always run.
		final int id = v.getId();
		if(id == R.id.gameTitle && gameDialog != null) {
			if(!loading) {
				gameDialog.show();
			}
		}
		else if(id == R.id.nextButton) {
			if(!loading){
				showNextResults();
			}
		}
		else if(id == R.id.previousButton) {
			if(!loading){
				showPreviousResults();
			}
		}
		else if(id == R.id.clearButton) {
			if(!loading) {
				resetSelection();
			}
		}
		else if(id == R.id.addLineButton){
			addLine();
		}
		else if(id == R.id.showLinesButton){
			showSavedNumbers();
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug("fragment onActivityCreated(Results)");

		// The action bar is set before loadResults, so the header listener exists when loading
		// first becomes true.
		setupActionBar();
		
		loadResults();

		SharedPreferences settings = requireActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		int tips = settings.getInt("results_tip", 0);

		// The tip shows only while results_tip is 0, and showTipDialog writes 1.
		if(tips == 0) {
			showTipDialog();
		}

		showAdBanner();
	}

	@Override
	public void onSelectionChanged(List<List<DrawRow>> lines) {

	}

	private void resetSelection() {
		// Expects currentAdapter to be set, which happens in updateView for games 0 to 5.
		currentAdapter.reset();
	}
}
