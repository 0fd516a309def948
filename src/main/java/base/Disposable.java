/*
 * A two-method contract: release something, and ask whether it has been released.
 */
package base;

/**
 * Something that holds a resource or a subscription until it is disposed.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
