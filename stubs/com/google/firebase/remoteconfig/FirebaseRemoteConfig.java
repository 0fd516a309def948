package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Firebase Remote Config (a Google Play service that needs a device and a Firebase
 * project). There is no config server: every value is the app's default from the XML resource
 * handed to y() (setDefaultsAsync), a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>}.
 * Method names are the ones the app calls.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Stored but never read, so the minimum fetch interval has no effect here.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the defaults from the app's XML resource. */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** No server to fetch from, so nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** "" for an unknown key. */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** 0 for an unknown key. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** false for an unknown key. */
    public boolean getBoolean(String key) {
        // Only "true", in any case, counts as true here; the real method also takes 1, t, yes, y
        // and on.
        return Boolean.parseBoolean(getString(key));
    }
}
