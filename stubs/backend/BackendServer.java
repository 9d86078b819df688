/*
 * Stand-in for the app's backend server (not served anywhere), for the start and the tests.
 * A small HTTP server on 127.0.0.1 that serves the eight endpoints the app calls (token, event log,
 * ad revenue, a node's configuration, ad list, app configuration, node list, geo-IP) from its own
 * data file, stubs/backend/backend.json. Every answer is JSON, AES/CBC/PKCS5-encrypted with
 * key = IV = the shared key string and Base64-encoded, as the app decrypts it. It issues tokens from
 * gaintoken (whose body it decrypts) and answers status 40017 to a request whose Authorization token
 * it did not issue; it records the event logs and revenue reports it accepts. It keeps nothing on
 * disk, never expires a token, and speaks plain HTTP only; an unknown path gets HTTP 404.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The stand-in's shared key (16 bytes): the start and tests put it in PROBE_MASTER_AES_TEST_KEY. */
    public static final String AES_KEY = "standin-aes-key1";
    public static final String DATA_FILE = "stubs/backend/backend.json";

    /** Event logs accepted by /clients/log, in arrival order. */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    /** Query parameters of the revenue reports accepted by /beworth, in arrival order. */
    public final List<Map<String, String>> revenueReports = new CopyOnWriteArrayList<>();
    /** Tokens issued by gaintoken. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final String key;

    private BackendServer(JsonObject data, String key) throws IOException {
        this.data = data;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on a free port with the data file and key above. */
    public static BackendServer start() throws IOException {
        return start(new File(DATA_FILE), AES_KEY);
    }

    public static BackendServer start(File dataFile, String key) throws IOException {
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new BackendServer(JsonParser.parseString(json).getAsJsonObject(), key);
    }

    /** The value for HttpClient.Holder.INSTANCE.baseUrl: "http://127.0.0.1:PORT". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonObject answer = answer(exchange);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer for the request, or null for a path this backend does not serve. */
    private JsonObject answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        boolean known = token != null && tokens.contains(token);
        switch (path) {
            case "/middleground/platform/handset/versions1.0/gaintoken": {
                JsonObject request = JsonParser.parseString(decrypt(body(exchange))).getAsJsonObject();
                if (!request.has("packageName") || !request.has("appId") || !request.has("deviceId")
                        || !request.has("timeStamp")) {
                    return status("state", "400");
                }
                String issued = UUID.randomUUID().toString();
                tokens.add(issued);
                JsonObject detail = new JsonObject();
                detail.addProperty("cipher", issued);
                return with(status("state", "200"), "detail", detail);
            }
            case "/middleground/opensite/apps/v1/clients/log":
                if (!known) {
                    return status("condition", "40017");
                }
                logs.add(JsonParser.parseString(body(exchange)).getAsJsonObject());
                return status("condition", "200");
            case "/internet/dotcloud/apply/release1.0/internetprotocol/beworth":
                if (!known) {
                    return status("status", "40017");
                }
                revenueReports.add(query);
                return status("status", "200");
            case "/system/terrace/mobilephone/v1.0/service/getConfiguration": {
                if (!known) {
                    return status("status", "40017");
                }
                JsonElement gen = data.getAsJsonObject("configurations").get(String.valueOf(query.get("packingNum")));
                return gen == null ? status("status", "404") : with(status("status", "200"), "gen", gen);
            }
            case "/software/openapi/application/edition1/adslisting":
                return known ? with(status("returnStatus", "200"), "means", data.get("ads"))
                        : status("returnStatus", "40017");
            case "/internet/openapi/app/v1/appConfiguration":
                return known ? with(status("ship", "200"), "intel", data.get("appConfiguration"))
                        : status("ship", "40017");
            case "/software/terrace/apply/versions1.0/nodelist/getlisting":
                return known ? with(status("turnBack", "200"), "means", data.get("nodes"))
                        : status("turnBack", "40017");
            case "/internet/paas/application/versions1/geoInfoIp/config": {
                if (!known) {
                    return status("turnBack", "40017");
                }
                // An empty locationIp asks about the caller's own address.
                String ip = query.getOrDefault("locationIp", "");
                if (ip.isEmpty()) {
                    ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                }
                JsonElement detail = data.getAsJsonObject("geo").get(ip);
                return detail == null ? status("turnBack", "404") : with(status("turnBack", "200"), "detail", detail);
            }
            default:
                return null;
        }
    }

    private static JsonObject status(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static JsonObject with(JsonObject object, String name, JsonElement value) {
        object.add(name, value);
        return object;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private Cipher cipher(int mode) throws Exception {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(bytes));
        return cipher;
    }

    /** Base64 of the AES/CBC/PKCS5 ciphertext, key = IV = the shared key. */
    public String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
