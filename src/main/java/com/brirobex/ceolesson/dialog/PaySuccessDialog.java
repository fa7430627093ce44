/*
 * Builds and immediately shows a centered, non-cancelable dialog for a completed payment, with a
 * title and one button. Pressing the button dismisses the dialog and calls the click listener.
 * Every dismissal, by button or dismiss(), reaches the dismiss listener. The listeners are public
 * fields read only when events fire, so they can be set after construction even though the dialog
 * is already visible. hide only conceals the dialog and does not trigger the dismiss listener.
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
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

public class PaySuccessDialog {

    public Context context;

    public Dialog dialog;

    public Button goListen;

    public TextView title;

    public PaySuccessDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.dialog_push);
        dialog.setContentView(R.layout.dialog_pay_success);
        title = dialog.findViewById(R.id.title);
        goListen = dialog.findViewById(R.id.goListen);
        goListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also triggers the dismiss listener, so a button press reaches
                // both listeners when both are set.
                dismiss();
                if (onDialogClickListener != null){
                    onDialogClickListener.dialogClickConfirmListener();
                }
            }
        });

        // Registered once here, so it covers dismissals from any path while the dialog lives.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDialogDismissListener != null) {
                    onDialogDismissListener.dialogDismissListener();
                }
            }
        });

        show();
    }

    public void setTitle(String str){
        title.setText(str);
    }
    public void setTitleColor(int color){
        // color is a color resource id, resolved against the stored context.
        title.setTextColor(ContextCompat.getColor(context,color));
    }



    public void dismiss() {
        dialog.dismiss();
    }

    public void hide() {
        // Keeps the dialog alive for a later show and does not fire the dismiss listener.
        dialog.hide();
    }

    public void show() {
        Window mWindow = dialog.getWindow();
        // Gravity is set and the attributes are applied again on every show, including a show
        // after hide.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(lp);
        // Repeated on each show, so the back key never closes this dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface OnDialogDismissListener {
        void dialogDismissListener();
    }

    public OnDialogDismissListener onDialogDismissListener;

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public interface OnDialogClickListener {
        void dialogClickConfirmListener();
    }

    public OnDialogClickListener onDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
