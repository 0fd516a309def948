package config;

/**
 * STAND-IN for Firebase Remote Config's settings object (see FirebaseRemoteConfig in stubs/).
 */
public class RemoteConfigSettings {
    private final long minimumFetchInterval;

    private RemoteConfigSettings(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public static class Builder {
        private long minimumFetchInterval;

        public Builder setMinimumFetchInterval(long seconds) {
            this.minimumFetchInterval = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchInterval);
        }
    }
}
