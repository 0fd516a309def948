/*
 * Builds a SENDTO intent carrying recipients, subject and body and shows a chooser for it.
 */
package app.email;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the user's e-mail app with a message ready to send.
 */
public class EmailSender {
    public static void send(Activity activity, String[] to, String subject, String body) {
        // SENDTO with a bare "mailto:" uri limits the choice to apps that handle e-mail; the
        // recipients travel in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // With no such app startActivity throws, and the user sees a short toast instead.
        try {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }
}
