/*
 * Base of the app's screens, which share three pieces of state. Each subclass records itself as
 * the current activity on create and again on resume, so currentActivity follows the screen last
 * brought forward. Resuming enables ads and pausing deactivates the app, so the app counts as
 * active only between a screen's onResume and onPause. Each screen also builds its own ad request.
 */
package ie.welsavik.mylottosa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

/**
 * Common base of the app's activities: it keeps the activity in front and the game chosen on the
 * Results, Saved Numbers and Generator screens, and marks the app active while one is shown.
 */
public class BaseActivity extends AppCompatActivity {
    public static Activity currentActivity;
    /**
     * The game picked in the menus: 0 Lotto, 1 Lotto Plus 1, 2 Lotto Plus 2, 3 Lorlavan,
     * 4 Lorlavan Plus, 5 Daily Lotto, 6 SportStake 13, 7 SportStake 8.
     */
    private static int selectedIndex;

    protected AdRequest adRequest;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        adRequest = new AdRequest.Builder().build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here as well as in onCreate, because going back to an earlier screen resumes
        // it without creating it.
        currentActivity = this;
        LotteryApplication.enableAds();
    }

    @Override
    protected void onPause() {
        LotteryApplication.deactivate();
        super.onPause();
    }

    /**
     * Hides the ad space, for a PRO user.
     */
    protected void hideAdView() {
        View ads = findViewById(R.id.ad_container);
        if (ads != null) {
            ads.setVisibility(View.GONE);
        }
    }
}
