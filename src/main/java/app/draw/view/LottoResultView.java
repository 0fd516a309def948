/*
 * Renders one Lotto draw result: a prize tier table plus an info block with rollover, next
 * jackpot, machine and ball set. The constructor inflates the page and either runs populate or
 * switches to the empty-state image. populate adds a header and the shown tiers, then takes the
 * first draw record to set the draw date, the draw number and the info rows. Row methods append to
 * tables inside rootView in call order, and each caller passes the index that selects the row's
 * alternating background. Unlike the tier rows of the Lorlavan pages, these tier rows do not set
 * the date; populate sets it once.
 */
package app.draw.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import prizes.PrizeTier;
import app.lotto2.LottoDraw;
import app.prefs.LineLimits;
import display.DrawViewProvider;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LottoResultView implements DrawViewProvider {

    /**
     * Shared by every instance and fixed to South African time by the static block, so the day
     * shown does not follow the device's zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE dd MMM yyyy");

    /**
     * Two decimals with grouping, e.g. 75000 becomes "75,000.00".
     */
    private static final DecimalFormat amountFormat = new DecimalFormat(
            "#,###,##0.00");
    /**
     * Grouped whole numbers for winner counts, e.g. 120345 becomes "120,345".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat(
            "#,###,###");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    protected final Activity activity;
    private final View rootView;
    /**
     * Set in the constructor from the application context and reused by every row method.
     */
    private LayoutInflater inflater;


    public LottoResultView(Activity activity, List<PrizeTier> result,
            List<LottoDraw> record) {
        super();

        this.activity = activity;
        Context mContext = LotteryApplication.getAppContext();

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent. Every later lookup searches this tree, so it must exist
        // before populate or showEmptyState runs.
        rootView = inflater.inflate(R.layout.draw_view, null);

        // With no tiers, the draw list is never read. Otherwise populate calls draw.get(0), so
        // record must hold at least one entry.
        if (result != null && result.size() != 0) {

            populate(result, record);
            showEmptyState(false);
        } else
            showEmptyState(true);
    }

    private void showEmptyState(boolean showEmpty) {

        ImageView mStatusImageView = (ImageView) rootView
                .findViewById(R.id.status_image);

        LinearLayout resultInfo = (LinearLayout) rootView
                .findViewById(R.id.table_result);
        LinearLayout jackpotInfo = (LinearLayout) rootView
                .findViewById(R.id.table_jackpot);

        // True hides both tables and shows the image. False only hides the image and keeps
        // whatever visibility populate gave the info block.
        if (showEmpty) {
            mStatusImageView.setVisibility(View.VISIBLE);
            resultInfo.setVisibility(View.GONE);
            jackpotInfo.setVisibility(View.GONE);
        } else {
            mStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a label/value row to the info table. x is the 1-based position among info rows: odd
     * x gets list_even and even x gets list_odd.
     */
    protected void addInfoRow(String label, String value, int x) {
        View tableRow = inflater.inflate(R.layout.info_row, null);

        TextView titleView = (TextView) tableRow.findViewById(R.id.info_title);
        titleView.setText(label);

        TextView rowValueView = (TextView) tableRow
                .findViewById(R.id.info_row_value);
        rowValueView.setText(value);

        // getView returns rootView, so this is the same tree the other row methods search.
        TableLayout tableLayout = (TableLayout) getView().findViewById(
                R.id.table_jackpot_rows);

        tableLayout.addView(tableRow);
        Logger.log("value" + value);
        if (x % 2 == 1) {

            tableRow.setBackgroundResource(R.drawable.list_even);
        } else {
            tableRow.setBackgroundResource(R.drawable.list_odd);
        }

    }

    /**
     * Adds the header row once above the tiers. A true isEmpty hides its textAll view; populate
     * always passes false.
     */
    protected void addHeaderRow(boolean isEmpty) {

        View tableRow = inflater.inflate(R.layout.page_view_header, null);

        TableLayout tableLayout = (TableLayout) rootView
                .findViewById(R.id.table_result_rows);
        tableLayout.addView(tableRow);
        if (isEmpty) {
            TextView textView = (TextView) tableRow.findViewById(R.id.textAll);
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * Adds a tier row. isEmpty true hides the winners column. pos is the 0-based tier index, so
     * index 0 gets list_odd and index 1 gets list_even.
     */
    protected void addPrizeRow(PrizeTier prizeTier, boolean isEmpty,
            final int pos) {

        View tableRow = inflater.inflate(R.layout.simplified_prize_row, null);

        TextView categoryView = (TextView) tableRow.findViewById(R.id.row_category);
        categoryView.setText(prizeTier.getDescription());

        TextView winnersView = (TextView) tableRow.findViewById(R.id.row_prize);
        if (!isEmpty) {

            winnersView.setText(integerFormat.format(prizeTier.getWinners()));

        } else {
            winnersView.setVisibility(View.GONE);
        }

        TextView totalPrize = (TextView) tableRow
                .findViewById(R.id.row_total_prize);

        // The concatenation turns the Html.fromHtml prefix into plain text, followed by the amount
        // with two decimals.
        totalPrize.setText(Html.fromHtml("R ")
                + amountFormat.format(prizeTier.getAmount()));

        TableLayout tableLayout = (TableLayout) rootView
                .findViewById(R.id.table_result_rows);

        tableLayout.addView(tableRow);

        if (pos % 2 == 1) {

            tableRow.setBackgroundResource(R.drawable.list_even);
        } else {
            tableRow.setBackgroundResource(R.drawable.list_odd);
        }
    }

    /**
     * Formats an epoch-millisecond timestamp in the fixed zone and writes it to the draw date
     * label.
     */
    protected void setDrawDate(final long drawDate) {

        Date simpleDate = new Date(drawDate);
        String dateString = dateFormat.format(simpleDate);
        TextView drawDateView = (TextView) rootView
                .findViewById(R.id.result_draw_date);
        drawDateView.setText(dateString);

    }

    /**
     * Populate the view from the results of a draw
     */
    protected void populate(List<PrizeTier> results, List<LottoDraw> draw) {

        // Tiers 0 to 6 are always added. Tier 7 is added only when LineLimits accepts that tier's
        // own date, and any tier from index 8 on is dropped.
        boolean isBlank = false;
        // Used only for the next jackpot, e.g. 20000000 shows as "R 20,000,000" with no decimals.
        DecimalFormat formatter = new DecimalFormat("#,###,###");

        for (int i = 0; i < results.size(); i++) {

            PrizeTier result = results.get(i);

            if (i == 0) {

                addHeaderRow(isBlank);
            }

            if (i < 7) {

                addPrizeRow(result, isBlank, i);

            } else if (i == 7) {

                // the eighth tier is only shown when it applies to the draw
                if (LineLimits.isLottoEligible(result.getDrawDate())) {

                    addPrizeRow(result, isBlank, i);
                }
            }

        }

        LinearLayout jackpotInfo = (LinearLayout) rootView
                .findViewById(R.id.table_jackpot);

        LottoDraw lottoDraw = draw.get(0);
        // The date comes from the draw record's time, not from the tiers, and is set once here.
        setDrawDate(lottoDraw.getDrawTime());

        Logger.log("Jackpot: " + lottoDraw.getPrize());
        Logger.log("Next Jackpot: " + lottoDraw.getNextJackpot());
        Logger.log("Rollover Num: " + lottoDraw.getRolloverCount());
        Logger.log("Machine: " + lottoDraw.getMachine());
        Logger.log("Ball Set: " + lottoDraw.getBallset());

        TextView drawCount = (TextView) rootView
                .findViewById(R.id.result_draw_number);
        drawCount.setText("Draw " + lottoDraw.getDrawId() + "");

        // x numbers the info rows from 1 and advances only after a row is added. Example: rollover
        // 1, next jackpot 2, machine 3, ball set 4; without a machine, ball set takes 3.
        int x = 1;
        // A zero jackpot hides the info block instead of adding rows.
        if (lottoDraw.getPrize() != 0) {

            // Integer.toString returns a string for every int, so this row is added whenever the
            // block runs.
            if (Integer.toString(lottoDraw.getRolloverCount()) != null) {
                addInfoRow("Rollover number",
                        Integer.toString(lottoDraw.getRolloverCount()), x);
                x++;
            }
            // Both branches add a row, so the x++ after them always applies.
            if (lottoDraw.getNextJackpot() != 0) {
                addInfoRow(
                        "Next Estimated Jackpot",
                        "R " + formatter.format(lottoDraw.getNextJackpot()), x);
            } else
                addInfoRow("Next Estimated Jackpot", "Not yet available", x);
            x++;

            // A single machine value is shown on its own, with no second value joined to it.
            if (lottoDraw.getMachine() != null) {
                addInfoRow("Machine", lottoDraw.getMachine(), x);
                x++;
            }

            // This is the last info row, so x is not advanced after it.
            if (lottoDraw.getBallset() != null) {
                addInfoRow("Ball Set", lottoDraw.getBallset(), x);

            }

        } else {
            jackpotInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public View getView() {
        return rootView;
    }

}
