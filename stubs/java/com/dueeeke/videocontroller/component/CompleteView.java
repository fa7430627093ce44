// Stand-in for DKPlayer 3.2 CompleteView: shown when playback completes; tapping it replays from the start.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class CompleteView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private View mStopFullscreen;

    public CompleteView(Context context) {
        this(context, null);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        if (Views.inflate(this, Views.layout(context, "dkplayer_layout_complete_view"))) {
            mStopFullscreen = Views.find(this, "stop_fullscreen");
        } else {
            Views.add(this, Views.text(context, "重新播放"), "iv_replay", new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // In this stub a tap anywhere on the overlay replays. In DKPlayer only the replay button
        // (iv_replay) does, and stop_fullscreen only leaves full screen instead of toggling it.
        setOnClickListener(v -> mControlWrapper.replay(true));
        if (mStopFullscreen != null) mStopFullscreen.setOnClickListener(v -> mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext())));
        setClickable(true);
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
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            Views.show(mStopFullscreen, mControlWrapper.isFullScreen());
            bringToFront();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        Views.show(mStopFullscreen, playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
