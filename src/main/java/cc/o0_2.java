package cc;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * A read-only set of one element (Kotlin's setOf).
 */
public class o0_2 {
    public static Set a(Object element) { return SetsKt.setOf(element); }
}
