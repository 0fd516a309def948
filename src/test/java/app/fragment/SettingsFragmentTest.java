package app.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Its get() gives the server on which the first test awaits the registration form.
     */
    @Rule
    public final StandInServer stub = new StandInServer();



    private static MainFragmentActivity openSettings() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Idling after setup and again after the click lets the fragment switch complete before
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search returning the first SeekBar found, or null if the tree has none.
     */
    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void alertChangesAreKeptAndReachThePushServer() throws Exception {
        MainFragmentActivity activity = openSettings();
        // A user without pro sees the free-version message and an Upgrade button that starts
        // UpgradeActivity.
        assertEquals(activity.getString(R.string.free_version_message),
                ((TextView) activity.findViewById(R.id.purchase_options)).getText().toString());
        Button upgrade = activity.findViewById(R.id.start_purchase_button);
        assertEquals(activity.getString(R.string.upgrade), upgrade.getText().toString());
        upgrade.performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // CheckBox clicks toggle, and both boxes read unchecked on reopening, so they start
        // checked.
        activity.findViewById(R.id.cb_sport).performClick();
        activity.findViewById(R.id.cb_lotto_select_plus2).performClick();
        activity.findViewById(R.id.lotto_days_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks list item 1 and confirms; the form later carries lotto_w as 1 and lotto_s as 0,
        // and the days label reads WEDNESDAY.
        days.getListView().performItemClick(null, 1, 1);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.lotto_amount_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        // Progress 4 is what yields amt_lotto 5000000 in the form and the "R5 Million" label.
        seekBar(amount.getWindow().getDecorView()).setProgress(4);
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The application's own start and the days dialog register first; the amount's OK sends the last form.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Waits for a registration under this token whose amt_lotto is 5000000, so the earlier
        // forms are passed over.
        Map<String, String> form = stub.get().awaitRegistration(token, "amt_lotto", "5000000");
        assertEquals("5000000", form.get("amt_lotto"));
        assertEquals("0", form.get("lotto_s"));
        assertEquals("1", form.get("lotto_w"));
        // sport is 0 because of the click on cb_sport above.
        assertEquals("0", form.get("sport"));
        assertEquals("1", form.get("daily"));
        assertEquals("0", form.get("jp_lorlavan"));
        // The group number in the form must match a topic the client is subscribed to.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("group" + form.get("group_no")));

        // Turned off before reopening, so the notification warning and its settings button appear.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity = openSettings();
        assertEquals("WEDNESDAY", ((TextView) activity.findViewById(R.id.txt_lotto_days)).getText().toString().trim());
        assertEquals("R5 Million", ((TextView) activity.findViewById(R.id.txt_lotto_amount)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_sport)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_lotto_select_plus2)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_warning_layout).getVisibility());
        activity.findViewById(R.id.notification_settings_btn).performClick();
        // The settings button starts the system's app notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void onHoldSubscriptionKeepsItsMessageAndPlayButton() {
        MainFragmentActivity activity = openSettings();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("Settings");
        // State code 5 with an empty token and a zero time.
        settings.onSubscriptionStateChanged(5, "", 0L, "sa_pro_monthly");
        assertTrue(((TextView) activity.findViewById(R.id.purchase_options)).getText().toString()
                .startsWith("There is a problem with your subscription"));
        assertEquals(activity.getString(R.string.settings_send_to_play),
                ((Button) activity.findViewById(R.id.start_purchase_button)).getText().toString());
        assertFalse(PrefStore.isProVersion(activity));
    }
}
