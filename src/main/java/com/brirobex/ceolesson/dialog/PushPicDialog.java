/*
 * Shows an image in a centred, rounded-corner dialog, but only after the image has loaded. The
 * constructor builds the dialog, starts an asynchronous load through the shared ImageLoader, and
 * the load-complete callback calls show(); the failure and cancel callbacks never show it. Tapping
 * the picture or the close icon first tells the optional listener which one was tapped and then
 * dismisses. The dismiss callback registered in show() then notifies the listener a second time.
 */
package com.brirobex.ceolesson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PushPicDialog {
    public Context context;
    public Dialog dialog;
    public DisplayImageOptions options;
    public ImageView pic, close;
    /**
     * Read when a click or dismissal happens, not captured at construction, so a listener set
     * after the constructor still gets every callback; while null, taps only dismiss.
     */
    public OnDialogClickListener onDialogClickListener;

    public PushPicDialog(Context context, String url) {
        this.context = context;
        // RGB_565 drops alpha and uses two bytes per pixel instead of four. The corner radius
        // comes from BaseUtil.dip2px(context, 16.0F). Memory and disk caching let a repeat load of
        // the same url skip the network.
        this.options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(BaseUtil.dip2px(context, 16.0F))) //圆角
                .build();

        dialog = new Dialog(context, R.style.dialog_push);
        dialog.setContentView(R.layout.dialog_push_pic);
        pic = (ImageView)dialog.findViewById(R.id.pic);
        close = (ImageView)dialog.findViewById(R.id.close);

        // The load runs asynchronously, and the dialog is not shown until onLoadingComplete calls
        // show().
        ImageLoader.getInstance().displayImage(url, pic, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load is only logged under the "devtag" tag; the dialog stays unshown on
                // this path.
                Log.d("devtag", imageUri + "-----" + failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                show();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDialogClickListener) {
                    onDialogClickListener.dialogClickPicListener();
                }
                // Dismissing after the callback means the listener sees the click before
                // dialogDissmisListener fires for the same tap.
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onDialogClickListener){
                    onDialogClickListener.dialogClickCloseListener();
                }
                dismiss();
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void hide(){
        dialog.hide();
    }

    public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
        this.onDialogClickListener = onClickListener;
    }

    public void show() {

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        wl.windowAnimations = R.style.FragmentDialogNewer;
        window.setAttributes(wl);

        // Only the picture or the close icon closes the dialog by touch; taps outside it are
        // ignored.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The dismiss listener is attached here rather than in the constructor, so it exists only
        // once show() has run. Each further show() replaces it with an equivalent one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != onDialogClickListener){
                    onDialogClickListener.dialogDissmisListener();
                }
            }
        });
    }

    /**
     * A tap on the picture or the close icon is followed by dialogDissmisListener once the dialog
     * has closed, so an implementation receives two calls per tap.
     */
    public interface OnDialogClickListener {
        void dialogClickPicListener();
        void dialogClickCloseListener();
        void dialogDissmisListener();
    }
}
