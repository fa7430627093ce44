/*
 * Shows a bottom share dialog and runs shares through OnekeyShare. The constructor builds and
 * displays the AlertDialog at once, makes it span the full screen width, and inflates a layout
 * with four share buttons plus a tappable upper area. Each of the first three buttons records a
 * platform name in type, notifies OnShareBtnClickListener and dismisses the dialog. The fourth
 * button dismisses by default, and setOtherShareView can give it a custom icon and listener. Both
 * share overloads later send the content silently to the platform stored in type.
 */
package com.brirobex.ceolesson.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.brirobex.ceolesson.R;

import k.auth.BaseEntity;

public class SharePopWindowView extends BaseEntity {

    private Context mContext;
    private PlatformActionListener mplatformActionListener;
    private TextView titleView;
    private LinearLayout bgContainerLayout;
    private LinearLayout shareContentLayout;
    private AlertDialog dlg = null;
    private View upview;
    private OnShareBtnClickListener shareBtnClickListener;
    /**
     * Holds the platform chosen by the most recent button click; both share methods read it.
     */
    private String type = "";
    //这个控件用来放置popmenu的View
    private  ViewGroup mViewGroup;
    private View.OnClickListener otherBtnClicklistener;
    private boolean isShareMenumDissing = false;
    private View topView;
    /**
     * The dialog is shown before its window is configured, so it appears as soon as this object is
     * constructed, with the size, gravity, animation and content set on the visible window.
     */
    public SharePopWindowView(Activity context, View topview) {

        mContext = context;
        topView = topview;
        dlg = new AlertDialog.Builder(mContext, R.style.defdialog).create();
        // 点击其他地方是否可以使对话框关闭
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCustomTitle(null);
        dlg.show();

        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = context.getWindowManager().getDefaultDisplay ();
        //取得Dialog的属性
        WindowManager.LayoutParams lPParams = dlg.getWindow().getAttributes();
        //使Dialog水平方向填满整个屏幕
        lPParams.width = display.getWidth ();
        dlg.getWindow().setAttributes(lPParams);
        window.setWindowAnimations(R.style.dialog_style);

        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.popupshare_h5, null);
        titleView = mViewGroup.findViewById(R.id.textView4);

        // 朋友圈
        View tmpBtn1 = mViewGroup.findViewById(R.id.temp1);
        // 微信
        View tmpBtn2 = mViewGroup.findViewById(R.id.temp2);
        // qq
        View tmpBtn3 = mViewGroup.findViewById(R.id.temp3);
        // 其他渠道
        View tmpBtn4 = mViewGroup.findViewById(R.id.temp4);

        tmpBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareMenumDissing) return;
                type = "WechatMoments";
                if(shareBtnClickListener!=null){
                    shareBtnClickListener.onShareBtnCLick(type);
                }

                dissmiss();

            }
        });

        tmpBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareMenumDissing) return;
                type = "Wechat";
                if(shareBtnClickListener!=null){
                    shareBtnClickListener.onShareBtnCLick(type);
                }

                dissmiss();

            }
        });

        tmpBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareMenumDissing) return;
                type = "QQ";
                if(shareBtnClickListener!=null){
                    shareBtnClickListener.onShareBtnCLick(type);
                }
                dissmiss();

            }
        });

        // During construction this field is still null, so the else branch always runs here. A
        // listener set later reaches the fourth button only through setOtherShareView.
        if(otherBtnClicklistener != null) {
            tmpBtn4.setOnClickListener(otherBtnClicklistener);
        }else {
            tmpBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShareMenumDissing) return;
                    dissmiss();
                }
            });
        }

        bgContainerLayout = (LinearLayout) mViewGroup.findViewById(R.id.pop_layout_bg);
        shareContentLayout = (LinearLayout) mViewGroup.findViewById(R.id.share_content_layout);

        upview = mViewGroup.findViewById(R.id.upview);
        upview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper area disables itself so repeated taps cannot dismiss twice; show()
                // makes it clickable again.
                v.setClickable(false);
                popmenuAnimationDissmiss();
            }
        });

        window.setContentView(mViewGroup);


    }

    private void popmenuAnimationDissmiss() {

        dlg.dismiss();
    }


    /**
     * Falls back to titleUrl when text is empty and to a fixed default image URL when imageUrl is
     * empty. The callback is attached only if one was set, and the platform is set only when it is
     * non-null.
     */
    private void showShare( boolean silent, String platform,String title,String titleUrl, String text, String imageUrl) {
        final OnekeyShare oks = new OnekeyShare();

        oks.setTitle(title);
// titleUrl是标题的网络链接
        oks.setTitleUrl(titleUrl);
        if (TextUtils.isEmpty(text)){
            oks.setText(titleUrl);
        } else{
            oks.setText(text);
        }


        // imageUrl是图片的网络路径
        if (TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl("https://share.example/images/logo.png");
        }
        else {
            oks.setImageUrl(imageUrl);
        }
        oks.setUrl(titleUrl);

        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        oks.setSilent(silent);
        if (mplatformActionListener != null) {
            oks.setCallback(mplatformActionListener);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        if(platform!=null){
            oks.setPlatform(platform);
        }

        oks.show(mContext);
    }


    /**
     * Dismisses the dialog directly, without any animation.
     */
    public void dissmiss() {
        popmenuAnimationDissmiss();
    }

    public boolean isShowing(){
        return dlg.isShowing();
    }

    public void setActionListener(PlatformActionListener mplatformActionListener) {
        this.mplatformActionListener = mplatformActionListener;
    }

    public void setOnOtherBtnClickListener(View.OnClickListener listener) {
        otherBtnClicklistener = listener;


    }

    public void setOnShareBtnClickListener(OnShareBtnClickListener listener){
        this.shareBtnClickListener=listener;
    }

    /**
     * Looks up the fourth button again as an ImageView, so the layout must declare it as one. If a
     * listener was already set with setOnOtherBtnClickListener, it replaces the default dismiss
     * listener.
     */
    public void setOtherShareView(String title, int shareIconId) {

        ImageView shareImg = mViewGroup.findViewById(R.id.temp4);
        shareImg.setImageResource(shareIconId);
        if(otherBtnClicklistener != null) {
            shareImg.setOnClickListener(otherBtnClicklistener);
        }
    }

    public void setTitle(String title) {
        if(null != titleView) {

            titleView.setText(title);
        }

    }
    /**
     * Sends silently to the platform chosen by the last button click, with no image, so the
     * default image URL is used.
     */
    public void share(String title, String titleUrl, String text) {
        showShare(true, type, title, titleUrl, text, null);
    }

    /**
     * Makes the upper area clickable again and shows the same dialog once more.
     */
    public void show() {

        if(dlg != null) {
            upview.setClickable(true);
            dlg.show();
        }
        else {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.top_in2);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    ObjectAnimator translucentAnmi = ObjectAnimator.ofFloat(shareContentLayout, "translationY", new float[] {5.0F, 0.0F})
                            .setDuration(500);
                    translucentAnmi.start();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareContentLayout.setAnimation(animation);
        }

    }

    public interface OnShareBtnClickListener{
        void onShareBtnCLick(String type);
    }

    /**
     * Same as the three-argument share, but passes imageUrl through; an empty value still falls
     * back to the default image.
     */
    public void share(String title, String titleUrl, String text, String imageUrl) {
        showShare(true, type, title, titleUrl, text, imageUrl);
    }


}
