/*
 * Loads a game's draws and prize tiers, grouped by date, once in the constructor, and keeps a
 * cursor into the date list that the navigation methods move. ids holds the dates newest first and
 * selected indexes it. getHeaders and getFooters look up both maps by the selected date, and the
 * allowed checks ask a DrawDatesAdapter about the neighbouring date.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.selection.DrawDatesAdapter;
import lottery.draws.DrawRepository;
import prizes.PrizeTier;

/**
 * A results source read once from a game's draw and prize tables.
 */
abstract class DrawSource<T> implements ResultsSource<T> {
    private final Map<Long, List<T>> draws;
    private final Map<Long, List<PrizeTier>> prizes;
    private final List<Long> ids;
    private int selected;

    DrawSource(DrawRepository<T> repository) {
        draws = repository.getDrawsByDate();
        prizes = repository.getPrizesByDate();
        ids = new ArrayList<>(draws.keySet());
        // Largest date first, so index 0 is the newest: dates 100, 300, 200 give ids [300, 200,
        // 100].
        Collections.sort(ids, Collections.reverseOrder());
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public List<Long> getIds() {
        return ids;
    }

    @Override
    public List<T> getHeaders() {
        return ids.isEmpty() ? new ArrayList<T>() : draws.get(ids.get(selected));
    }

    @Override
    public List<PrizeTier> getFooters() {
        List<PrizeTier> tiers = ids.isEmpty() ? null : prizes.get(ids.get(selected));
        return tiers == null ? new ArrayList<PrizeTier>() : tiers;
    }

    @Override
    public void reset() {
        selected = 0;
    }

    @Override
    public void next() {
        if (!isLast()) {
            selected++;
        }
    }

    @Override
    public void previous() {
        if (!isFirst()) {
            selected--;
        }
    }

    @Override
    public boolean isFirst() {
        return selected == 0;
    }

    @Override
    public boolean isLast() {
        // Also true when ids is empty (0 >= -1), which keeps next() and isNextAllowed from
        // indexing past the list.
        return selected >= ids.size() - 1;
    }

    @Override
    public boolean isNextAllowed(DrawDatesAdapter adapter) {
        return isLast() || adapter.isAllowed(ids.get(selected + 1));
    }

    @Override
    public boolean isPreviousAllowed(DrawDatesAdapter adapter) {
        return isFirst() || adapter.isAllowed(ids.get(selected - 1));
    }

    @Override
    public void selectDate(long date) {
        int index = ids.indexOf(date);
        if (index >= 0) {
            selected = index;
        }
    }
}
