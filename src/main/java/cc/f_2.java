package cc;

import java.util.List;

/**
 * Each method only forwards to the same-named static method of j_2 or i_2. As f_2 extends j_2,
 * these hide the inherited ones; the explicit class qualifier keeps a call from resolving to
 * itself and recursing.
 */
public final class f_2 extends j_2 {
    public static List B(Object[] array) {
        return j_2.B(array);
    }

    public static Iterable E(Object[] array) {
        return j_2.E(array);
    }

    /**
     * c, f, g and i go to i_2, the rest to j_2.
     */
    public static List c(Object[] array){
        return i_2.c(array);
    }

    public static byte[] f(byte[] array, int fromIndex, int toIndex) {
        return i_2.f(array, fromIndex, toIndex);
    }

    public static Object[] g(Object[] array, int fromIndex, int toIndex) {
        return i_2.g(array, fromIndex, toIndex);
    }

    public static byte[] i(byte[] array, byte[] element) {
        return i_2.i(array, element);
    }

    public static boolean k(byte[] array, byte element) {
        return j_2.k(array, element);
    }

    public static boolean l(int[] array, int element) {
        return j_2.l(array, element);
    }

    public static boolean m(long[] array, long element) {
        return j_2.m(array, element);
    }

    public static boolean o(short[] array, short element) {
        return j_2.o(array, element);
    }

    public static List p(Object[] array) {
        return j_2.p(array);
    }

    public static int r(long[] array) {
        return j_2.r(array);
    }

    public static int w(Object[] array, Object element) {
        return j_2.w(array, element);
    }

    public static char y(char[] array) {
        return j_2.y(array);
    }

    public static Object z(Object[] array) {
        return j_2.z(array);
    }
}
