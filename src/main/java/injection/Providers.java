/*
 * Turns any Provider into a lazy, run-once one with double-checked locking, so the wrapped get()
 * runs at most once even when threads race.
 */
package injection;

import inject.Provider;

public final class Providers {
    private Providers() {
    }

    /**
     * Wraps a provider so that its get() runs once; later calls return the same instance.
     */
    public static <T> Provider<T> provider(Provider<? extends T> delegate) {
        // Already cached: a second wrapper would only add a layer, so the same object is returned.
        if (delegate instanceof Cached) {
            return (Provider<T>) delegate;
        }
        return new Cached<T>(delegate);
    }

    private static final class Cached<T> implements Provider<T> {
        private Provider<? extends T> delegate;
        /**
         * Volatile, so a thread that sees a non-null value without taking the lock also sees the
         * fully built object.
         */
        private volatile T instance;

        Cached(Provider<? extends T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T get() {
            T result = instance;
            if (result == null) {
                synchronized (this) {
                    result = instance;
                    if (result == null) {
                        result = delegate.get();
                        instance = result;
                        // Dropped once used, so the delegate and whatever it holds can be
                        // garbage-collected.
                        delegate = null;
                    }
                }
            }
            return result;
        }
    }
}
