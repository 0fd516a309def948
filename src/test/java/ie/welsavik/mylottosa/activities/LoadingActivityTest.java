package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import database.DbOperation;
import database.LotteryDatabase;
import games.GameType;
import ie.welsavik.mylottosa.R;
import server.ResultsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as the app runs it, against the results server stand-in serving stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        server = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("results.server");
        BillingClient.reset();
    }

    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the launcher and returns the screen it opens next. */
    private static Intent nextScreen(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent launch() throws Exception {
        return nextScreen(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    private static long rows(final String table) {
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
        assertEquals(3, rows("table_lotto"));
        Activity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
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
        PrefStore.setTimesUsed(context, 3);
        PrefStore.setWhatsNew(context, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        PrefStore.setProVersion(context, true);
        LineLimits.applyProLimits();
        BillingClient.givePurchase("subs", new Purchase("GPA.1", "sa_pro_monthly", "token-1", true));

        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
        runUntil(() -> !PrefStore.isProVersion(context));
        assertTrue(server.requests().toString(), server.requests().contains("/southafrica/purchases/check.php"));
        assertFalse(PrefStore.isProVersion(context));
        assertEquals(10, LineLimits.getMaxLines());
    }

    @Test
    public void firstStartOfANewVersionAsksAboutDailyLottoOnce() throws Exception {
        PrefStore.setTimesUsed(context, 3);

        assertEquals(DailyIntroActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
    }
}
