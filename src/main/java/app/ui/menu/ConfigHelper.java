/*
 * Two connectivity checks for background callers: isEnabled asks NetworkUtils whether the device
 * is connected, and isReady adds a real request to the results server.
 */
package app.ui.menu;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import http.HttpClient;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;
import network.NetworkUtils;

/**
 * Whether the app can work with its results server now. Called off the main thread.
 */
public class ConfigHelper {
    private static final String SERVER = "https://updates.example/southafrica/";

    /**
     * True when the device is online and the results server answers.
     */
    public static boolean isReady() {
        if (!isEnabled()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpClient.resolve(SERVER)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any HTTP status, even an error one, counts as reachable; only an IOException, such
            // as a timeout after 15 seconds to connect or to read, gives false.
            connection.getResponseCode();
            return true;
        } catch (IOException e) {
            Logger.error("results server not reachable: " + e);
            return false;
        } finally {
            // Disconnected in finally so the connection is released on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when the device is online, so purchases and subscriptions can be checked.
     */
    public static boolean isEnabled() {
        return NetworkUtils.isConnected(LotteryApplication.getAppContext());
    }
}
