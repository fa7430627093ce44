/*
 * A video view that changes only pausing. It pauses only when the player is in a playback state
 * and is actually playing, then records STATE_PAUSED and lets the screen turn off; setOptions just
 * calls the parent.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * 自定义VideoView
 */
public class CustomVideoView extends VideoView{
    public CustomVideoView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setOptions() {
        super.setOptions();
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void pause() {
        // When the player is not playing, such as while preparing or already paused, nothing
        // happens and the state is left unchanged.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            // Keep-screen-on is cleared so the display can sleep while playback is paused.
            mPlayerContainer.setKeepScreenOn(false);
        }
    }

}
