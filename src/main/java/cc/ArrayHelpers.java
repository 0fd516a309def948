/*
 * Static wrappers that let Java code call Kotlin's array extension functions on plain arrays; each
 * passes its arguments through unchanged and returns Kotlin's result, exceptions included.
 */
package cc;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Array helpers; each forwards to the same-named function of Kotlin's ArraysKt.
 */
public final class ArrayHelpers {
    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }

    public static Iterable withIndex(Object[] array) {
        return ArraysKt.withIndex(array);
    }

    /**
     * Unlike toList, the result is a view over the array, so later writes to the array show
     * through it.
     */
    public static List asList(Object[] array){
        return ArraysKt.asList(array);
    }

    /**
     * toIndex is exclusive: (array, 1, 3) gives the elements at 1 and 2; indexes outside the array
     * throw.
     */
    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static Object[] copyOfRange(Object[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static byte[] plus(byte[] array, byte[] element) {
        return ArraysKt.plus(array, element);
    }

    public static boolean contains(byte[] array, byte element) {
        return ArraysKt.contains(array, element);
    }

    public static boolean contains(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    public static boolean contains(long[] array, long element) {
        return ArraysKt.contains(array, element);
    }

    public static boolean contains(short[] array, short element) {
        return ArraysKt.contains(array, element);
    }

    public static List filterNotNull(Object[] array) {
        return ArraysKt.filterNotNull(array);
    }

    /**
     * Array length minus one, so -1 for an empty array.
     */
    public static int lastIndex(long[] array) {
        return ArraysKt.getLastIndex(array);
    }

    /**
     * Compares with equals and returns the first match, or -1 when none.
     */
    public static int indexOf(Object[] array, Object element) {
        return ArraysKt.indexOf(array, element);
    }

    /**
     * Throws unless the array holds exactly one char.
     */
    public static char single(char[] array) {
        return ArraysKt.single(array);
    }

    /**
     * Null when the array is empty or holds more than one element.
     */
    public static Object singleOrNull(Object[] array) {
        return ArraysKt.singleOrNull(array);
    }
}
