package cc;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set builders, done by Kotlin's SetsKt.
 */
public class p0_2 {
    public static Set b() { return SetsKt.emptySet(); }

    public static Set d(Object[] elements) { return SetsKt.setOf(elements); }
}
