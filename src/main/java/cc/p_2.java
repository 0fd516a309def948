package cc;

import kotlin.collections.CollectionsKt;

/**
 * The size of an iterable that is a collection, else the given default (Kotlin's
 * collectionSizeOrDefault).
 */
public class p_2 {
    public static int m(Iterable list, int index) { return CollectionsKt.collectionSizeOrDefault(list, index); }
}
