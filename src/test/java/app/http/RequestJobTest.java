/*
 * Runs the request path end to end under Robolectric. A real HttpServer on the loopback answers
 * each path with canned JSON from answers and records what arrived, a Page activity issues the
 * tasks, and request or waitFor pump the main looper until the callbacks have run. The handler
 * reads answers at request time, so each test seeds the map before it sends. The four tests cover
 * the post body and hook order, the mapping from status to callback, the offline cache replay, and
 * the encrypted parameter field.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ceolesson.entity.InfoTab;
import com.brirobex.ceolesson.util.GsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.exception.ParseException2;
import app.util2.PrefsUtil;
import xtom.frame.XtomCompatActivity;

/**
 * The request job as pages run it: XtomCompatActivity.getDataFromServer(HttpTask) hands the task to
 * RequestManager, HttpUtil posts it to a local server, the task's RequestCallback parses the JSON
 * with NewResult/MResult, and the outcome comes back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestJobTest {

    /** 8084 as the app's hosts use; -Dtest.http.port moves it when another server holds that port. */
    private static final int PORT = Integer.getInteger("test.http.port", 8084);
    /**
     * Task URLs are BASE plus a path. The server handler keys all three maps on that path with its
     * leading slash removed.
     */
    private static final String BASE = "http://api.example:" + PORT + "/";

    private HttpServer server;
    /** Answer of the server per path; every request body and query is kept, per path. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * A later request to the same path overwrites the body and query kept for the earlier one.
     */
    private final Map<String, String> bodies = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private Page page;

    /** A page with the framework's hooks; it notes which of them ran. */
    public static class Page extends XtomCompatActivity {
        /**
         * Filled by the page hooks in the order they fire. Tests compare it, or search it, to see
         * which hooks ran.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The object last handed to the success hook: whatever the task's parse returned,
         * including for failed or expired statuses.
         */
        Object data;

        @Override public void callBackForGetDataSuccess(HttpTask task, Object data) { this.data = data; }
        @Override public void callBeforeDataBack(HttpTask task) { events.add("page-before"); }
        @Override public void callAfterDataBack(HttpTask task) { events.add("page-after"); }
        @Override public void callBackForGetDataFailed(int status, int taskId) { events.add("page-failed " + status); }
        /**
         * Records that an answer came from the stored cache and not from the server.
         */
        @Override public void callBackFromCache(RequestManager manager, HttpTask task) { events.add("page-cache"); }
        @Override public boolean onKeyBack() { return false; }
        @Override public boolean onKeyMenu() { return false; }
        @Override public void getExras() { }
        @Override public void findView() { }
        @Override public void setListener() { }
        @Override public void addTokenManager() { }
    }

    /** The task's callback; parse() reads the envelope and an InfoTab payload. */
    static class Callback extends RequestCallback {
        final List<String> events = new ArrayList<>();
        ApiResponse response;
        /**
         * The raw JSON handed to parse, kept so the tests can check the cache marker field that
         * replays carry.
         */
        JSONObject json;

        @Override public void onBefore() { events.add("before"); }
        @Override public void onAfter() { events.add("after"); }
        @Override public void onSuccess(HttpTask task, ApiResponse response) { events.add("success"); this.response = response; }
        @Override public void onFailure(HttpTask task, ApiResponse response) { events.add("failure"); this.response = response; }
        @Override public void onNetFailure(HttpTask task) { events.add("net-failure"); }

        @Override
        public Object parse(JSONObject json) throws ParseException2 {
            this.json = json;
            return new NewResult<InfoTab>(json, InfoTab.class);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Another server on this machine may hold the port for a while: wait for it, bounded.
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.createContext("/", exchange -> {
            // Dropping the leading slash makes the key match the path used in BASE + path, for
            // example "channel/detail".
            String path = exchange.getRequestURI().getPath().substring(1);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            bodies.put(path, body.toString("UTF-8"));
            // getRawQuery keeps the percent-encoding and is null for requests that carry no query.
            queries.put(path, exchange.getRequestURI().getRawQuery());
            // Paths with no seeded answer still get a status-0 reply, so such a request fails
            // through the callbacks rather than hanging.
            byte[] answer = answers.getOrDefault(path, "{\"status\":0,\"msg\":\"no such path\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The declared length must equal the bytes written, so it is taken from the encoded
            // UTF-8 array, not from the string length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // setup() takes the activity through create, start and resume, so its hooks are in place
        // before any task is sent.
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // The cache test stops the server itself and sets the field to null, so this check
            // keeps tearDown from stopping it twice.
            server.stop(0);
        }
    }

    /**
     * Results arrive on the main looper, so the loop runs its queued tasks every 10 ms until
     * "after" appears or 10 seconds pass. The assertion then fails a request that never finished.
     */
    private Callback request(String path, HashMap<String, String> params) {
        Callback callback = new Callback();
        page.getDataFromServer(new HttpTask(1, BASE + path, params, callback));
        long end = System.currentTimeMillis() + 10000;
        while (!callback.events.contains("after") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer for " + path, callback.events.contains("after"));
        return callback;
    }

    /**
     * Reads the arguments as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
     * and a null value is stored as null.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void requestIsPostedParsedAndDeliveredInOrder() throws Exception {
        answers.put("channel/detail", "{\"status\":1,\"msg\":\"ok\",\"data\":{\"id\":\"12\",\"name\":\"Finance\"}}");
        Callback callback = request("channel/detail", params("cid", "12", "page", "0"));

        // Parameters go out form-encoded in the body, in the order cid then page.
        assertEquals("cid=12&page=0", bodies.get("channel/detail"));
        // merge assembles the two lists into one sequence by fixed positions. The assertion
        // therefore checks each list's own order and content, with page before the callback at
        // each stage.
        assertEquals(List.of("page-before", "before", "success", "page-after", "after"),
                merge(page.events, callback.events));
        NewResult<?> result = (NewResult<?>) page.data;
        assertEquals(1, result.getStatus());
        InfoTab tab = (InfoTab) result.getData();
        assertEquals("12", tab.getChannelid());
        assertEquals("Finance", tab.getName());

        // A list under "infor" is read item by item by an MResult.
        answers.put("channel/list", "{\"status\":1,\"infor\":{\"totalCount\":\"2\",\"listItems\":"
                + "[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"}]}}");
        Callback list = new Callback() {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new MResult<InfoTab>(json) {
                    @Override
                    public InfoTab parse(JSONObject item) {
                        return GsonUtil.toBean(item.toString(), InfoTab.class);
                    }
                };
            }
        };
        // Sends the task directly rather than through request, because the callback here is an
        // anonymous subclass with its own parse.
        page.getDataFromServer(new HttpTask(2, BASE + "channel/list", params("page", "0"), list));
        waitFor(list);
        @SuppressWarnings("unchecked")
        MResult<InfoTab> items = (MResult<InfoTab>) page.data;
        // totalCount arrives as the string "2" and is read back as the int 2.
        assertEquals(2, items.getTotalCount_int());
        assertEquals("B", items.getObjects().get(1).getName());
        assertEquals(List.of("before", "success", "after"), list.events);

        // A GET from a signed-out user (no token) still carries the parameters after the token.
        request("channel/info", params("dx_get", "1", "token", null, "cid", "12"));
        // Comparing sets ignores parameter order, but still requires exactly these two items. A
        // null token goes out as an empty value, and the dx_get flag itself is not sent.
        assertEquals(Set.of("token=", "cid=12"), Set.of(queries.get("channel/info").split("&")));

        // A task with files goes out as one multipart body; a reader takes the parts before the
        // closing delimiter, and there each field and the file must be.
        File photo = new File(page.getCacheDir(), "avatar.jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
        answers.put("user/avatar", "{\"status\":1,\"msg\":\"saved\"}");
        page.events.clear();
        // This task is given no Callback object, so the wait below watches the page's own
        // after-hook instead.
        page.getDataFromServer(new HttpTask(3, BASE + "user/avatar", params("uid", "7", "nickname", "Li"),
                new HashMap<>(Map.of("avatar", photo.getPath()))) {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new NewResult<InfoTab>(json, InfoTab.class);
            }
        });
        waitFor(page.events, "page-after");
        String body = bodies.get("user/avatar");
        // Cuts the body at the closing delimiter so only the parts before it are searched. If the
        // delimiter is missing, indexOf gives -1 and substring throws.
        String parts = body.substring(0, body.indexOf("--yztdhr--"));
        assertTrue(body, parts.contains("name=\"uid\"\r\n\r\n7\r\n")
                && parts.contains("name=\"nickname\"\r\n\r\nLi\r\n")
                && parts.contains("name=\"avatar\";filename=\"" + photo.getPath() + "\"")
                && parts.contains("\r\n\r\nJPEG-BYTES\r\n"));
        assertEquals(1, ((NewResult<?>) page.data).getStatus());
    }

    @Test
    public void successAndFailureComeFromStatusOrCodeAndExpiredTokensReachNeither() {
        // Paths a and b reply with code/message and path c with status/msg, so both envelope
        // shapes are covered.
        answers.put("a", "{\"code\":0,\"message\":\"done\"}");
        answers.put("b", "{\"code\":7,\"message\":\"no such course\"}");
        answers.put("c", "{\"status\":0,\"msg\":\"wrong code\"}");
        answers.put("d", "{\"status\":0,\"msg\":\"token expired\",\"error_code\":200}");
        answers.put("e", "{\"status\":0,\"msg\":\"signed in elsewhere\",\"error_code\":1401}");

        Callback a = request("a", params());
        assertEquals(List.of("before", "success", "after"), a.events);
        assertEquals("done", a.response.getMsg());

        Callback b = request("b", params());
        assertEquals(List.of("before", "failure", "after"), b.events);
        assertEquals("no such course", b.response.getMsg());

        Callback c = request("c", params());
        assertEquals(List.of("before", "failure", "after"), c.events);

        for (String path : new String[]{"d", "e"}) {
            Callback expired = request(path, params());
            // Error codes 200 and 1401 skip both onSuccess and onFailure, leaving only the before
            // and after stages.
            assertEquals(List.of("before", "after"), expired.events);
            assertFalse(((ApiResponse) page.data).getStatus() == 1);
        }
        // The loop ends with path e, so page.data now holds e's response, and its error code must
        // be 1401.
        assertEquals(1401, ((ApiResponse) page.data).getError_code());
    }

    @Test
    public void cachedAnswerIsReplayedWhenTheNetworkFails() {
        // The user id stored here, "7", becomes the first part of the cache key looked up below.
        PrefsUtil.putString2(page, "now_user_id", "7");
        // Page 11 is stored first: page 1's key is a part of its key.
        answers.put("channel/top", "{\"status\":1,\"data\":{\"id\":\"11\",\"name\":\"Eleven\"}}");
        request("channel/top", params("page", "11", "token", "t1", "timestamp", "110"));
        answers.put("channel/top", "{\"status\":1,\"data\":{\"id\":\"3\",\"name\":\"Top\"}}");
        Callback live = request("channel/top", params("page", "1", "token", "t1", "timestamp", "111"));
        assertEquals(List.of("before", "success", "after"), live.events);
        assertFalse(live.json.has("from_DdNetCache"));
        // The key is user id, URL and "&page=1". token and timestamp are not in it, which is why
        // the replay below finds the row despite new values for both.
        DdNetCache row = LitePal.where("web_path = ?", "7" + BASE + "channel/top&page=1").findFirst(DdNetCache.class);
        assertNotNull("the answer is stored under user, path and the stable params", row);

        // With the server stopped, every request after this point fails on the network, and only
        // the stored cache can answer.
        server.stop(0);
        server = null;
        page.events.clear();
        Callback replay = request("channel/top", params("page", "1", "token", "t2", "timestamp", "222"));
        // Replayed JSON carries from_DdNetCache set to "1". The live answer earlier lacked that
        // field.
        assertEquals("1", replay.json.optString("from_DdNetCache"));
        assertEquals(List.of("before", "success", "after"), replay.events);
        assertTrue(page.events.contains("page-cache"));
        assertEquals("Top", ((InfoTab) ((NewResult<?>) page.data).getData()).getName());
        // Storing page 1 left page 11's answer in place.
        Callback eleven = request("channel/top", params("page", "11", "token", "t2", "timestamp", "223"));
        assertEquals(List.of("before", "success", "after"), eleven.events);
        assertEquals("Eleven", ((InfoTab) ((NewResult<?>) page.data).getData()).getName());

        // Nothing stored for this request: the failure is reported as a network one (-2).
        Callback none = request("channel/other", params("page", "1"));
        assertEquals(List.of("before", "net-failure", "after"), none.events);
        assertTrue(page.events.contains("page-failed -2"));
        assertNull(LitePal.where("web_path LIKE ?", "%channel/other%").findFirst(DdNetCache.class));
    }

    @Test
    public void encryptedParamsTravelAsOneDataFieldTheServerCanDecrypt() throws Exception {
        answers.put("user/sms", "{\"status\":1,\"msg\":\"sent\"}");
        Callback callback = request("user/sms", params("mobile", "13800000000", "dx_encrypt_login", "1"));
        assertEquals(List.of("before", "success", "after"), callback.events);

        String body = bodies.get("user/sms");
        // The whole parameter set travels as a single data field, so the plain key "mobile" must
        // not appear anywhere in the body.
        assertTrue(body, body.startsWith("data=") && !body.contains("mobile"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("StandInAesKey-01".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("StandInAesIV--01".getBytes(StandardCharsets.UTF_8)));
        // substring(5) skips "data=". The rest is URL-decoded, Base64-decoded and then decrypted
        // back to the JSON of the original parameters.
        byte[] data = Base64.decode(URLDecoder.decode(body.substring(5), "UTF-8"), Base64.NO_WRAP);
        JSONObject plain = new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
        assertEquals("13800000000", plain.getString("mobile"));
    }

    private void waitFor(Callback callback) {
        waitFor(callback.events, "after");
    }

    /**
     * Same looper pump as in request, but it stops on any named event and does not assert. The
     * assertions that follow catch a timeout.
     */
    private void waitFor(List<String> events, String last) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page's and the callback's events in the order they ran (page first at each step). */
    private static List<String> merge(List<String> pageEvents, List<String> callbackEvents) {
        // Fixed positions need at least two page events and three callback events. Fewer throws
        // IndexOutOfBoundsException.
        List<String> all = new ArrayList<>();
        all.add(pageEvents.get(0));
        all.add(callbackEvents.get(0));
        all.add(callbackEvents.get(1));
        all.add(pageEvents.get(1));
        all.add(callbackEvents.get(2));
        return all;
    }
}
