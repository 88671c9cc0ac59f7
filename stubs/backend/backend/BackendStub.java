// A stand-in for the app's backend servers (appserver.example, feed.example, cricket-feed.example,
// playerdata.example, payments.example), serving sample feeds from stubs/data. Not the real service.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {

    /** Starts both servers once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() {
        if (System.getProperty("backend.started") != null) {
            return;
        }
        try {
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", BackendStub::handle);
            http.setExecutor(executor);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", BackendStub::handle);
            https.setExecutor(executor);
            // The servers' dispatcher threads copy the daemon flag of the thread that starts them.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("backend stub could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d*$", "");
            String path = exchange.getRequestURI().getPath(); // percent-decoded
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/Kabaddi/getpayment.php")) {
                recordClaim(new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, "text/plain", "Successful".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = Paths.get(System.getProperty("backend.data", "stubs/data"), host, path);
            if (host.isEmpty() || path.contains("..") || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(path), Files.readAllBytes(file));
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String path) {
        boolean html = path.endsWith(".php") || path.endsWith(".html");
        return html ? "text/html" : path.endsWith(".json") ? "application/json" : "text/plain";
    }

    private static void recordClaim(String form) throws IOException {
        String value = "";
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (name.equals("value")) {
                value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        Path claims = Paths.get(System.getProperty("backend.claims", "target/claims.txt"));
        Files.createDirectories(claims.toAbsolutePath().getParent());
        Files.write(claims, (value + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
