/*
 * Confirmation dialog with a title, content, explanation and cancel/confirm buttons, which shows
 * itself at the end of its constructor. Text and colour setters called afterwards therefore change
 * a dialog that is already visible. Confirm dismisses and then calls the click listener, while
 * cancel only dismisses. Every dismissal, whichever way it happens, reaches the separate dismiss
 * listener registered in the constructor, and taps outside the dialog do not close it.
 */
package com.brirobex.ceolesson.dialog;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

public class RadioRequestPlayDialog {
    public Context context;
    public Dialog dialog;
    /**
     * Looked up once from dialog_radio_request_play; each setter writes straight to one of these
     * views.
     */
    private TextView titleTv, contentTv, explainTv, cancelTv, confirmTv;
    public OnDialogClickListener onDialogClickListener;
    public OnDialogDismissListener onDialogDismissListener;

    public RadioRequestPlayDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.dialog_push);
        dialog.setContentView(R.layout.dialog_radio_request_play);

        this.titleTv = dialog.findViewById(R.id.titleTv);
        this.contentTv = dialog.findViewById(R.id.contentTv);
        this.explainTv = dialog.findViewById(R.id.explainTv);
        this.cancelTv = dialog.findViewById(R.id.cancelTv);
        this.confirmTv = dialog.findViewById(R.id.confirmTv);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the confirm callback runs, so the dismiss listener
                // fires for confirm as well as for cancel.
                dismiss();
                if (null != onDialogClickListener) {
                    onDialogClickListener.dialogClickConfirmListener();
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has no click callback of its own. Callers learn of it only through
                // OnDialogDismissListener, which gives no way to tell it apart from confirm.
                dismiss();
            }
        });

        // Registered before show(), so it covers every dismissal of this dialog. The field is read
        // at call time: if no dismiss listener has been set yet, nothing is notified.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != onDialogDismissListener){
                    onDialogDismissListener.dialogDismissListener();
                }
            }
        });
        // Because show() runs from the constructor, the dialog is on screen as soon as the object
        // exists.
        show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void hide(){
        dialog.hide();
    }

    public void setContent(String content){
        contentTv.setText(content);
    }

    /**
     * The color argument is passed through ContextCompat.getColor with the context rather than used directly. The
     * same applies to setExplainColor and setTitleColor.
     */
    public void setContentColor(int color){
        contentTv.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setExplain(String explain){
        explainTv.setText(explain);
    }

    public void setExplainColor(int color){
        explainTv.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void setTitleColor(int color){
        titleTv.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * No window animation is set here; apart from gravity, the window attributes are written back
     * unchanged.
     */
    public void show() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    public interface OnDialogClickListener {
        void dialogClickConfirmListener();
    }

    public interface OnDialogDismissListener {
        void dialogDismissListener();
    }

}
