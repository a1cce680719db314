// Stands in for the SDK's API server: the v2 endpoints RequestData posts to.
package com.valvano.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain HTTP server on the loopback address, on a free port, started in the same process as the
 * SDK. Every endpoint answers HTTP 200 with {"success": ..., "data": ..., "message": ...}. A request's
 * body is {"data": ..., "api_key": ...}, read in Utilities' AES scheme keyed by that api_key, and
 * its answer's data is encrypted the same way.
 * The work itself is done by {@link ApiStore}.
 */
public final class ApiServer {
    // The same key prefix and IV as the SDK's Utilities, as the scheme needs them on both sides.
    private static final String KEY_PREFIX = "YOUR_AES_KEY_PREFIX";
    private static final String IV = "MTIzNDU2Nzg5MDEy";

    private static HttpServer server;
    private static ExecutorService executor;
    private static ApiStore store;

    private ApiServer() {
    }

    /** Starts the server (once) and returns its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            store = new ApiStore();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            executor = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", ApiServer::handle);
            server.start();
        }
        return baseUrl();
    }

    public static synchronized String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    /** The in-memory store of the running server. */
    public static synchronized ApiStore store() {
        return store;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        int code = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = fail("Only POST is served.");
            } else {
                answer = serve(path, readAll(exchange.getRequestBody()));
                if (answer == null) {
                    code = 404;
                    answer = fail("No such endpoint: " + path);
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = fail("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject serve(String path, String body) {
        ApiStore work = store();
        JsonObject outer = JsonParser.parseString(body).getAsJsonObject();
        if (!outer.has("data") || !outer.get("data").isJsonPrimitive() || !outer.has("api_key")) {
            return fail("The body holds no encrypted data and api_key.");
        }
        String apiKey = outer.get("api_key").getAsString();
        String plain = decrypt(outer.get("data").getAsString(), apiKey);
        if (plain == null) {
            return fail("Unable to decrypt the request with the given api_key.");
        }
        JsonObject request = JsonParser.parseString(plain).getAsJsonObject();

        ApiStore.Answer result;
        switch (path) {
            case "/v2/auth/get-token":
            case "/v2/subscription/view":
                // The licence: no key is ever granted.
                return fail("The api_key holds no licence.");
            case "/v2/image/save": result = work.saveImage(request); break;
            case "/v2/webservices/save-data": result = work.saveData(request); break;
            case "/v2/webservices/liveness": result = work.liveness(request); break;
            case "/v2/webservices/face-match": result = work.faceMatch(request); break;
            case "/v2/webservices/save-face": result = work.saveFace(request); break;
            case "/v2/landmark/perform-hologram": result = work.hologram(request); break;
            case "/v2/landmark/perform-landmark": result = work.landmark(request); break;
            case "/v2/document/id-verification": result = work.idVerification(request); break;
            case "/v2/document/request-kba": result = work.requestKBA(request); break;
            case "/v2/document/verify-kba": result = work.verifyKBA(request); break;
            default: return null;
        }
        if (result.error != null) {
            return fail(result.error);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("data", encrypt(result.data.toString(), apiKey));
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // AES-256/CBC with PKCS#7 (PKCS5Padding in the JDK's naming); key = prefix + api_key, cut or
    // zero-padded to 32 bytes; base64 without line breaks.
    private static Cipher cipher(int mode, String apiKey) throws Exception {
        byte[] key = new byte[32];
        byte[] input = (KEY_PREFIX + apiKey).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(input, 0, key, 0, Math.min(input.length, key.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String encrypt(String text, String apiKey) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, apiKey).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String data, String apiKey) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            return new String(cipher(Cipher.DECRYPT_MODE, apiKey).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads a base64 string, with or without a "data:...;base64," prefix; null if it is not base64. */
    static byte[] decodeBase64(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        String text = value.getAsString();
        int comma = text.startsWith("data:") ? text.indexOf(',') : -1;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text.substring(comma + 1));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
