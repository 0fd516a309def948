/*
 * Builds two-page ResultsPagerAdapter instances for each game type. Each method wraps the given
 * data in a first-page view and a second-page view, both DrawViewProvider implementations, and
 * pairs them with two tab titles read from string resources. Lottery games get a draws page
 * followed by a prize page that is given both the prize tiers and the same draw list. Sport games
 * get a results page that takes the prize tiers, followed by a fixtures page that takes only the
 * fixture list. The adapter uses these titles only when the array length equals its page count of
 * two, so each titles array holds exactly two strings.
 */
package lottery.results.ui;

import android.app.Activity;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import drawdata.DailyDraw;
import app.lotto.SportMatch;
import app.lotto2.LottoDraw;
import lottoplus.LottoPlusDraw;
import lottoplus2.LottoPlus2Draw;
import results.view.DailyLottoDrawView;
import results.view.FixtureListView;
import results.view.LottoDrawView;
import results.view.LottoPlus2DrawView;
import results.view.LottoPlusDrawView;
import results.view.LorlavanPlusView;
import results.view.LorlavanView;
import results.view.SimpleFixtureListView;
import results.view.SoccerResultsView;
import lorlavan.LorlavanDraw;
import lorlavan.LorlavanPlusDraw;
import prizes.PrizeTier;
import app.draw.view.DrawResultView;
import app.draw.view.LegacyDrawResultView;
import app.draw.view.LottoResultView;
import app.draw.view.LorlavanPlusResultView;
import app.draw.view.LorlavanResultView;
import app.draw.view.PrizeTableView;

import java.util.List;

/**
 * Factory class for the ResultsPagerAdapter
 */
public class ResultsPagerFactory {

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createDailyLottoPager(Activity activity,
			List<DailyDraw> dailyDrawData, List<PrizeTier> prizeTiers) {

		// Becomes page 0 of the pager, because the adapter returns its first provider for position
		// 0.
		DailyLottoDrawView drawview1 = new DailyLottoDrawView(activity,
				dailyDrawData);
		// The prize page takes the draw list as well as the tiers, so both pages present the same
		// draws.
		PrizeTableView drawview2 = new PrizeTableView(activity, prizeTiers,
				dailyDrawData);

		// The titles are resolved through LotteryApplication's context rather than through the
		// activity passed in, and their order matches the page order: results first, then prizes.
		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createLottoPager(Activity activity,
			List<LottoDraw> dailyDrawData, List<PrizeTier> prizeTiers) {

		// This is the same results-then-prizes pairing as createDailyLottoPager, using the view types
		// for LottoDraw data.
		LottoDrawView drawview1 = new LottoDrawView(activity, dailyDrawData);
		// For LottoDraw data, LottoResultView serves as the prize page in place of PrizeTableView.
		LottoResultView drawview2 = new LottoResultView(activity, prizeTiers,
				dailyDrawData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createLottoPlus2Pager(Activity activity,
			List<LottoPlus2Draw> dailyDrawData, List<PrizeTier> prizeTiers) {

		LottoPlus2DrawView drawview1 = new LottoPlus2DrawView(activity,
				dailyDrawData);
		// For LottoPlus2Draw data, DrawResultView is the prize page and receives the tiers and the
		// draws.
		DrawResultView drawview2 = new DrawResultView(activity, prizeTiers,
				dailyDrawData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createLottoPlusPager(
			Activity activity, List<LottoPlusDraw> dailyDrawData,
			List<PrizeTier> prizeTiers) {

		LottoPlusDrawView drawview1 = new LottoPlusDrawView(activity, dailyDrawData);
		// For LottoPlusDraw data, LegacyDrawResultView is the prize page, built from the same
		// tiers and draws.
		LegacyDrawResultView drawview2 = new LegacyDrawResultView(activity, prizeTiers, dailyDrawData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createLorlavanPager(Activity activity,
			List<LorlavanDraw> dailyDrawData, List<PrizeTier> prizeTiers) {

		// The parameter type here is the main Lorlavan draw. That is distinct from the
		// LorlavanPlusDraw used by createLorlavanPlusPager.
		LorlavanView drawview1 = new LorlavanView(activity, dailyDrawData);
		// LorlavanResultView is the prize page for the main Lorlavan draw list.
		LorlavanResultView drawview2 = new LorlavanResultView(activity, prizeTiers, dailyDrawData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with results and prizes pages
	 */
	public static ResultsPagerAdapter createLorlavanPlusPager(
			Activity activity, List<LorlavanPlusDraw> dailyDrawData,
			List<PrizeTier> prizeTiers) {

		LorlavanPlusView drawview1 = new LorlavanPlusView(activity,
				dailyDrawData);
		// LorlavanPlusResultView is the prize page for the plus-draw list, with the tiers passed
		// ahead of the draws.
		LorlavanPlusResultView drawview2 = new LorlavanPlusResultView(
				activity, prizeTiers, dailyDrawData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.tab_results), 
			LotteryApplication.getAppContext().getString(R.string.menu_prizes) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with all results and fixtures pages
	 */
	public static ResultsPagerAdapter createSportStake8Pager(Activity activity,
			List<SportMatch> matchResults, List<SportMatch> fixtureData,
			List<PrizeTier> prizeTiers) {

		// For sport games the prize tiers go to the results page, because the fixture page takes
		// none.
		SoccerResultsView drawview1 = new SoccerResultsView(activity, matchResults, prizeTiers);
		FixtureListView drawview2 = new FixtureListView(activity, fixtureData);

		// Sport pagers label their tabs as all results and fixtures rather than results and
		// prizes.
		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.text_all_results), 
			LotteryApplication.getAppContext().getString(R.string.text_fixtures) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}

	/**
	 * Creates a pager with all results and fixtures pages
	 */
	public static ResultsPagerAdapter createSportStakePager(Activity activity,
			List<SportMatch> matchResults, List<SportMatch> fixtureData,
			List<PrizeTier> prizeTiers) {

		// The same results page as createSportStake8Pager, with the fixtures in one run.
		SoccerResultsView drawview1 = new SoccerResultsView(activity, matchResults, prizeTiers);
		// SimpleFixtureListView takes the same fixture list that FixtureListView takes in
		// createSportStake8Pager.
		SimpleFixtureListView drawview2 = new SimpleFixtureListView(activity, fixtureData);

		String[] titles = new String[]{ 
			LotteryApplication.getAppContext().getString(R.string.text_all_results), 
			LotteryApplication.getAppContext().getString(R.string.text_fixtures) };

		return new ResultsPagerAdapter(activity, drawview1, drawview2, titles);
	}
}
