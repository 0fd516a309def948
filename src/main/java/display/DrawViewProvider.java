/*
 * Lets a pager take each page's view without knowing its type.
 */
package display;

import android.view.View;

/**
 * One page of a results pager: its view, built when the page object is made.
 */
public interface DrawViewProvider {
    View getView();
}
