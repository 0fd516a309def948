package cc;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

/**
 * Iterable and list helpers, done by Kotlin's CollectionsKt. Not final, and neither are the
 * methods: m_2 extends this class and hides them.
 */
public class w_2 {
    public static Object A(Iterable list) { return CollectionsKt.firstOrNull(list); }

    public static Object B(List list) { return CollectionsKt.firstOrNull(list); }

    public static Set C(Iterable col1, Iterable col2) { return CollectionsKt.intersect(col1, col2); }

    /**
     * Each set bit of mask stands for an argument left at its default: 1 buffer (none), 2
     * separator ", ", 4 prefix "", 8 postfix "", 16 limit -1, 32 truncated "...", 64 transform
     * none. obj is unused.
     */
    public static Appendable E(Iterable self, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, mc.l_2 transform, int mask, Object obj) {
        return CollectionsKt.joinTo(self, buffer, (mask & 2) != 0 ? ", " : separator, (mask & 4) != 0 ? "" : prefix,
                (mask & 8) != 0 ? "" : postfix, (mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
                (mask & 64) != 0 ? null : transform);
    }

    /**
     * As E without the buffer, so the mask bits start at 1 for the separator.
     */
    public static String G(Iterable self, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, mc.l_2 transform, int mask, Object obj) {
        return E(self, new StringBuilder(), separator, prefix, postfix, limit, truncated, transform, mask << 1, obj).toString();
    }

    public static Object H(List list) { return CollectionsKt.last(list); }

    public static Object I(List list) { return CollectionsKt.lastOrNull(list); }

    public static Comparable J(Iterable list) { return CollectionsKt.maxOrNull((Iterable<Comparable>) list); }

    public static List K(Collection collection, Iterable elements) { return CollectionsKt.plus(collection, elements); }

    public static List L(Collection collection, Object element) { return CollectionsKt.plus(collection, element); }

    public static Object M(Iterable list) { return CollectionsKt.single(list); }

    public static Object O(List list) { return CollectionsKt.singleOrNull(list); }

    public static List P(Iterable list, Comparator c) { return CollectionsKt.sortedWith(list, c); }

    public static boolean[] R(Collection list) { return CollectionsKt.toBooleanArray(list); }

    public static HashSet T(Iterable list) { return CollectionsKt.toHashSet(list); }

    public static List U(Iterable list) { return CollectionsKt.toList(list); }

    public static Set X(Iterable set) { return CollectionsKt.toMutableSet(set); }

    public static Set Y(Iterable list) { return CollectionsKt.toSet(list); }

    public static tc.b_2 u(Iterable list) {
        Sequence sequence = CollectionsKt.asSequence(list);
        return sequence::iterator;
    }

    public static List v(List list, int size) { return CollectionsKt.dropLast(list, size); }

    public static List w(Iterable list) { return CollectionsKt.filterNotNull(list); }

    public static Object y(Iterable list) { return CollectionsKt.first(list); }

    public static Object z(List list) { return CollectionsKt.first(list); }
}
