import android.app.Activity;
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
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.messaging.FirebaseMessaging;

import database.DbOperation;
import database.LotteryDatabase;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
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
        tourSettings(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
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
     * Home -> Settings (the Settings button); Daily Lotto alerts are turned off and Back leaves
     * Settings, which sends the push registration to the server stand-in.
     */
    private void tourSettings(MainFragmentActivity home) throws Exception {
        home.findViewById(R.id.button_settings).performClick();
        show(home);
        home.findViewById(R.id.cb_daily).performClick();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        System.out.println("== Push registration the server stand-in keeps for this device: "
                + resultsServer.awaitRegistration(token, "daily", "0"));
        show(home);
    }
}
