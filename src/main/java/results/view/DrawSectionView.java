/*
 * Base for the draw result views, supplying shared date and jackpot text. Subclasses provide
 * getView, and that view must contain drawDate and roughNextJackpot. Both formatters are static
 * and shared by every instance; SimpleDateFormat is not thread-safe, so these calls must not run
 * at the same time on different threads.
 */
package results.view;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import ie.welsavik.mylottosa.R;

import logging.Logger;

import display.DrawViewProvider;

public abstract class DrawSectionView implements DrawViewProvider {
    private static final SimpleDateFormat DATE_FORMAT;
    private static final DecimalFormat AMOUNT_FORMAT;

    static {
        // Abbreviated weekday, two-digit day, abbreviated month and four-digit year, in the
        // default locale, shown in Johannesburg time.
        DATE_FORMAT = new SimpleDateFormat("EE dd MMM yyyy");
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        // Grouped whole numbers: 12500000 becomes "12,500,000", with the default locale's grouping
        // separator.
        AMOUNT_FORMAT = new DecimalFormat("#,###,###");
    }

    /**
     * drawTime is read as epoch milliseconds by new Date(long). The time zone is set again before
     * each format.
     */
    protected void showDrawDate(long drawTime) {

            Logger.log("Draw Date" + drawTime);
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
            Date date = new Date(drawTime);

            String drawDate = DATE_FORMAT.format(date);
            Logger.log("Draw Date" + date);
            ((TextView)this.getView().findViewById(R.id.drawDate)).setText(drawDate);

    }

    /**
     * When calculated is false the amount is ignored and the placeholder text is shown instead.
     */
    protected void showJackpot(int nextJackpot, boolean calculated) {
     String formattedNextJackpot = AMOUNT_FORMAT.format(nextJackpot);
        if(calculated) {
            ((TextView)this.getView().findViewById(R.id.roughNextJackpot)).setText("Jackpot: R " + formattedNextJackpot);
        } else {
            ((TextView)this.getView().findViewById(R.id.roughNextJackpot)).setText("Jackpot not yet available");
        }
    }
}
