import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import app.data.FrequencyPick3;
import app.lotto2.LottoDraw;
import database.DbOperation;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.RaffleResults;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import lines.DrawRow;
import lines.LineStore;
import server.ResultsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the host does (mvn -Pstart test, see README): Robolectric creates the
 * Application from the manifest, then the launcher activity is started and every screen it reaches
 * is printed (activity, visible texts) and saved as a PNG under target/start/. The results server
 * stand-in runs on localhost with the data in stubs/data, and the setting "results.server" points
 * the app's HTTP client at it before the Application starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int screens;
    private static ResultsServer resultsServer;

    @BeforeClass
    public static void startResultsServer() throws Exception {
        resultsServer = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", resultsServer.url());
        System.out.println("== Results server stand-in: " + resultsServer.url() + " serving stubs/data"
                + " (results.server=" + System.getProperty("results.server") + ")");
    }

    @AfterClass
    public static void stopResultsServer() {
        System.out.println("== Results server stand-in answered " + resultsServer.requests().size() + " requests: "
                + resultsServer.requests());
        resultsServer.stop();
        System.clearProperty("results.server");
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        printDatabase(LotteryDatabase.INSTANCE_LOTTERY, "lotto_sa_db");
        printDatabase(LotteryDatabase.INSTANCE_SAVED_NUMS, "saved_nums_db");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName launcher = launch.getComponent();
        Class<? extends Activity> first;
        try {
            first = Class.forName(launcher.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== Launcher " + launcher.getClassName() + " is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        show(activity);
        // Until the walk reaches Home (issue 4): LoadingActivity's sync, then Home, its tip closed.
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        tourResults(home);
    }

    private void printDatabase(LotteryDatabase database, String name) {
        final List<String> tables = new ArrayList<>();
        database.execute(new DbOperation() {
            @Override
            public void run(SQLiteDatabase db) {
                try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%' ORDER BY name", null)) {
                    while (c.moveToNext()) {
                        tables.add(c.getString(0));
                    }
                }
            }
        });
        File file = RuntimeEnvironment.getApplication().getDatabasePath(name);
        System.out.println("== " + database + ": " + file + " (copied from assets: " + file.exists()
                + ", open, " + tables.size() + " tables: " + tables + ")");
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== Screen " + name + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Issue 6: Latest Results of every game, opened from Home's Latest Results dialog as a user
     * would. On Lotto: a saved line with three of the draw's balls and its win arrow, Next, a draw
     * date, Previous, Clear, Add Line and Saved Lines. Last the raffle entry and the page it loads.
     */
    private void tourResults(MainFragmentActivity main) throws Exception {
        Runnable settle = () -> {
            // the app's AsyncTasks run one at a time, so a load may wait behind another task
            for (int i = 0; i < 40 || (LotteryApplication.getSessionFlag() && i < 1200); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(25_000_000L);
            }
        };
        LottoDraw draw = new FrequencyPick3().getHeaders().get(0);
        List<Integer> drawn = Arrays.asList(draw.getBall1(), draw.getBall2(), draw.getBall3(), draw.getBall4(),
                draw.getBall5(), draw.getBall6(), draw.getBonus());
        DrawRow line = new DrawRow();
        line.setTimestamp(System.currentTimeMillis());
        for (int k = 0, n = 1; k < 6; n++) {
            if (k < 3) {
                line.setBall(k, drawn.get(k++));
            } else if (!drawn.contains(n)) {
                line.setBall(k++, n);
            }
        }
        new LineStore().insert(Collections.singletonList(line));
        System.out.println("== Saved a Lotto line (as AddLineActivity saves it): " + line.getNumbers());
        for (int game = 0; game < 9; game++) {
            main.onClickFeature(main.findViewById(R.id.button_latestResults));
            settle.run();
            // row 0 of the dialog's list is its 1 px header
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, game + 1, 0);
            settle.run();
            if (game == 8) {
                Intent raffle = shadowOf(main).getNextStartedActivity();
                Activity page = Robolectric.buildActivity(RaffleResults.class, raffle).setup().get();
                show(page);
                String url = shadowOf((WebView) page.findViewById(R.id.webresults_view)).getLastLoadedUrl();
                try (InputStream in = new URL(url).openStream()) {
                    System.out.println("== Raffle page " + url + ":\n" + new String(in.readAllBytes(), "UTF-8"));
                }
                return;
            }
            View tipOk = ShadowDialog.getLatestDialog().findViewById(R.id.tipsDialogOKButton);
            if (tipOk != null && ShadowDialog.getLatestDialog().isShowing()) {
                tipOk.performClick();
            }
            show(main);
            if (game == 0) {
                ((ListView) main.findViewById(R.id.linesListView)).getChildAt(0).findViewById(R.id.winImage).performClick();
                List<String> texts = new ArrayList<>();
                collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
                System.out.println("== Win arrow of line A.: " + texts);
                ShadowDialog.getLatestDialog().dismiss();
                int[] steps = {R.id.nextButton, 2, R.id.previousButton, R.id.clearButton};
                for (int step : steps) {
                    View tap = step == 2 ? ((ListView) main.findViewById(R.id.drawDatesList)).getChildAt(2)
                            : main.findViewById(step);
                    System.out.println("== Tap " + (step == 2 ? "the third draw date" : ((TextView) tap).getText()));
                    tap.performClick();
                    settle.run();
                    show(main);
                }
                main.findViewById(R.id.addLineButton).performClick();
                Intent addLine = shadowOf(main).getNextStartedActivity();
                System.out.println("== Add Line starts " + addLine.getComponent().getShortClassName() + " " + addLine.getExtras());
                main.findViewById(R.id.showLinesButton).performClick();
                settle.run();
                show(main);
                main.onBackPressed();
                settle.run();
            }
            main.onBackPressed();
            settle.run();
        }
    }
}
