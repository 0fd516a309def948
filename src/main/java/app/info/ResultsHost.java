/*
 * Holds one shared, synchronized set of Dependency objects that keeps insertion order. The set is
 * created when the class loads and handed out directly for callers to add to.
 */
package app.info;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide set of libraries registered at run time; add to getDependencies() to register.
 */
public final class ResultsHost {
    private static final ResultsHost INSTANCE = new ResultsHost();

    private final Set<Dependency> dependencies = Collections.synchronizedSet(new LinkedHashSet<>());

    private ResultsHost() {
    }

    public static ResultsHost getInstance() {
        return INSTANCE;
    }

    public Set<Dependency> getDependencies() {
        return dependencies;
    }
}
