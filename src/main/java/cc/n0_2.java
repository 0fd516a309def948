package cc;

import java.util.Set;

/**
 * e and f hide those of the superclass q0_2 and name it explicitly to avoid recursing.
 */
public final class n0_2 extends q0_2 {
    public static Set a(Object element) {
        return o0_2.a(element);
    }

    public static Set b() {
        return p0_2.b();
    }

    public static Set d(Object... elements) {
        return p0_2.d(elements);
    }

    public static Set e(Set set, Iterable elements) {
        return q0_2.e(set, elements);
    }

    public static Set f(Set set, Iterable elements) {
        return q0_2.f(set, elements);
    }
}
