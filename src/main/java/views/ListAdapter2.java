/*
 * Bundles the screen spec, layout inflater and router into one immutable holder whose fields are
 * public and final.
 */
package views;

import android.view.LayoutInflater;

import navigation.Router;
import screen.ScreenSpec;

/**
 * Adapts a screen's list rows: laid out to the screen spec, inflated with the inflater, moving on through the router.
 */
public final class ListAdapter2 {
    public final ScreenSpec screenSpec;
    public final LayoutInflater inflater;
    public final Router router;

    /**
     * Stores the arguments as given; nothing here checks them for null.
     */
    public ListAdapter2(ScreenSpec screenSpec, LayoutInflater inflater, Router router) {
        this.screenSpec = screenSpec;
        this.inflater = inflater;
        this.router = router;
    }
}
