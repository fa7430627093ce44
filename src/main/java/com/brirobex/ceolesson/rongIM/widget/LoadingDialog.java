package com.brirobex.ceolesson.rongIM.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.brirobex.ceolesson.R;

/**
 * Spinner shown while the chat screen connects to IM; it cannot be cancelled by a touch outside.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
