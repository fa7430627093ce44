// Stand-in for RongCloud IMKit 5.x's io.rong.imkit.IMCenter: sends through the client (RongIMClient); the kit's send
// listener (RongIM.setSendMessageListener) sees each message before and after, its event bus hears of it.
package io.rong.imkit;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    /** onSend may replace the message (null: not sent); the bus hears of it once stored and once sent or failed. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        RongIM.OnSendMessageListener listener = RongIM.getInstance().sendMessageListener;
        Message toSend = listener == null ? message : listener.onSend(message);
        if (toSend == null) return;
        EventBus bus = RongContext.getInstance().getEventBus();
        RongIMClient.getInstance().sendMessage(toSend, new IRongCallback.ISendMediaMessageCallback() {
            @Override public void onAttached(Message m) { bus.post(m); if (callback != null) callback.onAttached(m); }
            @Override public void onProgress(Message m, int progress) { }
            @Override public void onCanceled(Message m) { }
            @Override public void onSuccess(Message m) { done(m); if (callback != null) callback.onSuccess(m); }
            @Override public void onError(Message m, RongIMClient.ErrorCode code) { done(m); if (callback != null) callback.onError(m, code); }

            private void done(Message m) {
                if (listener != null) listener.onSent(m, null);
                bus.post(m);
            }
        });
    }
}
