package cc;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/**
 * List builders and index helpers, done by Kotlin's CollectionsKt.
 */
public class o_2 {
    public static List d() { return CollectionsKt.emptyList(); }

    public static rc.f_2 e(Collection list) {
        IntRange indices = CollectionsKt.getIndices(list);
        return new rc.f_2(indices.getFirst(), indices.getLast());
    }

    public static int f(List list) { return CollectionsKt.getLastIndex(list); }

    public static List g(Object[] elements) { return CollectionsKt.listOf(elements); }

    public static List h(Object element) { return CollectionsKt.listOfNotNull(element); }

    public static List i(Object[] elements) { return CollectionsKt.listOfNotNull(elements); }

    public static List j(Object[] elements) { return CollectionsKt.mutableListOf(elements); }

    public static List k(List elements) { return CollectionsKt.optimizeReadOnlyList(elements); }

    public static void l() { CollectionsKt.throwIndexOverflow(); }
}
