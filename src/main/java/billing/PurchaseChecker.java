package billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ie.welsavik.mylottosa.settings.LotteryApplication;

/**
 * The purchase state's link to the purchase server: the install's user id.
 */
public class PurchaseChecker {
    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUserId() {
        SharedPreferences prefs = LotteryApplication.getAppContext()
                .getSharedPreferences("pref", Context.MODE_PRIVATE);
        String userId = prefs.getString("purchase.user.id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("purchase.user.id", userId).commit();
        }
        return userId;
    }
}
