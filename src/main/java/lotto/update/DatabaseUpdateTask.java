/*
 * Brings the device's lottery database up to date with a server, running as a background task. The
 * sync fetches the server's UpdateData and loads the stored copy from PrefStore. When their
 * versions differ, it reinitialises the database, deletes records from the server's database date
 * on, and resets each game's stored dates from what the tables still hold. It then lowers stored
 * dates to the first date each table holds. For every draw or prize table whose stored date is
 * earlier than the server's, it calls the matching update method, which fetches rows and
 * batch-inserts them. A stored date moves to the server's value only when its fetch returned rows,
 * and the first-launch flag is cleared only at the very end.
 */
package lotto.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import database.DbBatch;
import database.DbOperation;
import database.DbQuery;
import database.LotteryDatabase;
import logging.Logger;
import app.lotto.update.LatestUpdateFetcher;
import app.lotto.update.UpdateData;
import app.lotto2.LottoDraw;
import app.lotto2.LottoPrizeRepository;
import app.lottery.BallFrequency;
import app.lottery.FrequencyRepository;
import app.prefs.PrefStore;
import drawdata.DailyDraw;
import drawdata.DailyDrawRepository;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import lottoplus.LottoPlusDraw;
import lottoplus.LottoPlusQuery;
import lottoplus2.LottoPlus2Draw;
import lottoplus2.LottoPlus2Query;
import prizes.PrizeTier;
import lorlavan.LorlavanDraw;
import lorlavan.LorlavanQuery;
import lorlavan.LorlavanPlusDraw;
import lorlavan.LorlavanRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dates.DailyDateQuery;
import dates.LottoDateQuery;
import dates.LottoPlus2DateQuery;
import dates.LottoPlusDateQuery;
import dates.PowerballDateQuery;
import dates.PowerballPlusDateQuery;

/**
 * Takes no input and returns no result; its Integer progress values are the fixed percentages
 * syncDatabase passes to onProgressUpdate.
 */
public class DatabaseUpdateTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Used by every private update method for the first-launch check, by isFrequencyChanged and by
     * doInBackground; inside syncDatabase the parameter of the same name shadows it.
     */
    private final Context context;
    /**
     * Each of these date queries is created anew at the start of every sync and again after a
     * version reset, so a field only holds the instance used for the latest date reads.
     */
    private PowerballDateQuery lorlavanDateQuery;
    private PowerballPlusDateQuery lorlavanPlusDateQuery;
    private DailyDateQuery dailyDateQuery;
    private LottoDateQuery lottoDateQuery;
    private LottoPlusDateQuery lottoPlusDateQuery;
    private LottoPlus2DateQuery lottoPlus2DateQuery;

    public DatabaseUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Reloads the stored info from PrefStore instead of using syncDatabase's local copy; because
     * equals is used, any difference counts, whether the server's value is earlier or later.
     */
    private boolean isFrequencyChanged(UpdateData latest) {
        return !PrefStore.loadUpdateInfo(context).getLastUpdated()
                .equals(latest.getLastUpdated());
    }

    /**
     * Fetches Daily draws from the stored Daily date, or every draw on first launch, and inserts
     * them in one batch. The batch runs even for an empty list. The returned boolean lets
     * syncDatabase keep the old stored date when nothing came back, so the next sync asks again.
     */
    private boolean updateDaily(UpdateData stored) {
        DailyDrawRepository drawRepository = new DailyDrawRepository();
        Calendar calendar = Calendar.getInstance();
        // The stored value is epoch milliseconds; the Calendar only turns it into the Date the
        // repository takes.
        calendar.setTimeInMillis(stored.getDailyNumbersUpdated());
        Logger.info("updating Daily ");
        // isFirstLaunch stays true for the whole first sync because syncDatabase clears it only
        // after every fetch, so a fresh install takes the full history here.
        List<DailyDraw> resultList = PrefStore.isFirstLaunch(context) ?
                drawRepository.fetchDrawNumbers() :
                drawRepository.fetchDrawNumbersOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (DailyDraw result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch(DailyDraw.createSchema().getTableName(), valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Same pattern as updateDaily for Daily prize tiers, keyed by the stored Daily prize date and
     * written to a table named by a string literal rather than a schema lookup.
     */
    private boolean updateDailyPrizes(UpdateData stored) {
        DailyDrawRepository drawRepository = new DailyDrawRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getDailyPrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                drawRepository.fetchDailyPrizes() :
                drawRepository.fetchDailyPrizesOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_daily", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Replaces ball frequency rows. For each fetched frequency, the existing row with the same
     * number and ballset is deleted, and then all new rows go in as one batch, so re-fetched
     * numbers replace their old rows. The date for a later fetch comes from
     * PrefStore.getUpdateFrequency, not from an UpdateData timestamp.
     */
    private boolean updateFrequency(UpdateData stored) {
        FrequencyRepository ballFrequencyRepository = new FrequencyRepository();
        List<BallFrequency> frequencies = PrefStore.isFirstLaunch(context) ?
                ballFrequencyRepository.fetchStatistics() :
                ballFrequencyRepository.fetchStatisticsForDate(PrefStore.getUpdateFrequency(context));
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        for (BallFrequency ballFrequency : frequencies) {
            contentValuesList.add(ballFrequency.toContentValues());
            // sqlEscapeString wraps each value as a quoted SQL string literal; for example, number
            // 7 in ballset 1 gives the clause number ='7' and ballset ='1'.
            DbOperation delete = DbQuery.where(BallFrequency.buildTableSchema().getTableName(),
                    "number =" + DatabaseUtils.sqlEscapeString(String.valueOf(ballFrequency.getNumber()))
                            + " and ballset =" + DatabaseUtils.sqlEscapeString(String.valueOf(ballFrequency.getBallset())));
            LotteryDatabase.INSTANCE_LOTTERY.execute(delete);
        }
        // Every delete from the loop has already executed on its own by the time this single
        // insert batch runs.
        DbOperation insert = DbBatch.batch(BallFrequency.buildTableSchema().getTableName(),
                contentValuesList);
        Logger.debug("resultList:" + contentValuesList.toString());
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        // True only if at least one frequency came back; an empty result still ran an empty batch.
        return !contentValuesList.isEmpty();
    }

    /**
     * Lotto draws: fetchDrawNumbersByDate from the stored Lotto date, or fetchDrawNumbers on first
     * launch. Returns true only when the fetch produced rows to insert.
     */
    private boolean updateLotto(UpdateData stored) {
        LottoPrizeRepository lottoPrizeRepository = new LottoPrizeRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoNumbersUpdated());
        List<LottoDraw> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPrizeRepository.fetchDrawNumbers() :
                lottoPrizeRepository.fetchDrawNumbersByDate(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (LottoDraw result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch(LottoDraw.schema().getTableName(), valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * LottoPlus draws, keyed by the stored LottoPlus draw date, with the same first-launch switch
     * and empty-result boolean as the other update methods.
     */
    private boolean updateLottoPlus(UpdateData stored) {
        LottoPlusQuery lottoPlusQuery = new LottoPlusQuery();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoPlusNumbersUpdated());
        List<LottoPlusDraw> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPlusQuery.fetchDrawNumbers() :
                lottoPlusQuery.fetchDrawNumbersOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (LottoPlusDraw result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch(LottoPlusDraw.schema().getTableName(), valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * LottoPlus2 draws. On a table that was empty at sync time, the stored date here is the fixed
     * fallback value that syncDatabase writes.
     */
    private boolean updateLottoPlus2(UpdateData stored) {
        LottoPlus2Query lottoPlus2Query = new LottoPlus2Query();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoPlus2NumbersUpdated());
        List<LottoPlus2Draw> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPlus2Query.fetchDrawNumbers() :
                lottoPlus2Query.fetchDrawNumbersOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (LottoPlus2Draw result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch(LottoPlus2Draw.schema().getTableName(), valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * LottoPlus2 prize tiers go to a table named by a string literal; the fetch starts from the
     * stored LottoPlus2 prize date.
     */
    private boolean updateLottoPlus2Prizes(UpdateData stored) {
        LottoPlus2Query lottoPlus2Query = new LottoPlus2Query();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoPlus2PrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPlus2Query.fetchPrizes() :
                lottoPlus2Query.fetchPrizesOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_lottoplus2", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * LottoPlus prize tiers, keyed by the stored LottoPlus prize date and written to a table named
     * by a string literal.
     */
    private boolean updateLottoPlusPrizes(UpdateData stored) {
        LottoPlusQuery lottoPlusQuery = new LottoPlusQuery();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoPlusPrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPlusQuery.fetchPrizes() :
                lottoPlusQuery.fetchPrizesOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_lottoplus", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Lotto prize tiers: fetchPrizesByDate from the stored Lotto prize date, or fetchPrizes on
     * first launch.
     */
    private boolean updateLottoPrizes(UpdateData stored) {
        LottoPrizeRepository lottoPrizeRepository = new LottoPrizeRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLottoPrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                lottoPrizeRepository.fetchPrizes() :
                lottoPrizeRepository.fetchPrizesByDate(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_lotto", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Lorlavan draws through LorlavanQuery; the table name comes from LorlavanDraw.schema().
     */
    private boolean updateLorlavan(UpdateData stored) {
        LorlavanQuery lorlavanQuery = new LorlavanQuery();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLorlavanNumbersUpdated());
        Logger.info("updatingLorlavan ");
        List<LorlavanDraw> resultList = PrefStore.isFirstLaunch(context) ?
                lorlavanQuery.fetchDrawNumbers() :
                lorlavanQuery.fetchDrawNumbersOn(calendar.getTime());
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        for (LorlavanDraw lorlavanDraw : resultList) {
            contentValuesList.add(lorlavanDraw.toContentValues());
        }
        DbOperation insert = DbBatch.batch(LorlavanDraw.schema().getTableName(),
                contentValuesList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !contentValuesList.isEmpty();
    }

    /**
     * LorlavanPlus draws come through LorlavanRepository, not LorlavanQuery, and their table name
     * comes from LorlavanPlusDraw.buildSchema().
     */
    private boolean updateLorlavanPlus(UpdateData stored) {
        LorlavanRepository lorlavanRepository = new LorlavanRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLorlavanPlusNumbersUpdated());
        Logger.info("updating LorlavanPlus ");
        List<LorlavanPlusDraw> resultList = PrefStore.isFirstLaunch(context) ?
                lorlavanRepository.fetchDrawNumbers() :
                lorlavanRepository.fetchDrawNumbersOn(calendar.getTime());
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        for (LorlavanPlusDraw lorlavanDraw : resultList) {
            contentValuesList.add(lorlavanDraw.toContentValues());
        }
        DbOperation insert = DbBatch.batch(LorlavanPlusDraw.buildSchema().getTableName(),
                contentValuesList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !contentValuesList.isEmpty();
    }

    /**
     * LorlavanPlus prizes: on first launch this calls fetchLatestPrizes rather than a full fetch,
     * and rows go to the literal table table_prize_powerballplus.
     */
    private boolean updateLorlavanPlusPrizes(UpdateData stored) {
        LorlavanRepository lorlavanRepository = new LorlavanRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLorlavanPlusPrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                lorlavanRepository.fetchLatestPrizes() :
                lorlavanRepository.fetchPrizesOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_powerballplus", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Lorlavan prize tiers through LorlavanQuery, written to the literal table
     * table_prize_lorlavan.
     */
    private boolean updateLorlavanPrizes(UpdateData stored) {
        LorlavanQuery lorlavanQuery = new LorlavanQuery();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stored.getLorlavanPrizesUpdated());
        List<PrizeTier> resultList = PrefStore.isFirstLaunch(context) ?
                lorlavanQuery.fetchPrizes() :
                lorlavanQuery.fetchPrizesOn(calendar.getTime());
        ArrayList<ContentValues> valueList = new ArrayList<>();
        for (PrizeTier result : resultList) {
            valueList.add(result.toContentValues());
        }
        DbOperation insert = DbBatch.batch("table_prize_lorlavan", valueList);
        LotteryDatabase.INSTANCE_LOTTERY.execute(insert);
        return !valueList.isEmpty();
    }

    /**
     * Runs one whole sync on the calling thread; the order of its phases matters. The phases run
     * as fetch, optional reset, clamping, reload, per-game fetches, frequency, and then clearing
     * first launch. Each phase reads PrefStore values written by the one before it.
     */
    public void syncDatabase(final Context context) {

        // The server's state: version, database date, draw and prize dates for each game, and the
        // frequency lastUpdated value that the comparisons below are made against.
        UpdateData latest = new LatestUpdateFetcher()
                .fetch(context);
        UpdateData local = PrefStore.loadUpdateInfo(context);

        lottoDateQuery = new LottoDateQuery();
        lottoPlusDateQuery = new LottoPlusDateQuery();
        lottoPlus2DateQuery = new LottoPlus2DateQuery();
        lorlavanDateQuery = new PowerballDateQuery();
        lorlavanPlusDateQuery = new PowerballPlusDateQuery();
        dailyDateQuery = new DailyDateQuery();
        // The date lists are read before any reset; the first element of each list is what the
        // clamping compares against, and an empty list means the table holds no dates.
        List<Long> lottoDrawDates = lottoDateQuery.getDates();
        List<Long> lottoPrizeDates = lottoDateQuery.getPrizeDates();
        List<Long> lottoPlusDrawDates = lottoPlusDateQuery.getDates();
        List<Long> lottoPlusPrizeDates = lottoPlusDateQuery.getPrizeDates();
        List<Long> lottoPlus2DrawDates = lottoPlus2DateQuery.getDates();
        List<Long> lottoPlus2PrizeDates = lottoPlus2DateQuery.getPrizeDates();
        List<Long> lorlavanDrawDates = lorlavanDateQuery.getDates();
        List<Long> lorlavanPrizeDates = lorlavanDateQuery.getPrizeDates();
        List<Long> lorlavanPlusDrawDates = lorlavanPlusDateQuery.getDates();
        List<Long> lorlavanPlusPrizeDates = lorlavanPlusDateQuery.getPrizeDates();
        List<Long> dailyDrawDates = dailyDateQuery.getDates();
        List<Long> dailyPrizeDates = dailyDateQuery.getPrizeDates();

        Logger.debug("Frequency saved date: " + local.getLastUpdated());
        Logger.debug("Frequency downloaded date: " + latest.getLastUpdated());

        // The check is != rather than <, so a server version that is lower than the local one also
        // triggers the reset.
        if (latest.getVersion() != local.getVersion()) {
            Logger.info("resetting: " + "latest-" + latest.getVersion() + ", local-" + local.getVersion());
            Logger.info("Updating database to: " + latest.getVersion() + " using date");
            // Initialise, delete, then record the version. If the sync stops before
            // setDatabaseVersion runs, the versions still differ and the next sync resets again.
            LotteryApplication.initLotteryDatabase(context);
            LotteryApplication.deleteRecordsSince(context, latest.getDbDate());
            PrefStore.setDatabaseVersion(context, latest.getVersion());
            // The queries are rebuilt and re-read because the deletion above changed the tables;
            // the lists read before the reset would describe rows that may be gone.
            lottoDateQuery = new LottoDateQuery();
            lottoPlusDateQuery = new LottoPlusDateQuery();
            lottoPlus2DateQuery = new LottoPlus2DateQuery();
            lorlavanDateQuery = new PowerballDateQuery();
            lorlavanPlusDateQuery = new PowerballPlusDateQuery();
            dailyDateQuery = new DailyDateQuery();
            lottoDrawDates = lottoDateQuery.getDates();
            lottoPrizeDates = lottoDateQuery.getPrizeDates();
            lottoPlusDrawDates = lottoPlusDateQuery.getDates();
            lottoPlusPrizeDates = lottoPlusDateQuery.getPrizeDates();
            lottoPlus2DrawDates = lottoPlus2DateQuery.getDates();
            lottoPlus2PrizeDates = lottoPlus2DateQuery.getPrizeDates();
            lorlavanDrawDates = lorlavanDateQuery.getDates();
            lorlavanPrizeDates = lorlavanDateQuery.getPrizeDates();
            lorlavanPlusDrawDates = lorlavanPlusDateQuery.getDates();
            lorlavanPlusPrizeDates = lorlavanPlusDateQuery.getPrizeDates();
            dailyDrawDates = dailyDateQuery.getDates();
            dailyPrizeDates = dailyDateQuery.getPrizeDates();
            // Stored dates are overwritten here, not just lowered as in the clamping below,
            // because the rows they described may have been deleted. An empty Lotto, LottoPlus
            // or Lorlavan table keeps its stored date.
            if (!lottoDrawDates.isEmpty()) {
                PrefStore.setLottoUpdate(context, lottoDrawDates.get(0));
            }
            if (!lottoPrizeDates.isEmpty()) {
                PrefStore.setLottoPrizeUpdate(context, lottoPrizeDates.get(0));
            }
            if (!lottoPlusDrawDates.isEmpty()) {
                PrefStore.setLottoPlusUpdate(context, lottoPlusDrawDates.get(0));
            }
            if (!lottoPlusPrizeDates.isEmpty()) {
                PrefStore.setLottoPlusPrizeUpdate(context, lottoPlusPrizeDates.get(0));
            }
            if (!lorlavanDrawDates.isEmpty()) {
                PrefStore.setLorlavanUpdate(context, lorlavanDrawDates.get(0));
            }
            if (!lorlavanPrizeDates.isEmpty()) {
                PrefStore.setLorlavanPrizeUpdate(context, lorlavanPrizeDates.get(0));
            }
            // The LottoPlus2, LorlavanPlus and Daily tables may be empty at this point. A fixed
            // fallback value per game then stands in for the missing date, and a later fetch
            // starts from it.
            if(lottoPlus2DrawDates.size() != 0) {
                // LottoPlus2 draw and prize dates share one fallback value; LorlavanPlus and Daily
                // each use their own, which the clamping below repeats.
                PrefStore.setLottoPlus2Update(context, lottoPlus2DrawDates.get(0));
            } else {
                PrefStore.setLottoPlus2Update(context, 1501372800000L);
            }
            if(lottoPlus2PrizeDates.size() != 0) {
                PrefStore.setLottoPlus2PrizeUpdate(context, lottoPlus2PrizeDates.get(0));
            } else {
                PrefStore.setLottoPlus2PrizeUpdate(context, 1501372800000L);
            }
            if(lorlavanPlusDrawDates.size() != 0) {
                PrefStore.setLorlavanPlusUpdate(context, lorlavanPlusDrawDates.get(0));
            } else {
                PrefStore.setLorlavanPlusUpdate(context, 1448668800000L);
            }
            if(lorlavanPlusPrizeDates.size() != 0) {
                PrefStore.setLorlavanPlusPrizeUpdate(context, lorlavanPlusPrizeDates.get(0));
            } else {
                PrefStore.setLorlavanPlusPrizeUpdate(context, 1448668800000L);
            }
            if(dailyDrawDates.size() != 0) {
                PrefStore.setDailyUpdate(context, dailyDrawDates.get(0));
            } else {
                PrefStore.setDailyUpdate(context, 1552176000000L);
            }
            if(dailyPrizeDates.size() != 0) {
                PrefStore.setDailyPrizeUpdate(context, dailyPrizeDates.get(0));
            } else {
                PrefStore.setDailyPrizeUpdate(context, 1552176000000L);
            }
            // Reloads so that the clamping compares against the dates just written, not the values
            // loaded before the reset.
            local = PrefStore.loadUpdateInfo(context);
        } else {
            Logger.info("latest database version is " + latest.getVersion());
            Logger.info("local database version is " + local.getVersion());
        }

        // Pull each stored date back to the first date in its local table whenever the stored one
        // is later. This only ever lowers a date, so the server comparisons below fetch again
        // whatever the table lacks. An empty Lotto, LottoPlus or Lorlavan table leaves its stored
        // date as it is.
        if (!lottoDrawDates.isEmpty() && local.getLottoNumbersUpdated() > lottoDrawDates.get(0)) {
            // For example, a stored Lotto date of 1000 with a table whose first date is 800 is
            // lowered to 800. A stored date of 600 stays at 600.
            PrefStore.setLottoUpdate(context, lottoDrawDates.get(0));
        }
        if (!lottoPrizeDates.isEmpty() && local.getLottoPrizesUpdated() > lottoPrizeDates.get(0)) {
            PrefStore.setLottoPrizeUpdate(context, lottoPrizeDates.get(0));
        }
        if (!lottoPlusDrawDates.isEmpty() && local.getLottoPlusNumbersUpdated() > lottoPlusDrawDates.get(0)) {
            PrefStore.setLottoPlusUpdate(context, lottoPlusDrawDates.get(0));
        }
        if (!lottoPlusPrizeDates.isEmpty() && local.getLottoPlusPrizesUpdated() > lottoPlusPrizeDates.get(0)) {
            PrefStore.setLottoPlusPrizeUpdate(context, lottoPlusPrizeDates.get(0));
        }
        // Unlike Lotto, LottoPlus and Lorlavan, an empty LottoPlus2, LorlavanPlus or Daily table
        // gets its fixed fallback value unconditionally. This can move the stored date later as
        // well as earlier, and it happens on every sync while the table stays empty.
        if(lottoPlus2DrawDates.size() != 0) {
            if (local.getLottoPlus2NumbersUpdated() > lottoPlus2DrawDates.get(0)) {
                PrefStore.setLottoPlus2Update(context, lottoPlus2DrawDates.get(0));
            }
        } else {
            PrefStore.setLottoPlus2Update(context, 1501372800000L);
        }
        if(lottoPlus2PrizeDates.size() != 0) {
            if (local.getLottoPlus2PrizesUpdated() > lottoPlus2PrizeDates.get(0)) {
                PrefStore.setLottoPlus2PrizeUpdate(context, lottoPlus2PrizeDates.get(0));
            }
        } else {
            PrefStore.setLottoPlus2PrizeUpdate(context, 1501372800000L);
        }
        if (!lorlavanDrawDates.isEmpty() && local.getLorlavanNumbersUpdated() > lorlavanDrawDates.get(0)) {
            PrefStore.setLorlavanUpdate(context, lorlavanDrawDates.get(0));
        }
        if (!lorlavanPrizeDates.isEmpty() && local.getLorlavanPrizesUpdated() > lorlavanPrizeDates.get(0)) {
            PrefStore.setLorlavanPrizeUpdate(context, lorlavanPrizeDates.get(0));
        }
        if(lorlavanPlusDrawDates.size() != 0) {
            if (local.getLorlavanPlusNumbersUpdated() > lorlavanPlusDrawDates.get(0)) {
                PrefStore.setLorlavanPlusUpdate(context, lorlavanPlusDrawDates.get(0));
            }
        } else {
            PrefStore.setLorlavanPlusUpdate(context, 1448668800000L);
        }
        if(lorlavanPlusPrizeDates.size() != 0) {
            if (local.getLorlavanPlusPrizesUpdated() > lorlavanPlusPrizeDates.get(0)) {
                PrefStore.setLorlavanPlusPrizeUpdate(context, lorlavanPlusPrizeDates.get(0));
            }
        } else {
            PrefStore.setLorlavanPlusPrizeUpdate(context, 1448668800000L);
        }

        if(dailyDrawDates.size() != 0) {
            if (local.getDailyNumbersUpdated() > dailyDrawDates.get(0)) {
                PrefStore.setDailyUpdate(context, dailyDrawDates.get(0));
            }
        } else {
            PrefStore.setDailyUpdate(context, 1552176000000L);
        }

        if(dailyPrizeDates.size() != 0) {
            if (local.getDailyPrizesUpdated() > dailyPrizeDates.get(0)) {
                PrefStore.setDailyPrizeUpdate(context, dailyPrizeDates.get(0));
            }
        } else {
            PrefStore.setDailyPrizeUpdate(context, 1552176000000L);
        }

        // Reloads again so that the comparisons and the update methods below use the clamped
        // dates; the earlier local copy would still hold the unclamped values.
        local = PrefStore.loadUpdateInfo(context);

        Logger.info("Server database version " + latest.getVersion());
        Logger.info("Device database version " + local.getVersion());

        // Data version is known - start the update
        onProgressUpdate(15);
        // Only tables older than the server's dates are fetched again
        if (local.getLottoNumbersUpdated() < latest.getLottoNumbersUpdated()) {
            if (updateLotto(local)) {
                // The stored date jumps to the server's date, not the newest fetched row. For
                // example, with a stored 800 and a server 1200, updateLotto fetches from 800 and,
                // if rows return, 1200 is stored. An empty fetch leaves 800 for the next sync to
                // retry.
                PrefStore.setLottoUpdate(context, latest.getLottoNumbersUpdated());
            }
        }
        if (local.getLottoPrizesUpdated() < latest.getLottoPrizesUpdated()) {
            // Prize dates are tracked separately from draw dates, so the prizes of a game can be
            // fetched while its draws are skipped, or the reverse.
            if (updateLottoPrizes(local)) {
                PrefStore.setLottoPrizeUpdate(context, latest.getLottoPrizesUpdated());
            }
        }
        // Progress is a fixed percentage after each game's draw and prize pair: 30, 45, 58, 71,
        // 81, 90 and finally 100. It is called directly on this thread.
        onProgressUpdate(30);
        if (local.getLottoPlusNumbersUpdated() < latest.getLottoPlusNumbersUpdated()) {
            if (updateLottoPlus(local)) {
                PrefStore.setLottoPlusUpdate(context, latest.getLottoPlusNumbersUpdated());
            }
        }
        if (local.getLottoPlusPrizesUpdated() < latest.getLottoPlusPrizesUpdated()) {
            if (updateLottoPlusPrizes(local)) {
                PrefStore.setLottoPlusPrizeUpdate(context, latest.getLottoPlusPrizesUpdated());
            }
        }
        onProgressUpdate(45);
        // The compared local value may be the fixed fallback written above, which makes an empty
        // LottoPlus2 table fetch from that value onward.
        if (local.getLottoPlus2NumbersUpdated() < latest.getLottoPlus2NumbersUpdated()) {
            if (updateLottoPlus2(local)) {
                PrefStore.setLottoPlus2Update(context, latest.getLottoPlus2NumbersUpdated());
            }
        }
        if (local.getLottoPlus2PrizesUpdated() < latest.getLottoPlus2PrizesUpdated()) {
            if (updateLottoPlus2Prizes(local)) {
                PrefStore.setLottoPlus2PrizeUpdate(context, latest.getLottoPlus2PrizesUpdated());
            }
        }
        onProgressUpdate(58);
        // Lorlavan uses the stored dates from the clamped reload, like every game here; the else
        // branch only logs.
        if (local.getLorlavanNumbersUpdated() < latest.getLorlavanNumbersUpdated()) {
            if (updateLorlavan(local)) {
                PrefStore.setLorlavanUpdate(context, latest.getLorlavanNumbersUpdated());
            }
        } else {
            Logger.debug("not updating Lorlavan ");
        }
        if (local.getLorlavanPrizesUpdated() < latest.getLorlavanPrizesUpdated()) {
            if (updateLorlavanPrizes(local)) {
                PrefStore.setLorlavanPrizeUpdate(context, latest.getLorlavanPrizesUpdated());
            }
        }
        onProgressUpdate(71);
        Logger.info("Local powerballplus:" + local.getLorlavanPlusNumbersUpdated());
        Logger.info("Latest powerballplus:" + latest.getLorlavanPlusNumbersUpdated());
        if (local.getLorlavanPlusNumbersUpdated() < latest.getLorlavanPlusNumbersUpdated()) {
            // LorlavanPlus advances its stored draw date on the same rule: only when
            // updateLorlavanPlus reports inserted rows.
            if (updateLorlavanPlus(local)) {
                PrefStore.setLorlavanPlusUpdate(context, latest.getLorlavanPlusNumbersUpdated());
            }
        } else {
            Logger.debug("not updating Lorlavan Plus");
        }
        if (local.getLorlavanPlusPrizesUpdated() < latest.getLorlavanPlusPrizesUpdated()) {
            if (updateLorlavanPlusPrizes(local)) {
                PrefStore.setLorlavanPlusPrizeUpdate(context, latest.getLorlavanPlusPrizesUpdated());
            }
        }
        onProgressUpdate(81);
        Logger.info("Local daily:" + local.getDailyNumbersUpdated());
        Logger.info("Latest daily:" + latest.getDailyNumbersUpdated());
        if (local.getDailyNumbersUpdated() < latest.getDailyNumbersUpdated()) {
            // Daily follows the same rule; a fetch that returns nothing leaves the stored Daily
            // date where it was.
            if (updateDaily(local)) {
                PrefStore.setDailyUpdate(context, latest.getDailyNumbersUpdated());
            }
        } else {
            Logger.debug("not updating Pick 3");
        }
        if (local.getDailyPrizesUpdated() < latest.getDailyPrizesUpdated()) {
            if (updateDailyPrizes(local)) {
                PrefStore.setDailyPrizeUpdate(context, latest.getDailyPrizesUpdated());
            }
        }
        onProgressUpdate(90);
        // Frequency runs last and compares lastUpdated values as strings rather than by order, so
        // any change in the server's value triggers a refresh.
        if (isFrequencyChanged(latest)) {
            Logger.info("checking need update Frequency in InitTask ");
            if (updateFrequency(local)) {
                // The stored frequency value is written only when updateFrequency reported rows,
                // matching the rule for the draw tables.
                if (!local.getLastUpdated().equals(latest.getLastUpdated())) {
                    PrefStore.setUpdateFrequency(context, latest.getLastUpdated());
                }
            }
        }

        onProgressUpdate(100);
        // Cleared only after every fetch. A sync that throws before this line repeats the full
        // first-launch fetches next time.
        PrefStore.setFirstLaunch(context, false);
    }

    @Override
    protected Void doInBackground(Void... params) {
       // Runs on the AsyncTask worker thread, so the network fetches and database writes in
       // syncDatabase stay off the main thread.
       syncDatabase(context);
        return null;
    }
}
