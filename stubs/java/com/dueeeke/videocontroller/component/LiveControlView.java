// Stand-in for DKPlayer 3.2 LiveControlView: the bottom bar of a live stream (play/pause, refresh, full screen).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class LiveControlView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private View mBottomContainer, mPlayButton, mRefresh, mFullScreen;

    public LiveControlView(Context context) {
        this(context, null);
    }

    public LiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        if (Views.inflate(this, Views.layout(context, "dkplayer_layout_live_control_view"))) {
            mBottomContainer = Views.find(this, "bottom_container");
            mPlayButton = Views.find(this, "iv_play");
            mRefresh = Views.find(this, "iv_refresh");
            mFullScreen = Views.find(this, "fullscreen");
        } else {
            LinearLayout bar = Views.add(this, new LinearLayout(context), "bottom_container",
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.setBackgroundColor(0x80000000);
            mBottomContainer = bar;
            LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPlayButton = Views.add(bar, Views.image(context, android.R.drawable.ic_media_play), "iv_play", wrap);
            mRefresh = Views.add(bar, Views.image(context, android.R.drawable.ic_popup_sync), "iv_refresh", wrap);
            mFullScreen = Views.add(bar, Views.image(context, android.R.drawable.ic_menu_crop), "fullscreen", wrap);
        }
        if (mPlayButton != null) mPlayButton.setOnClickListener(v -> mControlWrapper.togglePlay());
        if (mRefresh != null) mRefresh.setOnClickListener(v -> mControlWrapper.replay(true));
        if (mFullScreen != null) mFullScreen.setOnClickListener(v -> mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext())));
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED) {
            if (mPlayButton != null) mPlayButton.setSelected(playState == VideoView.STATE_PLAYING);
        } else if (playState != VideoView.STATE_BUFFERING && playState != VideoView.STATE_BUFFERED) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // The library also pads the bar for a display cutout in full screen; this stub only marks
        // the button selected.
        if (mFullScreen != null) mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }
}
