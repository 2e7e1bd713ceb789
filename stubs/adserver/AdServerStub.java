/*
 * Stand-in for the GardaNor ad server and check server, for runs and tests on this machine.
 * It is not the real service: it answers from its own small inventory file and file folder.
 *
 *   GET  /?creative=interstitial|native&zone_id=N   the ad for the zone, or 204 when it has none
 *   GET  /files/NAME                                a file of the files folder
 *   GET  /beacon/...                                204
 *   POST /check/  {"zone","bundle","fingerprints"}  {"code":1} for a foreign zone, else {"code":202}
 *
 * Run: java stubs/adserver/AdServerStub.java PORT
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServerStub {

    /** The inventory and files beside this source, relative to the project's root. */
    public static final Path HOME = Paths.get("stubs", "adserver");

    private static final String[] NATIVE_FIELDS = {"title", "text", "icon", "image", "rating", "cta"};

    private final HttpServer server;
    private final Properties inventory = new Properties();
    private final Path files;

    public AdServerStub(int port, Path home) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(home.resolve("inventory.properties").toFile()),
                StandardCharsets.UTF_8)) {
            inventory.load(in);
        }
        files = home.resolve("files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the running server, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/check")) {
                check(exchange);
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/beacon")) {
                send(exchange, 204, null, null);
            } else if (path.equals("/")) {
                ad(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void ad(HttpExchange exchange, Map<String, String> query) throws IOException {
        String creative = query.get("creative");
        String zone = query.get("zone_id");
        StringBuilder json = new StringBuilder("{\"rid\":").append(quote(UUID.randomUUID().toString()));
        if ("interstitial".equals(creative) && inventory.containsKey("interstitial." + zone + ".html")) {
            json.append(",\"html\":").append(quote(value("interstitial." + zone + ".html")));
        } else if ("native".equals(creative) && inventory.containsKey("native." + zone + ".title")) {
            for (String field : NATIVE_FIELDS) {
                String value = value("native." + zone + "." + field);
                json.append(",\"").append(field).append("\":")
                        .append(field.equals("rating") ? value : quote(value));
            }
        } else {
            send(exchange, 204, null, null);
            return;
        }
        send(exchange, 200, "application/json", json.append("}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void check(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher zone = Pattern.compile("\"zone\"\\s*:\\s*(\\d+)").matcher(body);
        if (!zone.find() || !body.contains("\"bundle\"") || !body.contains("\"fingerprints\"")) {
            send(exchange, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean foreign = Boolean.parseBoolean(inventory.getProperty("foreign." + zone.group(1)));
        String answer = "{\"code\":" + (foreign ? 1 : 202) + "}";
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** An inventory value, with {base} standing for this server's URL. */
    private String value(String key) {
        return inventory.getProperty(key, "").replace("{base}", url());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AdServerStub stub = new AdServerStub(port, HOME);
        System.out.println("ad server stand-in at " + stub.url());
    }
}
