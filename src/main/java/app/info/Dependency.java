/*
 * An immutable name-and-version pair. It does not override equals or hashCode, so two instances
 * holding the same values stay distinct in a set.
 */
package app.info;

/**
 * A library's name and version.
 */
public final class Dependency {
    private final String name;
    private final String version;

    public Dependency(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
