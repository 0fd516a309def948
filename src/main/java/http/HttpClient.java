/*
 * Opens HTTP GET streams for the app: openStream builds the URL, passes it through resolve, and
 * returns the body or null.
 */
package http;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

/**
 * The app's HTTP GET. Every request goes through {@link #resolve(String)}, so the system property
 * "results.server" (e.g. http://127.0.0.1:8123) sends them all to one server on this machine.
 */
public class HttpClient {

    /**
     * Opens the built URL; the body's stream, or null when the request fails or the server
     * answers anything but 200.
     */
    public static InputStream openStream(Uri.Builder builder) {
        String url = resolve(builder.build().toString());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request; the connection is disconnected only on failure,
            // so on success the caller owns the returned stream and should close it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("HTTP " + connection.getResponseCode() + " from " + url);
                connection.disconnect();
                return null;
            }
            return connection.getInputStream();
        } catch (IOException e) {
            Logger.error(url + ": " + e);
            return null;
        }
    }

    /**
     * The URL with its scheme, host and port replaced by the "results.server" property when that
     * is set; otherwise the URL unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty("results.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // With no "://" the path search starts at index 0.
        int host = url.indexOf("://");
        // Trailing slashes of the property are cut, then everything from the first slash after the
        // host, such as /a/b?x=1, is appended; a URL with no slash there keeps nothing of itself,
        // query included.
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
