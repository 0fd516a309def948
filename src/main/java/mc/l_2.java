package mc;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function, such as the transform of the cc join helpers.
 */
public interface l_2<P, R> extends Function1<P, R> {
}
