/*
 * Static wrappers that let Java code call Kotlin's map functions; pairs are kotlin.Pair values
 * whose first is the key and second the value.
 */
package cc;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.sequences.Sequence;

/**
 * Map helpers; each forwards to the same-named function of Kotlin's MapsKt.
 */
public final class MapHelpers {
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map mapOf(Pair pair) {
        return MapsKt.mapOf(pair);
    }

    public static Map emptyMap() {
        return MapsKt.emptyMap();
    }

    /**
     * Unlike Map.get, throws NoSuchElementException when the key is absent instead of returning
     * null.
     */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map plus(Map map, Iterable pairs) {
        return MapsKt.plus(map, pairs);
    }

    /**
     * Returns a new map; where both maps have a key, the value from pairs wins.
     */
    public static Map plus(Map map, Map pairs) {
        return MapsKt.plus(map, pairs);
    }

    /**
     * Changes m in place; a later pair with a repeated key overwrites the earlier.
     */
    public static void putAll(Map m, Iterable pairs) {
        MapsKt.putAll(m, pairs);
    }

    public static Map toMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map toMap(Map pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map toMap(Sequence pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map toMutableMap(Map map) {
        return MapsKt.toMutableMap(map);
    }
}
