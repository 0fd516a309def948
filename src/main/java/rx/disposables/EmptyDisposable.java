package rx.disposables;

import observers.CompletableObserver;
import observers.MaybeObserver;
import observers.SingleObserver;
import observers.Observer;
import queues.QueueDisposable;

/**
 * An empty disposable that has no state and does nothing.
 */
public enum EmptyDisposable implements QueueDisposable<Object> {
    /**
     * A singleton enumeration.
     */
    INSTANCE,
    /**
     * Another singleton Enumeration but never can be disposed.
     */
    NEVER;

    /**
     * Subscribes the observer with INSTANCE and completes it.
     * @param observer the observer to complete
     */
    public static void complete(CompletableObserver observer) {
        // The disposable is handed over before the terminal signal, so the observer always
        // receives onSubscribe first.
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void complete(MaybeObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void complete(Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }


    /**
     * Subscribes the observer with INSTANCE and signals the error to it.
     * @param e the error to signal
     * @param observer the observer the error goes to
     */
    public static void error(Throwable e, CompletableObserver observer) {
        // Same order as complete: onSubscribe, then the error.
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, MaybeObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, SingleObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    @Override
    public boolean offer(Object value) {
        // Any offer throws; this queue only ever reports empty.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null; // always empty
    }

    @Override
    public boolean isEmpty() {
        return true; // always empty
    }

    @Override
    public void clear() {
        // nothing to clear
    }

    @Override
    public int requestFusion(int mode) {
        // Keeps only the bit of value 2 from the requested mode: mode 3 gives 2, and mode 1 gives
        // 0.
        return mode & 2;
    }

    @Override
    public void dispose() {
        // deliberately no op
    }

    @Override
    public boolean isDisposed() {
        // Only INSTANCE reports disposed; NEVER always reports false, and dispose() changes
        // neither.
        return this == INSTANCE;
    }
}
