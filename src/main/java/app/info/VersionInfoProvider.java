/*
 * Builds a text description of dependency names and versions for a component container. The
 * container-supplied set is formatted once at construction, while the registry's set is formatted
 * again on every getDescription call and appended after it.
 */
package app.info;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.ComponentContainer;
import components.ComponentDependency;

public class VersionInfoProvider implements DescriptionProvider {

    private final String dependencies;
    private final ResultsHost registry;

    /**
     * Formats eagerly, so later changes to the passed set do not alter the stored part of the
     * description.
     */
    VersionInfoProvider(Set<Dependency> dependencies, ResultsHost registry) {
        this.dependencies = formatDependencies(dependencies);
        this.registry = registry;
    }

    /**
     * Registers the provider so the container injects every bound Dependency as a set into create.
     */
    public static Component<DescriptionProvider> component() {
        return Component
                .builder(DescriptionProvider.class)
                .add(ComponentDependency.setOf(Dependency.class))
                .factory(c -> create(c))
                .build();
    }

    private static DescriptionProvider create(ComponentContainer c) {
        Set<Dependency> dependencies = c.setOf(Dependency.class);
        return new VersionInfoProvider(dependencies, ResultsHost.getInstance());
    }

    /**
     * Joins entries as name/version separated by single spaces, in the set's iteration order; {a
     * 1.0, b 2.0} gives "a/1.0 b/2.0", and an empty set gives "".
     */
    private static String formatDependencies(Set<Dependency> dependencies) {
        StringBuilder builder = new StringBuilder();
        Iterator<Dependency> iterator = dependencies.iterator();
        while (iterator.hasNext()) {
            Dependency d = iterator.next();
            builder.append(d.getName());
            builder.append('/');
            builder.append(d.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getDescription() {
        // When the registry has no dependencies, the stored string is returned alone, so no
        // trailing space is added.
        if (registry.getDependencies().isEmpty()) {
            return dependencies;
        }
        return dependencies + " " + formatDependencies(registry.getDependencies());
    }
}
