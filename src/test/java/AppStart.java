import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import database.DbOperation;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;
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
        tourHome();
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
     * Issue 5: from Home, each pager page, each feature button (and the first game of its pick
     * list), the MENU key and each popup menu entry; prints the screen or intent each opens.
     */
    private void tourHome() throws Exception {
        Activity current = BaseActivity.getCurrentActivity();
        MainFragmentActivity main = current instanceof MainFragmentActivity ? (MainFragmentActivity) current
                : Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Home's onResume opened: " + shadowOf(main).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            System.out.println("== Home tip: " + texts(tip.getWindow().getDecorView()));
            tip.findViewById(R.id.btn_ok).performClick();
        }
        ViewPager pager = main.findViewById(R.id.pg_main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    System.out.println("== Home page " + i + ": " + texts(pager.getChildAt(c)));
                }
            }
        }
        pager.setCurrentItem(0, false);
        show(main);
        int[] buttons = {R.id.button_latestResults, R.id.button_savedNumbers, R.id.button_numberGenerator,
                R.id.button_statistics, R.id.button_settings, R.id.button_about, R.id.button_go_pro};
        for (int id : buttons) {
            Button button = main.findViewById(id);
            System.out.println("== Home button " + button.getText());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog list = ShadowDialog.getLatestDialog();
            if (list instanceof AlertDialog && list.isShowing()) {
                ListView items = ((AlertDialog) list).getListView();
                System.out.println("== Pick list: " + texts(items));
                items.performItemClick(items.getChildAt(1), 1, 1);
            }
            tourOpened(main);
        }
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("== MENU key opens the popup: " + texts(panel));
        for (int id : new int[]{R.id.panel_item6, R.id.panel_item2, R.id.panel_item1, R.id.panel_item3,
                R.id.panel_item4, R.id.upgrade_button}) {
            main.findViewById(R.id.menu_item).performClick();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            System.out.println("== Menu entry " + ((TextView) panel.findViewById(id)).getText());
            panel.findViewById(id).performClick();
            tourOpened(main);
        }
    }

    /** Prints the screen and the activity just opened from Home and goes back to Home. */
    private void tourOpened(MainFragmentActivity main) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        System.out.println("== Opens " + screen.getClass().getSimpleName() + " (tag " + screen.getTag() + ")");
        View feedback = screen.getView().findViewById(R.id.btn_feedback);
        if (feedback != null) {
            feedback.performClick();
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("== Feedback: " + mail + " " + mail.getExtras());
        }
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("== Opens " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
            // the loading screen (a refresh) was shown by the walk; others are shown here
            if (started.getComponent() != null && !started.getComponent().equals(main.getComponentName())
                    && !started.getComponent().getClassName().equals(LoadingActivity.class.getName())) {
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                show(opened.setup().get());
                opened.pause().stop();
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            }
        }
        if (!"Home".equals(screen.getTag())) {
            show(main);
            for (int i = 0; i < 200 && LotteryApplication.getSessionFlag(); i++) {
                Thread.sleep(50); // Back waits while results load
                shadowOf(Looper.getMainLooper()).idle();
            }
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }
}
