package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * STAND-IN for Firebase Analytics (a Google service): events, screens and user properties are
 * written to the log; nothing is sent.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // The params bundle is dropped and only the name is logged, where the real call records
        // the event with its parameters.
        Log.i(TAG, "event " + name);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + " = " + value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        logEvent("screen_view " + screenName, null);
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        Log.i(TAG, "session timeout " + milliseconds + " ms");
    }
}
