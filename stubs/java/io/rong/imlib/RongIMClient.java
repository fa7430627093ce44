// Stand-in for RongCloud IM's io.rong.imlib.RongIMClient: the connection to the IM server and the local message
// store. The backend stand-in plays the IM server (im/connect, im/send, im/pull on api.example:8084): connect
// succeeds with the rc_token it issued at login; while connected the client waits there for the messages sent to its
// user; sent and received messages are kept here. Other server requests end in their error callbacks.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final String SERVER = "http://api.example:8084/im/";
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Messages live only in this in-memory list and are lost with the process, unlike
     * RongIMClient, which stores them in a local database.
     */
    private final List<Message> messages = new ArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String token, userId;
    /** Counts connects and logouts; the waiting of an older connection ends. */
    private volatile int session;

    /**
     * Only one error code exists here; the SDK's ErrorCode has many, each with a numeric code.
     */
    public enum ErrorCode { RC_NET_UNAVAILABLE }

    public enum ConnectionErrorCode { RC_NET_UNAVAILABLE, RC_CONN_TOKEN_INCORRECT }

    public enum DatabaseOpenStatus {
    }

    public interface ConnectCallback {
        void onSuccess(String userId);
        void onError(ConnectionErrorCode errorCode);
        void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface OperationCallback {
        void onSuccess();
        void onError(ErrorCode errorCode);
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);
        void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE, UNCONNECTED;

            public String getMessage() {
                return name();
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface RealTimeLocationListener {
        void onStatusChange(RealTimeLocationConstant.RealTimeLocationStatus status);
        void onReceiveLocation(double latitude, double longitude, String userId);
        void onReceiveLocationWithType(double latitude, double longitude, RealTimeLocationType type, String userId);
        void onParticipantsJoin(String userId);
        void onParticipantsQuit(String userId);
        void onError(RealTimeLocationConstant.RealTimeLocationErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** CONNECTING, then CONNECTED (callback onSuccess with the user id) or, for a token the server did not issue,
     *  UNCONNECTED (RC_CONN_TOKEN_INCORRECT); NETWORK_UNAVAILABLE when the server can't be reached. */
    public static void connect(String token, ConnectCallback callback) {
        RongIMClient c = INSTANCE;
        int s = ++c.session;
        c.token = token;
        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        background(() -> {
            JSONObject answer = post("connect", "token", token);
            c.main.post(() -> {
                if (answer != null && answer.optInt("status") == 1) {
                    String id = answer.optJSONObject("data").optString("userId");
                    if (s == c.session) {
                        c.userId = id;
                        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        c.receive(s);
                    }
                    // onDatabaseOpened is never called in this stub, while the SDK uses it to
                    // report the opening of its local message database.
                    if (callback != null) callback.onSuccess(id);
                    return;
                }
                if (s == c.session) c.setStatus(answer == null ? ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE
                        : ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
                if (callback != null) callback.onError(answer == null ? ConnectionErrorCode.RC_NET_UNAVAILABLE
                        : ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            });
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        session++;
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    /** The stored messages of a conversation, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Answers synchronously with the whole history, while the SDK's history calls page by
        // count and deliver through a ResultCallback.
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.getConversationType() == type && m.getTargetId().equals(targetId)) list.add(m);
        return list;
    }

    /** Stores the message from this user and sends it: SENT once the server has it, FAILED when not connected or
     *  unreachable. The callback hears onAttached, then onSuccess or onError, on the main thread. */
    public void sendMessage(Message message, IRongCallback.ISendMediaMessageCallback callback) {
        main.post(() -> {
            message.setSenderUserId(userId);
            // Only image and text object names are chosen here; the SDK takes the name from the
            // content class's MessageTag annotation.
            message.setObjectName(message.getContent() instanceof ImageMessage ? "RC:ImgMsg" : "RC:TxtMsg");
            message.setMessageId(messages.size() + 1);
            messages.add(message);
            callback.onAttached(message);
            boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            String content = message.getContent() instanceof ImageMessage ? String.valueOf(((ImageMessage) message.getContent()).getLocalUri())
                    : ((TextMessage) message.getContent()).getContent();
            background(() -> {
                JSONObject answer = connected ? post("send", "token", token, "targetId", message.getTargetId(), "type",
                        message.getConversationType().getName(), "objectName", message.getObjectName(), "content", content) : null;
                main.post(() -> {
                    boolean sent = answer != null && answer.optInt("status") == 1;
                    message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                    if (sent) callback.onSuccess(message);
                    else callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
                });
            });
        });
    }

    /** While session s lasts: waits at the server for messages to this user, stores each and hands it to the listener. */
    private void receive(int s) {
        background(() -> {
            while (s == session) {
                // Messages arrive here by repeated HTTP polling, not through the SDK's persistent
                // connection to its servers.
                JSONObject answer = post("pull", "token", token);
                JSONArray list = answer == null ? null : answer.optJSONArray("data");
                main.post(() -> {
                    if (list == null && s == session) setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject m = list.optJSONObject(i);
                        String value = m.optString("content");
                        MessageContent content = "RC:ImgMsg".equals(m.optString("object"))
                                ? ImageMessage.obtain(Uri.parse(value), Uri.parse(value)) : TextMessage.obtain(value);
                        Message message = Message.obtain(m.optString("from"),
                                Conversation.ConversationType.valueOf(m.optString("type").toUpperCase(Locale.US)), content);
                        message.setSenderUserId(m.optString("from"));
                        message.setObjectName(m.optString("object"));
                        message.setMessageId(messages.size() + 1);
                        message.setSentStatus(Message.SentStatus.SENT);
                        messages.add(message);
                        if (receiveListener != null) receiveListener.onReceived(message, list.length() - 1 - i);
                    }
                });
                if (list == null) return;
            }
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
    }

    private static void background(Runnable work) {
        Thread t = new Thread(work, "rong");
        t.setDaemon(true);
        t.start();
    }

    /** POSTs the form to the IM server; its JSON answer, or null when it can't be reached. */
    private static JSONObject post(String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8").replace("+", "%20"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void sendReadReceiptRequest(Message message, OperationCallback callback) {
        // Always fails without contacting the server, whereas the SDK sends the read receipt
        // request.
        if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
    }

    /** No location is ever shared. */
    public RealTimeLocationConstant.RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        // Always IDLE here, whatever the conversation; the SDK reports the conversation's actual
        // sharing state.
        return RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
    }

    /**
     * Empty here, while the SDK starts real-time location sharing through this call.
     */
    public void getRealTimeLocation(Conversation.ConversationType type, String targetId) {
    }
}
