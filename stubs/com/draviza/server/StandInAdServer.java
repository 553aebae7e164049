/*
 * Stand-in for DraviZa's ad server (the SDK maker's, not to be had here): a small HTTP server on 127.0.0.1
 * for the five endpoints of ApiEndpoint under /dev/admin, started by the tests and the example. It refuses
 * (401) a request whose SIGNATURE does not verify against its DATE with the server's key, reads the request's
 * appJson (a URL-encoded form field of plain JSON, or of base64 of gzip when the request says gzip), and answers
 * JSON made from what it received, gzip-encoded when the request accepts gzip. Unreadable JSON is refused (400).
 */
package com.draviza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Verifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

public class StandInAdServer {

    public static final String BASE_PATH = "/dev/admin";

    private final HttpServer server;
    private final SecretKeySpec key;

    public StandInAdServer(String secretKey) throws IOException {
        key = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer;
        try {
            if (!verifies(exchange.getRequestMethod(), path, headers)) {
                status = 401;
                answer = answer("error", "signature does not verify");
            } else {
                answer = answer(path.substring(BASE_PATH.length()), readAppJson(exchange));
                if (answer == null) {
                    status = 404;
                    answer = answer("error", "no such endpoint: " + path);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = answer("error", "unreadable appJson: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = headers.getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(body);
            }
            body = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The requests sign their method and the last part of their path, with their DATE.
    private boolean verifies(String method, String path, Headers headers) {
        String signature = headers.getFirst("SIGNATURE");
        String date = headers.getFirst("DATE");
        if (signature == null || date == null) {
            return false;
        }
        try {
            return new Verifier(key, Signature.fromString(signature))
                    .verify(method, path.substring(path.lastIndexOf('/')), Collections.singletonMap("date", date));
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject readAppJson(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appJson = URLDecoder.decode(body.substring(body.indexOf("appJson=") + "appJson=".length()).split("&")[0], "UTF-8");
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            byte[] gzipped = Base64.getDecoder().decode(appJson);
            try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
                appJson = new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return JsonParser.parseString(appJson).getAsJsonObject();
    }

    private JsonObject answer(String endpoint, JsonObject appJson) {
        String app = appJson.has("package") ? appJson.get("package").getAsString() : "an unnamed app";
        switch (endpoint) {
            case "/json/syncApp":
                return answer("success", "App " + app + " synced, SDK " + appJson.get("sdkVersion").getAsString());
            case "/analytics/syncUserDevice":
                return answer("success", "Ad session started for " + app + (appJson.has("devMode") && "1".equals(appJson.get("devMode").getAsString()) ? " in dev mode" : ""));
            case "/analytics/saveNetworkStats":
                JsonElement stats = appJson.get("adsQueueEventStats");
                JsonObject statsAnswer = answer("success", "Stats saved for " + app);
                statsAnswer.addProperty("statsSaved", stats == null ? 0 : stats.isJsonArray() ? stats.getAsJsonArray().size() : 1);
                return statsAnswer;
            case "/analytics/loadAutoMediation":
                return answer("success", "No automediation set for " + app);
            case "/analytics/getPluginPatch":
                return answer("success", "No plugin patch for " + app);
            default:
                return null;
        }
    }

    private static JsonObject answer(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
