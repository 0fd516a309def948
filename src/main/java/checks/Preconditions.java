/*
 * Null checks that return their argument when it is set, so a check can wrap a value in place;
 * they differ only in exception and message.
 */
package checks;

/**
 * The null checks of the generated components and their factories.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNullFromDependency(T reference) {
        if (reference == null) {
            throw new NullPointerException("A component dependency returned null");
        }
        return reference;
    }

    public static <T> void checkBuilderRequirement(T requirement, Class<T> type) {
        if (requirement == null) {
            // The message names the type, e.g. "components.Component must be set" for
            // Component.class.
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }
}
