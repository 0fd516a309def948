package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for Firebase Cloud Messaging (push needs Google Play). The token is made on the device
 * once and kept; topic subscriptions are recorded on the device. Method names are the ones the
 * app calls.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication()
                .getSharedPreferences("firebase.messaging", Context.MODE_PRIVATE);
    }

    public synchronized Task<String> getToken() {
        String token = prefs().getString("token", null);
        if (token == null) {
            // A random id of 32 hex digits kept in preferences, where the real token is issued by
            // the FCM servers and can change.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(getTopics());
        topics.add(topic);
        prefs().edit().putStringSet("topics", topics).commit();
        return Tasks.forResult(null);
    }

    public synchronized Set<String> getTopics() {
        return prefs().getStringSet("topics", new HashSet<String>());
    }
}
