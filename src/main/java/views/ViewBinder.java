/*
 * Groups a screen spec, a layout inflater and a router into one immutable object whose fields are
 * public and final.
 */
package views;

import android.view.LayoutInflater;

import navigation.Router;
import screen.ScreenSpec;

/**
 * Binds a screen's views: laid out to the screen spec, inflated with the inflater, moving on through the router.
 */
public final class ViewBinder {
    public final ScreenSpec screenSpec;
    public final LayoutInflater inflater;
    public final Router router;

    /**
     * Keeps the three references exactly as passed in; none of them is checked for null.
     */
    public ViewBinder(ScreenSpec screenSpec, LayoutInflater inflater, Router router) {
        this.screenSpec = screenSpec;
        this.inflater = inflater;
        this.router = router;
    }
}
