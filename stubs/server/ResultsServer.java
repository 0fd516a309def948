/*
 * Stand-in for the results server (the app's feeds on the placeholder .example hosts): a small
 * HTTP server on localhost that answers every feed from the JSON files of a data folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves .../&lt;feed&gt;.php from &lt;feed&gt;.json in the data folder (a JSON array: e.g.
 * lottoDrawNumbers.json, lottoPrizes.json, statistics.json, sportResults.json), the host being
 * ignored. With a date=yyyy-MM-dd parameter only the rows dated after that day are sent (field "d",
 * or "last_seen" for statistics); without one, all rows. latestUpdate.php is the update XML,
 * computed from the files: each game's newest draw and prize date, the newest statistics date, and
 * the database version, db_date and next-draw details from settings.json. The files are read on
 * every request, so a change to them shows in the next answer. A POST to subscriptions.php (the push
 * registration form) is kept as the latest registration of its token.
 */
public class ResultsServer {
    /**
     * The update XML's game elements and the feed name of each game's files.
     */
    private static final String[][] GAMES = {
            {"lotto", "lotto"}, {"lottoplus", "lottoPlus"}, {"lottoplus2", "lottoPlus2"},
            {"lorlavan", "lorlavan"}, {"powerballplus", "lorlavanPlus"}, {"daily", "daily"}};
    private static final String[] NEXT_DRAW = {"nextDrawDate", "nextAmount", "nextAmountInt", "sales", "guaranteed"};

    private final File dataDir;
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    private ResultsServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that serves the given data folder.
     */
    public static ResultsServer start(File dataDir) throws IOException {
        ResultsServer resultsServer = new ResultsServer(dataDir);
        resultsServer.server.start();
        return resultsServer;
    }

    /**
     * The value for the "results.server" setting, e.g. http://127.0.0.1:41234.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The path and query of every request so far, in order.
     */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        String path = uri.getPath();
        String feed = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        int status = 200;
        String body;
        String type = "application/json";
        try {
            if (feed.equals("subscriptions") && exchange.getRequestMethod().equals("POST")) {
                body = register(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                type = "text/plain";
                status = body.equals("OK") ? 200 : 400;
            } else if (feed.equals("latestUpdate")) {
                body = updateXml();
                type = "text/xml";
            } else if (path.endsWith("/purchases/check.php")) {
                body = purchaseCheck();
            } else if (feed.equals("raffle")) {
                body = rafflePage(read(feed), "true".equals(parameter(uri.getRawQuery(), "pro")));
                type = "text/html";
            } else if (new File(dataDir, feed + ".json").isFile()) {
                body = rowsAfter(read(feed), parameter(uri.getRawQuery(), "date")).toString();
            } else {
                status = 404;
                body = "no data for " + feed;
                type = "text/plain";
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
            type = "text/plain";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The latest push registration form sent with this token (field name to value), or null.
     */
    public Map<String, String> registration(String token) {
        return registrations.get(token);
    }

    /**
     * Waits up to 10 s for the token's latest registration to hold field=value (registrations are
     * sent in the background); that registration, or the latest one if none came.
     */
    public Map<String, String> awaitRegistration(String token, String field, String value) throws InterruptedException {
        for (int i = 0; i < 200 && (registration(token) == null || !value.equals(registration(token).get(field))); i++) {
            Thread.sleep(50);
        }
        return registration(token);
    }

    private String register(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (fields.get("token") == null) {
            return "no token";
        }
        registrations.put(fields.get("token"), fields);
        return "OK";
    }

    private JSONArray read(String feed) throws IOException, JSONException {
        File file = new File(dataDir, feed + ".json");
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONArray();
    }

    private static String dateOf(JSONObject row) {
        return row.has("d") ? row.optString("d") : row.optString("last_seen");
    }

    private static JSONArray rowsAfter(JSONArray rows, String date) throws JSONException {
        if (date == null) {
            return rows;
        }
        JSONArray after = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (dateOf(rows.getJSONObject(i)).compareTo(date) > 0) {
                after.put(rows.getJSONObject(i));
            }
        }
        return after;
    }

    /**
     * The newest date in the rows (yyyy-MM-dd), or the fallback when there are none.
     */
    private static String newest(JSONArray rows, String fallback) throws JSONException {
        String newest = null;
        for (int i = 0; i < rows.length(); i++) {
            String date = dateOf(rows.getJSONObject(i));
            if (newest == null || date.compareTo(newest) > 0) {
                newest = date;
            }
        }
        return newest == null ? fallback : newest;
    }

    private String updateXml() throws IOException, JSONException {
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "settings.json").toPath()),
                StandardCharsets.UTF_8));
        JSONObject next = settings.optJSONObject("next");
        String dbDate = settings.getString("db_date");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
        xml.append("  <database version=\"").append(settings.getInt("version"))
                .append("\" db_date=\"").append(dbDate).append(" 00:00:00\"/>\n");
        for (String[] game : GAMES) {
            xml.append("  <").append(game[0])
                    .append(" numbersUpdated=\"").append(newest(read(game[1] + "DrawNumbers"), dbDate)).append(" 00:00:00\"")
                    .append(" prizesUpdated=\"").append(newest(read(game[1] + "Prizes"), dbDate)).append(" 00:00:00\"");
            appendNextDraw(xml, next, game[0]);
        }
        appendNextDraw(xml.append("  <sport"), next, "sport");
        appendNextDraw(xml.append("  <sport8"), next, "sport8");
        xml.append("  <frequency lastUpdated=\"").append(newest(read("statistics"), dbDate)).append("\"/>\n");
        return xml.append("</update>\n").toString();
    }

    /**
     * The purchase server (billing.PurchaseChecker posts productId, token, userId): this stand-in
     * verifies no purchase, so every check answers state 4 (no subscription or expired).
     */
    private static String purchaseCheck() throws JSONException {
        return new JSONObject().put("state", 4).toString();
    }

    /**
     * The raffle page (raffle.php): the winning tickets of the newest raffle in raffle.json (rows
     * d, prize, ticket, amount). The free version's page has an advertisement slot; with pro=true
     * it has none.
     */
    private static String rafflePage(JSONArray rows, boolean pro) throws JSONException {
        String date = newest(rows, null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Raffle results</title></head><body>\n");
        if (!pro) {
            html.append("<div class=\"ad\">Advertisement</div>\n");
        }
        if (date == null) {
            return html.append("<p>No raffle results yet.</p>\n</body></html>\n").toString();
        }
        html.append("<h1>Raffle results ").append(date).append("</h1>\n<table>\n<tr><th>Prize</th><th>Ticket</th><th>Amount</th></tr>\n");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (dateOf(row).equals(date)) {
                html.append("<tr><td>").append(row.optString("prize")).append("</td><td>").append(row.optString("ticket"))
                        .append("</td><td>R ").append(row.optString("amount")).append("</td></tr>\n");
            }
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    private static void appendNextDraw(StringBuilder xml, JSONObject next, String game) {
        JSONObject draw = next == null ? null : next.optJSONObject(game);
        for (String name : NEXT_DRAW) {
            String value = draw == null ? "" : draw.optString(name);
            xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;")).append('"');
        }
        xml.append("/>\n");
    }

    private static String parameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
