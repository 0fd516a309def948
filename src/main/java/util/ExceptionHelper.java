/*
 * Turns any Throwable into something a caller can throw without declaring a checked exception.
 */
package util;

public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    /**
     * Throws an Error as it is; returns a RuntimeException as it is, or a checked one wrapped.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        // Errors are thrown here rather than returned, so a call such as throw wrapOrThrow(e)
        // never wraps them. A null argument falls through to a new RuntimeException with no cause.
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
