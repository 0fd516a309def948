package rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import base.Disposable;

/**
 * A disposable container for a single disposable instance that allows
 * freely updating.
 */
public final class ReferenceDisposable extends AtomicReference<Disposable> implements Disposable {

    /**
     * Replaces the current disposable with a new disposable.
     * @param next the new disposable
     */
    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    public boolean update(Disposable next) {
        return DisposableHelper.update(this, next);
    }

    /**
     * Disposes the current disposable.
     */
    @Override
    public void dispose() {
        // Acts on this reference itself, not just on the disposable it holds.
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // Judged from the currently held disposable, read once with get().
        return DisposableHelper.isDisposed(get());
    }
}
