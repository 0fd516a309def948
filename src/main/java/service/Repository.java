package service;

/**
 * The app's data store, supplied through AppDependencies.
 */
public interface Repository {
}
