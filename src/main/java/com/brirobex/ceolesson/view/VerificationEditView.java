/*
 * An EditText that lets a listener take over the paste action. Paste requests from the text
 * context menu, and from menu items routed through onMenuItemClick, go to the listener first. When
 * the listener is absent or returns false, the default paste runs.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 自定义粘贴验证码的EditText
 */

public class VerificationEditView extends AppCompatEditText implements MenuItem.OnMenuItemClickListener {
    /**
     * TAG
     */
    private static final String TAG = "VerificationEditView";
    private final Context mContext;
    private onTextPasteListener onTextPasteListener = null;

    public VerificationEditView(Context context) {
        super(context);
        mContext = context;
    }

    public VerificationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VerificationEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is offered to the listener. Every other id, and any paste it does not
        // consume, falls through to the default handling.
        boolean consumed = false;
        switch (id) {
            case android.R.id.paste:
                if (onTextPasteListener != null) {
                    consumed = onTextPasteListener.onTextPaste();
                }
                break;
        }
        if (consumed == false) {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Forwards menu item clicks through the same path, so they also reach the paste listener.
        return onTextContextMenuItem(item.getItemId());
    }

    /**
     * Text Paste Listener
     */
    public void setOnTextPasteListener(onTextPasteListener listener) {
        this.onTextPasteListener = listener;
    }

    /**
     * Text Paste Listener interface
     */
    public interface onTextPasteListener {
        boolean onTextPaste();
    }
}
