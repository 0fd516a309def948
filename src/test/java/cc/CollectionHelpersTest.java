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

import bc.r_2;

import static org.junit.Assert.*;

public class CollectionHelpersTest {
    private static String str(Object o) {
        return String.valueOf(o instanceof Object[] ? Arrays.asList((Object[]) o) : o instanceof byte[] ? Arrays.toString((byte[]) o) : o);
    }

    @Test
    public void arrayHelpers() {
        Object[] a = {"x", null, "y"};
        assertEquals("[x, null, y] [x, y] 2 [x, null, y]", str(f_2.B(a)) + " " + f_2.p(a) + " " + f_2.w(a, "y") + " " + f_2.c(a));
        assertEquals("[IndexedValue(index=0, value=x), IndexedValue(index=1, value=null), IndexedValue(index=2, value=y)]", str(m_2.U(f_2.E(a))));
        assertEquals("[null] [2, 3] [1, 2, 3, 4]", str(f_2.g(a, 1, 2)) + " " + str(f_2.f(new byte[]{1, 2, 3}, 1, 3))
                + " " + str(f_2.i(new byte[]{1, 2}, new byte[]{3, 4})));
        assertTrue(f_2.k(new byte[]{1, 2}, (byte) 2) && f_2.l(new int[]{5}, 5) && f_2.m(new long[]{7L}, 7L) && !f_2.o(new short[]{1}, (short) 2));
        assertEquals(2, f_2.r(new long[]{1, 2, 3}));
        assertEquals('q', f_2.y(new char[]{'q'}));
        assertNull(f_2.z(a));
        assertEquals("x", f_2.z(new Object[]{"x"}));
    }

    @Test
    public void mapHelpers() {
        Map<Object, Object> ab = h0_2.g(new r_2("a", 1), new r_2("b", 2));
        assertEquals("{a=1, b=2}", ab.toString());
        assertEquals("{a=1}", h0_2.c(new r_2("a", 1)).toString());
        assertEquals("{a=1, b=3, c=4}", h0_2.h(ab, List.of(new r_2("b", 3), new r_2("c", 4))).toString());
        assertEquals("{a=1, b=2, d=5}", h0_2.j(ab, Map.of("d", 5)).toString());
        assertEquals("{x=9}", h0_2.n(List.of(new r_2("x", 9))).toString());
        assertEquals("{y=8}", h0_2.q(() -> List.of(new r_2("y", 8)).iterator()).toString());
        assertEquals(ab, h0_2.p(ab));
        assertEquals(1, h0_2.f(ab, "a"));
        try {
            h0_2.f(ab, "z");
            fail();
        } catch (NoSuchElementException expected) {
        }
        Map<Object, Object> mutable = h0_2.t(ab);
        h0_2.k(mutable, List.of(new r_2("e", 6)));
        assertEquals("{a=1, b=2, e=6} {}", mutable + " " + h0_2.e());
        assertEquals(5, h0_2.b(3));
    }

    @Test
    public void listHelpers() throws Exception {
        List<Object> abc = Arrays.asList("b", "a", "c");
        assertEquals("b-a-c", m_2.G(abc, "-", null, null, 0, null, null, 62, null));
        assertEquals("b, a, c", m_2.G(abc, null, null, null, 0, null, null, 63, null));
        assertEquals("<b;a;...>", m_2.G(abc, ";", "<", ">", 2, "...", null, 32, null));
        assertEquals("[B|A|C]", m_2.E(abc, new StringBuilder("["), "|", null, null, 0, null,
                (mc.l_2<Object, CharSequence>) o -> o.toString().toUpperCase(), 60, null).append("]").toString());
        assertEquals("b b c c", m_2.A(abc) + " " + m_2.B(abc) + " " + m_2.H(abc) + " " + m_2.I(abc));
        assertEquals("c [a] [b, a, c, d] [b, a, c, e]", m_2.J(abc) + " " + m_2.C(abc, List.of("a", "z"))
                + " " + m_2.K(abc, List.of("d")) + " " + m_2.L(abc, "e"));
        assertEquals("x null [a, b, c] [b, a]", m_2.M(List.of("x")) + " " + m_2.O(abc) + " "
                + m_2.P(abc, Comparator.naturalOrder()) + " " + m_2.v(abc, 1));
        assertArrayEquals(new boolean[]{true, false}, m_2.R(List.of(true, false)));
        assertEquals(Set.of("a", "b", "c"), m_2.T(abc));
        assertEquals(abc, m_2.U(abc));
        assertEquals(Set.of("a", "b", "c"), m_2.X(abc));
        assertEquals(Set.of("a", "b", "c"), m_2.Y(abc));
        assertEquals("b", m_2.u(abc).iterator().next());
        assertEquals("[b] b b", m_2.w(Arrays.asList(null, "b")) + " " + m_2.y(abc) + " " + m_2.z(abc));
        assertEquals("[q] [] [a, b] [] [a] [c]", m_2.b("q") + " " + m_2.d() + " " + m_2.g("a", "b") + " "
                + m_2.h(null) + " " + m_2.i("a", null) + " " + m_2.k(new ArrayList<>(List.of("c"))));
        rc.f_2 indices = m_2.e(abc);
        assertEquals("0..2 2 3 7", indices.first + ".." + indices.last + " " + m_2.f(abc) + " " + m_2.m(abc, 7) + " " + m_2.m(() -> abc.iterator(), 7));
        List<Object> mutable = m_2.j("a");
        assertTrue(m_2.p(mutable, List.of("b", "c")));
        assertEquals("c [a, b]", m_2.s(mutable) + " " + mutable);
        try {
            m_2.l();
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void setHelpers() {
        Set<Object> ab = n0_2.d("a", "b");
        assertEquals("[a] [] [a, b] [b] [a, b, c]", n0_2.a("a") + " " + n0_2.b() + " " + ab + " "
                + n0_2.e(ab, List.of("a")) + " " + n0_2.f(ab, List.of("c")));
    }
}
