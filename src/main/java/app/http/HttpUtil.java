/*
 * Sends the app's HTTP requests over HttpURLConnection and turns the replies into JSONObject.
 * doPost builds a form body sorted by key and sends it to path. If the map carries dx_get, doPost
 * hands the request to doGet instead. For the init and login endpoints, for a non-empty ipPort, or
 * for mustsave=1, doPost stores the reply in a LitePal DdNetCache row under a normalized key. For
 * cacheable calls it replays that row when the request fails. signParams adds timestamp, nonce and
 * sign entries built in the same paramComparator order. The static sessionCookie carries the
 * server's cookie from one POST or upload to the next.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirobex.ceolesson.entity.DdNetCache;
import com.brirobex.ddjni.JniUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.auth.Config;
import app.core.exception.NetworkException;
import app.core.exception.ParseException2;
import app.util2.AppInfo;
import app.util2.JsonUtil;
import app.util2.LogUtil;
import app.util2.MimeUtil;
import app.util2.RandomUtil;
import app.util2.StreamUtil;

import org.json.JSONObject;
import org.litepal.LitePal;

public class HttpUtil {

    /**
     * The name=value part of the last set-cookie header seen by doPost or uploadMultipartRaw.
     * Because it is static, every later POST and multipart upload in the process sends it; doGet
     * never does. It stays null until a server sets a cookie.
     */
    public static String sessionCookie;

    public HttpUtil() {
    }

    // 从参数串中移除指定字段及其值（连同前面的分隔符）
    public static String removeQueryParam(String param, String field) {
        // Example with field token: "a=1&token=x&b=2" gives tokenIndex 4 and l_and 11, then
        // tokenIndex steps back to 3, so the result is "a=1&b=2". With no later "&", as in
        // "a=1&token=x", l_and is -1 and the result is "a=1". At index 0, "token=x&b=2" becomes
        // "&b=2". Callers check contains(field + "=") first, because an index of -1 would make the
        // substring call throw.
        int tokenIndex, l_and;
        tokenIndex = param.indexOf(field + "=");
        l_and = param.indexOf("&", tokenIndex);
        // Stepping back one char removes the separator in front of the field along with it; at
        // index 0 there is no separator to remove.
        tokenIndex = (tokenIndex > 0) ? tokenIndex -= 1 : tokenIndex;

        if (l_and < param.length() && l_and > 0) {
            param = param.substring(0, tokenIndex) + param.substring(l_and);
        } else {
            param = param.substring(0, tokenIndex);
        }

        return param;
    }

    /**
     * Returns the body stream only for HTTP 200 and null for any other code, and the caller's
     * reader receives that null. uploadMultipartRaw uses this method; doGet and doPost repeat the
     * same check inline.
     */
    public static InputStream getResponseStream(HttpURLConnection conn) throws IOException {
        InputStream response = null;
        int responseCode = conn.getResponseCode();

        LogUtil.debug("XtomHttpUtil", "The responsecode is "
                + responseCode + ",tid=" + Thread.currentThread().getId());

        if (responseCode == HttpURLConnection.HTTP_OK) {
            response = conn.getInputStream();
        }

        return response;
    }

    /**
     * Builds a GET URL from path and the map and returns the parsed JSON reply. The map is changed
     * in place: dx_get is taken out so it stays off the query string and is put back afterwards,
     * and with dx_encrypt_login the whole map is replaced by a single data entry.
     */
    public static JSONObject doGet(String path, HashMap<String, String> param,
                                   String charset, String ipProt)
            throws NetworkException, ParseException2 {
        JSONObject result = null;
        HttpURLConnection conn = null;
        InputStream response = null;
        String authorization = null;

        // 获取授权
        if (param != null && param.containsKey("access_token")) {
            // Read before the encrypted-login branch clears the map, so the bearer token is kept
            // even though access_token is never sent as a query parameter.
            authorization = param.get("access_token");
        }

        StringBuilder builder = new StringBuilder();
        builder.append(path);

        param.remove("dx_get");

        // The flag is removed before AppInfo.encryptParams runs, so it is not part of the
        // encrypted input. Every remaining entry, access_token included, is passed to
        // encryptParams, and the map is then reduced to data=<result>.
        if (param != null && param.containsKey("dx_encrypt_login")) {
            param.remove("dx_encrypt_login");
            String crypto = AppInfo.encryptParams(param);
            param.clear();
            param.put("data", crypto);
        }

        try {
            if (param != null && !param.isEmpty()) {
                // Keys come in HashMap iteration order, unsorted. A "?" goes before the first kept
                // pair, and every pair ends with "&": path ".../x" with {a=1} becomes
                // ".../x?a=1&". Any key containing access_token is skipped. Values are encoded
                // with URLEncoder as UTF-8, and a null value becomes empty.
                List<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>(
                        param.entrySet());
                int i = 0;
                for (Map.Entry<String, String> map : info) {

                    if (map.getKey().contains("access_token")) {
                        continue;
                    }

                    if (i == 0) {
                        builder.append("?");
                    }

                    String value = map.getValue();
                    if (value != null && value.length() > 0) {
                        value.replace("%", "%25")
                                .replace("+", "%2b").replace("&", "%26");
                    }

                    builder.append(map.getKey());
                    builder.append("=");
                    builder.append(value == null ? "" : URLEncoder.encode(value, "utf-8"));
                    builder.append("&");

                    i++;
                }
            }
        } catch (Exception e) {
        }
        if (Config.isLogEnabled) {
            LogUtil.debug("XtomHttpUtil", "The send data is \n"
                    + builder);
        }

        // 标记为使用GET方法
        if (param != null) {
            // Restored after the URL is built, so a caller that passes the same map to doPost
            // again is routed back here.
            param.put("dx_get", "1");
        }
        try {
            URL url = new URL(builder.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(Config.timeout);
            conn.setReadTimeout(Config.timeout);
            conn.setRequestMethod("GET");

            // The token is sent only in an Authorization: Bearer header.
            if (!(TextUtils.isEmpty(authorization))) {
                conn.setRequestProperty("Authorization", "Bearer "
                        + authorization);

            }

            int responseCode = conn.getResponseCode();
            LogUtil.debug("XtomHttpUtil", "The responsecode is " + responseCode);
            // Only the stream of a 200 reply is read; for any other code response stays null and
            // is handed to StreamUtil.readStream as it is.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = conn.getInputStream();
            }
            String jsonString = StreamUtil.readStream(response);

            if (Config.isLogEnabled) {
                LogUtil.debug("XtomHttpUtil", "The back data is \n"
                        + jsonString);
            }

            result = JsonUtil.parseJsonObject(jsonString);
        } catch (ParseException2 e) {
            throw new ParseException2(e);
        } catch (Exception e) {
            throw new NetworkException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;

    }

    /**
     * Sends a POST whose form body holds every entry except access_token, sorted by key, and
     * returns the parsed reply. It may also write to or read from the DdNetCache table. The cache
     * key webPath is path plus a copy of the parameters, with ipPort in front except for the init
     * and login endpoints. In the plain branch that copy leaves out token, timestamp, sign, nonce
     * and mustsave.
     */
    public static JSONObject doPost(String path, HashMap<String, String> param,
                                    String charset, String ipPort)
            throws NetworkException, ParseException2 {

        // A map marked with dx_get is sent by doGet instead, and doGet writes that mark back.
        if ((param != null && (param.containsKey("dx_get")))) {
            return doGet(path, param, charset, ipPort);
        }

        JSONObject result = null;
        HttpURLConnection conn = null;
        InputStream response = null;
        String authorization = null;

        // 获取授权
        if (param != null && param.containsKey("access_token")) {
            authorization = param.get("access_token");
        }

        StringBuilder builder = new StringBuilder();
        String textParam = null;
        LogUtil.debug("XtomHttpUtil", "The HttpUrl is \n" + path);

        boolean needAttendanceSpecialArgEncode = false;
        // httptype "attendance" turns off the manual escaping of values below. "crm" clears the
        // cache flag, but a non-empty ipPort sets it again later.
        if (param.get("httptype") != null) {
            if (param.get("httptype").equals("attendance")) {
                needAttendanceSpecialArgEncode = true;
            }
        }

        boolean needCRMSpecialArgEncode = false;
        if (param.get("httptype") != null) {
            if (param.get("httptype").equals("crm")) {
                needCRMSpecialArgEncode = true;
            }
        }

        boolean mustsave = false;
        // mustsave "1" stores the reply in the cache even when canGet stays false. The failure
        // path below reads the cache only when canGet is true.
        if (param.get("mustsave") != null) {
            if (param.get("mustsave").equals("1")) {
                mustsave = true;
            }
        }

        // In this branch textParam holds the readable sorted pairs only to build the cache key,
        // and the body carries only data=<encrypted map>. Here textParam keeps its trailing "&",
        // and none of token, timestamp, sign or nonce is stripped.
        if (param != null && param.containsKey("dx_encrypt_login")) {

            List<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>(
                    param.entrySet());
            Collections.sort(info, paramComparator);

            StringBuilder method_builder = new StringBuilder();
            for (Map.Entry<String, String> map : info) {
                String value = map.getValue();
                if (!map.getKey().contains("access_token")) {
                    if (value != null) {
                        method_builder.append(map.getKey());// key+value拼接成field
                        method_builder.append("=");
                        method_builder.append(value);
                        method_builder.append("&");
                    } else {
                        method_builder.append(map.getKey());// 值为null时也需要添加=
                        method_builder.append("=");
                        method_builder.append("&");
                    }
                }
            }

            textParam = method_builder.toString();

            // Escaped by hand with "%" replaced first, so the "%" of the later escapes is not
            // escaped again. For example, "a+b%" first becomes "a+b%25" and then "a%2bb%25".
            String crypto = AppInfo.encryptParams(param)
                    //重新编码用于url传输
                    .replace("%", "%25")
                    .replace("+", "%2b")
                    .replace("&", "%26")
                    .replace(";", "%3b");
            builder.append("data=");
            builder.append(crypto);
            LogUtil.debug("XtomHttpUtil", "The send data is \n"
                    + builder.toString());
        } else if (param != null && !param.isEmpty()) {
            List<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>(
                    param.entrySet());
            // Sorted with paramComparator, so the body order is fixed and matches the order
            // signParams used when building sign.
            Collections.sort(info, paramComparator);

            for (Map.Entry<String, String> map : info) {
                String value = map.getValue();
                if (!map.getKey().contains("access_token")) {
                    if (value != null) {
                        builder.append(map.getKey());// key+value拼接成field
                        builder.append("=");
                        // 考勤请求的参数不作编码
                        if (!(needAttendanceSpecialArgEncode)) {
                            // The order matters: "%" is replaced first so that "+" turned into
                            // "%2b" is not later turned into "%252b".
                            value = value.replace("%", "%25")
                                    .replace("+", "%2b")
                                    .replace("&", "%26")
                                    .replace(";", "%3b");
                        }
                        builder.append(value);
                        builder.append("&");
                    } else {
                        builder.append(map.getKey());// 值为null时也需要添加=
                        builder.append("=");
                        builder.append("&");
                    }
                }
            }
            // Drops the trailing "&". The length check covers a map whose only keys contain
            // access_token, which leaves builder empty.
            int n = builder.length();
            if (n > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            LogUtil.debug("XtomHttpUtil", "The send data is \n"
                    + builder.toString());

            textParam = builder.toString();

            // textParam is a copy used only for the cache key; builder, which keeps all these
            // entries, is what is sent. They are removed because signParams gives timestamp, nonce
            // and sign new values on every call, so each request would otherwise get its own cache
            // row.
            if (builder.length() > 1) {
                if (textParam.contains("token=")) {
                    textParam = removeQueryParam(textParam, "token");
                }
                if (textParam.contains("timestamp=")) {
                    textParam = removeQueryParam(textParam, "timestamp");
                }
                if (textParam.contains("sign=")) {
                    textParam = removeQueryParam(textParam, "sign");
                }
                if (textParam.contains("nonce=")) {
                    textParam = removeQueryParam(textParam, "nonce");
                }
                if (textParam.contains("mustsave=")) {
                    textParam = removeQueryParam(textParam, "mustsave");
                }

            }

        }
        if (!TextUtils.isEmpty(textParam) && !textParam.startsWith("&")) {
            textParam = "&" + textParam;// 文本参数以"&"开头
        }

        boolean canGet = false;
        String webPath;

        // 初始化及登录接口的结果写入缓存
        if (path.endsWith("other/api/init") || path.endsWith("user/login/pwd")
                || path.endsWith("user/login") || path.endsWith("user/login")) {
            // Replies from init and login are cacheable and keyed without ipPort; the keys of
            // other paths get ipPort in front.
            canGet = true;
            webPath = path + textParam;

        } else {
            webPath = ipPort + path + textParam;
        }

        if (needCRMSpecialArgEncode) {
            canGet = false;
        }
        // Checked after the crm flag, so any non-empty ipPort makes the call cacheable, crm calls
        // included.
        if (!(TextUtils.isEmpty(ipPort))) {
            canGet = true;
        }
        try {
            // The connection goes to path alone; ipPort is used only in the cache key, and every
            // parameter travels in the POST body.
            URL url = new URL(path);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(Config.timeout);
            conn.setReadTimeout(Config.timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");

            if (!(TextUtils.isEmpty(authorization))) {
                conn.setRequestProperty("Authorization", "Bearer "
                        + authorization);
            }

            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", charset);

            byte[] byteArray = null;
            // TextUtils.isEmpty(null) is true, so the else branch runs. The body is builder's form
            // text encoded in the platform default charset, and Content-Length counts those bytes,
            // not chars.
            if (!TextUtils.isEmpty(null)) {
                byteArray = ((String) null).getBytes();
                conn.setRequestProperty("Content-Type", "application/json");
            } else {
                byteArray = builder.toString().getBytes();
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            }

            conn.setRequestProperty("Content-Length", String.valueOf(byteArray.length));

            if (sessionCookie != null) {
                conn.setRequestProperty("Cookie", sessionCookie);
                LogUtil.debug("XtomHttpUtil", "set Cookie sessionID");
            }

            // The body has to be written and closed before getHeaderField. Reading a header sends
            // the request and fetches the reply, and the output stream can no longer be used after
            // that.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(byteArray);
            out.flush();
            out.close();

            // 获取cookie
            String cookieVal = conn.getHeaderField("set-cookie");
            if (cookieVal != null) {
                // Keeps only the part before the first ";", dropping the attributes: "SID=abc;
                // Path=/" is stored as "SID=abc".
                int end = cookieVal.indexOf(";");
                sessionCookie = end >= 0 ? cookieVal.substring(0, end) : cookieVal;
            }

            int responseCode = conn.getResponseCode();
            LogUtil.debug("XtomHttpUtil", "The responsecode is " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = conn.getInputStream();
            }
            String jsonString = StreamUtil.readStream(response);

            if (Config.isLogEnabled) {
                LogUtil.debug("XtomHttpUtil", "path is " + path
                        + " The back data is \n" + jsonString);
            }

            // Disconnected here because the try has no finally; the catch does its own disconnect
            // on the failure path.
            if (conn != null) {
                conn.disconnect();
            }
            // Caching needs a non-empty reply and either mustsave or canGet. The reply is stored
            // before it is parsed, so text that later fails to parse is still written.
            if (!TextUtils.isEmpty(jsonString) && (mustsave || canGet)) {

                String field = textParam;

                // For spMouthList the key drops version and pagesize and uses path without ipPort,
                // so requests with different page sizes share one row.
                if (path.contains("other/api/spMouthList")) {
                    if (textParam.contains("version=")) {
                        field = removeQueryParam(textParam, "version");
                    }
                    if (field.contains("pagesize=")) {
                        field = removeQueryParam(field, "pagesize");
                    }
                    webPath = path + field;
                }

                // version and device_type are removed from the key here and on the failure path,
                // so the same request sent with other values for them maps to the same row.
                if (webPath.contains("version=")) {
                    webPath = removeQueryParam(webPath, "version");
                }

                if (webPath.contains("device_type=")) {
                    webPath = removeQueryParam(webPath, "device_type");
                }

                // 缓存
                DdNetCache netCache = LitePal
                        .where("web_path = ?", webPath)
                        .findFirst(DdNetCache.class);

                // Looks up the row by exact web_path, then either inserts a new row or overwrites
                // the result of the one found, so each key holds only the latest reply.
                if (netCache == null) {
                    LogUtil.debug("XtomHttpUtil",
                            "DdNetCache netCache netCache ==null web_parma"
                                    + webPath);
                    netCache = new DdNetCache();
                    netCache.setWeb_path(webPath);
                    netCache.setResult(jsonString);
                    netCache.save();
                } else {
                    LogUtil.debug("XtomHttpUtil",
                            "DdNetCache netCache netCache !=null web_parma"
                                    + webPath);
                    netCache.setResult(jsonString);
                    netCache.setWeb_path(webPath);
                    netCache.save();
                }
            }
            // A ParseException2 thrown here is caught by the catch below, the same as a network
            // error.
            result = JsonUtil.parseJsonObject(jsonString);

            return result;
        } catch (Exception e) {
            // Every failure after the try starts lands here, including a reply that cannot be
            // parsed.
            if (conn != null) {
                conn.disconnect();
            }

            // Only cacheable calls fall back to the cache. The key is stripped of version and
            // device_type as on save. A row that is found is parsed and tagged with
            // from_DdNetCache=1, so callers can tell cached data from a live reply.
            if (canGet) {
                try {
                    if (webPath.contains("version=")) {
                        webPath = removeQueryParam(webPath, "version");
                    }
                    if (webPath.contains("device_type=")) {
                        webPath = removeQueryParam(webPath, "device_type");
                    }
                    DdNetCache netCache = LitePal
                            .where("web_path = ?", webPath)
                            .findFirst(DdNetCache.class);
                    if (netCache != null) {
                        JSONObject data = JsonUtil.parseJsonObject(netCache.getResult());
                        if (data != null) {
                            data.put("from_DdNetCache", "1");
                        }
                        return data;
                    }
                } catch (Exception e1) {
                    // A failed cache read falls through to the NetworkException below, which wraps
                    // the original request error.
                    e1.printStackTrace();
                }
            }

            Log.w("XtomHttpUtil", "The error path " + path);
            throw new NetworkException(e);
        }
    }

    /**
     * Network failures surface as NetworkException and a bad JSON reply as ParseException2.
     */
    public static JSONObject uploadMultipart(String path,
                                             HashMap<String, String> files, HashMap<String, String> param,
                                             String charset) throws ParseException2, NetworkException {
        String jsonStr = uploadMultipartRaw(path, files, param, charset);
        return JsonUtil.parseJsonObject(jsonStr);
    }

    /**
     * Returns the raw reply text instead of JSON. The body holds one part for each non-null text
     * field, then one part for each file, then the closing line. The session cookie is sent and
     * updated the same way as in doPost.
     */
    public static String uploadMultipartRaw(String path,
                                            HashMap<String, String> files, HashMap<String, String> param,
                                            String charset) throws NetworkException {
        HttpURLConnection conn = null;
        InputStream response = null;
        DataOutputStream out = null;
        try {
            URL url = new URL(path);
            LogUtil.debug("XtomHttpUtil", "The HttpUrl is \n" + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(Config.timeout);
            conn.setReadTimeout(Config.timeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // The boundary must match the literal "--yztdhr" lines that writeFormFields,
            // writeFiles and the closing line write.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=yztdhr");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", charset);

            if (sessionCookie != null) {
                conn.setRequestProperty("Cookie", sessionCookie);
            }

            out = new DataOutputStream(conn.getOutputStream());
            writeFormFields(out, param, charset);
            writeFiles(out, files);
            // The closing delimiter adds "--" after the boundary and has to come after every part.
            out.writeBytes("--yztdhr--\r\n");
            out.flush();

            out.close();

            // 获取cookie
            String cookieVal = conn.getHeaderField("set-cookie");
            if (cookieVal != null) {
                int end = cookieVal.indexOf(";");
                sessionCookie = end >= 0 ? cookieVal.substring(0, end) : cookieVal;
            }

            // For a non-200 reply getResponseStream returns null, and that null is handed to
            // StreamUtil.readStream.
            response = getResponseStream(conn);
            String jsonString = StreamUtil.readStream(response);

            LogUtil.debug("XtomHttpUtil", "The back data is \n" + jsonString);
            return jsonString;
        } catch (Exception e) {
            throw new NetworkException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Adds timestamp and nonce to the map in place, signs every non-empty entry, and stores the
     * lowercased result as sign. It returns the same map it was given.
     */
    public static HashMap<String, String> signParams(
            HashMap<String, String> param, int signType, Context context) {
        StringBuilder builder = new StringBuilder();
        String nonce = RandomUtil.randomString(16);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // A millisecond count of 13 digits cut to its first 10 digits is the time in whole
        // seconds.
        timeStamp = (timeStamp.length() > 10) ? timeStamp.substring(0, 10)
                : timeStamp;
        param.put("timestamp", timeStamp);
        param.put("nonce", nonce);

        try {
            if (param != null && !param.isEmpty()) {
                List<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>(
                        param.entrySet());
                Collections.sort(info, paramComparator);
                // Entries are sorted by key and joined as k=v&, skipping null or empty values; a
                // sign entry already in the map is included too. For example, {b=2, a=1,
                // timestamp=T, nonce=N} gives "a=1&b=2&nonce=N&timestamp=T" once the trailing "&"
                // is dropped.
                for (Map.Entry<String, String> map : info) {

                    String value = map.getValue();
                    if (value != null && value.length() > 0) {
                        builder.append(map.getKey());
                        builder.append("=");
                        builder.append(value);
                        builder.append("&");
                    }
                }
            }
        } catch (Exception e) {
        }
        // builder is never empty here, because timestamp was just added with a non-empty value.
        builder.deleteCharAt(builder.length() - 1);

        // getInstance(context) runs before the static getJniMd5String2 call, and its return value
        // is not kept; signType is passed through unchanged.
        JniUtils.getInstance(context);
        String signValue = JniUtils.getJniMd5String2(builder.toString(),
                signType).toLowerCase();
        param.put("sign", signValue);

        return param;
    }

    /**
     * Orders entries by key with String.compareTo, which compares UTF-16 code units, so "B" sorts
     * before "a". doPost and signParams share this comparator, so the body and the signed string
     * use the same order.
     */
    public static Comparator<Map.Entry<String, String>> paramComparator = new Comparator<Map.Entry<String, String>>() {

        @Override
        public int compare(Map.Entry<String, String> lhs,
                           Map.Entry<String, String> rhs) {
            return (lhs.getKey().compareTo(rhs.getKey()));
        }
    };

    /**
     * @Description 写文件流
     */
    public static void writeFiles(DataOutputStream os,
                                  HashMap<String, String> files) throws IOException {
        // Each entry maps a form field name to a local file path, and each part ends with CRLF
        // before the next boundary.
        for (Map.Entry<String, String> map : files.entrySet()) {
            FileInputStream fin = null;
            try {
                os.writeBytes("--yztdhr\r\n");
                // The full path value is sent as the filename and is also what MimeUtil uses to
                // pick the Content-type.
                os.writeBytes("Content-Disposition: form-data; name=\""
                        + map.getKey() + "\";filename=\"" + map.getValue()
                        + "\"" + "\r\n");
                LogUtil.debug("XtomHttpUtil", "The file path is \n"
                        + map.getValue());
                String mimeType = MimeUtil.getMimeType(map.getValue());
                LogUtil.debug("XtomHttpUtil", "The file type is " + mimeType);
                os.writeBytes("Content-type: " + mimeType + "\r\n");
                os.writeBytes("\r\n");

                // The file is copied in chunks of 10 << 10 = 10240 bytes.
                byte[] buffer = new byte[10 << 10];
                File file = new File(map.getValue());
                fin = new FileInputStream(file);
                int length = -1;
                while ((length = fin.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }

                os.writeBytes("\r\n");

            } catch (IOException e) {
                // The IOException is rethrown after the finally closes the file, so one unreadable
                // file stops the whole upload.
                throw e;
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        throw e;
                    }
                }

            }
        }
    }

    /**
     * @Description 将普通文本信息写入文件流
     */
    public static void writeFormFields(DataOutputStream os,
                                       HashMap<String, String> param, String charset) throws IOException {

        // Null values get no part in the body but still show as "null" in the logged text.
        // writeBytes keeps only the low byte of each char, so keys and headers go out as single
        // bytes while values are encoded with charset.
        if (param != null && !param.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> map : param.entrySet()) {

                builder.append(map.getKey());// key+value拼接成field
                builder.append("=");
                builder.append(map.getValue());
                builder.append("&");

                if (map.getValue() != null) {
                    os.writeBytes("--yztdhr\r\n");
                    os.writeBytes("Content-Disposition: form-data; name=\""
                            + map.getKey() + "\"" + "\r\n");
                    os.writeBytes("\r\n");

                    String v = map.getValue();
                    os.write((v).getBytes(charset));
                    os.writeBytes("\r\n");
                }
            }

            // The logged text is never empty here because the map was checked to be non-empty, so
            // deleting its last "&" works.
            builder.deleteCharAt(builder.length() - 1);
            LogUtil.debug("XtomHttpUtil", "The send data is \n"
                    + builder.toString());
        }
    }

}
