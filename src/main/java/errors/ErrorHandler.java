/*
 * Rethrows VirtualMachineError and LinkageError, such as OutOfMemoryError; any other throwable
 * returns normally for the caller to collect.
 */
package errors;

/**
 * Sees each error a dispose throws before it is collected: errors the VM cannot recover from are
 * thrown on at once.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
