package lottery.draws;

import java.util.List;
import java.util.Map;

import prizes.PrizeTier;

/**
 * Both maps are keyed by a long id, with a list per key.
 */
public interface DrawRepository<Data> {
    abstract Map<Long, List<PrizeTier>> getDrawsById();
    abstract Map<Long, List<Data>> getData();
}
