/*
 * Wraps a plain Dialog that shows an inflated layout with a spinner and an optional message. The
 * dialog is made non-cancelable and shown as soon as it is constructed. setText with an empty
 * string hides the message and swaps the container to a transparent background, leaving a bare
 * spinner; any other text restores both. show and cancel check isShowing first, and
 * cancelImmediately skips that check.
 */
package com.brirobex.ceolesson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

import k.auth.BaseEntity;

public class DxProgressDialog extends BaseEntity{
    private Dialog mDialog;
    private TextView mTextView;
    private LinearLayout containLayout;
    public DxProgressDialog(Context context){
        mDialog = new Dialog(context, R.style.dialog);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog, null);
        mTextView = (TextView) view.findViewById(R.id.textview);
        containLayout = (LinearLayout) view.findViewById(R.id.containlayout);
        // Set before showing so the back key cannot close the spinner.
        setCancelable(false);
        mDialog.setContentView(view);
        mDialog.show();
    }


    public void cancel(){
        if(mDialog.isShowing()){
            mDialog.cancel();
        }
    }

    public void cancelImmediately(){
        // Unlike cancel, this does not check isShowing first.
        mDialog.cancel();
    }

    public void setCancelable(boolean cancelable){
        mDialog.setCancelable(cancelable);
    }


    public void setProgressResource(Context context,int resId){
        if(mDialog != null){
            // The progress bar is found through the window, which works because the constructor
            // already set the content view.
            ProgressBar progressbar = (ProgressBar) (mDialog.getWindow().findViewById(R.id.progressbar));
            Drawable drawable = context.getResources().getDrawable(resId);
            // Bounds are set to the drawable's minimum size before it replaces the indeterminate
            // animation.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()
            );
            progressbar.setIndeterminateDrawable(drawable);
        }

    }

    public void setText(String str){
        // str must be non-null, since isEmpty is called on it directly.
        if(str.isEmpty()){
            mTextView.setVisibility(View.GONE);
            containLayout.setBackground((Drawable) mTextView.getContext().getResources().getDrawable(R.drawable.transparent));
        }else{
            mTextView.setVisibility(View.VISIBLE);
            containLayout.setBackground((Drawable) mTextView.getContext().getResources().getDrawable(R.drawable.bg_progress_corner));
            mTextView.setText(str);
        }

    }

    public void setText(int id){
        // Changes only the text; visibility and background stay as the last setText(String) left
        // them.
        mTextView.setText(id);
    }

    public void show(){
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }
}
