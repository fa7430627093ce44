package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server. Listens on 127.0.0.1 at every port the
 * app's URLs name (8084 and 1000, 443 and 80); each port serves http and https alike, told apart by the first
 * byte of the connection (0x16 = TLS handshake), which a small front socket reads before piping the
 * connection to an internal HttpServer or HttpsServer on an ephemeral loopback port.
 * Routing is by path only (hosts are ignored); answers come from {@link Store} through {@link Api}. The object
 * storage's bucket hosts (on 443) go to {@link Storage}.
 * The web pages ({@link Pages}) go by host and path; a path with no page, media file or API route is answered 404.
 *
 * Files (relative to the working directory, the project root; {@code -Dbackend.home} changes the
 * folder, {@code -Dbackend.seed} the seed file): stubs/backend/seed.json, stubs/backend/backend.p12
 * (TLS key, PKCS12, password {@value #KEYSTORE_PASSWORD}), stubs/backend/truststore.p12 (the
 * certificate alone, password "changeit", for -Djavax.net.ssl.trustStore), stubs/backend/media/,
 * stubs/backend/hosts (the app's hosts -> 127.0.0.1, for -Djdk.net.hosts.file).
 *
 * Run: {@code java -cp <classes>:<gson.jar> backend.Backend} from the project root. From tests:
 * {@link #start()} (idempotent, daemon threads), {@link #store()} (plain public collections; e.g.
 * {@code store.lastSmsCode.get(phone)}, {@code order.status = 1} to mark an order paid), {@link #stop()}.
 */
public final class Backend {
    public static final int[] PORTS = {8084, 1000, 443, 80};  // 443: also the storage hosts (Storage)
    public static final String KEYSTORE_PASSWORD = "standin";
    /** Host (without port) and path of each request that came as plain http, not over TLS, since the last stop. */
    public static final Set<String> PLAIN_REQUESTS = ConcurrentHashMap.newKeySet();
    /** Key material of the stand-in native helper (stubs): AES/CBC/PKCS5Padding over the
     *  JSON of the params, Base64 in the {@code data=} field. Not the real app's keys. */
    static final byte[] AES_KEY = "StandInAesKey-01".getBytes(StandardCharsets.US_ASCII);
    static final byte[] AES_IV = "StandInAesIV--01".getBytes(StandardCharsets.US_ASCII);

    private static Backend instance;

    private final Path home;
    private final Store store;
    private final Api api;
    private final Storage storage;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final List<ServerSocket> fronts = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> generated = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] running; Ctrl-C to stop");
        Thread.currentThread().join();
    }

    /** Starts the server once (later calls return the running instance). Its threads are daemons,
     *  so a JVM that never calls {@link #stop()} still exits. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend[] b = new Backend[1];
            IOException[] err = new IOException[1];
            // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it
            Thread t = new Thread(() -> {
                try {
                    b[0] = new Backend();
                } catch (IOException e) {
                    err[0] = e;
                }
            }, "backend-start");
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (b[0] == null) throw new UncheckedIOException(err[0] != null ? err[0] : new IOException("backend did not start"));
            instance = b[0];
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) instance.close();
        instance = null;
        PLAIN_REQUESTS.clear();
    }

    /** The running server's store (starts the server if needed). */
    public static Store store() {
        return start().store;
    }

    private Backend() throws IOException {
        home = Paths.get(System.getProperty("backend.home", "stubs/backend"));
        Path seed = Paths.get(System.getProperty("backend.seed", home.resolve("seed.json").toString()));
        store = Store.load(seed);
        store.objects.putIfAbsent("your-bucket-name/" + Render.DEFAULT_AVATAR, png(Render.DEFAULT_AVATAR));
        api = new Api(store);
        storage = new Storage(store);
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 64);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        try {
            https = HttpsServer.create(new InetSocketAddress(lo, 0), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(home.resolve("backend.p12"))));
            https.createContext("/", this::handle);
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            System.out.println("[backend] no TLS (" + e + "); https connections will be closed");
            https = null;
        }
        for (int port : PORTS) {
            try {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(lo, port), 64);
                fronts.add(ss);
                pool.execute(() -> accept(ss));
                System.out.println("[backend] listening on 127.0.0.1:" + port + " (http + https)");
            } catch (IOException e) {
                System.out.println("[backend] cannot listen on port " + port + ": " + e.getMessage());
            }
        }
        System.out.println("[backend] seed " + seed.toAbsolutePath() + ": " + store.subjects.size() + " subjects, "
                + store.courses.size() + " courses");
    }

    private static SSLContext tls(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void close() {
        for (ServerSocket s : fronts) closeQuietly(s);
        for (Socket s : open) closeQuietly(s);
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ front: sniff the first byte, pipe
    private void accept(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket c = ss.accept();
                pool.execute(() -> pipe(c));
            } catch (IOException e) {
                if (!ss.isClosed()) System.out.println("[backend] accept: " + e);
            }
        }
    }

    private void pipe(Socket client) {
        open.add(client);
        try (client) {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) return;
            HttpServer target = first == 0x16 ? https : http;
            if (target == null) return;
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
                back.getOutputStream().write(first);
                Thread up = new Thread(() -> copy(back, client), "backend-pipe");
                up.setDaemon(true);
                up.start();
                copy(client, back);
                up.join();
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            open.remove(client);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            closeQuietly(to);
        }
    }

    // ------------------------------------------------------------------ requests
    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (!(ex instanceof HttpsExchange)) PLAIN_REQUESTS.add(host + path);
            if (Storage.serves(host)) {
                storage.handle(ex, host, body);
                return;
            }
            if (path.startsWith("/media/")) {
                System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
                media(ex, path.substring(7));
                return;
            }
            byte[] page = Pages.page(ex.getRequestHeaders().getFirst("Host"), path);
            if (page != null) {
                System.out.println("[backend] " + ex.getRequestMethod() + " page " + path);
                send(ex, 200, "text/html; charset=utf-8", page);
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            form(uri.getRawQuery(), true, p);
            form(new String(body, StandardCharsets.ISO_8859_1), false, p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) p.putIfAbsent("access_token", auth.substring(7).trim());
            boolean encrypted = decrypt(p);
            Api.Req r = new Api.Req(decode(path.replaceFirst("^/+", ""), false), p);
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path
                    + (r.action.isEmpty() ? "" : " action=" + r.action) + (encrypted ? " (data decrypted)" : "") + " -> " + r.key);
            JsonObject out;
            synchronized (store) {
                out = api.handle(r);
            }
            send(ex, api.routeKeys().contains(r.key) ? 200 : 404, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (!pool.isShutdown()) e.printStackTrace(System.out);  // else stopped while answering (a waiting im/pull)
            byte[] b = Api.fail(500, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
            try {
                send(ex, 200, "application/json; charset=utf-8", b);
            } catch (IOException | RuntimeException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : b.length == 0 ? -1 : b.length);
        if (!head && b.length > 0) ex.getResponseBody().write(b);
    }

    /** Split on '&', then on the first '='; percent-decode; '+' is a space only in queries. */
    static void form(String s, boolean query, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), query);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), query);
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    /** lenient percent-decoding: %XX escapes become bytes, other chars pass through (as Latin-1 bytes / UTF-8) */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                b.write(' ');
            } else if (c <= 0xFF) {
                b.write(c);
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** If a {@code data} field holds the stand-in cipher text, decrypt it and merge its fields into the params. */
    static boolean decrypt(Map<String, String> p) {
        String data = p.get("data");
        if (data == null || data.isEmpty()) return false;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(data.trim().replace(' ', '+')));
            JsonElement j = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
            if (!j.isJsonObject()) return false;
            p.remove("data");
            for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Encrypts params the way the stand-in native helper does (handy for tests and curl checks). */
    public static String encrypt(Map<String, String> params) {
        try {
            JsonObject j = new JsonObject();
            params.forEach(j::addProperty);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            return Base64.getEncoder().encodeToString(c.doFinal(j.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ media
    /** Files under media/ (video.mp4 ...), plus generated ones: *.wav (a tone as long as its course), *.mp4 (video.mp4 declaring
     *  its course's length), *.png / *.jpg (a tile),
     *  *.apk (the upgrade package init names: a zip with a note, not installable). */
    private void media(HttpExchange ex, String name) throws IOException {
        name = name.replaceAll("[^A-Za-z0-9._-]", "");
        Path f = home.resolve("media").resolve(name);
        byte[] b;
        String type;
        if (Files.isRegularFile(f)) b = Files.readAllBytes(f);
        else if (name.endsWith(".wav")) b = generated.computeIfAbsent(name, n -> wav(n.hashCode(), seconds(n)));
        else if (name.endsWith(".mp4")) b = generated.computeIfAbsent(name, n -> video(home.resolve("media").resolve("video.mp4"), seconds(n)));
        else if (name.endsWith(".png") || name.endsWith(".jpg")) b = generated.computeIfAbsent(name, Backend::png);
        else if (name.endsWith(".apk")) b = generated.computeIfAbsent(name, Backend::apk);
        else b = null;
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.matches(".*\\.(png|jpg)") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(r[1]));
            if (from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
                send(ex, 206, type, Arrays.copyOfRange(b, from, to + 1));
                return;
            }
        }
        send(ex, 200, type, b);
    }

    static byte[] apk(String name) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
            z.putNextEntry(new java.util.zip.ZipEntry("README.txt"));
            z.write(("stand-in upgrade package " + name + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    /** how long the store says the course whose audio or video this is lasts (3 s for a file no course names) */
    private int seconds(String name) {
        synchronized (store) {
            for (Store.Course c : store.courses) if (c.audio_url.endsWith("/media/" + name) || c.video_url.endsWith("/media/" + name)) return Math.max(1, c.duration);
        }
        return 3;
    }

    /** the clip with its movie header (mvhd, version 0) declaring the given length */
    static byte[] video(Path clip, int seconds) {
        try {
            byte[] b = Files.readAllBytes(clip);
            int at = new String(b, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            java.nio.ByteBuffer m = java.nio.ByteBuffer.wrap(b);
            m.putInt(at + 20, seconds * m.getInt(at + 16));
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** an 8 kHz 8-bit mono sine tone of the given length, pitch picked from the name */
    static byte[] wav(int seed, int seconds) {
        int rate = 8000, n = rate * seconds;
        double hz = 330 + Math.floorMod(seed, 5) * 55;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        try {
            d.writeBytes("RIFF");
            d.writeInt(Integer.reverseBytes(36 + n));
            d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(rate));
            d.writeInt(Integer.reverseBytes(rate));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 8));
            d.writeBytes("data");
            d.writeInt(Integer.reverseBytes(n));
            for (int i = 0; i < n; i++) d.writeByte((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    /** a 64x64 PNG tile whose colour comes from the name */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }
}
