package service;

/**
 * Turns the API's responses into the app's objects.
 */
public final class ResponseConverter {
}
