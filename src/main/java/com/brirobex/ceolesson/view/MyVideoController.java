package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.dueeeke.videocontroller.StandardVideoController;

/**
 * The course players' video controller: the standard controls, plus a buy state (the controls stay
 * hidden and gestures are off while the buy prompt covers the video) and a switch for the lock
 * button.
 */
public class MyVideoController extends StandardVideoController {
    private boolean showBuy;
    private boolean lockButtonEnabled = true;

    public MyVideoController(Context context) {
        super(context);
    }

    public MyVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowbuy(boolean showBuy) {
        this.showBuy = showBuy;
        setGestureEnabled(!showBuy);
        if (showBuy) {
            hide();
        }
    }

    public void setmLockButton(boolean enabled) {
        lockButtonEnabled = enabled;
        if (!enabled) {
            mLockButton.setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        if (!showBuy) {
            super.show();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        super.onVisibilityChanged(isVisible, anim);
        if (!lockButtonEnabled) {
            mLockButton.setVisibility(GONE);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        if (!lockButtonEnabled) {
            mLockButton.setVisibility(GONE);
        }
    }
}
