// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.RongContext: the kit's context (made by RongIM.init), its event
// bus, the message templates (text and image, the kinds the client carries) and the conversations open on screen.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final List<ConversationInfo> open = new ArrayList<>();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The template of a message type, whose summary is the text of a text message and "[图片]" for an image; null for other types. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        if (type != TextMessage.class && type != ImageMessage.class) return null;
        return new IContainerItemProvider.MessageProvider() {
            @Override
            public Spannable getContentSummary(MessageContent content) {
                return new SpannableString(content instanceof TextMessage ? ((TextMessage) content).getContent() : "[图片]");
            }

            @Override
            public Spannable getContentSummary(Context context, MessageContent content) {
                return getContentSummary(content);
            }
        };
    }

    /** The conversations on screen (a conversation fragment adds its own while resumed). */
    public Collection<ConversationInfo> getCurrentConversationList() {
        return open;
    }
}
