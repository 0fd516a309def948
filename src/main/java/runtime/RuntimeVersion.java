package runtime;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin runtime on the class path; loading this class fails without it.
 */
public final class RuntimeVersion {
    public static final KotlinVersion CURRENT = KotlinVersion.CURRENT;

    private RuntimeVersion() {
    }
}
