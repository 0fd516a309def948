/*
 * Records the type whose registered instances a component needs; setOf is the only way to make
 * one.
 */
package components;

/**
 * A component's need for every registered instance of a type.
 */
public final class ComponentDependency {
    private final Class<?> type;

    private ComponentDependency(Class<?> type) {
        this.type = type;
    }

    public static ComponentDependency setOf(Class<?> type) {
        return new ComponentDependency(type);
    }

    public Class<?> getType() {
        return type;
    }
}
