/*
 * Filters incoming push data messages and shows each one that gets through as a system
 * notification that opens LoadingActivity when tapped. onMessageReceived drops a message in any of
 * these cases: it has no messageId, its id equals the last one stored, it is for another topic
 * group, or its colour is 1. It then routes by type. Results go to a per-game show method gated by
 * that game's schedule. Jackpots go to showJackpotNotification, gated by an on/off flag and a
 * minimum amount. Anything else goes to showGeneralNotification. Each show method builds the
 * notification, creates its channel on Android 8 and up, and attaches the shared tap action from
 * buildLaunchIntent. State lives in PrefStore and is shared with updateSubscriptions in the parent
 * class: the last message id, the topic group, the game schedules and the jackpot settings.
 */
package ie.welsavik.mylottosa.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import app.prefs.PrefStore;

import games.GameType;

import logging.Logger;

/**
 * Receives data messages and turns them into notifications. Each game has a fixed notification id
 * (results 100–105, jackpots 200–201, general 300), so a new message for the same game replaces
 * the one already shown instead of adding another. As the one declared messaging service it also
 * takes token refreshes (onNewToken, inherited), which update the push registration.
 */
public class FCMListenerService extends MyFirebaseInstanceIdService {

    String placeholder = "";

    /**
     * Posts a lotto results notification under messageId on the lotto channel, whose light is
     * yellow. led_colour sets only the notification's accent colour, never the channel light.
     */
    private void showLottoNotification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing lotto results notification!");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.notification_channel_id_lotto);

        // Below Android 8 the builder's channel id is ignored, so priority, sound and vibration
        // here decide how the notification behaves. The pattern {500, 500} waits 500 ms and then
        // vibrates for 500 ms. Auto-cancel removes the notification once it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        // Channels exist only from Android 8, and the id doubles as the name the user sees.
        // Creating a channel whose id already exists keeps the importance and light colour it was
        // first given, so editing the colour here does not change an installed channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.YELLOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Every show method attaches the same tap action, so any notification opens the app at
        // LoadingActivity.
        PendingIntent pIntent = buildLaunchIntent();
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Same flow as the lotto method, on the pick3 channel with a red channel light.
     */
    private void showPick3Notification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing pick3 results notification!");
        String channelId = getString(R.string.notification_channel_id_pick3);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Lorlavan results use a blue channel light.
     */
    private void showLorlavanNotification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing lorlavan results notification!");
        String channelId = getString(R.string.notification_channel_id_lorlavan);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Same flow as the lotto method, on the sportstake8 channel with a green channel light.
     */
    private void showSportStake8Notification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing sportstake13 results notification!");
        String channelId = getString(R.string.notification_channel_id_sportstake8);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Same flow as the lotto method, on the sportstake13 channel, also with a green channel light.
     */
    private void showSportStake13Notification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing sportstake13 results notification!");
        String channelId = getString(R.string.notification_channel_id_sportstake13);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Builds the tap action for every notification. Each call uses request code 0 and an equal
     * intent, so the system hands back the same PendingIntent rather than creating a new one.
     */
    private PendingIntent buildLaunchIntent() {

        Intent intent = new Intent(this,LoadingActivity.class);
        // A service has no activity task of its own, so NEW_TASK is required to start an activity
        // from it. Adding CLEAR_TASK wipes the app's existing task, so LoadingActivity starts as
        // the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent;
        // Apps targeting Android 12 must state mutability on a PendingIntent, and creating one
        // without it throws there. All notifications share this one intent, so it is not ONE_SHOT.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { // Android 12 and up
            pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        return pIntent;
    }

    /**
     * Same flow as the lotto method, on the daily channel with a red channel light.
     */
    private void showDailyNotification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing daily results notification!");
        String channelId = getString(R.string.notification_channel_id_daily);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_notification_ball_v2)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Used for any message type other than results and jackpot. It uses default priority and
     * importance, the round launcher icon and no channel light. Its accent comes from the payload
     * colour, or orange when the payload has none.
     */
    private void showGeneralNotification(String message, String title, int messageId, int led_colour) {
        Logger.log("showing general notification!");
        String channelId = getString(R.string.notification_channel_id_general);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }

    /**
     * Both jackpot games share this method, and the channel is chosen by messageId. 200 selects
     * the lotto jackpot channel with a yellow light, and any other id selects the lorlavan one
     * with blue, so callers must keep 200 for lotto.
     */
    private void showJackpotNotification(String message, String title, int messageId, int led_colour, int iconId) {
        Logger.log("showing jackpot notification!");
        String channelId = getString(R.string.notification_channel_id_jackpot_lorlavan);
        // color only sets the channel light; the led_colour argument still sets the accent.
        int color;
        if (messageId == 200) {
            channelId = getString(R.string.notification_channel_id_jackpot_lotto);
            color = Color.YELLOW;
        } else {
            color = Color.BLUE;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(iconId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setColor(led_colour)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            mChannel.setLightColor(color);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pIntent = buildLaunchIntent();

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notificationManager.notify(messageId, notification);
    }



    /**
     * Runs once per incoming message. Only the data map is read, so a message with an empty data
     * map does nothing at all.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Alpha 0 keeps each value in the low 24 bits. For example, red is 0x00F41515 (15996181)
        // and orange is 228·65536 + 156·256 + 1 = 14982145. None of them equals 1, the drop marker
        // checked below.
        int red = Color.argb(0, 244, 21, 21);
        int blue = Color.argb(0, 29, 160, 236);
        int orange = Color.argb(0, 228, 156, 1);
        int green = Color.argb(0, 62, 187, 109);

        Logger.log("red: " + red);
        Logger.log("orange: " + orange);
        Logger.log("blue: " + blue);
        Logger.log("green: " + green);

        Logger.log("Received FCM message");

        String message;
        String title;
        String game;
        String messageType;
        String colour;
        String jackpot;
        int jackpotAmt;
        final String group;

        if (remoteMessage.getData().size() > 0) {

            // A missing messageId becomes the marker "notset", which the next check rejects, so
            // messages without an id are never shown.
            String message_id = remoteMessage.getData().get("messageId");
            if (message_id != null) {
            } else {
                message_id = "notset";
            }

            String pref_last_message_id = PrefStore.getLastMessageId(LotteryApplication.getAppContext());

            if (message_id.equals("notset")) {
                Logger.log("No message ID, Not showing");
                return;
            } else {
                // Only the single most recent id is remembered. Ids A, A in a row show once, while
                // A, B, A show three times.
                if (message_id.equals(pref_last_message_id)) {
                    Logger.log("Received message has ID: " + message_id + ". Not showing as is same as last message id: " + pref_last_message_id);
                    return;
                }
            }

            Logger.log("Received message has ID: " + message_id + ". SHOWING as is different from last message id: " + pref_last_message_id);

            // The id is stored before the group, colour and schedule checks. A message dropped by
            // any of those still counts as seen, so its duplicate is ignored as well.
            PrefStore.saveLastMessageId(LotteryApplication.getAppContext(), message_id);

            android.util.Log.d("FCMListenerService", "Message data payload: " + remoteMessage.getData());

            message = remoteMessage.getData().get("message");
            title = remoteMessage.getData().get("title");
            game = remoteMessage.getData().get("game");
            messageType = remoteMessage.getData().get("type");
            jackpot = remoteMessage.getData().get("jackpot");
            colour = remoteMessage.getData().get("colour");
            group = remoteMessage.getData().get("group");

            // This is the group that updateSubscriptions registers and subscribes to as a topic.
            String chosen_group = PrefStore.getTopicGroup(LotteryApplication.getAppContext());

            // A payload without a group key gives null here, which String.equals never matches, so
            // the message is dropped.
            if (!chosen_group.equals(group)) {
                Logger.log("Received message is for group: " + group + ", but we want only group: " + chosen_group + ". Not showing");
                return;
            } else {
                Logger.log("Received message for group: " + group + " matches this device's group: " + chosen_group + ". Showing!");
            }

            // jackpotAmt is used only by the jackpot branch. Without the key it defaults to
            // 2000000, so a stored minimum of 5000000 suppresses a jackpot message that carries no
            // amount.
            if (jackpot!=null) {
                jackpotAmt = Integer.parseInt(jackpot);
            }
            else {
                jackpotAmt = 2000000;
            }

            int led_colour;
            // The payload colour is a decimal integer string, parsed before the type is looked at.
            // For example, "14982145" gives the same orange used as the default.
            if (colour!=null) {
                led_colour = Integer.parseInt(colour);
            }
            else {
                led_colour = orange;
            }

            // a colour of 1 marks messages sent to an old gcm token
            if (led_colour==1) {
                Logger.log("Received message sent to old gcm token... ignore");
                return;
            }

            // Only the message text gets a default here. A missing title is filled in per game in
            // the results branch and left as it is elsewhere.
            if (message ==null) {
                message = "Touch to view the latest results!";
            }

            // Each game is shown only while its schedule's isNotificationOn is true. Each uses its
            // own fixed accent colour, whatever the payload colour says.
            if ("results".equals(messageType)) {
                Logger.log("Results notification received:" + game);
                // Game values other than lotto, lorlavan, pick3, daily, sport and sport8 show
                // nothing.
                if (game.equals("lotto")) {
                    if (title==null) {
                        title = "Lotto";
                    }
                    Logger.log("Lotto Results notification received");

                    if (PrefStore.loadSchedule(this, GameType.LOTTO).isNotificationOn()) {
                        showLottoNotification(message, title, 100, orange);
                    }
                    else {
                        Log.i("FCMListenerService","Lotto Notifications not on for current day");
                    }
                }
                else if (game.equals("lorlavan")) {
                    if (title==null) {
                        title = "Lorlavan";
                    }
                    Logger.log("Lorlavan notification received");
                    if (PrefStore.loadSchedule(this, GameType.LORLAVAN).isNotificationOn()) {
                        showLorlavanNotification(message, title, 101, blue);
                    }
                    else {
                        Log.i("FCMListenerService","Lorlavan Notifications not on for current day");
                    }
                }
                else if (game.equals("pick3")) {
                    if (title==null) {
                        title = "Pick 3";
                    }
                    Logger.log("Pick 3 notification received");
                    if (PrefStore.loadSchedule(this, GameType.PICK3).isNotificationOn()) {
                        showPick3Notification(message, title, 102, red);
                    }
                    else {
                        Log.i("FCMListenerService","Pick 3 Notifications not on for current day");
                    }

                }
                else if (game.equals("daily")) {
                    if (title==null) {
                        title = "Daily Lotto";
                    }
                    Logger.log("Daily Lotto notification received");

                    if (PrefStore.loadSchedule(this, GameType.DAILY).isNotificationOn()) {
                        showDailyNotification(message, title,103, red);
                    }
                    else {
                        Log.i("FCMListenerService","Daily Notifications not on for current day");
                    }
                }

                else if (game.equals("sport")) {
                    if (title==null) {
                        title = "SportStake 13";
                    }
                    Logger.log("Sport notification received");

                    if (PrefStore.loadSchedule(this, GameType.SPORT).isNotificationOn()) {
                        showSportStake13Notification(message, title,104, green);
                    }
                    else {
                        Log.i("FCMListenerService","Sport Notifications not on for current day");
                    }
                }
                else if (game.equals("sport8")) {
                    if (title==null) {
                        title = "SportStake 8";
                    }
                    Logger.log("Sport notification received");

                    if (PrefStore.loadSchedule(this, GameType.SPORT8).isNotificationOn()) {
                        showSportStake8Notification(message, title,105, green);
                    }
                    else {
                        Log.i("FCMListenerService","Sport Notifications not on for current day");
                    }
                }
            }

            // jackpots
            else if ("jackpot".equals(messageType)) {

                // Both jackpot branches show the fixed jackpot_notification_general text instead
                // of the payload message. They pass the payload title through unchanged, with no
                // default.
                if (game.equals("lotto")) {

                    Logger.log("Lotto Jackpot notification received");

                    String notification_message = getString(R.string.jackpot_notification_general);

                    int min_lotto_sa_amount = PrefStore.getLottoAmount(this);

                    // Shown only when the toggle is on and the jackpot reaches the stored minimum.
                    // With a minimum of 2000000, a jackpot of 2000000 shows but 1999999 does not.
                    if (PrefStore.isLottoOn(this) && min_lotto_sa_amount <= jackpotAmt) {
                        showJackpotNotification(notification_message, title,200, orange, R.drawable.ic_notification_ball_v2);
                    }
                    else {
                        // When the toggle is off and the amount is also too low, only the amount
                        // reason is logged.
                        if (min_lotto_sa_amount>jackpotAmt) {
                            Log.i("FCMListenerService", "Lotto Jackpot Notifications not on showing as jackpot (" + jackpotAmt + ") is below setting: " + min_lotto_sa_amount);
                        } else {
                            Log.i("FCMListenerService", "Lotto Jackpot Notifications not on");
                        }
                    }
                }
                else if (game.equals("lorlavan")) {

                    Logger.log("Lorlavan Jackpot notification received");

                    String notification_message = getString(R.string.jackpot_notification_general);

                    int min_lorlavan_sa_amount = PrefStore.getLorlavanAmount(this);

                    // Same rule as lotto, using the lorlavan toggle and minimum and the fixed id
                    // 201.
                    if (PrefStore.isLorlavanOn(this) && min_lorlavan_sa_amount <= jackpotAmt) {
                        showJackpotNotification(notification_message,title,201, blue, R.drawable.ic_notification_ball_v2);
                    }
                    else {
                        if (min_lorlavan_sa_amount>jackpotAmt) {
                            Log.i("FCMListenerService", "Lorlavan Jackpot Notifications not on showing as jackpot (" + jackpotAmt + ") is below setting: " + min_lorlavan_sa_amount);
                        } else {
                            Log.i("FCMListenerService", "Lorlavan Jackpot Notifications not on");
                        }
                    }
                }
            }
            else {
                // Reached for any other type, including a missing one, and the only branch that
                // uses the payload colour.
                showGeneralNotification(message, title,300, led_colour);
            }
        }
    }
}
