// Stand-in for DKPlayer 3.2 StandardVideoController: a gesture controller with a lock button (full screen only)
// and a loading spinner, plus addDefaultControlComponent() that adds the standard component views.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.LiveControlView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Unlike DKPlayer's class, onBackPressed is not overridden here; DKPlayer uses it to keep a locked
 * player from leaving on Back, and to leave full screen.
 */
public class StandardVideoController extends GestureVideoController implements View.OnClickListener {
    protected ImageView mLockButton;
    protected ProgressBar mLoadingProgress;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The app's dkplayer_layout_standard_controller when it has one, else a layout made in code. */
    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("dkplayer_layout_standard_controller", "layout", getContext().getPackageName());
    }

    @Override
    protected void initView() {
        super.initView();
        int lockId = getResources().getIdentifier("lock", "id", getContext().getPackageName());
        int loadingId = getResources().getIdentifier("loading", "id", getContext().getPackageName());
        View lock = lockId == 0 ? null : findViewById(lockId);
        View loading = loadingId == 0 ? null : findViewById(loadingId);
        if (lock instanceof ImageView) {
            mLockButton = (ImageView) lock;
        } else {
            mLockButton = new ImageView(getContext());
            mLockButton.setImageResource(android.R.drawable.ic_lock_lock);
            if (lockId != 0) mLockButton.setId(lockId);
            addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        if (loading instanceof ProgressBar) {
            mLoadingProgress = (ProgressBar) loading;
        } else {
            mLoadingProgress = new ProgressBar(getContext());
            if (loadingId != 0) mLoadingProgress.setId(loadingId);
            addView(mLoadingProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLockButton.setVisibility(GONE);
        mLoadingProgress.setVisibility(GONE);
        mLockButton.setOnClickListener(this);
    }

    /** Adds the complete, error, prepare, title, control (live or on-demand) and gesture views. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        addControlComponent(completeView, errorView, prepareView, titleView);
        addControlComponent(isLive ? new LiveControlView(getContext()) : new VodControlView(getContext()));
        addControlComponent(new GestureView(getContext()));
        setCanChangePosition(!isLive);
    }

    @Override
    public void onClick(View v) {
        if (v == mLockButton) mControlWrapper.toggleLockState();
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        // Only marks the button as selected; DKPlayer's class also shows a locked or unlocked
        // toast.
        mLockButton.setSelected(isLocked);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            mLockButton.setVisibility(isVisible ? VISIBLE : GONE);
            if (anim != null) mLockButton.startAnimation(anim);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // DKPlayer also hides the lock button when full screen starts with the controls hidden,
        // and it pads the button around a display cutout; this stub does neither.
        if (playerState == VideoView.PLAYER_NORMAL) {
            mLockButton.setVisibility(GONE);
        } else if (playerState == VideoView.PLAYER_FULL_SCREEN && isShowing()) {
            mLockButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        mLoadingProgress.setVisibility(playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING ? VISIBLE : GONE);
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mLockButton.setVisibility(GONE);
            mLockButton.setSelected(false);
        }
    }
}
