/*
 * Builds a form-encoded query from a parameter map and sends it either as a POST body or appended
 * to a GET URL. It then reads the whole response as text and parses it into a JSONObject. All
 * working state lives in static fields that each call resets at its start. A read error before any
 * body arrives, or a body that isn't a JSON object, leaves the returned value null.
 */
package app.net;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
    /**
     * Holds the parsed body of the current call and is what executeRequest returns; it stays null
     * unless parsing succeeds.
     */
    static JSONObject jsonResult = null;
    static URL url;
    static HttpURLConnection connection;
    static StringBuilder response;
    static String charset = "UTF-8";
    static String requestBody;
    static DataOutputStream outputStream;
    static StringBuilder queryString;

    public JsonHttpClient() {
    }

    /**
     * Only "POST" and "GET" are recognised, matched case-sensitively. Values are URL-encoded as
     * UTF-8 but keys are not, and entries with null values are skipped. Requests run one at a
     * time, since they share the static fields above.
     */
    public static synchronized JSONObject executeRequest(String urlString, String requestType, HashMap<String, String> parameters) {
        // Reset first so a failed call can't return the previous call's result: response stays
        // null unless this call's input stream opens.
        jsonResult = null;
        response = null;
        queryString = new StringBuilder();
        // Counts the pairs appended so far, so '&' goes only between pairs; null-valued entries
        // skip the increment through continue. Example: {a=1, b=null, c=x y} gives a=1&c=x+y or
        // c=x+y&a=1, since HashMap order is unspecified.
        int incrementer = 0;
        for (String key : parameters.keySet()) {
            try {
                if (parameters.get(key) == null)
                    continue;
                if (incrementer != 0) {
                    queryString.append("&");
                }
                queryString.append(key).append("=").append(URLEncoder.encode(parameters.get(key), charset));

            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            incrementer++;
        }

        if (requestType.equals("POST")) {
            // request method is POST
            try {
                url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) lets getOutputStream be used. Timeouts are in milliseconds: 10
                // s for reading and 15 s for connecting.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();
                // The POST body is the same query string, with no leading '?'; writeBytes sends
                // one byte per char.
                requestBody = queryString.toString();
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(requestBody);
                outputStream.flush();
                outputStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestType.equals("GET")) {
            // request method is GET
            if (queryString.length() != 0) {
                // Example: /api with query a=1 becomes /api?a=1. With no non-null parameters the
                // URL is left as given.
                urlString += "?" + queryString.toString();
            }
            try {
                url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Charset", charset);
                connection.setConnectTimeout(15000);
                connection.connect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Runs after either branch, on the connection it opened. getInputStream throws
            // IOException for an HTTP error status, which leaves response and the result null.
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            // No charset is passed to InputStreamReader, so the body is decoded with the platform
            // default, not the charset field.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            response = new StringBuilder();
            String line;
            // readLine drops line breaks, so lines are joined directly: {, "a":1 and } on three
            // lines become {"a":1}, which is still valid JSON.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            Log.d("JSON Parser", "result: " + response.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.disconnect();
        try {
            if (response != null) {
                // JSONObject needs an object at the top level; an array or non-JSON body throws
                // JSONException, which is logged and leaves the result null.
                jsonResult = new JSONObject(response.toString());

            }
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        Log.d("JSON Parser", "returning json");
        return jsonResult;

    }

}
