/*
 * Keeps the push server and the FCM topic subscription in step with the notification settings
 * stored in PrefStore. updateSubscriptions marks subscriptions as pending and makes sure a topic
 * group is chosen. It then fetches the token asynchronously and turns the stored schedules and
 * jackpot settings into form fields. SubscriptionUpdateTask posts those fields off the main thread
 * through postForm, and the device is subscribed to its group topic. The pending flag is cleared
 * only after the server answers 200. onNewToken calls updateSubscriptions, so a changed token is
 * registered again; FCMListenerService inherits this.
 */
package ie.welsavik.mylottosa.fcm;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ie.welsavik.mylottosa.settings.LotteryApplication;

import app.prefs.PrefStore;

import games.GameSchedule;
import games.GameType;
import games.Weekday;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import http.HttpClient;
import network.NetworkUtils;

import logging.Logger;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    private static final Random random = new Random();

    /**
     * Read once, when the class is initialised, so LotteryApplication.getAppContext() must already
     * return a context by then. The value is sent with every update as the ver field.
     */
    private static String appVersion = readAppVersion();

    private static String readAppVersion() {
        try {
            return LotteryApplication.getAppContext().getPackageManager().getPackageInfo(
                    LotteryApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return "3.1.6";
    }

    /**
     * Encodes params as an application/x-www-form-urlencoded body and posts it. Entries with a
     * null key or value are left out, and {token=a b} becomes token=a+b. Throws IOException on a
     * network failure or any status other than 200. Throws IllegalArgumentException if the
     * resolved address is not a valid URL.
     */
    private static void postForm(String url, Map<String, String> params)
            throws IOException {
        URL uri;
        try {
            uri = new URL(HttpClient.resolve(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + url);
        }

        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();

            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            else {
                bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));

                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }
        }

        String body = bodyBuilder.toString();
        Logger.log("Posting '" + body + "' to " + uri);
        // The byte count is passed to setFixedLengthStreamingMode, which must be set before the
        // stream is opened and expects exactly that many bytes written.
        byte[] bytes = body.getBytes();

        HttpURLConnection conn = null;

        try {
            Logger.log("> " + uri + "?" + body);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(
                    "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            Logger.log(out.toString());
            out.close();

            int status = conn.getResponseCode();
            Logger.log("Post Status: " + status);
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            } else { Logger.log("Post was successful"); }
        }
        catch (NetworkOnMainThreadException e) {
            Logger.error(e.toString());
        }
        finally {
            // The connection is released on success, on a non-200 status and on a thrown
            // IOException alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The pending flag is set first. A run that stops early leaves it true: no token, no
     * connection, or a failed post.
     */
    public static void updateSubscriptions() {

        Logger.log("updateSubscriptions");

        PrefStore.setSubscriptionsPending(LotteryApplication.getAppContext(), true);

        // "0" means no group has been chosen yet. Randomizing first makes sure the topic and
        // group_no below carry a real group.
        if (PrefStore.getTopicGroup(LotteryApplication.getAppContext()).equals("0")) {
            PrefStore.randomizeTopicGroup(LotteryApplication.getAppContext());
        }

        // Both values are read after the possible randomization and stay in step; a group of "7"
        // gives the topic "group7".
        final String group_topic = "group" + PrefStore.getTopicGroup(LotteryApplication.getAppContext());
        final String chosen_group = PrefStore.getTopicGroup(LotteryApplication.getAppContext());

        FirebaseMessaging.getInstance()
            .getToken()
            .addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    String msg = "Retrieved token: " + token;
                    Log.d("FCM Token", msg);

                    // Returning here leaves the pending flag set, because only a successful post
                    // clears it.
                    if (!NetworkUtils.isConnected(LotteryApplication.getAppContext())) {
                        Logger.log("No connection - can't update subscriptions");
                        return;
                    }

                    Logger.log("updating subscriptions for (token = " + token + ")");

                    // Build URL
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("https")
                            .authority("push.results.example")
                            .appendPath("southafrica")
                            .appendPath("fcm")
                            .appendPath("subscriptions.php");
                    builder.build();

                    GameSchedule lotto_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.LOTTO);
                    GameSchedule lorlavan_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.LORLAVAN);
                    GameSchedule pick3_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.PICK3);
                    GameSchedule daily_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.DAILY);
                    GameSchedule sport_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.SPORT);
                    GameSchedule sport8_sched = PrefStore.loadSchedule(LotteryApplication.getAppContext(), GameType.SPORT8);

                    // Jackpot toggles are sent as "1" or "0" below, and the minimum amounts as
                    // decimal strings.
                    Boolean jp_lotto = PrefStore.isLottoOn(LotteryApplication.getAppContext());
                    Boolean jp_lorlavan = PrefStore.isLorlavanOn(LotteryApplication.getAppContext());
                    String amt_lotto = String.valueOf(PrefStore.getLottoAmount(LotteryApplication.getAppContext()));
                    String amt_lorlavan = String.valueOf(PrefStore.getLorlavanAmount(LotteryApplication.getAppContext()));

                    // Every flag starts at "0", so a disabled schedule sends "0" for all its days.
                    // Lotto sends only Wednesday and Saturday, Lorlavan only Tuesday and Friday,
                    // and the other games send one flag each.
                    String lotto_w = "0", lotto_s = "0", lorlavan_t = "0", lorlavan_f = "0", pick3 = "0", daily = "0", sport = "0", sport8 = "0";
                    if (lotto_sched.isNotificationOn()) {
                        lotto_w = booleanToFlag(lotto_sched.getDays().get(Weekday.WEDNESDAY));
                        lotto_s = booleanToFlag(lotto_sched.getDays().get(Weekday.SATURDAY));
                    }
                    if (lorlavan_sched.isNotificationOn()){
                        lorlavan_t = booleanToFlag(lorlavan_sched.getDays().get(Weekday.TUESDAY));
                        lorlavan_f = booleanToFlag(lorlavan_sched.getDays().get(Weekday.FRIDAY));
                    }
                    if (pick3_sched.isNotificationOn()){
                        pick3 = "1";
                    }
                    if (daily_sched.isNotificationOn()){
                        daily = "1";
                    }
                    if (sport_sched.isNotificationOn()){
                        sport = "1";
                    }
                    if (sport8_sched.isNotificationOn()){
                        sport8 = "1";
                    }
                    String jp_lotto_str = jp_lotto?"1":"0";
                    String jp_lorlavan_str = jp_lorlavan?"1":"0";

                    String url = builder.toString();

                    // HashMap order is not fixed, so the field order in the posted body can vary;
                    // only the names identify the fields.
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("lotto_w", lotto_w);
                    params.put("lotto_s", lotto_s);
                    params.put("lorlavan_t", lorlavan_t);
                    params.put("lorlavan_f", lorlavan_f);
                    params.put("pick3", pick3);
                    params.put("daily", daily);
                    params.put("sport", sport);
                    params.put("sport8", sport8);
                    params.put("jp_lotto", jp_lotto_str);
                    params.put("jp_lorlavan", jp_lorlavan_str);
                    params.put("amt_lotto", amt_lotto);
                    params.put("amt_lorlavan", amt_lorlavan);
                    params.put("ver", appVersion);
                    params.put("group_no", chosen_group);

                    // The post runs as an AsyncTask. The topic subscription below starts at once
                    // and does not wait for the post or depend on its result.
                    new SubscriptionUpdateTask(url, params, "update subscriptions").execute();

                    FirebaseMessaging.getInstance().subscribeToTopic(group_topic)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    String msg = "Subscribed";
                                    if (!task.isSuccessful()) {
                                        msg = "Subscribe failed";
                                    }
                                    Logger.log(msg + " for topic " + group_topic);
                                    Log.v("FCMInstanceIDService", msg);
                                }
                            });
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.d("FCM Token", "Failed to retrieve token", exception);
                }
            });
    }

    @Override
    public void onNewToken(String token) {
        Logger.log("Refreshed token: " + token);
        updateSubscriptions();
    }

    public static String booleanToFlag(boolean bool) {
        if (bool == true) {
            return "1";
        }
        else { return "0"; }
    }

    /**
     * Makes one postForm call on a background thread. Success clears the pending flag and returns
     * TRUE. An IOException makes it sleep for retryDelayMs and then return FALSE, leaving the flag
     * set.
     */
    private static class SubscriptionUpdateTask extends AsyncTask {
        private String url;
        private Map<String, String> params;
        String description;
        /**
         * Chosen per task between 2000 and 2999 ms.
         */
        long retryDelayMs = random.nextInt(1000) + 2000;

        private SubscriptionUpdateTask(String url, Map<String, String> params,
                                       String description) {
            this.url = url;
            this.params = params;
            this.description = description;
        }

        @Override
        protected Object doInBackground(Object... arg) {
            Logger.log("Attempt #" + 1 + " to " + description);
            try {
                postForm(url, params);
                Logger.log("Subscription updated");
                PrefStore.setSubscriptionsPending(LotteryApplication.getAppContext(), false);
                return Boolean.TRUE;
            } catch (IOException e) {
                Log.e("FCMInstanceIDService", "Failed to " + description + " on attempt " + 1 + ":" + e);
                try {
                    Log.d("FCMInstanceIDService", "Sleeping for " + retryDelayMs
                            + " ms before retry");
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e1) {
                    Log.d("FCMInstanceIDService",
                            "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status that catching InterruptedException cleared, so
                    // the background thread still sees it.
                    Thread.currentThread().interrupt();
                    return Boolean.FALSE;
                }
                // increase backoff exponentially
                retryDelayMs *= 2;
            }
            return Boolean.FALSE;
        }
    }
}
