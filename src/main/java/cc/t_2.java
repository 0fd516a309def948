package cc;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Changes to mutable collections, done by Kotlin's CollectionsKt.
 */
public class t_2 {
    public static boolean p(Collection collection, Iterable elements) { return CollectionsKt.addAll(collection, elements); }

    public static Object s(List list) { return CollectionsKt.removeLast(list); }
}
