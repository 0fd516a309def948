/*
 * Plain holder for one number's displayed statistics: the number, how often it was drawn, and the
 * id of the last draw containing it. FrequencyRepository fills it and FrequencyAdapter reads it.
 */
package app.lottery;

public class NumberStatistic {
    private int number;
    private int frequency;
    private int lastDrawId;

    public int getFrequency() {
        return frequency;
    }

    public int getLastDrawId() {
        return lastDrawId;
    }

    public int getNumber() {
        return number;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastDrawId(int lastDrawId) {
        this.lastDrawId = lastDrawId;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
