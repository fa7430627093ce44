/*
 * Shows a two-button share sheet (WeChat and WeChat Moments) as a dialog, in one of two modes
 * chosen by showBlurView. In blur mode the dialog fills the width, slides up from the bottom, and
 * is backed by a BlurView that is added to the host activity's decor view. Otherwise it is a 167dp
 * strip on the right with no dim, in immersive fullscreen. The lifecycle does the work in order:
 * onAttach adds the overlay, onCreate blurs it, onCreateView sizes the window and staggers the
 * entrance animations, onDestroyView hides the overlay and onDestroy removes it. A button tap
 * records the platform in type, which a later share() call sends to OnekeyShare silently.
 */
package com.brirobex.ceolesson.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.BlurView;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives "Wechat" or "WechatMoments" from onClick just before the dialog dismisses itself.
     */
    public interface OnShareBtnClickListener {
        void onShareBtnCLick(String type);
    }

    /**
     * Fired from onDismiss, so it runs for every dismissal: a button tap, the close icon or
     * background, or dismissal from outside.
     */
    public interface OnDissmissListener {
        void onDissmiss();
    }

    public interface PayListener {
        void pay(double value, String paytype);
    }

    private BlurView mBlurView;
    private PlatformActionListener mplatformActionListener;
    private TextView wechatmomentsTv, wechatTv;
    private ImageView close_img;
    private View contentLayout;
    /**
     * Empty until a share button is tapped; share() passes this value as the target platform.
     */
    private String type = "";
    private OnShareBtnClickListener shareBtnClickListener;
    private OnDissmissListener dissmissListener;
    /**
     * Read in onAttach (overlay alpha), onCreateView (size, layout, window flags) and in every
     * animation choice, so set it before the dialog is attached.
     */
    private boolean showBlurView = true;

    /**
     * Has no listener; closing is driven by the wechatTv exit animation that onClick started about
     * 100ms earlier.
     */
    private void animateOutWechatMoments() {
        if (getActivity() != null) {
            Animation dismissAnimation = AnimationUtils.loadAnimation(getActivity(), getViewOutAnim());
            dismissAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            wechatmomentsTv.startAnimation(dismissAnimation);
        }
    }


    /**
     * In blur mode close_img reuses the very same Animation instance as wechatTv, so both move
     * together; in landscape close_img stays INVISIBLE.
     */
    private void animateInWechat() {
        if (getActivity() != null) {
            Animation wechatAnimation = AnimationUtils.loadAnimation(getActivity(), getViewInAnim());
            wechatAnimation.setInterpolator(new OvershootInterpolator(1.0f));
            wechatTv.setVisibility(View.VISIBLE);
            wechatTv.startAnimation(wechatAnimation);
            if (showBlurView) {
                close_img.setVisibility(View.VISIBLE);
                close_img.startAnimation(wechatAnimation);
            }
        }
    }

    /**
     * Visibility is set before the activity check, so the button appears even if the animation
     * cannot be loaded.
     */
    private void animateInWechatMoments() {
        wechatmomentsTv.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            Animation wechatMomentsAnimation = AnimationUtils.loadAnimation(getActivity(), getViewInAnim());
            wechatMomentsAnimation.setInterpolator(new OvershootInterpolator(1.0f));
            wechatmomentsTv.startAnimation(wechatMomentsAnimation);
        }
    }


    /**
     * Height in pixels of the activity's visible window frame, which excludes areas such as the
     * status bar.
     */
    private int getContextRect(Activity activity) {
        // 获取当前界面可视部分
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();

    }

    /**
     * For example, showBlurView true gives the bottom-in animation and false gives the right-in
     * one; getViewOutAnim pairs with it the same way.
     */
    private int getViewInAnim() {
        return showBlurView ? R.anim.bottom_in_share_dialog : R.anim.right_in_share_dialog;
    }

    private int getViewOutAnim() {
        return showBlurView ? R.anim.bottom_out_share_dialog : R.anim.right_out_share_dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Added to the activity's decor view while mBlurView is null; removed again in onDestroy.
        // With showBlurView false its alpha is 0, so it is attached but invisible.
        ViewGroup win = (ViewGroup) getActivity().getWindow().getDecorView();
        if (mBlurView == null) {
            mBlurView = new BlurView(getActivity());
            mBlurView.setAlpha(showBlurView ? 0.8f : 0f);
            win.addView(mBlurView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disabling the tapped view blocks a second tap while the exit animation or dismiss() is
        // still pending.
        v.setEnabled(false);
        switch (id) {
            // Tapping the background layout and tapping the close icon follow the same animated
            // exit.
            case R.id.content_layout:
            case R.id.close_img:

                Animation dismissAnimation = AnimationUtils.loadAnimation(getActivity(), getViewOutAnim());
                dismissAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                // dismiss() waits for the end of the wechatTv animation; close_img shares the same
                // Animation object in blur mode.
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                wechatTv.startAnimation(dismissAnimation);
                if (showBlurView) {
                    close_img.startAnimation(dismissAnimation);
                }
                // The Moments button leaves 100ms later, mirroring the staggered entrance.
                wechatmomentsTv.postDelayed(() -> animateOutWechatMoments(), 100);
                break;
            case R.id.share_wechat:
                // Stored before dismiss() so that a later share() call targets this platform.
                type = "Wechat";
                if (shareBtnClickListener != null)
                    shareBtnClickListener.onShareBtnCLick("Wechat");
                dismiss();
                break;
            case R.id.share_wechatmoments:
                type = "WechatMoments";
                if (shareBtnClickListener != null)
                    shareBtnClickListener.onShareBtnCLick("WechatMoments");
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so on first creation the overlay already exists here and
        // blur() is applied.
        if (mBlurView != null) {
            mBlurView.blur();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Removing the decor padding lets the width set below reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获得显示器对象
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Full display width in blur mode; otherwise 167dp converted to pixels through
        // BaseUtil.dip2px.
        lp.width = showBlurView ? displayMetrics.widthPixels : BaseUtil.dip2px(getActivity(), 167f);
        getContextRect(getActivity());
        // -1 is MATCH_PARENT, so the window takes the full height in both modes.
        lp.height = showBlurView ? -1 : -1;
        // Landscape strip: no dimming behind it, pinned to the right edge, and a window animation
        // style of its own.
        if (!showBlurView) {
            lp.dimAmount = 0f;
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = R.style.FragmentDialogAnimationLandscape;
        } else {
            lp.dimAmount = 0.7f;
        }

        // A ColorDrawable built without a colour has colour 0, which is fully transparent, so in
        // both modes only the inflated layout is drawn.
        window.setBackgroundDrawable(showBlurView ? new ColorDrawable() : ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        window.setAttributes(lp);

        // Both layouts must contain close_img, content_layout, share_wechat and
        // share_wechatmoments, because the lookups below are used without null checks.
        View view = inflater.inflate(showBlurView ? R.layout.dialog_share_layout : R.layout.dialog_share_layout_landscape, null);
        close_img = (ImageView) view.findViewById(R.id.close_img);
        contentLayout = (View) view.findViewById(R.id.content_layout);
        wechatmomentsTv = (TextView) view.findViewById(R.id.share_wechatmoments);
        wechatTv = (TextView) view.findViewById(R.id.share_wechat);


        wechatmomentsTv.setOnClickListener(this);
        wechatTv.setOnClickListener(this);
        close_img.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // The overlay is shown only in blur mode; in landscape it stays attached at alpha 0.
        if (mBlurView != null) {
            if (showBlurView)
                mBlurView.show();
        }
        // Everything starts INVISIBLE so the delayed animations can reveal it: WeChat and the
        // close icon after 10ms, Moments after 150ms.
        wechatmomentsTv.setVisibility(View.INVISIBLE);
        wechatTv.setVisibility(View.INVISIBLE);
        close_img.setVisibility(View.INVISIBLE);

        wechatTv.postDelayed(() -> animateInWechat(), 10);
        wechatmomentsTv.postDelayed(() -> animateInWechatMoments(), 150);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the overlay from the decor view and clears the field, so the next onAttach
        // builds a new overlay.
        if (mBlurView != null && mBlurView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
        }
        mBlurView = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only hides the overlay here; it is removed from the window later, in onDestroy.
        if (mBlurView != null) {

            mBlurView.hide();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dissmissListener != null)
            dissmissListener.onDissmiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 改全面屏全面屏幕
        if (getDialog() != null) {
            // Landscape only: the window stays non-focusable until it is shown, then focus is
            // restored and fullscreen plus immersive hide-navigation flags are applied to the
            // dialog's own decor view.
            if (!showBlurView) {
                final Window window = getDialog().getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            // Set the system UI flags to hide system decorations
                            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    });
                }
            }
        }
    }

    public void setDissmissListener(OnDissmissListener dissmissListener) {
        this.dissmissListener = dissmissListener;
    }

    public void setMplatformActionListener(PlatformActionListener mplatformActionListener) {
        this.mplatformActionListener = mplatformActionListener;
    }

    public void setOnShareBtnClickListener(OnShareBtnClickListener shareBtnClickListener) {
        this.shareBtnClickListener = shareBtnClickListener;
    }

    /**
     * Must be called before the fragment is shown, because onAttach and onCreateView read the
     * flag.
     */
    public void setShowBlurView(boolean showBlurView) {
        this.showBlurView = showBlurView;
    }

    /**
     * Always shares silently to the platform recorded by the last button tap; if no button was
     * tapped, type is "" and, being non-null, it is still passed to setPlatform.
     */
    public void share(String title, String url, String desc, String imgurl) {
        showShare(true, type, title, url, desc, imgurl);
    }


    /**
     * 分享
     *
     * @param silent   是否不显示编辑页直接分享，默认false
     * @param platform 指定要分享到的平台
     */
    public void showShare(boolean silent, String platform, String title, String url, String desc, String imgurl) {
        // Builds a OnekeyShare request field by field and shows it.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);


        // An empty or null description falls back to the URL as the share text.
        if (TextUtils.isEmpty(desc)) {
            oks.setText(url);
        } else {
            oks.setText(desc);
        }
        // An empty or null image URL falls back to a fixed logo image URL.
        if (TextUtils.isEmpty(imgurl)) {
            oks.setImageUrl("https://cdn.example/images/logo.png");
        } else {
            oks.setImageUrl(imgurl);
        }

        oks.setUrl(url);

        // venueName是分享此内容的分享点名称，仅在Foursquare使用
        oks.setVenueName("ShareSDK");

        // venueDescription是分享此内容的分享点地址，仅在Foursquare使用
        oks.setVenueDescription("This is a beautiful place!");
        oks.setSilent(silent);

        // The share result callback is attached only when a listener was set through
        // setMplatformActionListener.
        if (mplatformActionListener != null) {
            oks.setCallback(mplatformActionListener); // 回调监听
        }


        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // A null platform leaves the platform choice to OnekeyShare's own UI.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // After dismissal the fragment may be detached, so the application context is used to show
        // the share.
        if (this.getActivity() == null) {
            oks.show(CEOLessonApplication.getInstance().getApplicationContext());
        } else {
            oks.show(this.getActivity());
        }
    }
}
