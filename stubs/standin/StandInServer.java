/*
 * Stand-in server for the three servers that the code names and that can't be had here: the ad
 * server, the news server and the bug tracker. It runs on the JDK's HttpServer on 127.0.0.1; tests
 * start it in-process and point the hosts at it, or start it by hand:
 *   java -cp target/classes standin.StandInServer [port]
 * It answers from what it is given: the ads and news items it holds, and it keeps each bug report.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    private final HttpServer server;
    /** Ad replies by app, size and placement. */
    private final Map<String, String> ads = new ConcurrentHashMap<>();
    /** News items by app and language. */
    private final Map<String, String> news = new ConcurrentHashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tools/app/adserver.php", this::ad);
        server.createContext("/tools/app/news.php", this::news);
        server.createContext("/bugtrack/android.php", this::bug);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds the ad that the server names for this app, size and placement; a null channel is sent as JSON null. */
    public void holdAd(String app, String size, String placement, String network, String channel) {
        JsonObject reply = new JsonObject();
        reply.addProperty("network", network);
        reply.addProperty("channel", channel);
        ads.put(app + "|" + size + "|" + placement, reply.toString());
    }

    /** Holds a news item for this app and language, one line each: id, title, message, positive, negative, link. */
    public void holdNews(String app, String lang, String... lines) {
        news.put(app + "|" + lang, String.join("\n", lines));
    }

    /** The bug reports received so far, oldest first. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    private void ad(HttpExchange exchange) throws IOException {
        String postData = form(body(exchange)).get("postData");
        String reply = "";
        if (postData != null) {
            JsonObject request = JsonParser.parseString(postData).getAsJsonObject();
            String key = text(request, "app") + "|" + text(request, "size") + "|" + text(request, "placement");
            reply = ads.getOrDefault(key, "");
        }
        answer(exchange, reply);
    }

    private void news(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        answer(exchange, news.getOrDefault(query.get("app") + "|" + query.get("lang"), ""));
    }

    private void bug(HttpExchange exchange) throws IOException {
        String trace = form(body(exchange)).get("trace");
        if (trace != null) {
            reports.add(trace);
        }
        answer(exchange, "");
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
