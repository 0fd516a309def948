/*
 * A mutable holder for one lottery's upcoming draw: UpdateXmlHandler.addDraw creates one per
 * lottery element, fills it through the setters and hands it to PrefStore.saveWidget.
 */
package app.lotto.update;

/**
 * Holds the next draw details of one lottery type, as saved by {@link app.prefs.PrefStore}.
 */
public class DrawResult {

    /**
     * Epoch millis of the next draw, or 0 when the server sent no date or one that did not parse.
     */
    private long drawDate;
    private String nextAmount;
    /**
     * Numeric form of nextAmount; stays 0 when the attribute is missing or is not a valid int.
     */
    private int nextAmountInt;
    private String sales;
    private boolean guaranteed;
    private LotteryType type;

    public DrawResult(){}


    public long getDrawDate() {
        return drawDate;
    }

    public String getNextAmount() {
        return nextAmount;
    }

    public int getNextAmountInt() {
        return nextAmountInt;
    }

    public String getSales() {
        return sales;
    }

    public LotteryType getType() {
        return type;
    }

    public boolean isGuaranteed() { return guaranteed; }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setGuaranteed(boolean guaranteed){
        this.guaranteed = guaranteed;
    }

    public void setNextAmount(String nextAmount) {
        this.nextAmount = nextAmount;
    }

    public void setNextAmountInt(int nextAmountInt) {
        this.nextAmountInt = nextAmountInt;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setType(LotteryType type) {
        this.type = type;
    }
}
