/*
 * Gets a Disposable on subscribe, then hears if the source of T fails.
 */
package observers;

import base.Disposable;

public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onError(Throwable e);
}
