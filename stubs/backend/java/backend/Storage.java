package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the object storage server (Aliyun OSS) that app/filemanager/OssStorage reaches through the real OSS
 * SDK. It answers on the bucket hosts, {@code <bucket>.oss-cn-hangzhou.aliyuncs.com} (the SDK's endpoint) and
 * {@code <bucket>.storage.example} (OssStorage.getFileUrl), with the object key as the path. A PUT stores the body
 * under bucket/key and a DELETE removes it, each only when the request is signed ({@code Authorization: OSS id:sig};
 * the signature is not checked) with an access key id the STS route issued; a GET answers the stored bytes.
 * Objects live in {@link Store#objects} ("bucket/key"), issued access key ids in {@link Store#ossKeys}.
 */
final class Storage {
    private final Store st;

    Storage(Store st) {
        this.st = st;
    }

    static boolean serves(String host) {
        return host.endsWith(".oss-cn-hangzhou.aliyuncs.com") || host.endsWith(".storage.example");
    }

    void handle(HttpExchange ex, String host, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String name = host.substring(0, host.indexOf('.')) + "/" + ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String id = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.lastIndexOf(':')) : "";
        System.out.println("[backend] storage " + method + " " + name);
        byte[] data;
        synchronized (st) {
            if (!method.equals("GET") && !st.ossKeys.containsKey(id)) {
                error(ex, 403, "InvalidAccessKeyId", "The access key id was not issued by this server: " + id);
                return;
            }
            if (method.equals("PUT")) st.objects.put(name, body);
            data = method.equals("DELETE") ? st.objects.remove(name) : st.objects.get(name);
        }
        if (data == null && !method.equals("DELETE")) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist: " + name);
        } else if (!method.equals("GET")) {
            ex.sendResponseHeaders(method.equals("DELETE") ? 204 : 200, -1);
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Store.random(24) + "</RequestId><HostId>" + ex.getRequestHeaders().getFirst("Host")
                + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
