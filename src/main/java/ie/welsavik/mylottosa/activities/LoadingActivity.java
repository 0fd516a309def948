/*
 * Runs the startup screen: it refreshes local data behind a progress bar, may re-check purchases,
 * then opens the next screen. Billing starts only when the last purchase check is at least an hour
 * old or the screen came from an upgrade. It proceeds as a chain of callbacks: connect, query
 * one-time purchases, and only if there are none, query subscriptions and hand the first to a
 * server check whose state callbacks set free or pro limits. If the remote config is ready, the
 * database update starts with a 60-second timeout; the update's end, the timeout and the config
 * failure all lead to openNextScreen and finish.
 */
package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.net.ListViewUtils;
import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.ui.menu.ConfigHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import billing.PurchaseChecker;
import billing.SubscriptionListener;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import lotto.update.DatabaseUpdateTask;

import logging.Logger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements SubscriptionListener; onSubscriptionStateChanged maps each reported subscription
 * state to the free or pro setup, and verifySubscription hands this activity to the purchase check
 * task.
 */
public class LoadingActivity extends BaseActivity implements SubscriptionListener {

    private final boolean enabled = false;
    Context context = LoadingActivity.this;

    private DatabaseUpdateTask loadTask;
    AsyncTask<Void, Void, Void> preloadTask;
    AsyncTask<Void, Void, Void> checkTask;
    /**
     * Last state applied by onSubscriptionStateChanged; -1 means no state has arrived yet, so the
     * first callback is taken as it comes.
     */
    int subscriptionState = -1;
    int spareCount = 0;
    int callbackCount = 0;
    /**
     * Counts failed billing connection attempts; retryConnection gives up once this passes 3, so
     * at most three reconnects follow the first attempt.
     */
    int retryCount = 0;
    /**
     * Set when the subscription query's result check passes; after that retryConnection no longer
     * reconnects and only calls c() on the client.
     */
    private boolean subscriptionChecked = false;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;
    private PackageInfo packageInfo;
    private FirebaseAnalytics analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        analytics = FirebaseAnalytics.getInstance(this);
        // 3,600,000 ms is one hour.
        analytics.setSessionTimeoutDuration(3600000);

        // The flag is cleared on the first pass through this screen, so every later launch reads
        // as not first.
        if (PrefStore.isFirstLaunch(this)) {
            PrefStore.setFirstLaunch(this, false);
        }

        Window window = getWindow();
        // Clearing translucent status and letting the window draw system bar backgrounds is what
        // lets the status bar colour set below take effect.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryGreen));

        Long lastCheckTime = PurchaseChecker.getLastCheckTime();
        Date cal = new Date(System.currentTimeMillis());
        // Whole hours, truncated: 59 minutes since the last check gives 0 and skips billing, while
        // 61 minutes gives 1 and runs it.
        int hours = (int) TimeUnit.MILLISECONDS.toHours((cal.getTime() - lastCheckTime));

        // re-check purchases at most once an hour
        if (hours >= 1 || getIntent().getBooleanExtra("fromUpgrade", false)) {
            setupBilling();
        }

        PrefStore.isProVersion(LotteryApplication.getAppContext());

        // Checks config readiness off the main thread; only onPostExecute touches the UI and
        // starts the next step.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                if (ConfigHelper.isReady()) {
                    // fetchRemoteConfig only starts an asynchronous fetch bound to this activity,
                    // so true is returned without waiting for it to complete.
                    fetchRemoteConfig(LoadingActivity.this);
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean configReady) {
                if (configReady) {
                    // The 60-second timeout is armed only on this path, after the update has
                    // started; timeoutRunnable opens the next screen if the update has not done so
                    // by then.
                    startPreload();
                    timeoutHandler.postDelayed(timeoutRunnable, 60_000); // 60 seconds
                } else {
                    Toast.makeText(LoadingActivity.this, R.string.connection_failure, Toast.LENGTH_LONG).show();
                    // Without a ready config no data update runs; after 100 ms the next screen
                    // opens and this one finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            openNextScreen();
                            finish();
                        }
                     }, 100);
                }
            }
        }.execute();


    }

    /**
     * Compares every product of every one-time purchase with sa_pro_purchase; a match makes the
     * user pro for life. Subscriptions are queried only when the list is empty, so a non-empty
     * list without that product leaves the pro-for-life flag and subscriptions untouched.
     */
    private void queryInAppPurchases() {
        QueryPurchasesParams params =
                QueryPurchasesParams.a()
                        .setProductType("inapp")
                        .a();
        billingClient.queryPurchasesAsync(params,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        Logger.info("Listing all purchase order IDs:");
                        // check error, or if purchases are null
                        if (result.b() != 0 || list == null) {
                            Logger.info("Problem checking purchases");
                            return;
                        }

                        //check if proForLife is here
                        for (Purchase purchase : list) {
                            Logger.info(purchase.a());
                            List<String> productsList = purchase.d();
                            for (String product : productsList) {
                                Logger.info("Product: " + product);
                                if (product.equals("sa_pro_purchase")) {
                                    Logger.info("Pro one time purchase found");
                                    setProForLife();
                                } else {
                                    Logger.info("No pro one time purchase found");
                                }
                            }
                        }

                        // check subscriptions if they exist
                        if (list.size() == 0) {
                            Logger.info("No one time purchases found");
                            setNotProForLife();
                            querySubscriptions();
                        }
                    }
                });
    }

    /**
     * Queries subscriptions; only a zero b() sets subscriptionChecked, which in turn stops further
     * reconnect attempts in retryConnection.
     */
    private void querySubscriptions() {

        Logger.info("Checking subscriptions");
        QueryPurchasesParams params =
                QueryPurchasesParams.a()
                        .setProductType("subs")
                        .a();
        billingClient.queryPurchasesAsync(params,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        Logger.info("Listing all subscription purchase order IDs:" + result.b());

                        // check if result is ok
                        if (result.b() == 0) {
                            subscriptionChecked = true;
                            // Only the first subscription is sent for checking; an empty list
                            // makes the user free at once, and a null list changes nothing.
                            if ((purchases != null) && purchases.size() > 0) {
                                Logger.info("subscription purchases found");
                                verifySubscription(purchases.get(0));
                            } else if ((purchases != null) && purchases.size() == 0) {
                                Logger.info("subscription list is empty");
                                setFreeVersion();
                            } else {
                                Logger.info("subscription list is null");
                            }
                        }
                    }
                });
    }

    /**
     * Runs the database update; its progress drives the bar and status text, and on completion it
     * records the update time and, 800 ms later, opens the next screen.
     */
    private void startPreload() {
        loadTask = new DatabaseUpdateTask(this) {

            @Override
            protected void onPostExecute(Void result) {
                // AsyncTask skips this once the task is cancelled, so after the timeout has fired
                // a late end of the update neither saves the time nor opens a second screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveLastUpdatedTime();
                        openNextScreen();
                        finish();
                    }
                }, 800);
            }

            @Override
            protected void onProgressUpdate(Integer... value) {

                // Progress is 0 when the task publishes no value.
                int progress = 0;
                if (value.length > 0) {
                    progress = value[0];
                }
                updateProgress(progress);
                updateStatusText(progress);
            }
        };
        loadTask.execute();

    }

    /**
     * Stores the current time in epoch milliseconds under lastUpdatedTime in the private pref
     * file; apply writes it in the background.
     */
    private void saveLastUpdatedTime() {
        Date cal = new Date(System.currentTimeMillis()); //get local date
        SharedPreferences timePref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = timePref.edit();
        editor.putLong("lastUpdatedTime", cal.getTime()).apply();
        Logger.info("setting last updated time to " + cal.getTime());
    }

    private void setNotProForLife() {
        PrefStore.setProForLife(LotteryApplication.getAppContext(), false);
        Logger.info("is Not PRO For Life version");
    }

    /**
     * Sets both the pro-for-life and the pro flags and applies pro line limits, in addition to
     * marking the analytics user property PRO.
     */
    private void setProForLife() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "PRO");
        }
        PrefStore.setProForLife(LotteryApplication.getAppContext(), true);
        PrefStore.setProVersion(LotteryApplication.getAppContext(),true);
        LineLimits.applyProLimits();
        Logger.info("is PRO For Life version");
    }

    private void setProVersion() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "PRO");
        }
        PrefStore.setProVersion(LotteryApplication.getAppContext(), true);
        LineLimits.applyProLimits();
        Logger.info("is PRO version");
    }

    private void setFreeVersion() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "FREE");
        }
        PrefStore.setProVersion(LotteryApplication.getAppContext(), false);
        LineLimits.applyFreeLimits();
        Logger.info("is NOT PRO version");
    }

    /**
     * A paused subscription gets the same result as free: a FREE analytics property, the pro flag
     * false and free limits.
     */
    private void setPausedVersion() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "FREE");
        }
        PrefStore.setProVersion(LotteryApplication.getAppContext(), false);
        LineLimits.applyFreeLimits();
        Logger.info("is NOT PRO version");
    }

    /**
     * Builds a new billing client with an empty purchases-updated listener, because purchases are
     * only read here through the queries, then connects.
     */
    private void setupBilling() {
        Logger.info("Setting up billing (new)");
        purchasesListener =
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    }
                };


        billingClient = BillingClient.newBuilder(LotteryApplication.getAppContext())
                .setListener(purchasesListener)
                .b()
                .a();
        connectBilling();
    }

    /**
     * Each call starts a new connection; success moves on to the one-time purchase query, and any
     * setup failure or later disconnect goes through retryConnection.
     */
    void connectBilling() {
        Logger.info("trying to establish connection");
        billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.b() == 0) {
                            Logger.info("connection established");
                            queryInAppPurchases();
                        }else {
                            retryConnection();
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        retryConnection();
                    }
                });
    }

    /**
     * Ends the attempts by calling c() once a subscription check has passed or after more than
     * three retries; otherwise it reconnects only when e() returns 0. Example: a fourth failure
     * makes retryCount 4, which exceeds 3, so no fifth connection is tried.
     */
    void retryConnection(){
        if(subscriptionChecked){
            billingClient.c();
            Logger.info("no need to retry, a check has completed");
            return;
        }
        retryCount++;
        Logger.info("retryCount:"+retryCount);

        if(retryCount > 3){
            billingClient.c();
            Logger.info("all tries gone. connection failed");
            return;
        } else {
            int code = billingClient.e();
            if(code == 0){
                Logger.info("re-trying to establish connection");
                connectBilling();
            }else {
                billingClient.c();
                Logger.info("all tries gone. connection failed");
            }
        }
    }

    /**
     * Starts a fetch and activation of the application's remote config; binding the listener to
     * the given activity means it is dropped when that activity stops.
     */
    public static void fetchRemoteConfig(Activity activity) {

        LotteryApplication.remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    task.getResult().booleanValue();
                }

            }
        });

    }
    /**
     * Picks the next screen: IntroActivity when times used is 0; when opened from results or an
     * upgrade, this screen just finishes; otherwise DailyIntroActivity if the stored whats-new
     * code is below this build's versionCode, else MainFragmentActivity. Example: stored 41 and
     * versionCode 42 opens DailyIntroActivity, and 42 is then stored, so the next launch goes to
     * MainFragmentActivity.
     */
    private void openNextScreen() {
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Error reading versionCode");
            e.printStackTrace();
        }

        int whatsNew = PrefStore.getWhatsNew(this);

        int timesOpened = PrefStore.getTimesUsed(LotteryApplication.getAppContext());
        if (timesOpened == 0) {
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            Intent intent = getIntent();
            boolean fromResults = intent.getBooleanExtra("fromResults", false);
            boolean fromUpgrade = intent.getBooleanExtra("fromUpgrade", false);

            if (fromResults || fromUpgrade) {
                finish();
            } else {
                startActivity(new Intent(this, whatsNew < packageInfo.versionCode ? DailyIntroActivity.class : MainFragmentActivity.class));
            }

        }
        // Stored on every path, the intro one included, so the daily intro opens at most once per
        // versionCode.
        PrefStore.setWhatsNew(this, packageInfo.versionCode);
    }

    @Override
    protected void onDestroy() {
        if (preloadTask != null) {
            preloadTask.cancel(true);
        }
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        // Leaving the screen stops the way on to the next one: the sync still finishes its
        // writes, but its onPostExecute and the timeout no longer run.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        timeoutHandler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    private void updateProgress(int progress) {
        ProgressBar barProgress = (ProgressBar) findViewById(R.id.barProgressLoading);
        barProgress.setProgress(progress);
    }

    /**
     * Only exact milestone values change the text: 45 shows the update step, while 50 falls back
     * to the default text; 90 and 100 both show the done text.
     */
    private void updateStatusText(int progress) {
        String text = getString(R.string.setting_default);
        switch (progress) {

            case 15:
                text = getString(R.string.setting_prepair);
                break;
            case 30:
                text = getString(R.string.setting_master);
                break;
            case 45:
                text = getString(R.string.setting_update);
                break;
            case 58:
                text = getString(R.string.setting_imap);
                break;
            case 71:
                text = getString(R.string.setting_files);
                break;
            case 81:
                text = getString(R.string.setting_build);
                break;
            case 90:
            case 100:
                text = getString(R.string.setting_done);
                break;
        }
        // Goes through ListViewUtils so the text is set on the UI thread.
        ListViewUtils.setTextOnUiThread((TextView) findViewById(R.id.txtSettingSub), text);
    }


    /**
     * Built during activity construction on the main thread, so the timeout runs on the main
     * looper.
     */
    private final Handler timeoutHandler = new Handler();
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns early if the update never started or the screen is already closing, so the
            // next screen is not opened twice.
            if (loadTask == null || LoadingActivity.this.isFinishing()) {
                return;
            }
            Toast.makeText(LoadingActivity.this, "Could not connect!", Toast.LENGTH_LONG).show();
            // cancel(false) lets the update keep running in the background but stops its
            // onPostExecute from opening another screen.
            loadTask.cancel(false);
            openNextScreen();
            finish();
        }
    };

    /**
     * Maps a reported state to the app's tier: 1, 2 and 3 keep pro, 4 gives free and 5 the paused
     * setup; 0 only logs and leaves subscriptionState as it was.
     */
    @Override
    public void onSubscriptionStateChanged(int result, String tier, Long expiryTime, String sku) {

        callbackCount++;

        // State 1: Active, State 2: Cancelled, State 3: Payment Pending, State 4: No subscription, expired, State 5: Paused

        // a previously received state can override the state of a later callback
        int newState = result;
        // After 1, every later result counts as 1; after 3 or 2, anything but 1 keeps the earlier
        // state. Example: callbacks 3 then 4 stay pro at state 3, while 4 then 1 moves to 1.
        if(subscriptionState == 1){
            newState = 1;
        } else if(subscriptionState == 3 && result != 1){
            newState = 3;
        }else if(subscriptionState == 2 && result != 1){
            newState = 2;

        }else if(subscriptionState == 0 && result == 4){
            newState = 0;
        } else if(subscriptionState == 1 && result == 5){
            newState = 5;
        }

        switch (newState) {
            case 1:
                Logger.info("State 1: Active");
                setProVersion();
                subscriptionState = 1;
                break;
            case 2:
                Logger.info("State 2: Cancelled");
                setProVersion();
                subscriptionState = 2;
                break;
            case 3:
                Logger.info("State 3: Payment Pending, was declined");
                setProVersion();
                subscriptionState = 3;
                break;
            case 4:
                Logger.info("State 4: No subscription, expired!");
                setFreeVersion();
                subscriptionState = 4;
                break;
            case 5:
                Logger.info("State 5: Subscription paused");
                setPausedVersion();
                subscriptionState = 5;
                break;
            case 0:
                Logger.info("State 0: Could not get details!");
                break;

        }


    }

    /**
     * Sends the first product ID and the purchase token to PurchaseChecker.CheckPurchaseTask along
     * with this activity; auto_renew is only logged and does not change the request.
     */
    private void verifySubscription(final Purchase purchase) {

        String productID = purchase.d().get(0);
        String token = purchase.g();
        boolean auto_renew = purchase.j();

        Logger.info("token found");
        Logger.info("User is still subscribed to "+productID+" but need to check auto_renew status");

        if (!auto_renew) {
            Logger.info("auto renew is false, checking expiry time on server");
        } else {
            Logger.info("auto_renew is set to true - has not been cancelled");
        }

        Logger.info("Checking purchase with productID: "+productID);
        // START TASK TO VALIDATE SUBSCRIPTION
        new PurchaseChecker.CheckPurchaseTask(this).execute(new String[]{productID, token});
    }

}
