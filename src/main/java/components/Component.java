/*
 * Describes how one type is built: a Builder collects the dependencies and the factory, build
 * freezes them into a Component, and create later hands a container to the factory to make the
 * instance.
 */
package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How to make an instance of T: what it depends on and the factory that makes it from a container.
 */
public final class Component<T> {
    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    private final List<ComponentDependency> dependencies;
    private final Factory<T> factory;

    private Component(List<ComponentDependency> dependencies, Factory<T> factory) {
        this.dependencies = dependencies;
        this.factory = factory;
    }

    /**
     * type only fixes T; the builder does not keep it.
     */
    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    public List<ComponentDependency> getDependencies() {
        return dependencies;
    }

    public T create(ComponentContainer container) {
        return factory.create(container);
    }

    public static final class Builder<T> {
        private final List<ComponentDependency> dependencies = new ArrayList<>();
        private Factory<T> factory;

        public Builder<T> add(ComponentDependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            // The list is an unmodifiable view of the builder's own list, so adding to this
            // builder after build also changes the built Component's dependencies; an unset
            // factory makes create throw.
            return new Component<>(Collections.unmodifiableList(dependencies), factory);
        }
    }
}
