/*
 * Shows a results card for the daily draw using the same layout as the other draw views, but with
 * a shorter table and no detail rows. The constructor either fills the layout through populate or
 * switches to the empty state. populate adds a header and up to five prize rows, then takes the
 * date and draw number from the first draw and hides the draw details section. Row methods append
 * inflated rows to the jackpot table and alternate their backgrounds by index.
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

import drawdata.DailyDraw;
import display.DrawViewProvider;
import prizes.PrizeTier;

/**
 * Draw view listing the daily draw's prize tiers and draw number.
 */
public class PrizeTableView implements DrawViewProvider {

	/**
	 * Static and shared by all instances; the static block fixes it to Africa/Johannesburg so
	 * printed days match that zone.
	 */
	private static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("EEE dd MMM yyyy");

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
	}

	/**
	 * Two decimals with comma grouping, so 750 prints as 750.00.
	 */
	private static final DecimalFormat amountFormat =
			new DecimalFormat("#,###,##0.00");
	/**
	 * Grouped whole numbers, used for winner counts; 12345 prints as 12,345.
	 */
	private static final DecimalFormat numberFormat =
			new DecimalFormat("#,###,###");

	protected final Activity activity;
	private final View rootView;
	private LayoutInflater inflater;

	public PrizeTableView(Activity activity,
			List<PrizeTier> tiers, List<DailyDraw> draws) {
		this.activity = activity;
		Context context = LotteryApplication.getAppContext();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(
				R.layout.screen_jackpot_view, null);

		// Empty or null tiers leave draws unread; non-empty tiers require at least one draw for
		// populate.
		boolean empty = (tiers == null) || (tiers.size() == 0);
		if (!empty) {
			populate(tiers, draws);
			// Runs after populate, so it only hides the empty image and leaves the sections as
			// populate left them.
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

		if (empty) {
			emptyImage.setVisibility(View.VISIBLE);
			prizeLayout.setVisibility(View.GONE);
			drawLayout.setVisibility(View.GONE);
		} else {
			emptyImage.setVisibility(View.GONE);
		}
	}

	protected void addHeaderRow(boolean hideRanking) {
		View rowView = inflater.inflate(R.layout.div_jackpot_row_hdr, null);
		TableLayout table = rootView.findViewById(
				R.id.jackpot_content_table);
		table.addView(rowView);

		// Only the ranking cell of the header row is hidden; prize rows are unaffected.
		if (hideRanking) {
			rowView.findViewById(R.id.ranking).setVisibility(View.GONE);
		}
	}

	protected void addPrizeRow(PrizeTier prizeData, boolean hideBalls, int i) {
		View rowView = inflater.inflate(R.layout.div_jackpot_row, null);
		((TextView) rowView.findViewById(R.id.card_desc)).setText(prizeData.getDescription());
		TextView ballsTextView = rowView.findViewById(R.id.prize_balls);

		// When balls are hidden the count cell is set to GONE rather than left empty.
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

		// Odd indexes get the alternate background, giving striped rows.
		if (i % 2 == 1)
			rowView.setBackgroundResource(
					R.drawable.bg_card_details_alt);
		else
			rowView.setBackgroundResource(
					R.drawable.bg_card_details);
	}

	/**
	 * Unlike the other draw views, prize rows here do not call this; populate calls it once with
	 * the first draw's date.
	 */
	protected void setDrawDate(long _timestamp) {
		Date date = new Date(_timestamp);
		String formattedDate = dateFormat.format(date);
		TextView drawDate = rootView.findViewById(R.id.card_date);
		drawDate.setText(formattedDate);
	}

	protected void populate(List<PrizeTier> prizes, List<DailyDraw> drawDetails) {
		DecimalFormat formatter = new DecimalFormat("#,###,###");

		for (int i = 0; i < (prizes.size()); i++) {
			PrizeTier prizeData = prizes.get(i);

			// The header goes in once, before the first prize row.
			if (i == 0)
				addHeaderRow(false);
			// Only tiers 0 to 4 get rows; any later tiers are skipped.
			if (i < 5)
				addPrizeRow(prizeData, false, i);
		}

		LinearLayout drawLayout = rootView.findViewById(R.id.draw_layout);
		// Only the first draw supplies the date and draw number.
		DailyDraw drawData = drawDetails.get(0);

		setDrawDate(drawData.getDrawDate());
		TextView jackpotNumber = rootView.findViewById(R.id.jackpot_number);
		jackpotNumber.setText("Draw " + drawData.getDrawId());

		// The draw details section is always hidden here, since no detail rows are built.
		drawLayout.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		return rootView;
	}
}
