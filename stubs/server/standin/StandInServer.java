/*
 * Stand-in for the app's servers (access server, hospital site RPC, WebAPIs, downloads), on
 * loopback only. The app's example hosts reach it as an HTTP proxy (http.proxyHost/proxyPort
 * point at it), so it answers absolute-URI requests for every host as well as plain paths.
 * It does the work for the calls the code makes: it stores what is uploaded and answers from
 * what it holds and from data.json beside this file.
 *
 * Run alone: java -cp <test-classes>:<fastjson jar> standin.StandInServer [port]
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Received {
        public String method;
        public String host;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, byte[]> files = new LinkedHashMap<>();
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
        Map<String, String> headers = new LinkedHashMap<>();
        /** RPC calls: the JSON payload (empty when the payload is not framed JSON). */
        public JSONObject rpc;
        /** RPC calls: the request bytes as sent. */
        public byte[] body;
    }

    /** A WebAPI route: answers a request with the reply body (JSON text). */
    public interface Route {
        String answer(StandInServer server, Received request) throws Exception;
    }

    /** An RPC function: answers the request payload with ReturnData (or throws RpcError). */
    public interface RpcFunction {
        Object answer(StandInServer server, Received request) throws Exception;
    }

    /**
     * An RPC function whose request and reply are not framed JSON: it answers the request bytes
     * (Received.body) with the reply bytes as sent; an empty reply carries its code in "Sub".
     */
    public interface RawRpcFunction {
        RawReply answer(StandInServer server, Received request) throws Exception;
    }

    /** Reply of a RawRpcFunction: the body, and the reply's sub command (sent in the "Sub" header). */
    public static class RawReply {
        final byte[] data;
        final long sub;

        public RawReply(byte[] data, long sub) {
            this.data = data;
            this.sub = sub;
        }
    }

    public static class RpcError extends Exception {
        final int code;
        /** Sent as ReturnData with the error when not null (functions whose callers read it). */
        final Object returnData;
        public RpcError(int code, String message) {
            this(code, message, null);
        }
        public RpcError(int code, String message, Object returnData) {
            super(message);
            this.code = code;
            this.returnData = returnData;
        }
    }

    private final HttpServer http;
    public final JSONObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Integer, RpcFunction> rpc = new ConcurrentHashMap<>();
    private final Map<Integer, RawRpcFunction> rawRpc = new ConcurrentHashMap<>();
    public final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final AtomicInteger ids = new AtomicInteger(1000);
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        data = JSON.parseObject(new String(resource("data.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        Routes.install(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String pathSuffix, Route route) {
        routes.put(pathSuffix.toLowerCase(), route);
    }

    public void rpc(int func, RpcFunction function) {
        rpc.put(func, function);
    }

    public void rawRpc(int func, RawRpcFunction function) {
        rawRpc.put(func, function);
    }

    /** Requests whose path ends with the suffix, oldest first. */
    public List<Received> requests(String pathSuffix) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.toLowerCase().endsWith(pathSuffix.toLowerCase())) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** RPC requests of one function, oldest first. */
    public List<Received> rpcRequests(int func) {
        List<Received> found = new ArrayList<>();
        for (Received r : requests("/Services/rpcservice.ashx")) {
            if (String.valueOf(func).equals(r.params.get("func"))) {
                found.add(r);
            }
        }
        return found;
    }

    /** A route that answers with a file's bytes (null when it has no such file). */
    public interface FileRoute {
        byte[] answer(StandInServer server, Received request) throws Exception;
    }

    private final Map<String, FileRoute> files = new LinkedHashMap<>();

    public void file(String pathSuffix, FileRoute route) {
        files.put(pathSuffix.toLowerCase(), route);
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource standin/" + name);
            }
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Received r = read(exchange);
            received.add(r);
            String lower = r.path.toLowerCase();
            if (lower.endsWith("/services/rpcservice.ashx")) {
                RawRpcFunction raw = rawRpc.get(Integer.parseInt(r.params.get("func")));
                if (raw != null) {
                    RawReply answer = raw.answer(this, r);
                    exchange.getResponseHeaders().set("Sub", String.valueOf(answer.sub));
                    reply(exchange, 200, "application/octet-stream", answer.data);
                    return;
                }
                reply(exchange, 200, "application/octet-stream", frame(answerRpc(r)));
                return;
            }
            int at = lower.indexOf("/downloads/");
            if (at >= 0 && "GET".equals(r.method)) {
                byte[] file = downloads.get(r.path.substring(at + "/downloads/".length()));
                if (file == null) {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendRange(exchange, r, file);
                }
                return;
            }
            for (Map.Entry<String, FileRoute> e : files.entrySet()) {
                if (lower.endsWith(e.getKey())) {
                    byte[] file = e.getValue().answer(this, r);
                    if (file == null) {
                        reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        sendRange(exchange, r, file);
                    }
                    return;
                }
            }
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (lower.endsWith(e.getKey())) {
                    String body = e.getValue().answer(this, r);
                    reply(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            reply(exchange, 404, "text/plain", ("no route for " + r.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answerRpc(Received r) {
        JSONObject envelope = new JSONObject(true);
        JSONObject msg = new JSONObject(true);
        try {
            RpcFunction f = rpc.get(Integer.parseInt(r.params.get("func")));
            if (f == null) {
                throw new RpcError(404, "unknown function " + r.params.get("func"));
            }
            Object returnData = f.answer(this, r);
            msg.put("ErrorCode", 0);
            msg.put("ErrorMsg", "success");
            envelope.put("ReturnMsg", msg);
            envelope.put("ReturnData", returnData);
        } catch (RpcError e) {
            msg.put("ErrorCode", e.code);
            msg.put("ErrorMsg", e.getMessage());
            envelope.put("ReturnMsg", msg);
            if (e.returnData != null) {
                envelope.put("ReturnData", e.returnData);
            }
        } catch (Exception e) {
            msg.put("ErrorCode", 500);
            msg.put("ErrorMsg", String.valueOf(e));
            envelope.put("ReturnMsg", msg);
        }
        return envelope.toJSONString();
    }

    /** RPC payloads: 4-byte little-endian length, then UTF-8 JSON (as RequestTools frames them). */
    static byte[] frame(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(bytes.length).put(bytes).array();
    }

    static String unframe(byte[] body) {
        if (body.length < 4) {
            return "";
        }
        int length = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt();
        return new String(body, 4, Math.min(length, body.length - 4), StandardCharsets.UTF_8);
    }

    private Received read(HttpExchange exchange) throws IOException {
        Received r = new Received();
        URI uri = exchange.getRequestURI();
        r.method = exchange.getRequestMethod();
        r.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        r.path = uri.getRawPath();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseQuery(uri.getRawQuery(), r.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(r.header("Content-Type"));
        if (r.path.toLowerCase().endsWith("/services/rpcservice.ashx")) {
            r.body = body;
            try {
                String json = unframe(body);
                r.rpc = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
            } catch (RuntimeException notJson) {
                r.rpc = new JSONObject();
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, r.params, r.files);
        } else if (body.length > 0) {
            r.params.put("body", new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Only a single bytes=from-to range is handled. A suffix range such as bytes=-500 has an empty
     * start, so parseInt throws and handle answers 500, whereas HTTP lets it mean the last 500
     * bytes. A list such as bytes=0-10,20-30 also ends in a 500 because "10,20" is not a number. A
     * start beyond the file's length makes arraycopy throw, which gives 500 rather than the 416
     * that HTTP specifies.
     */
    private void sendRange(HttpExchange exchange, Received r, byte[] file) throws IOException {
        String range = r.header("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends.length > 1 && !ends[1].trim().isEmpty()
                    ? Math.min(Integer.parseInt(ends[1].trim()), file.length - 1) : file.length - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            byte[] part = new byte[Math.max(0, to - from + 1)];
            System.arraycopy(file, from, part, 0, part.length);
            reply(exchange, 206, "application/octet-stream", part);
        } else {
            reply(exchange, 200, "application/octet-stream", file);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** WebAPI envelope: {"ErrorCode":0,"ErrorMsg":"success","ReturnData":...}. */
    public static String ok(Object returnData) {
        JSONObject o = new JSONObject(true);
        o.put("ErrorCode", 0);
        o.put("ErrorMsg", "success");
        o.put("ReturnData", returnData);
        return o.toJSONString();
    }

    public static String error(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("ErrorCode", code);
        o.put("ErrorMsg", message);
        return o.toJSONString();
    }

    public JSONArray array(String name) {
        JSONArray a = data.getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }
}
