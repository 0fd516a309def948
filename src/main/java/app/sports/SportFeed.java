/*
 * Downloads fixtures, prize tiers and results over HTTPS and turns each response into a list. Each
 * fetch builds its URL from the same host and results path, differing only in the script name,
 * logs the URL, opens a stream through HttpClient and hands it to a fresh SportJsonParser. No
 * state is shared between calls apart from the static date format.
 */
package app.sports;

import app.lotto.SportMatch;

import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import http.HttpClient;
import logging.Logger;
import prizes.PrizeTier;

/**
 * Sport Live Results
 */
public class SportFeed {

    /**
     * Year-month-day pattern pinned to English and the Africa/Johannesburg zone, so formatting
     * does not depend on the device's locale or time zone.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /**
     * Fetching Sport Fixtures
     *
     * @return Fixtures data
     */
    public static List<SportMatch> fetchFixtures() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.results.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sportFixtures.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Logger.info("Loading url: " + builder.toString());
        // If this stream is null, parseFixtures returns an empty list rather than failing.
        InputStream urlData = HttpClient.openStream(builder);

        return new SportJsonParser().parseFixtures(urlData);
    }

    /**
     * Fetching Sport Prizes
     *
     * @return Prizes data
     */
    public static List<PrizeTier> fetchPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.results.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sportPrizes.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Logger.info("Loading url: " + builder.toString());
        InputStream urlData = HttpClient.openStream(builder);

        return new SportJsonParser().parsePrizes(urlData);
    }

    /**
     * Fetching Sport Results
     *
     * @return Results data
     */
    public static List<SportMatch> fetchResults() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.results.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sportResults.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Logger.info("Loading url: " + builder.toString());
        InputStream urlData = HttpClient.openStream(builder);

        List<SportMatch> results = new SportJsonParser().parseResults(urlData);
        // Logs the whole list, so what appears in the log depends on the toString of the list and
        // of SportMatch.
        Logger.info("Sport Results data: " + results);

        return results;
    }

}
