/*
 * Keeps at most one ProgressDialog per instance; show replaces it, and dismiss closes it and
 * forgets it.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal "please wait" dialog with a message.
 */
public class LoadingDialog {
    private ProgressDialog dialog;

    /**
     * Replaces the dialog this one still shows, so a second load begun before the first ends
     * leaves none behind.
     */
    public void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancelable, so the back key can't close it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Throws IllegalArgumentException when the activity's window is already gone.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second dismiss() does nothing.
            dialog = null;
        }
    }
}
