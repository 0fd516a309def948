package cc;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Map sizing and the one-entry map, done by Kotlin's MapsKt.
 */
public class j0_2 {
    public static int b(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    public static Map c(bc.r_2 pair) { return MapsKt.mapOf(k0_2.pair(pair)); }
}
