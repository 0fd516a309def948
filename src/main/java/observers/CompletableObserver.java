/*
 * Receives a Disposable when subscribed, then either completion or an error.
 */
package observers;

import base.Disposable;

public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
