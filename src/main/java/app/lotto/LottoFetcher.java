/*
 * Downloads sport fixture, prize and result feeds over HTTPS and hands each response stream to a
 * new ResultsParser. All three methods build the same scheme, host and path prefix with the same
 * version query parameter, differing only in the final script name. Each logs the full URL at
 * debug level, then opens the stream and parses it before returning, so a caller gets a finished
 * list. Parsing of fixtures and results returns an empty list when no stream is obtained.
 */
package app.lotto;

import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import http.HttpClient;

import logging.Logger;

import prizes.PrizeTier;

public class LottoFetcher {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /**
     * Requests the fixtures script; the list comes from parseFixtures, which yields an empty list
     * for a null stream and keeps any entries read before a JSON error.
     */
    public static List<SportMatch> fetchFixtures() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.drawfeed.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sport8Fixtures.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Uri url = builder.build();
        Logger.debug("Loading url: " + url.toString());

        InputStream is = HttpClient.openStream(builder);
        return new ResultsParser().parseFixtures(is);
    }

    /**
     * Same request shape as fetchFixtures but against the prizes script, with the stream parsed
     * into prize tiers.
     */
    public static List<PrizeTier> fetchPrizes() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.drawfeed.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sport8Prizes.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Uri url = builder.build();
        Logger.debug("Loading url: " + url.toString());

        InputStream is = HttpClient.openStream(builder);
        return new ResultsParser().parsePrizes(is);
    }

    /**
     * Unlike the other two, this one also logs the parsed games at debug level before returning
     * them.
     */
    public static List<SportMatch> fetchResults() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("data.drawfeed.example");
        builder.appendPath("southafrica");
        builder.appendPath("results");
        builder.appendPath("sport8Results.php");
        builder.appendQueryParameter("ver", "3.1.7");

        Uri url = builder.build();
        Logger.debug("Loading url: " + url.toString());

        InputStream is = HttpClient.openStream(builder);
        List<SportMatch> games = new ResultsParser().parseResults(is);
        Logger.debug("Sport Results data: " + games);
        return games;
    }

}
