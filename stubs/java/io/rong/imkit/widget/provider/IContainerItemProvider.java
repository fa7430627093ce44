// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.widget.provider.IContainerItemProvider: the per-type
// message renderers (their summary text).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    interface MessageProvider extends IContainerItemProvider {
        Spannable getContentSummary(MessageContent content);
        Spannable getContentSummary(Context context, MessageContent content);
    }
}
