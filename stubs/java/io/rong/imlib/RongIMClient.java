// Stand-in for RongCloud IM's io.rong.imlib.RongIMClient: the client is never connected and every server
// request ends in its error callback.
package io.rong.imlib;

import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.RealTimeLocationType;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public enum ErrorCode { RC_NET_UNAVAILABLE }

    public enum ConnectionErrorCode { RC_NET_UNAVAILABLE }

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
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE, UNCONNECTED;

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

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    }

    public void logout() {
    }

    public void sendReadReceiptRequest(Message message, OperationCallback callback) {
        if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
    }

    /** No location is ever shared. */
    public RealTimeLocationConstant.RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        return RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE;
    }

    public void getRealTimeLocation(Conversation.ConversationType type, String targetId) {
    }
}
