/*
 * Renders one Lorlavan Plus draw result as a table of prize tiers plus an info block of jackpot,
 * rollover, machine and ball set details, all inside one inflated layout. The constructor chooses
 * between the filled page and the empty-state image. populate walks the tiers, calling
 * addHeaderRow once and addPrizeRow for each tier it shows. It then reads the first draw record to
 * fill the draw number and the info rows through addInfoRow. Every row method appends to a table
 * found under rootView, so rows appear in the order they are added, and each caller passes the
 * index that decides the row's background.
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
import app.prefs.LineLimits;
import display.DrawViewProvider;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;
import lorlavan.LorlavanPlusDraw;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds the Lorlavan Plus result page from its prize tiers and draw list. draw_view is inflated
 * and filled once in the constructor, and getView always returns that root.
 */
public class LorlavanPlusResultView implements DrawViewProvider {

    /**
     * Shared by all instances. The static block below pins it to South African time, so a draw
     * timestamp shows the same calendar day whatever zone the device uses.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE dd MMM yyyy");

    /**
     * Two fixed decimals with thousands grouping, e.g. 1234567.5 becomes "1,234,567.50" and 0
     * becomes "0.00".
     */
    private static final DecimalFormat amountFormat = new DecimalFormat(
            "#,###,##0.00");
    /**
     * Grouped whole numbers for winner counts, e.g. 15000 becomes "15,000".
     */
    private static final DecimalFormat integerFormat = new DecimalFormat(
            "#,###,###");
    /**
     * Set once in the constructor from the application context and reused by every row method to
     * inflate row layouts.
     */
    LayoutInflater inflater;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    protected final Activity activity;
    private final View rootView;

    public LorlavanPlusResultView(Activity activity, List<PrizeTier> results,
            List<LorlavanPlusDraw> draw) {

        super();
        this.activity = activity;
        Context mContext = LotteryApplication.getAppContext();

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every later findViewById in this class searches this tree, so it must exist before
        // populate or showEmptyState runs.
        rootView = inflater.inflate(R.layout.draw_view, null);
        // A null or empty tier list skips populate, so the draw list is not read at all. Otherwise
        // populate calls draw.get(0), so draw must hold at least one record.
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

        // Showing the empty state hides both the prize table and the info block. Hiding it only
        // hides the image and leaves the tables as populate left them, including an info block it
        // may already have hidden.
        if (showEmpty) {
            mStatusImageView.setVisibility(View.VISIBLE);
            jackpotInfo.setVisibility(View.GONE);
            resultInfo.setVisibility(View.GONE);

        } else {
            mStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a label/value row to the info table. x is the 1-based position among info rows: odd
     * x gets list_even and even x gets list_odd, so the first info row (x = 1) uses list_even.
     */
    protected void addInfoRow(String label, String value, int x) {
        View tableRow = inflater.inflate(R.layout.info_row, null);

        TextView titleView = (TextView) tableRow.findViewById(R.id.info_title);
        titleView.setText(label);

        TextView rowValueView = (TextView) tableRow
                .findViewById(R.id.info_row_value);
        rowValueView.setText(value);

        // getView returns rootView, so this is the same lookup the other row methods make
        // directly.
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
     * Adds the column header above the prize rows. When isBlank is true, the header's textAll view
     * is hidden; populate always passes false.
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
     * Adds one tier row to the prize table. When isEmpty is true, the winners column is hidden
     * instead of being filled. pos is the 0-based tier index, so tier 0 gets list_odd, tier 1 gets
     * list_even, and so on.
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

        // The Html.fromHtml result becomes plain text through the concatenation and is followed by
        // the amount with two decimals.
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
        // Each tier row overwrites the draw date label, so the page ends up showing the date of
        // the last tier row added.
        setDrawDate(prizeTier.getDrawDate());

    }

    /**
     * Takes an epoch-millisecond timestamp and formats it in the fixed zone set in the static
     * block.
     */
    protected void setDrawDate(final long drawDate) {

        Date simpleDate = new Date(drawDate);
        String dateString = dateFormat.format(simpleDate);
        TextView drawDateView = (TextView) rootView
                .findViewById(R.id.result_draw_date);
        drawDateView.setText(dateString);
    }

    protected void populate(List<PrizeTier> results, List<LorlavanPlusDraw> draw) {
        // Only draw.get(0) is used. Tiers at index 0 to 7 are always shown, index 8 only when
        // LineLimits accepts the draw's date, and any tier from index 9 on is skipped.
        boolean isBlank = false;

        // Used only for the next jackpot value, e.g. 12000000 shows as "R 12,000,000" with no
        // decimals.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        LorlavanPlusDraw lorlavanDraw = draw.get(0);

        for (int i = 0; i < results.size(); i++) {
            PrizeTier result = results.get(i);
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

        // x counts info rows from 1 and advances only after a row is added, so a skipped row keeps
        // the backgrounds alternating. Example: with every value present the rows get x = 1, 2, 3,
        // 4, 5; without the machine row, Ball Set takes 3.
        int x = 1;
        // A zero jackpot hides the whole info block instead of adding rows to it.
        if (lorlavanDraw.getPrize() != 0) {

            // Integer.toString returns a string for every int, so the rollover row is added
            // whenever this block runs.
            if (Integer.toString(lorlavanDraw.getRolloverCount()) != null) {
                addInfoRow("Rollover number",
                        Integer.toString(lorlavanDraw.getRolloverCount()), x);
                x++;
            }
            // A zero next jackpot still adds the row, with placeholder text instead of an amount,
            // so x advances in both branches.
            if (lorlavanDraw.getNextJackpot() != 0) {
                addInfoRow(
                        "Next Estimated Jackpot",
                        "R "
                                + formatter.format(lorlavanDraw
                                        .getNextJackpot()), x);
            } else
                addInfoRow("Next Estimated Jackpot", "Not yet available", x);
            x++;

            // The machine row needs both machine values and shows them joined by a slash; if
            // either is null, x is left unchanged.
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
            // This is the last info row, so x is not advanced after it.
            if (lorlavanDraw.getBallsetPb() != null) {
                addInfoRow("Lorlavan Plus Ball Set",
                        lorlavanDraw.getBallsetPb(), x);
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
