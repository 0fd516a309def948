package ie.welsavik.mylottosa.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.prefs.PrefStore;
import games.GameSchedule;
import games.GameType;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import server.ResultsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FCMListenerService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        PrefStore.randomizeTopicGroup(app);
        service = Robolectric.setupService(FCMListenerService.class);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void receive(String id, String type, String game, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("messageId", id);
        data.put("group", PrefStore.getTopicGroup(app));
        data.put("type", type);
        data.put("game", game);
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    private Notification shown(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void resultsMessageShowsItsGamesNotificationThatOpensTheApp() throws Exception {
        receive("m1", "results", "lotto");
        receive("m2", "results", "lorlavan");
        Notification lotto = shown(100);
        assertEquals(app.getString(R.string.notification_channel_id_lotto), lotto.getChannelId());
        assertEquals("Lotto", shadowOf(lotto).getContentTitle());
        lotto.contentIntent.send();
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shown(101).contentIntent.send();
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsOnlyForGamesWithTheirAlertOn() {
        GameSchedule sport = PrefStore.loadSchedule(app, GameType.SPORT);
        sport.setNotificationOn(false);
        PrefStore.saveSchedule(app, sport);
        receive("m1", "results", "sport");
        receive("m2", "results", "sport8");
        assertNull(shown(104));
        assertEquals(app.getString(R.string.notification_channel_id_sportstake8), shown(105).getChannelId());
    }

    @Test
    public void jackpotOnlyWhenItsAlertIsOnAndAtLeastTheChosenAmount() {
        PrefStore.setLottoAmount(app, 5000000);
        receive("m1", "jackpot", "lotto", "jackpot", "4000000");
        assertNull(shown(200));
        receive("m2", "jackpot", "lotto", "jackpot", "5000000");
        assertEquals(app.getString(R.string.notification_channel_id_jackpot_lotto), shown(200).getChannelId());
        PrefStore.setLorlavanOn(app, false);
        receive("m3", "jackpot", "lorlavan", "jackpot", "90000000");
        assertNull(shown(201));
    }

    @Test
    public void repeatedMessageIdAndOtherGroupAreDropped() {
        receive("m1", "results", "daily");
        notifications.cancelAll();
        receive("m1", "results", "daily");
        assertNull(shown(103));
        String otherGroup = PrefStore.getTopicGroup(app).equals("1") ? "2" : "1";
        receive("m2", "results", "daily", "group", otherGroup);
        assertNull(shown(103));
        receive("m3", "results", "daily");
        assertEquals("Daily Lotto", shadowOf(shown(103)).getContentTitle());
    }

    @Test
    public void tokenRefreshUpdatesThePushRegistration() throws Exception {
        ResultsServer server = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", server.url());
        try {
            shadowOf(Looper.getMainLooper()).idle(); // the application's own start registers first
            PrefStore.setLottoAmount(app, 7000000);
            service.onNewToken("refreshed");
            shadowOf(Looper.getMainLooper()).idle();
            String token = FirebaseMessaging.getInstance().getToken().getResult();
            assertEquals("7000000", server.awaitRegistration(token, "amt_lotto", "7000000").get("amt_lotto"));
        } finally {
            System.clearProperty("results.server");
            server.stop();
        }
    }
}
