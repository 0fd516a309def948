/*
 * Supplies a provider whose every get returns the shared immutable empty set, which rejects any
 * addition.
 */
package service;

import java.util.Collections;
import java.util.Set;

import inject.Provider;

public final class EmptyCollections {
    private EmptyCollections() {
    }

    public static <T> Provider<Set<T>> empty() {
        return Collections::emptySet;
    }
}
