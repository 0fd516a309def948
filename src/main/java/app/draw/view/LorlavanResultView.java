/*
 * Renders one Lorlavan draw result as a prize tier table followed by an info block about the
 * jackpot, rollover, draw machine and ball sets. The constructor inflates the page and either runs
 * populate or switches to the empty-state image. populate adds one header row and then a row for
 * each shown tier. It then takes the first draw record for the draw number and the info rows. Each
 * row method appends to a table inside rootView, so rows keep call order, and the index passed by
 * the caller picks the row's alternating background.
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
import lorlavan.LorlavanDraw;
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

/**
 * Builds the Lorlavan result page for one draw from its prize tiers and draw list. The root view
 * is inflated and filled once in the constructor.
 */
public class LorlavanResultView implements DrawViewProvider {

    /**
     * Shared across instances. The static block fixes its zone to South African time, so the shown
     * day does not depend on the device's zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE dd MMM yyyy");

    /**
     * Always two decimals with grouping, e.g. 987654.3 becomes "987,654.30".
     */
    private static final DecimalFormat amountFormat = new DecimalFormat(
            "#,###,##0.00");
    /**
     * Grouped whole numbers for winner counts, e.g. 2048 becomes "2,048".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat(
            "#,###,###");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    protected final Activity activity;
    /**
     * Assigned once in the constructor from the application context and used by all three row
     * methods.
     */
    LayoutInflater inflater;

    private final View rootView;

    public LorlavanResultView(Activity activity, List<PrizeTier> results,
            List<LorlavanDraw> draw) {

        super();
        this.activity = activity;
        Context mContext = LotteryApplication.getAppContext();

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent. All later view lookups search this tree, so it must be set
        // before populate or showEmptyState runs.
        rootView = inflater.inflate(R.layout.draw_view, null);
        // The draw list is read only when there are tiers. In that case populate calls
        // draw.get(0), so at least one draw record is required.
        if (results != null && results.size() != 0) {
            populate(results, draw);
            showEmptyState(false);
        } else {
            showEmptyState(true);
        }

    }

    private void showEmptyState(boolean showEmpty) {

        ImageView mStatusImageView = (ImageView) rootView
                .findViewById(R.id.status_image);

        LinearLayout resultInfo = (LinearLayout) rootView
                .findViewById(R.id.table_result);
        LinearLayout jackpotInfo = (LinearLayout) rootView
                .findViewById(R.id.table_jackpot);

        // The true branch hides the prize table and the info block as well as showing the image.
        // The false branch only hides the image, leaving any visibility populate set on the info
        // block.
        if (showEmpty) {
            mStatusImageView.setVisibility(View.VISIBLE);
            jackpotInfo.setVisibility(View.GONE);
            resultInfo.setVisibility(View.GONE);

        } else {
            mStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a label/value pair to the info table. x is the 1-based position among info rows: odd
     * x gets list_even and even x gets list_odd, so x = 1 uses list_even and x = 2 uses list_odd.
     */
    protected void addInfoRow(String label, String value, int x) {
        View tableRow = inflater.inflate(R.layout.info_row, null);

        TextView titleView = (TextView) tableRow.findViewById(R.id.info_title);
        titleView.setText(label);

        TextView rowValueView = (TextView) tableRow
                .findViewById(R.id.info_row_value);
        rowValueView.setText(value);

        // getView is rootView, so this lookup matches the direct rootView lookups in the other row
        // methods.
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
     * Adds the header row above the tiers. A true isBlank hides its textAll view; populate always
     * passes false.
     */
    protected void addHeaderRow(boolean isBlank) {

        View tableRow = inflater.inflate(R.layout.page_view_header, null);

        TableLayout tableLayout = (TableLayout) rootView
                .findViewById(R.id.table_result_rows);
        tableLayout.addView(tableRow);
        if (isBlank) {
            TextView textView = (TextView) tableRow.findViewById(R.id.textAll);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a tier row. isEmpty true hides the winners column rather than formatting the count. pos
     * is the 0-based tier index, so index 0 gets list_odd and index 1 gets list_even.
     */
    protected void addPrizeRow(PrizeTier prizeTier, boolean isEmpty, int pos) {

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

        // The concatenation turns the Html.fromHtml prefix into plain text before the two-decimal
        // amount is appended.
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
        // Each tier row overwrites the date label, so the date shown is the one carried by the
        // last tier row added.
        setDrawDate(prizeTier.getDrawDate());

    }

    /**
     * Expects milliseconds since the epoch and writes the formatted day to the draw date label.
     */
    protected void setDrawDate(final long drawDate) {

        Date simpleDate = new Date(drawDate);
        String dateString = dateFormat.format(simpleDate);
        TextView drawDateView = (TextView) rootView
                .findViewById(R.id.result_draw_date);
        drawDateView.setText(dateString);
    }

    protected void populate(List<PrizeTier> results, List<LorlavanDraw> draw) {
        // Tiers 0 to 7 are always added, tier 8 only when LineLimits accepts the draw record's
        // date, and anything from index 9 on is dropped.
        boolean isBlank = false;

        // Used only for the next jackpot, e.g. 3500000 shows as "R 3,500,000" with no decimals.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        LorlavanDraw lorlavanDraw = draw.get(0);
        Logger.log("Prizelist size: " + results.size());
        for (int i = 0; i < results.size(); i++) {
            PrizeTier result = results.get(i);
            // The header is added once, just before the first tier row.
            if (i == 0) {

                addHeaderRow(isBlank);

            }

            if (i < 8) {

                addPrizeRow(result, isBlank, i);
            }

            else if (i == 8) {
                // the ninth tier is only shown when it applies to the draw
                if (LineLimits.isLorlavanEligible(lorlavanDraw.getDrawDate())) {
                    addPrizeRow(result, isBlank, i);
                }

            }

        }
        LinearLayout jackpotInfo = (LinearLayout) rootView
                .findViewById(R.id.table_jackpot);
        TextView drawCount = (TextView) rootView
                .findViewById(R.id.result_draw_number);
        drawCount.setText("Draw " + lorlavanDraw.getDrawId() + "");
        Logger.log("Jackpot: " + lorlavanDraw.getPrize());
        Logger.log("Next Jackpot: " + lorlavanDraw.getNextJackpot());
        Logger.log("Rollover Num: " + lorlavanDraw.getRolloverCount());
        Logger.log("Machine: " + lorlavanDraw.getMachine());
        Logger.log("Ball Set: " + lorlavanDraw.getBallset());

        // x is the 1-based info row position and moves only after a row is added. Example:
        // rollover 1, next jackpot 2, machine 3, ball set 4, Lorlavan ball set 5; with no machine
        // row, ball set becomes 3.
        int x = 1;
        // A zero jackpot hides the whole info block instead of filling it.
        if (lorlavanDraw.getPrize() != 0) {

            // Integer.toString gives a string for every int, so the rollover row appears whenever
            // this block runs.
            if (Integer.toString(lorlavanDraw.getRolloverCount()) != null) {
                addInfoRow("Rollover number",
                        Integer.toString(lorlavanDraw.getRolloverCount()), x);
                x++;
            }
            // Both branches add a row, so the x++ after them always applies.
            if (lorlavanDraw.getNextJackpot() != 0) {
                addInfoRow("Next Estimated Jackpot",
                        "R " + formatter.format(lorlavanDraw.getNextJackpot()), x);
            } else
                addInfoRow("Next Estimated Jackpot", "Not yet available", x);
            x++;

            // The machine row appears only when both machine values are non-null, joined as
            // "main/lorlavan". Otherwise x is unchanged.
            if (lorlavanDraw.getMachine() != null) {

                if (lorlavanDraw.getMachinePb() != null) {
                    addInfoRow("Draw Machine", lorlavanDraw.getMachine() + "/"
                            + lorlavanDraw.getMachinePb(), x);
                    x++;

                }
            }

            if (lorlavanDraw.getBallset() != null) {
                addInfoRow("Ball Set", lorlavanDraw.getBallset(), x);
                x++;

            }
            // Final info row, so x is not advanced after it.
            if (lorlavanDraw.getBallsetPb() != null) {
                addInfoRow("Lorlavan Ball Set", lorlavanDraw.getBallsetPb(), x);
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
