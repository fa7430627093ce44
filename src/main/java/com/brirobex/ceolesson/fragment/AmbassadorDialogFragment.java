/*
 * Shows a share dialog with a background image, a QR code and two share buttons, over a BlurView
 * laid on the host activity's window. The blur view is added in onAttach, blurred in onCreate,
 * shown in onCreateView, hidden in onDestroyView and removed in onDestroy. onCreateView sizes the
 * window, staggers the button entry animations and starts a Glide load of the background. When
 * that load is ready, resizeImageView, adjustShareLayout and showShareView run in turn to fit the
 * layout to the image, notch its corners and slide it in. Button clicks record the chosen
 * platform, which share() later passes to ShareSDK's OnekeyShare.
 */
package com.brirobex.ceolesson.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.view.BlurView;

/**
 * 分享的对话框
 */
public class AmbassadorDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * 关闭按钮
     */
    private ImageView close_img;
    /**
     * 模糊效果
     */
    private BlurView mBlurView;
    /**
     * 分享图片和二维码的父Layout
     */
    private View shareViewLayout;
    /**
     * 分享 image
     */
    private ImageView share_img;
    /**
     * 分享 二维码图片
     */
    private ImageView share_zxing;

    /**
     * 二维码分享区域
     */
    private ImageView qrcodeViewLayout;
    /**
     * 分享的根目录布局
     */
    private View contentLayout;
    /**
     * 分享的显示View
     */
    private View shareView;
    /**
     * 分享的微信和朋友圈图标
     */
    private View wechatmomentsTv, wechatTv;
    /**
     * 分享回调
     */
    private OnShareBtnClickListener shareBtnClickListener;
    /**
     * 是否使用模糊效果
     */
    private boolean showBlurView = true;
    /**
     * Dialog 销毁回调
     */
    private OnDissmissListener dissmissListener;
    /**
     * 分享背景图地址和二维码图片，在 onCreateView 中设置
     */
    private String shareBgPath;
    /**
     * QR code bitmap from the two-argument constructor; onCreateView puts it into share_zxing when
     * it is non-null.
     */
    private Bitmap qrBitmap;
    /**
     * 点击分享的平台
     */
    private String type = "";

    /**
     * Callback for ShareSDK results; showShare only sets it on the OnekeyShare when it is
     * non-null.
     */
    private PlatformActionListener mplatformActionListener;

    /**
     * The arguments live only in fields. If the framework re-creates the fragment, it uses the
     * no-arg constructor, so both start as null and onCreateView skips the QR code and background.
     */
    @SuppressLint("ValidFragment")
    public AmbassadorDialogFragment(final String shareBgPath, Bitmap qrBitmap) {
        this.shareBgPath = shareBgPath;
        this.qrBitmap = qrBitmap;
    }

    /**
     * 默认的构造方法
     */
    public AmbassadorDialogFragment() {

    }

    /**
     * Runs only after adjustShareLayout has resized the views, because setCorner and setCorner2
     * build their bitmaps from the views' current widths and heights.
     */
    private void showShareView() {
        setCorner(share_img);
        setCorner2(qrcodeViewLayout);
        share_img.setVisibility(View.VISIBLE);
        qrcodeViewLayout.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        // After the fragment is detached getActivity() is null, so the entry animation is skipped
        // and the views just turn visible.
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in_share_dialog_ambassador);
            animation.setInterpolator(new OvershootInterpolator(1f));
            shareViewLayout.startAnimation(animation);
        }
    }

    /**
     * Uses the same exit animation as the close button, and is started 100 ms after it so the two
     * buttons leave in sequence.
     */
    private void hideWechatMomentsButton() {
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), getViewOutAnim());
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            wechatmomentsTv.startAnimation(animation);
        }
    }

    /**
     * The close button is only revealed in blur mode, and it shares the Wechat button's Animation
     * instance so the two move together.
     */
    private void showWechatButton() {
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), getViewInAnim());
            animation.setInterpolator(new OvershootInterpolator(1f));
            wechatTv.setVisibility(View.VISIBLE);
            wechatTv.startAnimation(animation);
            if (showBlurView) {
                close_img.setVisibility(View.VISIBLE);
                close_img.startAnimation(animation);
            }
        }
    }

    /**
     * Visibility is set before the null check, so the button appears even when no animation can be
     * loaded.
     */
    private void showWechatMomentsButton() {
        wechatmomentsTv.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), getViewInAnim());
            animation.setInterpolator(new OvershootInterpolator(1f));
            wechatmomentsTv.startAnimation(animation);
        }
    }

    /**
     * Returns the height of the part of the activity window that is not covered by system
     * decorations such as the status bar or the keyboard.
     */
    private int getContextRect(Activity context) {
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /**
     * Returns null for a null source. Otherwise it draws the source into a new outWidth x
     * outHeight bitmap, clipped to a rounded rectangle with the given corner radius; outWidth or
     * outHeight of zero makes Bitmap.createBitmap throw.
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radius, int frameStrokeWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The two scales are independent, so the aspect ratio is not kept: a 200x100 source drawn
        // at 400x300 is stretched by 2 horizontally and 3 vertically.
        float widthScale = outWidth * 1f / width;
        float heightScale = outHeight * 1f / height;
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels if the scaled shader falls short of the rectangle; the
        // local matrix maps the source onto the output size.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The rounded rectangle is inset by the frame width on every side, so the stroke drawn
        // below lies on the image edge instead of being clipped by the bitmap bounds.
        RectF rectF = new RectF(frameStrokeWidth, frameStrokeWidth, outWidth - frameStrokeWidth, outHeight - frameStrokeWidth);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Callers in this class pass 0, so no frame is drawn for them.
        if (frameStrokeWidth > 0) {
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(Color.GREEN);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(frameStrokeWidth);
            canvas.drawRoundRect(rectF, radius, radius, framePaint);
        }
        return output;
    }

    /**
     * Blur mode slides the buttons in from the bottom; the narrow right-hand panel slides them in
     * from the right.
     */
    private int getViewInAnim() {
        return showBlurView ? R.anim.bottom_in_share_dialog : R.anim.right_in_share_dialog;
    }

    private int getViewOutAnim() {
        return showBlurView ? R.anim.bottom_out_share_dialog : R.anim.right_out_share_dialog;
    }

    /**
     * Fits the drawable inside share_img's current bounds while keeping its aspect ratio, then
     * sizes the parent to the image plus the QR area beneath it.
     */
    private void adjustShareLayout(int DrawableHeight, int DrawableWidth) {
        int bgHeight = share_img.getHeight();
        int bgWidth = share_img.getWidth();
        float heightScale = DrawableHeight * 1f / bgHeight;
        float widthScale = DrawableWidth * 1f / bgWidth;
        // Taking the larger ratio makes the more constrained side fill the view exactly. For a
        // 1200 high by 600 wide drawable in a 600x400 view, the ratios are 2 and 1.5, so the
        // result is 600 high by 300 wide.
        float scale = heightScale < widthScale ? widthScale : heightScale;
        int maxHeight = (int) (DrawableHeight / scale);
        int maxWidth = (int) (DrawableWidth / scale);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) share_img.getLayoutParams();
        layoutParams.height = maxHeight;
        layoutParams.width = maxWidth;
        share_img.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams shareViewParams = (ConstraintLayout.LayoutParams) shareViewLayout.getLayoutParams();
        // The QR area's current height is added, so that view must already be laid out when this
        // runs.
        shareViewParams.height = (int) (maxHeight + qrcodeViewLayout.getHeight());
        shareViewParams.width = maxWidth;
        shareViewLayout.setLayoutParams(shareViewParams);
        // Deferred to share_img's message queue so that showShareView runs after this layout
        // change rather than inside it.
        share_img.post(() -> showShareView());
    }

    /**
     * Posted because adjustShareLayout divides by share_img's height and width, which are only
     * meaningful once the view has been laid out.
     */
    private void resizeImageView(int DrawableHeight, int DrawableWidth) {
        share_img.post(() -> adjustShareLayout(DrawableHeight, DrawableWidth));
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable, as set by Glide or setImageBitmap; any other
     * drawable type fails the cast.
     */
    private void setCorner(ImageView img) {
        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
        //修改Canvas画布的大小最后返回的是一张bitmap图片
        Bitmap roundBitmapByShader = getRoundBitmapByShader(drawable.getBitmap(), img.getWidth(), img.getHeight(), BaseUtil.dip2px(getContext(), 6), 0);
        // Makes an immutable-source copy that the Canvas below draws into, so the rounded bitmap
        // from the shader step is not drawn on directly.
        Bitmap bitmap = Bitmap.createBitmap(roundBitmapByShader);
        //初始化画笔和画布
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas(bitmap);//将画布设置为bitmap
        canvas.setDrawFilter(paintFlagsDrawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        //画出底层图片
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setColor(Color.TRANSPARENT);
        // A transparent source in SRC_OUT mode clears every pixel the circle covers, which cuts
        // notches instead of painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        //画出左边半圆形
        canvas.drawCircle(0 - BaseUtil.dip2px(getContext(), 3), bitmap.getHeight(), BaseUtil.dip2px(getContext(), 10), paint);
        //画出右边半圆
        canvas.drawCircle(bitmap.getWidth() + BaseUtil.dip2px(getContext(), 3), bitmap.getHeight(), BaseUtil.dip2px(getContext(), 10), paint);
        paint.setXfermode(null);
        img.setImageBitmap(bitmap);
    }

    /**
     * Same notching as setCorner, but the circles sit on the top edge so they meet the bottom
     * notches of the image above, and the source is a snapshot of the view instead of its
     * drawable.
     */
    private void setCorner2(ImageView img) {
        //修改Canvas画布的大小最后返回的是一张bitmap图片
        Bitmap roundBitmapByShader = getRoundBitmapByShader(viewConversionBitmap(img), img.getWidth(), img.getHeight(), BaseUtil.dip2px(getContext(), 6), 0);
        Bitmap bitmap = Bitmap.createBitmap(roundBitmapByShader);
        //初始化画笔和画布
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas(bitmap);//将画布设置为bitmap
        canvas.setDrawFilter(paintFlagsDrawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        //画出底层图片
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        //画出左边半圆形
        canvas.drawCircle(0 - BaseUtil.dip2px(getContext(), 3), 0, BaseUtil.dip2px(getContext(), 10), paint);
        //画出右边半圆
        canvas.drawCircle(bitmap.getWidth() + BaseUtil.dip2px(getContext(), 3), 0, BaseUtil.dip2px(getContext(), 10), paint);
        paint.setXfermode(null);
        img.setImageBitmap(bitmap);
    }

    /**
     * The blur overlay is added to the activity's decor view, not to the dialog, so it covers the
     * whole activity behind the dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The null check stops a second overlay from being added while one is still held;
        // onDestroy clears the field after removing the view.
        if (mBlurView == null) {
            mBlurView = new BlurView(getActivity());
            // In non-blur mode the overlay still exists but is fully transparent. showBlurView is
            // read here, so setShowBlurView must be called before the fragment is attached.
            mBlurView.setAlpha(showBlurView ? 0.8f : 0);
            decorView.addView(mBlurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * A share button records its platform name in type, passes shareView to the listener and
     * dismisses at once. The close button dismisses only when its exit animation ends.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Disabling the tapped view blocks a second tap while the dismiss or the exit animation is
        // running.
        v.setEnabled(false);
        switch (viewId) {
            case R.id.share_wechat:
                type = Wechat.NAME;
                if (shareBtnClickListener != null) {
                    shareBtnClickListener.onShareBtnCLick(Wechat.NAME, shareView);
                }
                dismiss();
                break;
            case R.id.share_wechatmoments:
                type = WechatMoments.NAME;
                if (shareBtnClickListener != null) {
                    shareBtnClickListener.onShareBtnCLick(WechatMoments.NAME, shareView);
                }
                dismiss();
                break;
            case R.id.close_img:
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getViewOutAnim());
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                // The listener belongs to the shared Animation instance, so dismiss() is called at
                // the end of that animation.
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                wechatTv.startAnimation(animation);
                if (showBlurView)
                    close_img.startAnimation(animation);
                // The moments button starts its exit 100 ms later, which mirrors the staggered
                // entry in onCreateView.
                wechatmomentsTv.postDelayed(() -> hideWechatMomentsButton(), 100L);
                break;
            default:
                break;
        }
    }

    /**
     * onAttach runs before onCreate, so mBlurView is normally already present and is blurred here,
     * before the dialog's view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBlurView != null) {
            mBlurView.blur();
        }
    }

    /**
     * Sets up the dialog window, then inflates the layout and wires the views. The share buttons
     * start invisible and are animated in by posted calls; the QR code and background load are
     * applied last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();//取出配置集合
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Blur mode spans the full screen width; otherwise the dialog is a 167 dp wide panel.
        lp.width = showBlurView ? metrics.widthPixels : BaseUtil.dip2px(getActivity(), 167);
        getContextRect(getActivity());
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The panel form uses no dimming, is pinned to the right edge and uses its own window
        // animation style.
        if (!showBlurView) {
            lp.dimAmount = 0f; //窗口以外的黑暗度
            lp.gravity = Gravity.RIGHT; //控制窗口在屏幕的位置
            lp.windowAnimations = R.style.FragmentDialogAnimationLandscape;
        } else {
            lp.dimAmount = 0.7f;
        }
        // Setting a background drawable replaces the window's default dialog background, so the
        // inflated layout alone defines what is visible.
        window.setBackgroundDrawable(showBlurView ? new ColorDrawable() : ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_share_ambassador_layout, null);
        close_img = view.findViewById(R.id.close_img);
        contentLayout = view.findViewById(R.id.content_layout);
        share_img = view.findViewById(R.id.code_all_bg_share);
        share_zxing = view.findViewById(R.id.group_qrcode_layout_share);
        shareView = view.findViewById(R.id.shareView);
        shareViewLayout = view.findViewById(R.id.shareViewLayout);
        qrcodeViewLayout = view.findViewById(R.id.qrcode_layout);
        wechatmomentsTv = view.findViewById(R.id.share_wechatmoments);
        wechatTv = view.findViewById(R.id.share_wechat);
        wechatmomentsTv.setOnClickListener(this);
        wechatTv.setOnClickListener(this);
        close_img.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        if (mBlurView != null && showBlurView)
            mBlurView.show();
        // Both buttons and the close icon start invisible so the posted show calls can reveal them
        // with animations; the close icon is also kept at 60 percent opacity.
        wechatmomentsTv.setVisibility(View.INVISIBLE);
        wechatTv.setVisibility(View.INVISIBLE);
        close_img.setVisibility(View.INVISIBLE);
        close_img.setAlpha(0.6F);
        // The 10 ms and 150 ms delays make the Wechat button (and the close icon) appear first and
        // the moments button shortly after.
        wechatTv.postDelayed(() -> showWechatButton(), 10L);
        wechatmomentsTv.postDelayed(() -> showWechatMomentsButton(), 150L);
        // A non-empty shareBgPath triggers the Glide load whose success callback drives the resize
        // and reveal chain.
        if (qrBitmap != null) {
            setShareQrBitmap(qrBitmap);
        }
        if (!TextUtils.isEmpty(shareBgPath))
            setShareBgImg(shareBgPath);

        return view;
    }

    /**
     * Removes the overlay from whatever parent it was given in onAttach and drops the reference,
     * so a later attach creates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBlurView != null && mBlurView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
        }
        mBlurView = null;
    }

    /**
     * Hides the overlay as soon as the dialog's view is torn down, before onDestroy removes it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBlurView != null) {
            mBlurView.hide();
        }
    }

    /**
     * The listener is called on every dismissal, whether it comes from a share button, the close
     * animation or a system dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dissmissListener != null) {
            dissmissListener.onDissmiss();
        }
    }

    /**
     * Applies only to the non-blur panel: the window stays non-focusable until it is shown, then
     * it regains focus and switches to fullscreen immersive mode with the navigation bar hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() == null || showBlurView)
            return;
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            });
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
     * Sets the bitmap directly without resizing the layout or running the reveal chain, unlike the
     * Glide-based overloads.
     */
    public void setShareBgImg(Bitmap bitmap) {
        share_img.setImageBitmap(bitmap);
    }

    /**
     * Loads a resource image through Glide with the application context; on success the drawable's
     * intrinsic size drives resizeImageView.
     */
    public void setShareBgImg(int imgId) {
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(CEOLessonApplication.getmAppContext())
                .load(imgId);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                int intrinsicHeight = resource.getIntrinsicHeight();
                int intrinsicWidth = resource.getIntrinsicWidth();
                resizeImageView(intrinsicHeight, intrinsicWidth);
                return false;
            }
        });
        requestBuilder.into(share_img);
    }

    /**
     * Same flow as the resource overload, for a path or URL string; a failed load leaves the
     * layout unsized and showShareView never runs.
     */
    public void setShareBgImg(String img) {
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(CEOLessonApplication.getmAppContext())
                .load(img);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                int intrinsicHeight = resource.getIntrinsicHeight();
                int intrinsicWidth = resource.getIntrinsicWidth();
                resizeImageView(intrinsicHeight, intrinsicWidth);
                return false;
            }
        });
        requestBuilder.into(share_img);
    }

    /**
     * share_zxing must already be inflated, so this only works from onCreateView onward.
     */
    public void setShareQrBitmap(Bitmap bitmap) {
        share_zxing.setImageBitmap(bitmap);
    }

    /**
     * Must be set before the fragment is attached: onAttach, onCreateView, onViewCreated and the
     * animation choices all read it.
     */
    public void setShowBlurView(boolean showBlurView) {
        this.showBlurView = showBlurView;
    }

    /**
     * Shares silently to the platform recorded by the last share-button click, or to the initial
     * empty string if no button was clicked.
     */
    public void share(final String title, final String url, final String text, final String imageUrl) {
        showShare(true, type, title, url, text, imageUrl);
    }

    /**
     * Builds a ShareSDK OnekeyShare from the arguments and shows it on the activity, or on the
     * application context when the fragment is detached.
     */
    public void showShare(boolean silent, String platform, final String title, final String url, final String text, final String imageUrl) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        // An empty text falls back to the URL, so the share body is never blank when a URL is
        // given.
        if (TextUtils.isEmpty(text)) {
            oks.setText(url);
        } else {
            oks.setText(text);
        }

        // An empty image URL falls back to a fixed default image.
        if (TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl("https://share.example/images/logo.png");
        } else {
            oks.setImageUrl(imageUrl);
        }

        oks.setUrl(url);
        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        oks.setSilent(silent);
        if (mplatformActionListener != null) {
            oks.setCallback(mplatformActionListener);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // The platform is only set when non-null.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        if (getActivity() == null) {
            oks.show(CEOLessonApplication.getInstance().getApplicationContext());
        } else {
            oks.show(getActivity());
        }
    }

    /**
     * Renders the view's current appearance into a new bitmap of its current size over a white
     * rounded background; a view with zero width or height makes createBitmap throw.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        RectF rect = new RectF(0, 0, w, h);
        // The 4 dp white rounded rectangle shows through wherever the view itself draws
        // transparent pixels.
        c.drawRoundRect(rect, BaseUtil.dip2px(getContext(), 4), BaseUtil.dip2px(getContext(), 4), paint);
        // This call also moves the view's own bounds to the parent's origin until the next layout
        // pass, so draw paints it at the bitmap's top-left corner.
        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

    /**
     * Receives the chosen platform name and the view to be shared, before the dialog dismisses
     * itself.
     */
    public interface OnShareBtnClickListener {
        void onShareBtnCLick(String type, View sharView);
    }

    /**
     * Called from onDismiss after the dialog has closed.
     */
    public interface OnDissmissListener {
        void onDissmiss();
    }

    public interface PayListener {
        void pay(double payMethods, String order);
    }
}
