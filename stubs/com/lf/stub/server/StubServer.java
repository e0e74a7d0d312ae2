// Stand-in for the servers the app calls and that can't be reached here: its own API (host type 1:
// agreement config, feedback), the riddle API (host type 2: jzw/search), the agreement pages and a
// speed-test download. One small HTTP server on 127.0.0.1; start() points the app's host settings at it
// and, when unset, gives the key-service stand-in a key that the riddle API accepts.
package com.lf.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Data files, relative to the project root (the working directory of mvn and the tests). */
    public static final String DATA_DIR = "stubs/server-data/";
    /** The app key that start() sets as "ny.key" when that setting is unset (any non-empty key is accepted). */
    public static final String APP_KEY = "stub-appkey";
    /** Default size and rate (bytes, bytes per second) of the speed-test download. */
    public static final int DOWNLOAD_SIZE = 512 * 1024, DOWNLOAD_RATE = 512 * 1024;
    /** Feedback bodies accepted by feedback/add.json, oldest first. */
    public static final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object[][] AGREEMENTS = {{1, "privacy"}, {2, "user"}, {7, "sdk_list"}, {8, "detailed_list"}};
    private static HttpServer server;
    private static String baseUrl;

    private StubServer() {
    }

    /** Starts on a free port for 10 minutes (or keeps the running one); returns the base URL. */
    public static String start() {
        return start(0, 600);
    }

    /** Starts on port (0: a free one) for the given seconds; (re)sets the settings (ny.key only when unset); returns the base URL. */
    public static synchronized String start(int port, int seconds) {
        if (server == null) {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            Thread timer = new Thread(() -> {
                try {
                    Thread.sleep(seconds * 1000L);
                } catch (InterruptedException ignored) {
                }
                stop(s);
            }, "stub-server-timer");
            timer.setDaemon(true);
            timer.start();
        }
        System.setProperty("api.host.1", baseUrl);
        System.setProperty("api.host.2", baseUrl);
        System.setProperty("netspeed.download.url", baseUrl + "download/speedtest.bin");
        System.setProperty("netspeed.ping.host", "127.0.0.1");
        if (System.getProperty("ny.key") == null) {
            System.setProperty("ny.key", APP_KEY);
        }
        return baseUrl;
    }

    public static void stop() {
        stop(server);
    }

    private static synchronized void stop(HttpServer s) {
        if (s != null && s == server) {
            s.stop(0);
            ((ExecutorService) s.getExecutor()).shutdown();
            server = null;
        }
    }

    /** Runs the server alone: args [seconds [port]], default 600 s on a free port. */
    public static void main(String[] args) {
        String url = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 0 ? Integer.parseInt(args[0]) : 600);
        System.out.println("Stand-in server on " + url + " : -Dapi.host.1=" + url + " -Dapi.host.2=" + url
                + " -Dnetspeed.download.url=" + url + "download/speedtest.bin -Dnetspeed.ping.host=127.0.0.1"
                + " -Dny.key=" + System.getProperty("ny.key"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/ntyyap/agmbrv/protocol/config/getConfig.json")) {
                List<Object> list = new ArrayList<>();
                for (Object[] a : AGREEMENTS) {
                    list.add(map("protocolType", a[0], "protocolUrl", baseUrl + "agreement/" + a[1] + ".html"));
                }
                json(ex, map("code", 200, "message", "success", "data", list));
            } else if (path.equals("/ntyyap/agmbrv/feedback/add.json")) {
                json(ex, addFeedback(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/jzw/search")) {
                json(ex, riddles(query));
            } else if (path.matches("/agreement/[a-z_]+\\.html") && Files.isRegularFile(data(path.substring(11)))) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(data(path.substring(11))));
            } else if (path.equals("/download/speedtest.bin")) {
                download(ex, number(query.get("size"), DOWNLOAD_SIZE), number(query.get("rate"), DOWNLOAD_RATE));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> addFeedback(String body) {
        JsonObject bean;
        try {
            bean = GSON.fromJson(body, JsonObject.class);
        } catch (JsonParseException e) {
            bean = null;
        }
        JsonElement content = bean == null ? null : bean.get("content");
        if (content == null || !content.isJsonPrimitive() || content.getAsString().trim().isEmpty()) {
            return map("code", 400, "message", "反馈内容不能为空");
        }
        feedback.add(bean);
        return map("code", 200, "message", "success", "data", "感谢您的反馈，我们会尽快处理！");
    }

    private static Map<String, Object> riddles(Map<String, String> query) throws IOException {
        String appkey = query.get("appkey");
        if (appkey == null || appkey.isEmpty()) {
            return map("status", 101, "msg", "APPKEY为空或不存在");
        }
        long pagenum = number(query.get("pagenum"), 1), pagesize = number(query.get("pagesize"), 10);
        if (pagenum < 1 || pagesize < 1) {
            return map("status", 201, "msg", "pagenum或pagesize错误");
        }
        List<Object> all = new ArrayList<>();
        for (String line : Files.readAllLines(data("riddles.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts.length == 2 && !line.startsWith("#")) {
                all.add(map("content", parts[0], "answer", parts[1]));
            }
        }
        long from = Math.min((pagenum - 1) * pagesize, all.size());
        List<Object> page = all.subList((int) from, (int) Math.min(from + pagesize, all.size()));
        return map("status", 0, "msg", "ok", "result",
                map("total", all.size(), "pagenum", pagenum, "pagesize", pagesize, "list", page));
    }

    /** Sends size zero bytes at rate bytes/s in 16 KiB slices, then closes the connection. */
    private static void download(HttpExchange ex, long size, long rate) throws IOException {
        if (size < 0 || rate < 1) {
            send(ex, 400, "text/plain", "bad size or rate".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        OutputStream out = ex.getResponseBody();
        byte[] slice = new byte[16 * 1024];
        long start = System.nanoTime();
        for (long sent = 0; sent < size; ) {
            int n = (int) Math.min(slice.length, size - sent);
            out.write(slice, 0, n);
            out.flush();
            sent += n;
            long wait = start + sent * 1_000_000_000L / rate - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Path data(String name) {
        return Paths.get(DATA_DIR, name);
    }

    private static long number(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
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

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
