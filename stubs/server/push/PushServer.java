// Stand-in for the push server the app registers its phones with, which cannot be had. It is a
// small working HTTP server that keeps registrations in memory and answers add, edit and delete.
package server.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers POST /push/add, /push/edit and /push/delete on 127.0.0.1. Each takes a JSON body with
 * phoneId, os, token, siteId and name, and replies HTTP 200 with a JSON body holding success,
 * resultCode, detail and notiId. Registrations are keyed by (phoneId, siteId).
 */
public final class PushServer {
    private static final String DEFAULT_PORT = "8089";

    private final Gson gson = new Gson();
    private final Map<String, Registration> registrations = new HashMap<>();
    private int nextNumber = 0;
    private HttpServer server;

    /**
     * One stored registration. add replaces it as a whole; edit changes only the name.
     */
    public static final class Registration {
        public final String token;
        public volatile String name;

        private Registration(String token, String name) {
            this.token = token;
            this.name = name;
        }
    }

    /** The request body, read by Gson from the same-named JSON keys. */
    private static final class Request {
        String phoneId;
        String os;
        String token;
        String siteId;
        String name;
    }

    /** The reply body; Gson leaves out keys whose value is null. */
    private static final class Reply {
        boolean success;
        int resultCode;
        String detail;
        String notiId;

        Reply(boolean success, int resultCode, String detail, String notiId) {
            this.success = success;
            this.resultCode = resultCode;
            this.detail = detail;
            this.notiId = notiId;
        }
    }

    private PushServer() {
    }

    /**
     * Starts a server on 127.0.0.1:port and returns it. It runs until stop() is called.
     */
    public static PushServer start(int port) throws IOException {
        final PushServer pushServer = new PushServer();
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/push/add", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pushServer.serve(exchange, "/push/add");
            }
        });
        httpServer.createContext("/push/edit", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pushServer.serve(exchange, "/push/edit");
            }
        });
        httpServer.createContext("/push/delete", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                pushServer.serve(exchange, "/push/delete");
            }
        });
        httpServer.start();
        pushServer.server = httpServer;
        return pushServer;
    }

    /**
     * Stops answering at once and frees the port.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * The registration stored for this phone and site, or null when there is none.
     */
    public synchronized Registration find(String phoneId, String siteId) {
        return registrations.get(key(phoneId, siteId));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : DEFAULT_PORT);
        start(port);
        System.out.println("Push server listening on 127.0.0.1:" + port);
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        try {
            // A context also catches longer paths that start with its own, so only an exact
            // match is served.
            if (!path.equals(exchange.getRequestURI().getPath())) {
                sendStatus(exchange, 404);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                sendStatus(exchange, 405);
                return;
            }
            Reply reply;
            Request request = parse(readBody(exchange.getRequestBody()));
            if (request == null) {
                reply = new Reply(false, 400, "bad JSON", null);
            } else if (isEmpty(request.phoneId) || isEmpty(request.siteId)) {
                reply = new Reply(false, 400, "phoneId and siteId are required", null);
            } else if ("/push/add".equals(path)) {
                reply = add(request);
            } else if ("/push/edit".equals(path)) {
                reply = edit(request);
            } else {
                reply = delete(request);
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.flush();
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply add(Request request) {
        if (isEmpty(request.token)) {
            return new Reply(false, 400, "token is required", null);
        }
        int number = nextNumber++;
        String notiId = UUID.randomUUID().toString();
        registrations.put(key(request.phoneId, request.siteId), new Registration(request.token, request.name));
        return new Reply(true, number, "registered", notiId);
    }

    private synchronized Reply edit(Request request) {
        Registration registration = registrations.get(key(request.phoneId, request.siteId));
        if (registration == null) {
            return new Reply(false, 404, "not registered", null);
        }
        registration.name = request.name;
        return new Reply(true, 0, "updated", null);
    }

    private synchronized Reply delete(Request request) {
        Registration removed = registrations.remove(key(request.phoneId, request.siteId));
        if (removed == null) {
            return new Reply(false, 404, "not registered", null);
        }
        return new Reply(true, 0, "deleted", null);
    }

    /** Null when the text is not a JSON object of the request's shape. */
    private Request parse(String body) {
        try {
            return gson.fromJson(body, Request.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendStatus(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String key(String phoneId, String siteId) {
        return phoneId + '\u0000' + siteId;
    }
}
