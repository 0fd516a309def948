package service;

/**
 * The app's settings source, supplied through AppDependencies.
 */
public interface ConfigSource {
}
