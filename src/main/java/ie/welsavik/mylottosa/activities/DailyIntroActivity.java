/*
 * First-run question about Daily draw notifications. Yes stores the DAILY schedule with
 * notifications on, while no or back stores it off. Every path then refreshes subscriptions and
 * opens the main screen.
 */
package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.fcm.MyFirebaseInstanceIdService;

import app.prefs.PrefStore;

import games.GameSchedule;
import games.GameType;

public class DailyIntroActivity extends Activity {

    boolean started = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introtwo);
    }

    private void openMainActivity() {
        MyFirebaseInstanceIdService.updateSubscriptions();
        this.finish();
        startActivity(new Intent(DailyIntroActivity.this, MainFragmentActivity.class));
    }

    /**
     * Loads the stored schedule for the game, changes only its notification flag and saves it
     * back, so its other fields keep their values.
     */
    private void saveDailyOption(GameType which, boolean isOn) {
        GameSchedule schedule = PrefStore.loadSchedule(this, which);
        schedule.setNotificationOn(isOn);
        PrefStore.saveSchedule(this, schedule);
    }

    public void yesPressed(View v) {
        saveDailyOption(GameType.DAILY, true);
        openMainActivity();
    }

    public void noPressed(View v) {
        saveDailyOption(GameType.DAILY, false);
        openMainActivity();
    }

    @Override
    public void onBackPressed() {
        saveDailyOption(GameType.DAILY, false);
        openMainActivity();
    }
}
