// Stand-in for RongCloud IM's io.rong.imlib.IRongCallback: the media-send callback.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * The SDK also declares ISendMessageCallback here; this stub has only the media callback.
 */
public interface IRongCallback {
    interface ISendMediaMessageCallback {
        void onAttached(Message message);
        void onProgress(Message message, int progress);
        void onCanceled(Message message);
        void onSuccess(Message message);
        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
