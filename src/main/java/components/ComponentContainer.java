package components;

import java.util.Set;

/**
 * Hands a component's factory what it depends on.
 */
public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
