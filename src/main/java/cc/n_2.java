package cc;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * A read-only list of one element (Kotlin's listOf).
 */
public class n_2 {
    public static List b(Object obj) { return CollectionsKt.listOf(obj); }
}
