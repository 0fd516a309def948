/*
 * Parses the update XML as a SAX handler, filling one UpdateData from the attributes of known
 * elements as startElement sees them. Each lottery element also yields a DrawResult that is
 * written straight to PrefStore, but only when setContext was called beforehand. Dates go through
 * parseServerDate, which turns absent or malformed values into 0 rather than failing. Call getData
 * after parsing finishes; elements it does not recognise are ignored.
 */
package app.lotto.update;

import android.content.Context;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;

import logging.Logger;
import results.DateFormats;
import util.NumberParser;
import app.prefs.PrefStore;
import k3.BaseXmlHandler;

/**
 * Implementation of <code>BaseXmlHandler</code> that creates an <code>UpdateData</code> object.
 *
 */
class UpdateXmlHandler extends BaseXmlHandler {

    /**
     * One instance per handler, building up values across startElement calls; getData returns this
     * same object.
     */
    private final UpdateData data = new UpdateData();
    /**
     * Null unless setContext was called; while it is null, no draw is saved to prefs.
     */
    private Context context;

    /**
     * Returns the named attribute as epoch millis. A missing attribute or one that does not parse
     * yields 0, which UpdateData keeps as "no date".
     */
    private long parseServerDate(Attributes atts, String fieldName){

        // read the date attribute sent by the server
        String dateText = atts.getValue(fieldName);
        Logger.debug("Server date: " + dateText);
        // An absent attribute gives 0 without a parse attempt or an error log.
        if (dateText == null) {
            return 0;
        }

        long timestamp;
        try {
            // convert it to millis
            Date date = DateFormats.SERVER_DATE_FORMAT.parse(dateText);
            Logger.debug("Parsed date: " + date);
            timestamp = date.getTime();
        }
        catch (ParseException e) { // failed
            timestamp = 0;
            Logger.error(e.toString());
        }

        return timestamp;
    }

    /**
     * Builds a DrawResult from the element's next-draw attributes and saves it for the given type;
     * callers check the context first because saving needs it.
     */
    private void addDraw(Attributes atts, LotteryType type){

        DrawResult drawResult = new DrawResult();

        long drawDate = parseServerDate(atts, "nextDrawDate");
        String nextAmount = atts.getValue("nextAmount");
        String nextAmountInt = atts.getValue("nextAmountInt");
        String sales = atts.getValue("sales");

        boolean guaranteed = NumberParser.toBoolean(atts.getValue("guaranteed"));
        drawResult.setDrawDate(drawDate);
        drawResult.setGuaranteed(guaranteed);
        drawResult.setSales(sales);
        drawResult.setNextAmount(nextAmount);
        // Integer.parseInt throws NumberFormatException on null, non-numeric text or overflow. For
        // example, "3000000000" exceeds the int range, so the amount stays 0 while nextAmount
        // keeps the raw text.
        try {
            drawResult.setNextAmountInt(Integer.parseInt(nextAmountInt));
        } catch (NumberFormatException e){
            Logger.error(e.toString());
        }
        drawResult.setType(type);

        PrefStore.saveWidget(this.getContext(), drawResult);
    }

    @Override
    public void startElement(String nsURI, String localName, String qname, Attributes atts) {
        // Matched case-insensitively on the local name; each branch reads numbersUpdated and
        // prizesUpdated into the matching UpdateData pair, then saves the draw.
        if (localName.equalsIgnoreCase("lotto")) {
            data.setLottoNumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setLottoPrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.LOTTO);
            }
        } else if (localName.equalsIgnoreCase("lottoplus")) {
            data.setLottoPlusNumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setLottoPlusPrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.LOTTOPLUS);
            }
        } else if (localName.equalsIgnoreCase("lottoplus2")){
            data.setLottoPlus2NumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setLottoPlus2PrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.LOTTOPLUS2);
            }
        } else if (localName.equalsIgnoreCase("lorlavan")){
            data.setLorlavanNumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setLorlavanPrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.LORLAVAN);
            }
        } else if (localName.equalsIgnoreCase("powerballplus")){
            // Timestamps from powerballplus go into the LorlavanPlus fields of UpdateData.
            data.setLorlavanPlusNumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setLorlavanPlusPrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.POWERBALLPLUS);
            }
        }  else if (localName.equalsIgnoreCase("sport")){
            // sport and sport8 carry no update timestamps here; only their next draw is saved.
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.SPORT);
            }
        }  else if (localName.equalsIgnoreCase("sport8")){
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.SPORT8);
            }
        } else if (localName.equalsIgnoreCase("pick3")){
            data.setPick3NumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setPick3PrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.PICK3);
            }
        } else if (localName.equalsIgnoreCase("daily")){
            data.setDailyNumbersUpdated(parseServerDate(atts, "numbersUpdated"));
            data.setDailyPrizesUpdated(parseServerDate(atts, "prizesUpdated"));
            if(this.getContext() != null) {
                addDraw(atts, LotteryType.DAILY);
            }
        } else if (localName.equalsIgnoreCase("frequency")){
            // Stored as raw text, not through parseServerDate.
            data.setLastUpdated(atts.getValue("lastUpdated"));
        } else if (localName.equalsIgnoreCase("database")){
            // Parsed with a default of 0, so a missing or non-numeric version yields 0, which
            // setVersion ignores, leaving getVersion to fall back to the stored version.
            data.setVersion(NumberParser.parseInt(atts.getValue("version"), 0));
            // set the date of the database file
            data.setDbDate(parseServerDate(atts, "db_date"));
        }
    }

    /**
     * Returns the <code>UpdateData</code> object.
     */
    public UpdateData getData() {
        // Meaningful only after parse has run; before that, every field is 0 or null.
        return data;
    }

    /**
     * Sets the {@link Context}, which will allow access and storage of shared prefs data.
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
