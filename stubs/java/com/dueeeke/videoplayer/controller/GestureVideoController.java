// Stand-in for DKPlayer 3.2 GestureVideoController: tap shows/hides the controls, double tap plays/pauses,
// a horizontal slide seeks and a vertical slide changes brightness (left half) or volume (right half); gesture
// components hear about it.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class GestureVideoController extends BaseVideoController {
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    private boolean mCanChangePosition = true, mIsGestureEnabled = true, mIsDoubleTapTogglePlayEnabled = true;
    private boolean mChangePosition, mChangeBrightness, mChangeVolume, mFirstTouch;
    private int mSeekPosition = -1, mStreamVolume;
    private float mBrightness;

    public GestureVideoController(Context context) {
        super(context);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The library's onDown ignores touches at the screen edge or outside a playback
                // state; this stub takes every touch.
                mFirstTouch = true;
                mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mBrightness = mActivity == null ? 0.5f : mActivity.getWindow().getAttributes().screenBrightness;
                if (mBrightness < 0) mBrightness = 0.5f;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The library toggles the controls only in a playback state; this stub does it in
                // any state.
                if (mControlWrapper != null) mControlWrapper.toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mIsDoubleTapTogglePlayEnabled && !mIsLocked && mControlWrapper != null) mControlWrapper.togglePlay();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Unlike the library, where slides work only in full screen unless enabled for
                // normal screen, this stub allows them in any screen mode and playback state.
                if (!mIsGestureEnabled || mIsLocked || mControlWrapper == null || e1 == null) return false;
                float deltaX = e1.getX() - e2.getX(), deltaY = e1.getY() - e2.getY();
                if (mFirstTouch) {
                    mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
                    if (!mChangePosition) {
                        // The library splits at half the screen width; this stub splits at half
                        // this view's width.
                        mChangeBrightness = e2.getX() < getMeasuredWidth() / 2f;
                        mChangeVolume = !mChangeBrightness;
                    } else if (!mCanChangePosition) {
                        mChangePosition = false;
                    }
                    if (mChangePosition || mChangeBrightness || mChangeVolume) {
                        for (IControlComponent c : mControlComponents.keySet()) {
                            if (c instanceof IGestureComponent) ((IGestureComponent) c).onStartSlide();
                        }
                    }
                    mFirstTouch = false;
                }
                if (mChangePosition) slideToChangePosition(deltaX);
                else if (mChangeBrightness) slideToChangeBrightness(deltaY);
                else if (mChangeVolume) slideToChangeVolume(deltaY);
                return true;
            }
        });
    }

    private void slideToChangePosition(float deltaX) {
        int width = Math.max(getMeasuredWidth(), 1);
        int duration = (int) mControlWrapper.getDuration(), current = (int) mControlWrapper.getCurrentPosition();
        int position = (int) (-deltaX / width * 120000 + current);
        position = Math.max(0, Math.min(position, duration));
        for (IControlComponent c : mControlComponents.keySet()) {
            if (c instanceof IGestureComponent) ((IGestureComponent) c).onPositionChange(position, current, duration);
        }
        mSeekPosition = position;
    }

    private void slideToChangeBrightness(float deltaY) {
        if (mActivity == null) return;
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        float brightness = Math.max(0.01f, Math.min(1f, deltaY * 2 / Math.max(getMeasuredHeight(), 1) + mBrightness));
        attributes.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(attributes);
        for (IControlComponent c : mControlComponents.keySet()) {
            if (c instanceof IGestureComponent) ((IGestureComponent) c).onBrightnessChange((int) (brightness * 100));
        }
    }

    private void slideToChangeVolume(float deltaY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = Math.max(0, Math.min(max, deltaY * 2 / Math.max(getMeasuredHeight(), 1) * max + mStreamVolume));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        for (IControlComponent c : mControlComponents.keySet()) {
            if (c instanceof IGestureComponent) ((IGestureComponent) c).onVolumeChange(max == 0 ? 0 : (int) (volume / max * 100));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mChangePosition || mChangeBrightness || mChangeVolume) {
                for (IControlComponent c : mControlComponents.keySet()) {
                    if (c instanceof IGestureComponent) ((IGestureComponent) c).onStopSlide();
                }
            }
            if (mSeekPosition >= 0 && mControlWrapper != null) {
                mControlWrapper.seekTo(mSeekPosition);
                mSeekPosition = -1;
            }
            mChangePosition = mChangeBrightness = mChangeVolume = false;
        }
        return handled || super.onTouchEvent(event);
    }

    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        mIsGestureEnabled = gestureEnabled;
    }

    public void setDoubleTapTogglePlayEnabled(boolean enabled) {
        mIsDoubleTapTogglePlayEnabled = enabled;
    }
}
