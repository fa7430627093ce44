package com.brirobex.ceolesson.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.R;

/**
 * Plays a short tip sound when the free part of a paid course ends (the CEO subject, sid
 * "3", has its own). The completion listener hears when the tip is over; stopPlayTips drops the
 * tip and its listener.
 */
public class SchoolPlayStopTipUtil {
    private static SchoolPlayStopTipUtil instance;
    private MediaPlayer tipPlayer;
    private MediaPlayer.OnCompletionListener completionListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SchoolPlayStopTipUtil getInstance() {
        if (instance == null) {
            instance = new SchoolPlayStopTipUtil();
        }
        return instance;
    }

    /** The handler the tip is started on (the player screen passes one of the main thread). */
    public void setHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void startPlayTips(final boolean isCeo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                tipPlayer = MediaPlayer.create(CEOLessonApplication.getmAppContext(), isCeo ? R.raw.play_tips_ceo : R.raw.play_tips);
                if (tipPlayer == null) {
                    return;
                }
                tipPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MediaPlayer.OnCompletionListener listener = completionListener;
                        releasePlayer();
                        if (listener != null) {
                            listener.onCompletion(mp);
                        }
                    }
                });
                tipPlayer.start();
            }
        });
    }

    public void stopPlayTips() {
        completionListener = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
            }
        });
    }

    private void releasePlayer() {
        if (tipPlayer != null) {
            tipPlayer.setOnCompletionListener(null);
            tipPlayer.release();
            tipPlayer = null;
        }
    }
}
