package ie.welsavik.mylottosa.activities;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import server.ResultsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The raffle page: which URL its WebView loads (Robolectric's WebView loads nothing, so the page
 * callbacks are played by hand) and the retry after a load error.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleResultsTest {
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        server = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("results.server");
    }

    @Test
    public void loadsTheRafflePageWithTheProFlagAndRetriesAfterAnError() {
        String page = server.url() + "/southafrica/results/raffle/raffle.php";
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
