/*
 * Shows raffle results in a WebView loaded from a fixed results URL, adding pro=true as a query
 * parameter for pro users. A load error hides the web view and shows the loading layout, whose
 * load button reloads only while an error is flagged. When such a reload finishes without a new
 * error, a delayed message to refreshHandler hides the loading layout and shows the web view
 * again. Back steps through the page history before leaving the screen.
 */
package ie.welsavik.mylottosa.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import ie.welsavik.mylottosa.R;

import app.prefs.PrefStore;
import app.ui.menu.MenuViewBinder;
import http.HttpClient;

import logging.Logger;

public class RaffleResults extends BaseActivity implements View.OnClickListener {

    private MenuViewBinder header;
    Uri.Builder uriBuilder = new Uri.Builder();
    int unusedCount = 0;
    private WebView webView = null;
    /**
     * Resolved once when the activity is constructed; the pro parameter is appended in onCreate.
     */
    private final String rafflesUrl = HttpClient.resolve("https://app.results.example/southafrica/results/raffle/raffle.php");
    private LinearLayout loadingLayout = null;
    private Handler refreshHandler = null;
    /**
     * Together with reloading, this decides whether a finished page is shown again.
     */
    private boolean pageError = false;
    private boolean reloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_html);

        Button loadButton = (Button) findViewById(R.id.loadPageButton);
        loadButton.setOnClickListener(this);
        this.loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        this.refreshHandler = createRefreshHandler();

        webView = (WebView)findViewById(R.id.webresults_view);
        webView.setWebViewClient(new RaffleWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(createChromeClient());

        if (!PrefStore.isProVersion(RaffleResults.this)) {
            webView.loadUrl(rafflesUrl);
        } else {
            webView.loadUrl(rafflesUrl + "?pro=true");
        }


        showLoadingDialog();

    }


    /**
     * Override onBackPressed so if the browser can navigate back it will.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Creates a handler that hides the loading layout and shows the web view.
     *
     * @return the created handler.
     */
    private Handler createRefreshHandler() {
        // The message content is ignored: any message hides the loading layout and shows the web
        // view, on the main looper where the handler was built.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RaffleResults.this.loadingLayout.setVisibility(View.GONE);
                RaffleResults.this.webView.setVisibility(View.VISIBLE);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Creates the chrome client for the WebView.
     * Must be called prior to loading URLs.
     *
     * @return the created chrome client.
     */
    private WebChromeClient createChromeClient() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        };
    }

    private void showLoadingDialog() {
        // The header shows only the back button and a loading message.
        this.header = new MenuViewBinder(this);
        header.hideAll();
        header.showBackButton();
        header.showMessage(getString(R.string.setup_loading));

    }

    /**
     * Called every time Button is clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loadPageButton:
                //retry
                if (!pageError) {
                    return;
                }
                reloading = true;
                webView.reload();
                // reload() only starts the load, so the flag is cleared before the result;
                // onReceivedError sets it again if the reload fails, which keeps onPageFinished
                // from showing the page.
                pageError = false;
                break;

        }
    }


    class RaffleWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            // Only a reload from the button with no error since restores the web view; the first
            // load never passes this check.
            if (!pageError && reloading) {
                scheduleRefresh();
                reloading = false;
                }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Flagging the error here is what lets the load button retry.
            pageError = true;
            Logger.info("error occurred");
            showErrorView();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    /**
     * Shows the error view and hides the web view.
     */
    private void showErrorView() {
        //retry button?
        this.webView.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Activity onResume lifecycle method.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Activity onPause lifecycle method.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Activity onDestroy lifecycle method.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the web view again shortly after a successful reload.
     */
    private void scheduleRefresh() {
        // The what value 10000 is ignored by the handler; after the 200 ms delay the web view is
        // shown again.
        this.refreshHandler.sendEmptyMessageDelayed(10000, 200);
    }

}
