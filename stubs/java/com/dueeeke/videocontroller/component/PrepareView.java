// Stand-in for DKPlayer 3.2 PrepareView: the cover with a start button shown before playback and a spinner while
// preparing. setClickStart() makes a tap on it start the video.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class PrepareView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private View mStartPlay, mLoading;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Views.inflate(this, Views.layout(context, "dkplayer_layout_prepare_view"))) {
            mStartPlay = Views.find(this, "start_play");
            mLoading = Views.find(this, "loading");
        } else {
            Views.add(this, new ImageView(context), "thumb", new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mStartPlay = Views.add(this, Views.image(context, android.R.drawable.ic_media_play), "start_play",
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoading = Views.add(this, new ProgressBar(context), "loading", new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoading.setVisibility(GONE);
        }
    }

    /** A tap on the view starts playback. */
    public void setClickStart() {
        setOnClickListener(v -> mControlWrapper.start());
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
        switch (playState) {
            case VideoView.STATE_PREPARING:
                bringToFront();
                setVisibility(VISIBLE);
                Views.show(mStartPlay, false);
                Views.show(mLoading, true);
                break;
            case VideoView.STATE_IDLE:
            // In the library a start abort shows the mobile-network warning with a continue
            // button; this stub has no warning and shows the start button again instead.
            case VideoView.STATE_START_ABORT:
                setVisibility(VISIBLE);
                bringToFront();
                Views.show(mStartPlay, true);
                Views.show(mLoading, false);
                break;
            default:
                setVisibility(GONE);
        }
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
