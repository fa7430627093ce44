// Stand-in for DKPlayer 3.2 VodControlView: the bottom bar of an on-demand video (play/pause, times, seek bar,
// full-screen button) and a thin progress line while the bar is hidden. Its layout is getLayoutId().
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class VodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected ControlWrapper mControlWrapper;
    private TextView mTotalTime, mCurrTime;
    private View mFullScreen, mBottomContainer, mPlayButton;
    private SeekBar mVideoProgress;
    private ProgressBar mBottomProgress;
    private boolean mIsDragging;

    public VodControlView(Context context) {
        this(context, null);
    }

    public VodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        if (Views.inflate(this, getLayoutId())) {
            mFullScreen = Views.find(this, "fullscreen");
            mBottomContainer = Views.find(this, "bottom_container");
            mVideoProgress = Views.find(this, "seekBar");
            mTotalTime = Views.find(this, "total_time");
            mCurrTime = Views.find(this, "curr_time");
            mPlayButton = Views.find(this, "iv_play");
            mBottomProgress = Views.find(this, "bottom_progress");
        } else {
            LinearLayout bar = Views.add(this, new LinearLayout(context), "bottom_container",
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.setBackgroundColor(0x80000000);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            mBottomContainer = bar;
            LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPlayButton = Views.add(bar, Views.image(context, android.R.drawable.ic_media_play), "iv_play", wrap);
            mCurrTime = Views.add(bar, Views.text(context, "00:00"), "curr_time", wrap);
            mVideoProgress = Views.add(bar, new SeekBar(context), "seekBar", new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTotalTime = Views.add(bar, Views.text(context, "00:00"), "total_time", wrap);
            mFullScreen = Views.add(bar, Views.image(context, android.R.drawable.ic_menu_crop), "fullscreen", wrap);
            mBottomProgress = Views.add(this, new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), "bottom_progress",
                    new LayoutParams(LayoutParams.MATCH_PARENT, 4, Gravity.BOTTOM));
        }
        if (mFullScreen != null) mFullScreen.setOnClickListener(this);
        if (mPlayButton != null) mPlayButton.setOnClickListener(this);
        if (mVideoProgress != null) mVideoProgress.setOnSeekBarChangeListener(this);
    }

    /** The layout of the bar: the app's dkplayer_layout_vod_control_view when it has one. */
    protected int getLayoutId() {
        // Returns 0 when the app has no such layout, which makes the constructor build the bar in
        // code; the library always returns its own layout.
        return Views.layout(getContext(), "dkplayer_layout_vod_control_view");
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
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
            if (anim != null) mBottomContainer.startAnimation(anim);
        }
        if (mBottomProgress != null) mBottomProgress.setVisibility(isVisible ? GONE : VISIBLE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                if (mBottomProgress != null) mBottomProgress.setProgress(0);
                if (mVideoProgress != null) mVideoProgress.setProgress(0);
                break;
            case VideoView.STATE_START_ABORT:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                setVisibility(VISIBLE);
                if (mPlayButton != null) mPlayButton.setSelected(mControlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // The library also pads the bottom bar for a display cutout in full screen; this stub only
        // marks the button selected.
        if (mFullScreen != null) mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) return;
        // Unlike the library, which disables the seek bar when the duration is 0 and sets
        // secondary progress from the buffered percentage, this stub does neither, so buffering
        // never shows on either bar.
        if (duration > 0) {
            int progress = (int) (position * 1.0 / duration * (mVideoProgress == null ? 1000 : mVideoProgress.getMax()));
            if (mVideoProgress != null) mVideoProgress.setProgress(progress);
            if (mBottomProgress != null) mBottomProgress.setProgress((int) (position * 1.0 / duration * mBottomProgress.getMax()));
        }
        if (mTotalTime != null) mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null) mCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        if (v == mFullScreen) mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        else if (v == mPlayButton) mControlWrapper.togglePlay();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrTime != null) {
            mCurrTime.setText(PlayerUtils.stringForTime((int) (mControlWrapper.getDuration() * progress / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mControlWrapper.seekTo(mControlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }
}
