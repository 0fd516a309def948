package ie.welsavik.mylottosa.activities;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The raffle page: which URL its WebView loads (Robolectric's WebView loads nothing, so the page
 * callbacks are played by hand) and the retry after a load error.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleResultsTest {
    @Rule
    public final StandInServer stub = new StandInServer();



    @Test
    public void loadsTheRafflePageWithTheProFlagAndRetriesAfterAnError() {
        String page = stub.get().url() + "/southafrica/results/raffle/raffle.php";
        RaffleResults raffle = Robolectric.buildActivity(RaffleResults.class).setup().get();
        WebView webView = raffle.findViewById(R.id.webresults_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onReceivedError(webView, -2, "host not found", page);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, raffle.findViewById(R.id.loadingLayout).getVisibility());
        raffle.findViewById(R.id.loadPageButton).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        shadow.getWebViewClient().onPageFinished(webView, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, raffle.findViewById(R.id.loadingLayout).getVisibility());

        PrefStore.setProVersion(RuntimeEnvironment.getApplication(), true);
        RaffleResults pro = Robolectric.buildActivity(RaffleResults.class).setup().get();
        assertEquals(page + "?pro=true", shadowOf((WebView) pro.findViewById(R.id.webresults_view)).getLastLoadedUrl());
    }
}
