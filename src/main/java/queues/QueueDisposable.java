/*
 * A queue contract joined to disposal, for queues that also agree on a fusion mode through
 * requestFusion.
 */
package queues;

import base.Disposable;

/**
 * A queue that is also a disposable; requestFusion answers which fusion modes it takes.
 */
public interface QueueDisposable<T> extends Disposable {
    boolean offer(T value);

    T poll();

    boolean isEmpty();

    void clear();

    int requestFusion(int mode);
}
