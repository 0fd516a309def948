package cc;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Array views, copies and concatenation, done by Kotlin's ArraysKt.
 */
public class i_2 {
    public static List c(Object[] array) { return ArraysKt.asList(array); }

    public static byte[] f(byte[] array, int fromIndex, int toIndex) { return ArraysKt.copyOfRange(array, fromIndex, toIndex); }

    public static Object[] g(Object[] array, int fromIndex, int toIndex) { return ArraysKt.copyOfRange(array, fromIndex, toIndex); }

    public static byte[] i(byte[] array, byte[] element) { return ArraysKt.plus(array, element); }
}
