/*
 * One method returning text that describes the app's libraries.
 */
package app.info;

/**
 * Describes the libraries the app runs with.
 */
public interface DescriptionProvider {
    String getDescription();
}
