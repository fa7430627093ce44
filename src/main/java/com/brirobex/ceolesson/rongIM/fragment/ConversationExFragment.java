/*
 * Extends the RongIM conversation fragment so that a long press on any message is consumed by
 * returning true, with no action run.
 */
package com.brirobex.ceolesson.rongIM.fragment;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.model.UiMessage;

public class ConversationExFragment extends ConversationFragment {

    public ConversationExFragment(){
    }

    @Override
    public boolean onViewLongClick(int position, UiMessage uiMessage) {
        return true;
    }
}
