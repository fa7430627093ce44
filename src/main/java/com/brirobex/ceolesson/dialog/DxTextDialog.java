/*
 * Builds a centered AlertDialog that cannot be canceled by touch or the back key, and shows it at
 * once. It then swaps in a custom layout with a message and a cancel button. Pressing the button
 * dismisses, stores the current tips type as read in preferences, then calls the optional
 * listener. The type key is set only by setText(String, String).
 */
package com.brirobex.ceolesson.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

import k.auth.BaseEntity;
import app.util2.PrefsUtil;

public class DxTextDialog extends BaseEntity {
    private AlertDialog mDialog;
    private TextView mTextView;
    private OnCancelBtnClickListener cancelBtnClickLister;
    private Context mContext;
    private String tipsType;

    public DxTextDialog(Context actx) {
        mContext = actx;
        mDialog = new AlertDialog.Builder(actx).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Shown before the window's content is replaced, so the custom layout takes the place of
        // the views AlertDialog builds when it is shown.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setContentView(R.layout.dialog_text);
        window.setGravity(Gravity.CENTER);
        mTextView = (TextView) window.findViewById(R.id.textview);
        TextView cancelView = (TextView) window.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The read flag is stored before the listener runs, so the listener already sees
                // it recorded.
                recordReadStatus();
                if (cancelBtnClickLister != null)
                    cancelBtnClickLister.onCancel();
            }
        });
    }

    private Runnable cancelRunnable = new Runnable() {


        @Override
        public void run() {
            cancel();
        }
    };

    public void SetOnCancelBtnClickLister(OnCancelBtnClickListener lister) {
        cancelBtnClickLister = lister;
    }

    public void cancel() {
        mDialog.cancel();
    }

    public  void recordReadStatus(){
        // Stores true under whatever type was last given to setText(String, String).
        PrefsUtil.putBoolean2(mContext,tipsType,true);
    }

    public void setText(String str,String type) {
        mTextView.setText(str);
        // The type given here becomes the preference key used when the cancel button is pressed.
        tipsType = type;
    }

    public void setText(int id) {
        // Sets only the message; tipsType keeps its previous value.
        mTextView.setText(id);
    }

    public void show() {
    }

    public interface OnCancelBtnClickListener {
        void onCancel();
    }
}
