/*
 * Gets a Disposable on subscribe, then completion or an error, for a source of T.
 */
package observers;

import base.Disposable;

public interface Observer<T> {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
