/*
 * Wraps the system AudioManager to request and release short-lived audio focus on the ring stream,
 * with this object registered as the focus listener.
 */
package com.brirobex.ceolesson.rongIM.utils;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAudioManager;

    public AudioFocusManager(@NonNull Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * True only when the system grants focus; any other result gives false.
     */
    public boolean requestAudioFocus() {
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_RING,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Focus changes reach this listener but are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
