/*
 * Stand-in for the app's backend: a plain com.sun.net.httpserver server on 127.0.0.1 at a free
 * port. Each area of routes (LoginRoutes, UserRoutes, FileRoutes, AppRoutes, ...) registers its
 * handlers here.
 */
package com.selrivo.youpu.standin;

import com.google.gson.Gson;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes are matched on the method (or "*") and the path; a trailing ".json" of the request path
 * is ignored, and a route path ending in "/*" matches everything below it. Unknown paths answer
 * 404 with the app's error envelope; a route answering 404 leaves the request to the next that matches.
 */
public final class StandInServer {
    static final Gson GSON = new Gson();

    /** Handles one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String method, String path) {
            if (!this.method.equals("*") && !this.method.equalsIgnoreCase(method)) {
                return false;
            }
            if (this.path.endsWith("/*")) {
                return path.startsWith(this.path.substring(0, this.path.length() - 1));
            }
            return this.path.equals(path);
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    StandInServer(Store store) {
        this.store = store;
    }

    public Store store() {
        return store;
    }

    public synchronized void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = Reply.status(404, Reply.error("404", "no such api: " + request.path));
            // a route that answers 404 (a wildcard not serving the path) leaves it to the next route that matches
            for (Route route = find(exchange.getRequestMethod(), request.path, null); route != null && reply.status == 404;
                    route = find(exchange.getRequestMethod(), request.path, route)) {
                reply = route.handler.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.status(500, Reply.error("500", String.valueOf(e)));
        }
        reply.send(exchange);
    }

    /** The first route after the route given (null: from the start) that matches. */
    private synchronized Route find(String method, String path, Route after) {
        for (Route route : routes.subList(after == null ? 0 : routes.indexOf(after) + 1, routes.size())) {
            if (route.matches(method, path)) {
                return route;
            }
        }
        return null;
    }

    /** One received request: method, path, query and form/JSON/multipart body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        /** Files of a multipart body: field name to (file name, bytes). */
        public final Map<String, Part> files = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getPath();
            this.path = p.endsWith(".json") ? p.substring(0, p.length() - 5) : p;
            parseQuery(exchange.getRequestURI().getRawQuery(), query);
            this.body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try { parseQuery(new String(body, StandardCharsets.UTF_8), form); } catch (IllegalArgumentException notAForm) { /* a body sent as a form but encrypted (MobileService.ashx): read from body */ }
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(type, body, form, files);
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A parameter from the form body, else from the query, else a header. */
        public String param(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            if (v == null) {
                v = header(name);
            }
            return v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The access token: param access_token, or header accessToken. */
        public String token() {
            String t = param("access_token");
            return t != null ? t : header("accessToken");
        }

        private static void parseQuery(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One file of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** An answer: status, headers and body bytes. */
    public static final class Reply {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        boolean head;

        /** {"error_code":"0","error_description":"","data":data} */
        public static Reply ok(Object data) {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("error_code", "0");
            env.put("error_description", "");
            env.put("data", data);
            return json(env);
        }

        /** The app's error envelope with HTTP 200, for business errors. */
        public static Map<String, Object> error(String code, String description) {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("error_code", code);
            env.put("error_description", description);
            return env;
        }

        public static Reply json(Object value) {
            Reply r = new Reply();
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            r.body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply status(int status, Object value) {
            Reply r = json(value);
            r.status = status;
            return r;
        }

        public static Reply bytes(String contentType, byte[] data) {
            Reply r = new Reply();
            r.headers.put("Content-Type", contentType);
            r.body = data;
            return r;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean noBody = head || "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            if (noBody) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        }
    }
}
