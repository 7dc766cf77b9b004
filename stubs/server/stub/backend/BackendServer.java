// Stands in for the app's REST backend (the server behind com.vellaza.baselib.BaseApi): a small
// JDK HTTP server on 127.0.0.1 with in-memory state loaded from /seed.json. This is the core
// (start, routing, auth check, JSON helpers, SMS outbox, reset); each area's calls are in its
// *Handlers file.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** The date format of the app's Gson (RetrofitClient). */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Seed dates relative to the day the state is loaded, e.g. "today-2 09:30". */
    private static final Pattern SEED_DAY = Pattern.compile("today([+-]\\d+)?(?: (\\d\\d):(\\d\\d))?");
    private static final Pattern OTP_SMS = Pattern.compile("(.*): Your OTP is (\\d{4})");

    interface Handler {
        Reply handle(Call call);
    }

    /** A request as a handler sees it: path groups, query, body and the signed-in user. */
    static final class Call {
        final Matcher path;
        final Map<String, List<String>> query;
        final byte[] raw;
        final JsonObject user;
        final String token;
        private JsonObject body;

        Call(Matcher path, Map<String, List<String>> query, byte[] raw, JsonObject user, String token) {
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.user = user;
            this.token = token;
        }

        String path(int group) {
            return path.group(group);
        }

        int pathInt(int group) {
            return Integer.parseInt(path.group(group));
        }

        String q(String key) {
            List<String> values = query.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> qs(String key) {
            List<String> values = query.get(key);
            return values == null ? new ArrayList<String>() : values;
        }

        int qInt(String key, int fallback) {
            String value = q(key);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        JsonObject body() {
            if (body == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonElement parsed = text.isEmpty() ? null : new JsonParser().parse(text);
                body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        /** The object under key in the body (the app wraps most bodies: {"appuser":{...}}). */
        JsonObject part(String key) {
            JsonElement e = body().get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject seed;
    final Random random = new SecureRandom();
    /** The whole data state: the seed's lists, changed by the calls. */
    JsonObject state;
    /** Issued auth tokens -> user id. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Pending OTPs per mobile number: {code, issued at millis}. */
    final Map<String, long[]> otps = new HashMap<>();
    final List<String> outbox = new ArrayList<>();
    /** Started alone: each SMS is also printed, as the outbox is out of reach. */
    private boolean printSms;
    /** Stored files by path below /uploads/ (seed files and PUT uploads). */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    int pageSize;
    long otpLifetimeMillis;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        UsersHandlers.register(this);
        HomeHandlers.register(this);
        BroadcastsHandlers.register(this);
        InfoCenterHandlers.register(this);
        ReportsHandlers.register(this);
        FormsHandlers.register(this);
        CommentsHandlers.register(this);
        TasksHandlers.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed state. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            server.reset();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.printSms = true;
        System.out.println("Backend stand-in listening on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what tests and runs use ----

    /** Back to the seed: data, tokens, OTPs, outbox, files, page size and OTP lifetime. */
    public synchronized void reset() {
        state = (JsonObject) resolve(seed.deepCopy());
        tokens.clear();
        otps.clear();
        outbox.clear();
        files.clear();
        for (Map.Entry<String, JsonElement> file : table("files").getAsJsonObject().entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        pageSize = num(state, "page_size", 10);
        otpLifetimeMillis = num(state, "otp_lifetime_seconds", 300) * 1000L;
    }

    /** The SMS "sent" so far, each "<number>: Your OTP is NNNN". */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The code of the last OTP SMS sent to the number, or null. */
    public synchronized String lastOtp(String mobile) {
        String code = null;
        for (String sms : outbox) {
            Matcher m = OTP_SMS.matcher(sms);
            if (m.matches() && m.group(1).equals(mobile)) {
                code = m.group(2);
            }
        }
        return code;
    }

    /** Signs a seed user in without the OTP exchange; returns the auth token. */
    public synchronized String tokenFor(String mobile) {
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            throw new IllegalArgumentException("no seed user " + mobile);
        }
        return issueToken(user);
    }

    public synchronized void setPageSize(int size) {
        pageSize = size;
    }

    public synchronized void setOtpLifetimeMillis(long millis) {
        otpLifetimeMillis = millis;
    }

    /** A copy of one list of the state, e.g. "users", "tasks", "request_accesses". */
    public synchronized JsonArray list(String name) {
        return table(name).getAsJsonArray().deepCopy();
    }

    public JsonArray requests() {
        return list("request_accesses");
    }

    public JsonArray reports() {
        return list("reports");
    }

    public JsonArray documents() {
        return list("documents");
    }

    public JsonArray submissions() {
        return list("submissions");
    }

    public JsonArray comments() {
        return list("comments");
    }

    public JsonArray devices() {
        return list("devices");
    }

    /** The bytes stored under a file URL of this server (an upload's direct_upload_url), or null. */
    public synchronized byte[] file(String url) {
        int at = url.indexOf("/uploads/");
        return at < 0 ? null : files.get(url.substring(at + "/uploads/".length()).split("\\?")[0]);
    }

    void sendSms(String mobile, String text) {
        outbox.add(mobile + ": " + text);
        if (printSms) {
            System.out.println("SMS to " + mobile + ": " + text);
        }
    }

    // ---- routing ----

    /**
     * Adds a route; in the path "{l}" is the locale segment, "{n}" a number, "{s}" the rest.
     * With auth, a call without a valid Authorization header gets 401.
     */
    void route(String method, String path, boolean auth, Handler handler) {
        String regex = path.replace(".", "\\.").replace("{l}", "([a-z]{2})").replace("{n}", "(\\d+)").replace("{s}", "(.+)");
        routes.add(new Route(method, Pattern.compile(regex), auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    private synchronized Reply dispatch(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) {
                continue;
            }
            Map<String, String> auth = authorization(ex.getRequestHeaders().getFirst("Authorization"));
            JsonObject user = userFor(auth);
            if (route.auth && user == null) {
                return error(401, "unauthorized");
            }
            try {
                return route.handler.handle(new Call(m, query(ex.getRequestURI().getRawQuery()), raw, user, auth.get("token")));
            } catch (JsonParseException | IllegalArgumentException e) {
                return error(400, "bad request: " + e.getMessage());
            }
        }
        return error(404, "no such call: " + ex.getRequestMethod() + " " + path);
    }

    /** The parts of "Token token=<t>,mobile_number=<n>[,...]". */
    private static Map<String, String> authorization(String header) {
        Map<String, String> parts = new HashMap<>();
        if (header != null && header.startsWith("Token ")) {
            for (String part : header.substring(6).split(",")) {
                String[] kv = part.trim().split("=", 2);
                parts.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return parts;
    }

    /** The user whose issued token and mobile number the header carries, or null. */
    private JsonObject userFor(Map<String, String> auth) {
        Integer id = tokens.get(auth.get("token"));
        JsonObject user = id == null ? null : byId("users", id);
        return user != null && str(user, "mobile_number").equals(auth.get("mobile_number")) ? user : null;
    }

    private static Map<String, List<String>> query(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!query.containsKey(key)) {
                    query.put(key, new ArrayList<String>());
                }
                query.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- state helpers for the handlers ----

    JsonElement table(String name) {
        if (!state.has(name)) {
            state.add(name, name.equals("files") ? new JsonObject() : new JsonArray());
        }
        return state.get(name);
    }

    List<JsonObject> rows(String name) {
        return each(table(name).getAsJsonArray());
    }

    JsonObject byId(String name, int id) {
        for (JsonObject row : rows(name)) {
            if (num(row, "id", -1) == id) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row to the list under a fresh id and returns it. */
    JsonObject insert(String name, JsonObject row) {
        int max = 0;
        for (JsonObject r : rows(name)) {
            max = Math.max(max, num(r, "id", 0));
        }
        row.addProperty("id", max + 1);
        table(name).getAsJsonArray().add(row);
        return row;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject user : rows("users")) {
            if (str(user, "mobile_number").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    String issueToken(JsonObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, num(user, "id", 0));
        return token;
    }

    /** One page of the list under key, with the pagination object the screens read. */
    JsonObject page(List<JsonObject> all, int page, String key) {
        int current = Math.max(page, 1);
        JsonArray slice = new JsonArray();
        for (int i = (current - 1) * pageSize; i < Math.min(all.size(), current * pageSize); i++) {
            slice.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.add("pagination", obj("total_count", all.size(), "current_page", current,
                "total_pages", (all.size() + pageSize - 1) / pageSize, "per_page", pageSize));
        return result;
    }

    /** Seed values: "{base}" becomes this server's URL, "today[+-N][ HH:MM]" a date. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", url());
            Matcher m = SEED_DAY.matcher(s);
            if (m.matches()) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                if (m.group(2) != null) {
                    day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
                    day.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
                    day.set(Calendar.SECOND, 0);
                }
                s = format(day.getTime());
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    // ---- JSON helpers ----

    static Reply json(int status, JsonElement body) {
        return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Reply error(int status, String message) {
        return json(status, obj("error", message));
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], value(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement value(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** The objects of an array (other elements skipped). */
    static List<JsonObject> each(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The value as text ("" when absent or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && ("true".equals(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    static String now() {
        return format(new Date());
    }

    /** Millis of a date in the app's format (0 when it does not parse). */
    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
