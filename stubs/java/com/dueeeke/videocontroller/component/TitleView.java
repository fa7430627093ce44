// Stand-in for DKPlayer 3.2 TitleView: the top bar (back button, title) shown with the controls in full screen.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class TitleView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private View mTitleContainer, mBack;
    private TextView mTitle;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        // This stub has no system-time or battery views, which the library's title bar shows and
        // refreshes.
        if (Views.inflate(this, Views.layout(context, "dkplayer_layout_title_view"))) {
            mTitleContainer = Views.find(this, "title_container");
            mBack = Views.find(this, "back");
            mTitle = Views.find(this, "title");
        } else {
            LinearLayout bar = Views.add(this, new LinearLayout(context), "title_container", new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            bar.setBackgroundColor(0x80000000);
            mTitleContainer = bar;
            mBack = Views.add(bar, Views.image(context, android.R.drawable.ic_menu_revert), "back", new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mTitle = Views.add(bar, Views.text(context, ""), "title", new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTitle.setTextColor(Color.WHITE);
        }
        // The library's back button only leaves full screen; toggleFullScreen here would also
        // enter full screen if tapped outside it.
        if (mBack != null) mBack.setOnClickListener(v -> mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext())));
    }

    public void setTitle(String title) {
        if (mTitle != null) mTitle.setText(title);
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
        if (mControlWrapper == null || !mControlWrapper.isFullScreen()) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_START_ABORT || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_ERROR || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            if (mControlWrapper.isShowing() && !mControlWrapper.isLocked()) setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        Views.show(mTitleContainer, true);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        setVisibility(isLocked ? GONE : (mControlWrapper.isShowing() && mControlWrapper.isFullScreen() ? VISIBLE : GONE));
    }
}
