/*
 * Bottom-anchored dialog that lets the user pick Alipay or WeChat Pay and reports the choice
 * through PaySelListener. onCreateView turns the window into a full-width, content-height sheet at
 * the bottom of the screen, inflates the layout and routes the three buttons to onClick. A
 * listener must be registered with setPaySelListener before the user taps a payment option, or the
 * tap has no effect.
 */
package com.brirobex.ceolesson.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirobex.ceolesson.R;

public class PaySelTypeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Values passed to PaySelListener.pay: 1 for the Alipay row and 2 for the WeChat row.
     */
    public final static int PAY_TYPE_ALI = 1;
    public final static int PAY_TYPE_WECHAT = 2;

    private TextView cancel;
    private View alipaylay;
    private View wechatpaylay;

    private PaySelListener paySelListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.alipaylay:
                // Without a listener the tap is ignored and the dialog stays open. With one, the
                // choice is reported first and the dialog is then dismissed.
                if (paySelListener!=null){
                    paySelListener.pay(PAY_TYPE_ALI);
                    dismiss();
                }
                break;
            case R.id.wechatpaylay:
                if (paySelListener!=null){
                    paySelListener.pay(PAY_TYPE_WECHAT);
                    dismiss();

                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the view is returned. The attributes below
        // make the window span the screen width with no decor padding, size to its content, sit at
        // the bottom and use the bottom animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable());
        View view = inflater.inflate(R.layout.paysel_dialogfragment,null);
        cancel = view.findViewById(R.id.cancel);
        alipaylay = view.findViewById(R.id.alipaylay);
        wechatpaylay = view.findViewById(R.id.wechatpaylay);

        cancel.setOnClickListener(this);
        alipaylay.setOnClickListener(this);
        wechatpaylay.setOnClickListener(this);
        return view;
    }

    /**
     * Implemented by the caller; type is PAY_TYPE_ALI or PAY_TYPE_WECHAT.
     */
    public interface PaySelListener{
        void pay(int type);
    }

    public void setPaySelListener(PaySelListener paySelListener) {
        this.paySelListener = paySelListener;
    }
}
