package app.info;

public final class BuildInfo {


    public static String getRuntimeInfo() {
        // Returns null when the runtime version class is not present
        try {
            // Only NoClassDefFoundError is caught; any other error here propagates.
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ex) {
            return null;
        }
    }
}
