// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.ConversationFragment: the conversation of the activity's
// "ConversationType" and "targetId" extras: its stored messages (sender, summary by the message's template, and for
// own messages whether sent), a text input (android.R.id.edit) and the send button "发送" (android.R.id.button1).
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private LinearLayout list;
    private ConversationInfo conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String type = requireActivity().getIntent().getStringExtra("ConversationType");
        conversation = new ConversationInfo(Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US)),
                requireActivity().getIntent().getStringExtra("targetId"));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        root.addView(scroll);
        LinearLayout input = new LinearLayout(getContext());
        EditText text = new EditText(getContext());
        text.setId(android.R.id.edit);
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (text.getText().toString().trim().isEmpty()) return;
            IMCenter.getInstance().sendMessage(Message.obtain(conversation.getTargetId(), conversation.getConversationType(),
                    TextMessage.obtain(text.getText().toString())), null, null, null);
            text.setText("");
        });
        input.addView(send);
        root.addView(input);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().getCurrentConversationList().add(conversation);
        RongContext.getInstance().getEventBus().register(this);
        onMessage(null);
    }

    @Override
    public void onPause() {
        RongContext.getInstance().getEventBus().unregister(this);
        RongContext.getInstance().getCurrentConversationList().remove(conversation);
        super.onPause();
    }

    /** A message was stored, sent or received: the list is shown again. */
    @Subscribe
    public void onMessage(Message changed) {
        // Each event rebuilds the whole list from history as plain TextViews and ignores the
        // changed message, unlike IMKit, which renders messages through per-type item providers in
        // a RecyclerView.
        list.removeAllViews();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId())) {
            boolean own = !conversation.getTargetId().equals(m.getSenderUserId());
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            TextView row = new TextView(getContext());
            row.setText((own ? "我" : sender != null ? sender.getName() : m.getSenderUserId()) + "："
                    + RongContext.getInstance().getMessageTemplate(m.getContent().getClass()).getContentSummary(m.getContent())
                    + (!own ? "" : m.getSentStatus() == Message.SentStatus.SENT ? "（已发送）"
                    : m.getSentStatus() == Message.SentStatus.FAILED ? "（发送失败）" : "（发送中）"));
            list.addView(row);
        }
    }

    /** Long press on a message; true consumes it. */
    public boolean onViewLongClick(int position, UiMessage uiMessage) {
        return false;
    }

    /** True when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
