package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import database.DbOperation;
import database.LotteryDatabase;
import games.GameType;
import ie.welsavik.mylottosa.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as the app runs it, against the results server stand-in serving stubs/data, and its
 * purchase check, reached on start and on the way back from a purchase on the PRO plans screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServer stub = new StandInServer();

    @After
    public void forgetPurchases() {
        // Clears the purchases and products given to BillingClient so the next test starts with
        // none.
        BillingClient.reset();
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 3000 times, sleeping 10 ms and advancing the main looper 10 ms each time. It
        // gives up after about 30 seconds without failing, so callers assert the outcome
        // afterwards.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the launcher and returns the screen it opens next. */
    private static Intent nextScreen(Activity activity) throws Exception {
        // The array lets the lambda hand back the started intent; it stays null if nothing starts
        // before runUntil gives up.
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent launch() throws Exception {
        return nextScreen(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    private static long rows(final String table) {
        // The count is taken inside the database's execute and read back once execute returns.
        final long[] count = new long[1];
        LotteryDatabase.INSTANCE_LOTTERY.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                count[0] = DatabaseUtils.queryNumEntries(db, table);
            }
        });
        return count[0];
    }

    @Test
    public void firstRunSyncsThenTheIntroSavesEachChoiceAndContinueOpensTheMainScreen() throws Exception {
        Intent intro = launch();

        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The first-run sync stored three lotto rows from the stub data.
        assertEquals(3, rows("table_lotto"));
        Activity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // Clicking the lotto choice turns off both the game and its notification, and leaves
        // daily's notification on.
        activity.findViewById(R.id.lotto).performClick();
        assertFalse(PrefStore.loadSchedule(context, GameType.LOTTO).isNotificationOn());
        assertFalse(PrefStore.isLottoOn(context));
        assertTrue(PrefStore.loadSchedule(context, GameType.DAILY).isNotificationOn());
        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Continue", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(MainFragmentActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void laterRunOpensTheMainScreenAsFreeVersionWhenThePurchaseServerRefuses() throws Exception {
        // Sets up a later run: the app has been used before, and the what's-new marker is already
        // the installed versionCode, so no version intro is shown; PRO is on with its limits.
        PrefStore.setTimesUsed(context, 3);
        PrefStore.setWhatsNew(context, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        PrefStore.setProVersion(context, true);
        LineLimits.applyProLimits();
        BillingClient.givePurchase("subs", new Purchase("GPA.1", "sa_pro_monthly", "token-1", true));

        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
        // The check finishes after the main screen has opened, so the test waits for PRO to be
        // cleared.
        runUntil(() -> !PrefStore.isProVersion(context));
        // The request list serves as the failure message, showing what the launcher actually asked
        // for.
        assertTrue(stub.get().requests().toString(), stub.get().requests().contains("/southafrica/purchases/check.php"));
        assertFalse(PrefStore.isProVersion(context));
        assertEquals(10, LineLimits.getMaxLines());
    }

    @Test
    public void leavingTheLauncherWhileItSyncsOpensNoScreen() throws Exception {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The test leaves only once the sync's request has reached the server, so the sync is
        // under way when the launcher is destroyed.
        runUntil(() -> stub.get().requests().stream().anyMatch(r -> r.startsWith("/southafrica/latestUpdate.php")));
        controller.pause().stop().destroy();
        // the serial executor runs this once the sync's background work is done
        CountDownLatch synced = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(synced::countDown);
        assertTrue(synced.await(30, TimeUnit.SECONDS));
        // Sixty-one seconds of main-looper time lets any delayed work due in that span run before
        // the test checks that no screen was started.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void firstStartOfANewVersionAsksAboutDailyLottoOnce() throws Exception {
        PrefStore.setTimesUsed(context, 3);

        // The first launch shows the Daily Lotto question and records that it did, so the second
        // launch goes straight to the main screen.
        assertEquals(DailyIntroActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // Views that are not visible read as empty, so an assertion of "" also covers hidden
        // labels.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static ProductDetails plan(String id, SubscriptionOfferDetails... offers) {
        return new ProductDetails(id, Arrays.asList(offers));
    }

    private static SubscriptionOfferDetails offer(String token, PricingPhase... phases) {
        return new SubscriptionOfferDetails(token, Arrays.asList(phases));
    }

    @Test
    public void plansShowAsCardsAndABoughtPlanIsCheckedOnTheWayBackThroughTheLauncher() throws Exception {
        PrefStore.setTimesUsed(context, 3);
        // With no products given, the plans screen shows its empty message and hides the purchase
        // button.
        UpgradeActivity empty = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("No plans available", text(empty.getWindow().getDecorView(), R.id.upgrade_no_plans));
        assertEquals(View.GONE, empty.findViewById(R.id.upgrade_purchase_button).getVisibility());

        PricingPhase monthly = new PricingPhase(49_990_000, "R49.99", "P1M");
        BillingClient.giveProducts(Arrays.asList(
                plan("sa_pro_yearly", offer("yearly", new PricingPhase(480_000_000, "R480.00", "P1Y"))),
                plan("sa_pro_monthly", offer("monthly", monthly),
                        offer("monthly-trial", new PricingPhase(0, "Free", "P7D"), monthly))));
        BillingClient.givePurchase("subs", new Purchase("GPA.2", "sa_pro_yearly", "token-2", true));
        // Written directly into the app's pref file, so the later launcher sees a purchase check
        // made just now.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putLong("purchase.last.check", System.currentTimeMillis()).commit();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView cards = upgrade.findViewById(R.id.upgrade_plans);
        // Monthly comes first even though the yearly plan was given first.
        assertEquals(2, cards.getChildCount());
        View month = cards.getChildAt(0);
        View year = cards.getChildAt(1);
        assertEquals(Arrays.asList("1 Month", "R49.99", "Monthly", ""), Arrays.asList(text(month, R.id.plan_period),
                text(month, R.id.plan_price), text(month, R.id.plan_duration), text(month, R.id.plan_savings)));
        // Twelve months at R49.99 cost R599.88. R480.00 is about 80.02% of that, shown as "Save
        // 19%", and R480.00 / 12 gives R40.00 a month.
        assertEquals(Arrays.asList("12 Months", "R480.00", "Yearly", "Save 19% - Only R40.00 / month!"),
                Arrays.asList(text(year, R.id.plan_period), text(year, R.id.plan_price),
                        text(year, R.id.plan_duration), text(year, R.id.plan_savings)));
        View screen = upgrade.getWindow().getDecorView();
        // The monthly plan's second offer starts with a free 7-day phase, which produces this
        // trial line.
        assertEquals("Try PRO free for 7 days", text(screen, R.id.upgrade_trial));
        assertEquals("", text(screen, R.id.upgrade_no_plans));

        year.findViewById(R.id.plan_layout).performClick();
        // Selecting the yearly card puts its period on the purchase button.
        assertEquals("Subscribe: 12 Months", text(screen, R.id.upgrade_purchase_button));
        upgrade.findViewById(R.id.upgrade_purchase_button).performClick();
        ShadowLooper.idleMainLooper();
        // Buying sends the user back to the launcher with fromUpgrade set and finishes the plans
        // screen.
        Intent back = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("fromUpgrade", false));
        assertTrue(upgrade.isFinishing());

        // within the hour of the last check, yet the purchase is checked; the server refuses it
        final Activity loading = Robolectric.buildActivity(LoadingActivity.class, back).setup().get();
        // The launcher coming back from the plans screen finishes without opening another screen;
        // the server then refuses the given yearly purchase, so PRO stays off at the free limit.
        runUntil(loading::isFinishing);
        runUntil(() -> stub.get().requests().contains("/southafrica/purchases/check.php"));
        assertTrue(stub.get().requests().toString(), stub.get().requests().contains("/southafrica/purchases/check.php"));
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(PrefStore.isProVersion(context));
        assertEquals(10, LineLimits.getMaxLines());
    }

    /** Applies the purchase server's states in turn to one launcher, as its check hands them on. */
    private boolean proAfter(boolean proBefore, int... states) {
        PrefStore.setProVersion(context, proBefore);
        // The activity is only built, not started, so nothing runs except the given states.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).get();
        for (int state : states) {
            activity.onSubscriptionStateChanged(state, "", 0L, "sa_pro_monthly");
        }
        boolean pro = PrefStore.isProVersion(context);
        // The line limit must match the resulting PRO state: 50 with PRO and 10 without.
        assertEquals(pro ? 50 : 10, LineLimits.getMaxLines());
        return pro;
    }

    @Test
    public void subscriptionStatesSetThePROStateAndAnEarlierStateOfTheCheckWins() {
        // States 1 to 3 turn PRO on, 4 and 5 turn it off, and 0 leaves it unchanged. Once a state
        // has been applied, a later one is ignored, so 1 followed by 4 stays PRO.
        assertTrue("active", proAfter(false, 1));
        assertTrue("cancelled, still in term", proAfter(false, 2));
        assertTrue("payment pending", proAfter(false, 3));
        assertFalse("expired", proAfter(true, 4));
        assertFalse("paused", proAfter(true, 5));
        assertFalse("no answer changes nothing", proAfter(false, 0));
        assertTrue("active stays", proAfter(false, 1, 4));
        assertTrue("pending stays", proAfter(false, 3, 5));
        assertTrue("cancelled stays", proAfter(false, 2, 4));
    }

    @Test
    public void theOneTimePurchaseTurnsPROOnForLifeWithItsScreens() throws Exception {
        PrefStore.setTimesUsed(context, 3);
        // A one-time inapp purchase, unlike the subscriptions above, makes PRO permanent.
        BillingClient.givePurchase("inapp", new Purchase("GPA.3", "sa_pro_purchase", "token-3", false));
        launch();

        assertTrue(PrefStore.isProVersion(context));
        assertTrue(PrefStore.isProForLife(context));
        assertEquals(50, LineLimits.getMaxLines());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View home = main.getWindow().getDecorView();
        // Each screen reflects PRO: the menu's PRO item, no upgrade item or ads, the PRO name in
        // About, and the thank-you under Settings.
        assertEquals("PRO version", text(home, R.id.menu_pro_item));
        assertEquals(View.GONE, main.findViewById(R.id.menu_upgrade_item).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_container).getVisibility());
        main.findViewById(R.id.button_about).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("SA Lotto Results PRO 3.1.7", text(home, R.id.lbl_appname));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.button_settings).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Thank you for choosing SA Lotto Results PRO!", text(home, R.id.purchase_options));
    }
}
