// Stand-in for RongCloud IM's io.rong.message.ImageMessage: an image message.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri localUri, thumbUri, remoteUri;

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumbUri = thumbUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getLocalUri() { return localUri; }
    /**
     * Always null here, since nothing sets it; the SDK sets it for uploaded images.
     */
    public Uri getRemoteUri() { return remoteUri; }
}
