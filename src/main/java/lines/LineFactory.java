/*
 * Copies a Ticket's numbers, Lorlavan ball and timestamp into a new DrawRow; game, label and note
 * are left for the caller to set.
 */
package lines;

import java.util.List;

import lottery.picker.Ticket;

/**
 * Turns a picked or generated ticket into a saved-line row.
 */
public class LineFactory {
    /**
     * The ticket's numbers fill the balls in order; the Lorlavan ball is kept apart.
     */
    public static DrawRow create(Ticket ticket) {
        DrawRow row = new DrawRow();
        List<Integer> numbers = ticket.getNumbers();
        // Numbers past the sixth are dropped; with fewer than six, the remaining balls stay 0.
        for (int i = 0; i < numbers.size() && i < 6; i++) {
            row.setBall(i, numbers.get(i));
        }
        row.setLorlavan(ticket.getLorlavan());
        row.setTimestamp(ticket.getTimestamp());
        return row;
    }
}
