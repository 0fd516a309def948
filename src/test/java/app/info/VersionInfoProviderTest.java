/*
 * Checks that the description lists the container's Dependency entries in insertion order, then
 * any added to the ResultsHost singleton, each as name/version and separated by spaces. It also
 * checks that the runtime info is the current Kotlin version in dotted three-number form.
 */
package app.info;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import components.ComponentContainer;
import kotlin.KotlinVersion;

import static org.junit.Assert.*;

public class VersionInfoProviderTest {
    @Test
    public void describesTheGivenThenTheRegisteredLibraries() {
        Set<Dependency> given = new LinkedHashSet<>(Arrays.asList(new Dependency("lotto", "1.2"), new Dependency("json", "2")));
        // The container returns the given set only for Dependency and null for any other type.
        DescriptionProvider provider = VersionInfoProvider.component().create(new ComponentContainer() {
            @SuppressWarnings("unchecked")
            public <T> Set<T> setOf(Class<T> type) { return type == Dependency.class ? (Set<T>) given : null; }
        });
        assertEquals("lotto/1.2 json/2", provider.getDescription());
        Dependency kotlin = new Dependency("kotlin", "2.4");
        ResultsHost.getInstance().getDependencies().add(kotlin);
        try {
            assertEquals("lotto/1.2 json/2 kotlin/2.4", provider.getDescription());
        } finally {
            // Removed in finally so the singleton's list does not carry the extra entry into other
            // tests.
            ResultsHost.getInstance().getDependencies().remove(kotlin);
        }
    }

    @Test
    public void runtimeInfoIsTheKotlinVersion() {
        assertEquals(KotlinVersion.CURRENT.toString(), BuildInfo.getRuntimeInfo());
        assertTrue(BuildInfo.getRuntimeInfo().matches("\\d+\\.\\d+\\.\\d+"));
    }
}
