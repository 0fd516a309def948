package config;

/**
 * The app's network settings, as its AppModule supplies them.
 */
public interface NetworkConfig {
}
