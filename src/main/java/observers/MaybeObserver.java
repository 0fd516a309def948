/*
 * Typed observer that gets a Disposable on subscribe, then completion or an error.
 */
package observers;

import base.Disposable;

public interface MaybeObserver<T> {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
