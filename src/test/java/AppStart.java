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
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
        tourGenerator(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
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

    /** Issue 8: Home's Number Generator button and game dialog for each game; Generate, then Save. */
    private void tourGenerator(MainFragmentActivity main) throws Exception {
        for (int game = 1; game <= 3; game++) {
            main.findViewById(R.id.button_numberGenerator).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(game);
            shadowOf(Looper.getMainLooper()).idle();
            if (game == 1) {
                main.findViewById(R.id.panel_item6).performClick();
                shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(3);
            }
            show(main);
            main.findViewById(R.id.swingButton).performClick();
            show(main);
            main.findViewById(R.id.saveButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog saved = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            System.out.println("== Dialog: " + shadowOf(saved).getTitle() + " " + shadowOf(saved).getMessage());
            saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            show(main);
            main.findViewById(R.id.header_back_button).performClick();
            main.findViewById(R.id.header_back_button).performClick();
        }
    }
}
