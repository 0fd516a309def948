/*
 * First-run screen where checkboxes set per-game notification preferences. Each checkbox click
 * loads that game's stored schedule, sets its notification flag and saves it back. Continue and
 * back both create the default notification channel. They ask for the notification permission only
 * when notifications are off on Android 13 or later, and then open the main activity, after the
 * permission answer if one was requested.
 */
package ie.welsavik.mylottosa.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import app.prefs.PrefStore;

import logging.Logger;

import games.GameSchedule;
import games.GameType;

public class IntroActivity extends BaseActivity {

    /**
     * Registered as a field so the launcher exists before the activity starts, which the result
     * API requires. A granted or denied answer both lead to the main screen.
     */
    private ActivityResultLauncher<String> permissionRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        openMainActivity();
                    } else {
                        openMainActivity();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introactivity);
    }

    private void requestPermissions() {
        createNotificationChannel();
        boolean askForPermission = false;
        // areNotificationsEnabled is consulted only from API 24, so on older versions
        // askForPermission stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.debug("can check for notifications");
            if (!NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()) {
                Logger.debug("notifications not on");
                askForPermission = true;
            }
        }

        // On Android 13 with notifications off, the system prompt is shown and the callback opens
        // the main screen. On Android 12, or with notifications already on, the main screen opens
        // at once.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (askForPermission)) {
            Logger.debug("requesting permission");
            permissionRequest.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        } else {
            openMainActivity();
        }
    }

    /**
     * The same string resource serves as both channel id and visible name. Creating a channel
     * whose id already exists does not add a second one, so calling this on every continue keeps a
     * single channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        String id = getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.default_notification_channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Subscriptions are refreshed after the checkbox choices have been saved. This screen is
     * finished so that back from the main screen does not return here.
     */
    private void openMainActivity() {
        MyFirebaseInstanceIdService.updateSubscriptions();
        this.finish();
        startActivity(new Intent(IntroActivity.this, MainFragmentActivity.class));
    }

    /**
     * Only the notification flag changes; the rest of the stored schedule is saved back as it was
     * loaded.
     */
    private void saveNotificationOption(GameType which, boolean isOn) {
        GameSchedule schedule = PrefStore.loadSchedule(this, which);
        schedule.setNotificationOn(isOn);
        PrefStore.saveSchedule(this, schedule);
    }

    /**
     * Shared click handler for the checkboxes; Lotto and Lorlavan also set their own pref flags,
     * while the others only change the schedule.
     */
    public void setNotificationOptions(View v) {
        // The cast assumes this handler is bound only to CheckBox views. An id matching none of
        // the five leaves every setting unchanged.
        CheckBox checkbox = (CheckBox)v;
        int id = v.getId();
        if (id == R.id.lotto) {
            Logger.debug("setting lotto to " + checkbox.isChecked());
            saveNotificationOption(GameType.LOTTO, checkbox.isChecked());
            PrefStore.setLottoOn(this, checkbox.isChecked());
        } else if (id == R.id.lorlavan) {
            Logger.debug("setting lorlavan to " + checkbox.isChecked());
            saveNotificationOption(GameType.LORLAVAN, checkbox.isChecked());
            PrefStore.setLorlavanOn(this, checkbox.isChecked());
        } else if (id == R.id.sport) {
            Logger.debug("setting sport to " + checkbox.isChecked());
            saveNotificationOption(GameType.SPORT, checkbox.isChecked());
        } else if (id == R.id.sport8) {
            Logger.debug("setting sport8 to " + checkbox.isChecked());
            saveNotificationOption(GameType.SPORT8, checkbox.isChecked());
        } else if (id == R.id.daily) {
            Logger.debug("setting daily to " + checkbox.isChecked());
            saveNotificationOption(GameType.DAILY, checkbox.isChecked());
        }
    }

    public void continuePressed(View v) {
        requestPermissions();
    }

    @Override
    public void onBackPressed() {
        requestPermissions();
    }
}
