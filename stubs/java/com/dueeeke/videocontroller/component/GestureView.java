// Stand-in for DKPlayer 3.2 GestureView: the centre overlay showing the seek position, brightness or volume
// while a slide gesture is on.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IGestureComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class GestureView extends FrameLayout implements IGestureComponent {
    protected ControlWrapper mControlWrapper;
    private View mCenterContainer;
    private TextView mTextPercent;
    private ProgressBar mProPercent;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        if (Views.inflate(this, Views.layout(context, "dkplayer_layout_gesture_control_view"))) {
            mCenterContainer = Views.find(this, "center_container");
            mTextPercent = Views.find(this, "tv_percent");
            mProPercent = Views.find(this, "pro_percent");
        } else {
            LinearLayout box = Views.add(this, new LinearLayout(context), "center_container",
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(0x80000000);
            mCenterContainer = box;
            mTextPercent = Views.add(box, Views.text(context, ""), "tv_percent", new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mProPercent = Views.add(box, new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), "pro_percent",
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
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
    public void onStartSlide() {
        mControlWrapper.hide();
        Views.show(mCenterContainer, true);
        setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        // Hides the whole view at once; DKPlayer fades the centre box out before hiding it.
        setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // No forward or rewind icon is shown here, unlike DKPlayer, which picks one by comparing
        // slidePosition with currentPosition.
        Views.show(mProPercent, false);
        if (mTextPercent != null) mTextPercent.setText(PlayerUtils.stringForTime(slidePosition) + "/" + PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onBrightnessChange(int percent) {
        showPercent(percent);
    }

    @Override
    public void onVolumeChange(int percent) {
        showPercent(percent);
    }

    private void showPercent(int percent) {
        Views.show(mProPercent, true);
        if (mTextPercent != null) mTextPercent.setText(percent + "%");
        if (mProPercent != null) mProPercent.setProgress(percent);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_BUFFERING || playState == VideoView.STATE_BUFFERED ? getVisibility() : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
