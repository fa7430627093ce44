/*
 * Turns headset and media-button key releases into playback commands on the shared SchoolPlayUtil:
 * next, previous, stop, and a toggle that pauses or resumes depending on whether audio is playing.
 * Only ACTION_MEDIA_BUTTON broadcasts act, and only their key-up events, so one press gives one
 * command instead of one on down and one on up.
 */
package com.brirobex.ceolesson.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.util.SchoolPlayUtil;

import app.util2.LogUtil;

/**
 * 点击或者用耳机 控制音乐播放相关类
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final long now = System.currentTimeMillis();
        final String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.info("MediaButtonReceiver", "-----------------------弹起");
                final int keycode = event.getKeyCode();
                // Fetched with the application context, so the player lookup does not depend on
                // this receiver's short-lived context.
                SchoolPlayUtil mPlayUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
                // Key codes other than the ones listed fall through the switch with no effect.
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        /**
                         * 下一首
                         */
                        LogUtil.info("MediaButtonReceiver", "-----------------------下一首");
                        if (mPlayUtil != null)
                            mPlayUtil.next();


                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        /**
                         * 上一首
                         */
                        LogUtil.info("MediaButtonReceiver", "-----------------------上一首");
                        if (mPlayUtil != null)
                            mPlayUtil.pre();
                        break;
                    // The dedicated play and pause keys and the headset hook all act as a toggle,
                    // so a pause key on already-paused audio resumes it.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        LogUtil.info("MediaButtonReceiver", "------------------------暂停or播放");
                        if (mPlayUtil != null) {
                            if (mPlayUtil.isPlaying()) {
                                mPlayUtil.pausePlayList();
                                // Records that this pause came from a button press, through a
                                // second lookup that uses the receiver's context.
                                SchoolPlayUtil.getInstance(context).setPauseClick(true);
                            } else {
                                mPlayUtil.resumePlayList();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        /**
                         * 停止
                         */
                        LogUtil.info("MediaButtonReceiver", "-----------------------停止");
                        // Unlike the other branches, stop calls the player without a null check.
                        SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext()).stopPlayList();
                        break;
                }

            }
        }
    }
}
