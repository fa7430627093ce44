/*
 * Acts as a gesture component for the video player controller. Both constructors inflate the
 * shadow layout into this FrameLayout, and getView hands this view to the controller. Every
 * IGestureComponent callback has an empty body, so the component contributes only its inflated
 * layout. It keeps no controller reference and does not react to playback, lock, slide, position,
 * brightness or volume changes.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirobex.ceolesson.R;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IGestureComponent;

/**
 * 手势控制控件。
 */
public class ShadowView extends FrameLayout implements IGestureComponent  {


    public ShadowView(@NonNull Context context) {
        super(context);
        // Attaching with true puts the layout's views directly under this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_shadow_view, this, true);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_shadow_view, this, true);
    }



    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {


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

    @Override
    public void onStartSlide() {

    }

    @Override
    public void onStopSlide() {

    }

    @Override
    public void onPositionChange(int position, int duration, int bufferedPercent) {


    }

    @Override
    public void onBrightnessChange(int percent) {


    }

    @Override
    public void onVolumeChange(int percent) {

    }
}
