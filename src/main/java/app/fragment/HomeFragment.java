/*
 * Builds the home screen: a swipeable pager with one card per game showing its next draw date,
 * next amount, sales text and a game tile over a shuffled background, plus the ad banner area and
 * the main menu. onActivityCreated drives setup in order: fonts on the header labels, banner and
 * card area sized by edition, then the pager, then the menu; onResume sets the menu up again on
 * each return. Card data is read from PrefStore once when the pager adapter is created. Background
 * resource IDs are found by reflection on drawable names and cached in the static
 * LineLimits.backgrounds list.
 */
package app.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.ui.menu.MainMenuPresenter;
import app.ui.menu.MenuPanel.MenuOption;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.TimeZone;

public class HomeFragment extends Fragment {

	/**
	 * Pro users get the pro item shown and five menu entries without Upgrade; lite users get the
	 * upgrade item and six entries, with Upgrade passed between Help and About.
	 */
	private void setupMenu() {
		MainMenuPresenter menu = MainFragmentActivity.menuController;
		menu.showAppGallery();
		menu.setTitle(getString(R.string.app_name_lite));
		menu.showHelp();
		menu.showUpdate();
		// Show/Hide Upgrade option
		if (PrefStore.isProVersion(requireActivity())) {
			// These look up views in the activity layout, not the fragment's, so they act on the
			// shared menu bar.
			requireActivity().findViewById(R.id.menu_upgrade_item).setVisibility(View.GONE);
			requireActivity().findViewById(R.id.menu_pro_item).setVisibility(View.VISIBLE);
		} else {
			requireActivity().findViewById(R.id.menu_upgrade_item).setVisibility(View.VISIBLE);
			requireActivity().findViewById(R.id.menu_pro_item).setVisibility(View.GONE);
		}
		
		if (PrefStore.isProVersion(requireActivity())) {
			menu.buildMenu(MenuOption.Settings, MenuOption.Help, MenuOption.About, MenuOption.Share,
					MenuOption.Update);
		} else {
			menu.buildMenu(MenuOption.Settings, MenuOption.Help, MenuOption.Upgrade, MenuOption.About,
					MenuOption.Share, MenuOption.Update);
		}
	}

	private void setupViewPager() {

		// Draw dates show as full weekday, two-digit day and full month name; with no Locale
		// given, names follow the device's default locale, while the zone is pinned so the day
		// shown does not shift with the device's time zone.
		SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM");
		format.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));

		
		ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pg_main);
		// Loading only while the shared list is empty means the shuffle happens once, and later
		// pager rebuilds reuse the same order.
		if (LineLimits.backgrounds.isEmpty()) {
			loadBackgroundImages();
		}

		viewPager.setAdapter(new PagerAdapter() {

			// The arrays are parallel and indexed by page position, indexes 0 to 7 naming the same
			// game in titles, descriptions, subtitles, starred and images, so adding or reordering
			// a game must touch all five together. Field initializers run when the adapter is
			// constructed, so values are a snapshot and later PrefStore changes appear only after
			// setupViewPager runs again. Every page inflates the single layout in layoutIds.
			int layoutIds[] = { R.layout.onelotto_pg_lottowidget };
			String titles[] = {
					format.format(PrefStore.loadLottoWidget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadLottoPlusWidget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadLottoPlus2Widget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadLorlavanWidget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadLorlavanPlusWidget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadSportWidget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadSport8Widget(requireActivity()).getDrawDate()),
					format.format(PrefStore.loadDailyWidget(requireActivity()).getDrawDate()) };
			String descriptions[] = {
					PrefStore.loadLottoWidget(requireActivity()).getNextAmount(),
					PrefStore.loadLottoPlusWidget(requireActivity()).getNextAmount(),
					PrefStore.loadLottoPlus2Widget(requireActivity()).getNextAmount(),
					PrefStore.loadLorlavanWidget(requireActivity()).getNextAmount(),
					PrefStore.loadLorlavanPlusWidget(requireActivity()).getNextAmount(),
					PrefStore.loadSportWidget(requireActivity()).getNextAmount(),
					PrefStore.loadSport8Widget(requireActivity()).getNextAmount(),
					PrefStore.loadDailyWidget(requireActivity()).getNextAmount() };
			String subtitles[] = {
					PrefStore.loadLottoWidget(requireActivity()).getSales(),
					PrefStore.loadLottoPlusWidget(requireActivity()).getSales(),
					PrefStore.loadLottoPlus2Widget(requireActivity()).getSales(),
					PrefStore.loadLorlavanWidget(requireActivity()).getSales(),
					PrefStore.loadLorlavanPlusWidget(requireActivity()).getSales(),
					PrefStore.loadSportWidget(requireActivity()).getSales(),
					PrefStore.loadSport8Widget(requireActivity()).getSales(),
					PrefStore.loadDailyWidget(requireActivity()).getSales() };
			boolean starred[] = { PrefStore.loadLottoWidget(requireActivity()).isGuaranteed(),
					PrefStore.loadLottoPlusWidget(requireActivity()).isGuaranteed(),
					PrefStore.loadLottoPlus2Widget(requireActivity()).isGuaranteed(),
					PrefStore.loadLorlavanWidget(requireActivity()).isGuaranteed(),
					PrefStore.loadLorlavanPlusWidget(requireActivity()).isGuaranteed(),
					PrefStore.loadSportWidget(requireActivity()).isGuaranteed(),
					PrefStore.loadSport8Widget(requireActivity()).isGuaranteed(),
					PrefStore.loadDailyWidget(requireActivity()).isGuaranteed() };
			int images[] = { R.drawable.home_tile_lotto, R.drawable.home_tile_lotto_plus, R.drawable.home_tile_lotto_plus_2,
					R.drawable.home_tile_lorlavan, R.drawable.home_tile_lorlavan_plus, R.drawable.home_tile_sport,
					R.drawable.home_tile_sport8, R.drawable.home_tile_daily_lotto };

			@Override
			public int getCount() {
				// Page count follows titles, eight entries.
				return titles.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ViewGroup rootLayout = (ViewGroup) LayoutInflater.from(requireActivity()).inflate(layoutIds[0], container,
						false);
				TextView description = ((TextView) rootLayout.findViewById(R.id.widget_bottompane_topLblOption2));
				TextView title = ((TextView) rootLayout.findViewById(R.id.widget_text_view_title));
				TextView subtitle = ((TextView) rootLayout.findViewById(R.id.widget_text_view_sub_title));
				TextView prizeLabel = ((TextView) rootLayout.findViewById(R.id.lbl_today_prize_pool));
				ImageView icon = ((ImageView) rootLayout.findViewById(R.id.widget_image_view_game_icon));

				// A null entry leaves whatever default text the layout holds, which then still
				// receives the asterisk below when the draw is not guaranteed.
				if ((descriptions[position] != null))
					description.setText(descriptions[position]);
				if ((titles[position] != null))
					title.setText(titles[position]);
				if ((subtitles[position] != null))
					subtitle.setText(subtitles[position]);
				icon.setImageResource(images[position]);

				LinearLayout background = ((LinearLayout) rootLayout.findViewById(R.id.home_pager_container));
				// Uses the shuffled list at the same index as the game, so backgrounds vary
				// between runs but stay fixed per page while the list is kept.
				background.setBackgroundResource(LineLimits.backgrounds.get(position));

				// A confirmed draw hides the prize label. Otherwise an asterisk is appended to
				// whatever text the description currently holds.
				if (starred[position])
					prizeLabel.setVisibility(View.GONE);
				else
					description.setText(description.getText() + "*");

				// The adapter must add the page to the container itself and return it; destroyItem
				// removes that same view when the pager discards the page.
				container.addView(rootLayout);
				return rootLayout;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater lf = requireActivity().getLayoutInflater();

		Logger.debug("fragment onCreateView (Home)");

		return lf.inflate(R.layout.frag_home, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug("fragment activity onPause(Home)");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies menu entries on every return, since other fragments reconfigure the shared
		// presenter.
		setupMenu();
		Logger.debug("fragment onResume (Home)");
	}

	/**
	 * Scans the generated drawable ID fields by reflection and keeps those whose name prefix
	 * matches the screen-width bucket; getInt(null) reads the static field, which is the resource
	 * ID. Width comes from system display metrics in pixels: 400 passes only the hdpi test, 720
	 * only xhdpi, 320 only mdpi, so each field lands in at most one bucket. Entries are appended
	 * to the shared list, so calling this again without clearing it would add duplicates.
	 */
	public void loadBackgroundImages() {
		Field[] fields = R.drawable.class.getFields();
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		for (Field field : fields) {
			if ((field.getName().startsWith("home_bg_hdpi_"))
					&& (dm.widthPixels <= 480 && dm.widthPixels > 320)) {
				// HDPI: 320 < width <= 480
				try {
					LineLimits.backgrounds.add(field.getInt(null));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else if ((field.getName().startsWith("home_bg_xhdpi")) && (dm.widthPixels > 480)) {
				// XHDPI: width > 480
				try {
					LineLimits.backgrounds.add(field.getInt(null));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} else if ((field.getName().startsWith("home_bg_mdpi")) && (dm.widthPixels <= 320)) {
				// MDPI: width <= 320
				try {
					LineLimits.backgrounds.add(field.getInt(null));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		// Shuffling randomises which background each game page gets.
		Collections.shuffle(LineLimits.backgrounds);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug("fragment onActivityCreatedView (Home)");

		// One typeface loaded from assets is applied to all seven header labels below.
		Typeface face = Typeface.createFromAsset(requireActivity().getAssets(), "Roboto-Light.ttf");
		TextView cutOffTxt = (TextView) getView().findViewById(R.id.hc_cutoff);
		TextView timeFrameTxt = (TextView) getView().findViewById(R.id.hc_timeframe);
		TextView urlTxt = (TextView) getView().findViewById(R.id.hc_url);
		TextView timeFrameTxtAM = (TextView) getView().findViewById(R.id.hc_timeframe_am);
		TextView timeFrameTxtT = (TextView) getView().findViewById(R.id.hc_timeframe_t);
		TextView timeFrameTxtSat = (TextView) getView().findViewById(R.id.hc_timeframe_sat);
		TextView timeFrameTxtPM = (TextView) getView().findViewById(R.id.hc_timeframe_pm);
		cutOffTxt.setTypeface(face);
		timeFrameTxt.setTypeface(face);
		urlTxt.setTypeface(face);
		timeFrameTxtAM.setTypeface(face);
		timeFrameTxtT.setTypeface(face);
		timeFrameTxtSat.setTypeface(face);
		timeFrameTxtPM.setTypeface(face);

		LinearLayout bannerHolder = (LinearLayout) requireActivity().findViewById(R.id.ad_container);
		LinearLayout drawCardHolder = (LinearLayout) requireActivity().findViewById(R.id.card_holder);
		AdView adView = (AdView) requireActivity().findViewById(R.id.adView);

		// Edition is read through the application context rather than the activity.
		if (!PrefStore.isProVersion(LotteryApplication.getAppContext())) {
			// AD visibility
			if ((bannerHolder != null) && (bannerHolder.getVisibility() == View.GONE)) {
				bannerHolder.setVisibility(View.VISIBLE);
			}
		} else {

			// Pro version -- hide ads
			if (bannerHolder != null)
				bannerHolder.setVisibility(View.GONE);

			// Add extra size to card list layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 6.6f);
			// Replaces the card holder's params with full width and height and weight 6.6; how
			// much it grows depends on its siblings' weights in the parent LinearLayout.
			drawCardHolder.setLayoutParams(params);

		}
		// The pager needs getView(), available here because onCreateView has already returned the
		// layout.
		setupViewPager();
		setupMenu();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
