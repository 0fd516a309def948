/*
 * Fetches one game's results over HTTPS. Each fetch method builds the feed URL from the game
 * prefix, an optional date and a fixed version parameter, then opens it through HttpClient and
 * hands the stream to a parser. Draw parsing is left to each subclass through parseDraws, while
 * prizes always go through DateFormats.parsePrizes, so every game shares one prize format.
 */
package lottery.draws;

import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import http.HttpClient;
import logging.Logger;
import prizes.PrizeTier;
import results.DateFormats;

/**
 * Downloads one game's draw numbers and prizes: the feeds
 * https://api.drawresults.example/southafrica/results/&lt;game&gt;DrawNumbers.php and
 * &lt;game&gt;Prizes.php, all history or, with date=yyyy-MM-dd (Johannesburg time), from that date.
 */
public abstract class DrawQuery<D> {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        // Feed dates are Johannesburg dates (UTC+2), so 22:30 UTC on one day already formats as
        // the next day's date.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    private final String game;

    /**
     * @param game the feeds' name prefix, e.g. "lottoPlus"
     */
    protected DrawQuery(String game) {
        this.game = game;
    }

    protected abstract List<D> parseDraws(InputStream in);

    public List<D> fetchDrawNumbers() {
        return parseDraws(open(game + "DrawNumbers.php", null));
    }

    public List<D> fetchDrawNumbersOn(Date date) {
        return parseDraws(open(game + "DrawNumbers.php", date));
    }

    public List<PrizeTier> fetchPrizes() {
        return new DateFormats().parsePrizes(open(game + "Prizes.php", null));
    }

    public List<PrizeTier> fetchPrizesOn(Date date) {
        return new DateFormats().parsePrizes(open(game + "Prizes.php", date));
    }

    private static InputStream open(String feed, Date date) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.drawresults.example")
                .appendPath("southafrica")
                .appendPath("results")
                .appendPath(feed);
        // Only the dated fetches add this, so fetchDrawNumbers and fetchPrizes ask for the full
        // history.
        if (date != null) {
            builder.appendQueryParameter("date", dateFormat.format(date));
        }
        // Sent with every request, dated or not.
        builder.appendQueryParameter("ver", "3.1.7");
        Logger.info("Loading url: " + builder.build());
        return HttpClient.openStream(builder);
    }
}
