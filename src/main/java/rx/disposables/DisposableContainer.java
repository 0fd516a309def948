/*
 * A contract for holders of many disposables. Add and both removals report success as a boolean.
 */
package rx.disposables;

import base.Disposable;

/**
 * Holds disposables: remove also disposes the one it takes out, delete does not.
 */
public interface DisposableContainer {
    boolean add(Disposable d);

    boolean remove(Disposable d);

    boolean delete(Disposable d);
}
