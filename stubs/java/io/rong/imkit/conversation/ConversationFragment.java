// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.ConversationFragment: the message list of a
// conversation; with no connection it stays an empty androidx Fragment.
package io.rong.imkit.conversation;

import androidx.fragment.app.Fragment;

import io.rong.imkit.model.UiMessage;

public class ConversationFragment extends Fragment {
    /** Long press on a message; true consumes it. */
    public boolean onViewLongClick(int position, UiMessage uiMessage) {
        return false;
    }

    /** True when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
