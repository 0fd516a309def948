package com.google.firebase.inappmessaging;

import android.util.Log;

/**
 * STAND-IN for Firebase In-App Messaging (an outside Google service that needs Google Play): it
 * logs the trigger events it is given and shows no campaign.
 */
public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void triggerEvent(String event) {
        Log.i("InAppMessaging", "trigger " + event);
    }
}
