package cc;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Forwards only. Most methods go to the superclass w_2, which must stay named on each call, since
 * an unqualified call would resolve to the hiding method here and recurse.
 */
public final class m_2 extends w_2 {
    public static Object A(Iterable list) {
        return w_2.A(list);
    }

    public static Object B(List list) {
        return w_2.B(list);
    }

    public static Set C(Iterable col1, Iterable col2) {
        return w_2.C(col1, col2);
    }

    /**
     * mask and obj are passed through unchanged; Java has no default arguments, so callers must
     * supply every value.
     */
    public static Appendable E(Iterable self, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, mc.l_2 transform, int mask, Object obj) {
        return w_2.E(self, buffer, separator, prefix, postfix, limit, truncated, transform, mask, obj);
    }

    /**
     * Same argument list as E, minus the Appendable buffer; returns a String instead.
     */
    public static String G(Iterable self, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, mc.l_2 transform, int mask, Object obj) {
        return w_2.G(self, separator, prefix, postfix, limit, truncated, transform, mask, obj);
    }

    public static Object H(List list) {
        return w_2.H(list);
    }

    public static Object I(List list) {
        return w_2.I(list);
    }

    public static Comparable J(Iterable list) {
        return w_2.J(list);
    }

    public static List K(Collection collection, Iterable elements) {
        return w_2.K(collection, elements);
    }

    public static List L(Collection collection, Object element) {
        return w_2.L(collection, element);
    }

    public static Object M(Iterable list) {
        return w_2.M(list);
    }

    public static Object O(List list) {
        return w_2.O(list);
    }

    public static List P(Iterable list, Comparator c) {
        return w_2.P(list, c);
    }

    public static boolean[] R(Collection list) {
        return w_2.R(list);
    }

    public static HashSet T(Iterable list) {
        return w_2.T(list);
    }

    public static List U(Iterable list) {
        return w_2.U(list);
    }

    public static Set X(Iterable set) {
        return w_2.X(set);
    }

    public static Set Y(Iterable list) {
        return w_2.Y(list);
    }

    /**
     * b is the only method sent to n_2; d through l go to o_2, m to p_2, p and s to t_2.
     */
    public static List b(Object obj) { return n_2.b(obj); }

    public static List d() {
        return o_2.d();
    }

    public static rc.f_2 e(Collection list) {
        return o_2.e(list);
    }

    public static int f(List list) {
        return o_2.f(list);
    }

    /**
     * g, i and j share one signature but forward to different o_2 methods, so they are not
     * interchangeable.
     */
    public static List g(Object... elements) {
        return o_2.g(elements);
    }

    public static List h(Object element) {
        return o_2.h(element);
    }

    public static List i(Object... elements) {
        return o_2.i(elements);
    }

    public static List j(Object... elements) {
        return o_2.j(elements);
    }

    public static List k(List elements) {
        return o_2.k(elements);
    }

    public static void l() { o_2.l(); }

    public static int m(Iterable list, int index) {
        return p_2.m(list, index);
    }

    public static boolean p(Collection collection, Iterable elements) {
        return t_2.p(collection, elements);
    }

    public static Object s(List list) {
        return t_2.s(list);
    }

    public static tc.b_2 u(Iterable list) {
        return w_2.u(list);
    }

    public static List v(List list, int size) {
        return w_2.v(list, size);
    }

    public static List w(Iterable list) {
        return w_2.w(list);
    }

    public static Object y(Iterable list) {
        return w_2.y(list);
    }

    public static Object z(List list) {
        return w_2.z(list);
    }
}
