package lottery.results.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lotto2.LottoDraw;
import app.net.ListViewUtils;
import app.prefs.PrefStore;
import drawdata.DailyDraw;
import ie.welsavik.mylottosa.R;
import lines.DrawRow;
import lorlavan.LorlavanPlusDraw;
import prizes.PrizeTier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which prize a saved line wins against a draw: the message of its win arrow on the Results
 * screen. Tier i pays 100 * (9 - i) + 0.50; the top tier pays 0, so the draw's own jackpot shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsAdapterTest {
    private static final String[] LOTTO_TIERS = {"Match 6", "Match 5 + Bonus", "Match 5", "Match 4 + Bonus",
            "Match 4", "Match 3 + Bonus", "Match 3", "Match 2 + Bonus"};
    private static final String[] LORLAVAN_TIERS = {"Match 5 + Lorlavan", "Match 5", "Match 4 + Lorlavan", "Match 4",
            "Match 3 + Lorlavan", "Match 3", "Match 2 + Lorlavan", "Match 1 + Lorlavan", "Lorlavan"};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<PrizeTier> tiers(String[] descriptions, int count) {
        List<PrizeTier> tiers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PrizeTier tier = new PrizeTier();
            tier.setTier(i);
            tier.setDescription(descriptions[i]);
            tier.setAmount(i == 0 ? 0 : 100 * (9 - i) + 0.5);
            tiers.add(tier);
        }
        return tiers;
    }

    private static List<DrawRow> line(int lorlavan, int... balls) {
        DrawRow line = new DrawRow();
        for (int i = 0; i < balls.length; i++) {
            line.setBall(i, balls[i]);
        }
        line.setLorlavan(lorlavan);
        line.setLabel("A.");
        return Collections.singletonList(line);
    }

    private String prize(int gameType, Object draw, List<PrizeTier> tiers, int lorlavan, int... balls) {
        ResultsAdapter adapter = new ResultsAdapter(Collections.singletonList(line(lorlavan, balls)),
                Collections.singletonList(draw), tiers, null, gameType, activity);
        adapter.getView(0, null, new ListView(activity)).findViewById(R.id.winImage).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    private static LottoDraw lotto(String day) {
        LottoDraw draw = new LottoDraw();
        draw.setBall1(1);
        draw.setBall2(2);
        draw.setBall3(3);
        draw.setBall4(4);
        draw.setBall5(5);
        draw.setBall6(6);
        draw.setBonus(7);
        draw.setPrize(49000000);
        draw.setDrawTime(PrefStore.parseDate(day));
        return draw;
    }

    @Test
    public void lottoLinesWinFromThreeBallsOrTwoAndTheBonusWhereThatTierExists() {
        List<PrizeTier> tiers = tiers(LOTTO_TIERS, 8);
        assertEquals("Amount won: R 300.50!", prize(0, lotto("2024-07-27"), tiers, 0, 1, 2, 3, 10, 11, 12));
        assertEquals("Amount won: R 400.50!", prize(0, lotto("2024-07-27"), tiers, 0, 1, 2, 3, 7, 11, 12));
        assertEquals("Amount won: R 200.50!", prize(0, lotto("2024-07-27"), tiers, 0, 1, 2, 7, 10, 11, 12));
        assertEquals("Amount won: R 49,000,000!", prize(0, lotto("2024-07-27"), tiers, 0, 1, 2, 3, 4, 5, 6));
        // before the eighth tier existed, two balls and the bonus win nothing
        assertEquals("No Prize", prize(0, lotto("2016-07-27"), tiers(LOTTO_TIERS, 7), 0, 1, 2, 7, 10, 11, 12));
        assertEquals("No Prize", prize(0, lotto("2024-07-27"), tiers, 0, 1, 2, 10, 11, 12, 13));
    }

    @Test
    public void aRowShownAgainForALosingLineKeepsNoMatchNorWinArrow() {
        ResultsAdapter adapter = new ResultsAdapter(Arrays.asList(line(0, 1, 2, 3, 4, 5, 6), line(0, 10, 11, 12, 13, 14, 15)),
                Collections.singletonList(lotto("2024-07-27")), tiers(LOTTO_TIERS, 8), null, 0, activity);
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        assertEquals(row, adapter.getView(1, row, list));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        ImageView arrow = row.findViewById(R.id.winImage);
        assertNull(arrow.getDrawable());
        assertNull(arrow.getAnimation());
        for (int id : new int[]{R.id.ball_1, R.id.ball_6}) {
            assertEquals(R.drawable.ball_unmatched_grey, shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void anEmptyListOfLinesTakesNoHeight() {
        ListView lines = new ListView(activity);
        lines.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        lines.setDividerHeight(2);
        lines.setAdapter(new ResultsAdapter(new ArrayList<>(), Collections.emptyList(), null, null, 0, activity));
        ListViewUtils.setListViewHeight(lines);
        assertEquals(0, lines.getLayoutParams().height);
    }

    @Test
    public void lorlavanPlusLinesWinWithTheLorlavanAloneAndItsJackpotShowsTheDrawsPrize() {
        LorlavanPlusDraw draw = new LorlavanPlusDraw();
        draw.setBall1(1);
        draw.setBall2(2);
        draw.setBall3(3);
        draw.setBall4(4);
        draw.setBall5(5);
        draw.setLorlavan(9);
        draw.setPrize(30000000);
        draw.setDrawDate(PrefStore.parseDate("2024-07-26"));
        List<PrizeTier> tiers = tiers(LORLAVAN_TIERS, 9);
        assertEquals("Amount won: R 100.50!", prize(4, draw, tiers, 9, 20, 21, 22, 23, 24));
        assertEquals("Amount won: R 200.50!", prize(4, draw, tiers, 9, 1, 21, 22, 23, 24));
        assertEquals("Amount won: R 30,000,000!", prize(4, draw, tiers, 9, 1, 2, 3, 4, 5));
        assertEquals("No Prize", prize(4, draw, tiers, 8, 1, 2, 22, 23, 24));
    }

    @Test
    public void dailyLinesWinFromTwoBalls() {
        DailyDraw draw = new DailyDraw();
        draw.setBall1(1);
        draw.setBall2(2);
        draw.setBall3(3);
        draw.setBall4(4);
        draw.setBall5(5);
        draw.setDrawDate(PrefStore.parseDate("2024-07-21"));
        List<PrizeTier> tiers = tiers(new String[]{"Match 5", "Match 4", "Match 3", "Match 2"}, 4);
        assertEquals("Amount won: R 600.50!", prize(5, draw, tiers, 0, 1, 2, 30, 31, 32));
        assertEquals("No Prize", prize(5, draw, tiers, 0, 1, 30, 31, 32, 33));
    }
}
