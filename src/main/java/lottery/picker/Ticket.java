package lottery.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders by timestamp only; numbers and flags are parallel lists with one flag per number.
 */
public class Ticket implements Cloneable, Comparable<Ticket> {

    private long timestamp;
    private int count;
    private String label;
    private String note;
    private List<Integer> numbers = new ArrayList<>();
    private double amount;
    private List<Boolean> flags = new ArrayList<>();
    private int lorlavan;

    public Ticket() {
    }

    /**
     * Both lists grow together, so index i in numbers matches index i in flags.
     */
    public void addNumber(Integer number, Boolean flag) {
        numbers.add(number);
        flags.add(flag);
    }

    public void setLorlavan(int lorlavan) {
        this.lorlavan = lorlavan;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Compares this object to the specified object to determine their relative
     * order.
     * @param another the object to compare to this instance.
     * @return a negative integer if this instance is less than {@code another};
     * a positive integer if this instance is greater than
     * {@code another}; 0 if this instance has the same order as
     * {@code another}.
     */
    @Override
    public int compareTo(Ticket another) {
        // Ascending by timestamp; equal timestamps compare as 0 even when the numbers differ.
        return timestamp < another.getTimestamp() ? -1 : timestamp > another.getTimestamp() ? 1 : 0;
    }

    @Override
    public Ticket clone() {
        // Builds a new instance instead of calling super.clone, so the copy gets its own number
        // and flag lists.
        Ticket t = new Ticket();

        t.setTimestamp(timestamp);
        t.setLabel(label);
        t.setAmount(amount);
        t.setNote(note);
        t.setCount(count);
        t.setLorlavan(lorlavan);

        for (int ctr = 0; ctr < getNumbers().size(); ++ctr) {
            Integer number = getNumbers().get(ctr);
            Boolean flag = getFlags().get(ctr);
            t.addNumber(number, flag);
        }

        return t;
    }

    public int getLorlavan() {
        return lorlavan;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, so changes here change the ticket.
     */
    public List<Integer> getNumbers() {
        return numbers;
    }

    public List<Boolean> getFlags() {
        return flags;
    }
}
