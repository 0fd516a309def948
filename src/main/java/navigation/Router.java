package navigation;

/**
 * Moves the app from one screen to the next; the app supplies it to the view module.
 */
public interface Router {
}
