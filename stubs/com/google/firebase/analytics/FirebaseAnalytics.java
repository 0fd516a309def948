package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Firebase Analytics (a Google service): events, screens and user properties are
 * written to the log and kept in memory; nothing is sent.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());
    private long sessionTimeout;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name);
        events.add(name);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        logEvent("screen_view " + screenName, null);
    }

    /** setSessionTimeoutDuration */
    public void b(long milliseconds) {
        sessionTimeout = milliseconds;
    }

    /** The events logged so far, oldest first. */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public String getUserProperty(String name) {
        return userProperties.get(name);
    }
}
