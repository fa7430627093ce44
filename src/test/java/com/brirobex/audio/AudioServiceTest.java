/*
 * Plays one backend course track through AudioService and then pauses it from the notification's
 * play/pause button, with the main looper paused. It registers media info for the course URL so
 * the shadow player can prepare it, and it listens two ways: the service's status callback and a
 * local broadcast receiver. It starts a one-item play list through the binder and pumps the looper
 * until "prepared" arrives. It then checks playback, the foreground notification and the current
 * track. Finally it sends the play/pause intent back into onStartCommand and checks that playback
 * paused.
 */
package com.brirobex.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.audio.playback.AudioController;
import app.audio.playback.PlayItem;
import backend.Backend;

/**
 * The audio service plays a course track from the backend stand-in through the ExoMedia player
 * stand-in, says so to its status listener and with the play-status broadcast, shows the playback
 * notification, and pauses when the notification's play/pause button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioServiceTest {

    /**
     * Backend.stop runs after each test, including a failing one, so the backend the test reached
     * through Backend.store() does not outlive it.
     */
    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void playsABackendTrackAndPostsItsPlayStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = Backend.store().course("10101").audio_url;
        // ShadowMediaPlayer prepares only data sources it has MediaInfo for: here a 240000 ms
        // duration and a 100 ms preparation delay, so prepareAsync can complete for the course
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(240000, 100));

        List<String> statuses = new ArrayList<>();
        List<String> broadcasts = new ArrayList<>();
        // Records the action of every local broadcast matching the play-status filter; the test
        // only needs one to have arrived, so their number is not checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.brirobex.ceolesson.play.status"));

        // The service is only created, not started, so onBind and onStartCommand below are called
        // by hand.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Only updatePlayStatus records anything, in arrival order; the test expects "firstStart"
        // first and "prepared" somewhere after it.
        service.setStatusListener(new AudioController.PlayCallback() {
            @Override public void nextPlay() { }
            @Override public void updatePlayStatus(String audioStatus) { statuses.add(audioStatus); }
            @Override public void updateMediaPlayTime(int time) { }
            @Override public void onPlayComplete() { }
            @Override public void prePlay() { }
        });
        AudioService.PlayerBinder binder = (AudioService.PlayerBinder) service.onBind(new Intent(app, AudioService.class));
        // This JSON rides along as the track's extraInfo; getCurrentTrack().getInfo() later
        // returns it, and the assertion reads its cid.
        JSONObject course = new JSONObject().put("cid", "10101").put("sid", "101").put("course_title", "战略入门 第1讲")
                .put("is_pay", "1").put("audio_freetime", "0");
        ArrayList<PlayItem> list = new ArrayList<>();
        list.add(new PlayItem(new JSONObject().put("url", url).put("title", "战略入门 第1讲").put("extraInfo", course)));
        binder.playList(list, 0, 0, 1f);

        // At most 200 rounds of 20 ms looper time (4 s) plus a 5 ms real sleep each; this outlasts
        // the 100 ms preparation delay, and the sleeps give work on other threads time to post
        // back.
        for (int i = 0; i < 200 && !statuses.contains("prepared"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals("firstStart", statuses.get(0));
        assertTrue(statuses.contains("prepared"));
        assertTrue(binder.getPlayer().isPlaying());
        assertTrue(broadcasts.contains("com.brirobex.ceolesson.play.status"));
        assertNotNull("playing shows the playback notification", shadowOf(service).getLastForegroundNotification());
        assertEquals("10101", binder.getCurrentTrack().getInfo().getString("cid"));

        // the notification's play/pause button reaches the service through the status-bar receiver
        AudioService.createStatusBarIntent(app, "TYPE_START_PAUSE", 1).send();
        // Runs the broadcast the pending intent sent; its receiver answers by starting the
        // service, which the shadow application only records.
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("TYPE_START_PAUSE", command.getAction());
        // The recorded start command is delivered by hand, since nothing runs it otherwise;
        // afterwards the player is stopped and "pause" was reported.
        service.onStartCommand(command, 0, 1);
        assertFalse(binder.getPlayer().isPlaying());
        assertTrue(statuses.contains("pause"));
    }
}
