package cc;

import java.util.Map;

/**
 * Pure forwarders to j0_2 or k0_2, none to the superclass m0_2. Each call names its class so it
 * cannot resolve back to the method here.
 */
public final class h0_2 extends m0_2 {
    public static int b(int expectedSize) {
        return j0_2.b(expectedSize);
    }

    public static Map c(bc.r_2 pair) {
        return j0_2.c(pair);
    }

    public static Map e() {
        return k0_2.e();
    }

    public static Object f(Map map, Object key) {
        return k0_2.f(map, key);
    }

    public static Map g(bc.r_2... pairs) {
        return k0_2.g(pairs);
    }

    public static Map h(Map map, Iterable pairs) {
        return k0_2.h(map, pairs);
    }

    public static Map j(Map map, Map pairs) {
        return k0_2.j(map, pairs);
    }

    public static void k(Map m, Iterable pairs) {
        k0_2.k(m, pairs);
    }

    public static Map n(Iterable pairs) {
        return k0_2.n(pairs);
    }

    public static Map p(Map pairs) {
        return k0_2.p(pairs);
    }

    public static Map q(tc.b_2 pairs) {
        return k0_2.q(pairs);
    }

    public static Map t(Map map) {
        return k0_2.t(map);
    }
}
