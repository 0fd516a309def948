/*
 * Collects, for each lottery, when the server last changed its numbers and prizes, plus the server
 * database version and date, as filled in by UpdateXmlHandler. Timestamps are epoch millis, with 0
 * meaning absent or unparsable. The version is the only value with logic: setVersion keeps only
 * positive values, and getVersion falls back to the version stored in PrefStore when the reply
 * gave none.
 */
package app.lotto.update;

import app.prefs.PrefStore;
import ie.welsavik.mylottosa.settings.LotteryApplication;

public class UpdateData {

    /**
     * Example: a reply with version="0", or with no version, leaves the field at 0, so this reads
     * PrefStore.getDatabaseVersion through the application context instead.
     */
    public int getVersion(){
        if(version > 0) {
            return version;
        } else {
            return PrefStore.getDatabaseVersion(LotteryApplication.getAppContext());
        }
    }

    private long pick3PrizesUpdated;
    public void setPick3PrizesUpdated(long pick3PrizesUpdated) {
        this.pick3PrizesUpdated = pick3PrizesUpdated;
    }
    public void setPick3NumbersUpdated(long pick3NumbersUpdated) {
        this.pick3NumbersUpdated = pick3NumbersUpdated;
    }

    /**
     * Filled from the powerballplus element, not from a lorlavan one.
     */
    private long lorlavanPlusPrizesUpdated;
    public void setLorlavanPlusPrizesUpdated(long lorlavanPlusPrizesUpdated) {
        this.lorlavanPlusPrizesUpdated = lorlavanPlusPrizesUpdated;
    }
    public void setLorlavanPlusNumbersUpdated(long lorlavanPlusNumbersUpdated) {
        this.lorlavanPlusNumbersUpdated = lorlavanPlusNumbersUpdated;
    }

    private long lorlavanPrizesUpdated;
    public void setLorlavanPrizesUpdated(long lorlavanPrizesUpdated) {
        this.lorlavanPrizesUpdated = lorlavanPrizesUpdated;
    }
    public void setLorlavanNumbersUpdated(long lorlavanNumbersUpdated) {
        this.lorlavanNumbersUpdated = lorlavanNumbersUpdated;
    }

    /**
     * Epoch millis, 0 when the reply lacked the attribute or it failed to parse; the same holds
     * for every *Updated field below.
     */
    private long pick3NumbersUpdated;
    private long lorlavanNumbersUpdated;
    private long lorlavanPlusNumbersUpdated;
    /**
     * Raw lastUpdated text from the frequency element, kept unparsed; null if that element never
     * appeared.
     */
    private String lastUpdated;
    /**
     * dbDate comes from the db_date attribute of the database element.
     */
    private long dailyNumbersUpdated, dailyPrizesUpdated, dbDate;
    /**
     * Stays 0 until a positive version is set; getVersion treats 0 as unset.
     */
    private int version;
    private long lottoPlus2PrizesUpdated, lottoPlus2NumbersUpdated;
    private long lottoPlusPrizesUpdated, lottoPlusNumbersUpdated, lottoPrizesUpdated, lottoNumbersUpdated;

    public long getDailyPrizesUpdated(){
        return dailyPrizesUpdated;
    }
    public long getDailyNumbersUpdated(){
        return dailyNumbersUpdated;
    }

    public long getDbDate(){return dbDate;}
    public String getLastUpdated() { return lastUpdated; }
    public long getLottoPlus2PrizesUpdated() {
        return lottoPlus2PrizesUpdated;
    }
    public  long getLottoPlus2NumbersUpdated(){
        return lottoPlus2NumbersUpdated;
    }
    public long getLottoPlusPrizesUpdated() {
        return lottoPlusPrizesUpdated;
    }
    public long getLottoPlusNumbersUpdated() {
        return lottoPlusNumbersUpdated;
    }
    public long getLottoPrizesUpdated() {
        return lottoPrizesUpdated;
    }
    public long getLottoNumbersUpdated() {
        return lottoNumbersUpdated;
    }
    public long getLorlavanPlusPrizesUpdated() {
        return lorlavanPlusPrizesUpdated;
    }
    public long getLorlavanPlusNumbersUpdated() {
        return lorlavanPlusNumbersUpdated;
    }
    public long getLorlavanPrizesUpdated() {
        return lorlavanPrizesUpdated;
    }
    public long getLorlavanNumbersUpdated() {
        return lorlavanNumbersUpdated;
    }

    public void setDailyPrizesUpdated(long dailyPrizesUpdated) {
        this.dailyPrizesUpdated = dailyPrizesUpdated;
    }
    public void setDailyNumbersUpdated(long dailyNumbersUpdated) {
        this.dailyNumbersUpdated = dailyNumbersUpdated;
    }

    public void setDbDate(long db_date){this.dbDate = db_date;}
    /**
     * Non-positive values are dropped, so a missing or bad version never overwrites an earlier
     * positive one.
     */
    public void setVersion(int version) {
        if(version > 0) {
            this.version = version;
        }
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
    public void setLottoPlus2PrizesUpdated(long lottoPlus2PrizesUpdated) {
        this.lottoPlus2PrizesUpdated = lottoPlus2PrizesUpdated;
    }
    public void setLottoPlus2NumbersUpdated(long lottoPlus2NumbersUpdated){
        this.lottoPlus2NumbersUpdated = lottoPlus2NumbersUpdated;
    }
    public void setLottoPlusPrizesUpdated(long lottoPlusPrizesUpdated) {
        this.lottoPlusPrizesUpdated = lottoPlusPrizesUpdated;
    }
    public void setLottoPlusNumbersUpdated(long lottoPlusNumbersUpdated) {
        this.lottoPlusNumbersUpdated = lottoPlusNumbersUpdated;
    }
    public void setLottoPrizesUpdated(long lottoPrizesUpdated) {
        this.lottoPrizesUpdated = lottoPrizesUpdated;
    }
    public void setLottoNumbersUpdated(long lottoNumbersUpdated) {
        this.lottoNumbersUpdated = lottoNumbersUpdated;
    }
}
