/*
 * Renders a results card for a draw from its prize tiers and a list of draws, filling one inflated
 * layout. The constructor chooses between populate and the empty state. populate builds the
 * jackpot table from tiers and then a details table from the first draw, calling one row method
 * per row. Each row method inflates a row, appends it to a table in rootView and alternates
 * backgrounds by index. Dates, amounts and counts all go through the static formatters declared
 * here.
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

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.prefs.LineLimits;
import display.DrawViewProvider;
import logging.Logger;
import lottoplus.LottoPlusDraw;
import prizes.PrizeTier;

/**
 * Draw view listing prize tiers and draw details of a {@link LottoPlusDraw}.
 */
public class LegacyDrawResultView implements DrawViewProvider {

	/**
	 * One formatter for all instances, pinned to Africa/Johannesburg by the static block so draw
	 * days match that zone whatever the device uses.
	 */
	private static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("EEE dd MMM yyyy");

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
	}

	/**
	 * Two fixed decimals with comma grouping, so 50000 becomes 50,000.00.
	 */
	private static final DecimalFormat amountFormat =
			new DecimalFormat("#,###,##0.00");
	/**
	 * Comma grouping and no decimals, so 1200 becomes 1,200.
	 */
	private static final DecimalFormat numberFormat =
			new DecimalFormat("#,###,###");

	protected final Activity activity;
	private final View rootView;
	private LayoutInflater inflater;

	public LegacyDrawResultView(Activity activity,
			List<PrizeTier> tiers, List<LottoPlusDraw> draws) {
		this.activity = activity;
		Context context = LotteryApplication.getAppContext();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(
				R.layout.screen_jackpot_view, null);

		// When tiers is null or empty, populate is never called and draws is ignored; otherwise
		// populate reads its first element, so it must not be empty.
		boolean empty = (tiers == null) || (tiers.size() == 0);
		if (!empty) {
			populate(tiers, draws);
			// Called after populate, so a draw_layout hidden by populate stays hidden.
			updateEmptyState(false);
		} else {
			updateEmptyState(true);
		}
	}

	private void updateEmptyState(boolean empty) {
		ImageView emptyImage = rootView.findViewById(R.id.empty_view);
		LinearLayout prizeLayout =
				rootView.findViewById(R.id.prize_layout);
		LinearLayout drawLayout =
				rootView.findViewById(R.id.draw_layout);

		// Only the empty case touches the two sections; the non-empty case hides just the image.
		if (empty) {
			emptyImage.setVisibility(View.VISIBLE);
			drawLayout.setVisibility(View.GONE);
			prizeLayout.setVisibility(View.GONE);
		} else {
			emptyImage.setVisibility(View.GONE);
		}
	}

	protected void addDetailRow(String detail, String value, int i) {
		View rowView = inflater.inflate(R.layout.div_jackpot_detail_row, null);
		((TextView) rowView.findViewById(R.id.detail_desc)).setText(detail);
		((TextView) rowView.findViewById(R.id.data)).setText(value);
		// getView returns rootView, so this looks up the details table in the same inflated
		// layout.
		TableLayout table = getView().findViewById(
				R.id.draw_details_content_table);
		table.addView(rowView);

		Logger.debug("value" + value);

		// Even indexes use the plain background and odd ones the alternate one.
		if (i % 2 == 1)
			rowView.setBackgroundResource(
					R.drawable.bg_card_details_alt);
		else
			rowView.setBackgroundResource(
					R.drawable.bg_card_details);
	}

	protected void addHeaderRow(boolean hideRanking) {
		View rowView = inflater.inflate(R.layout.div_jackpot_row_hdr, null);
		TableLayout table = rootView.findViewById(R.id.jackpot_content_table);
		table.addView(rowView);

		// Only the header's ranking cell is hidden; prize rows built here keep their own layout.
		if (hideRanking) {
			rowView.findViewById(R.id.ranking).setVisibility(View.GONE);
		}
	}

	protected void addPrizeRow(PrizeTier prizeData, boolean hideBalls, int i) {
		View rowView = inflater.inflate(R.layout.div_jackpot_row, null);
		((TextView) rowView.findViewById(R.id.card_desc)).setText(prizeData.getDescription());
		TextView ballsTextView = rowView.findViewById(R.id.prize_balls);

		// Hiding the balls sets the winner count cell to GONE, so it takes no space in the row.
		if (!hideBalls) {
			ballsTextView.setText(numberFormat.format(prizeData.getWinners()));
		} else {
			ballsTextView.setVisibility(View.GONE);
		}
		((TextView) rowView.findViewById(R.id.amount_won))
				.setText(Html.fromHtml("R ") +
						amountFormat.format(prizeData.getAmount()));
		TableLayout table = rootView.findViewById(R.id.jackpot_content_table);
		table.addView(rowView);

		if (i % 2 == 1)
			rowView.setBackgroundResource(
					R.drawable.bg_card_details_alt);
		else
			rowView.setBackgroundResource(
					R.drawable.bg_card_details);

		// The shared date label is overwritten once per prize row, so the last tier's date is the
		// one shown.
		setDrawDate(prizeData.getDrawDate());
	}

	protected void setDrawDate(long _timestamp) {
		Date date = new Date(_timestamp);
		String formattedDate = dateFormat.format(date);
		TextView drawDate = rootView.findViewById(R.id.card_date);
		drawDate.setText(formattedDate);
	}

	protected void populate(List<PrizeTier> prizes,
			List<LottoPlusDraw> drawDetails) {
		DecimalFormat formatter = new DecimalFormat("#,###,###");

		for (int i = 0; i < (prizes.size()); i++) {
			PrizeTier prizeData = prizes.get(i);

			// Index 0 triggers the single header row before any prize row.
			if (i == 0)
				addHeaderRow(false);
			// Tiers 0 to 6 always get rows. Tier 7 appears only if LineLimits.isLottoEligible holds for
			// its draw date, and later tiers are never shown.
			if (i < 7) {
				addPrizeRow(prizeData, false, i);
			} else if ((i == 7) && LineLimits.isLottoEligible(prizeData.getDrawDate())) {
				addPrizeRow(prizeData, false, i);
			}
		}

		LinearLayout drawLayout =
				rootView.findViewById(R.id.draw_layout);
		// Only the first draw is read; any further entries are ignored.
		LottoPlusDraw drawData = drawDetails.get(0);

		TextView jackpotNumber = rootView.findViewById(R.id.jackpot_number);
		jackpotNumber.setText("Draw " + drawData.getDrawId());

		Logger.debug("Jackpot: " + drawData.getPrize());
		Logger.debug("Next Jackpot: " + drawData.getNextJackpot());
		Logger.debug("Rollover Num: " + drawData.getRolloverCount());
		Logger.debug("Machine: " + drawData.getMachine());
		Logger.debug("Ball Set: " + drawData.getBallset());

		// With a zero prize the details section is hidden and no detail rows are built. Otherwise
		// the counter begins at 1, so the first detail row gets the alternate background.
		if (drawData.getPrize() != 0) {
			int drawDetailsCounter = 1;

			if (Integer.toString(drawData.getRolloverCount()) != null) {
				addDetailRow(
						"Rollover number",
						Integer.toString(drawData.getRolloverCount()),
						drawDetailsCounter);
				drawDetailsCounter++;
			}
			// With no next jackpot the row still appears, saying the estimate is not yet
			// available.
			if (drawData.getNextJackpot() != 0) {
				addDetailRow(
						"Next Estimated Jackpot",
						"R " + formatter.format(drawData.getNextJackpot()),
						drawDetailsCounter);
			} else {
				addDetailRow(
						"Next Estimated Jackpot",
						"Not yet available",
						drawDetailsCounter);
			}
			drawDetailsCounter++;

			// Machine and ball set rows appear only for non-null values; a skipped machine row
			// leaves the counter where it was.
			if (drawData.getMachine() != null) {
				addDetailRow(
						"Machine",
						drawData.getMachine(),
						drawDetailsCounter);
				drawDetailsCounter++;
			}

			if (drawData.getBallset() != null) {
				addDetailRow("Ball Set", drawData.getBallset(), drawDetailsCounter);
			}
		} else {
			drawLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView() {
		return rootView;
	}
}
