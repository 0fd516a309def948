/*
 * Calls the ArrayHelpers, MapHelpers, CollectionHelpers and SetHelpers static functions from Java,
 * passing Kotlin types such as Pair, IntRange, Sequence and Function1. Results are mostly compared
 * through toString, so each assertion also fixes element order and the exact printed form.
 */
package cc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;

import static org.junit.Assert.*;

public class CollectionHelpersTest {
    /**
     * Prints arrays as their elements rather than as an identity string: Object arrays through
     * Arrays.asList, byte arrays through Arrays.toString, and anything else through
     * String.valueOf.
     */
    private static String str(Object o) {
        return String.valueOf(o instanceof Object[] ? Arrays.asList((Object[]) o) : o instanceof byte[] ? Arrays.toString((byte[]) o) : o);
    }

    @Test
    public void arrayHelpers() {
        Object[] a = {"x", null, "y"};
        // toList and asList keep the null and filterNotNull drops it; indexOf counts the null
        // slot, so y is at 2.
        assertEquals("[x, null, y] [x, y] 2 [x, null, y]", str(ArrayHelpers.toList(a)) + " " + ArrayHelpers.filterNotNull(a) + " " + ArrayHelpers.indexOf(a, "y") + " " + ArrayHelpers.asList(a));
        assertEquals("[IndexedValue(index=0, value=x), IndexedValue(index=1, value=null), IndexedValue(index=2, value=y)]", str(CollectionHelpers.toList(ArrayHelpers.withIndex(a))));
        // copyOfRange runs from the start index up to but not including the end, so (1, 2) is only
        // the null and (1, 3) is [2, 3].
        assertEquals("[null] [2, 3] [1, 2, 3, 4]", str(ArrayHelpers.copyOfRange(a, 1, 2)) + " " + str(ArrayHelpers.copyOfRange(new byte[]{1, 2, 3}, 1, 3))
                + " " + str(ArrayHelpers.plus(new byte[]{1, 2}, new byte[]{3, 4})));
        assertTrue(ArrayHelpers.contains(new byte[]{1, 2}, (byte) 2) && ArrayHelpers.contains(new int[]{5}, 5) && ArrayHelpers.contains(new long[]{7L}, 7L) && !ArrayHelpers.contains(new short[]{1}, (short) 2));
        assertEquals(2, ArrayHelpers.lastIndex(new long[]{1, 2, 3}));
        assertEquals('q', ArrayHelpers.single(new char[]{'q'}));
        // With three elements singleOrNull returns null rather than throwing; with one element it
        // returns that element.
        assertNull(ArrayHelpers.singleOrNull(a));
        assertEquals("x", ArrayHelpers.singleOrNull(new Object[]{"x"}));
    }

    @Test
    public void mapHelpers() {
        Map<Object, Object> ab = MapHelpers.mapOf(new Pair("a", 1), new Pair("b", 2));
        assertEquals("{a=1, b=2}", ab.toString());
        assertEquals("{a=1}", MapHelpers.mapOf(new Pair("a", 1)).toString());
        // A later pair replaces the value of an earlier key, so b goes from 2 to 3, while ab
        // itself keeps b=2 on the next line.
        assertEquals("{a=1, b=3, c=4}", MapHelpers.plus(ab, List.of(new Pair("b", 3), new Pair("c", 4))).toString());
        assertEquals("{a=1, b=2, d=5}", MapHelpers.plus(ab, Map.of("d", 5)).toString());
        assertEquals("{x=9}", MapHelpers.toMap(List.of(new Pair("x", 9))).toString());
        assertEquals("{y=8}", MapHelpers.toMap(SequencesKt.sequenceOf(new Pair("y", 8))).toString());
        assertEquals(ab, MapHelpers.toMap(ab));
        assertEquals(1, MapHelpers.getValue(ab, "a"));
        try {
            // A missing key throws NoSuchElementException rather than returning null.
            MapHelpers.getValue(ab, "z");
            fail();
        } catch (NoSuchElementException expected) {
        }
        Map<Object, Object> mutable = MapHelpers.toMutableMap(ab);
        MapHelpers.putAll(mutable, List.of(new Pair("e", 6)));
        // The copy made by toMutableMap takes the added pair in place and keeps insertion order.
        assertEquals("{a=1, b=2, e=6} {}", mutable + " " + MapHelpers.emptyMap());
        assertEquals(5, MapHelpers.mapCapacity(3));
    }

    @Test
    public void listHelpers() throws Exception {
        List<Object> abc = Arrays.asList("b", "a", "c");
        assertEquals("b-a-c", CollectionHelpers.joinToString(abc, "-", null, null, 0, null, null, 62, null));
        // With the separator also null, the default ", " is used and there are still no brackets.
        assertEquals("b, a, c", CollectionHelpers.joinToString(abc, null, null, null, 0, null, null, 63, null));
        // A limit of 2 prints b and a, then the truncation marker in place of the rest, all inside
        // the prefix and postfix.
        assertEquals("<b;a;...>", CollectionHelpers.joinToString(abc, ";", "<", ">", 2, "...", null, 32, null));
        // joinTo appends to the given builder after its "[" and runs each element through the
        // transform first.
        assertEquals("[B|A|C]", CollectionHelpers.joinTo(abc, new StringBuilder("["), "|", null, null, 0, null,
                (Function1<Object, CharSequence>) o -> o.toString().toUpperCase(), 60, null).append("]").toString());
        assertEquals("b b c c", CollectionHelpers.firstOrNull(abc) + " " + CollectionHelpers.firstOrNull(abc) + " " + CollectionHelpers.last(abc) + " " + CollectionHelpers.lastOrNull(abc));
        // maxOrNull uses natural order, intersect keeps only elements found in both, and plus
        // accepts either a list or a single element while leaving abc unchanged.
        assertEquals("c [a] [b, a, c, d] [b, a, c, e]", CollectionHelpers.maxOrNull(abc) + " " + CollectionHelpers.intersect(abc, List.of("a", "z"))
                + " " + CollectionHelpers.plus(abc, List.of("d")) + " " + CollectionHelpers.plus(abc, "e"));
        // sortedWith returns a sorted copy, so abc still reads b, a, c for the checks below.
        assertEquals("x null [a, b, c] [b, a]", CollectionHelpers.single(List.of("x")) + " " + CollectionHelpers.singleOrNull(abc) + " "
                + CollectionHelpers.sortedWith(abc, Comparator.naturalOrder()) + " " + CollectionHelpers.dropLast(abc, 1));
        assertArrayEquals(new boolean[]{true, false}, CollectionHelpers.toBooleanArray(List.of(true, false)));
        assertEquals(Set.of("a", "b", "c"), CollectionHelpers.toHashSet(abc));
        assertEquals(abc, CollectionHelpers.toList(abc));
        assertEquals(Set.of("a", "b", "c"), CollectionHelpers.toMutableSet(abc));
        assertEquals(Set.of("a", "b", "c"), CollectionHelpers.toSet(abc));
        assertEquals("b", CollectionHelpers.asSequence(abc).iterator().next());
        assertEquals("[b] b b", CollectionHelpers.filterNotNull(Arrays.asList(null, "b")) + " " + CollectionHelpers.first(abc) + " " + CollectionHelpers.first(abc));
        assertEquals("[q] [] [a, b] [] [a] [c]", CollectionHelpers.listOf("q") + " " + CollectionHelpers.emptyList() + " " + CollectionHelpers.listOf("a", "b") + " "
                + CollectionHelpers.listOfNotNull((Object) null) + " " + CollectionHelpers.listOfNotNull("a", null) + " " + CollectionHelpers.optimizeReadOnlyList(new ArrayList<>(List.of("c"))));
        IntRange indices = CollectionHelpers.indices(abc);
        // indices runs 0..2 for three elements; collectionSizeOrDefault returns the real size of a
        // Collection but the default 7 for a bare Iterable built from a lambda.
        assertEquals("0..2 2 3 7", indices.getFirst() + ".." + indices.getLast() + " " + CollectionHelpers.lastIndex(abc) + " " + CollectionHelpers.collectionSizeOrDefault(abc, 7) + " " + CollectionHelpers.collectionSizeOrDefault(() -> abc.iterator(), 7));
        List<Object> mutable = CollectionHelpers.mutableListOf("a");
        assertTrue(CollectionHelpers.addAll(mutable, List.of("b", "c")));
        // removeLast runs before mutable is turned into text, so the string shows the list without
        // the removed c.
        assertEquals("c [a, b]", CollectionHelpers.removeLast(mutable) + " " + mutable);
        try {
            CollectionHelpers.throwIndexOverflow();
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void setHelpers() {
        Set<Object> ab = SetHelpers.setOf("a", "b");
        // setOf keeps the given order when printed, and minus leaves ab intact, since plus then
        // yields [a, b, c] rather than [b, c].
        assertEquals("[a] [] [a, b] [b] [a, b, c]", SetHelpers.setOf("a") + " " + SetHelpers.emptySet() + " " + ab + " "
                + SetHelpers.minus(ab, List.of("a")) + " " + SetHelpers.plus(ab, List.of("c")));
    }
}
