package tc;

import kotlin.sequences.Sequence;

/**
 * A lazily iterated sequence, as the cc helpers hand out and take.
 */
public interface b_2<T> extends Sequence<T> {
}
