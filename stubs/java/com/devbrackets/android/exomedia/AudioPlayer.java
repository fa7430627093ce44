// Stand-in for ExoMedia AudioPlayer: plays one audio source through android.media.MediaPlayer and forwards its
// events to the ExoMedia listeners. The playback speed is applied whenever playback starts.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

/**
 * Playback runs on android.media.MediaPlayer rather than ExoPlayer, so seekTo is dropped until the
 * prepared callback has fired, whereas ExoMedia passes a seek to its player at any time.
 */
public class AudioPlayer {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private int streamType = -1;
    private float speed = 1f;
    private boolean prepared;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnSeekCompletionListener seekCompletionListener;
    private OnErrorListener errorListener;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion();
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferUpdateListener != null) bufferUpdateListener.onBufferingUpdate(percent);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (seekCompletionListener != null) seekCompletionListener.onSeekComplete();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            // The ExoMedia listener gets a plain Exception that carries only MediaPlayer's
            // what/extra codes, and its return value is ignored. Returning true tells MediaPlayer
            // the error was handled, so no completion callback follows it.
            if (errorListener != null) errorListener.onError(new Exception("MediaPlayer error " + what + "/" + extra));
            return true;
        });
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
        mediaPlayer.setAudioStreamType(streamType);
    }

    /** Sets a new source (the player is reset first). */
    @SuppressWarnings("deprecation")
    public void setDataSource(Uri uri) {
        reset();
        if (streamType >= 0) mediaPlayer.setAudioStreamType(streamType);
        if (uri == null) return;
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(e);
        }
    }

    public void prepareAsync() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            if (errorListener != null) errorListener.onError(e);
        }
    }

    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (prepared && mediaPlayer.isPlaying()) applySpeed();
        return true;
    }

    private void applySpeed() {
        try {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException ignored) {
        }
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(long milliSeconds) {
        if (prepared) mediaPlayer.seekTo((int) milliSeconds);
    }

    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
        if (speed != 1f) applySpeed();
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void stopPlayback() {
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    public void reset() {
        prepared = false;
        mediaPlayer.reset();
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
