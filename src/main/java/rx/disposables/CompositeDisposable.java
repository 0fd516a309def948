package rx.disposables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import base.Disposable;
import errors.CompositeException;
import errors.ErrorHandler;
import helpers.ObjectHelper;
import util.ExceptionHelper;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created lazily on the first add and set to null on dispose; read and written only under the
     * lock on this.
     */
    List<Disposable> disposables;
    /**
     * Volatile so the unlocked fast-path checks see a dispose made under the lock.
     */
    volatile boolean disposed;

    /**
     * Removes and disposes the given disposable if it is part of this
     * container.
     *
     * @param d the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable d) {
        // d is disposed only if delete actually found and removed it.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * Add a disposable to this container or dispose it if the
     * container has been disposed.
     * @param d the disposable to add, not null
     * @return true if successful, false if this container has been disposed
     */
    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock because dispose may have run after the unlocked check.
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // Reached only once disposed: the item is disposed at once rather than kept.
        d.dispose();
        return false;
    }

    /**
     * Removes but does not dispose the given disposable if it is part of this
     * container.
     * @param d the disposable to delete, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean delete(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            if (set == null || !set.remove(d)) {
                return false;
            }
        }
        return true;
    }

    void disposeList(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every element gets dispose even if earlier ones throw. Each error goes to ErrorHandler,
        // then a single error is rethrown as is and several as a CompositeException.
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * Dispose all elements of this collection and detach all current and future
     * elements from it, i.e., marks this CompositeDisposable as disposed.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Runs outside the lock on the detached list, so dispose callbacks never run while holding
        // this monitor.
        disposeList(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
