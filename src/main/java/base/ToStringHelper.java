/*
 * For example, of(point).add("x", 1).add("y", null) gives "Point{x=1, y=null}"; the separator is
 * empty until the first add, then ", ".
 */
package base;

/**
 * Builds "SimpleName{name=value, ...}" for an object's toString.
 */
public final class ToStringHelper {
    private final StringBuilder builder;
    private String separator = "";

    private ToStringHelper(Object self) {
        builder = new StringBuilder(self.getClass().getSimpleName()).append('{');
    }

    public static ToStringHelper of(Object self) {
        return new ToStringHelper(self);
    }

    public ToStringHelper add(String name, Object value) {
        builder.append(separator).append(name).append('=').append(value);
        separator = ", ";
        return this;
    }

    @Override
    public String toString() {
        // The closing brace is added only here, so toString can be called between adds without
        // spoiling the builder.
        return builder + "}";
    }
}
