package cc;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Array helpers, done by Kotlin's ArraysKt. Not final, and neither are the methods: f_2 extends
 * this class and hides them.
 */
public class j_2 {
    public static List B(Object[] array) { return ArraysKt.toList(array); }

    public static Iterable E(Object[] array) { return ArraysKt.withIndex(array); }

    public static boolean k(byte[] array, byte element) { return ArraysKt.contains(array, element); }

    public static boolean l(int[] array, int element) { return ArraysKt.contains(array, element); }

    public static boolean m(long[] array, long element) { return ArraysKt.contains(array, element); }

    public static boolean o(short[] array, short element) { return ArraysKt.contains(array, element); }

    public static List p(Object[] array) { return ArraysKt.filterNotNull(array); }

    public static int r(long[] array) { return ArraysKt.getLastIndex(array); }

    public static int w(Object[] array, Object element) { return ArraysKt.indexOf(array, element); }

    public static char y(char[] array) { return ArraysKt.single(array); }

    public static Object z(Object[] array) { return ArraysKt.singleOrNull(array); }
}
