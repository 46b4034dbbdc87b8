package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A plain stand-in for the game's servers (the placeholder hosts api.platform.example, api.sdk.example,
 * api.primary.example, api.backup.example, game.example and userapi.example), not a copy of them.
 * It answers on 127.0.0.1:443 over TLS; the app's JVM resolves those names to this machine through
 * -Djdk.net.hosts.file and trusts the certificate through -Djavax.net.ssl.trustStore (see pom.xml).
 * Each part of the app registers the endpoints its jobs call in a class of its own in this package
 * (see {@link #PARTS}); every endpoint answers from the request it gets. Pay stays unpaid unless a
 * test's own call sets it.
 */
public class StandInServer {

    /** One endpoint: gets the request, returns the reply body (a String, or any object sent as JSON). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** The parts' endpoint classes; each has a static register() and may be absent. */
    static final String[] PARTS = {
            "server.BaseEndpoints", "server.CoreEndpoints", "server.PluginEndpoints", "server.ZkEndpoints",
            "server.TalrotoEndpoints", "server.GameEndpoints"};

    static final Gson GSON = new Gson();
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();

    /** Registers an endpoint for "host/path" (for example "api.sdk.example/user/authorize"). */
    public static void on(String hostAndPath, Endpoint endpoint) {
        ROUTES.put(hostAndPath, endpoint);
    }

    /** A request as the endpoints read it: host, path, headers, query and body parameters. */
    public static final class Request {
        public final String host;
        public final String path;
        public final String method;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Query and form parameters, and the top-level fields of a JSON body. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json;

        Request(String host, String path, String method, String query, String body, String contentType) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.body = body;
            parseForm(query);
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    json = JsonParser.parseString(trimmed).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (RuntimeException ignored) {
                    json = null;
                }
            } else if (contentType == null || !contentType.startsWith("multipart")) {
                parseForm(body);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i <= 0) continue;
                params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** Thrown by an endpoint to answer with another HTTP status. */
    public static final class Status extends Exception {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        String keyStore = args[0];
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        if (args.length > 2) {
            // ends with the process that started it, should nobody stop it
            ProcessHandle.of(Long.parseLong(args[2])).ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        }
        for (String part : PARTS) {
            try {
                Class.forName(part).getMethod("register").invoke(null);
            } catch (ClassNotFoundException absent) {
                // that part has no endpoints yet
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", StandInServer::serve);
        server.start();
        System.out.println("stand-in server on " + address + ":443, " + ROUTES.size() + " endpoints");
    }

    private static void serve(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            Request request = new Request(host, path, ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                    new String(raw, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getRequestHeaders().forEach((k, v) -> request.headers.put(k, String.join(",", v)));
            Endpoint endpoint = ROUTES.get(host + path);
            if (endpoint == null && path.endsWith("/")) endpoint = ROUTES.get(host + path.substring(0, path.length() - 1));
            int status = 200;
            Object reply;
            if (endpoint == null) {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"no such endpoint: " + host + path + "\"}";
            } else {
                try {
                    reply = endpoint.handle(request);
                } catch (Status s) {
                    status = s.code;
                    reply = s.getMessage();
                }
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply
                    : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            System.out.println(ex.getRequestMethod() + " " + host + path + " " + request.body + " -> " + status + " "
                    + (reply instanceof byte[] ? out.length + " bytes" : new String(out, StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                    : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
