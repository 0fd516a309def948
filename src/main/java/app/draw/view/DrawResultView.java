/*
 * Builds a results card for a draw from its prize tiers and a list of draws. The constructor
 * inflates one layout, then either fills it through populate or switches it to its empty state.
 * populate adds a header and prize rows to the jackpot table, then detail rows for the first draw.
 * Each row method inflates its own row, appends it to a table in rootView and picks a striped
 * background from the index it is given.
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
import lottoplus2.LottoPlus2Draw;
import prizes.PrizeTier;

/**
 * Draw view listing prize tiers and draw details of a {@link LottoPlus2Draw}.
 */
public class DrawResultView implements DrawViewProvider {

	/**
	 * Shared by all instances; because the static block sets the Africa/Johannesburg zone, the
	 * printed day does not follow the device's zone.
	 */
	private static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("EEE dd MMM yyyy");

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
	}

	/**
	 * Always two decimals with comma grouping, so 1234567.5 prints as 1,234,567.50.
	 */
	private static final DecimalFormat amountFormat =
			new DecimalFormat("#,###,##0.00");
	/**
	 * Whole numbers with comma grouping, so 2500000 prints as 2,500,000; used for winner counts.
	 */
	private static final DecimalFormat numberFormat =
			new DecimalFormat("#,###,###");

	protected final Activity activity;
	private final View rootView;
	private LayoutInflater inflater;

	public DrawResultView(Activity activity,
			List<PrizeTier> tiers, List<LottoPlus2Draw> draws) {
		this.activity = activity;
		Context context = LotteryApplication.getAppContext();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(
				R.layout.screen_jackpot_view, null);

		// A null or empty tier list skips populate, so draws is never read; otherwise draws must
		// hold at least one entry.
		boolean empty = (tiers == null) || (tiers.size() == 0);
		if (!empty) {
			populate(tiers, draws);
			// Runs after populate, so it only hides the empty image and keeps any visibility
			// populate gave draw_layout.
			updateEmptyState(false);
		} else {
			updateEmptyState(true);
		}
	}

	/**
	 * Showing the empty state hides both the prize and draw sections; clearing it only hides the
	 * image.
	 */
	private void updateEmptyState(boolean empty) {
		ImageView emptyImage = rootView.findViewById(R.id.empty_view);
		LinearLayout prizeLayout =
				rootView.findViewById(R.id.prize_layout);
		LinearLayout drawLayout =
				rootView.findViewById(R.id.draw_layout);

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
		TableLayout table = getView().findViewById(
				R.id.draw_details_content_table);
		table.addView(rowView);

		Logger.debug("value" + value);

		// Odd indexes get the alternate background, so rising indexes give striped rows.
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

		if (hideRanking) {
			rowView.findViewById(R.id.ranking).setVisibility(View.GONE);
		}
	}

	protected void addPrizeRow(PrizeTier prizeData, boolean hideBalls, int i) {
		View rowView = inflater.inflate(R.layout.div_jackpot_row, null);
		((TextView) rowView.findViewById(R.id.card_desc)).setText(prizeData.getDescription());
		TextView ballsTextView = rowView.findViewById(R.id.prize_balls);

		// With hideBalls true the winner count cell is removed from the layout rather than left
		// blank.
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

		// Every prize row rewrites the one date label, so the card ends up with the draw date of
		// the last tier added.
		setDrawDate(prizeData.getDrawDate());
	}

	protected void setDrawDate(long _timestamp) {
		Date date = new Date(_timestamp);
		String formattedDate = dateFormat.format(date);
		TextView drawDate = rootView.findViewById(R.id.card_date);
		drawDate.setText(formattedDate);
	}

	protected void populate(List<PrizeTier> prizes,
			List<LottoPlus2Draw> drawDetails) {
		DecimalFormat formatter = new DecimalFormat("#,###,###");

		for (int i = 0; i < (prizes.size()); i++) {
			PrizeTier prizeData = prizes.get(i);

			// The header is added once, just before the first tier row.
			if (i == 0)
				addHeaderRow(false);
			// The first seven tiers are always listed. An eighth is listed only when
			// LineLimits.isLottoEligible is true for its draw date, and tiers past the eighth never
			// are.
			if (i < 7) {
				addPrizeRow(prizeData, false, i);
			} else if ((i == 7) && LineLimits.isLottoEligible(prizeData.getDrawDate())) {
				addPrizeRow(prizeData, false, i);
			}
		}

		LinearLayout drawLayout =
				rootView.findViewById(R.id.draw_layout);
		LottoPlus2Draw drawData = drawDetails.get(0);

		TextView jackpotNumber = rootView.findViewById(R.id.jackpot_number);
		jackpotNumber.setText("Draw " + drawData.getDrawId());

		Logger.debug("Jackpot: " + drawData.getPrize());
		Logger.debug("Next Jackpot: " + drawData.getNextJackpot());
		Logger.debug("Rollover Num: " + drawData.getRolloverCount());
		Logger.debug("Machine: " + drawData.getMachine());
		Logger.debug("Ball Set: " + drawData.getBallset());

		// A zero prize hides the whole details section. Otherwise the counter starts at 1, so with
		// every field present rollover (1), next jackpot (2), machine (3) and ball set (4)
		// alternate, starting on the alternate background.
		if (drawData.getPrize() != 0) {
			int drawDetailsCounter = 1;

			if (Integer.toString(drawData.getRolloverCount()) != null) {
				addDetailRow(
						"Rollover number",
						Integer.toString(drawData.getRolloverCount()),
						drawDetailsCounter);
				drawDetailsCounter++;
			}
			// A zero next jackpot still gets a row, with placeholder text in place of an amount.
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

			// A null machine adds no row and leaves the counter unchanged, so the ball set row
			// takes its stripe.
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
