// Stand-in for the ad servers both ad SDKs talk to (a plain JDK HTTP server, not the real service).
// It listens on this machine's ports 80 and 443; the stubs/hosts setting maps the code's *.example
// hosts here. It answers ad requests from an inventory file (setting adserver.inventory), writes
// its own address into the creatives' links (the inventory's "{server}" placeholder), serves the
// files under adserver.files at /files/, and records every hit in `hits` so a run can show them.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    public static final String INVENTORY = System.getProperty("adserver.inventory", "stubs/adserver/inventory.json");
    public static final String FILES = System.getProperty("adserver.files", "stubs/adserver/files");
    public static final String KEY_STORE = System.getProperty("javax.net.ssl.trustStore", "stubs/adserver/adserver.p12");
    public static final String KEY_STORE_PASSWORD = System.getProperty("javax.net.ssl.trustStorePassword", "adserver");

    private static AdServer running;

    /** Every request: "METHOD host path?query", then " body" when it had one. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final HttpsServer https;

    /** Starts the server once per process; later calls answer the running one. */
    public static synchronized AdServer start() throws Exception {
        if (running == null) {
            running = new AdServer();
        }
        return running;
    }

    private AdServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        handle("/", this::serveFile);
        ZxfAds.register(this);
        AltavelAds.register(this);
        http.start();
        https.start();
    }

    /** Registers a handler for a path on both ports. */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
        https.createContext(path, handler);
    }

    /** The inventory as the server's own address sees it: "{server}" becomes scheme://host. */
    public JSONObject inventory(HttpExchange exchange) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(INVENTORY)), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text.replace("{server}", address(exchange)));
        } catch (org.json.JSONException e) {
            throw new IOException("bad inventory " + INVENTORY, e);
        }
    }

    /** This server's address as the client reached it. */
    public static String address(HttpExchange exchange) {
        String scheme = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://";
        return scheme + exchange.getRequestHeaders().getFirst("Host");
    }

    /** Records the hit and answers the request's body as text. */
    public String record(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String hit = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI();
        hits.add(body.isEmpty() ? hit : hit + " " + body);
        return body;
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Files under /files/ from the files folder; any other path is a notice or report: "ok". */
    private void serveFile(HttpExchange exchange) throws IOException {
        record(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/files/")) {
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = Paths.get(FILES, path.substring("/files/".length())).normalize();
        if (!file.startsWith(Paths.get(FILES).normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
