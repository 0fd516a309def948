/*
 * Keeps two values in the "pref" SharedPreferences, a per-install user id and the time of the last
 * successful check, and runs the check itself in CheckPurchaseTask. The task posts the product id,
 * token and user id as a form to the purchase server on a background thread and parses the reply
 * as JSON. It then reports state, expiry date, expiry time and product id to a
 * SubscriptionListener on the main thread.
 */
package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;

import http.HttpClient;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;

/**
 * The purchase state's link to the purchase server, which verifies a Play subscription token.
 */
public class PurchaseChecker {
    private static final String CHECK_URL = "https://purchases.results.example/southafrica/purchases/check.php";

    private static SharedPreferences prefs() {
        return LotteryApplication.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUserId() {
        // The method is synchronized so two first calls can't both create an id; commit writes
        // before returning, so the id is stored before any check sends it.
        String userId = prefs().getString("purchase.user.id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs().edit().putString("purchase.user.id", userId).commit();
        }
        return userId;
    }

    /**
     * When the purchase server last answered, in milliseconds; 0 before the first answer.
     */
    public static Long getLastCheckTime() {
        return prefs().getLong("purchase.last.check", 0);
    }

    /**
     * Asks the purchase server about one subscription (product id, purchase token) and hands the
     * answer to the listener on the main thread. With no product there is nothing to check (-1);
     * when the server can't be asked or answers nothing readable the state is 0.
     */
    public static class CheckPurchaseTask extends AsyncTask<String, Void, JSONObject> {
        private final SubscriptionListener listener;
        private String productId;

        public CheckPurchaseTask(SubscriptionListener listener) {
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // A missing product or token returns null, which onPostExecute reports as state -1:
            // execute("p") alone gives (-1, null, 0, null).
            productId = params.length > 0 ? params[0] : null;
            String token = params.length > 1 ? params[1] : null;
            if (productId == null || token == null) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                // Each value is URL-encoded in UTF-8, so characters such as & or = in a token
                // can't break the form.
                byte[] body = ("productId=" + URLEncoder.encode(productId, "UTF-8")
                        + "&token=" + URLEncoder.encode(token, "UTF-8")
                        + "&userId=" + URLEncoder.encode(getUserId(), "UTF-8")).getBytes("UTF-8");
                connection = (HttpURLConnection) new URL(HttpClient.resolve(CHECK_URL)).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                try (InputStream in = connection.getInputStream();
                     Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    JSONObject answer = new JSONObject(scanner.hasNext() ? scanner.next() : "");
                    // Only a reply that parsed updates the last-check time, so failures leave
                    // getLastCheckTime as it was.
                    prefs().edit().putLong("purchase.last.check", System.currentTimeMillis()).commit();
                    return answer;
                }
            } catch (IOException | JSONException e) {
                Logger.error("purchase check failed: " + e);
                // An empty object rather than null, so onPostExecute reports state 0 with "" and 0
                // expiry and the product id, not -1.
                return new JSONObject();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject answer) {
            if (answer == null) {
                listener.onSubscriptionStateChanged(-1, null, 0L, null);
                return;
            }
            // Missing keys fall back to 0, "" and 0; productId was saved in doInBackground for
            // this call.
            listener.onSubscriptionStateChanged(answer.optInt("state", 0),
                    answer.optString("expiryDate", ""), answer.optLong("expiryTime", 0), productId);
        }
    }
}
