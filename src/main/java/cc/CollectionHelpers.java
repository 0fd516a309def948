/*
 * Static wrappers that let Java code call Kotlin's collection extension functions. Apart from
 * joinTo and joinToString, which fill in Kotlin's default arguments from a bit mask, each passes
 * its arguments through unchanged. Methods named with OrNull return null where their plain twins
 * throw on an empty or mismatched input.
 */
package cc;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * Collection helpers; each forwards to the same-named function of Kotlin's CollectionsKt.
 */
public final class CollectionHelpers {
    /**
     * Null for an empty iterable, where first would throw.
     */
    public static Object firstOrNull(Iterable list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Set intersect(Iterable col1, Iterable col2) {
        return CollectionsKt.intersect(col1, col2);
    }

    /**
     * Java has no default arguments, so callers supply every value, and each set bit of mask
     * stands for an argument left at its default: 2 separator ", ", 4 prefix "", 8 postfix "",
     * 16 limit -1, 32 truncated "...", 64 transform none. obj is unused.
     */
    public static Appendable joinTo(Iterable self, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object obj) {
        // Example: mask 18 sets bits 2 and 16, so ", " and no limit are used whatever separator
        // and limit were passed, while prefix, postfix, truncated and transform come from the
        // arguments.
        return CollectionsKt.joinTo(self, buffer, (mask & 2) != 0 ? ", " : separator, (mask & 4) != 0 ? "" : prefix,
                (mask & 8) != 0 ? "" : postfix, (mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
                (mask & 64) != 0 ? null : transform);
    }

    /**
     * Same argument list as joinTo, minus the Appendable buffer, so the mask bits start at 1 for
     * the separator; returns a String instead.
     */
    public static String joinToString(Iterable self, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object obj) {
        // Shifting lines the mask up with joinTo's bits: mask 3 here becomes 6 there, so the
        // separator and prefix take their defaults.
        return joinTo(self, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform, mask << 1, obj).toString();
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static Object lastOrNull(List list) {
        return CollectionsKt.lastOrNull(list);
    }

    public static Comparable maxOrNull(Iterable list) {
        // The unchecked cast lets any Iterable through; the elements must compare with each other
        // or a ClassCastException comes at the first comparison, and an empty input gives null.
        return CollectionsKt.maxOrNull((Iterable<Comparable>) list);
    }

    /**
     * Both plus overloads return a new list and leave the collection passed in unchanged.
     */
    public static List plus(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    /**
     * An argument whose static type is Object binds here, so even a collection is added as one
     * element; typed as Iterable it goes to the other overload.
     */
    public static List plus(Collection collection, Object element) {
        return CollectionsKt.plus(collection, element);
    }

    public static Object single(Iterable list) {
        return CollectionsKt.single(list);
    }

    public static Object singleOrNull(List list) {
        return CollectionsKt.singleOrNull(list);
    }

    public static List sortedWith(Iterable list, Comparator c) {
        return CollectionsKt.sortedWith(list, c);
    }

    /**
     * Each element is unboxed, so a null or non-Boolean element throws.
     */
    public static boolean[] toBooleanArray(Collection list) {
        return CollectionsKt.toBooleanArray(list);
    }

    public static HashSet toHashSet(Iterable list) {
        return CollectionsKt.toHashSet(list);
    }

    public static List toList(Iterable list) {
        return CollectionsKt.toList(list);
    }

    public static Set toMutableSet(Iterable set) {
        return CollectionsKt.toMutableSet(set);
    }

    public static Set toSet(Iterable list) {
        return CollectionsKt.toSet(list);
    }

    /**
     * A single non-array argument binds here rather than to the varargs listOf, giving a
     * one-element list.
     */
    public static List listOf(Object obj) { return CollectionsKt.listOf(obj); }

    public static List emptyList() {
        return CollectionsKt.emptyList();
    }

    public static IntRange indices(Collection list) {
        return CollectionsKt.getIndices(list);
    }

    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List listOfNotNull(Object element) {
        return CollectionsKt.listOfNotNull(element);
    }

    public static List listOfNotNull(Object... elements) {
        return CollectionsKt.listOfNotNull(elements);
    }

    public static List mutableListOf(Object... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static List optimizeReadOnlyList(List elements) {
        return CollectionsKt.optimizeReadOnlyList(elements);
    }

    public static void throwIndexOverflow() { CollectionsKt.throwIndexOverflow(); }

    /**
     * The collection's size when the input is a Collection, otherwise defaultSize, for presizing a
     * result.
     */
    public static int collectionSizeOrDefault(Iterable list, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(list, defaultSize);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    /**
     * Removes and returns the final element; throws on an empty list.
     */
    public static Object removeLast(List list) {
        return CollectionsKt.removeLast(list);
    }

    public static Sequence asSequence(Iterable list) {
        return CollectionsKt.asSequence(list);
    }

    /**
     * A new list without the final size elements; a negative size throws, and a size at or above
     * the list's length gives an empty list.
     */
    public static List dropLast(List list, int size) {
        return CollectionsKt.dropLast(list, size);
    }

    public static List filterNotNull(Iterable list) {
        return CollectionsKt.filterNotNull(list);
    }

    public static Object first(Iterable list) {
        return CollectionsKt.first(list);
    }

    public static Object first(List list) {
        return CollectionsKt.first(list);
    }
}
