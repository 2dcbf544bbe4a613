// Stand-in for the app's book-info and update servers, which cannot be had here.
package com.torbedor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/book_info", ex -> {
            String device = query(ex).get("device_id");
            String body = "";
            for (String[] f : rows(dataFile)) {
                if (f[0].equals("book") && f.length >= 6 && f[1].equals(device)) {
                    body = "{\"resource_id\":" + str(f[2]) + ",\"campaign_id\":" + str(f[3])
                            + ",\"channel_id\":" + Long.parseLong(f[4].trim()) + ",\"chapter\":" + str(f[5]) + "}";
                    break;
                }
            }
            send(ex, 200, body);
        });
        server.createContext("/update", ex -> {
            String[] best = null;
            for (String[] f : rows(dataFile)) {
                if (f[0].equals("version") && f.length >= 5
                        && (best == null || Long.parseLong(f[1].trim()) > Long.parseLong(best[1].trim()))) {
                    best = f;
                }
            }
            if (best == null) {
                send(ex, 404, "");
            } else {
                send(ex, 200, "{\"version_code\":" + Long.parseLong(best[1].trim()) + ",\"version_name\":"
                        + str(best[2]) + ",\"url\":" + str(best[3]) + ",\"text\":" + str(best[4]) + "}");
            }
        });
        server.setExecutor(null);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static List<String[]> rows(File dataFile) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
