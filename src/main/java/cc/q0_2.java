package cc;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set difference and union, done by Kotlin's SetsKt. Not final, and neither are the methods:
 * n0_2 extends this class and hides them.
 */
public class q0_2 {
    public static Set e(Set set, Iterable elements) { return SetsKt.minus(set, elements); }

    public static Set f(Set set, Iterable elements) { return SetsKt.plus(set, elements); }
}
