/*
 * Static wrappers that let Java code call Kotlin's set functions; minus and plus return new sets
 * and leave their inputs unchanged.
 */
package cc;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set helpers; each forwards to the same-named function of Kotlin's SetsKt.
 */
public final class SetHelpers {
    public static Set setOf(Object element) {
        return SetsKt.setOf(element);
    }

    public static Set emptySet() {
        return SetsKt.emptySet();
    }

    /**
     * Duplicates among the elements collapse into one entry.
     */
    public static Set setOf(Object... elements) {
        return SetsKt.setOf(elements);
    }

    public static Set minus(Set set, Iterable elements) {
        return SetsKt.minus(set, elements);
    }

    public static Set plus(Set set, Iterable elements) {
        return SetsKt.plus(set, elements);
    }
}
