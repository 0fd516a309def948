/*
 * Runs the app's home screen. Fragments are swapped into one container from pop-up game menus, and
 * free users see banner, native and interstitial ads, gated by consent, remote-config timings and
 * a stored launch count. onCreate reads the remote-config flags to pick a layout and builds the
 * home fragment. It then starts ads directly, or goes through the consent chain (requestConsent,
 * requestConsentUpdate, onConsentInfoUpdated) before setupAds, which runs at most once per
 * instance. Native banners load through loadNativeBanner: success shows setupNativeBanner and
 * failure shows an upgrade house banner. Interstitials are loaded ahead and shown by
 * showInterstitialAd only when canShowInterstitial allows it. The launch count, raised at the end
 * of each onCreate, decides when banners start, when the home tip and rate dialog appear, and when
 * interstitials may show.
 */
package ie.welsavik.mylottosa.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import app.fragment.AboutFragment;
import app.fragment.HomeFragment;
import app.fragment.NumberGeneratorFragment;
import app.fragment.ResultsFragment;
import app.fragment.SavedLinesFragment;
import app.fragment.SettingsFragment;
import fragments.StatisticsFragment;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.ui.menu.MainMenuPresenter;
import app.lottery.GameConstants;

import drawdata.DailyDraw;

import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.DailyLottoData;
import app.data.LorlavanResults;
import app.data.LorlavanPlusResults;
import app.data.LottoPlus2Results;
import app.data.ResultsSource;

import lorlavan.LorlavanPlusDraw;

import network.NetworkUtils;

import logging.Logger;

import lottoplus2.LottoPlus2Draw;

public class MainFragmentActivity extends BaseActivity {
    /**
     * Interstitial unit id passed to InterstitialAd.load on every load and retry.
     */
    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String TAG = "admob";
    /**
     * Static, so one presenter is shared by every instance; initialize replaces it, and onKeyDown
     * opens its menu.
     */
    public static MainMenuPresenter menuController;
    /**
     * Assigned at the start of onCreate; the ad, menu and back-press callbacks that log events all
     * rely on it being set by then.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Read from remote config in onCreate; it chooses both the layout and whether setupAds and the
     * home tip load a native or a standard banner.
     */
    public static boolean useNativeBanners;

    /**
     * The most recently loaded native ad, shared statically; loadNativeBanner destroys the
     * previous one before storing a new one, and setupNativeBanner reads it.
     */
    public static NativeAd nativeAd;

    /**
     * Null until a load succeeds, and set back to null after a failed load, a dismissal or a
     * failed show; showInterstitialAd checks it before anything else.
     */
    private InterstitialAd interstitialAd;

    /**
     * Failure counter for the standard banner: onAdFailedToLoad raises it up to this cap, and
     * onAdLoaded resets it to 0.
     */
    private int maxBannerRetries = 3;
    private int bannerRetryCount = 0;

    /**
     * Cap on automatic reloads after a failed interstitial load; with 2, one call can make at most
     * three load attempts in a row.
     */
    private int maxInterstitialRetries = 2;
    private int interstitialRetryCount = 0;

    /**
     * Remote-config flag: when true, fragment switches show no interstitial and only back
     * navigation does; it also splits click and impression events into the group1 and group2
     * names.
     */
    public static boolean showOnlyBackInterstitials;
    /**
     * Only assigned in setupAdmobBanner, so the lifecycle methods check it for null before
     * pausing, resuming or destroying it.
     */
    private AdView adView;
    private SharedPreferences prefs;


    private ConsentInformation consentInformation;

    /**
     * Holds the last game menu dialog built by showMainMenu.
     */
    private AlertDialog dialog;

    /**
     * Starts the ad SDK, requests an interstitial and, from the second launch on, picks the banner
     * kind. On the first launch the stored count is still 0 here, because onCreate raises it only
     * at its end; the home tip's OK button then sets up the banner instead.
     */
    private void setupAds() {

        // getAndSet returns the previous value, so only the first call per instance passes; later
        // calls from consent or onResume return at once.
        if (adsStarted.getAndSet(true)) return;

        MobileAds.initialize(this, initializationStatus -> {
        });

        // Sets the volume of ad audio to a low level for this app.
        MobileAds.setAppVolume(0.015f);

        loadInterstitialAd();

        Logger.debug("Use native banners? " + useNativeBanners);

        if (PrefStore.getTimesUsed(this) > 0) {
            reloadInterstitialAd();
            Logger.debug("use native banner value:" + useNativeBanners);
            if (useNativeBanners) {
                Logger.debug("true - setting up native banner");
                loadNativeBanner();
            } else {
                Logger.debug("false - setting up smart banner");
                setupSmartBanner();
            }
        }
    }


    /**
     * Builds a house banner that advertises the upgrade, reusing the native ad layout. It is used
     * when no native ad is available or a native load fails.
     */
    private void setupProNativeBanner() {
        Logger.debug("settin up go pro native banner in main fragment");

        final LinearLayout container = findViewById(R.id.ad_container);
        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);

        // The container's own params object is given to the ad view below, so the top margin set
        // on the container is shared by both.
        ViewGroup.LayoutParams params = container.getLayoutParams();

        container.setLayoutParams(params);

        MainFragmentActivity.setViewMargins(adView, 0, 0, 0, 0);
        MainFragmentActivity.setViewMargins(container, 0, 2, 0, 0);
        adView.setLayoutParams(params);

        TextView headline = adView.findViewById(R.id.tv_ad);
        TextView body = adView.findViewById(R.id.ad_body);
        Button btn = adView.findViewById(R.id.btn_ad);
        ImageView iv_icon = adView.findViewById(R.id.ad_icon);

        headline.setText(getString(R.string.get_pro_title));
        body.setText(getString(R.string.get_pro_body));
        btn.setText(getString(R.string.get_pro_btn));
        iv_icon.setBackground(getDrawable(R.drawable.logo));

        ImageView adArrow = adView.findViewById(R.id.ad_arrow);
        adArrow.setVisibility(View.GONE);

        body.setTextColor(getResources().getColor(R.color.betColorPrimaryDark));
        headline.setTextColor(getResources().getColor(R.color.betColorPrimaryDark));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upgrade screen from whichever activity is current.
                Intent intent = new Intent(currentActivity, UpgradeActivity.class);
                currentActivity.startActivity(intent);
            }
        });

        adView.setBackground(getDrawable(R.drawable.get_pro_ad));

        // Any earlier banner is removed so only one view sits in the container.
        container.removeAllViews();
        Logger.debug("adding native pro banner view");

        // The view starts fully transparent and fades in over 1000 ms; the container shows a dark
        // background during the fade and switches colour when it ends.
        adView.setAlpha(0f);
        container.addView(adView);

        container.setBackgroundColor(getResources().getColor(R.color.desaturated_black));

        adView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setBackgroundColor(getResources().getColor(R.color.grey_dark));
            }
        });
    }

    /**
     * Shows the stored native ad in the banner container. It runs from loadNativeBanner's
     * onAdLoaded and falls back to the house banner when nothing is stored.
     */
    private void setupNativeBanner() {
        Logger.debug("settin up native banner in main fragment");

        final LinearLayout container = findViewById(R.id.ad_container);
        // Copied to a local so the null check and populateNativeAd see the same ad even if a new
        // load replaces the static field.
        final NativeAd _nativeAd = nativeAd;

        if (_nativeAd == null) {
            setupProNativeBanner();
            return;
        }

        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);

        ViewGroup.LayoutParams params = container.getLayoutParams();

        container.setLayoutParams(params);

        MainFragmentActivity.setViewMargins(adView, 0, 0, 0, 0);
        MainFragmentActivity.setViewMargins(container, 0, 1, 0, 0);
        adView.setLayoutParams(params);


        populateNativeAd(_nativeAd, adView);
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        Logger.debug("adding native banner view");

        adView.setAlpha(0f);

        // Background colour comes from remote config; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        String bg_colour_hex = LotteryApplication.remoteConfig.getString("banner_bg_colour");
        adView.setBackground(new ColorDrawable(Color.parseColor(bg_colour_hex)));

        container.setBackgroundColor(getResources().getColor(R.color.desaturated_black));


        adView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setBackgroundColor(getResources().getColor(R.color.betColorPrimaryDark));
            }
        });

        // Added after the fade animation is started, unlike the house banner, which is added
        // before.
        container.addView(adView);
    }


    /**
     * Places HomeFragment under the "Home" tag, which onBackPressed looks up. When back-stack
     * entries already exist, nothing is replaced and no event is logged.
     */
    private void showHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() == 0) {
            FragmentTransaction fmTransaction = fm.beginTransaction();
            Fragment overview = new HomeFragment();
            fmTransaction.replace(R.id.fragments_container, overview, "Home");
            fmTransaction.commit();
            analytics.logEvent("home_screen_open", null);
        }
    }


    /**
     * Asks the user to rate the app. Both buttons finish the activity, so this dialog ends the
     * home screen either way; only OK clears the stored flag that allows the dialog again.
     */
    private void showRateDialog() {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog);
        androidx.appcompat.app.AlertDialog.Builder ratebox = new androidx.appcompat.app.AlertDialog.Builder(cw);
        ratebox.setTitle("Rate SA Lotto Results")
                .setMessage("If you like this app, please take a moment to rate it!")
                .setNegativeButton("Not Now",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                currentActivity.finish();
                            }
                        })
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    // Tries the store app's market scheme first; if no activity
                                    // handles it, ActivityNotFoundException switches to the web
                                    // address.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ie.welsavik.mylottosa"));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "https://market.android.com/details?id=ie.welsavik.mylottosa")));
                                }

                                PrefStore.setShowRateDialog(MainFragmentActivity.this, false);

                                currentActivity.finish();
                            }
                        });

        // The dialog is only created and shown while LotteryApplication reports the app as active.
        if (LotteryApplication.isActive()) {
            androidx.appcompat.app.AlertDialog dd = ratebox.create();
            dd.show();
        }
    }


    /**
     * Shows a full-screen tip once, only when the "home_tip" flag is 0 and the app has been opened
     * fewer than 3 times. For example, a stored count of 2 with the flag unset shows it, while a
     * count of 3 never does.
     */
    private void showHomeTip() {
        SharedPreferences currentSettings = LotteryApplication.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        int homeTipShown = currentSettings.getInt("home_tip", 0);

        int timesOpened = PrefStore.getTimesUsed(LotteryApplication.getAppContext());

        if (homeTipShown == 0 && timesOpened < 3) {

            // The flag is written with commit, synchronously, before the dialog appears, so the
            // tip is not repeated even if the app closes while it is open.
            SharedPreferences.Editor prefsEditor = currentSettings.edit();
            prefsEditor.putInt("home_tip", 1);
            prefsEditor.commit();

            final Dialog tipDialog = new Dialog(this);
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            tipDialog.setContentView(R.layout.customdialog_home_tip);

            Window window = tipDialog.getWindow();

            Button ok = (Button) tipDialog.findViewById(R.id.btn_ok);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the tip shows on the first launch, banner setup happens here, since
                    // setupAds skips banners while the count is 0. Dismissing the tip any other
                    // way skips this setup, and so does a consent flow that has not yet allowed
                    // ads.
                    tipDialog.dismiss();

                    if (!PrefStore.isProVersion(MainFragmentActivity.this)
                            && (consentInformation == null || consentInformation.canRequestAds())) {
                        if (useNativeBanners) {
                            Logger.debug("true - setting up native banner");
                            loadNativeBanner();
                        } else {
                            Logger.debug("false - setting up smart banner");
                            setupSmartBanner();
                        }
                    }

                }
            });

            // Stretches the dialog to full screen on a transparent background so the tip layout
            // covers the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tipDialog.show();
        }
    }


    /**
     * Opens LoadingActivity to refresh results when at least one hour has passed since the last
     * update and either stored prize update is 71 or more hours old. For example, a prize update
     * 80 hours ago with a general update 2 hours ago triggers it; the same prize age with a
     * general update 30 minutes ago does not.
     */
    private void checkForDataUpdate() {
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the gap is measured from the epoch and passes every test
        // below.
        long lastUpdatedTime = pref.getLong("lastUpdatedTime", 0);
        Date resultOpened = new Date(System.currentTimeMillis());
        long diff = resultOpened.getTime() - lastUpdatedTime;

        int diffHours = (int) TimeUnit.MILLISECONDS.toHours(diff);
        Logger.debug("Hours since last update:" + diffHours);

        int hourLimit = 1;

        long lastUpdatedLotto = pref.getLong("pref.update.lotto.prize", 0);
        long lastUpdatedLorlavan = pref.getLong("pref.update.lorlavan.prize", 0);

        Logger.debug("Lotto last updated" + lastUpdatedLotto);

        int diffLotto = (int) TimeUnit.MILLISECONDS.toHours(resultOpened.getTime() - lastUpdatedLotto);
        int diffPB = (int) TimeUnit.MILLISECONDS.toHours(resultOpened.getTime() - lastUpdatedLorlavan);

        Logger.debug("difference Lotto:" + diffLotto);
        Logger.debug("difference PB:" + diffPB);

        if ((diffLotto >= 71 || diffPB >= 71) && diffHours >= hourLimit) {
            // Without a connection it shows a toast instead. Because this runs on every onResume,
            // the toast repeats on each return while the data is stale.
            if (NetworkUtils.isConnected(this)) {
                Intent loadIntent = new Intent(getApplicationContext(), LoadingActivity.class);
                loadIntent.putExtra("fromResults", true);
                startActivity(loadIntent);
            } else {
                Toast toast = Toast.makeText(this, R.string.connect_to_use, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Called on each onResume so a user who has upgraded loses the ads on return.
     */
    private void checkProStatus() {
        if (PrefStore.isProVersion(this)) {
            hideAdView();
        }
    }


    /**
     * Loads a standard banner into the adView from the layout. The view stays hidden until
     * onAdLoaded, so a failed load leaves an empty but visible container.
     */
    private void setupAdmobBanner() {

        final LinearLayout container = (LinearLayout) findViewById(R.id.ad_container);

        adView = (AdView) findViewById(R.id.adView);

        boolean showAds = !PrefStore.isProVersion(LotteryApplication.getAppContext());

        // Pro status is read from the application context here, not from the activity.
        if (showAds) {

            Logger.debug("is not Pro version - createAdmobBanner");

            if (container != null) {
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            adView.setVisibility(View.GONE);

            AdRequest ad_request = new AdRequest.Builder().build();
            adView.loadAd(ad_request);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i("Ads", "onAdFailedToLoad");

                    analytics.logEvent("banner_admob_load_failed", null);


                    if (bannerRetryCount < maxBannerRetries) {
                        bannerRetryCount++;
                    } else {
                        Logger.debug("too many tries, not loading banner");
                    }
                }


                @Override
                public void onAdLoaded() {
                    // A successful load clears the failure count and reveals the banner.
                    bannerRetryCount = 0;
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Pro users get the whole container hidden instead of a banner.
            Logger.debug("is Pro version - createAdmobBanner");
            container.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a list dialog of games for one home section: 0 results, 1 saved numbers, 2 generator,
     * 3 statistics. Any other value only changes the title. The chosen game is stored through
     * setSelectedIndex or GameConstants before the matching fragment is opened through
     * switchFragmentWithAd.
     */
    private void showMainMenu(final int section, String[] menuValues) {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.Theme_AppCompat_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(cw);

        String menuTitle = "";

        switch (section) {
            case 0:
                menuTitle = "Latest Results";
                break;
            case 1:
                menuTitle = "Saved Numbers";
                break;
            case 2:
                menuTitle = "Number Generator";
                break;
            case 3:
                menuTitle = "Statistics";
                break;
            default:
                menuTitle = "Select a Game";
        }


        builder.setItems(menuValues, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // the list has a header view at position 0
                int index = which != 0 ? which - 1 : which;

                // New result sources are built on each click, so the availability counts below
                // reflect the data at the moment of the tap.
                ResultsSource<LorlavanPlusDraw> lorlavanPlusResults = new LorlavanPlusResults();
                new LorlavanResults();
                ResultsSource<DailyDraw> dailyResults = new DailyLottoData();
                ResultsSource<LottoPlus2Draw> lottoPlus2Results = new LottoPlus2Results();

                // Worked values: which 3 gives index 2, and both which 0 and which 1 give index 0.
                // Index 8 skips setSelectedIndex and, in the results section, opens RaffleResults;
                // which 9 gives that index.
                if (index != 8)
                    setSelectedIndex(index);

                switch (section) {
                    case 0:
                        // Games at index 4, 5 and 2 with no stored draws show a centred toast and
                        // stay on the current screen; the dialog is still dismissed.
                        if (index == 4 && lorlavanPlusResults.getCount() <= 0) {
                            Logger.debug("Not yet available!");
                            Toast toast = Toast.makeText(getCurrentActivity(), "Not yet available!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (index == 5 && dailyResults.getCount() <= 0) {
                            Logger.debug("Not yet available!");
                            Toast toast = Toast.makeText(getCurrentActivity(), "Not yet available!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (index == 2 && lottoPlus2Results.getCount() <= 0) {
                            Logger.debug("Not yet available!");
                            Toast toast = Toast.makeText(getCurrentActivity(), "Not yet available!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (index == 8) {
                            Intent raffleIntent = new Intent(currentActivity, RaffleResults.class);
                            currentActivity.startActivity(raffleIntent);
                        } else {
                            switchFragmentWithAd(getCurrentActivity(), new ResultsFragment(), "Results");
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        // Overrides the selection set above: index 1 becomes 3 and index 2 becomes
                        // 5, while index 0 keeps 0.
                        if (index == 1) {
                            setSelectedIndex(3);
                        } else if (index == 2) {
                            setSelectedIndex(5);
                        }
                        switchFragmentWithAd(getCurrentActivity(), new SavedLinesFragment(), "Saved Numbers");
                        dialog.dismiss();
                        break;
                    case 2:
                        if (index == 1) {
                            setSelectedIndex(3);
                        } else if (index == 2) {
                            setSelectedIndex(5);
                        }
                        switchFragmentWithAd(getCurrentActivity(), new NumberGeneratorFragment(), "Generator");
                        dialog.dismiss();
                        break;

                    case 3:
                        // Sets a static default ball set that other code reads; indices above 5
                        // leave the previous value in place.
                        if (index == 0) {
                            GameConstants.DEFAULT_BALLSET = "lotto";
                        } else if (index == 1) {
                            GameConstants.DEFAULT_BALLSET = "lottoplus";
                        } else if (index == 2) {
                            GameConstants.DEFAULT_BALLSET = "lottoplus2";
                        } else if (index == 3) {
                            GameConstants.DEFAULT_BALLSET = "lorlavan";
                        } else if (index == 4) {
                            GameConstants.DEFAULT_BALLSET = "powerballplus";
                        } else if (index == 5) {
                            GameConstants.DEFAULT_BALLSET = "daily";
                        }

                        switchFragmentWithAd(getCurrentActivity(), new StatisticsFragment(), "Stats");
                        dialog.dismiss();
                        break;
                }
            }
        });


        // The title chosen by the section switch above is applied here.
        builder.setTitle(menuTitle);

        dialog = builder.create();

        // The list is styled and given a 1-pixel header view before show; that header is why the
        // click handler shifts each position down by one.
        ListView lv = dialog.getListView();

        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_lighter)));
        lv.setDividerHeight(1);

        View v = new View(this);
        v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1));
        lv.addHeaderView(v);

        dialog.show();
    }


    /**
     * Final step of the consent chain, run after the consent form is shown or skipped. Ads start
     * only when the SDK now allows requests; either outcome is logged to analytics.
     */
    private void onConsentInfoUpdated(FormError consentError) {

        // A form error is only logged; the canRequestAds check still runs, so consent gathered
        // earlier can still start ads.
        if (consentError != null) {
            Log.w("ContentValues", String.format("%s: %s",
                    consentError.getErrorCode(),
                    consentError.getMessage()));
        }

        if (consentInformation.canRequestAds()) {
            analytics.logEvent("consent_given", null);
            setupAds();
        } else {
            analytics.logEvent("consent_not_given", null);
        }
    }

    /**
     * Failure handler for the consent info request; it only logs, so ads stay off until a later
     * check succeeds.
     */
    private static void logConsentError(FormError consentError) {
        Log.w("ContentValues", String.format("%s: %s",
                consentError.getErrorCode(),
                consentError.getMessage()));
    }

    /**
     * Refreshes consent info, then chains to requestConsentUpdate on success or logConsentError on
     * failure. consentInformation must be assigned before this is called.
     */
    private void requestConsent(ConsentRequestParameters params) {
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                this::requestConsentUpdate,
                MainFragmentActivity::logConsentError);
    }

    /**
     * Both wrappers delegate directly, so setupAds and the tip share one load path per ad type.
     */
    private void reloadInterstitialAd() {
        loadInterstitialAd();
    }

    private void setupSmartBanner() {
        setupAdmobBanner();
    }


    /**
     * Fills a native ad view from the ad's assets. The view slots are registered first so the SDK
     * can find them. When the ad or its headline is null nothing is filled and setNativeAd is
     * never called, leaving the view unbound.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        Logger.debug("populating");

        LinearLayout container = (LinearLayout) adView.findViewById(R.id.ad_text_container);

        // Register view components
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ad));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        // Check if nativeAd is not null and a headline is available to display. If yes, update the assets of nativeAd in Views
        if (nativeAd == null) {
            return;
        }

        //set the header
        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Headlines longer than 20 characters switch to a smaller pixel size; for example, a
            // 25-character headline uses banner_small_text, while a 20-character one keeps the
            // layout size.
            if (nativeAd.getHeadline().length() > 20) {
                ((TextView) adView.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.banner_small_text));
            }


            //set the body
            if (nativeAd.getBody() == null) {
                Logger.debug("body is null");
                // INVISIBLE rather than GONE keeps the body's space, so the layout does not shift.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            //set the call to action
            if (nativeAd.getCallToAction() == null) {
                Logger.debug("call to action is null");
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // Call-to-action labels longer than 13 characters get the smaller button text
                // size.
                if (nativeAd.getCallToAction().length() > 13) {
                    ((Button) adView.getCallToActionView()).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.banner_small_button));
                }
            }

            //set the icon
            if (nativeAd.getIcon() == null) {
                Logger.debug("icon is null");
                // With no icon, the text container is widened over the icon's area.
                setNativeIconLayout(container, adView);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            // Called last, after every asset view is filled, binding the ad to the registered
            // views.
            adView.setNativeAd(nativeAd);

        }

    }

    /**
     * Sets margins in pixels and requests a new layout. It does nothing when the view's params are
     * null or lack margin support.
     */
    public static void setViewMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * One-time setup run from onCreate after setContentView, since showHomeFragment needs the
     * fragments container in the layout. The shared LineLimits.backgrounds list is shuffled in
     * place on each run.
     */
    public void initialize() {
        menuController = new MainMenuPresenter(this);
        setupStatusBar();
        Collections.shuffle(LineLimits.backgrounds);
        showHomeFragment();
    }


    /**
     * Replaces the visible fragment and pushes an unnamed back-stack entry. For free users the
     * interstitial is offered first unless showOnlyBackInterstitials is set; whether it actually
     * shows is still decided by showInterstitialAd.
     */
    public void switchFragmentWithAd(Activity source, Fragment target, String tag) {

        if (!PrefStore.isProVersion(this)) {
            if (!showOnlyBackInterstitials) {
                Logger.debug("showing ad from home switchFragmentAd");
                showInterstitialAd();
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragments_container, target, tag);

        transaction.addToBackStack(null);

        transaction.commit();

        Timer timer = new Timer();
        // nothing is scheduled on it; cancelling ends its thread
        timer.cancel();
    }

    /**
     * Same transaction as switchFragmentWithAd, with no ad, and the back-stack entry named by the
     * tag; used for the About and Settings screens.
     */
    public void switchFragment(Activity source, Fragment target, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragments_container, target, tag);

        transaction.addToBackStack(tag);


        transaction.commit();
    }


    /**
     * Used when a native ad has no icon: it sets the text container's margins to 20 dp left and
     * 130 dp right, converted with the screen density, and hides the icon view. For example, at
     * density 2 that gives 40 px and 260 px. The parent must have FrameLayout params or the cast
     * throws ClassCastException.
     */
    public void setNativeIconLayout(LinearLayout parent, NativeAdView nativeAdView) {


        Resources r = this.getResources();
        float density = r.getDisplayMetrics().density;


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.setMargins((int) (20 * density), 0, (int) (130 * density), 0);

        parent.setLayoutParams(layoutParams);

        nativeAdView.getIconView().setVisibility(View.GONE);
    }

    /**
     * An interstitial may show only when the seconds since the last one reach the remote
     * "ad_interval", the user is not pro, and the app has been opened more than twice. For
     * example, with an interval of 120, an ad shown 90 s ago blocks it and one shown 150 s ago
     * allows it. A last-shown time of 0 always passes the interval test.
     */
    protected boolean canShowInterstitial() {
        Logger.debug("Checking can serve ad");

        boolean showAd = false;
        long secondDifference;
        long showAdInterval = LotteryApplication.remoteConfig.getLong("ad_interval");

        Logger.debug("show ad interval is:  " + showAdInterval);

        long lastShown = PrefStore.getAdLastShown(this);

        secondDifference = (System.currentTimeMillis() - lastShown) / 1000;

        Logger.debug("last shown time: " + lastShown);
        Logger.info("Ad second difference: " + secondDifference);

        if (secondDifference >= showAdInterval) {
            if (!PrefStore.isProVersion(this) && PrefStore.getTimesUsed(this) > 2) {
                showAd = true;
                Logger.info("showing ad...");
            } else {
                Logger.info("not showing ad...");
            }
        }

        // Repeats the pro check so a pro user gets false even when the interval test fails.
        if (PrefStore.isProVersion(this)) {
            showAd = false;
        }

        Logger.debug("returning show ads: " + showAd);
        return showAd;
    }


    /**
     * Loads a new native banner for free users when the seconds since the last banner request
     * reach the remote "native_banner_refresh_seconds". For example, with a rate of 60, a request
     * made 45 s ago skips the reload.
     */
    public void refreshNativeBanner() {
        if (useNativeBanners && !PrefStore.isProVersion(this)) {
            long refreshRate = LotteryApplication.remoteConfig.getLong("native_banner_refresh_seconds");

            long secondDifference;
            long lastShown = PrefStore.getBannerAdLastShown(this);

            secondDifference = (System.currentTimeMillis() - lastShown) / 1000;

            Logger.info("banner refresh rate: " + refreshRate);
            Logger.info("Banner Ad second difference: " + secondDifference);
            if (secondDifference >= refreshRate) {
                analytics.logEvent("refreshing_banner", null);

                loadNativeBanner();
            }
        }
    }

    /**
     * On the home fragment, back normally exits, but every tenth launch count with the rate flag
     * still set opens the rate dialog instead. From another fragment, back is blocked while a
     * session flag reports loading; otherwise it refreshes the banner, pops the back stack and may
     * show an interstitial.
     */
    @Override
    public void onBackPressed() {

        // The "Home" tag comes from showHomeFragment; the fragment is dereferenced without a
        // check.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");
        if (fragment.isVisible()) {
            // Examples: a count of 10 or 20 can show the dialog, while 0 passes the modulo but
            // fails the later check of more than 1.
            boolean showRate = PrefStore.getTimesUsed(this) % 10 == 0;
            boolean showRateDialog = showRate && PrefStore.isShowRateDialog(this) && PrefStore.getTimesUsed(this) > 1;
            if (showRateDialog) {
                Logger.info("Showing request to rate app...");
                showRateDialog();
                // Raising the count makes the modulo test fail on the next back press, so the user
                // can leave if the dialog is closed without a button.
                PrefStore.setTimesUsed(this, PrefStore.getTimesUsed(this) + 1);
            } else {
                super.onBackPressed();
            }
        } else {
            if (LotteryApplication.getSessionFlag()) {
                Toast toast = Toast.makeText(this, "Please wait, loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                analytics.logEvent("back_to_home_from_fragment", null);

                refreshNativeBanner();
                super.onBackPressed();

                // Looked up after popping, so the checks below concern what the user returns to:
                // landing on Settings, About or Help shows no interstitial.
                Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("Settings");
                Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag("About");
                Fragment helpFragment = getSupportFragmentManager().findFragmentByTag("Help");

                boolean showAd = true;

                showAd = settingsFragment != null && settingsFragment.isVisible() ? false : showAd;
                showAd = aboutFragment != null && aboutFragment.isVisible() ? false : showAd;
                showAd = helpFragment != null && helpFragment.isVisible() ? false : showAd;

                if (showAd) {
                    showInterstitialAd();
                }
            }
        }
    }


    /**
     * Click handler for the home buttons; game buttons open showMainMenu with a different list per
     * section. The generator section gets the three-item list and statistics the six-item list,
     * and the menu handler's index mapping depends on these orders.
     */
    public void onClickFeature(View v) {

        String[] mainFeatures = new String[]{
                getString(R.string.latest_results_lotto),
                getString(R.string.latest_results_lottoplus_1),
                getString(R.string.latest_results_lottoplus_2),
                getString(R.string.latest_results_lorlavan),
                getString(R.string.latest_results_lorlavan_plus),
                getString(R.string.latest_results_daily),
                getString(R.string.latest_results_lottoplus2),
                getString(R.string.latest_results_raffle),
                getString(R.string.latest_results_lorlavan_numbers)};

        String[] latestResults = new String[]{
                getString(R.string.latest_results_lotto),
                getString(R.string.latest_results_lottoplus_1),
                getString(R.string.latest_results_lottoplus_2),
                getString(R.string.latest_results_lorlavan),
                getString(R.string.latest_results_lorlavan_plus),
                getString(R.string.latest_results_daily)};

        String[] latestStats = new String[]{
                getString(R.string.latest_results_lotto),
                getString(R.string.latest_results_lorlavan),
                getString(R.string.latest_results_daily)};

        String[] savedNumbers = new String[]{
                getString(R.string.latest_results_lotto) + " & " + getString(R.string.latest_results_lottoplus_1),
                getString(R.string.latest_results_lorlavan) + " & " + getString(R.string.latest_results_lorlavan_plus),
                getString(R.string.latest_results_daily)};

        switch (v.getId()) {
            case R.id.button_about:
                switchFragment(getCurrentActivity(), new AboutFragment(), "About");
                break;

            case R.id.button_latestResults:
                showMainMenu(0, mainFeatures);
                break;

            case R.id.button_savedNumbers:
                showMainMenu(1, savedNumbers);
                break;

            case R.id.button_numberGenerator:
                showMainMenu(2, latestStats);
                break;

            case R.id.button_statistics:
                showMainMenu(3, latestResults);
                break;

            case R.id.button_settings:
                switchFragment(getCurrentActivity(), new SettingsFragment(), "Settings");
                break;

            case R.id.button_go_pro:
                Intent intent = new Intent(currentActivity, UpgradeActivity.class);
                currentActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Order matters: the remote flags must be read before the layout is chosen, initialize needs
     * that layout, and the launch count is raised last so setupAds sees the previous count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        useNativeBanners = LotteryApplication.remoteConfig.getBoolean("use_native_banners_live");
        showOnlyBackInterstitials = LotteryApplication.remoteConfig.getBoolean("show_only_back_interstitials");

        // isNativeBannerEnabled returns true, so this keeps the remote value.
        if (!isNativeBannerEnabled()) {
            useNativeBanners = false;
        }

        // Pro users and the standard-banner mode share the plain layout; the native layout is used
        // only for free users with native banners on.
        if (PrefStore.isProVersion(this) || !useNativeBanners) {
            Logger.debug("not using native ads");
            setContentView(R.layout.main);
        } else {
            Logger.debug("using native ads");
            setContentView(R.layout.main_native_ads);
        }


        initialize();


        prefs = LotteryApplication.getAppContext().getSharedPreferences(
                "pref", Context.MODE_PRIVATE);


        // With consent enabled, free users start ads only after the consent SDK allows requests;
        // otherwise setupAds runs directly.
        boolean useConsentSDK = LotteryApplication.remoteConfig.getBoolean("consent_enabled");

        if (useConsentSDK && !PrefStore.isProVersion(this)) {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            Logger.debug("Free user");

            if (consentInformation.canRequestAds()) {
                Logger.debug("Can request ads");
                setupAds();
            } else {
                Logger.debug("Cannot request ads");
                requestConsent(params);
            }

        } else {
            if (!PrefStore.isProVersion(this)) {
                Logger.debug("Free user");
                setupAds();
            } else {
                Logger.debug("PRO user");
                // Remembered so onResume can start ads if the user is no longer pro when they
                // return.
                wasProUser = true;
            }
        }

        // The flag is also checked inside showHomeTip, which further requires fewer than 3
        // launches.
        int homeTipShown = prefs.getInt("home_tip", 0);
        if (homeTipShown == 0) {
            showHomeTip();
        }


        // Counts this launch, so the next onCreate and every later check read the raised value.
        PrefStore.setTimesUsed(this, PrefStore.getTimesUsed(this) + 1);
    }


    /**
     * Always returns true.
     */
    private boolean isNativeBannerEnabled() {
        return true;
    }


    /**
     * Success step of requestConsent: shows the consent form when the SDK says it is needed, then
     * passes any form error to onConsentInfoUpdated.
     */
    private void requestConsentUpdate() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this, this::onConsentInfoUpdated);
    }

    /**
     * Releases the standard banner only when setupAdmobBanner created one, after the
     * application-wide ad switch is turned off.
     */
    protected void onDestroy() {
        Logger.debug("fragment activity onDestroy(Main)");
        LotteryApplication.disableAds();

        if (adView != null) {
            adView.destroy();

        }

        super.onDestroy();
    }

    /**
     * The menu key is always consumed, even when the menu does not open because no presenter
     * exists or ads are disabled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Logger.debug("pressing menu btn");
            if (menuController != null && LotteryApplication.isAdsEnabled())
                menuController.openMenu();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pauses the banner's activity while the screen is hidden; onResume resumes it.
     */
    protected void onPause() {

        if (adView != null) {
            adView.pause();

        }

        super.onPause();
        Logger.debug("fragment activity onPause(Main)");

    }

    /**
     * Guard that lets setupAds run once per activity instance.
     */
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);
    /**
     * Set in onCreate for pro users and cleared in onResume once ads are started for a downgraded
     * user.
     */
    private boolean wasProUser = false;


    protected void onResume() {

        super.onResume();
        // Runs on every resume, so the pro check and the stale-data check repeat each time the
        // user returns.
        checkProStatus();
        checkForDataUpdate();

        if (adView != null) {
            adView.resume();
        }

        boolean isProUser = PrefStore.isProVersion(this);

        // setupAds has not run in this instance, so its once-only flag still lets it through.
        // The consent check that onCreate skipped for a PRO user runs first where it is enabled.
        if (!isProUser && wasProUser)  {
            Logger.debug("was pro user oncreate but not anymore");
            if (LotteryApplication.remoteConfig.getBoolean("consent_enabled")) {
                consentInformation = UserMessagingPlatform.getConsentInformation(this);
                if (consentInformation.canRequestAds()) {
                    setupAds();
                } else {
                    requestConsent(new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build());
                }
            } else {
                setupAds();
            }
            wasProUser = false;
        }

        Logger.debug("fragment activity onResume(Main)");
        // Logged, and offered to in-app messaging, on every resume, not only on first display.
        FirebaseAnalytics.getInstance(this).logEvent("home_screen_visible", null);


        FirebaseInAppMessaging.getInstance().triggerEvent("home_screen_visible");
    }

    protected void onStart() {

        super.onStart();
        Logger.debug("fragment activity onStart(Main)");
    }

    protected void onStop() {

        super.onStop();
        Logger.debug("fragment activity onStop(Main)");
    }


    double adRatio = 0.5;
    boolean fragmentsEnabled = true;
    boolean interstitialLoadFailed = false;

    /**
     * Shows the preloaded interstitial only when one is loaded, ads are enabled app-wide and
     * canShowInterstitial passes. Showing stores the current time, restarting the interval count;
     * otherwise the call does nothing.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            Logger.info("OK Received ad");
            if (LotteryApplication.isAdsEnabled()) {
                if (canShowInterstitial()) {
                    Logger.debug("Showing ad");
                    interstitialAd.show(this);
                    PrefStore.setAdLastShown(this, System.currentTimeMillis());

                    analytics.logEvent("admob_ad_shown", null);
                }
            }
        } else {
            Logger.info("admob interstitial null");
        }
    }


    /**
     * Requests one native ad with a new AdLoader each call. The loaded-ad listener stores or
     * destroys the ad, and the ad listener's onAdLoaded then shows it through setupNativeBanner; a
     * failure shows the house banner.
     */
    public void loadNativeBanner() {
        AdLoader.Builder builder = new AdLoader.Builder(LotteryApplication.getAppContext(), "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd _nativeAd) {
                // An ad that arrives while ads are disabled is destroyed and the stored one is
                // kept.
                if (!LotteryApplication.isAdsEnabled()) {
                    Logger.debug("native banner ad not loading - application not visible");
                    _nativeAd.destroy();
                } else {
                    // the ad it replaces is destroyed, as an ad that is not stored is
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = _nativeAd;
                }
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Logger.debug("native ad failed to load: " + adError);
                analytics.logEvent("banner_native_load_failed", null);
                setupProNativeBanner();
            }

            @Override
            public void onAdLoaded() {
                Logger.debug("native ad loaded mainfragment");
                setupNativeBanner();
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // Stamped when the request is sent, not when it loads, so refreshNativeBanner measures its
        // interval from the request even if it fails.
        PrefStore.setBannerAdLastShown(this, System.currentTimeMillis());


    }


    /**
     * Turns off the translucent status bar and sets its colour; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * must be set for setStatusBarColor to take effect.
     */
    public void setupStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black87));
    }

    /**
     * Requests an interstitial and keeps it in interstitialAd. A failure reloads immediately until
     * the retry cap: with a cap of 2, counts 0 and 1 each reload and the third failure stops. A
     * success resets the count, and a dismissed ad triggers a fresh load.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(MainFragmentActivity.this, AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());

                        // This flag is set on any failure; nothing in this class reads it.
                        interstitialLoadFailed = true;

                        if (interstitialRetryCount < maxInterstitialRetries) {
                            interstitialRetryCount++;
                            interstitialAd = null;
                            MainFragmentActivity.this.loadInterstitialAd();
                        }

                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        // The full-screen callback is attached on each load, so each ad instance
                        // reports its own clicks, dismissal and impressions.
                        interstitialAd = loadedAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {

                                Log.d(TAG, "Ad was clicked.");
                                if (!showOnlyBackInterstitials) {
                                    analytics.logEvent("group1_ad_click", null);
                                } else {
                                    analytics.logEvent("group2_ad_click", null);
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Logger.debug("ad has been closed");
                                // If the app has gone to the background while the ad was open,
                                // dismissal starts a new instance of this activity.
                                if (!LotteryApplication.isAdsEnabled()) {
                                    Logger.debug("application visible: false");
                                    Intent mainIntent = new Intent(currentActivity, MainFragmentActivity.class);
                                    MainFragmentActivity.this.startActivity(mainIntent);
                                }

                                Log.d(TAG, "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                                // Reloading after dismissal keeps one ad ready for the next
                                // showInterstitialAd.
                                MainFragmentActivity.this.loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(TAG, "Ad failed to show fullscreen content.");
                                // A failed show clears the ad without reloading, so
                                // showInterstitialAd finds null until another load runs.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d(TAG, "Ad recorded an impression.");
                                if (!showOnlyBackInterstitials) {
                                    analytics.logEvent("group1_ad_impression", null);
                                } else {
                                    analytics.logEvent("group2_ad_impression", null);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "Ad showed fullscreen content.");
                            }
                        });
                        Log.i(TAG, "onAdLoaded");

                        interstitialRetryCount = 0;
                    }
                });
    }
}
