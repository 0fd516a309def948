/*
 * Implemented by DrawSource. Callers move the selection with reset, next, previous or selectDate,
 * then read getHeaders and getFooters for the selected date.
 */
package app.data;

import java.util.List;

import app.selection.DrawDatesAdapter;
import prizes.PrizeTier;

/**
 * One game's stored draws, newest first, with one of them selected: the Results screen shows the
 * selected draw and its prizes and moves through the others.
 */
public interface ResultsSource<T> {
    /**
     * In DrawSource this equals getIds().size(), the number of stored draw dates.
     */
    int getCount();

    /** The draw dates, newest first. */
    List<Long> getIds();

    /** The selected draw (empty when there are none). */
    List<T> getHeaders();

    /** The selected draw's prize tiers, top division first (empty when none are stored). */
    List<PrizeTier> getFooters();

    /** Selects the newest draw. */
    void reset();

    /** Selects the next older draw. */
    void next();

    /** Selects the next newer draw. */
    void previous();

    /** Whether the newest draw is selected. */
    boolean isFirst();

    /** Whether the oldest draw is selected. */
    boolean isLast();

    /** Whether the next older draw may be shown to this user. */
    boolean isNextAllowed(DrawDatesAdapter adapter);

    /** Whether the next newer draw may be shown to this user. */
    boolean isPreviousAllowed(DrawDatesAdapter adapter);

    /**
     * Selects the draw with exactly this date; in DrawSource an unknown date leaves the selection
     * unchanged.
     */
    void selectDate(long date);
}
