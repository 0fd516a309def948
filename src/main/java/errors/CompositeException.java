/*
 * Bundles many failures into one unchecked exception whose message counts them, e.g. "3 exceptions
 * occurred"; an empty list gives a count of 0.
 */
package errors;

import java.util.List;

/**
 * Several errors thrown together; each is kept as a suppressed exception.
 */
public final class CompositeException extends RuntimeException {
    public CompositeException(List<Throwable> errors) {
        super(errors.size() + " exceptions occurred");
        for (Throwable error : errors) {
            addSuppressed(error);
        }
    }
}
