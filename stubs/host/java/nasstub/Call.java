// Stand-in for the NAS (request helper): one HTTP request as the routes see it, and the replies in the
// envelope the app parses ({"status","msg","data"}, always with a Content-Length).
package nasstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    /** Decoded path, e.g. "/deepnas/user/login". */
    final String path;
    final Map<String, String> query = new HashMap<>();
    /** The JSON body; empty when there is none or it is not a JSON object. */
    final JsonObject body;
    Store.Session session;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject parsed = new JsonObject();
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                parsed = json.getAsJsonObject();
            }
        } catch (RuntimeException notJson) {
            // no body, or not JSON: the route sees an empty object
        }
        body = parsed;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A query parameter, else a header of that name; null when neither is sent. */
    String param(String name) {
        String value = query.get(name);
        return value != null ? value : exchange.getRequestHeaders().getFirst(name);
    }

    /** A string member of the body; "" when absent or null. */
    String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject envelope(boolean status, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data instanceof JsonElement e ? e : GSON.toJsonTree(data));
        }
        return reply;
    }

    void ok(Object data) throws IOException {
        json(envelope(true, "", data));
    }

    void fail(String msg) throws IOException {
        json(envelope(false, msg, null));
    }

    /** Exactly "application/json" (no charset) so that the app's interceptor reads short replies. */
    void json(JsonElement reply) throws IOException {
        send(200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = bytes.length == 0 || "HEAD".equals(method);
        exchange.sendResponseHeaders(code, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
