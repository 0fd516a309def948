/*
 * Runs JsonHttpClient.executeRequest against a loopback HttpServer that echoes each request back
 * as JSON. The tests check how parameters are encoded for GET and POST, that a failed request
 * yields null, and that concurrent callers each get their own reply. The server is started before
 * each test and stopped after it, so every test talks to a fresh port.
 */
package app.net;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back into base once the server
        // starts.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // echoes the method, the query and the body; /fail answers 500
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Query and body are placed into the JSON unescaped, so the parameters used here must
            // not contain quotes.
            byte[] out = String.format("{\"method\": \"%s\",\n \"query\": \"%s\", \"body\": \"%s\"}", exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawQuery(), body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostSendTheEncodedParameters() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        // The key with a null value is left out and the space becomes '+', so GET's query and
        // POST's body both read a=1&c=x+y.
        params.put("b", null);
        params.put("c", "x y");
        JSONObject get = JsonHttpClient.executeRequest(base + "/draws", "GET", params);
        assertEquals("GET", get.getString("method"));
        assertEquals("a=1&c=x+y", get.getString("query"));
        JSONObject post = JsonHttpClient.executeRequest(base + "/draws", "POST", params);
        assertEquals("POST", post.getString("method"));
        assertEquals("a=1&c=x+y", post.getString("body"));
    }

    @Test
    public void failedRequestDoesNotReturnThePreviousAnswer() {
        // The successful call comes first, so a client that kept its last reply would return it
        // for the 500 instead of null.
        assertNotNull(JsonHttpClient.executeRequest(base + "/draws", "GET", new HashMap<>()));
        assertNull(JsonHttpClient.executeRequest(base + "/fail", "GET", new HashMap<>()));
    }

    @Test
    public void requestsFromSeveralThreadsEachGetTheirOwnAnswer() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<String>> answers = new ArrayList<>();
        // Forty requests run over four threads, each tagged n=i, and the reply at index i must
        // echo its own tag.
        for (int i = 0; i < 40; i++) {
            HashMap<String, String> params = new HashMap<>();
            params.put("n", Integer.toString(i));
            answers.add(threads.submit(() -> String.valueOf(JsonHttpClient.executeRequest(base + "/draws", "GET", params))));
        }
        for (int i = 0; i < 40; i++) {
            // String.valueOf gives the JSONObject's compact text, with no space after the colon,
            // whatever spacing the server wrote; a null reply becomes "null" and fails with that
            // text as the message.
            assertTrue(answers.get(i).get(), answers.get(i).get().contains("\"query\":\"n=" + i + "\""));
        }
        threads.shutdown();
    }
}
