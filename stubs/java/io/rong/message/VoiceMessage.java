// Stand-in for RongCloud IM's io.rong.message.VoiceMessage: a voice message.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private Uri uri;

    public Uri getUri() { return uri; }
}
