package com.vellatix.stubserver;

/*
 * A stand-in for the app's backend: a small HTTP server that answers the REST calls of
 * com.vellatix.carrental.rest.MyRestClient_ from in-memory state (Store), seeded from
 * stubs/server/seed.json. Every answer is HTTP 200 with JSON {code, message, ...}, but for the web
 * pages of the app's page settings (PageApi), which are HTML.
 *
 * Adding a domain: write a class (e.g. CarApi) with
 *     static void register(StubServer server) {
 *         server.route("GET", "/api/car/list", req -> { ...; return Reply.ok("dataList", rows); });
 *     }
 * and call it in registerDomains() below. A handler reads the request through Request
 * (req.param, req.body, req.part, req.account() for the token check) and returns any object
 * that Jackson writes as the JSON answer, or a String, the HTML of a page; it may throw
 * ApiError(code, message) to fail. A route whose path ends in "/" also answers the paths below it
 * (req.path is the one asked for).
 * State lives in server.store (see Store); put the domain's seed data under its own key in seed.json.
 */

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static final int DEFAULT_PORT = 8086;

    public static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    private static StubServer shared;

    public int port;
    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public StubServer(int port) {
        this.port = port;
        this.store = Store.load();
        registerDomains();
    }

    private void registerDomains() {
        AccountApi.register(this);
        OrderApi.register(this);
        FinancialApi.register(this);
        DriverApi.register(this);
        CompanyApi.register(this);
        HomeApi.register(this);
        MessageApi.register(this);
        RecordApi.register(this);
        CarApi.register(this);
        GpsApi.register(this);
        PageApi.register(this);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /**
     * Starts the server once per JVM for tests: on the default port, or on a free one when that
     * is taken (e.g. by a server started from the command line); tests point the app at `port`.
     */
    public static synchronized StubServer startShared() {
        if (shared == null) {
            StubServer server = new StubServer(DEFAULT_PORT);
            try {
                try {
                    server.start(true);
                } catch (BindException e) {
                    server.port = 0;
                    server.start(true);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shared = server;
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(port).start(false);
    }

    /** daemon: serve from daemon threads, so the server does not keep a test JVM alive. */
    public void start(boolean daemon) throws IOException, InterruptedException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", this::serve);
        if (daemon) {
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } else {
            http.start();
        }
        System.out.println("Stub server listening on http://" + loopback.getHostAddress() + ":" + port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        synchronized (store) {
            answer(exchange);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try (InputStream in = exchange.getRequestBody()) {
            Request req = new Request(this, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes());
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                handler = routes.get(method + " " + path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (handler == null) {
                answer = Reply.error(404, "no such call: " + method + " " + path);
            } else {
                answer = handler.handle(req);
            }
        } catch (ApiError e) {
            answer = Reply.error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = Reply.error(500, e.toString());
        }
        // a handler that returns bytes answers a file (an uploaded image), text a web page, the rest is JSON
        boolean file = answer instanceof byte[];
        boolean page = answer instanceof String;
        byte[] out = file ? (byte[]) answer
                : page ? ((String) answer).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(answer);
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + codeOf(answer));
        exchange.getResponseHeaders().set("Content-Type",
                file ? "image/jpeg" : page ? "text/html; charset=UTF-8" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object codeOf(Object answer) {
        Object code = answer instanceof Map ? ((Map<?, ?>) answer).get("code") : null;
        return code == null ? "-" : code;
    }
}
