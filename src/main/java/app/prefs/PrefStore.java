/*
 * Reads and writes the app's stored settings and cached data through Android SharedPreferences.
 * Most values live in one private file named "pref". Widget jackpot snapshots use one file per
 * lottery type, and notification schedules use one file named after each game type. Getters pass a
 * fallback so an absent key yields a fixed default; most setters save with commit, and two use
 * apply. loadUpdateInfo gathers the per-game times written by the set...Update and
 * set...PrizeUpdate methods into one UpdateData, and the load...Widget methods read back the keys
 * saveWidget writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.lotto.update.DrawResult;
import app.lotto.update.LotteryType;
import app.lotto.update.UpdateData;

import logging.Logger;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import games.GameSchedule;
import games.GameType;
import games.Weekday;

import results.DateFormats;

/**
 * Utility methods for access of stored application data.
 */
public class PrefStore {

    public static int getVersionCode(Context context) {
        // Every method reopens its file by name. Android hands back the same SharedPreferences
        // instance for a given name within a process, so these repeated lookups all read one
        // in-memory map rather than re-reading the file.
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getInt("version.code", 47);
    }

    public static void setVersionCode(Context context, int ver) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("version.code", ver);
        // commit blocks the calling thread until the file is written. saveLastMessageId and
        // randomizeTopicGroup use apply instead and return at once.
        editor.commit();
    }

    public static int getWhatsNew(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Shares the fallback of 47 with getVersionCode but reads its own key.
        return prefs.getInt("whats.new", 47);
    }

    public static void setWhatsNew(Context context, int ver) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("whats.new", ver);
        editor.commit();
    }

    /**
     * Reads "pref.firstline", which stays true on a fresh install until setFirstLine stores false.
     */
    public static boolean isFirstLine(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref.firstline", true);
    }

    public static void setFirstLine(Context context, boolean isFirstLine) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref.firstline", isFirstLine);
        editor.commit();
    }

    /**
     * Writes "pref.firstlaunch", the same key isFirstLaunch reads further down with a fallback of
     * true.
     */
    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref.firstlaunch", firstLaunch);
        editor.commit();
    }

    /**
     * The generator line count is 1 while unset; setGeneratorLines stores any int it is given,
     * with no range check here.
     */
    public static int getGeneratorLines(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getInt("setting.generator.lines", 1);
    }

    public static void setGeneratorLines(Context context, int lines) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("setting.generator.lines", lines);
        editor.commit();
    }

    public static int getLottoAmount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Amounts are int, so a value above Integer.MAX_VALUE, 2,147,483,647, cannot be stored
        // here. The lotto default is 1,000,000 and the lorlavan default is 2,000,000.
        return prefs.getInt("setting.jackpot.lotto.amount", 1000000);
    }

    /**
     * The lorlavan amount has its own key, differing from the lotto key only in the game segment,
     * so the two amounts are stored and changed independently.
     */
    public static int getLorlavanAmount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getInt("setting.jackpot.lorlavan.amount", 2000000);
    }

    public static void setLottoAmount(Context context, int amount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("setting.jackpot.lotto.amount", amount);
        editor.commit();
    }

    public static void setLorlavanAmount(Context context, int amount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("setting.jackpot.lorlavan.amount", amount);
        editor.commit();
    }

    /**
     * Both jackpot switches, lotto here and lorlavan below, fall back to true, so each reads as on
     * until its setter stores false.
     */
    public static boolean isLottoOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("setting.jackpot.lotto.on", true);
    }

    public static void setLottoOn(Context context, boolean isOn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.jackpot.lotto.on", isOn);
        editor.commit();
    }

    public static void setLorlavanOn(Context context, boolean isOn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.jackpot.lorlavan.on", isOn);
        editor.commit();
    }

    public static boolean isLorlavanOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("setting.jackpot.lorlavan.on", true);
    }

    /**
     * The update frequency is kept as text, not parsed. loadUpdateInfo reads the same key with the
     * same frequencyDefault fallback and passes the string on unchanged.
     */
    public static String getUpdateFrequency(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString("pref.update.frequency", frequencyDefault);
    }

    public static void setUpdateFrequency(Context context, String date) {
        // A null argument returns early and leaves any stored string in place. Passing null to
        // putString would remove the key, after which getUpdateFrequency would fall back to
        // frequencyDefault.
        if(date == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString("pref.update.frequency", date);
        editor.commit();
    }

    /**
     * Fallback date strings, one per game group. loadUpdateInfo hands them to parseDate on each
     * call. frequencyDefault is the exception: it is returned as text and never parsed.
     */
    private static String lottoDefaultDate = "2024-07-17";
    private static String lorlavanDefaultDate = "2024-07-16";
    private static String pick3DefaultDate = "2019-03-10";
    private static String frequencyDefault = "2024-07-18";
    private static String dailyDefaultDate = "2024-07-18";

    /**
     * Stores a lotto numbers time in the same millisecond unit parseDate returns. A value of 0
     * returns early, so the 0 that parseDate gives on a failed parse never replaces a stored time.
     * Every other set...Update and set...PrizeUpdate method below keeps the same rule under its
     * own key.
     */
    public static void setLottoUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lotto", d);
        editor.commit();
    }

    public static void setLottoPlusUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lottoplus", d);
        editor.commit();
    }

    public static void setLottoPlus2Update(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lottoplus2", d);
        editor.commit();
    }

    public static void setLorlavanUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lorlavan", d);
        editor.commit();
    }

    /**
     * The lorlavan plus setter writes "pref.update.powerballplus". loadUpdateInfo reads that same
     * key and passes it to setLorlavanPlusNumbersUpdated, so both sides must change together if
     * the key is renamed.
     */
    public static void setLorlavanPlusUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.powerballplus", d);
        editor.commit();
    }

    public static void setDailyUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.daily", d);
        editor.commit();
    }

    /**
     * Prize times use the matching numbers key plus a ".prize" suffix, so the numbers and prizes
     * of one game are tracked as two separate times.
     */
    public static void setLottoPrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lotto.prize", d);
        editor.commit();
    }

    public static void setLottoPlusPrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lottoplus.prize", d);
        editor.commit();
    }

    public static void setLottoPlus2PrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lottoplus2.prize", d);
        editor.commit();
    }

    public static void setLorlavanPrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.lorlavan.prize", d);
        editor.commit();
    }

    /**
     * Writes "pref.update.powerballplus.prize", the key loadUpdateInfo reads for
     * setLorlavanPlusPrizesUpdated.
     */
    public static void setLorlavanPlusPrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.powerballplus.prize", d);
        editor.commit();
    }

    public static void setDailyPrizeUpdate(Context context, long d) {
        if(d == 0) return;
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("pref.update.daily.prize", d);
        editor.commit();
    }

    /**
     * Builds one UpdateData from fourteen stored times (seven numbers and seven prizes), the
     * frequency string and the database version. Java evaluates each getLong argument before the
     * call, so parseDate runs for every key, even one already stored. Each of those runs goes
     * through the shared DateFormats.DATE_FORMAT.
     */
    public static UpdateData loadUpdateInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Each value falls back to a fixed date only while its key is absent. The two lotto plus
        // variants share the lotto default, and the lorlavan plus variant shares the lorlavan
        // default.
        long lottoDate = prefs.getLong("pref.update.lotto", parseDate(lottoDefaultDate));
        long lottoplusDate = prefs.getLong("pref.update.lottoplus", parseDate(lottoDefaultDate));
        long lottoplus2Date = prefs.getLong("pref.update.lottoplus2", parseDate(lottoDefaultDate));
        long lorlavanDate = prefs.getLong("pref.update.lorlavan", parseDate(lorlavanDefaultDate));
        long powerballplusDate = prefs.getLong("pref.update.powerballplus", parseDate(lorlavanDefaultDate));
        // Pick3 reads "pref.update.pick3" here and "pref.update.pick3.prize" below, both falling
        // back to the pick3DefaultDate string.
        long pick3Date = prefs.getLong("pref.update.pick3", parseDate(pick3DefaultDate));
        long dailyDate = prefs.getLong("pref.update.daily", parseDate(dailyDefaultDate));

        long lottoPrizeDate = prefs.getLong("pref.update.lotto.prize", parseDate(lottoDefaultDate));
        long lottoplusPrizeDate = prefs.getLong("pref.update.lottoplus.prize", parseDate(lottoDefaultDate));
        long lottoplus2PrizeDate = prefs.getLong("pref.update.lottoplus2.prize", parseDate(lottoDefaultDate));
        long lorlavanPrizeDate = prefs.getLong("pref.update.lorlavan.prize", parseDate(lorlavanDefaultDate));
        long powerballplusPrizeDate = prefs.getLong("pref.update.powerballplus.prize", parseDate(lorlavanDefaultDate));
        long pick3PrizeDate = prefs.getLong("pref.update.pick3.prize", parseDate(pick3DefaultDate));
        long dailyPrizeDate = prefs.getLong("pref.update.daily.prize", parseDate(dailyDefaultDate));

        // The same key and fallback as getUpdateFrequency. The string goes to setLastUpdated as
        // read.
        String frequency = prefs.getString("pref.update.frequency", frequencyDefault);

        UpdateData updateData = new UpdateData();
        updateData.setLottoNumbersUpdated(lottoDate);
        updateData.setLottoPlusNumbersUpdated(lottoplusDate);
        updateData.setLottoPlus2NumbersUpdated(lottoplus2Date);
        updateData.setLorlavanNumbersUpdated(lorlavanDate);
        updateData.setLorlavanPlusNumbersUpdated(powerballplusDate);
        updateData.setPick3NumbersUpdated(pick3Date);
        updateData.setDailyNumbersUpdated(dailyDate);

        updateData.setLottoPrizesUpdated(lottoPrizeDate);
        updateData.setLottoPlusPrizesUpdated(lottoplusPrizeDate);
        updateData.setLottoPlus2PrizesUpdated(lottoplus2PrizeDate);
        updateData.setLorlavanPrizesUpdated(lorlavanPrizeDate);
        updateData.setLorlavanPlusPrizesUpdated(powerballplusPrizeDate);
        updateData.setPick3PrizesUpdated(pick3PrizeDate);
        updateData.setDailyPrizesUpdated(dailyPrizeDate);

        updateData.setLastUpdated(frequency);

        // getDatabaseVersion writes a debug log line, so every loadUpdateInfo call logs once as
        // well.
        updateData.setVersion(PrefStore.getDatabaseVersion(context));

        return updateData;
    }

    /**
     * Reads the snapshot that saveWidget writes for LotteryType.LOTTO into "widget.pref.lotto". On
     * a fresh install every key is absent, and the result carries the built-in date, jackpot text
     * and amount.
     */
    public static DrawResult loadLottoWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.lotto", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-20"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 74 Million");
        // The integer amount is stored as decimal text. For example, the fallback "74000000"
        // becomes 74000000 through Integer.parseInt below, which needs plain digits within int
        // range, as saveWidget writes them.
        String amountInt = prefs.getString("widget.amount.int", "74000000");
        // Sales fall back to null and go to setSales as read.
        String salesRolledOver = prefs.getString("widget.sales", null);

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.LOTTO);

        return drawResult;
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so this call
     * does not block.
     */
    public static void saveLastMessageId(Context context, String messageId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString("lastMessageId", messageId);
        editor.apply();
    }

    public static String getLastMessageId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Returns an empty string until saveLastMessageId has stored an id.
        return prefs.getString("lastMessageId", "");
    }

    /**
     * Picks a file from the result's type, one per LotteryType across the nine branches, and
     * writes the same five keys each load...Widget method reads. Callers pass a result whose type
     * is one of those nine, since prefs is assigned only inside the branches.
     */
    public static void saveWidget(Context context, DrawResult drawResult) {
        SharedPreferences prefs = null;
        if(LotteryType.LOTTO == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.lotto", Context.MODE_PRIVATE);
        } else if(LotteryType.LOTTOPLUS == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.lottoplus", Context.MODE_PRIVATE);
        } else if(LotteryType.LOTTOPLUS2 == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.lottoplus2", Context.MODE_PRIVATE);
        } else if(LotteryType.LORLAVAN == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.lorlavan", Context.MODE_PRIVATE);
        } else if(LotteryType.POWERBALLPLUS == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.powerballplus", Context.MODE_PRIVATE);
        } else if(LotteryType.SPORT == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.sport", Context.MODE_PRIVATE);
        } else if(LotteryType.SPORT8 == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.sport8", Context.MODE_PRIVATE);
        } else if(LotteryType.PICK3 == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.pick3", Context.MODE_PRIVATE);
        } else if(LotteryType.DAILY == drawResult.getType()) {
            prefs = context.getSharedPreferences("widget.pref.daily", Context.MODE_PRIVATE);
        }

        // All five values go through one editor, so a single commit saves them as one batch. A
        // later load therefore sees the date and amounts from the same save.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("widget.date", drawResult.getDrawDate());
        editor.putBoolean("widget.is.guaranteed", drawResult.isGuaranteed());
        editor.putString("widget.amount", drawResult.getNextAmount());
        editor.putString("widget.sales", drawResult.getSales());
        try {
            // The int amount is stored as text; for example, 74000000 becomes "74000000", which
            // the loaders turn back into an int with Integer.parseInt.
            editor.putString("widget.amount.int", drawResult.getNextAmountInt() + "");
        } catch (NumberFormatException e) {
            Logger.error( e.toString());
        }
        editor.commit();
    }

    /**
     * Same steps as loadLottoWidget, but it reads the "widget.pref.lottoplus" file and has its own
     * fallback jackpot. Reading the keys in a different order does not change the result.
     */
    public static DrawResult loadLottoPlusWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.lottoplus", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-20"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 6 Million");
        String salesRolledOver = prefs.getString("widget.sales", null);
        String amountInt = prefs.getString("widget.amount.int", "6000000");


        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.LOTTOPLUS);

        return drawResult;
    }

    /**
     * Reads the "widget.pref.lottoplus2" file that saveWidget picks for LOTTOPLUS2, and tags the
     * result with that type.
     */
    public static DrawResult loadLottoPlus2Widget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.lottoplus2", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-20"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 21 Million");
        String salesRolledOver = prefs.getString("widget.sales", null);
        String amountInt = prefs.getString("widget.amount.int", "21000000");


        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.LOTTOPLUS2);

        return drawResult;
    }

    /**
     * Reads "widget.pref.lorlavan". Its fallback date string differs from the lotto widgets', and
     * the result is tagged LotteryType.LORLAVAN.
     */
    public static DrawResult loadLorlavanWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.lorlavan", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-19"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 7 Million");
        String amountInt = prefs.getString("widget.amount.int", "7000000");
        String salesRolledOver = prefs.getString("widget.sales", null);

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.LORLAVAN);

        return drawResult;
    }

    /**
     * Reads the "widget.pref.powerballplus" file, the one saveWidget picks for POWERBALLPLUS, and
     * tags the result with that same type.
     */
    public static DrawResult loadLorlavanPlusWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.powerballplus", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-19"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 8 Million");
        String salesRolledOver = prefs.getString("widget.sales", null);
        String amountInt = prefs.getString("widget.amount.int", "8000000");

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.POWERBALLPLUS);

        return drawResult;
    }

    public static DrawResult loadSportWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.sport", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-22"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        // The display text uses a thousands separator, "R 595,000", while the integer fallback
        // "595000" has none, because Integer.parseInt accepts plain digits only.
        String amount = prefs.getString("widget.amount", "Jackpot: R 595,000");
        String amountInt = prefs.getString("widget.amount.int", "595000");
        String salesRolledOver = prefs.getString("widget.sales", null);

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.SPORT);

        return drawResult;
    }

    /**
     * Reads "widget.pref.sport8", with the same keys as the other widget loaders; the fallback
     * text "R 1,032,000" pairs with the integer text "1032000".
     */
    public static DrawResult loadSport8Widget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.sport8", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-22"));

        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
        String amount = prefs.getString("widget.amount", "Jackpot: R 1,032,000");
        String amountInt = prefs.getString("widget.amount.int", "1032000");
        String salesRolledOver = prefs.getString("widget.sales", null);

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.SPORT8);

        return drawResult;
    }

    public static DrawResult loadDailyWidget(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("widget.pref.daily", Context.MODE_PRIVATE);
        long date = prefs.getLong("widget.date", parseDateWithOwnFormat("2024-07-19"));

        // Daily is the only widget whose guaranteed flag falls back to true, in line with its
        // "Guaranteed Winners!" fallback text.
        boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", true);
        String amount = prefs.getString("widget.amount", "Guaranteed Winners!");
        String amountInt = prefs.getString("widget.amount.int", "100000");
        String salesRolledOver = prefs.getString("widget.sales", null);

        DrawResult drawResult = new DrawResult();
        drawResult.setDrawDate(date);
        drawResult.setGuaranteed(isGuaranteed);
        drawResult.setNextAmount(amount);
        drawResult.setNextAmountInt(Integer.parseInt(amountInt));
        drawResult.setSales(salesRolledOver);
        drawResult.setType(LotteryType.DAILY);

        return drawResult;
    }

    /**
     * The version is committed before the debug line is logged, so the log appears only once the
     * write has returned.
     */
    public static void setDatabaseVersion(Context context, int version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("lottery.database.version", version);
        editor.commit();

        Logger.debug("Setting pref database to ver: " + version);
    }

    public static int getDatabaseVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int version = prefs.getInt("lottery.database.version", 4442);

        // Logs on every read, including reads that return the fallback because nothing is stored.
        Logger.debug("returning " + version + " as database version");

        return version;
    }

    /**
     * Turns text in the shared DateFormats.DATE_FORMAT pattern into epoch milliseconds via
     * Date.getTime. When the text does not parse, it logs the error and returns 0, which the
     * set...Update methods refuse to store.
     */
    public static long parseDate(String string) {
        long answer = 0;
        try {
            Date answerDate = DateFormats.DATE_FORMAT.parse(string);
            answer = answerDate.getTime();
        } catch (ParseException e) {
            Logger.error( e.toString());
        }
        return answer;
    }

    /**
     * As parseDate, with a format of its own. For dates read on the main thread (Home's widget
     * defaults, LineLimits), where the results sync may be parsing with the shared format at the
     * same moment: SimpleDateFormat is not safe to use from two threads at once.
     */
    public static long parseDateWithOwnFormat(String string) {
        // A failed parse logs and yields 0, like parseDate, so a widget loader using this fallback
        // would then carry a draw date of 0.
        try {
            return DateFormats.zoned("yyyy-MM-dd").parse(string).getTime();
        } catch (ParseException e) {
            Logger.error(e.toString());
            return 0;
        }
    }

    public static int getTimesUsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The use count starts at 0 while unset. Raising it takes a read here followed by
        // setTimesUsed with the new value.
        return prefs.getInt("times.used", 0);
    }

    public static void setTimesUsed(Context context, int times) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("times.used", times);
        editor.commit();
    }

    public static boolean isSoundOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Sound is off until the key is stored as true.
        return prefs.getBoolean("setting.sound", false);
    }

    public static boolean isShowRateDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The rate dialog shows by default and stays enabled until setShowRateDialog stores false.
        return prefs.getBoolean("setting.show.rate.dialog", true);
    }

    public static void setShowRateDialog(Context context, boolean show) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.show.rate.dialog", show);
        editor.commit();
    }

    /**
     * Pro and pro-for-life are two separate keys, each false until set, so either can be true
     * while the other is false.
     */
    public static boolean isProVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("setting.pro.version", false);
    }

    public static boolean isProForLife(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("setting.pro.for.life.version", false);
    }

    public static void setProVersion(Context context, boolean isProVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.pro.version", isProVersion);
        editor.commit();
    }

    public static void setProForLife(Context context, boolean isProVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.pro.for.life.version", isProVersion);
        editor.commit();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Pairs with setFirstLaunch higher up. A fresh install reads true here until false is
        // written.
        return prefs.getBoolean("pref.firstlaunch", true);
    }

    public static void setSubscriptionOnHold(Context context, boolean onHold) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setting.subscription.on.hold", onHold);
        editor.commit();
    }

    public static void setSubscriptionsPending(Context context, boolean pending) {
        // The pending flag has its own key, apart from the on-hold flag written just above.
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        // Set while the alert choices have not reached the push server yet.
        editor.putBoolean("setting.subscriptions.pending", pending);
        editor.commit();
    }

    public static void setAdLastShown(Context context, long timeMillis) {
        // The value is stored exactly as passed, with no unit change, under a key ending in
        // "secs"; getAdLastShown returns it the same way.
        Logger.debug("setting ad as shown at this time " + timeMillis);

        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("setting.adlastshown.secs", timeMillis);
        editor.commit();
    }

    public static long getAdLastShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // While nothing is stored, this returns 100 and logs that fallback like any stored value.
        long adLastSeen = prefs.getLong("setting.adlastshown.secs", 100);

        Logger.debug("getting ad as shown at this time " + adLastSeen);

        return adLastSeen;
    }

    /**
     * Banner ads keep a timestamp separate from getAdLastShown, with the same fallback but without
     * logging.
     */
    public static long getBannerAdLastShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getLong("setting.banneradlastshown.secs", 100);
    }

    public static void setBannerAdLastShown(Context context, long timeMillis) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putLong("setting.banneradlastshown.secs", timeMillis);
        editor.commit();
    }

    /**
     * Writes "pref.notification.update" in the shared file, a key apart from the per-game
     * "pref.notification.ison" used by the schedule methods.
     */
    public static void setUpdateNotification(Context context, boolean isUpdateNotificationOn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref.notification.update", isUpdateNotificationOn);
        editor.commit();
    }

    /**
     * Writes to a file named by the game type's toString, with one key per weekday name plus
     * "pref.notification.ison". All eight keys are written every time, so after the first save the
     * per-game defaults in loadSchedule no longer apply to that game.
     */
    public static void saveSchedule(Context context, GameSchedule gameSchedule) {
        SharedPreferences.Editor editor = context.getSharedPreferences(gameSchedule.getGameType().toString(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(Weekday.MONDAY.toString(), gameSchedule.isDayOn(Weekday.MONDAY));
        editor.putBoolean(Weekday.TUESDAY.toString(), gameSchedule.isDayOn(Weekday.TUESDAY));
        editor.putBoolean(Weekday.WEDNESDAY.toString(), gameSchedule.isDayOn(Weekday.WEDNESDAY));
        editor.putBoolean(Weekday.THURSDAY.toString(), gameSchedule.isDayOn(Weekday.THURSDAY));
        editor.putBoolean(Weekday.FRIDAY.toString(), gameSchedule.isDayOn(Weekday.FRIDAY));
        editor.putBoolean(Weekday.SATURDAY.toString(), gameSchedule.isDayOn(Weekday.SATURDAY));
        editor.putBoolean(Weekday.SUNDAY.toString(), gameSchedule.isDayOn(Weekday.SUNDAY));
        editor.putBoolean("pref.notification.ison", gameSchedule.isNotificationOn());
        editor.commit();
    }

    /**
     * Starts every day and the notification flag at false, then, for listed game types, reads the
     * same keys again with true as the fallback. A second read changes the result only when the
     * key is absent, since a stored value always wins over a fallback. For example, LOTTO with an
     * empty file gives notification on, Wednesday and Saturday on, and the other five days off.
     */
    public static GameSchedule loadSchedule(Context context, GameType gameType) {
        GameSchedule schedule = new GameSchedule();
        schedule.setGameType(gameType);
        SharedPreferences prefs = context.getSharedPreferences(gameType.toString(), Context.MODE_PRIVATE);
        boolean isMon = prefs.getBoolean(Weekday.MONDAY.toString(), false);
        boolean isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), false);
        boolean isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), false);
        boolean isThu = prefs.getBoolean(Weekday.THURSDAY.toString(), false);
        boolean isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), false);
        boolean isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), false);
        boolean isSun = prefs.getBoolean(Weekday.SUNDAY.toString(), false);

        boolean notificationOn = prefs.getBoolean("pref.notification.ison", false);

        // These six game types default notifications to on; any other game type keeps the false
        // read above.
        if(gameType == GameType.LOTTO || gameType == GameType.LORLAVAN || gameType == GameType.SPORT || gameType == GameType.SPORT8 || gameType == GameType.PICK3 || gameType == GameType.DAILY) {
            notificationOn = prefs.getBoolean("pref.notification.ison", true);
        }

        // Lotto turns on Wednesday and Saturday by default, leaving the other five days at false.
        if(gameType == GameType.LOTTO) {
            isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
        }
        // Lorlavan defaults to Tuesday and Friday only.
        if(gameType == GameType.LORLAVAN) {
            isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
        }
        // SPORT, SPORT8, PICK3 and DAILY each default all seven days to on, so with an empty file
        // every day reads true.
        if(gameType == GameType.SPORT) {
            isMon = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            isSun = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
            isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            isThu = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
        }
        if(gameType == GameType.SPORT8) {
            isMon = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            isSun = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
            isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            isThu = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
        }
        if(gameType == GameType.PICK3) {
            isMon = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            isSun = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
            isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            isThu = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
        }
        if(gameType == GameType.DAILY) {
            isMon = prefs.getBoolean(Weekday.MONDAY.toString(), true);
            isTue = prefs.getBoolean(Weekday.TUESDAY.toString(), true);
            isFri = prefs.getBoolean(Weekday.FRIDAY.toString(), true);
            isSat = prefs.getBoolean(Weekday.SATURDAY.toString(), true);
            isSun = prefs.getBoolean(Weekday.SUNDAY.toString(), true);
            isWed = prefs.getBoolean(Weekday.WEDNESDAY.toString(), true);
            isThu = prefs.getBoolean(Weekday.THURSDAY.toString(), true);
        }

        // Applied only after all reads, so each day gets the value left by the last matching
        // default block.
        schedule.setNotificationOn(notificationOn);
        schedule.setDayOn(Weekday.MONDAY, isMon);
        schedule.setDayOn(Weekday.TUESDAY, isTue);
        schedule.setDayOn(Weekday.WEDNESDAY, isWed);
        schedule.setDayOn(Weekday.THURSDAY, isThu);
        schedule.setDayOn(Weekday.FRIDAY, isFri);
        schedule.setDayOn(Weekday.SATURDAY, isSat);
        schedule.setDayOn(Weekday.SUNDAY, isSun);

        return schedule;
    }

    public static void randomizeTopicGroup(Context context) {
        Random random = new Random();
        // nextInt(24) returns 0 to 23, so adding 1 gives a group from 1 to 24. For example, a draw
        // of 0 stores "1" and a draw of 23 stores "24". Each call draws again, so a second call
        // can land on a different group.
        int newGroup =random.nextInt(24) + 1;

        String group = String.valueOf(newGroup);
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        // Saved with apply, so the new group is visible in memory at once while the disk write
        // happens in the background.
        editor.putString("setting.topic.group", group).apply();
    }

    public static String getTopicGroup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Within this class, only randomizeTopicGroup writes this key, and it never writes "0", so
        // "0" comes back only while no group has been drawn.
        return prefs.getString("setting.topic.group", "0");
    }
}
