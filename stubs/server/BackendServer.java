/*
 * Stand-in for the app's backend (not the real service): a small JDK-only HTTP server that creates
 * users, serves the app config and the latest version from backend.json beside this file, answers
 * the feedback tags, and keeps submitted feedback and startup reports in memory.
 * Shell: java stubs/server/BackendServer.java [port] [data file]   (from the repository root)
 * Tests: BackendServer.start(18080) ... BackendServer.stop()
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/server/backend.json";

    private static HttpServer server;
    private static Map<String, Object> data;
    private static final List<Map<String, Object>> users = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static final List<Map<String, Object>> startups = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static void start(int port) throws IOException {
        start(port, DEFAULT_DATA);
    }

    /** Starts on 127.0.0.1 with empty stores and the config/version of the given data file. */
    @SuppressWarnings("unchecked")
    public static synchronized void start(int port, String dataFile) throws IOException {
        stop();
        data = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
        users.clear();
        feedback.clear();
        startups.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The loaded data file (config, version); changes show in the next answers. */
    public static Map<String, Object> data() { return data; }
    public static List<Map<String, Object>> users() { return users; }
    public static List<Map<String, Object>> feedback() { return feedback; }
    public static List<Map<String, Object>> startups() { return startups; }

    private static void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().replaceAll("/+$", "");
        int status = 200;
        Object result;
        try {
            result = answer(route, body(ex));
            if (result == null) {
                status = 404;
                result = error(404, "no such endpoint: " + route);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            result = error(400, e.getMessage());
        }
        byte[] out = Json.write(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object answer(String route, Map<String, Object> in) {
        Map<String, Object> config = (Map<String, Object>) data.get("config");
        switch (route) {
            case "POST /api/user": {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("uid", String.valueOf(100000 + users.size() + 1));
                user.put("token", UUID.randomUUID().toString().replace("-", ""));
                user.put("createTime", now());
                users.add(user);
                return ok(user);
            }
            case "GET /api/config": {
                // The app reads the config as a map of strings: nested values go out as JSON text.
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : config.entrySet()) {
                    out.put(e.getKey(), asText(e.getValue()));
                }
                return ok(out);
            }
            case "GET /api/feedback/tags":
                return ok(Collections.singletonMap("suggestionTags", asText(config.get("suggestionTags"))));
            case "POST /api/feedback": {
                String content = text(in, "content");
                if (content.trim().isEmpty() || content.length() > 255) {
                    throw new IllegalArgumentException("反馈内容为空或超过255字");
                }
                if (text(in, "phone").length() > 50) {
                    throw new IllegalArgumentException("联系方式超过50字");
                }
                return ok(store(feedback, in, "content", "phone", "tag"));
            }
            case "POST /api/startup":
                return ok(store(startups, in, "channel", "version", "oaid", "deviceId", "appId"));
            case "GET /api/version":
                return ok(data.get("version"));
            default:
                return null;
        }
    }

    private static Map<String, Object> store(List<Map<String, Object>> list, Map<String, Object> in, String... keys) {
        Map<String, Object> record = new LinkedHashMap<>();
        synchronized (list) {
            record.put("id", list.size() + 1);
            for (String key : keys) {
                record.put(key, text(in, key));
            }
            record.put("time", now());
            list.add(record);
        }
        return record;
    }

    private static String asText(Object v) {
        return v instanceof String ? (String) v : Json.write(v);
    }

    private static String text(Map<String, Object> in, String key) {
        Object v = in.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> ok(Object value) {
        Map<String, Object> m = error(0, "success");
        m.put("data", value);
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream is = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Object v;
        try {
            v = new Json(s).value();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad JSON body: " + e.getMessage());
        }
        if (!(v instanceof Map)) {
            throw new IllegalArgumentException("the body must be a JSON object");
        }
        return (Map<String, Object>) v;
    }

    /** Minimal JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            Object v = read();
            skip();
            if (i != s.length()) throw new IllegalArgumentException("trailing text at " + i);
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object read() {
            skip();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    m.put(key, read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("expected } at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(read());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("expected ] at " + i);
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            String num = s.substring(start, i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
