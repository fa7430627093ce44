/*
 * Full-screen progress dialog that shows itself in the constructor, swaps its window content for
 * dialog_progress and drives a DonutProgress on a 0 to 100 scale. updateProgress turns a
 * current/total pair into a whole percentage. Tapping the root content cancels the dialog and then
 * notifies the cancel listener.
 */
package com.brirobex.ceolesson.dialog;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.view.DonutProgress;

import k.auth.BaseEntity;
import app.util2.LogUtil;

public class UploadFileProgressDialog extends BaseEntity {

    private AlertDialog dlg;
    private DonutProgress progressbar;
    private View mView;

    private OnCancelBtnClickListener cancelBtnListener;

    public UploadFileProgressDialog(Activity activity) {
        dlg = new AlertDialog.Builder(activity).create();
        // Order matters here. setCanceledOnTouchOutside(true) also makes the dialog cancelable,
        // and the following setCancelable(false) turns that off again, so neither back presses nor
        // outside taps cancel it.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(false);
        // Shown before the window is sized and given content; the layout set below replaces the
        // AlertDialog's own content.
        dlg.show();

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.height = display.getHeight();
        params.width = display.getWidth();
        dlg.getWindow().setAttributes(params);
        Window window = dlg.getWindow();

        //设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_style);

        //设置透明背景
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(R.layout.dialog_progress);

        mView = (View)window.findViewById(R.id.root_content);
        progressbar = (DonutProgress) window.findViewById(R.id.progressbar);
        // Progress is kept in percent to match the values that updateProgress computes.
        progressbar.setMax(100);

        // The whole root area acts as the cancel control. The listener runs even when the dialog
        // had already closed.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dlg.isShowing()){
                    dlg.cancel();
                }
                if(null != cancelBtnListener){
                    cancelBtnListener.onCancelBtnClick();
                }
            }
        });
    }

    public void cancel() {
        if(dlg.isShowing()){
            dlg.cancel();
        }
    }

    public DonutProgress getProgressbar() {
        return progressbar;
    }

    public void setCancelable(boolean isCancelable){
        dlg.setCancelable(isCancelable);
    }

    /**
     * Despite its name, this sets the listener for taps on the root content, not a dismiss
     * listener.
     */
    public void setDissmissListener(OnCancelBtnClickListener listener){
        this.cancelBtnListener = listener;
    }

    public void show(){
        if(!dlg.isShowing()){
            dlg.show();
        }
    }

    public void updateProgress(long current, long total){
        double c=current, t=total;
        // Worked in double: current 512 of total 2048 gives 0.25 * 100 = 25. The cast truncates,
        // so 2047 of 2048 shows 99, and a total of 0 with current 0 gives NaN, which casts to 0.
        int progress = (int)(c*1.0/t*100);
        LogUtil.debug("progress",progress+"");
        progressbar.setProgress(progress);
    }

    public interface OnCancelBtnClickListener{
        void onCancelBtnClick();
    }
}
