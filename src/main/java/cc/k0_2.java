package cc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;

/**
 * Map builders, done by Kotlin's MapsKt; the bc.r_2 pairs become Kotlin pairs on the way in.
 */
public class k0_2 {
    static Pair<Object, Object> pair(bc.r_2 pair) { return new Pair<>(pair.first, pair.second); }

    private static List<Pair<Object, Object>> pairs(Iterable<bc.r_2> pairs) {
        List<Pair<Object, Object>> list = new ArrayList<>();
        for (bc.r_2 p : pairs) {
            list.add(pair(p));
        }
        return list;
    }

    public static Map e() { return MapsKt.emptyMap(); }

    public static Object f(Map map, Object key) { return MapsKt.getValue(map, key); }

    public static Map g(bc.r_2... pairs) { return MapsKt.toMap(pairs(Arrays.asList(pairs))); }

    public static Map h(Map map, Iterable pairs) { return MapsKt.plus(map, pairs(pairs)); }

    public static Map j(Map map, Map pairs) { return MapsKt.plus(map, pairs); }

    public static void k(Map m, Iterable pairs) { MapsKt.putAll(m, pairs(pairs)); }

    public static Map n(Iterable pairs) { return MapsKt.toMap(pairs(pairs)); }

    public static Map p(Map pairs) { return MapsKt.toMap(pairs); }

    public static Map q(tc.b_2 pairs) { return n(SequencesKt.asIterable(pairs)); }

    public static Map t(Map map) { return MapsKt.toMutableMap(map); }
}
