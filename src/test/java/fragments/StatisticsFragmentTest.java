package fragments;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.viewpagerindicator.TitlePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.lottery.NumberStatistic;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import lotto.update.DatabaseUpdateTask;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics opened from Home's menu after the start-up sync from the results server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    @Rule
    public final StandInServer stub = new StandInServer();

    @Before
    public void sync() throws Exception {
        // Waits up to 30 seconds for the sync's background work, then drains the main looper so
        // anything the sync posted there runs before Home opens.
        new DatabaseUpdateTask(RuntimeEnvironment.getApplication()).execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void eachTabListsTheChosenBallSetInItsOrder() throws Exception {
        Map<Integer, Integer> served = new HashMap<>();
        int lastDraw = 0;
        JSONArray rows = new JSONArray(new String(Files.readAllBytes(new File("stubs/data/statistics.json").toPath()),
                StandardCharsets.UTF_8));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Only lottoplus rows count, and lastDraw ends as the highest last_drawID among them.
            if (row.getString("ballset").equals("lottoplus")) {
                served.put(row.getInt("number"), row.getInt("frequency"));
                lastDraw = Math.max(lastDraw, row.getInt("last_drawID"));
            }
        }

        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        home.findViewById(R.id.button_statistics).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2); // Lotto Plus 1
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Statistics: Lotto Plus 1", ((TextView) home.findViewById(R.id.components_header)).getText().toString());
        // The pager's pages live in the Stats fragment's child manager, tagged by position in the
        // way FragmentPagerAdapter tags its pages.
        FragmentManager tabs = home.getSupportFragmentManager().findFragmentByTag("Stats").getChildFragmentManager();
        for (int tab = 0; tab < 3; tab++) {
            ((TitlePageIndicator) home.findViewById(R.id.stats_indicator)).getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = tabs.findFragmentByTag("android:switcher:" + R.id.stats_pager + ":" + tab);
            assertEquals("Up to draw " + lastDraw, ((TextView) page.getView().findViewById(R.id.stats_last_draw)).getText().toString());
            assertEquals("27 July 2024", ((TextView) page.getView().findViewById(R.id.stats_last_date)).getText().toString());
            ListView list = page.getView().findViewById(R.id.stats_list);
            Map<Integer, Integer> shown = new HashMap<>();
            for (int i = 0; i < list.getCount(); i++) {
                NumberStatistic row = (NumberStatistic) list.getItemAtPosition(i);
                shown.put(row.getNumber(), row.getFrequency());
                if (i > 0) {
                    NumberStatistic above = (NumberStatistic) list.getItemAtPosition(i - 1);
                    // Tab 0 sorts by number strictly ascending, tab 1 by frequency never
                    // increasing, and tab 2 by last draw id never decreasing, so ties are allowed
                    // everywhere except on numbers.
                    assertTrue("tab " + tab + " row " + i, tab == 0 ? above.getNumber() < row.getNumber()
                            : tab == 1 ? above.getFrequency() >= row.getFrequency()
                            : above.getLastDrawId() <= row.getLastDrawId());
                }
            }
            // Map equality ignores order, so this checks that every served number appears with its
            // frequency and that nothing else appears.
            assertEquals(served, shown);
        }
    }
}
