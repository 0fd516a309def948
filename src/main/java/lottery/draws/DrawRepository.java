package lottery.draws;

import java.util.List;
import java.util.Map;

import prizes.PrizeTier;

/**
 * Both maps are keyed by draw date, with a list per date.
 */
public interface DrawRepository<Data> {
    abstract Map<Long, List<PrizeTier>> getPrizesByDate();
    abstract Map<Long, List<Data>> getDrawsByDate();
}
