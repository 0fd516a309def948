/*
 * Lock-free helpers over an AtomicReference<Disposable> that use the enum's single constant as a
 * final marker. Once dispose swaps DISPOSED in, every later replace or update disposes the
 * incoming value and returns false, so nothing can ever be stored in a finished slot.
 */
package rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import base.Disposable;

/**
 * Works on a reference that holds one disposable. DISPOSED marks a reference that was disposed:
 * whatever is set into it afterwards is disposed at once.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * Sets next without disposing the one it replaces.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable next) {
        return set(field, next, false);
    }

    /**
     * Sets next and disposes the one it replaces.
     */
    public static boolean update(AtomicReference<Disposable> field, Disposable next) {
        return set(field, next, true);
    }

    private static boolean set(AtomicReference<Disposable> field, Disposable next, boolean disposeCurrent) {
        // The loop retries when another thread changes the field between get and compareAndSet.
        // The old value is disposed only after the swap succeeds, so exactly one thread disposes
        // it.
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (next != null) {
                    next.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, next)) {
                if (disposeCurrent && current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    public static boolean dispose(AtomicReference<Disposable> field) {
        // getAndSet makes disposal happen only once. A second call sees DISPOSED and returns false
        // without disposing anything again.
        Disposable current = field.getAndSet(DISPOSED);
        if (current == DISPOSED) {
            return false;
        }
        if (current != null) {
            current.dispose();
        }
        return true;
    }

    @Override
    public void dispose() {
        // the marker itself holds nothing
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
