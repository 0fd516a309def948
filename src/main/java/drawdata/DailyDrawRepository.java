/*
 * Supplies Daily Lotto draws and prize tiers two ways: from the local results database, sorted and
 * grouped by draw date, and from the results server, whose JSON DrawParser turns into models. Each
 * fetch builds its URL with Uri.Builder, logs it and hands the builder to HttpClient.openStream.
 * The database reads build a DbOperation from DbQueries.query with callbacks that fill local
 * lists, then run it through LotteryDatabase.INSTANCE_LOTTERY.
 */
package drawdata;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import database.DbOperation;
import database.LotteryDatabase;
import logging.Logger;
import http.HttpClient;
import prizes.PrizeTier;
import query.CursorCallback;
import query.DbQueries;

/**
 * Draw data repository.
 */
public class DailyDrawRepository implements
		lottery.draws.DrawRepository<DailyDraw> {

	/**
	 * Dates for the "date" query parameter use South African time and an English locale, so the
	 * requested day does not follow the device's zone or locale.
	 */
	private static final SimpleDateFormat dateFormat =
			new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	static {
		// Runs once as the class loads, before any fetch formats a date; e.g. an instant at 23:30
		// UTC is formatted as the following day, since Johannesburg is two hours ahead.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
	}

	@Override
	public Map<Long, List<PrizeTier>> getPrizesByDate() {
		// A LinkedHashMap keeps keys in first-seen order of the sorted list, so iteration follows
		// the tier sort order.
		final Map<Long, List<PrizeTier>> grouped = new LinkedHashMap<>();
		// tiers is filled by onRow and read by onComplete; both lists belong to this call, so
		// separate calls never share them.
		final List<PrizeTier> tiers = new ArrayList<>();
		// Rows are only collected in onRow. Grouping waits for onComplete so that it runs over the
		// fully sorted list.
		DbOperation op = DbQueries.query("table_prize_daily",
				new CursorCallback<Cursor>() {
					@Override
					public void onComplete() {
						Collections.sort(tiers);
						for (PrizeTier tier : tiers) {
							// The group key is the draw date timestamp, so all tiers sharing a
							// date land in one list.
							long drawDate = tier.getDrawDate();
							// Example: sorted tiers with dates A, A, B give A to [first, second]
							// and B to [third].
							List<PrizeTier> group = grouped.get(drawDate);
							if (group == null) {
								ArrayList<PrizeTier> newGroup = new ArrayList<>();
								newGroup.add(tier);
								grouped.put(drawDate, newGroup);
							} else {
								group.add(tier);
							}
						}
					}

					@Override
					public void onRow(Cursor data) {
						// Each row becomes its own PrizeTier, read from the cursor's current row.
						PrizeTier model = new PrizeTier();
						model.readFromCursor(data);
						tiers.add(model);
					}
				});
		// grouped is returned only after execute has run the query.
		LotteryDatabase.INSTANCE_LOTTERY.execute(op);
		// The map stays empty when the table has no rows.
		return grouped;
	}

	public List<PrizeTier> fetchDailyPrizes() {
		// Requests every daily prize tier the server returns, with no date filter; DrawParser gets
		// the stream as openStream gives it, which is null on any failure.
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("data.draws.example")
				.appendPath("southafrica")
				.appendPath("results")
				.appendPath("dailyPrizes.php")
				.appendQueryParameter("ver", "3.1.7");
		Uri url = builder.build();
		Logger.info("Loading url: " + url.toString());
		// The builder is what gets passed to the HTTP client. The built Uri is used only for the
		// log line.
		InputStream json = HttpClient.openStream(builder);
		return new DrawParser().parsePrizes(json);
	}

	public List<PrizeTier> fetchDailyPrizesOn(Date date) {
		// Same request as fetchDailyPrizes with a date parameter, the day in South African time,
		// placed before ver.
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("data.draws.example")
				.appendPath("southafrica")
				.appendPath("results")
				.appendPath("dailyPrizes.php")
				.appendQueryParameter("date", dateFormat.format(date))
				.appendQueryParameter("ver", "3.1.7");
		Uri url = builder.build();

		Logger.info("Loading url: " + url.toString());

		InputStream json = HttpClient.openStream(builder);
		return new DrawParser().parsePrizes(json);
	}

	public List<DailyDraw> fetchDrawNumbers() {
		// Same request shape as the prize fetches, against dailyDrawNumbers.php.
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("data.draws.example")
				.appendPath("southafrica")
				.appendPath("results")
				.appendPath("dailyDrawNumbers.php")
				.appendQueryParameter("ver", "3.1.7");
		Uri url = builder.build();
		Logger.info("Loading url: " + url.toString());
		InputStream json = HttpClient.openStream(builder);
		return new DrawParser().parseDrawNumbers(json);
	}

	public List<DailyDraw> fetchDrawNumbersOn(Date date) {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("data.draws.example")
				.appendPath("southafrica")
				.appendPath("results")
				.appendPath("dailyDrawNumbers.php")
				.appendQueryParameter("date", dateFormat.format(date))
				.appendQueryParameter("ver", "3.1.7");
		Uri url = builder.build();
		Logger.info("Loading url: " + url.toString());

		InputStream json = HttpClient.openStream(builder);
		List<DailyDraw> drawData = new DrawParser().parseDrawNumbers(json);
		// Logs the parsed list through its toString.
		Logger.info("Lotta data: " + drawData);
		return drawData;
	}

	@Override
	public Map<Long, List<DailyDraw>> getDrawsByDate() {
		final Map<Long, List<DailyDraw>> grouped = new LinkedHashMap<>();
		final List<DailyDraw> draws = new ArrayList<>();
		// The table name comes from DailyDraw's schema rather than a literal, unlike
		// getPrizesByDate.
		DbOperation op = DbQueries.query(
				DailyDraw.createSchema().getTableName(),
				new CursorCallback<Cursor>() {
					@Override
					public void onComplete() {
						// DailyDraw sorts the latest date first, so the first key and the head of
						// every group belong to the newest draw.
						Collections.sort(draws);
						for (DailyDraw draw : draws) {
							// The key is the draw date, not drawId. Two draws with the same
							// timestamp share one group.
							long drawDate = draw.getDrawDate();
							List<DailyDraw> group = grouped.get(drawDate);
							if (group == null) {
								ArrayList<DailyDraw> newGroup = new ArrayList<>();
								newGroup.add(draw);
								grouped.put(drawDate, newGroup);
							} else {
								group.add(draw);
							}
						}
					}

					@Override
					public void onRow(Cursor data) {
						DailyDraw model = new DailyDraw();
						model.readFromCursor(data);
						draws.add(model);
					}
				});
		LotteryDatabase.INSTANCE_LOTTERY.execute(op);
		return grouped;
	}
}
