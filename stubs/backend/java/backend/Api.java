package backend;

import backend.Store.*;
import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

/**
 * The routes, each computed from the {@link Store}. Envelopes:
 * success {@code {"status":1,"code":0,"msg":"ok","message":"ok", data|infor}}, failure
 * {@code {"status":0,"code":n,"msg":..,"message":..}} — never with error_code 200/1401.
 * Entities are written by the renderers in {@link Render}.
 */
final class Api {
    /** the base URL the init answer hands out (sys_web_service, api_url); host mapped to 127.0.0.1 */
    static final String BASE = "http://api.example:8084/";

    /** A decoded request: path (without leading '/'), params, and the routing key. */
    static final class Req {
        final String path, action, key;
        final Map<String, String> p;

        Req(String path, Map<String, String> p) {
            this.path = path;
            this.p = p;
            String a = "";
            String k = path;
            if (path.endsWith("system_service.php")) {
                a = s("action").trim();
                k = "system_service.php?action=" + a;
            } else if (path.endsWith("webservice.php")) {
                a = s("a").trim();
                k = "webservice.php?a=" + a;
            } else if (path.contains("other/api/")) {
                k = path.substring(path.indexOf("other/api/"));
            } else if (path.contains("/user/")) {
                k = path.substring(path.indexOf("/user/") + 1);
            }
            action = a;
            key = k.replaceAll("/+$", "");
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    final Store st;
    final Render re;
    private final Map<String, Function<Req, JsonObject>> routes = new LinkedHashMap<>();

    Api(Store st) {
        this.st = st;
        this.re = new Render(st);
        Routes.register(this);
    }

    void route(String key, Function<Req, JsonObject> h) {
        routes.put(key, h);
    }

    Set<String> routeKeys() {
        return routes.keySet();
    }

    JsonObject handle(Req r) {
        Function<Req, JsonObject> h = routes.get(r.key);
        return h == null ? fail(404, "未知接口: " + r.key) : h.apply(r);
    }

    /** the calling user: session {@code token} param, else an OAuth Bearer access token */
    User me(Req r) {
        User u = st.userByToken(r.s("token"));
        return u != null ? u : st.user(st.accessTokens.get(r.s("access_token")));
    }

    // ------------------------------------------------------------------ envelopes and JSON helpers
    static JsonObject env(int status, int code, String msg) {
        JsonObject j = new JsonObject();
        j.addProperty("status", status);
        j.addProperty("code", code);
        j.addProperty("msg", msg);
        j.addProperty("message", msg);
        return j;
    }

    /** success, payload under "data" (omitted when null) */
    static JsonObject ok(Object data) {
        JsonObject j = env(1, 0, "ok");
        if (data != null) j.add("data", el(data));
        return j;
    }

    static JsonObject ok() {
        return ok(null);
    }

    /** success for MResult parsers: payload under "infor" */
    static JsonObject infor(Object infor) {
        JsonObject j = env(1, 0, "ok");
        if (infor != null) j.add("infor", el(infor));
        return j;
    }

    static JsonObject fail(int code, String msg) {
        return env(0, code, msg);
    }

    static JsonObject fail(String msg) {
        return fail(1, msg);
    }

    static JsonObject needLogin() {
        return fail(401, "请先登录");
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    /** null becomes "" (every key the parsers read is always sent) */
    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String b(boolean v) {
        return v ? "1" : "0";
    }

    /** 6 -> "6", 9.9 -> "9.9", 12.5 -> "12.5" */
    static String money(double d) {
        if (d == Math.rint(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    /** a number as JSON: integral values without ".0" (readable as int, float or String) */
    static Number num(double d) {
        return d == Math.rint(d) ? (Number) (long) d : (Number) (Math.round(d * 100) / 100.0);
    }

    static String date(long unixSeconds, String pattern) {
        return unixSeconds <= 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(unixSeconds * 1000));
    }

    /** {"totalcount":N,"listItems":[page]} with 0-based page and pagesize (default 10) */
    static <T> JsonObject page(Req r, List<T> all, Function<T, Object> render) {
        int size = Math.max(1, r.i("pagesize", 10)), page = Math.max(0, r.i("page", 0));
        List<Object> items = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) items.add(render.apply(all.get(i)));
        return o("totalcount", all.size(), "listItems", items);
    }

    static <T> List<Object> map(List<T> l, Function<T, Object> f) {
        List<Object> r = new ArrayList<>();
        for (T t : l) r.add(f.apply(t));
        return r;
    }
}
